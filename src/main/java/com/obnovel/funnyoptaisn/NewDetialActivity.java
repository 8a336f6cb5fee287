/*
 * Shows one article, taken from the url intent extra, in a WebView, together with a banner ad
 * whose container is hidden by its close button, by ad callbacks or by the close broadcast. The
 * back button, the back key and onStop each set RESULT_CODE, which MainActivity answers by
 * scheduling an interstitial. Links whose URL contains a fixed host fragment are sent to a fixed
 * page instead.
 */
package com.obnovel.funnyoptaisn;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.sdk.ad.SDKAdManager;

public class NewDetialActivity extends Activity {
    WebView webView;
    String loadURL = "";
    /**
     * MainActivity compares the result code with this value in onActivityResult; 55 matters only
     * because it matches there.
     */
    public static final int RESULT_CODE=55;
    ImageButton btn_back;
    RelativeLayout ll_banner;
    RelativeLayout ll_bannerContainer;
    ImageView btn_close;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detial);
        //声明广告布局
        ll_banner=findViewById(R.id.ll_banner);
        ll_bannerContainer= findViewById(R.id.ll_bannerContainer);
        btn_close= findViewById(R.id.btn_close);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_bannerContainer.setVisibility(View.GONE);
            }
        });
        webView = findViewById(R.id.okweb);
        setWebView();
        loadURL = getIntent().getStringExtra("url");
        // A missing or empty url finishes the activity with a toast. finish() does not return from
        // onCreate, so the setup below still runs.
        if (loadURL != null && loadURL.length() > 0) {
            webView.loadUrl(loadURL);
        } else {
            finish();
            Toast.makeText(this, "数据获取失败", Toast.LENGTH_LONG).show();
        }
        btn_back = findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result is set before finish so that MainActivity receives it.
                setResult(RESULT_CODE);
                finish();
            }
        });
        showBanner();
        registerReceiver();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With page history, back navigates inside the WebView; without it, back leaves the
        // activity with RESULT_CODE and the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            // When the page shown is still the one first loaded, the activity is finished with
            // RESULT_CODE.
            if (loadURL.equals(webView.getUrl())) {
                setResult(RESULT_CODE);
                finish();
            }
            webView.goBack();
            return false;
        } else {
            setResult(RESULT_CODE);
            finish();
            return true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
       // Sets the result again each time the activity stops.
       setResult(RESULT_CODE);
    }

    public void setWebView() {

        WebSettings webSettings = webView.getSettings();
        // Enables JavaScript, pop-up windows, DOM storage, databases, the app cache and
        // geolocation, and lays pages out at overview width.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationEnabled(true);
        String dir = this.getFilesDir().getPath();
        // Geolocation permission data is stored in the app's private files directory.
        webSettings.setGeolocationDatabasePath(dir);
        // The plugin setting is applied only below API 18, where it still has an effect.
        if (Build.VERSION.SDK_INT < 18) {
            webSettings.setPluginState(WebSettings.PluginState.ON);
        }
        // The String overload is called below API 24 and the WebResourceRequest overload from API
        // 24 on. Both load a fixed page for URLs containing the fragment and return true to cancel
        // the original load; any other URL returns false, so the WebView loads it itself.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains("sina.cn")) {
                    view.loadUrl("http://ask.csdn.net/questions/178242");
                    return true;
                }
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && request.getUrl().toString().contains("sina.cn")) {
                    view.loadUrl("http://ask.csdn.net/questions/178242");
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Converts pixels to density-independent units with rounding: 150 px at density 3.0 gives
     * 150/3 + 0.5 = 50.5, which the cast truncates to 50.
     */
    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
    //横幅广告
    public void showBanner(){
        // The container becomes visible only on a successful load; for the two listed source ids,
        // the activity's own close button is hidden. A click on the ad or closing it hides the
        // container.
        SDKAdManager.showBannerAd(this, ll_banner, new SDKAdManager.AdCallback() {
            @Override
            public void onLoadSucc(String sourceId) {

                if(ll_bannerContainer!=null)
                    ll_bannerContainer.setVisibility(View.VISIBLE);
                if ("SDK_0005".equalsIgnoreCase(sourceId)||"SDK_0004".equalsIgnoreCase(sourceId)) {
                    if(btn_close!=null)
                        btn_close.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoadFail(int errorCode, String msg) {

            }

            @Override
            public void onShowSucc(View adView) {

            }

            @Override
            public void onShowFail(int errorCode, String msg) {

            }

            @Override
            public void onClick(View adView) {

                if(ll_bannerContainer!=null)
                ll_bannerContainer.setVisibility(View.GONE);
            }

            @Override
            public void onClose() {
                if(ll_bannerContainer!=null)
                    ll_bannerContainer.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Hides the banner container on the close broadcast. The action check repeats the filter's,
     * and any throwable is caught and ignored.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context , Intent intent) {
            try {
                if (("com.action.CLOSE_DSP_AD").equalsIgnoreCase(intent.getAction())) {
                    if(null != ll_bannerContainer){
                        ll_bannerContainer.setVisibility(View.GONE);
                    }
                }
            } catch (Throwable ignored) {
            }
        }
    };

    public void registerReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.action.CLOSE_DSP_AD");
        registerReceiver(mReceiver, filter);
    }

    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        // Full screen width by width / 6.4: a 1080 px wide screen gives 1080 x 169, with 168.75
        // rounded.
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4f));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; the catch keeps onDestroy from failing in that case.
            unregisterReceiver(mReceiver);
        } catch (Throwable e) {
        }
    }
}
