/*
 * Sets up a fresh game before each test as the base class for the ad and SDK tests. It resets the
 * ad manager's static singleton and video timestamp by reflection and applies a 120 repeat time
 * and empty remote ad ids. It then starts a BackendServer, points ApiManager at it and launches
 * the facebooksdk GameActivity. The log is cleared last, so only lines caused by the test remain.
 * Helpers read log lines by tag, run the main looper, and poll until backend reports arrive.
 */
package com.solnevik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.quasalin.facebooksdk.GameActivity;
import com.solnevik.advert.SolneVikAdManager;
import com.solnevik.api.ApiManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game as Unity does: the backend stand-in, ApiManager and the launcher activity, with a
 * fresh ad manager. Stand-ins and Unity are observed through their log lines.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected BackendServer backend;
    protected Application app;
    protected ActivityController<GameActivity> controller;
    protected Activity activity;

    @Before
    public void startGame() throws Exception {
        // The singleton is a private static field. Setting it to null makes getInstance build a
        // new manager, so no cached ads or other manager state carry over from an earlier test.
        Field instance = SolneVikAdManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // the clock starts anew each test: let the first "hasRewardedVideo" of a test reach Unity
        Field videoTime = SolneVikAdManager.class.getDeclaredField("hasVideoLocalTime");
        videoTime.setAccessible(true);
        videoTime.set(null, 0L);
        // 120 is the default for tests; a subclass can shorten it, for example to 10, before
        // starting the manager.
        SolneVikAdManager.setRepeatTime(120);
        // Empty remote mopubIds, so the ids passed to initUnityAdSdk apply unless a test sets its
        // own remote defaults.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.<String, Object>singletonMap("mopubIds", ""));
        backend = new BackendServer().start();
        app = RuntimeEnvironment.getApplication();
        // ApiManager is initialised against this test's backend before the activity is built. The
        // user id is blanked so none is left from an earlier test.
        ApiManager.init(app, backend.url());
        ApiManager.mUserId = "";
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
        // Cleared after the activity's own start-up, so tests see only the lines they cause.
        ShadowLog.clear();
    }

    @After
    public void stopBackend() {
        // Each test starts its own server, so each is stopped here.
        backend.stop();
    }

    protected static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Keeps only the message text, in the order the lines were logged.
            messages.add(item.msg);
        }
        return messages;
    }

    /** Messages that reached Unity, as "object.method message". */
    protected static List<String> unity() {
        return logs("Unity");
    }

    protected static boolean logged(String tag, String part) {
        for (String msg : logs(tag)) {
            if (msg.contains(part)) {
                return true;
            }
        }
        return false;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Runs the main looper until the condition holds, for answers that come from the backend. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Tries at most 500 times with 10 ms sleeps, about five seconds, and then returns without
        // failing. Callers check the condition again afterwards so a timeout becomes a real
        // assertion failure.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    protected boolean reported(String type) {
        // True if any report the backend has received has a "type" field equal to the given value.
        for (com.alibaba.fastjson.JSONObject report : backend.reports()) {
            if (type.equals(report.getString("type"))) {
                return true;
            }
        }
        return false;
    }
}
