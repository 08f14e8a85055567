// Stand-in for Google Mobile Ads (not the vendor's code): initializes at once and reports READY.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import java.util.HashMap;
import java.util.Map;

public class MobileAds {
    private static final String TAG = "MobileAds";

    private static InitializationStatus status;

    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        Log.i(TAG, "initialize");
        // This reports one adapter, always READY with zero latency, without contacting any ad
        // server.
        Map<String, AdapterStatus> map = new HashMap<>();
        map.put("com.google.android.gms.ads.MobileAds",
                new AdapterStatus(AdapterStatus.State.READY, "", 0));
        status = new InitializationStatus(map);
        final InitializationStatus result = status;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onInitializationComplete(result);
            }
        });
    }

    public static InitializationStatus getInitializationStatus() {
        return status;
    }
}
