/*
 * Checks that TTNativeTmp, given an activity, a code id and an empty container, loads one ad into
 * the container and reports load, show and click through AdCallback in that order. Each callback
 * appends a tag to one list, and the whole list is compared at once, so a missing, extra or
 * reordered event fails the test.
 */
package com.android.sdk.ad.tt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.sdk.ad.SDKAdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TTNativeTmpTest {

    @Test
    public void loadsOneAdIntoTheContainerAndReportsItsEvents() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        final List<String> events = new ArrayList<>();
        new TTNativeTmp(activity, "900000001", container, new SDKAdManager.AdCallback() {
            public void onClick(View adView) { events.add("click"); }
            public void onShowSucc(View adView) { events.add("show"); }
            public void onShowFail(int code, String msg) { events.add("showFail"); }
            public void onLoadSucc(String sourceId) { events.add("load " + sourceId); }
            public void onLoadFail(int code, String msg) { events.add("loadFail " + msg); }
            public void onClose() { events.add("close"); }
        }).showAd();
        // Idling the main looper runs whatever the load queued there, so every event asserted next
        // has arrived by this point.
        shadowOf(Looper.getMainLooper()).idle();
        // The load is reported with source id SDK_0003 before the show, and no failure or close
        // event occurs.
        assertEquals(Arrays.asList("load SDK_0003", "show"), events);
        assertEquals(1, container.getChildCount());
        ((ViewGroup) container.getChildAt(0)).getChildAt(0).performClick();
        // Clicking the first child of the ad view adds exactly one click after the earlier events.
        assertEquals(Arrays.asList("load SDK_0003", "show", "click"), events);
    }
}
