// Stand-in for the Facebook SDK (not the vendor's code): records app events and purchases.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {
    private static final String TAG = "Facebook";

    private AppEventsLogger() {
    }

    public static void activateApp(Application application) {
        Log.i(TAG, "activateApp " + application);
    }

    public static AppEventsLogger newLogger(Context context) {
        Log.i(TAG, "newLogger " + context);
        return new AppEventsLogger();
    }

    public void logEvent(String name, Bundle params) {
        Log.i(TAG, "logEvent " + name + " " + params);
    }

    /**
     * This only logs; the real logger sends purchases to its servers.
     */
    public void logPurchase(BigDecimal amount, Currency currency, Bundle params) {
        Log.i(TAG, "logPurchase " + amount + " " + currency + " " + params);
    }
}
