// Stand-in for Google Mobile Ads (not the vendor's code): a simulated app-open ad.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAdBase;

public class AppOpenAd extends FullScreenAdBase {
    public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
    }

    private AppOpenAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request,
            AppOpenAdLoadCallback callback) {
        loadAd("app_open", context, adUnitId, request, callback, AppOpenAd::new);
    }

    /**
     * Nothing is drawn; this only queues the fixed callback sequence, with no reward.
     */
    public void show(Activity activity) {
        showAd("app_open", activity, false, null);
    }
}
