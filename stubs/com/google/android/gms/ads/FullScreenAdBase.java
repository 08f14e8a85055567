// Stand-in for Google Mobile Ads (not the vendor's code): shared load/show simulation for full-screen ads.
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import com.google.android.gms.ads.rewarded.RewardItem;
import java.util.function.Function;

public abstract class FullScreenAdBase {
    static final String ADAPTER = "com.google.ads.mediation.admob.AdMobAdapter";
    private static final String TAG = "MobileAds";
    private static final String DOMAIN = "com.google.android.gms.ads";

    private final String adUnitId;
    private final ResponseInfo responseInfo;
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;
    private boolean shown;

    protected FullScreenAdBase(String adUnitId) {
        this.adUnitId = adUnitId;
        this.responseInfo = new ResponseInfo(ADAPTER);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.onPaidEventListener = listener;
    }

    protected static <T> void loadAd(String kind, Context context, String adUnitId,
            AdRequest request, AdLoadCallback<T> callback, Function<String, T> factory) {
        Log.i(TAG, "load " + kind + " " + adUnitId);
        // Any non-empty ad unit id loads on the next main-looper turn with no network request,
        // whereas the real SDK can fail with no fill or a network error.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) {
                return;
            }
            if (adUnitId == null || adUnitId.isEmpty()) {
                callback.onAdFailedToLoad(new LoadAdError(3, "No ad config.", DOMAIN));
            } else {
                callback.onAdLoaded(factory.apply(adUnitId));
            }
        });
    }

    protected void showAd(String kind, Activity activity, boolean rewarded,
            OnUserEarnedRewardListener rewardListener) {
        Log.i(TAG, "show " + kind + " " + adUnitId);
        Handler handler = new Handler(Looper.getMainLooper());
        if (shown) {
            handler.post(() -> {
                if (fullScreenContentCallback != null) {
                    fullScreenContentCallback.onAdFailedToShowFullScreenContent(
                            new AdError(1, "The ad has already been shown.", DOMAIN));
                }
            });
            return;
        }
        // No screen is shown and the activity is ignored. The showed, impression, reward, paid and
        // dismissed callbacks are queued back to back, while a real ad is dismissed only when the
        // user closes it.
        shown = true;
        handler.post(() -> {
            if (fullScreenContentCallback != null) {
                fullScreenContentCallback.onAdShowedFullScreenContent();
            }
        });
        handler.post(() -> {
            if (fullScreenContentCallback != null) {
                fullScreenContentCallback.onAdImpression();
            }
        });
        if (rewarded) {
            handler.post(() -> {
                if (rewardListener != null) {
                    rewardListener.onUserEarnedReward(new RewardItem(1, "reward"));
                }
            });
        }
        handler.post(() -> {
            if (onPaidEventListener != null) {
                onPaidEventListener.onPaidEvent(
                        new AdValue(AdValue.PrecisionType.ESTIMATED, "USD", 4000));
            }
        });
        handler.post(() -> {
            if (fullScreenContentCallback != null) {
                fullScreenContentCallback.onAdDismissedFullScreenContent();
            }
        });
    }
}
