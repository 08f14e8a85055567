/*
 * Checks that StatisticsManager fans each analytics call out to the AppsFlyer, Umeng, Firebase and
 * Facebook stubs with the shared parameters, and that purchase validation talks to the local
 * backend. Every check reads the messages each stub logs under its tag, so the setup clears the
 * log after starting statistics and the find and count helpers search those messages by substring.
 * Saved values (channel, version, pending purchase, ad revenue total) are read back through
 * SPUtils.
 */
package com.solnevik.statistics;

import static org.junit.Assert.*;

import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.solnevik.SdkTestBase;
import com.solnevik.api.ApiManager;
import com.solnevik.core.utils.SPUtils;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.statistics.common.DeviceConfig;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class StatisticsManagerTest extends SdkTestBase {
    /**
     * Purchase JSON sent for validation; the backend looks it up by orderId GPA.1, and productId
     * gems becomes the reported id.
     */
    private static final String PURCHASE = "{\"orderId\":\"GPA.1\",\"productId\":\"gems\",\"purchaseToken\":\"token-1\",\"purchaseState\":0}";

    /**
     * Empty Facebook, AppsFlyer and Umeng ids are real arguments here; the log is cleared after
     * idle so each test sees only its own messages.
     */
    @Before
    public void startStatistics() {
        StatisticsManager.initStatistics(app, "fb-id", "af-key", "um-key", "");
        idle();
        ShadowLog.clear();
    }

    @Test
    public void startSavesAttributionAndVersion() {
        // With the stub's default conversion data no paid media source is present, so the organic
        // label is saved as the channel.
        assertEquals("自然安装", SPUtils.getInstance().getString("CHANNEL"));
        assertEquals("2.4.2", SPUtils.getInstance().getString("version_name"));
        assertEquals("1", SPUtils.getInstance().getString("version_code"));

        // Conversion data is static; it is swapped for a paid source and restored in finally so
        // later tests still start organic.
        Map<String, Object> organic = AppsFlyerLib.conversionData;
        Map<String, Object> paid = new HashMap<>();
        paid.put("media_source", "facebook_ads");
        AppsFlyerLib.conversionData = paid;
        try {
            StatisticsManager.initStatistics(app, "", "af-key", "", "");
            idle();
        } finally {
            AppsFlyerLib.conversionData = organic;
        }
        assertEquals("facebook_ads", SPUtils.getInstance().getString("CHANNEL"));
        assertTrue(unity().contains("PottingMobile.ConversionData {\"media_source\":\"facebook_ads\"}"));
        assertTrue(find("AppsFlyer", "trackEvent channel").contains("channel=facebook_ads"));
    }

    @Test
    public void customEventCarriesCommonParameters() {
        ApiManager.mUserId = "user-7";
        StatisticsManager.customEvent("first", "{\"score\":\"10\"}");
        StatisticsManager.customEvent("second", "{\"score\":\"20\"}");
        // The second event carries the name of the event sent before it.
        String second = "previous_eventid=first";
        for (String tag : new String[]{"AppsFlyer", "Umeng", "FirebaseAnalytics", "Facebook"}) {
            String line = find(tag, "second");
            assertTrue(tag, line.contains("score=20") && line.contains(second) && line.contains("channel=自然安装")
                    && line.contains("platform=Android") && line.contains("pottingMobSDKVersion=2.4.2") && line.contains("versionName=2.4.2"));
        }
        // Only the AppsFlyer message is checked for the user id set above.
        assertTrue(find("AppsFlyer", "second").contains("clientuserid=user-7"));
    }

    @Test
    public void unparsableValuesAreKeptAndEachChannelGetsOnlyItsOwn() {
        // Text that is not a JSON object is kept under an error key; note the key is Dataerror
        // here and DataError for myCustomEvent.
        StatisticsManager.customEvent("bad", "not json");
        assertTrue(find("Umeng", "onEvent bad").contains("Dataerror=not json"));
        StatisticsManager.myCustomEvent("mine", "[1]");
        assertTrue(find("AppsFlyer", "trackEvent mine").contains("DataError=[1]"));
        StatisticsManager.myCustomEvent("mineEmpty", "");
        assertTrue(find("Umeng", "onEvent mineEmpty").contains("platform=Android"));

        ShadowLog.clear();
        // Each single-channel call must log exactly one message on its own tag and nothing on the
        // others, which the size checks below prove.
        StatisticsManager.customEventFirebase("onlyFirebase", "{\"a\":\"1\"}");
        StatisticsManager.customEventFacebook("onlyFacebook", "{\"a\":\"1\"}");
        StatisticsManager.customEventAf("onlyAf", "{\"n\":5}");
        StatisticsManager.customEventUm("onlyUm", "");
        assertEquals(1, logs("FirebaseAnalytics").size());
        assertTrue(logged("FirebaseAnalytics", "onlyFirebase"));
        assertEquals(1, logs("Facebook").size());
        assertTrue(logged("Facebook", "onlyFacebook"));
        assertEquals(1, logs("AppsFlyer").size());
        // The JSON number 5 comes out as 5.0.
        assertTrue(find("AppsFlyer", "onlyAf").contains("n=5.0"));
        assertEquals(1, logs("Umeng").size());
        assertTrue(logged("Umeng", "onlyUm"));
    }

    @Test
    public void levelsAreReportedOnce() {
        StatisticsManager.startLevel("3");
        StatisticsManager.finishLevel("3");
        StatisticsManager.failLevel("4");
        // Counting guards against the same level being reported twice to Umeng.
        assertEquals(1, count("Umeng", "startLevel 3"));
        assertEquals(1, count("Umeng", "finishLevel 3"));
        assertTrue(find("AppsFlyer", "trackEvent um_plus_game_startlevel").contains("game_level=3"));
        assertTrue(logged("FirebaseAnalytics", "logEvent level_start"));
        assertTrue(find("FirebaseAnalytics", "level_end").contains("success=1"));
        // failLevel reports level_end with success=0, finishLevel with success=1.
        assertTrue(find("FirebaseAnalytics", "level_name=4").contains("success=0"));
        assertTrue(logged("Facebook", "logEvent um_plus_game_faillevel"));
    }

    @Test
    public void economyEventsReachEachService() {
        StatisticsManager.buy("sword", 2, 9.5);
        StatisticsManager.pay(4.99, 500, 1);
        StatisticsManager.pay(4.99, "shield", 1, 100, 1);
        StatisticsManager.use("potion", 1, 2.0);
        StatisticsManager.bonus(50, 2);
        StatisticsManager.bonus("gem", 3, 1.0, 2);
        assertTrue(logged("Umeng", "buy sword 2 9.5"));
        // The integer 100 passed to pay is logged as 100.0 by Umeng.
        assertTrue(logged("Umeng", "pay 4.99 shield 1 100.0 1"));
        assertTrue(logged("FirebaseAnalytics", "logEvent spend_virtual_currency"));
        assertTrue(logged("FirebaseAnalytics", "logEvent SPEND_VIRTUAL_PROPS"));
        assertEquals(2, count("FirebaseAnalytics", "logEvent earn_virtual_currency"));
        assertEquals(3, count("AppsFlyer", "trackEvent um_plus_game_pay"));
        assertEquals(2, count("AppsFlyer", "trackEvent um_plus_game_bonus"));
        // the coin pay goes to Facebook too, the item pay only to Umeng and AppsFlyer
        assertEquals(2, count("Facebook", "logEvent um_plus_game_pay"));
    }

    @Test
    public void purchasesConvertMicrosAndSkipTestPurchases() {
        // Price in micros is divided by 1,000,000: 1990000 becomes 1.99 on all three services.
        StatisticsManager.buyProduct(1990000L, "gems", "EUR");
        assertTrue(find("AppsFlyer", "af_purchase").contains("af_revenue=1.99"));
        assertTrue(find("FirebaseAnalytics", "logEvent purchase").contains("value=1.99"));
        assertTrue(logged("Facebook", "logPurchase 1.99 EUR"));

        ShadowLog.clear();
        StatisticsManager.buyProduct("0.99", true);
        StatisticsManager.buyProduct("gems", "USD", "pack", "0.99", true);
        // Both calls flagged as test purchases send nothing to AppsFlyer.
        assertTrue(logs("AppsFlyer").isEmpty());
        StatisticsManager.buyProduct("0.99", "pack");
        StatisticsManager.buyProduct("0.99", false);
        StatisticsManager.buyProduct("gems", "USD", "pack", "0.99");
        // The three calls without the test flag each send one af_purchase.
        assertEquals(3, count("AppsFlyer", "trackEvent af_purchase"));
        assertTrue(find("Umeng", "af_content_id=gems").contains("af_revenue=0.99"));
    }

    @Test
    public void unpaidValidationSendsNoRevenue() throws Exception {
        // No order is marked paid, so the backend answers uploadstate 1 with no orderstate.
        StatisticsManager.validateAndTrackInAppPurchase("key", "sig", PURCHASE, 1990000L, "USD", "inapp", "act-1");
        waitFor(() -> logged("Unity", "Validate"));
        assertTrue(find("Unity", "PottingMobile.Validate").contains("\"orderId\":\"GPA.1\""));
        assertFalse(logged("Unity", "orderstate"));
        assertFalse(logged("AppsFlyer", "af_purchase"));
        // The payed report is posted on its own, so the test waits for it.
        waitFor(() -> reported("payed"));
        assertEquals(1.99, backend.reports().get(0).getJSONObject("data").getDoubleValue("money"), 0);
        assertEquals("gems", backend.reports().get(0).getString("id"));
        // the backend answered, so the saved purchase is cleared
        assertEquals("", SPUtils.getInstance().getString("PurchaseObj"));
    }

    @Test
    public void paidValidationReportsRevenue() throws Exception {
        backend.markPaid("GPA.1", 0);
        // markPaid makes the backend answer uploadstate 0 with orderstate 0; the empty currency is
        // reported as USD.
        StatisticsManager.validateAndTrackInAppPurchase("key", "sig", PURCHASE, 1990000L, "", "inapp", "act-1");
        // Checked right after the call, before any reply, so the purchase must be saved before the
        // backend is asked.
        assertTrue(SPUtils.getInstance().getString("PurchaseObj").contains("\"purchaseToken\":\"token-1\""));
        waitFor(() -> logged("AppsFlyer", "af_purchase"));
        assertTrue(logged("Unity", "\"orderstate\":0"));
        assertTrue(find("AppsFlyer", "af_purchase").contains("af_currency=USD"));
        assertEquals("", SPUtils.getInstance().getString("PurchaseObj"));
    }

    @Test
    public void unreachableBackendReportsUploadFailure() throws Exception {
        // With the server stopped the request fails, AppsFlyer gets the upload-failure event with
        // sku, order and user id, and Unity gets nothing.
        backend.stop();
        ApiManager.mUserId = "user-9";
        StatisticsManager.validateAndTrackInAppPurchase("key", "sig", PURCHASE, 990000L, "USD", "subs", "act-1");
        waitFor(() -> logged("AppsFlyer", "youloftpayuploadfail"));
        String line = find("AppsFlyer", "youloftpayuploadfail");
        assertTrue(line.contains("skuid=gems") && line.contains("orderid=GPA.1") && line.contains("userid=user-9"));
        assertFalse(logged("Unity", "Validate"));
        // The saved purchase stays for later, and this subs purchase is saved with type 1.
        assertTrue(SPUtils.getInstance().getString("PurchaseObj").contains("\"type\":1"));
    }

    @Test
    public void appsFlyerValidationAnswersUnpaid() {
        StatisticsManager.validateAndTrackInAppPurchase(app, "key", "sig", PURCHASE, "1.99", "USD", new HashMap<String, String>());
        idle();
        assertTrue(logged("AppsFlyer", "validateAndTrackInAppPurchase"));
        // The AppsFlyer stub takes its failure path, which is logged under the PottingAndroid tag.
        assertTrue(logged("PottingAndroid", "onValidateInAppFailure called"));
    }

    @Test
    public void adRevenueAddsUpToTheThreshold() {
        Bundle first = new Bundle();
        first.putDouble("value", 0.006);
        // A single 0.006 stays below the threshold: it is only added to the saved total.
        StatisticsManager.fireBaseCustomEvent("Ad_Impression_Revenue", first);
        assertFalse(logged("FirebaseAnalytics", "Total_Ads_Revenue_001"));
        assertEquals(0.006f, SPUtils.getInstance().getFloat("Total_Ads_Revenue"), 1e-6);

        Bundle second = new Bundle();
        second.putDouble("value", 0.006);
        StatisticsManager.fireBaseCustomEvent("Ad_Impression_Revenue", second);
        assertEquals(2, count("FirebaseAnalytics", "logEvent Ad_Impression_Revenue"));
        // The trailing space keeps Total_Ads_Revenue_001 from being counted here.
        assertEquals(2, count("FirebaseAnalytics", "logEvent Total_Ads_Revenue "));
        // The total reaches 0.006 + 0.006 = 0.012, crossing the threshold, so
        // Total_Ads_Revenue_001 is sent with that sum and the saved total goes back to 0.
        assertTrue(find("FirebaseAnalytics", "Total_Ads_Revenue_001").contains("value=0.012"));
        assertEquals(0f, SPUtils.getInstance().getFloat("Total_Ads_Revenue"), 0);
    }

    @Test
    public void deviceIdsComeFromUmeng() {
        String[] info = StatisticsManager.getTestDeviceInfo(app);
        assertEquals(DeviceConfig.getDeviceIdForGeneral(app), info[0]);
        assertEquals(DeviceConfig.getMac(app), info[1]);
        // A null context still returns an array, with a null device id in slot 0.
        assertNull(StatisticsManager.getTestDeviceInfo(null)[0]);
        assertEquals(UMConfigure.getUMIDString(app), StatisticsManager.getUmengDeviceID(app));
    }

    /**
     * Returns the first message containing part; failing the test when none does lets it double as
     * an assertion.
     */
    private static String find(String tag, String part) {
        for (String msg : logs(tag)) {
            if (msg.contains(part)) {
                return msg;
            }
        }
        throw new AssertionError(tag + " never got " + part + ": " + logs(tag));
    }

    /**
     * Substring match, so a part that is a prefix of another event name counts that event too.
     */
    private static int count(String tag, String part) {
        int n = 0;
        for (String msg : logs(tag)) {
            if (msg.contains(part)) {
                n++;
            }
        }
        return n;
    }
}
