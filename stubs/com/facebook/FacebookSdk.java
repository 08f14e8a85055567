// Stand-in for the Facebook SDK (not the vendor's code): records setup calls.
package com.facebook;

import android.content.Context;
import android.util.Log;

public class FacebookSdk {
    private static final String TAG = "Facebook";

    public static void setApplicationId(String applicationId) {
        Log.i(TAG, "setApplicationId " + applicationId);
    }

    public static void sdkInitialize(Context context) {
        Log.i(TAG, "sdkInitialize " + context);
    }
}
