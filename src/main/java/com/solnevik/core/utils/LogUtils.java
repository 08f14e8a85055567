/*
 * Thin wrappers over android.util.Log and the base layer's Util logger. The tagged methods check
 * Util.enableLog before each write, so one flag silences them together.
 */
package com.solnevik.core.utils;

import android.util.Log;

import com.quasalin.unitybase.util.Util;

/**
 * The SDK's log; it shares the base layer's switch, Util.enableLog.
 */
public class LogUtils {

    /**
     * Writes the flag shared with the base layer, so it also switches that layer's logging.
     */
    public static void setLogEnable(boolean enable) {
        Util.enableLog = enable;
    }

    public static void d(String msg) {
        Util.logd(msg);
    }

    public static void e(String msg) {
        Util.loge(msg);
    }

    public static void d(String tag, String msg) {
        if (Util.enableLog) Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (Util.enableLog) Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (Util.enableLog) Log.i(tag, msg);
    }
}
