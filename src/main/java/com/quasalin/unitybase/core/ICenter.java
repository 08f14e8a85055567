/*
 * An abstract base for a channel platform's game centre. initApp, called from the Application,
 * stores the app and creates the concrete subclass by reflection from the class name in string
 * resource ccgame_iCenter. It keeps that object in the static instance and calls its onCreate().
 * BaseActivity then forwards activity lifecycle events to that instance. Subclasses must supply
 * login, logout, purchase, ads, ID verification and exit handling; the lifecycle hooks only log by
 * default. The static helpers wrap Util and format prices, adult status and user JSON for callers.
 */
package com.quasalin.unitybase.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.quasalin.unitybase.callback.IAndroidCallback;
import com.quasalin.unitybase.util.Util;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class ICenter {

    /** SDK渠道游戏中心实例 */
    public static ICenter instance;
    /** 在{@link #initApp(Application)}中保存app的引用，供其他地方使用 */
    protected static Application application;
    /** 主Activity的引用，供其他地方使用 */
    protected static Activity activity;

    /**
     * SDK库中，使用(static) log方法API加入Log输出
     */
    public static void log(String log) {
        Util.logd(log);
    }

    /**
     * 连接字符串方法 <br/>
     * 作用：把不同的字符串以固定的符号连接起来
     */
    public static String strJoin(String strSplit, Object... str) {
        return Util.strJoin(strSplit, str);
    }

    /** 取资源文件values目录下的字符串 */
    public static String getResourceStr(Context context, String key) {
        return Util.getResourceStr(context, key);
    }

    /**
     * "##0.00" gives exactly two decimals and at least one integer digit without grouping: 5f
     * gives "5.00", 0.5f gives "0.50", and 1234.5f gives "1234.50". Rounding uses DecimalFormat's
     * default HALF_EVEN mode.
     */
    public static String formatPrice(float price) {
        DecimalFormat fnum = new DecimalFormat("##0.00");
        return fnum.format(price);
    }

    /**
     * These are public and not final, so they can be reassigned; getUserAdult reads whatever
     * values they hold at call time.
     */
    public static int USER_ADULT = 3;
    public static int USER_HALF_ADULT = 2;
    public static int USER_NOT_ADULT = 1;
    public static int USER_UNKOWN = -1;

    /**
     * Age 18 and up gives "3", 8 to 17 gives "2", 0 to 7 gives "1", and any negative age gives
     * "-1"; for example, age 12 returns "2".
     */
    public static String getUserAdult(int age) {
        int status;
        if (age >= 18) {
            status = USER_ADULT;
        } else if (age >= 8) {
            status = USER_HALF_ADULT;
        } else if (age >= 0) {
            status = USER_NOT_ADULT;
        } else {
            status = USER_UNKOWN;
        }
        return String.valueOf(status);
    }

    /** Call in Application.onCreate()，实例类名取自字符串资源 ccgame_iCenter */
    public static void initApp(Application app) {
        // Only the first call takes effect; later calls, even with another Application, return
        // here.
        if (application != null)
            return;
        application = app;
        // If no instance could be created, it stays null and every BaseActivity forwarding hook is
        // skipped.
        initInstance();
        if (instance != null)
            instance.onCreate();
    }

    /** 由 {@link #initApp(Application)} 调用，按资源中声明的类名创建实例 */
    private static void initInstance() {
        if (instance != null)
            return;
        // A fully qualified class name; the class needs a public no-arg constructor and must
        // extend ICenter.
        String className = getResourceStr(application, "ccgame_iCenter");
        // An empty class name leaves instance null without logging an error.
        if (className.isEmpty())
            return;
        try {
            // Any failure is caught and logged, and instance stays null: a missing class, no
            // accessible no-arg constructor, or a class that is not an ICenter (the cast throws).
            instance = (ICenter) Class.forName(className).newInstance();
        } catch (Exception e) {
            Util.loge("渠道平台游戏中心初始化错误--" + className);
        }
    }

    /**
     * An empty or null uid returns "" rather than JSON; otherwise the result holds keys userId and
     * nickName, and their order follows the HashMap, not insertion.
     */
    public String userToJson(String uid, String userName) {
        if (TextUtils.isEmpty(uid)) {
            return "";
        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("userId", uid);
            map.put("nickName", userName);

            return new JSONObject(map).toString();
        }
    }

    // 以下为必接入的方法

    /** 开放游戏中心的登录方法，该方法要实现渠道的登录功能，同时回调登录信息到传过来的callback接口 */
    public abstract void login(String chainId, IAndroidCallback callback);

    /** 开放游戏中心的注销方法，该方法要实现渠道的注销功能，同时回调注销信息到传过来的callback接口 */
    public abstract void logout(String chainId, IAndroidCallback callback);

    /**
     * 支付接口，Unity中会有相应的库支持
     */
    public abstract void purchase(String orderId, String amount, String productId, int productCount, String productName, String productDesc, IAndroidCallback callback);

    /** 广告接口，根据渠道不同积分显示也有不同，接入方注意渠道积分使用的名字 */
    public abstract void openAd(String adId, IAndroidCallback callback);

    /** 实名制验证 */
    public abstract void verifyIdCard(IAndroidCallback callback);

    /** 根据渠道要求是否有退出对话框 */
    public abstract boolean hasExitGame();

    /** 退出游戏方法，如果渠道退出支持对话框，则unity中要OnDestroy中调用退出游戏 */
    public abstract void exitGame();

    /** Call in {@link BaseActivity#onCreate(Bundle)} */
    public void onCreate(Activity act, Bundle bundle) {
        log("ICenter onCreate act");
    }

    /** Call in {@link BaseActivity#onNewIntent(Intent)} */
    public void onNewIntent(Intent intent) {
        log("ICenter onNewIntent");
    }

    /** Call in {@link BaseActivity#onResume()} */
    public void onResume() {
        log("ICenter onResume");
    }

    /** Call in {@link BaseActivity#onPause()} */
    public void onPause() {
        log("ICenter onPause");
    }

    /** Call in {@link BaseActivity#onDestroy()} */
    public void onDestroy() {
        log("ICenter onDestroy");
    }

    /** Call in {@link BaseActivity#onActivityResult(int, int, Intent)} */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        log("ICenter onActivityResult");
    }

    public void onAttachedToWindow() {
        log("ICenter onAttachedToWindow");
    }

    /** Called from {@link #initApp(Application)} */
    public void onCreate() {
        log("ICenter onCreate app");
    }

    public void onTerminate() {
        log("ICenter onTerminate app");
    }

}
