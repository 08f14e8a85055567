// Stand-in for Google Mobile Ads (not the vendor's code): a simulated rewarded interstitial ad.
package com.google.android.gms.ads.rewardedinterstitial;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAdBase;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedInterstitialAd extends FullScreenAdBase {
    private RewardedInterstitialAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request,
            RewardedInterstitialAdLoadCallback callback) {
        loadAd("rewarded_interstitial", context, adUnitId, request, callback,
                RewardedInterstitialAd::new);
    }

    /**
     * Nothing is shown, and the reward is granted at once with nothing to watch.
     */
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        showAd("rewarded_interstitial", activity, true, listener);
    }
}
