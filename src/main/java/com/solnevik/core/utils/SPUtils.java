/*
 * Lazily created singleton that reads and writes string and float values in a private
 * SharedPreferences file named by NAME. Every call opens the preferences through
 * ApiManager.getContext(), so ApiManager.init must run before any read or write.
 */
package com.solnevik.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.solnevik.api.ApiManager;

/**
 * The SDK's values, kept in the app's SharedPreferences (the context ApiManager was started with).
 */
public class SPUtils {
    private static final String NAME = "solnevik_sdk";
    private static SPUtils instance;

    public static synchronized SPUtils getInstance() {
        if (instance == null) {
            instance = new SPUtils();
        }
        return instance;
    }

    /**
     * Looked up on every call rather than cached, so a singleton made before ApiManager.init still
     * works once init has run.
     */
    private SharedPreferences sp() {
        return ApiManager.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        // apply writes to disk in the background, while later reads in this process already see
        // the new value.
        sp().edit().putString(key, value).apply();
    }

    public void put(String key, float value) {
        sp().edit().putFloat(key, value).apply();
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    /**
     * A missing key reads as 0, just as a missing string reads as the empty string.
     */
    public float getFloat(String key) {
        return sp().getFloat(key, 0f);
    }
}
