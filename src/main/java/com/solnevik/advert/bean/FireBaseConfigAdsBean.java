package com.solnevik.advert.bean;

import java.util.List;

/**
 * Ad unit ids by kind, read from the game's ids JSON or from remote config.
 */
public class FireBaseConfigAdsBean {
    private List<String> bannerIds;
    private List<String> interstIds;
    private List<String> videoIds;
    private List<String> rewardedInterstitiaIds;
    private List<String> openIds;

    public List<String> getBannerIds() {
        return bannerIds;
    }

    public List<String> getInterstIds() {
        return interstIds;
    }

    public List<String> getVideoIds() {
        return videoIds;
    }

    public List<String> getRewardedInterstitiaIds() {
        return rewardedInterstitiaIds;
    }

    public List<String> getOpenIds() {
        return openIds;
    }
}
