/*
 * An ICenter subclass that tests name in the ccgame_iCenter setting, so start-up creates it. Each
 * lifecycle callback that reaches it appends a short label to the shared static calls list. The
 * channel operations never call their callback, and hasExitGame answers false. reset clears that
 * list along with the static centre, the static application and BaseActivity.activityResults. The
 * test classes call reset before and after each test because those statics outlive a single test.
 */
package com.quasalin.unitybase.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quasalin.unitybase.callback.IAndroidCallback;

import java.util.ArrayList;
import java.util.List;

/** Channel centre named in the ccgame_iCenter setting; records the lifecycle calls that reach it. */
public class RecordingCenter extends ICenter {
    /**
     * Static and shared by every instance, so a test reads it through the class without holding
     * the centre. It keeps labels in call order, for example "app onCreate" then "app
     * onTerminate".
     */
    public static final List<String> calls = new ArrayList<>();

    /** Forgets the channel centre, the app, the game screen and its listeners left by earlier tests. */
    public static void reset() {
        // Clears the list, not the instances, so a test that keeps a reference to an old list
        // still sees it emptied.
        calls.clear();
        ICenter.instance = null;
        ICenter.application = null;
        BaseActivity.activityResults.clear();
    }

    @Override
    public void onCreate() {
        // The base onCreate runs before recording, so whatever ICenter does at app start still
        // happens for this centre.
        super.onCreate();
        calls.add("app onCreate");
    }

    @Override
    public void onTerminate() {
        calls.add("app onTerminate");
    }

    @Override
    public void onCreate(Activity act, Bundle bundle) {
        // Records the activity's simple class name, which is enough to tell apart the screens a
        // test launches.
        calls.add("onCreate " + act.getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        calls.add("onResume");
    }

    @Override
    public void onPause() {
        calls.add("onPause");
    }

    @Override
    public void onNewIntent(Intent intent) {
        // A null action is recorded as "onNewIntent null" by string concatenation rather than
        // failing.
        calls.add("onNewIntent " + intent.getAction());
    }

    @Override
    public void onDestroy() {
        calls.add("onDestroy");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Records the request and result codes only; the result data is not kept.
        calls.add("onActivityResult " + requestCode + " " + resultCode);
    }

    @Override
    public void login(String chainId, IAndroidCallback callback) {
    }

    @Override
    public void logout(String chainId, IAndroidCallback callback) {
    }

    @Override
    public void purchase(String orderId, String amount, String productId, int productCount,
            String productName, String productDesc, IAndroidCallback callback) {
    }

    @Override
    public void openAd(String adId, IAndroidCallback callback) {
    }

    @Override
    public void verifyIdCard(IAndroidCallback callback) {
    }

    @Override
    public boolean hasExitGame() {
        return false;
    }

    @Override
    public void exitGame() {
    }
}
