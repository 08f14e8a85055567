// Stand-in for Firebase (not the vendor's code): holds the single default app.
package com.google.firebase;

import android.content.Context;
import android.util.Log;
import java.util.ArrayList;
import java.util.List;

public class FirebaseApp {
    private static final String TAG = "FirebaseApp";

    private static FirebaseApp defaultApp;

    private FirebaseApp() {
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        Log.i(TAG, "initializeApp");
        if (defaultApp == null) {
            // Reads no options from resources and never returns null, unlike Firebase.
            defaultApp = new FirebaseApp();
        }
        return defaultApp;
    }

    public static synchronized List<FirebaseApp> getApps(Context context) {
        List<FirebaseApp> apps = new ArrayList<>();
        if (defaultApp != null) {
            apps.add(defaultApp);
        }
        return apps;
    }
}
