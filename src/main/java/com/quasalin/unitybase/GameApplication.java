/*
 * Starts app-wide services in the main process only, skipping child processes whose running name
 * differs from the package name. It switches logging on or off and installs DoraemonKit based on
 * string resources. It then starts an asynchronous OAID lookup, loads AppConfig, initializes
 * ICenter, and forwards termination to ICenter. Earlier in startup, attachBaseContext installs
 * MultiDex when the app_multidex resource is non-empty.
 */
package com.quasalin.unitybase;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.didichuxing.doraemonkit.DoraemonKit;
import com.quasalin.unitybase.callback.IAndroidCallback;
import com.quasalin.unitybase.core.ICenter;
import com.quasalin.unitybase.util.AppConfig;
import com.quasalin.unitybase.util.Util;

import java.util.List;

public class GameApplication extends Application {
    public static String mOAID;

    @Override
    public void onCreate() {
        super.onCreate();
        // Named child processes return here, so their init is not repeated; an empty name, given
        // when the pid is not found, counts as the main process.
        String processName = getProcessName(this, android.os.Process.myPid());
        if (!TextUtils.isEmpty(processName) && !processName.equals(getPackageName())) {
            return;
        }
        Util.logd("app 初始化");
        //设置Log输出
        Util.enableLog = Util.getResourceStr(this, "ccgame_log").isEmpty();
        String dorkitPID = Util.getResourceStr(this, "dorkit_pid");
        if (!dorkitPID.isEmpty()) {
            DoraemonKit.install(this, dorkitPID);
        }
        // Only starts the lookup: mOAID stays null until its callback runs, and stays null for
        // good when ch_oaid is empty.
        initOAID();
        AppConfig.get(this);
        ICenter.initApp(this);
    }

    // 检查进程名，排除掉子进程的初始化

    public String getProcessName(Context context, int pid) {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = mActivityManager.getRunningAppProcesses();
        if (runningApps != null) {
            if (!runningApps.isEmpty()) {
                for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
                    if (procInfo.pid == pid) {
                        return procInfo.processName;
                    }
                }
            }
        }
        // Returned when the process list is null or empty, or has no entry for the pid.
        return "";
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        String app_multidex = Util.getResourceStr(this, "app_multidex");
        if (!app_multidex.isEmpty()) {
            MultiDex.install(this);
        }
    }

    private void initOAID() {
        String oaid = Util.getResourceStr(this, "ch_oaid");
        if (oaid.isEmpty()) {
            return;
        }
        Util.getOaid(this, new IAndroidCallback() {
            @Override
            public void onResult(int code, final String data) {
                // Stores data whatever the result code is.
                mOAID = data;
            }
        });
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Guarded because this process may have returned from onCreate before ICenter.initApp ran.
        if (ICenter.instance != null) {
            ICenter.instance.onTerminate();
        }
    }
}
