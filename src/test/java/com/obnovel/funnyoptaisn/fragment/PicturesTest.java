/*
 * Robolectric tests of a picture tab's list and of the picture detail screen, driven through
 * MainActivity and Detial_Img_Activity, with file contents compared against files under
 * stubs/content. openFirstTab launches the home screen, calls Device.tabsLoaded, and stores the
 * screen and its page-1 Fragment_Square in the main and tab fields, which later steps and the
 * @After step read. The tests check the list's first page and load-more, each tab's url_path
 * across recreation and a new process, the refresh button's click guard, and the detail screen's
 * save, share and suggestion flows.
 */
package com.obnovel.funnyoptaisn.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.obnovel.funnyoptaisn.Detial_Img_Activity;
import com.obnovel.funnyoptaisn.Device;
import com.obnovel.funnyoptaisn.MainActivity;
import com.obnovel.funnyoptaisn.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A picture tab's list and the picture detail screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PicturesTest {
    /**
     * Base for the gif and jpg URLs set in the detail test; the last check there expects URL_GIF
     * to be this base plus gf/<name>_.gif.
     */
    static final String GIF_HOST = "http://pic.gifcontent.example//smile/";
    MainActivity main;
    Fragment_Square tab;

    @Before
    public void setUp() throws Exception {
        Device.boot();
    }

    @After
    public void tabsLoaded() throws Exception {
        if (main != null) {
            Device.tabsLoaded(main);
        }
    }

    /**
     * Uses pager position 1, not 0; the recreation test shows positions 1 and 2 holding the smile
     * and pet tabs.
     */
    private RecyclerView openFirstTab() throws Exception {
        main = (MainActivity) Device.launch().get();
        Device.tabsLoaded(main);
        tab = tab(1);
        return (RecyclerView) Device.find(tab.mPullLoadMoreRecyclerView, RecyclerView.class, null);
    }

    @Test
    public void listShowsFiveThenPushUpAddsMoreAndTapOpensDetail() throws Exception {
        RecyclerView list = openFirstTab();
        assertEquals(5, list.getAdapter().getItemCount());
        // Splitting on double quotes gives the quoted names and the text between them; contains
        // only needs the names to be among the pieces, e.g. ["a.jpg","b.jpg"] gives [, a.jpg, ,,
        // b.jpg and ].
        List<String> served = Arrays.asList(new String(Files.readAllBytes(Paths.get("stubs/content/smile/js.txt"))).split("\""));
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        String name = ((TextView) first.itemView.findViewById(R.id.txt_item_name)).getText().toString();
        // Item names are shown without .jpg, so the name plus .jpg must be one of the served
        // names.
        assertTrue(served.contains(name + ".jpg"));
        ImageView image = first.itemView.findViewById(R.id.img_them);
        Device.passUntil(() -> image.getDrawable() != null);

        // Scrolling 10000 down reaches the end, which makes PullLoadMoreRecyclerView call
        // onLoadMore (dy > 0 and the last item visible); after 2300 the adapter must hold 6 items,
        // one more than the first page.
        list.scrollBy(0, 10000);
        Device.pass(2300);
        assertEquals(6, list.getAdapter().getItemCount());

        // The detail screen opened from this tap must show the tapped item's name.
        image.performClick();
        Detial_Img_Activity detail = Device.start(main, Detial_Img_Activity.class);
        assertEquals(name, ((TextView) detail.findViewById(R.id.txt_msg_content)).getText().toString());
        // The gif must load as a Glide GifDrawable, and the static image must load too.
        Device.passUntil(() -> ((ImageView) detail.findViewById(R.id.img_gif)).getDrawable() instanceof GifDrawable
                && ((ImageView) detail.findViewById(R.id.img_static)).getDrawable() != null);
        // Both suggestion labels must be served names written without .jpg.
        assertTrue(served.contains(((TextView) detail.findViewById(R.id.txt_num1)).getText() + ".jpg"));
        assertTrue(served.contains(((TextView) detail.findViewById(R.id.txt_num2)).getText() + ".jpg"));
        // parseInt throws NumberFormatException, failing the test, unless the like count reads as
        // an integer.
        Integer.parseInt(((TextView) detail.findViewById(R.id.txt_zan)).getText().toString());
        detail.findViewById(R.id.btn_back).performClick();
        assertTrue(detail.isFinishing());
    }

    /**
     * Finds a pager page by the tag form android:switcher:<pager id>:<position>, which
     * FragmentPagerAdapter gives its pages; if no fragment has that tag, the result is null.
     */
    private Fragment_Square tab(int position) {
        return (Fragment_Square) main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager1 + ":" + position);
    }

    @Test
    public void recreatedHomeKeepsEachTabsListAndOneCloseReceiver() throws Exception {
        ActivityController<Activity> home = Device.launch();
        // listTitle is read through the class, so it is static; the test waits for its 3 entries
        // before recreating.
        Device.passUntil(() -> MainActivity.listTitle.size() == 3);
        // As on rotation, while the first home screen still fetches its tabs' lists.
        home.recreate();
        main = (MainActivity) home.get();
        Device.tabsLoaded(main);
        // After recreation the pager must still have 3 pages, and each tab must keep its own
        // url_path.
        assertEquals(3, ((ViewPager) main.findViewById(R.id.view_pager1)).getAdapter().getCount());
        assertEquals("smile", tab(1).url_path);
        assertEquals("pet", tab(2).url_path);
        // Exactly one close receiver may stay registered, so the recreated screen must not leave a
        // second one behind.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent("com.action.CLOSE_DSP_AD")).size());

        // As when the system ends the app in the background and the user comes back to it.
        Bundle saved = new Bundle();
        home.saveInstanceState(saved);
        Device.newProcess();
        // setup(saved) restores from the bundle taken before Device.newProcess, so tab 2's
        // url_path must come back from that saved state.
        main = Robolectric.buildActivity(MainActivity.class).setup(saved).get();
        Device.tabsLoaded(main);
        assertEquals("pet", tab(2).url_path);
    }

    @Test
    public void refreshFetchesAgainButNotWithin500ms() throws Exception {
        openFirstTab();
        // The check is by reference: a fetch has to assign a new list object, not refill this one.
        List<String> before = tab.picList;
        tab.btn_error_reflash.performClick();
        Device.passUntil(() -> tab.picList != before);
        // With picList cleared and lastClickTime set to now, the next click must start no fetch,
        // so picList stays null after 1000; the click after that wait must fetch again.
        tab.picList = null;
        tab.lastClickTime = System.currentTimeMillis();
        tab.btn_error_reflash.performClick();
        Device.pass(1000);
        assertNull(tab.picList);
        tab.btn_error_reflash.performClick();
        Device.passUntil(() -> tab.picList != null);
    }

    @Test
    public void detailSavesSharesAndOpensSuggestion() throws Exception {
        // These static fields are set before the activity is built, and the screen's content and
        // URLs are checked against them.
        Detial_Img_Activity.URL_GIF = GIF_HOST + "gf/dancing_cat_.gif";
        Detial_Img_Activity.URL_IMG = GIF_HOST + "jp/dancing_cat.jpg";
        Detial_Img_Activity.CONTENT_NAME = "dancing_cat.jpg";
        Detial_Img_Activity.HOST_PATH = "smile";
        Detial_Img_Activity.suggest_imgs = new ArrayList<>(Arrays.asList("happy_duck.jpg", "lazy_panda.jpg"));
        Detial_Img_Activity detail = Robolectric.buildActivity(Detial_Img_Activity.class).setup().get();

        // A save before the gif has loaded must only show the please-wait toast.
        detail.findViewById(R.id.btn_down).performClick();
        assertEquals("Gif加载中请稍后...", ShadowToast.getTextOfLatestToast());
        Device.passUntil(() -> ((ImageView) detail.findViewById(R.id.img_gif)).getDrawable() instanceof GifDrawable);
        detail.findViewById(R.id.btn_down).performClick();
        Device.passUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("图片已保存:"));
        // The path is whatever follows the prefix, e.g. 图片已保存:/a/b.gif gives /a/b.gif, and its
        // bytes must equal the served gif.
        String saved = ShadowToast.getTextOfLatestToast().substring("图片已保存:".length());
        assertTrue(saved.endsWith(".gif"));
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/content/smile/gf/dancing_cat_.gif")),
                Files.readAllBytes(Paths.get(saved)));
        Device.passUntil(() -> !shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
        // get(0) expects the media scan of the saved file to be the first broadcast in this test.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(new File(saved)), scan.getData());

        detail.findViewById(R.id.btn_share).performClick();
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertNotNull(share.getStringExtra(Intent.EXTRA_TEXT));

        String suggestion = ((TextView) detail.findViewById(R.id.txt_num2)).getText().toString();
        // Tapping the second suggestion must finish this screen and open a new one for that name;
        // if the label reads lazy_panda, URL_GIF must become GIF_HOST + gf/lazy_panda_.gif.
        detail.findViewById(R.id.img_sugg2).performClick();
        assertTrue(detail.isFinishing());
        Detial_Img_Activity next = Device.start(detail, Detial_Img_Activity.class);
        assertNotSame(detail, next);
        assertEquals(suggestion, ((TextView) next.findViewById(R.id.txt_msg_content)).getText().toString());
        assertEquals(GIF_HOST + "gf/" + suggestion + "_.gif", Detial_Img_Activity.URL_GIF);
        Device.passUntil(() -> ((ImageView) next.findViewById(R.id.img_gif)).getDrawable() instanceof GifDrawable);
    }
}
