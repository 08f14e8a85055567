package com.quasalin.unitybase;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() {
        com.quasalin.facebooksdk.GameActivity a = Robolectric.buildActivity(com.quasalin.facebooksdk.GameActivity.class).setup().get();
        assertNotNull(com.quasalin.facebooksdk.GameActivity.getAppsflyerId());
    }
}
