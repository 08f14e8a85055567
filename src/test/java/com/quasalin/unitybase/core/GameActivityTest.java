/*
 * Robolectric tests for the launcher GameActivity: what it sets up on create, how two string
 * settings change the window and the permission request, and how lifecycle events and activity
 * results reach ICenter and BaseActivity's result listeners. SettingsGameActivity swaps in
 * GameSettings resources built from a static map, which tearDown replaces. RecordingCenter's
 * static record is reset before and after each test, so calls from one test do not show up in
 * another.
 */
package com.quasalin.unitybase.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.WindowManager;

import com.appsflyer.AppsFlyerLib;
import com.quasalin.GameSettings;
import com.quasalin.facebooksdk.GameActivity;
import com.quasalin.unitybase.Contract;
import com.umeng.commonsdk.UMConfigure;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /**
     * Activity whose resources answer the settings put in the static map before the activity is
     * built.
     */
    public static class SettingsGameActivity extends GameActivity {
        static Map<String, String> settings = new HashMap<>();
        private Resources resources;

        @Override
        public Resources getResources() {
            // Built on first use and then reused, so the setting names are fixed at that point.
            if (resources == null) {
                resources = new GameSettings(super.getResources(), settings);
            }
            return resources;
        }
    }

    @Before
    public void setUp() {
        RecordingCenter.reset();
    }

    @After
    public void tearDown() {
        RecordingCenter.reset();
        SettingsGameActivity.settings = new HashMap<>();
    }

    private static boolean keepsScreenOn(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void launcherOpensTheGameScreen() {
        Activity activity = Robolectric.buildActivity(GameActivity.class).setup().get();

        // Creating the activity registers it as UnityPlayer.currentActivity.
        assertSame(activity, UnityPlayer.currentActivity);
        // With no settings, the screen is not kept on and no permission is requested.
        assertFalse(keepsScreenOn(activity));
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // The AppsFlyer and Umeng ids the activity returns match what those SDKs give for the same
        // activity.
        assertEquals(AppsFlyerLib.getInstance().getAppsFlyerUID(activity), GameActivity.getAppsflyerId());
        assertArrayEquals(UMConfigure.getTestDeviceInfo(activity), GameActivity.getUmengDeviceId());

        assertEquals("1.0", Contract.SDK_VERSION);
        assertEquals(3, Contract.permissionsMap().size());
        // permissionsMap holds three entries and returns a new map on each call.
        assertNotSame(Contract.permissionsMap(), Contract.permissionsMap());
    }

    @Test
    public void settingsKeepTheScreenOnAndAskForDefaultPermissions() {
        // app_wake_lock "1" sets FLAG_KEEP_SCREEN_ON; default_permissions is a comma-separated
        // list, requested in the order given.
        SettingsGameActivity.settings.put("app_wake_lock", "1");
        SettingsGameActivity.settings.put("default_permissions",
                Manifest.permission.CAMERA + "," + Manifest.permission.READ_EXTERNAL_STORAGE);

        Activity activity = Robolectric.buildActivity(SettingsGameActivity.class).setup().get();

        assertTrue(keepsScreenOn(activity));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE},
                request.requestedPermissions);
        assertEquals(201805, request.requestCode);
    }

    @Test
    public void lifecycleAndResultsReachTheCentreAndListeners() {
        ICenter.instance = new RecordingCenter();
        List<String> heard = new ArrayList<>();
        // A null listener goes in first; the single line heard later shows it is passed over
        // without failing.
        BaseActivity.activityResults.add(null);
        BaseActivity.activityResults.add((requestCode, resultCode, data) -> heard.add(requestCode + " " + resultCode));

        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        // The new intent and the activity result arrive between setup and pause, so they appear in
        // that order in the record.
        controller.newIntent(new Intent("game.NEW"));
        shadowOf(controller.get()).callOnActivityResult(7, Activity.RESULT_OK, null);
        controller.pause().stop().destroy();

        // RESULT_OK is -1, so the listener records "7 -1".
        assertEquals(List.of("7 -1"), heard);
        // onStart and onStop are missing from the expected list, so those events do not reach the
        // centre.
        assertEquals(List.of("onCreate GameActivity", "onResume", "onNewIntent game.NEW",
                "onActivityResult 7 -1", "onPause", "onDestroy"), RecordingCenter.calls);
    }
}
