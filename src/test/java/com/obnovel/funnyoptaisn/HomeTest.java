/*
 * Drives MainActivity through Device. Each test boots a fresh content server and cleared statics,
 * then launches through the launcher intent. The @After step waits for the tabs so no request from
 * one test is still pending when the next boots. The tests cover the splash request, tab order,
 * the interstitial rhythm, the reward video's day without splash, settings and about, and the back
 * key.
 */
package com.obnovel.funnyoptaisn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.sdk.ad.dsp.core.common.view.CloseView;
import com.dbs.ShareprefereUtil;
import com.kcrason.dynamicpagerindicatorlibrary.DynamicPagerIndicator;
import com.obnovel.funnyoptaisn.fragment.NewsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The home screen: launch and splash, tabs, interstitial, removing splash ads, settings, exit.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        Device.boot();
    }

    private MainActivity launch() throws Exception {
        main = (MainActivity) Device.launch().get();
        return main;
    }

    @After
    public void tabsLoaded() throws Exception {
        Device.tabsLoaded(main);
    }

    @Test
    public void launchOpensSplashForResult() throws Exception {
        // The first activity started for a result is the splash, under REQUEST_CODE_SPLASH.
        ShadowActivity.IntentForResult started = shadowOf(launch()).getNextStartedActivityForResult();
        assertEquals(SplashScreenActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(main.REQUEST_CODE_SPLASH, started.requestCode);
    }

    @Test
    public void tabsShowNewsFirstThenFetchedTitles() throws Exception {
        launch();
        Device.tabsLoaded(main);
        ViewPager pager = main.findViewById(R.id.view_pager1);
        // Three pages, news first and then the two fetched titles. The pager opens on page 1, the
        // first fetched tab, not on news.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof NewsFragment);
        // The "smile" list holds the six entries the content server returns.
        assertEquals(6, MainActivity.contentMap.get("smile").size());
        DynamicPagerIndicator indicator = main.findViewById(R.id.dynamic_pager_indicator1);
        String[] titles = {"资讯", "搞笑", "萌宠"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) indicator.getChildAt(i)).getText().toString());
        }
        assertTrue(indicator.getChildAt(1).isSelected());
        // Clicking an indicator tab moves the pager, and the selection follows it.
        indicator.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(indicator.getChildAt(2).isSelected());
    }

    @Test
    public void interstitialShowsOnFirstAndSixthReturnAndHides() throws Exception {
        launch();
        View overlay = main.findViewById(R.id.ll_interParam);
        ViewGroup ad = main.findViewById(R.id.ll_interAd);
        assertEquals(View.GONE, overlay.getVisibility());
        main.onActivityResult(0, NewDetialActivity.RESULT_CODE, null);
        // Still hidden at 1400 ms but visible by 1700 ms, so the interstitial's delay falls
        // between the two.
        Device.pass(1400);
        assertEquals(View.GONE, overlay.getVisibility());
        Device.pass(300);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(1, ad.getChildCount());
        // The CloseView inside the overlay hides it again.
        Device.find(overlay, CloseView.class, null).performClick();
        assertEquals(View.GONE, overlay.getVisibility());

        // Returns two to five show nothing; the sixth return shows the overlay again.
        for (int i = 2; i <= 5; i++) {
            main.onActivityResult(0, NewDetialActivity.RESULT_CODE, null);
            Device.pass(1700);
            assertEquals(View.GONE, overlay.getVisibility());
        }
        main.onActivityResult(0, NewDetialActivity.RESULT_CODE, null);
        Device.pass(1700);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // The close broadcast also hides the overlay. pass(50) lets the receiver run on the main
        // looper.
        main.sendBroadcast(new Intent("com.action.CLOSE_DSP_AD"));
        Device.pass(50);
        assertEquals(View.GONE, overlay.getVisibility());

        // Each shown interstitial adds a child to ll_interAd, so after the sixth return there are
        // two. Clicking the first child of the newer one also closes the overlay.
        overlay.setVisibility(View.VISIBLE);
        ((ViewGroup) ad.getChildAt(1)).getChildAt(0).performClick();
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void rewardVideoRemovesSplashForADay() throws Exception {
        // Takes the launch's splash request off the queue, so later checks only see new starts.
        shadowOf(launch()).getNextStartedActivityForResult();
        main.findViewById(R.id.btn_noad).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("观看视频后去除开屏广告", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Declining the dialog leaves the no-splash state off.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Device.pass(100);
        assertFalse(ShareprefereUtil.getInstance(main).getBoolean("KEY_ISNOVIDEOAD"));

        main.findViewById(R.id.btn_noad).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.pass(100);
        // Accepting plays the reward video, which turns the no-splash state on within 100 ms.
        assertTrue(ShareprefereUtil.getInstance(main).getBoolean("KEY_ISNOVIDEOAD"));
        Device.tabsLoaded(main);
        // newProcess clears the static lists so the next launch behaves like a new process. With
        // the state on, that launch starts no splash.
        Device.newProcess();
        assertNull(shadowOf(launch()).getNextStartedActivityForResult());
        Device.tabsLoaded(main);
        Device.newProcess();

        // A start time 25 hours back exceeds NO_AD_TIME: 90,000,000 ms > 86,400,000 ms, so
        // changeVideoState turns the state off and the splash returns.
        ShareprefereUtil.getInstance(main).saveData("KEY_STOPVIDEO_AD_TIME",
                System.currentTimeMillis() - 25 * 60 * 60 * 1000L);
        assertEquals(SplashScreenActivity.class.getName(),
                shadowOf(launch()).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void settingsAndAboutOpenAndClose() throws Exception {
        launch().findViewById(R.id.btn_setting).performClick();
        // Device.start asserts that the activity started next is SettingActiivity before building
        // it.
        SettingActiivity settings = Device.start(main, SettingActiivity.class);
        settings.findViewById(R.id.btn_about).performClick();
        AboutActivity about = Device.start(settings, AboutActivity.class);
        // The test build's versionName is 1.0, prefixed by the about screen's label.
        assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.txt_version)).getText().toString());
        about.findViewById(R.id.btn_back).performClick();
        assertTrue(about.isFinishing());
        settings.findViewById(R.id.btn_back).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void firstBackAsksForASecond() throws Exception {
        // The first back press is consumed and only shows the toast; the activity keeps running.
        assertTrue(launch().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }
}
