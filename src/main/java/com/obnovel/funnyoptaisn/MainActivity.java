/*
 * Hosts the main tab screen. On create it fetches a JSON list of tab titles and puts a local first
 * tab in front of them. A background thread then requests each tab's JSON list of strings into the
 * static contentMap, keyed by path, and finally builds a ViewPager: one NewsFragment, then one
 * Fragment_Square per remaining title. It also starts a splash screen or initializes the ad SDK,
 * offers a reward video that records an ad-free flag in shared preferences, and shows an
 * interstitial overlay on some returns from NewDetialActivity. That overlay is hidden again by its
 * close view, by SDK callbacks or by a close broadcast; back must be pressed twice within two
 * seconds to exit.
 */
package com.obnovel.funnyoptaisn;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.sdk.ad.SDKAdManager;
import com.android.sdk.ad.dsp.core.common.view.CloseView;
import com.android.sdk.ad.dsp.framework.utils.DrawUtils;
import com.obnovel.funnyoptaisn.fragment.DynamicFragmentPagerAdapter;
import com.obnovel.funnyoptaisn.fragment.Fragment_Square;
import com.obnovel.funnyoptaisn.fragment.NewsFragment;
import com.obnovel.funnyoptaisn.http.HttpRequest;
import com.dbs.Logger;
import com.dbs.ShareprefereUtil;
import com.dbs.VideoAdContral;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kcrason.dynamicpagerindicatorlibrary.DynamicPagerIndicator;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends FragmentActivity implements View.OnClickListener {
    ViewPager mainViewPager;
    DynamicPagerIndicator dynamicPagerIndicator1;
    ImageView btn_setting;
    /**
     * Parser for the title list; the per-tab callbacks in getContentJS each create their own Gson
     * instead.
     */
    Gson gson = new Gson();
    /**
     * Static. Each successful tab fetch clears it, adds the local "资讯" entry, which has no path,
     * and then adds the parsed titles.
     */
    public static List<TitleIndexOc> listTitle = new ArrayList<>();
    /**
     * Static map from a tab's path to the strings parsed from that tab's js.txt. It is filled from
     * network callbacks, so a key appears only once its response has arrived, and a later response
     * for the same path replaces the earlier list.
     */
    public static Map<String, List<String>> contentMap = new HashMap<>();
    Button btn_noad;
    RelativeLayout ll_bannerAd;
    RelativeLayout ll_interAd;
    RelativeLayout ll_interParam;
    TextView txt_close;
    /**
     * Time in ms of the last back press that only showed the exit toast. It starts at zero, so the
     * difference on the first press is far above MAX_TIME and that press never exits.
     */
    private long lastTime;
    /**
     * Window for the second back press: presses at t=10000 and t=11500 differ by 1500, which is
     * below 2000, so the app exits.
     */
    private static final long MAX_TIME = 2000;


    @SuppressLint("HandlerLeak")
    Handler handlerMainThread = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //广告
            ll_interParam.setVisibility(View.VISIBLE);
        }
    };

    @SuppressLint("HandlerLeak")
    Handler handAd = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showad();
        }
    };


    /**
     * Hides the interstitial overlay when the ad SDK broadcasts com.action.CLOSE_DSP_AD.
     * Registered in registerCloseReceiver().
     */
    BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ll_interParam.setVisibility(View.GONE);
        }
    };

    /**
     * Gson target for one tab entry; the field names must match the JSON keys path and title.
     */
    public class TitleIndexOc {
        public String path;
        public String title;
    }

    /**
     * Request code for the splash screen started in launcherSplash.
     */
    public final int REQUEST_CODE_SPLASH = 113;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The title fetch is asynchronous, so the pager is built later on the UI thread. The close
        // receiver is registered before initADView, but broadcasts are delivered on the main
        // thread only after onCreate returns, by which time ll_interParam is set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mainViewPager = findViewById(R.id.view_pager1);
        // Keeps up to three pages on each side of the current one alive, so nearby tabs keep their
        // fragments while swiping.
        mainViewPager.setOffscreenPageLimit(3);
        dynamicPagerIndicator1 = findViewById(R.id.dynamic_pager_indicator1);
        btn_setting = findViewById(R.id.btn_setting);
        btn_noad = findViewById(R.id.btn_noad);
        btn_setting.setOnClickListener(this);
        btn_noad.setOnClickListener(this);
        getTABTitle();
        registerCloseReceiver();
        launcherSplash();
        initADView();
    }

    /**
     * 设置ViewPager内容
     */
    private void setViewPagerContent(ViewPager viewPager, DynamicPagerIndicator pagerIndicator, int pagerSize) {
        // Builds one fragment per title, wires the indicator to the pager and opens index 1 rather
        // than the news tab. With only one page, ViewPager clamps index 1 to 0.
        DynamicFragmentPagerAdapter pagerAdapter = new DynamicFragmentPagerAdapter(getSupportFragmentManager(), createFragments(pagerSize));
        viewPager.setAdapter(pagerAdapter);
        pagerIndicator.setViewPager(viewPager);
        viewPager.setCurrentItem(1);
    }

    /**
     * Position 0 is always the local news tab; every other position i gets Fragment_Square(i), so
     * i matches index i of listTitle. For pagerSize 3 the list is NewsFragment,
     * Fragment_Square(1), Fragment_Square(2); for pagerSize 0 it is empty.
     */
    private List<Fragment> createFragments(int pagerSize) {
        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < pagerSize; i++) {
            if (i == 0) {
                fragments.add(new NewsFragment());
            } else {
                fragments.add(new Fragment_Square(i));
            }
        }
        return fragments;
    }

    public void getTABTitle() {
        // Expects a JSON array of objects with path and title. listTitle is rebuilt on every
        // success rather than appended to.
        HttpRequest.requestForGET("http://content.example//com.js", new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response != null) {
                    String s = response.body();
                    //加入第一个 资讯
                    listTitle.clear();
                    TitleIndexOc titleIndexResult = new TitleIndexOc();
                    titleIndexResult.title = "资讯";
                    listTitle.add(titleIndexResult);
                    List<TitleIndexOc> titleIndexOcList = gson.fromJson(s, new TypeToken<List<TitleIndexOc>>() {
                    }.getType());
                    listTitle.addAll(titleIndexOcList);
                    // listTitle holds at least the 资讯 entry at this point, so this check passes on
                    // every successful fetch and getContentJS runs each time.
                    if (listTitle != null && listTitle.size() > 0) {
                        getContentJS();
                    }
                }
            }
        });
    }
    @Override
    public void onClick(View view) {
        if (view == btn_setting) {
            startActivity(new Intent(this, SettingActiivity.class));
        }
        if (view == btn_noad) {
            AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(this);
            mAlertDialog.setTitle("确认").setMessage("观看视频后去除开屏广告")
                    .setNegativeButton("否",null)
                    .setPositiveButton("是",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SDKAdManager.showRewardVideo(MainActivity.this, "", new SDKAdManager.VideoCallback() {
                                @Override
                                public void onPlayComplete() {
                                    // Only a completed video changes state: a true flag under
                                    // KEY_ISNOVIDEOAD and the current time in ms under
                                    // KEY_STOPVIDEO_AD_TIME. Error, cancel and reward-verify
                                    // callbacks leave the preferences unchanged.
                                    Logger.e("视频展示完成 修改视频可展示状态");
                                    ShareprefereUtil.getInstance(MainActivity.this).saveData("KEY_ISNOVIDEOAD", true);
                                    ShareprefereUtil.getInstance(MainActivity.this).saveData("KEY_STOPVIDEO_AD_TIME", System.currentTimeMillis());
                                }

                                @Override
                                public void onPlayError() {

                                }

                                @Override
                                public void onRewardVerify() {

                                }

                                @Override
                                public void onPlayCancel() {

                                }
                            });
                        }
                    })
                    .create().show();
        }
    }

    public void getContentJS() {
        // A copy, so that a later fetch that refills listTitle doesn't change the list in use here.
        final List<TitleIndexOc> titles = new ArrayList<>(listTitle);
        // Runs on its own thread because it sleeps 500 ms before each request, which spaces the
        // requests out; with 4 titles the pager is built about 2 s after start. The loop only
        // starts the requests, so responses can still arrive after the pager exists.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (final TitleIndexOc index : titles) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Each tab's content is at <path>/js.txt on the same host. The body is parsed
                    // as a JSON array of strings and stored under the tab's path.
                    HttpRequest.requestForGET("http://content.example//" + index.path + "/js.txt", new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            if (response != null) {
                                String news_js = response.body();
                                List<String> listNews = new Gson().fromJson(news_js, new TypeToken<List<String>>() {
                                }.getType());
                                contentMap.put(index.path, listNews);
                            }
                        }
                    });
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The page count comes from the copied list, so it matches the titles
                        // whose requests were just started, the 资讯 tab included.
                        setViewPagerContent(mainViewPager, dynamicPagerIndicator1, titles.size());
                    }
                });
            }
        }).start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here; any other key gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long currentTime = System.currentTimeMillis();
            if ((currentTime - lastTime) < MAX_TIME) {
				System.exit(0);

                finish();
            } else {
                // Only a press outside the window resets the timer, so a quick second press exits,
                // while a slow one just shows the toast again.
                lastTime = currentTime;
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked, so any activity returning NewDetialActivity.RESULT_CODE
        // schedules an interstitial.
        if (resultCode == NewDetialActivity.RESULT_CODE) {
            // Waits 1500 ms before calling showad, which may still skip the ad.
            handAd.sendEmptyMessageDelayed(0, 1500);
        }
    }

    /**
     * Cycle counter for showad. Starting from 5, it shows an ad on the first call, skips the next
     * four and shows again on the sixth.
     */
    int countScreenTime=5;
    //插屏广告
    private void initADView() {
        //声明广告布局
        ll_interParam=findViewById(R.id.ll_interParam);
        ll_bannerAd = findViewById(R.id.ll_bannerAd);
        ll_interAd = findViewById(R.id.ll_interAd);
        ll_interParam.setVisibility(View.GONE);
        // An empty listener makes the overlay clickable, so taps on it are consumed instead of
        // reaching the views underneath.
        ll_interParam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        //关闭广告按钮
        txt_close = new CloseView(this);
        txt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_interParam.setVisibility(View.GONE);
            }
        });
        int width = DrawUtils.calculateWidth(this, 40);
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(width, width);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        // Reads the platform's status_bar_height dimension by name to get the top margin in
        // pixels.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        layoutParams.setMargins(0, statusBarHeight, 0, 0);
        txt_close.setLayoutParams(layoutParams);
        ll_interParam.addView(txt_close);
    }

    //插屏
    private void showad() {
        // Trace from 5: call 1 resets to 5, drops to 4 and shows. Calls 2 to 5 drop it to 3, 2, 1
        // and 0 and return. Call 6 sees 0, resets to 5 and shows again.
        if(countScreenTime==5||countScreenTime==0){
            countScreenTime=5;
        }else {
            countScreenTime--;
            return;
        }
        countScreenTime--;
        // The overlay becomes visible only once the ad loads. A click on the ad or closing it
        // hides the overlay, and load or show failures leave it as it was.
        SDKAdManager.showInterstitialAd(this, ll_interAd, new SDKAdManager.AdCallback() {
            @Override
            public void onLoadSucc(String sourceId) {
                ll_interParam.setVisibility(View.VISIBLE);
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
            public void onClick(View view) {
                ll_interParam.setVisibility(View.GONE);
            }

            @Override
            public void onClose() {
                ll_interParam.setVisibility(View.GONE);
            }
        });
    }

    //监听广告关闭消息
    public void registerCloseReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.action.CLOSE_DSP_AD");
        // Paired with unregisterReceiver in onDestroy, so the receiver lasts for the activity's
        // lifetime.
        registerReceiver(closeReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(closeReceiver);
    }
    /**
     * 展示开屏
     */
    private void launcherSplash() {
        // changeVideoState runs before isNoVideoAd is read. Without the ad-free state, the splash
        // activity is started for a result and SDKAdManager.init is not called here; with it, the
        // SDK is initialized directly.
        VideoAdContral.getInstance(this).changeVideoState();
        if (!VideoAdContral.getInstance(this).isNoVideoAd()) {
            startActivityForResult(new Intent(this, SplashScreenActivity.class), REQUEST_CODE_SPLASH);
        }else {
            SDKAdManager.init(this);
        }
    }
}
