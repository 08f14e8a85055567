// Stand-in for Firebase Remote Config (not the vendor's code): serves the values given as defaults.
package com.google.firebase.remoteconfig;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import com.google.android.gms.tasks.Task;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final String TAG = "FirebaseRemoteConfig";

    private static FirebaseRemoteConfig instance;

    private final Map<String, Object> values = new HashMap<>();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> defaults) {
        Log.i(TAG, "setDefaultsAsync " + defaults);
        if (defaults != null) {
            values.putAll(defaults);
        }
        Task<Void> task = new Task<>();
        task.complete(null, true);
        return task;
    }

    public Task<Boolean> fetchAndActivate() {
        Log.i(TAG, "fetchAndActivate " + values);
        Task<Boolean> task = new Task<>();
        // Completes with true on the main thread without fetching anything, so the served values
        // stay the given defaults.
        new Handler(Looper.getMainLooper()).post(() -> task.complete(Boolean.TRUE, true));
        return task;
    }

    public String getString(String key) {
        Object value = values.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    public long getLong(String key) {
        Object value = values.get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value != null) {
            try {
                return Long.parseLong(String.valueOf(value).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }
}
