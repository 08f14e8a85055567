/*
 * Callbacks for a rewarded video's load result, and for its start, completion and close.
 */
package com.solnevik.advert.callback;

public interface RewardedAdListener {
    void onRewardedVideoLoadSuccess();

    void onRewardedVideoLoadFailure(String error);

    void onRewardedVideoStarted();

    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
