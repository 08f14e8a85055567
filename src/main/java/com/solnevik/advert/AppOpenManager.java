/*
 * Loads and shows app-open ads through the Google Mobile Ads AppOpenAd API, holding at most one
 * loaded ad in appOpenAd. fetchAd starts a load unless an ad is cached or a load is running.
 * showAdIfAvailable shows the cached ad on SolneVikAdManager.mActivity, and its full-screen
 * callback clears the ad and calls fetchAd again, so each close or show failure queues the next
 * load.
 */
package com.solnevik.advert;

import android.app.Application;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.solnevik.core.utils.LogUtils;

/**
 * Loads one app-open ad and shows it on the game screen (SolneVikAdManager.mActivity); after the
 * ad is closed the next one is fetched.
 */
public class AppOpenManager {
    private static final String TAG = "AppOpenManager";
    private final Application application;
    private AppOpenAd appOpenAd;
    /**
     * True from AppOpenAd.load until either load callback runs, which blocks a second request in
     * the meantime.
     */
    private boolean isLoadingAd = false;
    /**
     * Set just before show and cleared by either full-screen callback, so a second call while the
     * ad is on screen returns at once.
     */
    private boolean isShowingAd = false;
    /**
     * Last id given to fetchAd and reused for every reload; while it is null, showAdIfAvailable
     * cannot request anything.
     */
    private String adUnitId;

    public AppOpenManager(Application application) {
        this.application = application;
    }

    public void fetchAd(String adUnitId) {
        // The id is stored even when the request is then skipped, so later reloads use the newest
        // id.
        this.adUnitId = adUnitId;
        // 已有缓存或正在加载时不重复请求
        if (isLoadingAd || appOpenAd != null) {
            return;
        }
        isLoadingAd = true;
        AppOpenAd.load(application, adUnitId, new AdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                appOpenAd = ad;
                isLoadingAd = false;
                LogUtils.d(TAG, "onAppOpenAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Only the flag is cleared here; nothing retries, and the next showAdIfAvailable
                // call starts a new fetch.
                isLoadingAd = false;
                LogUtils.e(TAG, "onAppOpenAdFailedToLoad " + loadAdError.getMessage());
            }
        });
    }

    public void showAdIfAvailable() {
        if (isShowingAd) {
            return;
        }
        // If an ad is cached but there is no activity, the fetchAd call returns at once because
        // appOpenAd is still set.
        if (appOpenAd == null || SolneVikAdManager.mActivity == null) {
            if (adUnitId != null) {
                fetchAd(adUnitId);
            }
            return;
        }
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                appOpenAd = null;
                isShowingAd = false;
                fetchAd(adUnitId);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                appOpenAd = null;
                isShowingAd = false;
                fetchAd(adUnitId);
            }
        });
        isShowingAd = true;
        appOpenAd.show(SolneVikAdManager.mActivity);
    }
}
