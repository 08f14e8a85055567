/*
 * Plays OnlineSplashActivity frame by frame to check its splash. The image is scaled to the
 * screen's shape. It fades in and out, with the alpha values read straight from the running
 * Animation. It survives a pause and resume without restarting, then calls onSplashStop once and
 * hides its layout. GameSplash counts stop calls and fixes the background colour. The
 * choreographer is paused during the test and released in tearDown.
 */
package com.quasalin.unitybase.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class OnlineSplashActivityTest {

    /**
     * stops counts onSplashStop calls, so the test can see exactly when the splash ends.
     */
    public static class GameSplash extends OnlineSplashActivity {
        int stops;

        @Override
        public void onSplashStop() {
            stops++;
        }

        @Override
        public int getBackgroundColor() {
            return Color.BLACK;
        }
    }

    @After
    public void tearDown() {
        // Un-pauses the choreographer so that later tests get automatic frames again.
        ShadowChoreographer.setPaused(false);
    }

    /** Advances the clock one display frame at a time, as a screen would. */
    private static void play(long millis) {
        // Each idleFor step moves the clock by one frame delay, so the loop stops at the first
        // frame at or past the target. With a 10 ms delay, play(25) runs three frames and ends 5
        // ms late.
        long end = SystemClock.uptimeMillis() + millis;
        while (SystemClock.uptimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
        }
    }

    /**
     * Samples the animation at an offset from its own start time rather than the current clock.
     * This lets alpha be checked anywhere in the fade, however far play has run.
     */
    private static float alphaAt(Animation animation, long millis) {
        Transformation t = new Transformation();
        animation.getTransformation(animation.getStartTime() + millis, t);
        return t.getAlpha();
    }

    @Test
    public void showsTheSplashImageFadingInAndOutThenStops() {
        // Frames run only as the test advances the clock, so the fade can be watched as it plays.
        ShadowChoreographer.setPaused(true);
        ActivityController<GameSplash> controller = Robolectric.buildActivity(GameSplash.class).setup();
        GameSplash splash = controller.get();
        // The content view holds one frame. The frame's first child is the animated layout, and
        // that layout's first child is the image.
        ViewGroup frame = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup layout = (ViewGroup) frame.getChildAt(0);

        play(1000);
        Animation fade = layout.getAnimation();
        assertEquals(View.VISIBLE, layout.getVisibility());
        Bitmap shown = ((BitmapDrawable) ((ImageView) layout.getChildAt(0)).getDrawable()).getBitmap();
        // the 96x96 image keeps its height on the 320x470 screen and takes the screen's shape
        assertEquals("65x96", shown.getWidth() + "x" + shown.getHeight());
        // Alpha 0.75 at 250 ms and at 1750 ms, and 1 at 1000 ms, show a fade up to full at the
        // midpoint and back down, symmetric around 1000 ms.
        assertEquals(0.75f, alphaAt(fade, 250), 0.01f);
        assertEquals(1f, alphaAt(fade, 1000), 0f);
        assertEquals(0.75f, alphaAt(fade, 1750), 0.01f);

        // Pausing and resuming must not replace the animation. The same Animation object is still
        // attached 900 ms later, and no stop has fired yet.
        controller.pause().resume();
        play(900);
        assertSame(fade, layout.getAnimation());
        assertEquals(0, splash.stops);

        // Another 200 ms, 2100 ms of play in all, passes the end of the fade. onSplashStop fires
        // once and the layout becomes invisible.
        play(200);
        assertEquals(1, splash.stops);
        assertEquals(View.INVISIBLE, layout.getVisibility());
    }
}
