/*
 * A Unity player activity that keeps itself in a static field and, on creation, asks for the
 * permissions named in the string resource default_permissions. It also forwards each lifecycle
 * event and activity result to ICenter.instance when one is set. requestPermissions asks only for
 * permissions not yet granted and keeps the caller's callback in one static slot. It reports 1 at
 * once when nothing is missing or the SDK is below 23. The grant handler reports 2 for the first
 * permission still denied, and 1 otherwise. Activity results go to the channel first, then to
 * every listener in activityResults.
 */
package com.quasalin.unitybase.core;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;
import com.quasalin.unitybase.callback.IActivityResult;
import com.quasalin.unitybase.callback.IAndroidCallback;
import com.quasalin.unitybase.util.Util;

import java.util.ArrayList;

public class BaseActivity extends UnityPlayerActivity {

    /**
     * Set in onCreate; requestPermissions dereferences it, so it must not be called before this
     * activity has been created.
     */
    protected static Activity activity;
    /**
     * Each listener gets every activity result whatever its request code, so it must check
     * requestCode itself; null entries are skipped.
     */
    protected static ArrayList<IActivityResult> activityResults = new ArrayList<IActivityResult>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Runs before ICenter.instance.onCreate, so channel setup starts while the system
        // permission dialog may still be open.
        defaultPermission();
        if (ICenter.instance != null) {
            ICenter.instance.onCreate(this, savedInstanceState);
        }
    }

    private static final int REQUEST_CODE_PERMISSION = 201805;

    /**
     * A single slot: a later request with a non-null callback replaces the earlier one, while a
     * null callback leaves the old one to be answered by the new request's result.
     */
    private static IAndroidCallback permissionCallback;

    private void defaultPermission() {
        // Comma-separated permission names, so "a,b" yields two entries; an empty string skips the
        // request entirely.
        String def_permissions = Util.getResourceStr(this, "default_permissions");
        if (def_permissions.isEmpty())
            return;
        String[] permissions = def_permissions.split(",");
        requestPermissions(permissions, new IAndroidCallback() {
            @Override
            public void onResult(int resultCode, String result) {
                Util.logd("默认权限:" + resultCode + result);
            }
        });
    }

    public static void requestPermissions(String[] permissions, IAndroidCallback callback) {
        if (Build.VERSION.SDK_INT >= 23) {
            ArrayList<String> permList = new ArrayList<String>();
            for (String perm : permissions) {
                if (activity.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                    permList.add(perm);
                }
            }
            // When every permission is already granted, the code falls through to the synchronous
            // onResult(1) below without showing a dialog.
            if (permList.size() > 0) {
                if (callback != null) {
                    permissionCallback = callback;
                }
                String[] perms = new String[permList.size()];
                permList.toArray(perms);
                activity.requestPermissions(perms, REQUEST_CODE_PERMISSION);
                return;
            }
        }
        if (callback != null) {
            callback.onResult(1, "默认授权");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes, and any result arriving below SDK 23, are ignored here.
        if (requestCode == REQUEST_CODE_PERMISSION && Build.VERSION.SDK_INT >= 23) {
            if (permissionCallback != null) {
                // 以 checkSelfPermission 的当前结果为准，不使用 grantResults
                if (permissions == null || permissions.length <= 0) {// 认为已授权
                    permissionCallback.onResult(1, "已授权");
                } else {
                    // Example: for [CAMERA, RECORD_AUDIO] with RECORD_AUDIO still denied, the
                    // callback gets one onResult(2) naming RECORD_AUDIO and no success call.
                    for (String perm : permissions) {
                        if (activity.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                            permissionCallback.onResult(2, "授权拒绝:" + perm);
                            return;
                        }
                    }
                    permissionCallback.onResult(1, "已授权");
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ICenter.instance != null) {
            ICenter.instance.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (ICenter.instance != null) {
            ICenter.instance.onPause();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (ICenter.instance != null) {
            ICenter.instance.onNewIntent(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ICenter.instance != null) {
            ICenter.instance.onDestroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (ICenter.instance != null) {
            ICenter.instance.onActivityResult(requestCode, resultCode, data);
        }
        // Runs after ICenter.instance, so channel handling sees each result first. A listener may
        // remove itself, so the loop runs over a copy.
        for (IActivityResult res : new ArrayList<IActivityResult>(activityResults)) {
            if (res != null) {
                res.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

}
