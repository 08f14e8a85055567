// Stand-in for Google Mobile Ads (not the vendor's code): a simulated interstitial ad.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAdBase;

public class InterstitialAd extends FullScreenAdBase {
    private InterstitialAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request,
            InterstitialAdLoadCallback callback) {
        loadAd("interstitial", context, adUnitId, request, callback, InterstitialAd::new);
    }

    /**
     * Nothing is drawn on screen, and the activity argument is ignored.
     */
    public void show(Activity activity) {
        showAd("interstitial", activity, false, null);
    }
}
