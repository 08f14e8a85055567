// Stand-in for the Umeng SDK (not the vendor's code): records game analytics calls.
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

/**
 * Each method only writes its arguments to the log, and no level, purchase or reward data is
 * recorded or sent, unlike the Umeng SDK.
 */
public class UMGameAgent {
    private static final String TAG = "Umeng";

    public static void init(Context context) {
        Log.i(TAG, "init " + context);
    }

    public static void startLevel(String level) {
        Log.i(TAG, "startLevel " + level);
    }

    public static void finishLevel(String level) {
        Log.i(TAG, "finishLevel " + level);
    }

    public static void failLevel(String level) {
        Log.i(TAG, "failLevel " + level);
    }

    public static void buy(String item, int amount, double price) {
        Log.i(TAG, "buy " + item + " " + amount + " " + price);
    }

    public static void pay(double cash, double coin, int source) {
        Log.i(TAG, "pay " + cash + " " + coin + " " + source);
    }

    public static void pay(double cash, String item, int amount, double coin, int source) {
        Log.i(TAG, "pay " + cash + " " + item + " " + amount + " " + coin + " " + source);
    }

    public static void use(String item, int amount, double price) {
        Log.i(TAG, "use " + item + " " + amount + " " + price);
    }

    public static void bonus(double coin, int source) {
        Log.i(TAG, "bonus " + coin + " " + source);
    }

    public static void bonus(String item, int amount, double price, int source) {
        Log.i(TAG, "bonus " + item + " " + amount + " " + price + " " + source);
    }
}
