/*
 * Exercises SolneVikAdManager over the SdkTestBase harness. start initialises statistics and takes
 * the singleton. It initialises the manager with a JSON of unit ids for banners, interstitials,
 * rewarded videos, rewarded interstitials and app-open ads, then idles so the first loads finish.
 * Results come from three places: "Unity" log lines for messages sent to the game, "MobileAds" and
 * analytics log lines for SDK calls, and backend reports for ad shows and app state. The tests
 * cover initial loading, the repeat timer, ids from remote config and bad ids. They also cover the
 * show, reward and reload path of each ad kind.
 */
package com.solnevik.advert;

import static org.junit.Assert.*;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.solnevik.SdkTestBase;
import com.solnevik.advert.callback.BannerAdListener;
import com.solnevik.advert.callback.RewardedAdListener;
import com.solnevik.statistics.StatisticsManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class SolneVikAdManagerTest extends SdkTestBase {
    /**
     * Two units of each kind, so the move from the first unit to the second can be seen.
     */
    private static final String IDS = "{\"bannerIds\":[\"b1\",\"b2\"],\"interstIds\":[\"i1\",\"i2\"],"
            + "\"videoIds\":[\"v1\",\"v2\"],\"rewardedInterstitiaIds\":[\"ri1\",\"ri2\"],\"openIds\":[\"o1\",\"o2\"]}";
    private SolneVikAdManager ads;

    /**
     * Initialises statistics with empty keys, then the manager, and idles the main looper so the
     * loads queued by init complete before any assertion.
     */
    private void start(String ids) {
        StatisticsManager.initStatistics(app, "", "", "", "");
        ads = SolneVikAdManager.getInstance();
        ads.initUnityAdSdk(activity, ids);
        idle();
    }

    @Test
    public void initLoadsEachKindThenRepeats() {
        // Shortened to 10 seconds so the repeat pass can be reached with idleFor(10).
        SolneVikAdManager.setRepeatTime(10);
        start(IDS);
        List<String> unity = unity();
        // The first pass loads both video units, an interstitial, the rewarded interstitials and
        // the first app-open unit. The interstitial message carries no unit id, hence the trailing
        // space.
        assertTrue(unity.contains("PottingMobile.onRewardedVideoLoadSuccess v1"));
        assertTrue(unity.contains("PottingMobile.onRewardedVideoLoadSuccess v2"));
        assertTrue(unity.contains("PottingMobile.onInterstitialLoaded "));
        assertTrue(unity.contains("PottingMobile.rewardedInterstitialDidLoadAd ri2"));
        assertTrue(logs("MobileAds").contains("load app_open o1"));
        assertTrue(ads.hasRewardedVideo("v2"));
        assertTrue(ads.hasRewardedInterstitial("ri1"));

        // the next pass of the timer takes the next interstitial unit and leaves cached ads alone
        ShadowLog.clear();
        // Ten seconds on, the next pass loads interstitial i2 and does not reload video v1, which
        // is still cached.
        idleFor(10);
        assertTrue(logs("MobileAds").contains("load interstitial i2"));
        assertFalse(logs("MobileAds").contains("load rewarded v1"));
    }

    @Test
    public void remoteConfigReplacesIdsAndRepeatTime() {
        Map<String, Object> remote = new HashMap<>();
        remote.put("mopubIds", "{\"videoIds\":[\"remote-video\"]}");
        // refreshTime is in milliseconds: 5000 repeats the timer after five seconds, which
        // idleFor(5) reaches.
        remote.put("refreshTime", 5000);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(remote);
        start(IDS);
        // The remote videoIds take the place of v1 and v2. Interstitials still come from the
        // passed ids, as i2 on the repeat pass shows.
        assertTrue(unity().contains("PottingMobile.onRewardedVideoLoadSuccess remote-video"));
        assertFalse(unity().contains("PottingMobile.onRewardedVideoLoadSuccess v1"));
        idleFor(5);
        assertTrue(logs("MobileAds").contains("load interstitial i2"));
    }

    @Test
    public void remoteConfigWithFewerUnitsStartsTheRotationOver() {
        start(IDS);
        ads.loadAndShowBannerAd(0, 0);
        idle();
        // started again while remote config gives one unit of each, past both rotation indexes
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.<String, Object>singletonMap("mopubIds",
                "{\"bannerIds\":[\"rb\"],\"interstIds\":[\"ri\"]}"));
        // Re-initialising with one remote unit of each kind. The following loads use ri and rb,
        // the only units, so the rotation starts again from the first entry.
        ads.initUnityAdSdk(activity, IDS);
        idle();
        ads.loadAndShowBannerAd(0, 0);
        idle();
        assertTrue(logs("MobileAds").contains("load interstitial ri"));
        assertTrue(logged("AppsFlyer", "trackEvent onBannerLoaded {adUnitId=rb"));
    }

    @Test
    public void badOrEmptyIdsAreLoggedAndLoadNothing() {
        // Invalid JSON and an empty videoIds array each write their own message under the
        // SolneVikAdManager tag and load nothing. With no video configured, hasRewardedVideo stays
        // false.
        start("not json");
        assertTrue(logs("SolneVikAdManager").contains("广告ID的json字符串错误"));
        assertFalse(logged("MobileAds", "load"));

        start("{\"videoIds\":[]}");
        assertTrue(logs("SolneVikAdManager").contains("未配置激励视频广告"));
        assertFalse(logged("MobileAds", "load"));
        assertFalse(ads.hasRewardedVideo());
    }

    @Test
    public void bannerShowsRoundRobinAndHides() {
        start(IDS);
        final List<String> heard = new ArrayList<>();
        // Counts listener callbacks, checking that the listener hears the same events Unity does.
        ads.setBannerAdListener(new BannerAdListener() {
            public void onBannerLoaded() { heard.add("loaded"); }
            public void onBannerFailed(String error) { heard.add("failed"); }
            public void onBannerClicked() { heard.add("clicked"); }
        });
        // Two calls with the same arguments show b1 then b2. Each is reported to AppsFlyer with
        // its unit, and the listener hears two loads.
        ads.loadAndShowBannerAd(5, 0);
        idle();
        ads.loadAndShowBannerAd(5, 0);
        idle();
        assertTrue(unity().contains("PottingMobile.onBannerLoaded "));
        assertEquals(2, heard.size());
        assertTrue(logged("AppsFlyer", "trackEvent onBannerLoaded {adUnitId=b1"));
        assertTrue(logged("AppsFlyer", "trackEvent onBannerLoaded {adUnitId=b2"));
        AdView banner = findBanner();
        // The banner sits directly in the content view, centred horizontally at the bottom.
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // each paid impression is reported as ad revenue
        assertTrue(logged("FirebaseAnalytics", "logEvent Ad_Impression_Revenue"));

        // hideBannerAd keeps the view but sets it GONE, so the same AdView found earlier can be
        // checked.
        ads.hideBannerAd();
        idle();
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void bannerWithEmptyUnitFails() {
        // An empty unit id fails the load. Unity gets onBannerFailed with a JSON whose Code is 3,
        // and AppsFlyer records the failure.
        start("{\"bannerIds\":[\"\"]}");
        ads.loadAndShowBannerAd(0, 0);
        idle();
        assertTrue(logged("Unity", "PottingMobile.onBannerFailed {\"Code\":3"));
        assertTrue(logged("AppsFlyer", "trackEvent onBannerFailed"));
    }

    /**
     * Looks at the direct children of the content view only, and fails the test if none of them is
     * an AdView.
     */
    private AdView findBanner() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof AdView) {
                return (AdView) content.getChildAt(i);
            }
        }
        throw new AssertionError("no banner");
    }

    @Test
    public void interstitialShowsDismissesAndReloads() {
        start(IDS);
        ads.showInterstitialAd();
        idle();
        List<String> unity = unity();
        // indexOf gives -1 when a message is absent, so this check alone would pass with no shown
        // message; the next line confirms that message was sent.
        assertTrue(unity.indexOf("PottingMobile.onInterstitialShown ") < unity.indexOf("PottingMobile.onInterstitialDismissed "));
        assertTrue(unity.contains("PottingMobile.onInterstitialShown "));
        // reloaded after dismiss, with the next unit
        assertTrue(logs("MobileAds").contains("load interstitial i2"));
    }

    @Test
    public void rewardedVideoPlaysRewardsAndReloads() throws Exception {
        start(IDS);
        assertTrue(ads.hasRewardedVideo());
        ads.showRewardedVideoAd();
        idle();
        List<String> unity = unity();
        int started = unity.indexOf("PottingMobile.onRewardedVideoStarted v1");
        int completed = unity.indexOf("PottingMobile.onRewardedVideoCompleted v1");
        int closed = unity.indexOf("PottingMobile.onRewardedVideoClosed v1");
        // started >= 0 with the strict comparisons makes completed and closed present too, in the
        // order started, completed, closed.
        assertTrue(started >= 0 && started < completed && completed < closed);
        assertTrue(logged("AppsFlyer", "trackEvent admobAddata {Response ID="));
        // Showing takes v1 out of the cache. The adshow report arrives only after the backend
        // request completes, so waitFor polls for it.
        assertFalse(ads.hasRewardedVideo("v1"));
        waitFor(() -> reported("adshow"));
        assertTrue(reported("adshow"));

        // Five seconds later v1 has been loaded again.
        idleFor(5);
        assertTrue(ads.hasRewardedVideo("v1"));
    }

    @Test
    public void rewardedVideoByIdLoadsOnlyWhatIsMissing() {
        start(IDS);
        ShadowLog.clear();
        // v1 is already cached, so no load for it is logged. "extra", which is not among the ids,
        // is loaded on request.
        ads.loadRewardedVideoAd("v1");
        ads.loadRewardedVideoAd("extra");
        idle();
        assertFalse(logs("MobileAds").contains("load rewarded v1"));
        assertTrue(ads.hasRewardedVideo("extra"));
        // An unknown unit is not cached, and asking to show it makes no show call.
        assertFalse(ads.hasRewardedVideo("unknown"));
        ads.showRewardedVideoAd("unknown");
        idle();
        assertFalse(logged("MobileAds", "show"));
    }

    @Test
    public void hasRewardedVideoIsTrueWhenOnlyALaterUnitIsCached() {
        start(IDS);
        final List<Boolean> answers = new ArrayList<>();
        ads.setRewardedAdListener(new RewardedAdListener() {
            public void onRewardedVideoLoadSuccess() { answers.add(ads.hasRewardedVideo()); }
            public void onRewardedVideoLoadFailure(String error) { }
            public void onRewardedVideoStarted() { }
            public void onRewardedVideoCompleted() { }
            public void onRewardedVideoClosed() { }
        });
        // a second init empties the cache; B answers before A is asked for again
        ads.initUnityAdSdk(activity, IDS);
        ads.loadRewardedVideoAd("v2");
        ShadowLog.clear();
        idle();
        // The listener's first answer is already true while v1 is still missing, because v2 is
        // cached. The Unity message reports each unit separately.
        assertTrue(answers.get(0));
        assertTrue(unity().contains("PottingMobile.hasRewardedVideo {\"v1\":false,\"v2\":true}"));
    }

    @Test
    public void rewardedInterstitialAppearsRewardsAndReloads() {
        start(IDS);
        ShadowLog.clear();
        ads.showRewardedInterstitialAd();
        idle();
        List<String> unity = unity();
        int appear = unity.indexOf("PottingMobile.rewardedInterstitialDidAppear ri1");
        int reward = unity.indexOf("PottingMobile.rewardedInterstitialAdShouldReward ri1");
        int gone = unity.indexOf("PottingMobile.rewardedInterstitialDidDisappear ri1");
        // Appear, reward and disappear must all be present and in that order; appear >= 0 with the
        // strict comparisons proves the other two are there.
        assertTrue(appear >= 0 && appear < reward && reward < gone);
        // After the show, ri1 is loaded again and its load reaches Unity.
        assertTrue(logs("MobileAds").contains("load rewarded_interstitial ri1"));
        assertTrue(unity().contains("PottingMobile.rewardedInterstitialDidLoadAd ri1"));
    }

    @Test
    public void appOpenAdShowsOnTheGameScreenAndFetchesAgain() {
        start(IDS);
        ShadowLog.clear();
        ads.showAdIfAvailable();
        idle();
        // The first app-open unit is shown and then fetched again.
        assertTrue(logs("MobileAds").contains("show app_open o1"));
        assertTrue(logs("MobileAds").contains("load app_open o1"));
    }

    @Test
    public void foregroundAndBackgroundAreReported() throws Exception {
        start(IDS);
        // Resume and pause reach the IronSource and Umeng logs and are reported to the backend as
        // active and inactive.
        SolneVikAdManager.onMopubResume();
        SolneVikAdManager.onMopubPause();
        assertTrue(logged("IronSource", "onResume"));
        assertTrue(logged("Umeng", "onPause"));
        waitFor(() -> reported("active") && reported("inactive"));
        assertTrue(reported("active") && reported("inactive"));

        // With logging off, a load writes nothing under the manager's tag. finally turns it back
        // on because the switch is set through a static method and would otherwise silence later
        // tests.
        SolneVikAdManager.setLogEnable(false);
        try {
            ShadowLog.clear();
            ads.loadRewardedInterstitialAd();
            idle();
            assertTrue(logs("SolneVikAdManager").isEmpty());
        } finally {
            SolneVikAdManager.setLogEnable(true);
        }
    }
}
