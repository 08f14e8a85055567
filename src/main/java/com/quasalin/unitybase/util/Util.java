/*
 * Static helpers for an Android app that hosts a Unity player. They read config values, first from
 * string resources and then from manifest meta-data, and hash the package signature. They report
 * version, locale and memory, build install and share intents through the app's FileProvider, and
 * read and write files. They also vibrate, restart or exit the app, fetch the OAID through the
 * MdidSdk listener, and overlay debug buttons. Results go back to Unity as a JSON string passed to
 * UnitySendMessage by reflection. The only shared state is TAG and enableLog, which gate every
 * logd and loge call.
 */
package com.quasalin.unitybase.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.unity3d.player.UnityPlayer;
import com.quasalin.unitybase.callback.IAndroidCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.HashMap;

import org.json.JSONObject;

public class Util {

    /**
     * Shared tag for logd, loge and the direct Log calls further down; fbHashKey logs under its
     * own tag instead.
     */
    public static String TAG="ccgameStudio";
    public static boolean enableLog=true;//是否显示log
    /**
     * Writes only while enableLog is true, so setting it false silences every logd and loge call
     * at once.
     */
    public static void logd(String str){
        if(enableLog)Log.d(TAG,str);
    }
    public static void loge(String str){
        if(enableLog)Log.e(TAG,str);
    }


    /**
     * 判断一个字符串是否包含其中一个字符串
     *
     * @param src 需要被匹配的字符串
     * @param des 字符串可变参数
     * @return
     */
    public static boolean containsOfStr(String src, String... des) {
        // Returns on the first match; an empty des gives false, and a null src throws on the first
        // contains call.
        for (String str :
                des) {
            if (src.contains(str))
                return true;
        }

        return false;
    }

    /**
     * 获取 String.xml  配置文件为 string 或者 meta-data 的key键值信息
     *
     * @param context
     * @param key
     * @return
     */
    public static String getInfoValue(Context context, String key) {
        // String resources take priority; meta-data is consulted only when the resource lookup
        // yields null or "".
        String value = getResourceStr(context, key);

        if (TextUtils.isEmpty(value))
            value = getMetaData(context, key);

        return value;
    }

    /**
     * 获取 String.xml 配置文件为 string 的key键值信息
     *
     * @param context
     * @param key
     * @return
     */
    public static String getResourceStr(Context context, String key) {
        String value = "";
        try {
            // getIdentifier returns 0 for an unknown key, and getString(0) then throws
            // Resources.NotFoundException, which is caught so the method returns "".
            int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
            value = context.getString(id);
        } catch (Exception e) {
            loge("getResourceStr: 没有这个键值:" + key + "--" + e);
        }

        return value;
    }

    /**
     * 获取Manifest 配置文件的meta-data 的key键值信息
     *
     * @param context
     * @param key
     * @return
     */
    public static String getMetaData(Context context, String key) {

        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Missing meta-data (a null bundle) or a non-String value throws, and the catch turns
            // both into null, unlike getResourceStr, which returns "".
            return (String) applicationInfo.metaData.get(key);

        } catch (Exception e) {
            loge("getMetaData: 没有这个键值:" + key + "--" + e);
            return null;
        }
    }

    /**
     * Hashes only the first signing certificate; if the package lookup fails, the result stays "".
     */
    public static String getMD5Sign(Context context) {
        PackageInfo packageInfo;
        String s = "";
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signs = packageInfo.signatures;
            s = encryptionMD5(signs[0].toByteArray());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return s;
    }

    public static String encryptionMD5(byte[] bytes) {
        try {
            StringBuffer hexString = new StringBuffer();
            MessageDigest algorithm = MessageDigest.getInstance("MD5");
            algorithm.reset();
            algorithm.update(bytes);
            byte[] digestSign = algorithm.digest();
            for (int i = 0; i < digestSign.length; i++) {
                // Pads single-digit bytes so each byte gives exactly two lowercase hex characters:
                // 0x0A becomes "a", then "0a". The 16-byte MD5 digest therefore yields 32
                // characters.
                if (Integer.toHexString(0xFF & digestSign[i]).length() == 1) {
                    hexString.append("0");
                    hexString.append(Integer.toHexString(0xFF & digestSign[i]));
                } else {
                    hexString.append(Integer.toHexString(0xFF & digestSign[i]));
                }
            }
            return hexString.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to "0" when the app's own package cannot be found, and getVersionCode
            // falls back to 0.
            return "0";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getCountryCode(Context context) {
        // Country part of the current configuration locale, such as "CN"; it is "" when the locale
        // has no country.
        return context.getResources().getConfiguration().locale.getCountry();
    }


    public static boolean installAPK(Activity act, String apkPath) {

        File dest = new File(apkPath);
        if (!dest.exists())
            return false;

        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // provider authorities
            installIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri apkUri = FileProvider.getUriForFile(act, act.getPackageName() + ".fileprovider", dest);
            installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            installIntent.setDataAndType(Uri.fromFile(dest), "application/vnd.android.package-archive");
            // setFlags replaces all flags, so on the older path the intent carries only NEW_TASK
            // and on the newer path only the read grant.
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        act.startActivity(installIntent);
        return true;
    }

    public static void share(Activity activity, String title, String subject, String desc, String imagePath) {
        Intent share_intent = new Intent();
        share_intent.setAction(Intent.ACTION_SEND); // 设置分享行为
        // An empty or null path shares text only; a path that does not name an existing file adds
        // no stream and sets no type.
        boolean noPic = imagePath == null || imagePath.equals("");
        if (noPic)
            share_intent.setType("text/plain"); // 设置分享内容的类型
        else {
            File f = new File(imagePath);
            if (f.exists() && f.isFile()) {
                share_intent.setType("image/*");
                // The file is kept and handed over as a content URI of the app's FileProvider.
                Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", f);
                share_intent.putExtra(Intent.EXTRA_STREAM, uri);
                share_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }
        share_intent.putExtra(Intent.EXTRA_SUBJECT, subject);// 添加分享内容标题
        share_intent.putExtra(Intent.EXTRA_TEXT, desc);// 添加分享内容
        // 创建分享的Dialog
        share_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The chooser wraps the prepared intent and uses title as its heading; subject and desc
        // travel as extras in both the text and the image case.
        share_intent = Intent.createChooser(share_intent, title);
        activity.startActivity(share_intent);
    }

    public static void writeFileDataPri(Activity activity, String filename, String data) {
        try {
            FileOutputStream fout = activity.openFileOutput(filename, Context.MODE_PRIVATE);
            // getBytes uses the platform default charset, which is UTF-8 on Android, so
            // readFileDataPri decodes it back correctly.
            byte[] bytes = data.getBytes();
            fout.write(bytes);
            fout.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String readFileDataPri(Activity activity, String filename) {
        String res = "";
        try {
            FileInputStream fin = activity.openFileInput(filename);
            // The buffer is sized by available() and filled with a single read; any failure,
            // including a missing file, leaves the result as "".
            int length = fin.available();
            byte[] buffer = new byte[length];
            fin.read(buffer);
            res = new String(buffer, "UTF-8");
            fin.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public static byte[] readFileToByteArray(String fullFileName) {
        byte[] fileBytes = null;
        File file = new File(fullFileName);
        if (!file.exists()) {
            Log.e(TAG, "File doesn't exist!");
        } else {
            try (FileInputStream in = new FileInputStream(file)) {
                if (in.getChannel().size() == 0) {
                    Log.d(TAG, "The FileInputStream has no content!");
                    return null;
                }
                // A file of zero size returns null rather than an empty array, and a missing file
                // also returns null. The stream is closed on every way out.
                fileBytes = new byte[in.available()];
                in.read(fileBytes);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return fileBytes;
    }

    //保存byte[]数据到文件
    public static String saveFileTo(byte[] bytes, String folderPath, String fileName) {

        String savePath = "";
        if (bytes == null)
            return savePath;

        // The folder must already exist. If it does not, FileOutputStream throws
        // FileNotFoundException, an IOException, and the method returns "". An existing file of
        // the same name is overwritten.
        savePath = folderPath + File.separator + fileName;
        File imgFile = new File(savePath);

        try {
            OutputStream out = new FileOutputStream(imgFile);
            out.write(bytes);
            out.flush();
            out.close();
        } catch (IOException e) {
            savePath = "";
        }
        return savePath;
    }

    //保存 Bitmap 作为图片
    public static String saveImgTo(Bitmap iconBmp, String folderPath, String fileName) {

        String savePath = "";
        if(iconBmp==null)
            return savePath;

        savePath = folderPath + File.separator + fileName;
        File imgFile = new File(savePath);

        try {
            OutputStream out = new FileOutputStream(imgFile);
            // PNG is lossless, so the quality argument of 100 is ignored; a failed write returns
            // "" in the same way as saveFileTo.
            iconBmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            savePath = "";
        }
        return savePath;

    }

    //关闭程序
    public static void exitGame(Activity activity) {

        activity.finish();
        // Finishing first lets the activity close before System.exit ends the whole process, Unity
        // player included.
        System.exit(0);
    }

    /**
     * A null element is appended as "null". For example, strJoin(",", 1, "a") builds "1,a," and
     * trims it to "1,a".
     */
    public static String strJoin(String spliter, Object... objs) {
        StringBuffer sb = new StringBuffer();
        for (Object obj :
                objs) {
            sb.append(obj).append(spliter);
        }
        // Drops the trailing separator; an empty objs gives "", and an empty spliter returns the
        // joined text unchanged.
        return objs.length == 0 ? "" : sb.substring(0, sb.length() - spliter.length());
    }

    @SuppressLint("MissingPermission")
    public static void vibratorShort(Activity activity, long a) {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // The duration is in milliseconds, and the VIBRATE permission is required at runtime; the
        // annotation only silences lint.
        vibrator.vibrate(a);
    }

    @SuppressLint("MissingPermission")
    public static void vibratorLong(Activity activity, long[] a) {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // The pattern alternates off and on durations in milliseconds, starting with an initial
        // delay; -1 plays it once without repeating.
        vibrator.vibrate(a, -1);
    }

    public static float getMemory(Activity activity) {

        float i = -1;
        try {
            ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            int pid = android.os.Process.myPid();
            Debug.MemoryInfo[] memoryInfos = am.getProcessMemoryInfo(new int[]{pid});
            // getTotalPrivateDirty is in kilobytes, so dividing by 1024 gives megabytes, such as
            // 51200 KB giving 50.0. Any failure leaves -1.
            i = memoryInfos[0].getTotalPrivateDirty() / 1024.0f;
        } catch (Exception e) {
        }

        return i;
    }

    public static void restartApp(final Activity act) {
        Context ctx = act.getApplication();
        final Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(act.getPackageName());
        if (intent != null) {
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one, normally the UI thread. If no launch intent exists, nothing happens.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // CLEAR_TASK with NEW_TASK starts the launch activity in a fresh task. The
                    // process is then killed so the restart begins from a new process rather than
                    // the current state.
                    intent.addFlags(
                            Intent.FLAG_ACTIVITY_CLEAR_TASK
                                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                    act.startActivity(intent);
                    act.overridePendingTransition(0, 0);

                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                    act.finish();
                }
            }, 500);

        }
    }

    public static String fbHashKey(Context ctx) {
        String keyHash = "";
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(
                    ctx.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // SHA resolves to SHA-1. Base64.DEFAULT wraps lines and appends a trailing newline
                // to the result. The loop breaks after the first signature, so only that
                // certificate is hashed.
                keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.e("Unity", keyHash);
                break;
            }
        } catch (Exception e) {
        }
        return keyHash;
    }

    public static Activity unityActivity(){
        return UnityPlayer.currentActivity;
    }


    public static int getUnixTime(){
        // Seconds since the Unix epoch, truncated to int.
        return (int) (System.currentTimeMillis() / 1000);
    }


    public static void getOaid(final Context context, final IAndroidCallback callback) {

        try {
            // Every path reports code 1, with either the OAID or "" when the supplier is null or
            // unsupported or InitSdk throws. The isSupport flag itself is not read.
            MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean isSupport, IdSupplier supplier) {

                    if (supplier == null||!supplier.isSupported()) {
                        callback.onResult(1,"");
                        return;
                    }

                    String oaid = supplier.getOAID();
                    callback.onResult(1,oaid);

                }
            });


        } catch (Exception exception) {
            Util.loge("获取OAID异常:"+exception);
            callback.onResult(1,"");
        }
    }


//////////////////ui show
    public static void showBtnList(Activity act,int countBtn,View.OnClickListener listener){

        Button[] btns=new Button[countBtn];

        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;


        int btnWidth = (int) (screenWidth*0.5f);
        // Integer division happens before the 0.65 factor, so a 1920-pixel-high screen with 4
        // buttons gives 480 * 0.65 = 312 pixels. A countBtn of 0 throws ArithmeticException.
        int btnHeight = (int) (screenHeight/countBtn*0.65);

        // Sizes come from the system display metrics, so they reflect the whole screen rather than
        // the activity window.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(btnWidth, btnHeight);



        for (int i = 0; i < btns.length; i++) {
            btns[i] = new Button(act);
            // IDs start at 1000 so the shared listener can tell which button fired by reading
            // v.getId() - 1000.
            btns[i].setId(1000 + i);
            btns[i].setText("Btn-" + i);
            btns[i].setOnClickListener(listener);

            // Each button is pushed down by its own index times the button height, which stacks
            // them in the FrameLayout. FrameLayout copies these LinearLayout params into its own
            // type, so changing topMargin later does not move buttons already added.
            params.topMargin = btnHeight *i;
            rootView(act).addView(btns[i], params);
        }


    }

    public static FrameLayout rootView(Activity ctx){
        // The content FrameLayout holds the activity's content view, so views added here draw over
        // Unity's view.
        return ctx.getWindow().getDecorView().findViewById(android.R.id.content);
    }




    //fun_json
    public static String callMsg(int state, HashMap msg) {
        HashMap retJson = new HashMap();
        retJson.put("Code", state);
        retJson.put("Msg", msg);
        // JSONObject wraps the nested map as an object, so callMsg(0, {k=v}) gives
        // {"Code":0,"Msg":{"k":"v"}}; key order is not fixed.
        JSONObject json = new JSONObject(retJson);
        return json.toString();
    }

    //unity
    public static void UnitySendMsg(String cs_object,String cs_func,String msg){

        try {
            // Resolves UnityPlayer at runtime and invokes the static method with a null receiver.
            // The arguments are the GameObject name, the method name and a string message, and any
            // failure is only printed.
            final Class unityPlayer = Class.forName("com.unity3d.player.UnityPlayer");
            final Method sendMessage = unityPlayer.getMethod("UnitySendMessage", String.class,String.class,String.class);
            sendMessage.invoke(null,cs_object,cs_func,msg);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("WrongConstant")
    public static boolean isValidClient(Activity act , String[] clientPackageNames){
        PackageInfo pi = null;
        //遍历所有的客户端包名
        for(String packageName : clientPackageNames){
            try {
                //通过包名获取app信息
                pi = act.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                if(pi != null) break;
            }catch (Throwable e) {

            }
        }
        if(pi == null){
            //没有安装客户端
            Toast.makeText(act,"没有安装客户端",Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
