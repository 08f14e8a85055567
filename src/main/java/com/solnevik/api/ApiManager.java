/*
 * Sends JSON POST requests to the game's backend from one background thread. init stores the
 * application context and the base URL; dataReport and googleValidate build a body and pass it to
 * post. post adds the user id and package name, sends the body to the base URL plus a path, logs
 * the exchange and, when a callback is given, answers it on the main looper. Nothing goes out
 * before init, because post drops the request while the context is null, and mUserId is read anew
 * at each call.
 */
package com.solnevik.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.solnevik.callbcak.NetCallBack;
import com.solnevik.core.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Client of the game's backend. The game starts it with its context and the backend's address;
 * until then getContext() is null and nothing is sent.
 */
public class ApiManager {
    private static final String TAG = "ApiManager";
    /** 游戏登录后设置的用户id */
    public static String mUserId = "";
    /**
     * Set by init; while it is null, post drops every request and SPUtils has no preferences to
     * open.
     */
    private static Context mContext;
    private static String mBaseUrl;
    /**
     * A single worker thread, so requests go out one at a time, in the order they were posted.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void init(Context context, String baseUrl) {
        // Keeping the application context rather than the one passed in stops this static field
        // from holding an activity.
        mContext = context.getApplicationContext();
        mBaseUrl = baseUrl;
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * 数据上报，后台线程发送
     */
    public static void dataReport(String type, String id, String desc, JSONObject data) {
        JSONObject body = new JSONObject();
        body.put("type", type);
        body.put("id", id);
        body.put("desc", desc);
        body.put("data", data);
        // No callback is passed, so a report's result only shows up in the log line that post
        // writes.
        post("/report", body, null);
    }

    /**
     * Google Play 订单校验，结果在主线程回调
     */
    public static void googleValidate(String purchaseToken, String orderId, String productId, int type, String actId, NetCallBack callBack) {
        JSONObject body = new JSONObject();
        body.put("purchaseToken", purchaseToken);
        body.put("orderId", orderId);
        body.put("productId", productId);
        body.put("type", type);
        body.put("actId", actId);
        // The callback gets the raw response text on success, or an error text on failure.
        post("/google/validate", body, callBack);
    }

    private static void post(final String path, final JSONObject body, final NetCallBack callBack) {
        // Before init the request is logged and dropped, and a given callback is never called.
        if (mContext == null) {
            LogUtils.e(TAG, "ApiManager 未初始化: " + path);
            return;
        }
        // These keys are written into the caller's own body object, on the calling thread, before
        // the task is queued.
        body.put("userId", mUserId);
        body.put("packageName", mContext.getPackageName());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String result;
                boolean ok;
                try {
                    // The URL is plain concatenation: base B and path /report give B/report, so a
                    // base ending in a slash gives a double slash.
                    HttpURLConnection conn = (HttpURLConnection) new URL(mBaseUrl + path).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(body.toJSONString().getBytes("UTF-8"));
                    out.close();
                    int code = conn.getResponseCode();
                    // A status below 400 is read from the normal stream and anything else from the
                    // error stream; a null stream reads as an empty string.
                    result = read(code < 400 ? conn.getInputStream() : conn.getErrorStream());
                    // Only 200 counts as success, so even 201 goes to failed; a 500 with body x
                    // gives the text "HTTP 500 x".
                    ok = code == HttpURLConnection.HTTP_OK;
                    if (!ok) {
                        result = "HTTP " + code + " " + result;
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    ok = false;
                    result = e.toString();
                }
                LogUtils.d(TAG, path + " " + body.toJSONString() + " -> " + result);
                if (callBack == null) {
                    return;
                }
                final boolean success = ok;
                final String answer = result;
                // The result is handed to the main looper so the callback runs on the UI thread;
                // the log line above is written first, on the worker thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            callBack.success(answer);
                        } else {
                            callBack.failed(answer);
                        }
                    }
                });
            }
        });
    }

    /**
     * Reads the whole stream into memory, decodes it as UTF-8 and closes it.
     */
    private static String read(InputStream in) throws java.io.IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
