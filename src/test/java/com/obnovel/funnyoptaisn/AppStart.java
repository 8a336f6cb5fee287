/*
 * Runs the app once the way a launcher would. It boots Device, grants the manifest's permissions
 * and launches the main activity. If a splash was requested, it plays that splash until it
 * finishes and hands its result back. It then waits for the tabs, prints every visible text and
 * saves a screenshot. NATIVE graphics mode makes draw produce real pixels for the PNG.
 */
package com.obnovel.funnyoptaisn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: runs the app in Robolectric as a device's launcher would, then prints the texts on
 * the screen and writes a screenshot to target/screen.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Device.boot();
        Device.grantPermissions();
        Activity main = Device.launch().get();
        Intent splashIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        // A splash runs only when the main activity asked for one for a result; otherwise the app
        // goes straight to the tabs.
        if (splashIntent != null) {
            ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class, splashIntent).setup();
            // The loop has no limit of its own. It ends when the splash finishes itself, or when
            // Device.pass throws because the app crashed.
            while (!splash.get().isFinishing()) {
                Device.pass(500);
            }
            // The splash is torn down before its RESULT_CODE is given to the main activity, in the
            // same order the system delivers a result after the started screen ends.
            splash.pause().stop().destroy();
            shadowOf(main).receiveResult(splashIntent, SplashScreenActivity.RESULT_CODE, null);
        }
        Device.tabsLoaded(main);
        // After the tabs report loaded, one more second lets late layout and image work settle
        // before the capture.
        Device.pass(1000);

        View screen = main.getWindow().getDecorView();
        print(screen);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws and no screenshot is
        // written.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screen.png");
    }

    private static void print(View view) {
        // A view that is not shown or has no visible area is skipped along with all its children,
        // so hidden pages print nothing.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Only non-empty texts are printed, in depth-first order of the view tree.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
