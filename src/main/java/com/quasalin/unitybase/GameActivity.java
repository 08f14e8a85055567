/*
 * Adds image capture to the shared base activity for outside callers. openAbulm and openCamera
 * each request a runtime permission, start a system picker or camera intent, and register a
 * listener in the inherited activityResults list. That listener filters results by its own request
 * code, reports 1 with a file path or 2 with a message to the caller's callback, and removes
 * itself once its result arrives. onCreate keeps the screen on when the app_wake_lock resource is
 * non-empty, and a native library is loaded when the class is first initialized.
 */
package com.quasalin.unitybase;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.WindowManager;

import com.quasalin.unitybase.callback.IActivityResult;
import com.quasalin.unitybase.callback.IAndroidCallback;
import com.quasalin.unitybase.core.BaseActivity;
import com.quasalin.unitybase.util.Util;

import java.io.File;

public class GameActivity extends BaseActivity {

    /**
     * Distinct request codes let each listener in the shared activityResults list pick out its own
     * result and ignore the rest.
     */
    private static final int REQUEST_CODE_ALBUM = 20180501;
    private static final int REQUEST_CODE_CAMERA = 20180502;

    static {
        // Loads the native library bfmod once, when the class is first initialized and before any
        // instance runs onCreate.
        System.loadLibrary("bfmod");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A non-empty app_wake_lock string resource keeps the screen on while this window is
        // visible; an empty one leaves the system default.
        String app_wake_lock = Util.getResourceStr(activity, "app_wake_lock");
        if (!app_wake_lock.isEmpty()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Asks for read access to external storage, then opens the system image picker. The callback
     * gets 1 with the picked file's path, 2 with an error message, or 2 with 未授权 straight away
     * when the permission result code is not 1.
     */
    public static void openAbulm(final IAndroidCallback callback) {
        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new IAndroidCallback() {
            @Override
            public void onResult(int code, String message) {
                if (code == 1) {
                    Intent photo = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    activity.startActivityForResult(photo, REQUEST_CODE_ALBUM);
                    // The listener stays in activityResults across unrelated results and removes
                    // itself only after the album result has been handled.
                    activityResults.add(new IActivityResult() {
                        @Override
                        public void onActivityResult(int requestCode, int resultCode, Intent data) {
                            // Results of other requests leave the pick pending.
                            if (REQUEST_CODE_ALBUM != requestCode) {
                                return;
                            }
                            if (resultCode == RESULT_OK && data != null) {
                                Uri imageUri = data.getData();
                                String[] filePathColumns = {MediaStore.Images.Media.DATA};
                                // Reads the file-system path of the picked image from the
                                // MediaStore DATA column of the returned content URI; a missing or
                                // empty cursor, or one without that column, reports code 2.
                                Cursor c = activity.getContentResolver().query(imageUri, filePathColumns, null, null, null);
                                int columnIndex = c != null && c.moveToFirst() ? c.getColumnIndex(filePathColumns[0]) : -1;
                                String imagePath = columnIndex >= 0 ? c.getString(columnIndex) : null;
                                if (c != null) {
                                    c.close();
                                }
                                if (imagePath != null) {
                                    callback.onResult(1, imagePath);
                                } else {
                                    // An OK result whose URI yields no path still reports code 2,
                                    // carrying the result code, here -1 for RESULT_OK.
                                    callback.onResult(2, "错误码:" + resultCode);
                                }
                            } else {
                                // A cancelled pick usually arrives as RESULT_CANCELED, so the
                                // message reads 错误码:0.
                                callback.onResult(2, "错误码:" + resultCode);
                            }
                            //移除Activity事件监听
                            activityResults.remove(this);
                        }
                    });
                } else {
                    callback.onResult(2, "未授权");
                }
            }
        });
    }

    /**
     * Asks for the camera permission, then starts the system capture activity. The returned bitmap
     * is saved as a PNG in an IMG folder under the app's external files directory, and its path is
     * reported with code 1. A refused permission reports 2 with 未授权.
     */
    public static void openCamera(final IAndroidCallback callback) {
        requestPermissions(new String[]{Manifest.permission.CAMERA}, new IAndroidCallback() {
            @Override
            public void onResult(int code, String message) {
                if (code == 1) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
                    activityResults.add(new IActivityResult() {
                        @Override
                        public void onActivityResult(int requestCode, int resultCode, Intent data) {
                            // Results of other requests leave the capture pending.
                            if (REQUEST_CODE_CAMERA != requestCode) {
                                return;
                            }
                            if (resultCode == RESULT_OK && data != null) {
                                Bundle extras = data.getExtras();
                                if (extras != null) {
                                    // Without EXTRA_OUTPUT on the capture intent, the camera
                                    // returns only a small thumbnail bitmap in the data extra.
                                    Bitmap bitmap = extras.getParcelable("data");
                                    // mkdir creates only the last IMG level and relies on the
                                    // app-specific external files directory for an empty type
                                    // already existing.
                                    String dir = activity.getExternalFilesDir("").getAbsolutePath() + "/IMG";
                                    File dirFile = new File(dir);
                                    if (!dirFile.exists()) {
                                        dirFile.mkdir();
                                    }
                                    // With app_name "Demo" and Util.getUnixTime() giving 1234, the
                                    // file is named Demo_1234.png.
                                    String fileName = Util.getResourceStr(activity, "app_name") + "_" + Util.getUnixTime() + ".png";
                                    String path = Util.saveImgTo(bitmap, dir, fileName);
                                    try {
                                        // Also copies the saved file into the system gallery; any
                                        // exception here is swallowed.
                                        MediaStore.Images.Media.insertImage(activity.getContentResolver(), path, fileName, null);
                                    } catch (Exception e) {
                                    }
                                    // The path is reported even when the gallery insert failed,
                                    // because the PNG already exists in the IMG folder.
                                    callback.onResult(1, path);
                                }
                            } else {
                                callback.onResult(2, "错误码:" + resultCode);
                            }
                            //移除Activity事件监听
                            activityResults.remove(this);
                        }
                    });
                } else {
                    callback.onResult(2, "未授权");
                }
            }
        });
    }


}
