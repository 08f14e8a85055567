/*
 * Sends analytics events to several back ends at once: Umeng (MobclickAgent and UMGameAgent),
 * AppsFlyer, Firebase Analytics and the Facebook AppEventsLogger. initStatistics must run first.
 * It creates the Firebase and Facebook handles held in static fields, starts AppsFlyer with a
 * conversion listener that stores the install channel, and saves the version name and code that
 * later calls read back. Each public reporting method builds a String map and an Object map (or
 * Bundles), merges shared common parameters, sends them to its back ends, then records its event
 * name in SPUtils as the previous event id. Purchase validation goes through
 * ApiManager.googleValidate, and revenue is reported only when the server response allows it.
 */
package com.solnevik.statistics;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.util.Consumer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.adrevenue.AppsFlyerAdRevenue;
import com.appsflyer.adrevenue.adnetworks.AppsFlyerAdRevenueWrapperType;
import com.appsflyer.adrevenue.data.model.AppsFlyerAdEvent;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.statistics.common.DeviceConfig;
import com.solnevik.api.ApiManager;
import com.solnevik.api.config.PurchaseBean;
import com.solnevik.api.config.PurchaseObj;
import com.solnevik.callbcak.NetCallBack;
import com.solnevik.core.Constants;
import com.solnevik.core.UnityPlayerBridge;
import com.solnevik.core.utils.LogUtils;
import com.solnevik.core.utils.PackageUtils;
import com.solnevik.core.utils.SPUtils;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

/**
 * All state and every method here is static, so callers use the class directly; the object from
 * getInstance carries no fields of its own.
 */
public class StatisticsManager {
    /**
     * Lazily created singleton. It is volatile so that a reference written under the class lock is
     * seen by other threads.
     */
    private static volatile StatisticsManager instance = null;
    /**
     * Gson JSON of the last successful AppsFlyer conversion payload. It stays "" until
     * onConversionDataSuccess runs, and it is public and mutable, so other code can read or
     * overwrite it directly.
     */
    public static String conversionData = "";

    /**
     * Log tag used by most log calls here; a few calls use their own tags, such as
     * "conversionData" and "PreviousEventID".
     */
    private static final String TAG = "PottingAndroid";
    /**
     * Scratch value for fireBaseCustomEvent(String, Bundle). Each call rebuilds it from the copy
     * persisted in SPUtils under "Total_Ads_Revenue", so only the stored copy carries the total
     * between calls.
     */
    private static double totalAdsRevenue = 0.0;

    /**
     * Takes the class lock on every call, not only the first, so concurrent first calls still
     * create exactly one instance, at the cost of locking each time.
     */
    public static StatisticsManager getInstance() {
        synchronized (StatisticsManager.class) {
            if (instance == null) {
                instance = new StatisticsManager();
            }
        }
        return instance;
    }

    /**
     * 初始化统计服务
     */
    public static void initStatistics(final Application app, String faceBookStatisticsId, String appsFlyerDevKey, String umengAppkey, String umengChannel) {
        // Facebook and Umeng start only when their key is non-empty, while Firebase and AppsFlyer
        // start on every call. If faceBookStatisticsId is empty, appEventsLogger stays null and
        // every later Facebook report returns without sending. The version code and name saved at
        // the end feed getCommonParams and getCommonBundle, which report "" for them until this
        // method has run.
        LogUtils.d(TAG, "faceBookStatisticsId:" + faceBookStatisticsId);
        if (!TextUtils.isEmpty(faceBookStatisticsId)) {
            // The application id is set before sdkInitialize so that the SDK starts with this id.
            FacebookSdk.setApplicationId(faceBookStatisticsId);
            FacebookSdk.sdkInitialize(app);
            AppEventsLogger.activateApp(app);
            appEventsLogger = AppEventsLogger.newLogger(app);
            LogUtils.i(TAG, faceBookStatisticsId);
        }

        if (!TextUtils.isEmpty(umengAppkey)) {
            // An empty channel falls back to the literal "Umeng", and the last argument passes no
            // push secret.
            UMConfigure.init(app, umengAppkey, TextUtils.isEmpty(umengChannel) ? "Umeng" : umengChannel, UMConfigure.DEVICE_TYPE_PHONE, null);
            UMGameAgent.init(app);
            UMConfigure.setLogEnabled(false);
            LogUtils.i(TAG, umengAppkey);
        }
        // Created without any condition, so the Firebase helpers' null checks only trip when a
        // report arrives before initStatistics.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(app);

        // Receives AppsFlyer attribution results. Its success path fills the "CHANNEL" preference
        // that every later event carries as its channel parameter.
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                for (String attrName : conversionData.keySet()) {
                    LogUtils.d(TAG, "onInstallConversionDataLoaded: " + attrName + " = " + conversionData.get(attrName));
                }
                // A media_source value marks a non-organic install, and its string form becomes
                // the stored channel. When it is absent, the literal "自然安装" is stored instead.
                Object mediaSource = conversionData.get("media_source");
                if (mediaSource != null) {
                    SPUtils.getInstance().put("CHANNEL", mediaSource.toString());
                } else
                    SPUtils.getInstance().put("CHANNEL", "自然安装");

                // Must run after the SPUtils write above. myCustomEvent replaces the "channel" key
                // from this JSON with the stored CHANNEL value, so the event carries the value
                // just saved. With no media_source, the JSON built here reads {"channel":"null"},
                // but the stored fallback replaces it before sending.
                myCustomEvent("channel", "{\"channel\":\"" + mediaSource + "\"}");
                // The whole payload goes to AppsFlyer as event "conversionData". It is turned into
                // Gson JSON and parsed back, so numeric values arrive at AppsFlyer as Double.
                customEventAf("conversionData", new Gson().toJson(conversionData));
                LogUtils.d("conversionData", new Gson().toJson(conversionData));
                // The same JSON is pushed to the game side through UnityPlayerBridge, to object
                // "PottingMobile" and method "ConversionData", and then kept in the static
                // conversionData field.
                UnityPlayerBridge.sendMsg("PottingMobile", "ConversionData", new Gson().toJson(conversionData));
                StatisticsManager.conversionData = new Gson().toJson(conversionData);
            }

            @Override
            public void onConversionDataFail(String s) {
                LogUtils.d(TAG, s);
                // 失败事件只上报一次
                if (!conversionErrorReported) {
                    // The flag is static and not persisted, so this reports at most once per
                    // process; a failure in a later launch is reported again.
                    customEventAf("conversionDataError", s);
                    conversionErrorReported = true;
                }
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {
                for (String attrName : map.keySet()) {
                    LogUtils.d(TAG, "onAppOpenAttribution: " + attrName + " = " + map.get(attrName));
                }
                // Deep-link attribution goes through myCustomEvent, so it reaches all four back
                // ends with the stored channel attached.
                myCustomEvent("onAppOpenAttributionData", new Gson().toJson(map));
            }

            @Override
            public void onAttributionFailure(String s) {
                LogUtils.d(TAG, "onAttributionFailure" + s);
            }
        };
        // AppsFlyer is initialised even without a supplied dev key, using a fixed literal key, so
        // the conversion listener is registered in both branches.
        if (TextUtils.isEmpty(appsFlyerDevKey)) {
            AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", conversionListener, app);
        } else {
            AppsFlyerLib.getInstance().init(appsFlyerDevKey, conversionListener, app);
        }
        // Tracking is started and the launch is recorded; trackAppLaunch receives appsFlyerDevKey
        // exactly as passed in, even when it is empty.
        AppsFlyerLib.getInstance().startTracking(app);
        AppsFlyerLib.getInstance().trackAppLaunch(app, appsFlyerDevKey);

        // Uses ApiManager.getContext() rather than app, so this line depends on ApiManager already
        // holding a context.
        AppsFlyerLib.getInstance().sendDeepLinkData(ApiManager.getContext());
        // Ad revenue tracking is set up for the single network wrapper added to the builder. The
        // listener only logs each ad event's network action name.
        AppsFlyerAdRevenue.Builder builder = new AppsFlyerAdRevenue.Builder(app);
        builder.addNetworks(AppsFlyerAdRevenueWrapperType.MOPUB);
        builder.adEventListener(new Consumer<AppsFlyerAdEvent>() {
            @Override
            public void accept(AppsFlyerAdEvent appsFlyerAdEvent) {
                LogUtils.e("AppsFlyerAdEvent", appsFlyerAdEvent.getAdNetworkActionName());
            }
        });

        AppsFlyerAdRevenue.initialize(builder.build());
        LogUtils.i(TAG, appsFlyerDevKey);
        // Both values are stored as strings because getCommonParams and getCommonBundle read them
        // with getString; version_code holds the String form of the integer code.
        SPUtils.getInstance().put("version_code", String.valueOf(PackageUtils.getVersionCode(app)));
        SPUtils.getInstance().put("version_name", PackageUtils.getVersionName(app));
        LogUtils.d(TAG, "" + PackageUtils.getVersionName(app));
        LogUtils.d(TAG, "" + PackageUtils.getVersionCode(app));
    }

    /**
     * 获取测试设备信息
     *
     * @param context Context
     * @return [设备ID, MAC地址]
     */
    public static String[] getTestDeviceInfo(Context context) {
        // Returns a two-slot array with the device id first and the MAC second. Both slots stay
        // null when context is null. A throw from the first DeviceConfig call leaves both null,
        // and a throw from the second leaves only the MAC null.
        String[] deviceInfo = new String[2];
        if (context != null) {
            try {
                deviceInfo[0] = DeviceConfig.getDeviceIdForGeneral(context);
                deviceInfo[1] = DeviceConfig.getMac(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deviceInfo;
    }

    /**
     * Sends one event to all four back ends. AppsFlyer gets the Object map; Umeng, Firebase and
     * Facebook get the String map. Unlike customEvent, it accepts an empty name and does not merge
     * getCommonParams; it adds only channel, platform and the SDK version string. As a result,
     * previous_eventid and the version fields reach only Firebase and Facebook, through
     * getCommonBundle, and clientuserid is not sent.
     */
    public static void myCustomEvent(String eventName, String eventValues) {
        if (ApiManager.getContext() == null) {
            return;
        }
        // Both maps start empty so the catch block has something to add the error entry to when
        // the first parse throws.
        Map<String, String> eventValuesMap = new HashMap<>();
        Map<String, Object> eventValuesObject = new HashMap<>();

        try {
            // Parsing twice gives two typed views of the same JSON. For {"n":5}, the
            // Map<String,Object> view holds the Double 5.0 and the Map<String,String> view holds
            // "5". A nested object or array makes the String parse throw, so the catch then adds
            // to whatever the Object parse already produced.
            eventValuesObject = new Gson().fromJson(eventValues, new TypeToken<Map<String, Object>>() {
            }.getType());
            eventValuesMap = new Gson().fromJson(eventValues, new TypeToken<Map<String, String>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            // Malformed text is kept as-is under "DataError"; this method uses that spelling,
            // while the others use "Dataerror".
            eventValuesObject.put("DataError", eventValues);
            eventValuesMap.put("DataError", eventValues);
        }
        // Gson returns null for an empty or null text, so both maps are rebuilt here.
        if (eventValuesObject == null) {
            eventValuesObject = new HashMap<>();
        }
        if (eventValuesMap == null) {
            eventValuesMap = new HashMap<>();
        }

        // These puts override any same-named keys from the caller's JSON, so a caller cannot set
        // its own channel or platform.
        eventValuesObject.put("channel", SPUtils.getInstance().getString("CHANNEL"));
        eventValuesObject.put("platform", "Android");
        eventValuesObject.put("pottingMobSDKVersion", "2.4.2");

        eventValuesMap.put("channel", SPUtils.getInstance().getString("CHANNEL"));
        eventValuesMap.put("platform", "Android");
        eventValuesMap.put("pottingMobSDKVersion", "2.4.2");


        // Sinks run in this order: AppsFlyer, Umeng, Firebase, Facebook, then the previous-event
        // record. Nothing here catches, so a throw from an earlier sink stops the later ones.
        AppsFlyerLib.getInstance().trackEvent(ApiManager.getContext().getApplicationContext(), eventName, eventValuesObject);
        MobclickAgent.onEvent(ApiManager.getContext().getApplicationContext(), eventName, eventValuesMap);
        fireBaseCustomEvent(eventName, eventValuesMap);
        faceBookCustomEvent(eventName, eventValuesMap);
        savePreviousEventId(eventName);
        LogUtils.i(TAG, "eventName:" + eventName + "  eventValues:" + eventValues);
    }

    /**
     * General entry point for named events given as JSON text. An empty name is dropped, and empty
     * text sends only the common parameters. For example, "{\"score\":12}" sends score="12" to the
     * String sinks and 12.0 to AppsFlyer, plus previous_eventid, channel, platform, clientuserid
     * and the version fields.
     */
    public static void customEvent(String eventName, String eventValues) {
        if (ApiManager.getContext() == null) {
            return;
        }
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        Map<String, String> eventValuesMap = new HashMap<>();
        Map<String, Object> eventValuesObject = new HashMap<>();

        // Parsing is skipped for empty text, so both maps stay empty and receive only the common
        // parameters.
        if (!TextUtils.isEmpty(eventValues)) {
            try {
                eventValuesMap = new Gson().fromJson(eventValues, new TypeToken<Map<String, String>>() {
                }.getType());
                eventValuesObject = new Gson().fromJson(eventValues, new TypeToken<Map<String, Object>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
                // If the String parse threw first, eventValuesObject is still the initial empty
                // map; either way it receives the raw text under "Dataerror".
                eventValuesObject.put("Dataerror", eventValues);
                if (eventValuesMap == null) {
                    eventValuesMap = new HashMap<>();
                }
                eventValuesMap.put("Dataerror", eventValues);
            }
        }
        if (eventValuesMap == null) {
            eventValuesMap = new HashMap<>();
        }

        // Common parameters are merged last, so they win over caller keys with the same names.
        // They are read before savePreviousEventId below, so previous_eventid names the event sent
        // before this one.
        eventValuesMap.putAll(getCommonParams());

        if (eventValuesObject == null) {
            eventValuesObject = new HashMap<>();
        }
        eventValuesObject.putAll(getCommonParams());

        // Both typed maps are complete at this point and go to the same four sinks, in the same
        // order as in myCustomEvent.
        AppsFlyerLib.getInstance().trackEvent(ApiManager.getContext().getApplicationContext(), eventName, eventValuesObject);
        MobclickAgent.onEvent(ApiManager.getContext().getApplicationContext(), eventName, eventValuesMap);
        fireBaseCustomEvent(eventName, eventValuesMap);
        faceBookCustomEvent(eventName, eventValuesMap);
        savePreviousEventId(eventName);
        LogUtils.i(TAG, "eventName:" + eventName + "  eventValues:" + eventValues);
    }

    /**
     * Firebase-only variant of customEvent. It uses the same parsing and common parameters but
     * builds only the String map.
     */
    public static void customEventFirebase(String eventName, String eventValues) {
        if (ApiManager.getContext() == null) {
            return;
        }
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        Map<String, String> eventValuesMap = new HashMap<>();
        if (!TextUtils.isEmpty(eventValues)) {
            try {
                eventValuesMap = new Gson().fromJson(eventValues, new TypeToken<Map<String, String>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
                // The assignment that threw never completed, so eventValuesMap is still the
                // initial empty map and the raw text goes into it.
                eventValuesMap.put("Dataerror", eventValues);
            }
        }
        if (eventValuesMap == null) {
            eventValuesMap = new HashMap<>();
        }
        // Common parameters override caller keys here as well, and clientuserid is included
        // because this is the map form.
        eventValuesMap.putAll(getCommonParams());
        fireBaseCustomEvent(eventName, eventValuesMap);
        savePreviousEventId(eventName);
        LogUtils.i(TAG, "eventName:" + eventName + "  eventValues:" + eventValues);
    }


    /**
     * Facebook-only variant. When appEventsLogger is null, the event is dropped after an error
     * log, but the previous event id is still updated.
     */
    public static void customEventFacebook(String eventName, String eventValues) {
        if (ApiManager.getContext() == null) {
            return;
        }
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        Map<String, String> eventValuesMap = new HashMap<>();
        if (!TextUtils.isEmpty(eventValues)) {
            try {
                eventValuesMap = new Gson().fromJson(eventValues, new TypeToken<Map<String, String>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
                eventValuesMap.put("Dataerror", eventValues);
            }
        }
        if (eventValuesMap == null) {
            eventValuesMap = new HashMap<>();
        }
        eventValuesMap.putAll(getCommonParams());
        faceBookCustomEvent(eventName, eventValuesMap);
        savePreviousEventId(eventName);
        LogUtils.i(TAG, "eventName:" + eventName + "  eventValues:" + eventValues);
    }

    /**
     * AppsFlyer-only variant built on the Object map, so JSON numbers arrive as Double.
     */
    public static void customEventAf(String eventName, String eventValues) {
        if (ApiManager.getContext() == null) {
            return;
        }
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        Map<String, Object> eventValuesObject = new HashMap<>();
        if (!TextUtils.isEmpty(eventValues)) {
            try {
                eventValuesObject = new Gson().fromJson(eventValues, new TypeToken<Map<String, Object>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
                eventValuesObject.put("Dataerror", eventValues);
            }
        }
        if (eventValuesObject == null) {
            eventValuesObject = new HashMap<>();
        }
        // getCommonParams returns String values, which fit into the Object map unchanged.
        eventValuesObject.putAll(getCommonParams());
        AppsFlyerLib.getInstance().trackEvent(ApiManager.getContext().getApplicationContext(), eventName, eventValuesObject);
        savePreviousEventId(eventName);
        LogUtils.i(TAG, "eventName:" + eventName + "  eventValues:" + eventValues);
    }

    /**
     * Umeng-only variant sent through MobclickAgent with the String map.
     */
    public static void customEventUm(String eventName, String eventValues) {
        if (ApiManager.getContext() == null) {
            return;
        }
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        Map<String, String> eventValuesMap = new HashMap<>();
        if (!TextUtils.isEmpty(eventValues)) {
            try {
                eventValuesMap = new Gson().fromJson(eventValues, new TypeToken<Map<String, String>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
                eventValuesMap.put("Dataerror", eventValues);
            }
        }
        if (eventValuesMap == null) {
            eventValuesMap = new HashMap<>();
        }
        // Umeng receives the same common parameters as the other sinks, including clientuserid.
        eventValuesMap.putAll(getCommonParams());
        MobclickAgent.onEvent(ApiManager.getContext().getApplicationContext(), eventName, eventValuesMap);
        savePreviousEventId(eventName);
        LogUtils.i(TAG, "eventName:" + eventName + "  eventValues:" + eventValues);
    }


    /**
     * 记录游戏中当前关卡
     *
     * @param level    当前关卡
     */
    public static void startLevel(String level) {
        // UMGameAgent is called before the context check, so it records the level even when the
        // other back ends are skipped. Umeng and AppsFlyer then get "um_plus_game_startlevel"
        // inside a try that only prints failures, and Firebase LEVEL_START and the Facebook event
        // still run after it.
        UMGameAgent.startLevel(level);
        if (ApiManager.getContext() == null) {
            return;
        }
        Map<String, String> eventValuesMap = new HashMap<>();
        eventValuesMap.put("game_level", level);
        // The common parameters are merged after game_level, so they win if they ever share a key
        // with it.
        eventValuesMap.putAll(getCommonParams());

        Map<String, Object> eventValuesObject = new HashMap<>();
        eventValuesObject.put("game_level", level);
        eventValuesObject.putAll(getCommonParams());

        try {
            String eventName = "um_plus_game_startlevel";
            MobclickAgent.onEvent(ApiManager.getContext().getApplicationContext(), eventName, eventValuesMap);
            AppsFlyerLib.getInstance().trackEvent(ApiManager.getContext().getApplicationContext(), eventName, eventValuesObject);
            savePreviousEventId(eventName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This log line and the two reports after it run even when the try block failed.
        LogUtils.i(TAG, "startLevel:" + level);
        setFireBaseLevelStart(level);
        logUm_plus_game_startlevelEvent(level);
    }

    /**
     * 记录已通过的游戏关卡
     *
     * @param level    通过的关卡
     */
    public static void finishLevel(String level) {
        // Same flow as startLevel, with event "um_plus_game_finishlevel"; Firebase gets LEVEL_END
        // with success 1.
        UMGameAgent.finishLevel(level);
        if (ApiManager.getContext() == null) {
            return;
        }
        Map<String, String> eventValuesMap = new HashMap<>();
        eventValuesMap.put("game_level", level);
        eventValuesMap.putAll(getCommonParams());

        Map<String, Object> eventValuesObject = new HashMap<>();
        eventValuesObject.put("game_level", level);
        eventValuesObject.putAll(getCommonParams());
        try {
            String eventName = "um_plus_game_finishlevel";
            MobclickAgent.onEvent(ApiManager.getContext().getApplicationContext(), eventName, eventValuesMap);
            AppsFlyerLib.getInstance().trackEvent(ApiManager.getContext().getApplicationContext(), eventName, eventValuesObject);

            savePreviousEventId(eventName);
            LogUtils.i(TAG, "finishLevel:" + level);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The Facebook event is sent before the Firebase one, the reverse of the order used in
        // startLevel.
        logUm_plus_game_finishlevelEvent(level);
        setFireBaseLevelEnd(level, 1);
    }

    /**
     * 记录未通过的游戏关卡
     *
     * @param level    未通过的关卡
     */
    public static void failLevel(String level) {
        // Mirrors finishLevel with event "um_plus_game_faillevel"; Firebase LEVEL_END gets success
        // 0.
        UMGameAgent.failLevel(level);
        if (ApiManager.getContext() == null) {
            return;
        }
        Map<String, String> eventValuesMap = new HashMap<>();
        eventValuesMap.put("game_level", level);
        eventValuesMap.putAll(getCommonParams());

        Map<String, Object> eventValuesObject = new HashMap<>();
        eventValuesObject.put("game_level", level);
        eventValuesObject.putAll(getCommonParams());
        try {
            String eventName = "um_plus_game_faillevel";
            MobclickAgent.onEvent(ApiManager.getContext().getApplicationContext(), eventName, eventValuesMap);
            AppsFlyerLib.getInstance().trackEvent(ApiManager.getContext().getApplicationContext(), eventName, eventValuesObject);
            savePreviousEventId(eventName);
            LogUtils.i(TAG, "failLevel:" + level);
        } catch (Exception e) {
            e.printStackTrace();
        }
        logUm_plus_game_faillevelEvent(level);
        setFireBaseLevelEnd(level, 0);
    }


    /**
     * 记录虚拟币购买道具的明细，即将到账触点触发时记录本事件
     *
     * @param item     道具名称
     * @param amount   数量
     * @param price    支付货币金额
     */
    public static void buy(String item, int amount, double price) {
        // Item bought with virtual currency. Umeng and AppsFlyer get "um_plus_game_pay" with
        // amount and price as strings. Facebook gets the same event name with typed int and double
        // values, and Firebase gets SPEND_VIRTUAL_CURRENCY.
        UMGameAgent.buy(item, amount, price);
        if (ApiManager.getContext() == null) {
            return;
        }
        Map<String, String> eventValuesMap = new HashMap<>();
        eventValuesMap.put("game_item", item);
        // String.valueOf on a double gives text like "0.99" or "1.0"; the Facebook and Firebase
        // paths keep the numeric type instead.
        eventValuesMap.put("game_amount", String.valueOf(amount));
        eventValuesMap.put("game_price", String.valueOf(price));
        eventValuesMap.putAll(getCommonParams());

        Map<String, Object> eventValuesObject = new HashMap<>();
        eventValuesObject.put("game_item", item);
        eventValuesObject.put("game_amount", String.valueOf(amount));
        eventValuesObject.put("game_price", String.valueOf(price));
        eventValuesObject.putAll(getCommonParams());
        try {
            String eventName = "um_plus_game_pay";
            MobclickAgent.onEvent(ApiManager.getContext().getApplicationContext(), eventName, eventValuesMap);
            AppsFlyerLib.getInstance().trackEvent(ApiManager.getContext().getApplicationContext(), eventName, eventValuesObject);
            savePreviousEventId(eventName);
            LogUtils.i(TAG, "buy" + eventValuesMap.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        logUm_plus_game_payEvent(item, amount, price);
        fireBaseBuy(item, amount, price);
    }


    /**
     * 记录虚拟币消耗明细
     * 当在商店内购买道具时, 应调用buy事件, 消耗分为以下两种：(此接口已并入虚拟币购买)
     * 1.充值购买虚拟币;
     * 2.直接消耗法定货币购买。
     *
     * @param cash     支付货币金额
     * @param coin     购买虚拟币数量
     * @param source   虚拟币消耗渠道   1=使用法币购买虚拟币,参数2为非0数据
     */
    public static void pay(double cash, double coin, int source) {
        // Uses the same event name as buy, keyed by cash, coin and source. Facebook receives it
        // through the (double, int, double) overload, whose argument order is cash, source, coin.
        // Firebase is not called.
        UMGameAgent.pay(cash, coin, source);
        if (ApiManager.getContext() == null) {
            return;
        }
        Map<String, String> eventValuesMap = new HashMap<>();
        eventValuesMap.put("game_cash", String.valueOf(cash));
        eventValuesMap.put("game_source", String.valueOf(source));
        eventValuesMap.put("game_coin", String.valueOf(coin));
        eventValuesMap.putAll(getCommonParams());

        Map<String, Object> eventValuesObject = new HashMap<>();
        eventValuesObject.put("game_cash", String.valueOf(cash));
        eventValuesObject.put("game_source", String.valueOf(source));
        eventValuesObject.put("game_coin", String.valueOf(coin));
        eventValuesObject.putAll(getCommonParams());
        try {
            String eventName = "um_plus_game_pay";
            MobclickAgent.onEvent(ApiManager.getContext().getApplicationContext(), eventName, eventValuesMap);
            AppsFlyerLib.getInstance().trackEvent(ApiManager.getContext().getApplicationContext(), eventName, eventValuesObject);
            savePreviousEventId(eventName);
            LogUtils.i(TAG, "pay" + eventValuesMap.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The arguments are reordered to match that overload's signature; passing coin second
        // would swap the two values.
        logUm_plus_game_payEvent(cash, source, coin);
    }

    /**
     * 记录虚拟币消耗明细
     * 当在商店内购买道具时, 应调用buy事件, 消耗分为以下两种：(此接口已并入虚拟币购买)
     * 1.充值购买虚拟币;
     * 2.直接消耗法定货币购买。
     *
     * @param cash     支付货币金额
     * @param item     道具名称
     * @param amount   数量
     * @param coin     购买虚拟币数量
     * @param source   虚拟币消耗渠道   1=使用法币购买虚拟币,参数2为非0数据
     */
    public static void pay(double cash, String item, int amount, double coin, int source) {
        // Reports to UMGameAgent, Umeng and AppsFlyer only; neither Facebook nor Firebase receives
        // this overload.
        UMGameAgent.pay(cash, item, amount, coin, source);
        if (ApiManager.getContext() == null) {
            return;
        }
        Map<String, String> eventValuesMap = new HashMap<>();
        eventValuesMap.put("game_cash", String.valueOf(cash));
        eventValuesMap.put("game_source", String.valueOf(source));
        eventValuesMap.put("game_item", item);
        eventValuesMap.put("game_amount", String.valueOf(amount));
        eventValuesMap.put("game_coin", String.valueOf(coin));
        eventValuesMap.putAll(getCommonParams());

        Map<String, Object> eventValuesObject = new HashMap<>();
        eventValuesObject.put("game_cash", String.valueOf(cash));
        eventValuesObject.put("game_source", String.valueOf(source));
        eventValuesObject.put("game_item", item);
        eventValuesObject.put("game_amount", String.valueOf(amount));
        eventValuesObject.put("game_coin", String.valueOf(coin));
        eventValuesObject.putAll(getCommonParams());
        try {
            String eventName = "um_plus_game_pay";
            MobclickAgent.onEvent(ApiManager.getContext().getApplicationContext(), eventName, eventValuesMap);
            AppsFlyerLib.getInstance().trackEvent(ApiManager.getContext().getApplicationContext(), eventName, eventValuesObject);
            savePreviousEventId(eventName);
            LogUtils.i(TAG, "pay" + eventValuesMap.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 内购支付成功以后调用，货币单位为USD
     *
     * @param revenue  支付货币金额
     * @param product  商品类目
     */
    public static void buyProduct(String revenue, String product) {
        // Passes the revenue text through unchanged, with the currency fixed to USD and the
        // product as content type. Facebook needs revenue to parse as a BigDecimal, and Firebase
        // needs it to parse as a double for its value. If it does not parse, Facebook skips the
        // purchase and Firebase logs it without a value.
        if (ApiManager.getContext() == null) {
            return;
        }
        Map<String, String> afInAppEventParameters = new HashMap<>();
        afInAppEventParameters.put(AFInAppEventParameterName.REVENUE, revenue);
        afInAppEventParameters.put(AFInAppEventParameterName.CURRENCY, "USD");
        afInAppEventParameters.put(AFInAppEventParameterName.CONTENT_TYPE, product);
        afInAppEventParameters.putAll(getCommonParams());

        Map<String, Object> afInAppEventParametersObject = new HashMap<>();
        afInAppEventParametersObject.put(AFInAppEventParameterName.REVENUE, revenue);
        afInAppEventParametersObject.put(AFInAppEventParameterName.CURRENCY, "USD");
        afInAppEventParametersObject.put(AFInAppEventParameterName.CONTENT_TYPE, product);
        afInAppEventParametersObject.putAll(getCommonParams());

        try {
            String eventName = AFInAppEventType.PURCHASE;
            MobclickAgent.onEvent(ApiManager.getContext().getApplicationContext(), eventName, afInAppEventParameters);
            AppsFlyerLib.getInstance().trackEvent(ApiManager.getContext().getApplicationContext(), eventName, afInAppEventParametersObject);

            // The stored previous event id is "buyProduct", not the AppsFlyer purchase name, so
            // the next event's previous_eventid reads "buyProduct".
            savePreviousEventId("buyProduct");
            LogUtils.i(TAG, "pay" + afInAppEventParameters.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.i(TAG, "eventName:af_purchase" + "  eventValues:" + afInAppEventParameters);
        logUm_plus_game_payEvent(revenue, "USD");
        fireBasePay(revenue, "USD");
    }

    /**
     * revenue is given in millionths of the currency unit, the sku becomes the content type, and
     * currency is used as given.
     */
    public static void buyProduct(long revenue, String sku, String currency) {
        if (ApiManager.getContext() == null) {
            return;
        }
        // Example: 1990000 becomes "1.99" and 1000000 becomes "1". Dividing by a power of ten
        // always terminates, so BigDecimal.divide without a scale gives an exact result here.
        String payRevenue = new BigDecimal(String.valueOf(revenue)).divide(new BigDecimal("1000000")).toString();
        Map<String, String> afInAppEventParameters = new HashMap<>();
        afInAppEventParameters.put(AFInAppEventParameterName.REVENUE, payRevenue);
        afInAppEventParameters.put(AFInAppEventParameterName.CURRENCY, currency);
        afInAppEventParameters.put(AFInAppEventParameterName.CONTENT_TYPE, sku);
        afInAppEventParameters.putAll(getCommonParams());

        Map<String, Object> afInAppEventParametersObject = new HashMap<>();
        afInAppEventParametersObject.put(AFInAppEventParameterName.REVENUE, payRevenue);
        afInAppEventParametersObject.put(AFInAppEventParameterName.CURRENCY, currency);
        afInAppEventParametersObject.put(AFInAppEventParameterName.CONTENT_TYPE, sku);
        afInAppEventParametersObject.putAll(getCommonParams());
        try {
            String eventName = AFInAppEventType.PURCHASE;
            MobclickAgent.onEvent(ApiManager.getContext().getApplicationContext(), eventName, afInAppEventParameters);
            AppsFlyerLib.getInstance().trackEvent(ApiManager.getContext().getApplicationContext(), eventName, afInAppEventParametersObject);
            savePreviousEventId("buyProduct");
            LogUtils.i(TAG, "pay" + afInAppEventParameters.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.i(TAG, "eventName:af_purchase" + "  eventValues:" + afInAppEventParametersObject);
        // The converted decimal string is what Facebook and Firebase parse, so both see 1.99
        // rather than the raw 1990000.
        logUm_plus_game_payEvent(payRevenue, currency);
        fireBasePay(payRevenue, currency);
    }

    /**
     * Parses purchaseData with fastjson into a PurchaseBean and returns if the result is null.
     * price uses the same millionths unit as buyProduct(long, String, String).
     */
    public static void validateAndTrackInAppPurchase(String publicKey, String signature, String purchaseData, long price, String currency, String skuType, String actId) {
        Log.e(StatisticsManager.TAG, "validateAndTrackInAppPurchase");
        PurchaseBean purchaseBean = JSONObject.parseObject(purchaseData, PurchaseBean.class);
        if (purchaseBean == null) {
            return;
        }
        int type = -1;
        // skuType "inapp" maps to type 0 and "subs" to 1; any other value, including null, leaves
        // -1.
        if (TextUtils.equals("inapp", skuType)) {
            type = 0;
        }
        if (TextUtils.equals("subs", skuType)) {
            type = 1;
        }
        PurchaseObj purchaseObj = new PurchaseObj();
        purchaseObj.setPublicKey(publicKey);
        purchaseObj.setSignature(signature);
        purchaseObj.setPurchaseData(purchaseData);
        purchaseObj.setPrice(price);
        purchaseObj.setCurrency(currency);
        purchaseObj.setPurchaseBean(purchaseBean);
        purchaseObj.setType(type);
        purchaseObj.setActId(actId);
        // The full PurchaseObj is saved as JSON before the server call and cleared only in the
        // success callback, so a record remains after a failure callback or an interrupted
        // request.
        SPUtils.getInstance().put("PurchaseObj", JSONObject.toJSON(purchaseObj).toString());
        ApiManager.googleValidate(purchaseBean.getPurchaseToken(), purchaseBean.getOrderId(), purchaseBean.getProductId(), type, actId, new NetCallBack() {
            @Override
            public void success(String json) {
                // Success clears the pending record first. An empty currency falls back to USD,
                // and only for the revenue report.
                SPUtils.getInstance().put("PurchaseObj", "");
                String payCurrency = currency;
                if (TextUtils.isEmpty(payCurrency)) {
                    payCurrency = "USD";
                }
                JSONObject response = JSON.parseObject(json);
                // The game receives the original purchase JSON plus the server's orderstate
                // through UnityPlayerBridge method "Validate", whatever uploadstate is.
                Integer uploadstate = response.getInteger("uploadstate");
                JSONObject jsonObject = JSON.parseObject(purchaseData);
                jsonObject.put("orderstate", response.getInteger("orderstate"));
                UnityPlayerBridge.sendMsg("PottingMobile", "Validate", jsonObject.toJSONString());
                // Only uploadstate 0 triggers the revenue report, through buyProduct(long, String,
                // String), which converts price from millionths.
                if (uploadstate == 0) {
                    buyProduct(price, purchaseBean.getProductId(), payCurrency);
                }
            }

            @Override
            public void failed(String msg) {
                // On failure, a customEvent goes out with the sku, order id and user id; no
                // revenue is reported on this path.
                JSONObject o = new JSONObject();
                o.put("skuid", purchaseBean.getProductId());
                o.put("orderid", purchaseBean.getOrderId());
                o.put("userid", ApiManager.mUserId);
                customEvent("youloftpayuploadfail", o.toJSONString());
            }
        });

        // Runs regardless of how validation turns out. money is price divided by 1,000,000 as a
        // BigDecimal, so 4990000 becomes 4.99.
        JSONObject object = new JSONObject();
        object.put("money", new BigDecimal(String.valueOf(price)).divide(new BigDecimal("1000000")));
        ApiManager.dataReport("payed", purchaseBean.getProductId(), "内购", object);
    }

    /**
     * Hands validation to AppsFlyer's own validateAndTrackInAppPurchase. The listener registered
     * after the call only logs the outcome, and each call registers a listener again.
     */
    public static void validateAndTrackInAppPurchase(Context context, String publicKey, String signature, String purchaseData,
                                                     String price, String currency, HashMap<String, String> additionalParameters) {
        AppsFlyerLib.getInstance().validateAndTrackInAppPurchase(context, publicKey, signature, purchaseData, price, currency, additionalParameters);
        AppsFlyerLib.getInstance().registerValidatorListener(context, new AppsFlyerInAppPurchaseValidatorListener() {
            @Override
            public void onValidateInApp() {
                LogUtils.d(TAG, "Purchase validated successfully");
            }

            @Override
            public void onValidateInAppFailure(String s) {
                LogUtils.d(TAG, "onValidateInAppFailure called: " + s);
            }
        });
    }

    /**
     * When valid is true, the purchase is treated as a test and nothing is sent. Otherwise it
     * behaves like buyProduct(String, String), with content type "内购商品".
     */
    public static void buyProduct(String revenue, boolean valid) {
        if (ApiManager.getContext() == null) {
            return;
        }
        if (valid) {
            LogUtils.d("测试购买 不上报");
            return;
        }
        Map<String, String> afInAppEventParameters = new HashMap<>();
        afInAppEventParameters.put(AFInAppEventParameterName.REVENUE, revenue);
        afInAppEventParameters.put(AFInAppEventParameterName.CURRENCY, "USD");
        afInAppEventParameters.put(AFInAppEventParameterName.CONTENT_TYPE, "内购商品");
        afInAppEventParameters.putAll(getCommonParams());

        Map<String, Object> afInAppEventParametersObject = new HashMap<>();
        afInAppEventParametersObject.put(AFInAppEventParameterName.REVENUE, revenue);
        afInAppEventParametersObject.put(AFInAppEventParameterName.CURRENCY, "USD");
        afInAppEventParametersObject.put(AFInAppEventParameterName.CONTENT_TYPE, "内购商品");
        afInAppEventParametersObject.putAll(getCommonParams());

        try {
            String eventName = AFInAppEventType.PURCHASE;
            MobclickAgent.onEvent(ApiManager.getContext().getApplicationContext(), eventName, afInAppEventParameters);
            AppsFlyerLib.getInstance().trackEvent(ApiManager.getContext().getApplicationContext(), eventName, afInAppEventParametersObject);

            savePreviousEventId("buyProduct");
            LogUtils.i(TAG, "pay" + afInAppEventParameters.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.i(TAG, "eventName:af_purchase" + "  eventValues:" + afInAppEventParametersObject);
        logUm_plus_game_payEvent(revenue, "USD");
        fireBasePay(revenue, "USD");
    }

    /**
     * 支付成功以后调用。 接口
     *
     * @param af_content_id   商品ID或SKU
     * @param af_currency     ISO_4217格式的货币类型代码
     * @param af_content_type 商品类目
     * @param af_revenue      变现
     */
    public static void buyProduct(String af_content_id, String af_currency, String af_content_type, String af_revenue) {//商品ID或SKU
        // Adds the content id alongside revenue, currency and content type. Unlike the overloads
        // that use logPurchase, it sends Facebook a custom purchase event with string fields.
        // Firebase gets the same AppsFlyer-named fields under the AppsFlyer purchase event name.
        if (ApiManager.getContext() == null) {
            return;
        }
        Map<String, Object> afInAppEventParametersObject = new HashMap<>();
//"af_revenue":"[THE_USER_REVENUE]","af_currency":"[THE_CURRENCY_CODE] ex. USD, EUR","af_content_id":"[THE_PRODUCT_ID]",
        afInAppEventParametersObject.put(AFInAppEventParameterName.REVENUE, af_revenue);
        afInAppEventParametersObject.put(AFInAppEventParameterName.CURRENCY, af_currency);
        afInAppEventParametersObject.put(AFInAppEventParameterName.CONTENT_TYPE, af_content_type);
        afInAppEventParametersObject.put(AFInAppEventParameterName.CONTENT_ID, af_content_id);
        afInAppEventParametersObject.putAll(getCommonParams());
        Map<String, String> afInAppEventParameters = new HashMap<>();
        afInAppEventParameters.put(AFInAppEventParameterName.REVENUE, af_revenue);
        afInAppEventParameters.put(AFInAppEventParameterName.CURRENCY, af_currency);
        afInAppEventParameters.put(AFInAppEventParameterName.CONTENT_TYPE, af_content_type);
        afInAppEventParameters.put(AFInAppEventParameterName.CONTENT_ID, af_content_id);
        afInAppEventParameters.putAll(getCommonParams());
        try {
            String eventName = AFInAppEventType.PURCHASE;
            MobclickAgent.onEvent(ApiManager.getContext().getApplicationContext(), eventName, afInAppEventParameters);
            AppsFlyerLib.getInstance().trackEvent(ApiManager.getContext().getApplicationContext(), eventName, afInAppEventParametersObject);
            savePreviousEventId("buyProduct");
            LogUtils.i(TAG, "pay" + afInAppEventParameters.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both helpers receive the four strings unparsed, so no numeric conversion can fail on
        // this path.
        logUm_plus_game_buyEvent(af_content_id, af_currency, af_content_type, af_revenue);
        fireBaseBuy(af_content_id, af_currency, af_content_type, af_revenue);
    }

    /**
     * 支付成功以后调用。 接口
     * 测试支付不上报数据
     *
     * @param af_content_id   商品ID或SKU
     * @param af_currency     ISO_4217格式的货币类型代码
     * @param af_content_type 商品类目
     * @param af_revenue      变现
     */
    public static void buyProduct(String af_content_id, String af_currency, String af_content_type, String af_revenue,
                                  boolean valid) {//商品ID或SKU
        // Identical to the four-argument overload, except that valid set to true returns before
        // any report.
        if (ApiManager.getContext() == null) {
            return;
        }
        if (valid) {
            LogUtils.d("测试购买 不上报");
            return;
        }
        Map<String, Object> afInAppEventParametersObject = new HashMap<>();
//"af_revenue":"[THE_USER_REVENUE]","af_currency":"[THE_CURRENCY_CODE] ex. USD, EUR","af_content_id":"[THE_PRODUCT_ID]",
        afInAppEventParametersObject.put(AFInAppEventParameterName.REVENUE, af_revenue);
        afInAppEventParametersObject.put(AFInAppEventParameterName.CURRENCY, af_currency);
        afInAppEventParametersObject.put(AFInAppEventParameterName.CONTENT_TYPE, af_content_type);
        afInAppEventParametersObject.put(AFInAppEventParameterName.CONTENT_ID, af_content_id);
        afInAppEventParametersObject.putAll(getCommonParams());
        Map<String, String> afInAppEventParameters = new HashMap<>();
        afInAppEventParameters.put(AFInAppEventParameterName.REVENUE, af_revenue);
        afInAppEventParameters.put(AFInAppEventParameterName.CURRENCY, af_currency);
        afInAppEventParameters.put(AFInAppEventParameterName.CONTENT_TYPE, af_content_type);
        afInAppEventParameters.put(AFInAppEventParameterName.CONTENT_ID, af_content_id);
        afInAppEventParameters.putAll(getCommonParams());

        try {
            String eventName = AFInAppEventType.PURCHASE;
            MobclickAgent.onEvent(ApiManager.getContext().getApplicationContext(), eventName, afInAppEventParameters);
            AppsFlyerLib.getInstance().trackEvent(ApiManager.getContext().getApplicationContext(), eventName, afInAppEventParametersObject);

            savePreviousEventId("buyProduct");
            LogUtils.i(TAG, "pay" + afInAppEventParameters.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        logUm_plus_game_buyEvent(af_content_id, af_currency, af_content_type, af_revenue);
        fireBaseBuy(af_content_id, af_currency, af_content_type, af_revenue);
    }

    /**
     * 记录道具使用明细，即消耗触点触发时记录本事件；
     * 以虚拟币支付并使用。
     *
     * @param item     道具名称
     * @param amount   数量
     * @param price    支付货币金额
     */
    public static void use(String item, int amount, double price) {
        // Records an item being consumed. Umeng and AppsFlyer get "um_plus_game_use", Facebook
        // gets the same name with typed values, and Firebase gets a custom "SPEND_VIRTUAL_PROPS"
        // event.
        UMGameAgent.use(item, amount, price);
        if (ApiManager.getContext() == null) {
            return;
        }
        Map<String, String> eventValuesMap = new HashMap<>();
        eventValuesMap.put("game_item", item);
        eventValuesMap.put("game_amount", String.valueOf(amount));
        eventValuesMap.put("game_price", String.valueOf(price));
        eventValuesMap.putAll(getCommonParams());

        Map<String, Object> eventValuesObject = new HashMap<>();
        eventValuesObject.put("game_item", item);
        eventValuesObject.put("game_amount", String.valueOf(amount));
        eventValuesObject.put("game_price", String.valueOf(price));
        eventValuesObject.putAll(getCommonParams());

        try {
            String eventName = "um_plus_game_use";
            MobclickAgent.onEvent(ApiManager.getContext().getApplicationContext(), eventName, eventValuesMap);
            AppsFlyerLib.getInstance().trackEvent(ApiManager.getContext().getApplicationContext(), eventName, eventValuesObject);
            savePreviousEventId(eventName);
            LogUtils.i(TAG, "use" + eventValuesMap.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        logUm_plus_game_useEvent(item, amount, price);
        fireBaseUse(item, amount, price);
    }

    /**
     * 记录虚拟币增加明细，包括直接奖励（按钮奖励）和间接奖励（通关奖励）
     * 用户直接获得虚拟币触发时调用本事件。
     *
     * @param coin     增加虚拟币数量
     * @param source   虚拟币消耗渠道   1=其它增加方式，参数2不可取此值
     */
    public static void bonus(double coin, int source) {
        // Records virtual currency gained. "um_plus_game_bonus" goes to Umeng, AppsFlyer and
        // Facebook, and EARN_VIRTUAL_CURRENCY goes to Firebase with the source number as the
        // currency name.
        UMGameAgent.bonus(coin, source);
        if (ApiManager.getContext() == null) {
            return;
        }
        Map<String, String> eventValuesMap = new HashMap<>();
        eventValuesMap.put("game_source", String.valueOf(source));
        eventValuesMap.put("game_coin", String.valueOf(coin));
        eventValuesMap.putAll(getCommonParams());

        Map<String, Object> eventValuesObject = new HashMap<>();
        eventValuesObject.put("game_source", String.valueOf(source));
        eventValuesObject.put("game_coin", String.valueOf(coin));
        eventValuesObject.putAll(getCommonParams());

        try {
            String eventName = "um_plus_game_bonus";
            MobclickAgent.onEvent(ApiManager.getContext().getApplicationContext(), eventName, eventValuesMap);
            AppsFlyerLib.getInstance().trackEvent(ApiManager.getContext().getApplicationContext(), eventName, eventValuesObject);
            savePreviousEventId(eventName);
            LogUtils.i(TAG, "bonus" + eventValuesMap.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        logUm_plus_game_bonusEvent(coin, source);
        setFireBaseEarnVirtualMoney(coin, source);
    }

    /**
     * 记录道具增加明细，包括直接奖励（按钮奖励）和间接奖励（通关奖励）
     * 用户通过通关奖励或其他方式获得道具触发时调用本事件。
     *
     * @param item     道具名称
     * @param amount   数量
     * @param price    支付货币金额
     * @param source   虚拟币消耗渠道   1=其它增加方式，参数2不可取此值
     */
    public static void bonus(String item, int amount, double price, int source) {
        // Records an item gained. It sends the same "um_plus_game_bonus" event as the coin
        // overload, told apart only by the game_item, game_amount and game_price keys.
        UMGameAgent.bonus(item, amount, price, source);
        if (ApiManager.getContext() == null) {
            return;
        }
        Map<String, String> eventValuesMap = new HashMap<>();
        eventValuesMap.put("game_item", item);
        eventValuesMap.put("game_amount", String.valueOf(amount));
        eventValuesMap.put("game_price", String.valueOf(price));
        eventValuesMap.put("game_source", String.valueOf(source));
        eventValuesMap.putAll(getCommonParams());

        Map<String, Object> eventValuesObject = new HashMap<>();
        eventValuesObject.put("game_item", item);
        eventValuesObject.put("game_amount", String.valueOf(amount));
        eventValuesObject.put("game_price", String.valueOf(price));
        eventValuesObject.put("game_source", String.valueOf(source));
        eventValuesObject.putAll(getCommonParams());
        try {
            String eventName = "um_plus_game_bonus";
            MobclickAgent.onEvent(ApiManager.getContext().getApplicationContext(), eventName, eventValuesMap);
            AppsFlyerLib.getInstance().trackEvent(ApiManager.getContext().getApplicationContext(), eventName, eventValuesObject);
            savePreviousEventId(eventName);
            LogUtils.i(TAG, "bonus" + eventValuesMap.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        logUm_plus_game_bonusEvent(item, amount, price, source);
        setFireBaseEarnVirtualProduct(item, amount, price, source);
    }


    /**
     * 设置玩家等级
     *
     * @param level 等级
     */
    private static void setFireBasePlayerLevel(int level) {
        // Builds a LEVEL_UP event with the level as a string. The null check comes after the
        // Bundle is built, so nothing is sent when Firebase was not set up.
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.LEVEL, String.valueOf(level));
        params.putAll(getCommonBundle());
        if (mFirebaseAnalytics == null) {
            LogUtils.e(TAG, "mFirebaseAnalytics不能为空");
            return;
        }
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LEVEL_UP, params);
    }

    /**
     * 记录用户登录类型及用户id
     *
     * @param signMethod 登录类型
     * @param userId     用户id
     */
    private static void onFireBasePlayerSignIn(String signMethod, String userId) {
        // LOGIN event carrying the sign-in method, a custom "userId" key and the common Bundle
        // parameters.
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.METHOD, signMethod);
        params.putString("userId", userId);
        params.putAll(getCommonBundle());
        if (mFirebaseAnalytics == null) {
            LogUtils.e(TAG, "mFirebaseAnalytics不能为空");
            return;
        }
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, params);
    }

    /**
     * 当用户开始参与关卡时调用。
     *
     * @param level_name 关卡名称
     */
    private static void setFireBaseLevelStart(String level_name) {
        // Called from startLevel; LEVEL_NAME carries the level string unchanged.
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.LEVEL_NAME, level_name);
        params.putAll(getCommonBundle());
        if (mFirebaseAnalytics == null) {
            LogUtils.e(TAG, "mFirebaseAnalytics不能为空");
            return;
        }
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LEVEL_START, params);
    }

    /**
     * 当参与关卡结束时调用。
     *
     * @param level_name 关卡名称
     * @param isSuccess  是否通过
     */
    private static void setFireBaseLevelEnd(String level_name, int isSuccess) {
        // The success flag is stored as an int: finishLevel passes 1 and failLevel passes 0.
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.LEVEL_NAME, level_name);
        params.putInt(FirebaseAnalytics.Param.SUCCESS, isSuccess);
        params.putAll(getCommonBundle());
        if (mFirebaseAnalytics == null) {
            LogUtils.e(TAG, "mFirebaseAnalytics不能为空");
            return;
        }
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LEVEL_END, params);
    }

    /**
     * 获得虚拟币
     *
     * @param coin     奖励虚拟币数量
     * @param business 业务类型
     */
    private static void setFireBaseEarnVirtualMoney(double coin, int business) {
        // The int business code is stored under VIRTUAL_CURRENCY_NAME and coin under VALUE; bonus
        // passes its source as business.
        Bundle params = new Bundle();
        params.putInt(FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME, business);
        params.putDouble(FirebaseAnalytics.Param.VALUE, coin);
        params.putAll(getCommonBundle());
        if (mFirebaseAnalytics == null) {
            LogUtils.e(TAG, "mFirebaseAnalytics不能为空");
            return;
        }
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.EARN_VIRTUAL_CURRENCY, params);
    }

    /**
     * 通关游戏获得虚拟道具
     *
     * @param item     道具名称
     * @param amount   道具数量
     * @param price    道具价格
     * @param business 业务类型
     */
    private static void setFireBaseEarnVirtualProduct(String item, int amount, double price, int business) {
        // Sends the same Firebase event as the coin case, carrying item, quantity, price and the
        // source code under VIRTUAL_CURRENCY_NAME.
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, item);
        params.putInt(FirebaseAnalytics.Param.QUANTITY, amount);
        params.putDouble(FirebaseAnalytics.Param.PRICE, price);
        params.putInt(FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME, business);
        params.putAll(getCommonBundle());
        if (mFirebaseAnalytics == null) {
            LogUtils.e(TAG, "mFirebaseAnalytics不能为空");
            return;
        }
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.EARN_VIRTUAL_CURRENCY, params);
    }

    /**
     * 购买道具
     *
     * @param item     道具名称
     * @param amount   道具数量
     * @param price    道具价格
     */
    private static void fireBaseBuy(String item, int amount, double price) {
        // Used by buy; logs SPEND_VIRTUAL_CURRENCY with item name, quantity and price.
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, item);
        params.putInt(FirebaseAnalytics.Param.QUANTITY, amount);
        params.putDouble(FirebaseAnalytics.Param.PRICE, price);
        params.putAll(getCommonBundle());
        if (mFirebaseAnalytics == null) {
            LogUtils.e(TAG, "mFirebaseAnalytics不能为空");
            return;
        }
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SPEND_VIRTUAL_CURRENCY, params);
    }

    /**
     * 购买事件
     *
     * @param revenue     支付货币金额
     * @param af_currency 货币单位
     */
    private static void fireBasePay(String revenue, String af_currency) {
        // coupon is always an empty string. value is added only when revenue parses as a double:
        // "1.99" gives 1.99, while "abc" leaves value out and the purchase is still logged.
        Bundle params = new Bundle();
        params.putString("coupon", "");
        params.putString("currency", af_currency);
        try {
            params.putDouble("value", Double.valueOf(revenue));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        params.putAll(getCommonBundle());
        if (mFirebaseAnalytics == null) {
            LogUtils.e(TAG, "mFirebaseAnalytics不能为空");
            return;
        }
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, params);
    }

    /**
     * 购买道具
     *
     * @param af_content_id   商品SKU
     * @param af_currency     货币单位
     * @param af_content_type 商品类型
     * @param af_revenue      支付货币金额
     */
    private static void fireBaseBuy(String af_content_id, String af_currency,
                                    String af_content_type, String af_revenue) {

        // Checks Firebase before building the Bundle, unlike the other helpers. All four fields
        // are strings stored under AppsFlyer parameter names.
        if (mFirebaseAnalytics == null) {
            LogUtils.e(TAG, "mFirebaseAnalytics不能为空");
            return;
        }
        Bundle params = new Bundle();
        params.putString(AFInAppEventParameterName.REVENUE, af_revenue);
        params.putString(AFInAppEventParameterName.CURRENCY, af_currency);
        params.putString(AFInAppEventParameterName.CONTENT_TYPE, af_content_type);
        params.putString(AFInAppEventParameterName.CONTENT_ID, af_content_id);
        params.putAll(getCommonBundle());
        mFirebaseAnalytics.logEvent(AFInAppEventType.PURCHASE, params);
    }

    /**
     * 使用道具
     *
     * @param item     道具名称
     * @param amount   道具数量
     * @param price    道具价格
     */
    private static void fireBaseUse(String item, int amount, double price) {
        // Logged under the custom name "SPEND_VIRTUAL_PROPS" rather than a Firebase standard
        // event.
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, item);
        params.putInt(FirebaseAnalytics.Param.QUANTITY, amount);
        params.putDouble(FirebaseAnalytics.Param.PRICE, price);
        params.putAll(getCommonBundle());
        if (mFirebaseAnalytics == null) {
            LogUtils.e(TAG, "mFirebaseAnalytics不能为空");
            return;
        }
        mFirebaseAnalytics.logEvent("SPEND_VIRTUAL_PROPS", params);
    }


    /**
     * 上报Firebase自定义事件
     *
     * @param eventId     事件id
     * @param eventValues 事件对象
     */
    private static void fireBaseCustomEvent(String eventId, Map<String, String> eventValues) {
        // Every map entry becomes a String value. getCommonBundle is merged afterwards, so its
        // keys win over caller keys with the same names.
        Bundle params = new Bundle();
        for (String key : eventValues.keySet()) {
            params.putString(key, eventValues.get(key));
        }
        params.putAll(getCommonBundle());
        if (mFirebaseAnalytics == null) {
            LogUtils.e(TAG, "mFirebaseAnalytics不能为空");
            return;
        }
        mFirebaseAnalytics.logEvent(eventId, params);
    }

    /**
     * Logs the caller's Bundle as-is, then reuses that Bundle for the running-total events. VALUE
     * is read as a double (0.0 when absent) and added to the stored float. Example: stored 0.30
     * plus incoming 0.05 gives 0.35, which is logged as Total_Ads_Revenue.
     */
    public static void fireBaseCustomEvent(String eventId, Bundle params) {
        if (mFirebaseAnalytics == null) {
            LogUtils.e(TAG, "mFirebaseAnalytics不能为空");
            return;
        }
        mFirebaseAnalytics.logEvent(eventId, params);
        // 累计广告收益，超过阈值时额外上报并清零
        totalAdsRevenue = params.getDouble(
                FirebaseAnalytics.Param.VALUE) + SPUtils.getInstance().getFloat("Total_Ads_Revenue");
        // VALUE is overwritten in place, so the caller's Bundle ends up holding the accumulated
        // total. Because it is written before the threshold check, "Total_Ads_Revenue_001" carries
        // the same total.
        params.putDouble(FirebaseAnalytics.Param.VALUE, totalAdsRevenue);
        mFirebaseAnalytics.logEvent("Total_Ads_Revenue", params);

        // The comparison is strict, so a total exactly equal to Constants.adrevenue keeps
        // accumulating.
        if (totalAdsRevenue > Constants.adrevenue) {
            mFirebaseAnalytics.logEvent("Total_Ads_Revenue_001", params);
            // The reset happens after the extra event, so the threshold-crossing total is reported
            // before the stored value drops to 0.
            totalAdsRevenue = 0;
        }
        // Stored as a float, so the carried total keeps only about seven significant digits
        // between calls.
        SPUtils.getInstance().put("Total_Ads_Revenue", (float) totalAdsRevenue);
    }

    /**
     * Facebook counterpart of startLevel. Like the other logUm helpers, it returns silently when
     * no Facebook logger was created.
     */
    private static void logUm_plus_game_startlevelEvent(String level) {
        if (appEventsLogger == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putString("game_level", level);
        params.putAll(getCommonBundle());
        appEventsLogger.logEvent("um_plus_game_startlevel", params);
    }

    /**
     * Facebook counterpart of finishLevel, sending the level under game_level.
     */
    private static void logUm_plus_game_finishlevelEvent(String level) {
        if (appEventsLogger == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putString("game_level", level);
        params.putAll(getCommonBundle());
        appEventsLogger.logEvent("um_plus_game_finishlevel", params);
    }

    /**
     * Facebook counterpart of failLevel, with the same Bundle layout as the finish event.
     */
    private static void logUm_plus_game_faillevelEvent(String level) {
        if (appEventsLogger == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putString("game_level", level);
        params.putAll(getCommonBundle());
        appEventsLogger.logEvent("um_plus_game_faillevel", params);
    }

    /**
     * Facebook side of buy. Despite the item arguments, it uses the same event name as the pay
     * overloads.
     */
    private static void logUm_plus_game_payEvent(String item, int amount, double price) {
        if (appEventsLogger == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putString("game_item", item);
        params.putInt("game_amount", amount);
        params.putDouble("game_price", price);
        params.putAll(getCommonBundle());
        appEventsLogger.logEvent("um_plus_game_pay", params);
    }

    /**
     * Parameters come in the order cash, source, coin, and pay(double, double, int) calls it in
     * that order.
     */
    private static void logUm_plus_game_payEvent(double cash, int source, double coin) {
        if (appEventsLogger == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putDouble("game_cash", cash);
        params.putInt("game_source", source);
        params.putDouble("game_coin", coin);
        params.putAll(getCommonBundle());
        appEventsLogger.logEvent("um_plus_game_pay", params);
    }

    /**
     * Facebook购买事件
     *
     * @param payRevenue 支付货币金额
     * @param currency   货币单位
     */
    private static void logUm_plus_game_payEvent(String payRevenue, String currency) {
        // Reports through Facebook's logPurchase. A revenue string that is not a decimal, or a
        // currency that is not an ISO 4217 code, throws inside the try; the purchase is then
        // skipped and only the stack trace is printed.
        if (appEventsLogger == null) {
            return;
        }
        try {
            BigDecimal revenue = new BigDecimal(payRevenue);
            Bundle param = new Bundle();
            param.putAll(getCommonBundle());
            appEventsLogger.logPurchase(revenue, Currency.getInstance(currency), param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Facebook 购买事件
     *
     * @param af_content_id   商品SKU
     * @param af_currency     货币单位
     * @param af_content_type 商品类型
     * @param af_revenue      支付货币金额
     */
    private static void logUm_plus_game_buyEvent(String af_content_id, String af_currency,
                                                 String af_content_type, String af_revenue) {
        // Sends the purchase as a plain custom event with all four values as strings, not as a
        // Facebook purchase with a typed amount.
        if (appEventsLogger == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putString("af_revenue", af_revenue);
        params.putString("af_currency", af_currency);
        params.putString("af_content_type", af_content_type);
        params.putString("af_content_id", af_content_id);
        params.putAll(getCommonBundle());
        appEventsLogger.logEvent(AFInAppEventType.PURCHASE, params);
    }

    /**
     * Facebook使用道具
     *
     * @param item     道具名称
     * @param amount   道具数量
     * @param price    道具价格
     */
    public static void logUm_plus_game_useEvent(String item, int amount, double price) {
        // Public, unlike its siblings; use calls it after the Umeng and AppsFlyer reports.
        if (appEventsLogger == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putString("game_item", item);
        params.putInt("game_amount", amount);
        params.putDouble("game_price", price);
        params.putAll(getCommonBundle());
        appEventsLogger.logEvent("um_plus_game_use", params);
    }

    /**
     * 虚拟币奖励Facebook事件
     *
     * @param coin   虚拟币
     * @param source 渠道
     */
    private static void logUm_plus_game_bonusEvent(double coin, int source) {
        // Facebook side of bonus(double, int), with coin as a double and source as an int.
        if (appEventsLogger == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putDouble("game_coin", coin);
        params.putInt("game_source", source);
        params.putAll(getCommonBundle());
        appEventsLogger.logEvent("um_plus_game_bonus", params);
    }

    /**
     * 道具奖励Facebook事件
     *
     * @param item     道具名称
     * @param amount   道具数量
     * @param price    道具价格
     * @param source   渠道
     */
    private static void logUm_plus_game_bonusEvent(String item, int amount, double price, int source) {
        // Facebook side of the item bonus; it shares the event name with the coin version.
        if (appEventsLogger == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putString("game_item", item);
        params.putInt("game_amount", amount);
        params.putDouble("game_price", price);
        params.putInt("game_source", source);
        params.putAll(getCommonBundle());
        appEventsLogger.logEvent("um_plus_game_bonus", params);
    }

    /**
     * Facebook 上报自定义事件
     * @param eventId 事件 ID
     * @param eventValues 事件对象
     */
    private static void faceBookCustomEvent(String eventId, Map<String, String> eventValues) {
        // Same shape as fireBaseCustomEvent(Map), but the Bundle is built before the logger check;
        // with no logger, an error is logged and nothing is sent.
        Bundle params = new Bundle();
        for (String key : eventValues.keySet()) {
            params.putString(key, eventValues.get(key));
        }
        params.putAll(getCommonBundle());

        if (appEventsLogger == null) {
            LogUtils.e(TAG, "appEventsLogger不能为空");
            return;
        }
        appEventsLogger.logEvent(eventId, params);
    }

    /**
     * 记录当前上报的事件
     * @param eventId 事件 ID
     */
    private static void savePreviousEventId(String eventId) {
        //"previous_eventid" :"[ THIS_IS_THE_PREVIOUS_EVENT]
        SPUtils.getInstance().put("previous_eventid", eventId);
    }

    /**
     * Returns what savePreviousEventId last wrote. Each report reads the common parameters before
     * saving its own name, so this gives the event sent before the current one.
     */
    private static String getPreviousEventId() {
        return SPUtils.getInstance().getString("previous_eventid");
    }

    /**
     * 获取公共参数
     * @return 公共参数
     */
    private static Map<String, String> getCommonParams() {
        // Common parameters for the map-based sinks. They are read fresh on each call, so a
        // channel stored later by the conversion listener shows up in later events.
        Map<String, String> params = new HashMap<>();
        //"previous_eventid" :"[ THIS_IS_THE_PREVIOUS_EVENT]"
        params.put("previous_eventid", getPreviousEventId());
        //"channel" : "[THE_PUBLISHER_CHANNEL]"
        params.put("channel", SPUtils.getInstance().getString("CHANNEL"));
        params.put("platform", "Android");
        params.put("pottingMobSDKVersion", "2.4.2");
        //"clientuserid" : "[CLIENT_USER_ID]"
        String userId = ApiManager.mUserId;
        // clientuserid is ApiManager.mUserId, or the AppsFlyer UID when that is empty; this key
        // exists only here, not in getCommonBundle.
        params.put("clientuserid", TextUtils.isEmpty(userId) ? AppsFlyerLib.getInstance().getAppsFlyerUID(ApiManager.getContext()) : userId);
        //client version
        params.put("versionName", SPUtils.getInstance().getString("version_name", ""));
        params.put("versionCode", SPUtils.getInstance().getString("version_code", ""));
        LogUtils.d("PreviousEventID", getPreviousEventId());
        return params;
    }

    /**
     * 获取公共参数
     * @return 公共参数
     */
    private static Bundle getCommonBundle() {
        // Bundle form of getCommonParams for Firebase and Facebook. It has the same keys except
        // clientuserid.
        Bundle params = new Bundle();
        // "previous_eventid" :"[ THIS_IS_THE_PREVIOUS_EVENT]"
        params.putString("previous_eventid", getPreviousEventId());
        //"channel" : "[THE_PUBLISHER_CHANNEL]"
        params.putString("channel", SPUtils.getInstance().getString("CHANNEL"));
        params.putString("platform", "Android");
        params.putString("pottingMobSDKVersion", "2.4.2");
        //client version
        params.putString("versionName", SPUtils.getInstance().getString("version_name", ""));
        params.putString("versionCode", SPUtils.getInstance().getString("version_code", ""));
        return params;
    }

    /**
     * Set by initStatistics on every call. The Firebase helpers log an error and send nothing
     * while it is null.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Set only when initStatistics receives a non-empty Facebook id; otherwise it stays null and
     * Facebook reports are skipped.
     */
    private static AppEventsLogger appEventsLogger;

    /**
     * 获取设备ID
     *
     * @param context Context
     */
    public static String getUmengDeviceID(Context context) {
        // Never returns null: an empty or null UMID becomes "".
        String umid = UMConfigure.getUMIDString(context);
        return TextUtils.isEmpty(umid) ? "" : umid;
    }

    /**
     * Static and not persisted; it limits onConversionDataFail to one AppsFlyer report per
     * process.
     */
    private static boolean conversionErrorReported;
}
