/*
 * Drives the permission and photo helpers of BaseActivity and GameActivity against a launched
 * activity. Permission state is set on the shadow application, and started intents and their
 * results are played through the shadow activity. Every answer the helpers send to the callback is
 * recorded as "code result" in answers. MediaProvider serves the media store query for picked
 * images, and camera results are checked on disk. The album tests end by checking that
 * BaseActivity.activityResults is empty, so listeners registered for a pick do not outlive its
 * result.
 */
package com.quasalin.unitybase.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.quasalin.unitybase.GameActivity;
import com.quasalin.unitybase.callback.IAndroidCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class PermissionsAndPhotosTest {
    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;

    /**
     * Answers any query with one DATA column built from the last path segment, so .../media/42
     * gives /sdcard/DCIM/42.jpg. A last segment of "gone" gives an empty cursor instead. The other
     * operations do nothing.
     */
    public static class MediaProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            if (!"gone".equals(uri.getLastPathSegment())) {
                cursor.addRow(new Object[]{"/sdcard/DCIM/" + uri.getLastPathSegment() + ".jpg"});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private final List<String> answers = new ArrayList<>();
    private final IAndroidCallback callback = (code, result) -> answers.add(code + " " + result);
    private Activity activity;
    private ShadowApplication app;

    @Before
    public void setUp() {
        RecordingCenter.reset();
        // The assertions read requests and results from this launched activity, so the static
        // helpers called below act on it.
        activity = Robolectric.buildActivity(com.quasalin.facebooksdk.GameActivity.class).setup().get();
        app = shadowOf(activity.getApplication());
    }

    @After
    public void tearDown() {
        RecordingCenter.reset();
    }

    @Test
    public void permissionsAnswerFromWhatIsHeld() {
        String[] perms = {CAMERA, STORAGE};
        // With every permission already held, the request answers at once with code 1 and no
        // system request is made.
        app.grantPermissions(CAMERA, STORAGE);
        BaseActivity.requestPermissions(perms, callback);
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // With STORAGE denied, only the missing permission is requested, under request code
        // 201805.
        app.denyPermissions(STORAGE);
        BaseActivity.requestPermissions(perms, callback);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(List.of(STORAGE), List.of(request.requestedPermissions));
        assertEquals(201805, request.requestCode);

        // Three results in turn. Request code 1 adds no answer. Code 201805 with STORAGE refused
        // answers code 2 naming STORAGE. Code 201805 with STORAGE now held and both results 0
        // answers code 1.
        activity.onRequestPermissionsResult(1, perms, new int[]{0, 0});
        activity.onRequestPermissionsResult(201805, perms, new int[]{0, -1});
        app.grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(201805, perms, new int[]{0, 0});

        // The first code-1 answer, from the already-held path, carries a different text from the
        // one given after a granted request.
        assertEquals(List.of("1 默认授权", "2 授权拒绝:" + STORAGE, "1 已授权"), answers);
    }

    @Test
    public void albumAnswersThePickedImagesPath() {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        app.grantPermissions(STORAGE);

        // With STORAGE held, the album opens straight away as an ACTION_PICK on the external
        // images URI.
        GameActivity.openAbulm(callback);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        // A picked URI ending in 42 is resolved through the provider to its file path and answered
        // with code 1.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/42")));

        // an image the media store no longer lists answers as an error
        GameActivity.openAbulm(callback);
        pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/gone")));

        // The number after the error text matches the result code received: -1 is
        // Activity.RESULT_OK, and the cancel case below gives 0, which is RESULT_CANCELED.
        assertEquals(List.of("1 /sdcard/DCIM/42.jpg", "2 错误码:-1"), answers);
        assertTrue(BaseActivity.activityResults.isEmpty());
    }

    @Test
    public void albumReportsCancelAndMissingPermission() {
        app.grantPermissions(STORAGE);
        GameActivity.openAbulm(callback);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A cancelled pick answers code 2 with the result code and carries no data.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);

        // With STORAGE denied, the album first asks for the permission, and a refused request
        // answers code 2.
        app.denyPermissions(STORAGE);
        GameActivity.openAbulm(callback);
        activity.onRequestPermissionsResult(201805, new String[]{STORAGE}, new int[]{-1});

        assertEquals(List.of("2 错误码:0", "2 未授权"), answers);
        // The next started request is the permission request with code 201805, and none follows
        // it, so no pick was launched after the refusal.
        assertEquals(201805, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(BaseActivity.activityResults.isEmpty());
    }

    @Test
    public void cameraSavesThePhotoAsPng() {
        app.grantPermissions(CAMERA);
        GameActivity.openCamera(callback);
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());

        // A 4x3 bitmap in the "data" extra, the form in which an ACTION_IMAGE_CAPTURE result
        // carries a thumbnail.
        Bitmap photo = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        // Taken in seconds, like the number in the saved file name, so that name can be bracketed
        // between this read and the one after saving.
        long before = System.currentTimeMillis() / 1000;
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));

        assertEquals(1, answers.size());
        // Drops the leading "1 " to leave the path the answer reports.
        String path = answers.get(0).substring(2);
        File file = new File(path);
        assertEquals("1 " + path, answers.get(0));
        assertEquals(new File(activity.getExternalFilesDir(""), "IMG"), file.getParentFile());
        // The photo is saved as BackEnd_<seconds>.png in the IMG folder of the app's external
        // files directory. Stripping the non-digits leaves the seconds, which must fall between
        // the two clock reads.
        assertTrue(file.getName().matches("BackEnd_\\d+\\.png"));
        long time = Long.parseLong(file.getName().replaceAll("\\D", ""));
        assertTrue(time >= before && time <= System.currentTimeMillis() / 1000);
        assertTrue(file.isFile());
    }
}
