// Stand-in for the AppsFlyer SDK (not the vendor's code): records calls and answers with organic, unpaid results.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public static Map<String, Object> conversionData = organic();

    private AppsFlyerConversionListener listener;
    private AppsFlyerInAppPurchaseValidatorListener validatorListener;
    private String uid;

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    private static Map<String, Object> organic() {
        Map<String, Object> map = new HashMap<>();
        map.put("af_status", "Organic");
        map.put("is_first_launch", true);
        return map;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        Log.i(TAG, "init " + devKey);
        this.listener = listener;
        return this;
    }

    public void startTracking(Application app) {
        Log.i(TAG, "startTracking " + app);
        // Conversion data here is always the fixed organic map, delivered on the next main-looper
        // turn. The real SDK gets attribution from its servers.
        new Handler(Looper.getMainLooper()).post(() -> {
            AppsFlyerConversionListener l = listener;
            if (l != null) {
                l.onConversionDataSuccess(conversionData);
            }
        });
    }

    public void trackAppLaunch(Context context, String devKey) {
        Log.i(TAG, "trackAppLaunch " + devKey);
    }

    public void sendDeepLinkData(Context context) {
        Log.i(TAG, "sendDeepLinkData " + context);
    }

    /**
     * This only logs; the real SDK sends the event to its servers.
     */
    public void trackEvent(Context context, String eventName, Map<String, Object> values) {
        Log.i(TAG, "trackEvent " + eventName + " " + values);
    }

    public synchronized String getAppsFlyerUID(Context context) {
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Math.abs(new Random().nextLong());
        }
        return uid;
    }

    public void validateAndTrackInAppPurchase(Context context, String publicKey, String signature,
            String purchaseData, String price, String currency, HashMap<String, String> additionalParameters) {
        Log.i(TAG, "validateAndTrackInAppPurchase " + purchaseData + " " + price + " " + currency
                + " " + additionalParameters);
        // Every purchase is reported as failed with no check at all, whereas the real SDK
        // validates it with its server before calling back.
        new Handler(Looper.getMainLooper()).post(() -> {
            AppsFlyerInAppPurchaseValidatorListener l = validatorListener;
            if (l != null) {
                l.onValidateInAppFailure("stand-in: purchase unpaid, not validated");
            }
        });
    }

    public void registerValidatorListener(Context context, AppsFlyerInAppPurchaseValidatorListener listener) {
        Log.i(TAG, "registerValidatorListener " + listener);
        this.validatorListener = listener;
    }
}
