/*
 * Robolectric tests of the splash screen: which permissions it asks for at start, when its ad view
 * appears, how its countdown ends it with a result code, and how a close broadcast ends it. Every
 * test calls Device.boot first; the last two also call Device.grantPermissions before building the
 * activity, while the first test does not.
 */
package com.obnovel.funnyoptaisn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Before
    public void setUp() throws Exception {
        Device.boot();
    }

    @Test
    public void asksForThePermissions() {
        // setup() runs create, start and resume, so the request must already be made by then for
        // getLastRequestedPermission to return it.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // The lists are compared in order, so asking for the same three permissions in another
        // order fails.
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(splash).getLastRequestedPermission().requestedPermissions));
    }

    @Test
    public void showsSplashAndAdThenEndsOnCountdown() throws Exception {
        Device.grantPermissions();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertNotNull(splash.findViewById(R.id.splash_bottom));
        View content = splash.findViewById(android.R.id.content);
        assertNotNull(((ImageView) Device.find(content, ImageView.class, null)).getDrawable());
        // The splash must consume Back by returning true.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // The pass calls add up: at 900 there must be no ad TextView yet, and at 1100 there must
        // be one, so the ad appears after 900 and by 1100.
        Device.pass(900);
        assertEquals(null, Device.find(content, TextView.class, "广告"));
        Device.pass(200);
        assertNotNull(Device.find(content, TextView.class, "广告"));
        // At a total of 5800 the splash is still open, and at 6100 it is finishing, so the
        // countdown ends in that window.
        Device.pass(4700);
        assertFalse(splash.isFinishing());
        Device.pass(300);
        assertTrue(splash.isFinishing());
        assertEquals(SplashScreenActivity.RESULT_CODE, shadowOf(splash).getResultCode());
    }

    @Test
    public void closeBroadcastEndsSplash() throws Exception {
        Device.grantPermissions();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // The splash must end within 50 once it receives this exact action string.
        splash.sendBroadcast(new Intent("com.action.CLOSE_DSP_AD"));
        Device.pass(50);
        assertTrue(splash.isFinishing());
    }
}
