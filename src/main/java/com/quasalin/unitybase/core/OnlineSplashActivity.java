/*
 * A full-screen splash that shows drawables named splash_image_0, splash_image_1 and so on in
 * order. Each image fades in, holds and fades out, and onSplashStop is called when the list runs
 * out. onCreate collects resource ids up to the first missing index and builds a frame holding a
 * RelativeLayout with a fit-centre ImageView. onResume starts at index 0, and each FadeListener
 * starts the next index when its animation ends. inAnimation stops a second chain from starting
 * during playback. Once splashFinish is set, every later start goes straight to onSplashStop.
 * Subclasses supply the background colour and the action taken when the splash ends.
 */
package com.quasalin.unitybase.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class OnlineSplashActivity extends Activity {

    private RelativeLayout layout;
    private ImageView imageView;
    private FrameLayout frameLayout;
    /**
     * True from the moment an image starts until its animation ends, so an onResume arriving
     * mid-splash returns early instead of running a second chain.
     */
    private boolean inAnimation = false;
    protected static Activity activity;
    /**
     * Drawable ids in display order, filled once in onCreate.
     */
    private List<Integer> resources = new ArrayList<>();

    public abstract void onSplashStop();

    public abstract int getBackgroundColor();

    /**
     * Per image: fade-in from 0 to 500 ms, full opacity until 1500 ms, then fade-out to 2000 ms.
     * AnimationSet(false) lets each part keep its own interpolator.
     */
    private Animation getAnimation() {
        AlphaAnimation actionFadein = new AlphaAnimation(0.0f, 1.0f);
        actionFadein.setInterpolator(new DecelerateInterpolator());
        actionFadein.setDuration(500);
        AlphaAnimation fadeout = new AlphaAnimation(1.0f, 0.0f);
        fadeout.setInterpolator(new AccelerateInterpolator());
        fadeout.setStartOffset(1500);
        fadeout.setDuration(500);
        AnimationSet action = new AnimationSet(false);
        action.addAnimation(actionFadein);
        action.addAnimation(fadeout);
        return action;
    }

    /**
     * Once set it is never cleared, so any later startAnimationFrom call, such as another
     * onResume, calls onSplashStop again.
     */
    private boolean splashFinish;

    /**
     * Inner class, so it reaches the outer fields directly.
     */
    class FadeListener implements Animation.AnimationListener {
        private int index;

        FadeListener(int index) {
            this.index = index;
        }

        public void onAnimationEnd(Animation animation) {
            // Hiding the layout between images lets only the frame's background colour show.
            layout.setVisibility(View.INVISIBLE);
            inAnimation = false;
            // After the last image, index + 1 equals resources.size(), which triggers the stop
            // branch.
            startAnimationFrom(index + 1);
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationStart(Animation animation) {
        }
    }

    /**
     * index 从 0 开始，递增调用；动画进行中时不会重复启动
     */
    void startAnimationFrom(int index) {
        // Example with three images: indices 0, 1 and 2 are shown, and the call with 3 sets
        // splashFinish and stops. With no images, the first onResume stops at once.
        if (resources.size() <= index || splashFinish) {
            splashFinish = true;
            // 无可用资源、结束
            onSplashStop();
            return;
        }
        if (inAnimation) {
            return;
        }
        inAnimation = true;
        int resId = resources.get(index);
        // A fresh bitmap is decoded for each image and replaces the previous one in the ImageView.
        Bitmap scaledBitmap = getScaledBitmap(this, resId);
        imageView.setImageBitmap(scaledBitmap);

        Animation anim = getAnimation();
        anim.setAnimationListener(new FadeListener(index));
        layout.startAnimation(anim);
        layout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity = this;
        int numPath = 0;
        // The post-increment starts the names at splash_image_0; the loop stops at the first gap,
        // so with _0, _1 and _3 present only two images are shown.
        while (true) {
            int resId = getResources().getIdentifier(
                    "splash_image_" + (numPath++), "drawable", getPackageName());
            // getIdentifier returns 0 when no drawable has that name.
            if (resId == 0) {
                break;
            }
            resources.add(resId);
        }

        frameLayout = new FrameLayout(this);
        frameLayout.setBackgroundColor(getBackgroundColor());

        layout = new RelativeLayout(this);
        layout.setBackgroundColor(getBackgroundColor());
        layout.setVisibility(View.INVISIBLE);

        RelativeLayout.LayoutParams cl = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);

        imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RelativeLayout.LayoutParams pl = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        layout.addView(imageView, pl);

        FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT);
        frameLayout.addView(layout, fp);
        setContentView(frameLayout, cl);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume tries to start from image 0, but it is blocked while an image is playing and
        // goes straight to onSplashStop once finished.
        startAnimationFrom(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static field lets go of this screen, so its views and bitmaps can be freed.
        if (activity == this) {
            activity = null;
        }
    }

    /**
     * 按比例缩放图片
     *
     * @param ctx   上下文
     * @param resId 图片资源id
     * @return 新的bitmap
     */
    public static Bitmap getScaledBitmap(Context ctx, int resId) {
        if (ctx == null) {
            return null;
        }
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        float screenWidth = dm.widthPixels;
        float screenHeight = dm.heightPixels;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The whole bitmap is decoded, and this call also fills opts.outWidth and opts.outHeight.
        Bitmap bitmap = BitmapFactory.decodeResource(ctx.getResources(), resId, opts);
        float bitmapWidth = opts.outWidth;
        float bitmapHeight = opts.outHeight;
        float ratio;
        // Keeps the bitmap's shorter fit side and gives the other side the screen's aspect ratio.
        // For a 1000x2000 bitmap on a 1080x1920 screen, 2.0 > 1.78, so ratio = 1000/1080 ≈ 0.926
        // and the target is 1000x1777. For a 1920x1080 bitmap on the same screen, ratio =
        // 1080/1920 = 0.5625 and the target is 607x1080.
        if (bitmapHeight / bitmapWidth > screenHeight / screenWidth) {
            ratio = bitmapWidth / screenWidth;
            screenHeight = ratio * screenHeight;
            screenWidth = bitmapWidth;
        } else {
            ratio = bitmapHeight / screenHeight;
            screenWidth = ratio * screenWidth;
            screenHeight = bitmapHeight;
        }
        // The (int) casts truncate, and filter=false scales without bilinear filtering.
        return Bitmap.createScaledBitmap(bitmap, (int) screenWidth, (int) screenHeight, false);
    }

}
