/*
 * Follows a news link from the home tab into NewDetialActivity and back. It checks link
 * interception, the article load, the banner and its close, the result code, and the interstitial
 * the return brings. It also covers the close broadcast, the back key and a missing url. article()
 * builds the screen and passes 100 ms so its banner load settles before the asserts.
 */
package com.obnovel.funnyoptaisn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obnovel.funnyoptaisn.common.ConstantValue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The news tab, the article screen with its banner, and the interstitial its return brings.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    /**
     * The link is never fetched by the news WebView; shouldOverrideUrlLoading only forwards it.
     */
    static final String LINK = "http://content.example/news/1.html";

    @Before
    public void setUp() throws Exception {
        Device.boot();
    }

    private NewDetialActivity article(Intent intent) throws Exception {
        NewDetialActivity article = Robolectric.buildActivity(NewDetialActivity.class, intent).setup().get();
        Device.pass(100);
        return article;
    }

    @Test
    public void newsLinkOpensArticleWhoseBackBringsInterstitial() throws Exception {
        MainActivity main = (MainActivity) Device.launch().get();
        shadowOf(main).getNextStartedActivityForResult();
        Device.tabsLoaded(main);
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
        // position 0 finds the news fragment.
        WebView news = (WebView) main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager1 + ":0").getView();
        assertEquals(ConstantValue.NEWS_URL, shadowOf(news).getLastLoadedUrl());
        // true means the news WebView stayed put and the link went to a new activity.
        assertTrue(shadowOf(news).getWebViewClient().shouldOverrideUrlLoading(news, LINK));

        // The next activity started for a result is the article, carrying the link as its url
        // extra.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LINK, started.intent.getStringExtra("url"));
        NewDetialActivity article = article(started.intent);
        assertEquals(LINK, shadowOf((WebView) article.findViewById(R.id.okweb)).getLastLoadedUrl());
        View banner = article.findViewById(R.id.ll_bannerContainer);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner container holds the single ad view that was loaded.
        assertEquals(1, ((ViewGroup) article.findViewById(R.id.ll_banner)).getChildCount());
        // btn_close hides the whole banner container.
        article.findViewById(R.id.btn_close).performClick();
        assertEquals(View.GONE, banner.getVisibility());

        article.findViewById(R.id.btn_back).performClick();
        assertTrue(article.isFinishing());
        assertEquals(NewDetialActivity.RESULT_CODE, shadowOf(article).getResultCode());
        // The result is handed to the main activity by hand, as the system would do after the
        // article finishes.
        shadowOf(main).receiveResult(started.intent, shadowOf(article).getResultCode(), null);
        // 1600 ms after the return, the interstitial overlay is up.
        Device.pass(1600);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_interParam).getVisibility());
    }

    @Test
    public void closeBroadcastHidesBannerAndBackKeyReturns55() throws Exception {
        NewDetialActivity article = article(new Intent().putExtra("url", LINK));
        // The same close broadcast that hides the home interstitial hides the article's banner.
        article.sendBroadcast(new Intent("com.action.CLOSE_DSP_AD"));
        Device.pass(50);
        assertEquals(View.GONE, article.findViewById(R.id.ll_bannerContainer).getVisibility());
        // The back key is consumed and ends the article with the same RESULT_CODE as btn_back.
        assertTrue(article.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(article.isFinishing());
        assertEquals(NewDetialActivity.RESULT_CODE, shadowOf(article).getResultCode());
    }

    @Test
    public void articleWithoutUrlSaysSoAndCloses() throws Exception {
        // Without a url extra, the article shows a toast and finishes during setup.
        NewDetialActivity article = article(new Intent());
        assertTrue(article.isFinishing());
        assertEquals("数据获取失败", ShadowToast.getTextOfLatestToast());
    }
}
