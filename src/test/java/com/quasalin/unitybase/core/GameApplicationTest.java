/*
 * Checks, under Robolectric, what GameApplication does at start-up for a given set of settings.
 * Each test builds a SettingsApp whose resources answer from a supplied map. It attaches the app
 * to the test application's base context and calls onCreate. It then inspects log lines, the
 * static ICenter.instance, RecordingCenter.calls, Util.enableLog and GameApplication.mOAID. These
 * statics are shared by every test, so setUp and tearDown reset them around each one. The OAID is
 * stored only once the main looper is idled, which lets a test tell the immediate part of start-up
 * from the queued part.
 */
package com.quasalin.unitybase.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;
import android.os.Process;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.quasalin.GameSettings;
import com.quasalin.unitybase.GameApplication;
import com.quasalin.unitybase.util.Util;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameApplicationTest {

    /**
     * Feeds settings to the application without resource files: getResources wraps the real
     * resources in a GameSettings built from the map.
     */
    public static class SettingsApp extends GameApplication {
        private final Map<String, String> settings;
        private Resources resources;

        SettingsApp(Map<String, String> settings) {
            this.settings = settings;
        }

        /**
         * attachBaseContext has to run before onCreate, because super.getResources() on a
         * ContextWrapper goes to the base context and has nothing to use until one is attached.
         */
        void attach() {
            attachBaseContext(RuntimeEnvironment.getApplication().getBaseContext());
        }

        @Override
        public Resources getResources() {
            // Built once and cached, so every later lookup goes through the same GameSettings
            // instance and the same map.
            if (resources == null) {
                resources = new GameSettings(super.getResources(), settings);
            }
            return resources;
        }
    }

    @Before
    public void setUp() {
        // Clears statics that outlive a test, so a centre or OAID left by an earlier test cannot
        // satisfy this test's assertions. It also drops log lines from earlier start-ups.
        RecordingCenter.reset();
        GameApplication.mOAID = null;
        ShadowLog.clear();
    }

    @After
    public void tearDown() {
        RecordingCenter.reset();
        GameApplication.mOAID = null;
        // Turns logging back on, because the first test switches it off through the ccgame_log
        // setting.
        Util.enableLog = true;
    }

    /**
     * Follows the platform's order: attach the base context first, then onCreate.
     */
    private static SettingsApp start(Map<String, String> settings) {
        SettingsApp app = new SettingsApp(settings);
        app.attach();
        app.onCreate();
        return app;
    }

    /**
     * Asks MdidSdkHelper for an OAID directly and idles the main looper so the callback runs. It
     * returns what the supplier reports, so the test compares against the same source instead of a
     * fixed value.
     */
    private static String standInOaid() {
        String[] oaid = new String[1];
        MdidSdkHelper.InitSdk(RuntimeEnvironment.getApplication(), false, (s, supplier) -> oaid[0] = supplier.getOAID());
        shadowOf(Looper.getMainLooper()).idle();
        return oaid[0];
    }

    private static boolean logged(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(msg));
    }

    @Test
    public void appStartSetsUpTheGameFromItsSettings() {
        // Sets every key the start-up path reads: the centre class, the DoraemonKit pid, the OAID
        // switch, the multidex switch and the log switch.
        Map<String, String> settings = new HashMap<>();
        settings.put("ccgame_iCenter", RecordingCenter.class.getName());
        settings.put("dorkit_pid", "pid-7");
        settings.put("ch_oaid", "1");
        settings.put("app_multidex", "1");
        settings.put("ccgame_log", "off");

        SettingsApp app = start(settings);

        // Multidex, DoraemonKit, the centre and the log switch are all handled inside onCreate.
        // The centre has already had its onCreate forwarded.
        assertTrue(logged("MultiDex", "VM has multidex support"));
        assertTrue(logged("DoraemonKit", "install pid-7"));
        assertTrue(ICenter.instance instanceof RecordingCenter);
        assertEquals(List.of("app onCreate"), RecordingCenter.calls);
        assertFalse(Util.enableLog);
        // Right after onCreate the OAID is still null. It is set only when the queued main-looper
        // work runs on the next line.
        assertNull(GameApplication.mOAID);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(standInOaid(), GameApplication.mOAID);

        // onTerminate is forwarded to the centre after the earlier onCreate, giving two entries in
        // call order.
        app.onTerminate();
        assertEquals(List.of("app onCreate", "app onTerminate"), RecordingCenter.calls);
    }

    @Test
    public void withoutSettingsOnlyTheBasicsRun() {
        // With an empty map none of the optional steps run. Logging stays on, there are no
        // multidex, DoraemonKit or MdidSdk lines, and there is no OAID even after idling and no
        // centre.
        SettingsApp app = start(Collections.emptyMap());
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(Util.enableLog);
        assertFalse(logged("MultiDex", "VM has multidex support"));
        assertTrue(ShadowLog.getLogsForTag("DoraemonKit").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("MdidSdk").isEmpty());
        assertNull(GameApplication.mOAID);
        assertNull(ICenter.instance);
        app.onTerminate();
    }

    @Test
    public void aSubProcessSkipsTheSetup() {
        Application real = RuntimeEnvironment.getApplication();
        // Makes the current pid report a process named after the package plus ":remote", so the
        // app sees itself as running in a secondary process.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                real.getPackageName() + ":remote", Process.myPid(), null);
        shadowOf((ActivityManager) real.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(List.of(info));

        Map<String, String> settings = new HashMap<>();
        settings.put("ccgame_iCenter", RecordingCenter.class.getName());
        settings.put("dorkit_pid", "pid-7");
        // Even with a centre and a DoraemonKit pid configured, neither is set up in that process.
        start(settings);

        assertTrue(ShadowLog.getLogsForTag("DoraemonKit").isEmpty());
        assertNull(ICenter.instance);
    }

    @Test
    public void initAppCreatesTheCentreOnlyOnce() {
        Map<String, String> settings = Map.of("ccgame_iCenter", RecordingCenter.class.getName());
        start(settings);
        ICenter centre = ICenter.instance;

        // A second initApp with a different app instance keeps the first centre and does not call
        // its onCreate again.
        ICenter.initApp(new SettingsApp(settings));
        assertSame(centre, ICenter.instance);
        assertEquals(List.of("app onCreate"), RecordingCenter.calls);

        // Once the instance is cleared, initApp tries again. A class name that cannot be loaded
        // leaves instance null and logs the name under the ccgameStudio tag.
        RecordingCenter.reset();
        start(Map.of("ccgame_iCenter", "com.example.NoSuchCentre"));
        assertNull(ICenter.instance);
        assertTrue(logged("ccgameStudio", "com.example.NoSuchCentre"));
    }
}
