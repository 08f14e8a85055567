/*
 * Extends the Unity base activity and keeps the latest created instance in a static field, so the
 * static methods can reach an Activity for AppsFlyer and Umeng identifier lookups and for exiting.
 * onCreate must therefore run before any static call. restartApp relaunches the app's own launch
 * intent after a delay and then ends the current process.
 */
package com.quasalin.facebooksdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import com.appsflyer.AppsFlyerLib;
import com.umeng.commonsdk.UMConfigure;

public class GameActivity extends com.quasalin.unitybase.GameActivity {
    /**
     * Set only in onCreate, so the static methods need an instance to have been created first.
     */
    static Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
    }

    public static String getAppsflyerId()
    {
        return AppsFlyerLib.getInstance().getAppsFlyerUID(activity);
    }

    public static void ExitGame()
    {
        activity.finish();
        // After finish(), System.exit ends the process at once instead of waiting for the activity
        // to be destroyed.
        System.exit(0);
    }

    public static String[] getUmengDeviceId()
    {
        return UMConfigure.getTestDeviceInfo(activity);
    }

    public void restartApp()
    {
        PackageManager manager = getApplication().getPackageManager();
        // This is null when the package has no launcher entry, and in that case the method does
        // nothing.
        final Intent intent = manager.getLaunchIntentForPackage(getPackageName());
        if (intent != null) {
            final Activity act = this;
            Handler handler = new Handler();

            // 延迟500毫秒后重新启动，并结束当前进程
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // These two flags start the launch activity in a fresh task and clear the
                    // existing one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    act.startActivity(intent);
                    // Passing 0, 0 suppresses the transition animation.
                    act.overridePendingTransition(0, 0);

                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                    act.finish();
                }
            }, 500);
        }
    }


}
