/*
 * Callbacks for a rewarded interstitial ad, handing the Google Mobile Ads load error, show error
 * and reward item straight to the receiver.
 */
package com.solnevik.advert.callback;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;

public interface RewardedInterstitialAdListener {
    void onAdLoaded();

    void onAdFailedToLoad(LoadAdError loadAdError);

    void onAdShowedFullScreenContent();

    void onAdFailedToShowFullScreenContent(AdError adError);

    void onUserEarnedReward(RewardItem rewardItem);

    void onAdDismissedFullScreenContent();
}
