package com.quasalin.unitybase.util;

import android.content.Context;

/**
 * The app's one AppConfig, made on the first call from GameApplication.
 */
public class AppConfig {
    private static AppConfig instance;

    public static AppConfig get(Context context) {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }
}
