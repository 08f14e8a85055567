// Stand-in for Google Mobile Ads (not the vendor's code): a simulated rewarded ad.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAdBase;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd extends FullScreenAdBase {
    private RewardedAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request,
            RewardedAdLoadCallback callback) {
        loadAd("rewarded", context, adUnitId, request, callback, RewardedAd::new);
    }

    /**
     * The reward is always amount 1 of type reward, not the ad unit's setting.
     */
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        showAd("rewarded", activity, true, listener);
    }
}
