/*
 * Robolectric tests for the base layer's Util helpers and the same-named helpers in
 * com.quasalin.unitybase.Util and ICenter, checking each helper's result for a given input. setUp
 * clears FileProvider's static root cache, builds a fresh activity and empties the captured log
 * before each test; tearDown turns logging back on because centreHelpers switches it off. Most
 * checks run at once, while the Unity message, worker thread and OAID tests idle the main looper
 * to run posted work.
 */
package com.quasalin.unitybase;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.quasalin.unitybase.core.ICenter;
import com.quasalin.unitybase.core.RecordingCenter;
import com.quasalin.unitybase.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    private static final String MD5_ABC = "900150983cd24fb0d6963f7d28e17f72";
    private Application app;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps its roots in a static cache, while each test has a data dir of its own
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is private and static, so it is opened by reflection and read with get(null).
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Emptying the log here lets each test count only the lines it wrote itself.
        ShadowLog.clear();
    }

    @After
    public void tearDown() {
        // The flag is static, so leaving it off would silence logging in the tests that follow.
        Util.enableLog = true;
    }

    /**
     * Messages logged under the Unity tag, in order; the checks below expect the form
     * "object.method message".
     */
    private static List<String> unityLines() {
        return ShadowLog.getLogsForTag("Unity").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void settingsComeFromStringsThenMetaData() {
        // Before any metadata is installed the key is absent and reads as null.
        assertNull(Util.getMetaData(app, "channel"));
        Bundle meta = new Bundle();
        meta.putString("channel", "gp");
        meta.putString("app_name", "meta name");
        meta.putInt("level", 7);
        // Writes the bundle straight into the shadow package info, so later lookups through the
        // package manager see channel, app_name and level.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = meta;

        // app_name is found among the strings and wins over the meta value "meta name"; ccgame_log
        // reads as empty.
        assertEquals("BackEnd", Util.getResourceStr(app, "app_name"));
        assertEquals("", Util.getResourceStr(app, "ccgame_log"));
        assertEquals("BackEnd", Util.getInfoValue(app, "app_name"));
        // channel has no string, so getInfoValue falls back to the metadata value "gp".
        assertEquals("gp", Util.getInfoValue(app, "channel"));
        assertNull(Util.getMetaData(app, "missing"));
        assertEquals("未配置插屏广告", ICenter.getResourceStr(app, "no_interstitial"));
        assertEquals("BackEnd", com.quasalin.unitybase.Util.getResourceStr(app, "app_name"));
        assertEquals("", com.quasalin.unitybase.Util.getResourceStr(app, "ccgame_log"));
        // An int meta value comes back in string form, 7 as "7".
        assertEquals("7", com.quasalin.unitybase.Util.getMetaData(app, "level"));
    }

    @Test
    public void signatureHashes() {
        byte[] abc = "abc".getBytes(StandardCharsets.US_ASCII);
        // Both MD5 helpers are expected to give the lowercase hex digest.
        assertEquals(MD5_ABC, Util.encryptionMD5(abc));
        assertEquals(MD5_ABC, com.quasalin.unitybase.Util.EncryptionMD5(abc));

        // Two signatures are installed, and the expected hash is the one for the first signature's
        // bytes, so only the first signature counts.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .signatures = new Signature[]{new Signature(abc), new Signature("0102")};
        assertEquals(MD5_ABC, Util.getMD5Sign(app));
        assertEquals(MD5_ABC, com.quasalin.unitybase.Util.GetSignMd5Str(app));
        // The expected key is Base64 text ending in a newline.
        assertEquals("qZk+NkcGgWq6PiVxeFDCbJzQ2J0=\n", Util.fbHashKey(app));
    }

    @Test
    public void packageVersionAndCountry() {
        // The test expects version name 2.4.2, version code 1 and country US from each pair of
        // helpers.
        assertEquals("2.4.2", Util.getVersionName(app));
        assertEquals(1, Util.getVersionCode(app));
        assertEquals("2.4.2", com.quasalin.unitybase.Util.GetApkVersion(app));
        assertEquals(1, com.quasalin.unitybase.Util.GetApkBuildNum(app));
        assertEquals("US", Util.getCountryCode(app));
        assertEquals("US", com.quasalin.unitybase.Util.GetCountry(app));
    }

    @Test
    public void installApkHandsTheFileOverThroughTheFileProvider() throws Exception {
        // Each app directory maps to its own FileProvider root, files, cache and external_files,
        // under the statistics authority.
        String base = "content://com.solnevik.statistics.fileprovider/";
        File[] dirs = {activity.getFilesDir(), activity.getCacheDir(), activity.getExternalFilesDir(null)};
        String[] names = {"files", "cache", "external_files"};
        for (int i = 0; i < dirs.length; i++) {
            File apk = new File(dirs[i], "game.apk");
            assertTrue(apk.createNewFile());
            // installAPK returns true and starts an ACTION_VIEW intent with a content URI, the APK
            // MIME type and read permission granted.
            assertTrue(Util.installAPK(activity, apk.getPath()));
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(Uri.parse(base + names[i] + "/game.apk"), intent.getData());
            assertEquals("application/vnd.android.package-archive", intent.getType());
            assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        }

        // A missing file makes installAPK return false and start nothing.
        assertFalse(Util.installAPK(activity, new File(activity.getFilesDir(), "none.apk").getPath()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shareOffersTextOrImage() throws Exception {
        // An empty image path gives a text/plain share wrapped in a chooser.
        Util.share(activity, "Share", "Level 3", "I won", "");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent text = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, text.getAction());
        assertEquals("text/plain", text.getType());
        assertEquals("Level 3", text.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("I won", text.getStringExtra(Intent.EXTRA_TEXT));

        File shot = new File(activity.getFilesDir(), "shot.png");
        Files.write(shot.toPath(), new byte[]{7, 8});
        Util.share(activity, "Share", "Level 3", "I won", shot.getPath());
        Intent image = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", image.getType());
        Uri stream = image.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://" + activity.getPackageName() + ".fileprovider/files/shot.png", stream.toString());
        assertTrue((image.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(shot.exists());
        // Reading through the content resolver shows that the URI leads to the bytes that were
        // written.
        try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(new byte[]{7, 8}, in.readAllBytes());
        }
    }

    @Test
    public void filesAreWrittenAndRead() throws Exception {
        // Non-ASCII text survives the round trip; a missing file reads as empty.
        Util.writeFileDataPri(activity, "save.txt", "关卡 3");
        assertEquals("关卡 3", Util.readFileDataPri(activity, "save.txt"));
        assertEquals("", Util.readFileDataPri(activity, "none.txt"));

        File dir = activity.getFilesDir();
        // saveFileTo returns the full path of the file it wrote.
        String path = Util.saveFileTo(new byte[]{1, 2, 3}, dir.getPath(), "data.bin");
        assertEquals(new File(dir, "data.bin").getPath(), path);
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(path).toPath()));
        assertArrayEquals(new byte[]{1, 2, 3}, Util.readFileToByteArray(path));
        // the file is closed again once read
        for (File fd : new File("/proc/self/fd").listFiles()) {
            // Each open descriptor of the process is resolved to its target, and none may be
            // data.bin.
            assertFalse(fd.getCanonicalPath().equals(new File(path).getCanonicalPath()));
        }
        // Null data or a missing directory both give an empty path rather than an exception.
        assertEquals("", Util.saveFileTo(null, dir.getPath(), "x.bin"));
        assertEquals("", Util.saveFileTo(new byte[]{1}, dir.getPath() + "/none", "x.bin"));

        File empty = new File(dir, "empty.bin");
        new FileOutputStream(empty).close();
        // An empty file and a missing file both read as null, not as an empty array.
        assertNull(Util.readFileToByteArray(empty.getPath()));
        assertNull(Util.readFileToByteArray(new File(dir, "none.bin").getPath()));
    }

    @Test
    public void textAndTimeHelpers() throws Exception {
        // strJoin writes each argument in its string form, 2.5 as "2.5", and an empty separator
        // just concatenates.
        assertEquals("a,1,2.5", Util.strJoin(",", "a", 1, 2.5));
        assertEquals("ab", Util.strJoin("", "a", "b"));
        assertEquals("x--y", ICenter.strJoin("--", "x", "y"));
        // containsOfStr is true when any one of the given words occurs in the text.
        assertTrue(Util.containsOfStr("hello world", "xyz", "wor"));
        assertFalse(Util.containsOfStr("hello", "xyz", "world"));

        HashMap<String, String> msg = new HashMap<>();
        msg.put("k", "v");
        // callMsg builds JSON with the code under Code and the map as an object under Msg.
        JSONObject json = new JSONObject(Util.callMsg(2, msg));
        assertEquals(2, json.getInt("Code"));
        assertEquals("v", json.getJSONObject("Msg").getString("k"));

        // getUnixTime counts seconds; one second of slack covers a tick between the two reads.
        long now = System.currentTimeMillis() / 1000;
        assertTrue(Math.abs(Util.getUnixTime() - now) <= 1);
    }

    @Test
    public void centreHelpers() throws Exception {
        // As tested, 18 gives "3", 17 and 8 give "2", 7 and 0 give "1", and -1 gives "-1".
        assertEquals("3", ICenter.getUserAdult(18));
        assertEquals("2", ICenter.getUserAdult(17));
        assertEquals("2", ICenter.getUserAdult(8));
        assertEquals("1", ICenter.getUserAdult(7));
        assertEquals("1", ICenter.getUserAdult(0));
        assertEquals("-1", ICenter.getUserAdult(-1));
        // Prices come out with two decimals: 6.5 becomes "6.50" and 0.3 becomes "0.30".
        assertEquals("6.50", ICenter.formatPrice(6.5f));
        assertEquals("0.30", ICenter.formatPrice(0.3f));

        ICenter centre = new RecordingCenter();
        // An empty user id gives an empty string instead of JSON.
        assertEquals("", centre.userToJson("", "Bob"));
        JSONObject user = new JSONObject(centre.userToJson("42", "Bob"));
        assertEquals("42", user.getString("userId"));
        assertEquals("Bob", user.getString("nickName"));

        ICenter.log("shown");
        // With logging off ICenter.log writes nothing, so only "shown" is found under
        // ccgameStudio.
        Util.enableLog = false;
        ICenter.log("hidden");
        assertEquals(1, ShadowLog.getLogsForTag("ccgameStudio").size());
        assertEquals("shown", ShadowLog.getLogsForTag("ccgameStudio").get(0).msg);
    }

    @Test
    public void messagesReachUnity() throws Exception {
        // Called on the main thread, the message reaches Unity at once.
        Util.UnitySendMsg("Bridge", "OnPay", "done");
        assertEquals(List.of("Bridge.OnPay done"), unityLines());

        // Called from another thread, JavaCallUnity logs nothing until the main looper runs, so
        // right after join there is still one line.
        Thread worker = new Thread(() -> com.quasalin.unitybase.Util.JavaCallUnity(activity, "Bridge", "OnLogin", 1, "ok"));
        worker.start();
        worker.join();
        assertEquals(1, unityLines().size());
        shadowOf(Looper.getMainLooper()).idle();
        String line = unityLines().get(1);
        assertTrue(line.startsWith("Bridge.OnLogin "));
        // The message text is a JSON object holding code and msg.
        JSONObject json = new JSONObject(line.substring("Bridge.OnLogin ".length()));
        assertEquals(1, json.getInt("code"));
        assertEquals("ok", json.getString("msg"));

        // An empty object name sends nothing to Unity and instead writes one line under the Sdk
        // tag.
        com.quasalin.unitybase.Util.JavaCallUnity(activity, "", "OnLogin", 1, "ok");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, unityLines().size());
        assertEquals(1, ShadowLog.getLogsForTag("Sdk").size());
    }

    @Test
    public void oaidArrivesFromTheStandIn() {
        String[] expected = new String[1];
        MdidSdkHelper.InitSdk(app, false, (supported, supplier) -> expected[0] = supplier.getOAID());
        List<String> answers = new ArrayList<>();
        Util.getOaid(app, (code, oaid) -> answers.add(code + " " + oaid));
        // getOaid answers only once the main looper runs.
        assertTrue(answers.isEmpty());

        shadowOf(Looper.getMainLooper()).idle();
        // The answer carries code 1 and the same OAID.
        assertEquals(List.of("1 " + expected[0]), answers);
    }
}
