// Stand-in for the DoraemonKit SDK (not the vendor's code): records the install call.
package com.didichuxing.doraemonkit;

import android.app.Application;
import android.util.Log;

public class DoraemonKit {
    private static final String TAG = "DoraemonKit";

    public static void install(Application application, String productId) {
        Log.i(TAG, "install " + productId);
    }
}
