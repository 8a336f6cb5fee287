package com.obnovel.funnyoptaisn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import contentserver.ContentServer;

/**
 * The host's part, as a device does it: the content server stand-in, the permissions the manifest
 * asks for, the launcher's start of the app, and time passing for both the main looper and the
 * app's own background work.
 */
public class Device {
    /** An exception that no thread of the app caught, which on a device ends the app. */
    static volatile Throwable crash;

    /** Starts the content stand-in and clears what the app keeps in static fields between runs. */
    public static void boot() throws Exception {
        crash = null;
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash = e);
        ContentServer.start();
        Glide.tearDown();
        newProcess();
    }

    /** Clears MainActivity's static lists, as a new process of the app starts with them. */
    public static void newProcess() {
        MainActivity.listTitle.clear();
        MainActivity.contentMap.clear();
    }

    public static void grantPermissions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    /** Starts the launcher activity the way the launcher does. */
    public static ActivityController<Activity> launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Creates the activity of the given type that from last started, as the system does. */
    public static <T extends Activity> T start(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Lets time pass until the home screen's pager holds its pages and each picture tab has loaded
     * its list, so that no request of this launch is still on its way.
     */
    public static void tabsLoaded(Activity main) throws InterruptedException {
        ViewPager pager = main.findViewById(R.id.view_pager1);
        passUntil(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                View loading = pager.getChildAt(i).findViewById(R.id.pro_loading);
                if (loading != null && loading.getVisibility() == View.VISIBLE) {
                    return false;
                }
            }
            return pager.getChildCount() > 0;
        });
    }

    /** Lets time pass until the condition holds, for at most 15 s. */
    public static void passUntil(BooleanSupplier condition) throws InterruptedException {
        for (int t = 0; t < 15000 && !condition.getAsBoolean(); t += 50) {
            pass(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Lets about millis pass on the main looper's clock and in real time. */
    public static void pass(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (crash != null) {
                throw new AssertionError("the app crashed", crash);
            }
        }
    }

    /** The first view of the type (with text starting with prefix, if given) in the tree. */
    public static View find(View view, Class<?> type, String prefix) {
        if (type.isInstance(view) && (prefix == null || ((TextView) view).getText().toString().startsWith(prefix))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type, prefix);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
