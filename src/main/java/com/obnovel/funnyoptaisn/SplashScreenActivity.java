/*
 * Shows a full-screen splash image with a bottom bar, starts the ad SDK once permissions allow,
 * and closes itself after a countdown. Two one-second handler chains run on the main thread. The
 * one started in onResume shows a splash ad into rootView on its first tick and finishes after six
 * ticks, while the one started in onCreate finishes after seven. Both count only while the shared
 * isOnPause flag is false, and both end in jumpNextActivity, which a broadcast can also call
 * early; isToMain makes finish run once, whichever path arrives first.
 */
package com.obnovel.funnyoptaisn;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.sdk.ad.SDKAdManager;

public class SplashScreenActivity extends AppCompatActivity implements
        View.OnClickListener {
    /**
     * Passed to setResult in onCreate, so a caller that started this activity for a result gets
     * this code when it finishes.
     */
    public static final int RESULT_CODE = 1109;
    /**
     * Points at the live instance from onCreate until onDestroy clears it, and is null at other
     * times.
     */
    public static SplashScreenActivity splashScreenActivity;
    public static String INTER_VIEW_CLOSE_ACTION = "com.action.CLOSE_INTER_VIEW";
    /**
     * Default user agent; onCreate overwrites it with the user agent reported by a WebView built
     * on this device.
     */
    public static String UA = "Mozilla/5.0 (Linux; Android 6.0.1; Nexus 4 Build/MOB31K; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/51.0.2704.106 Mobile Safari/537.36";
    ImageView imgBg;
    LinearLayout ll_bottom_pra;
    /**
     * All three are requested together, but onCreate checks only READ_PHONE_STATE when deciding
     * whether to ask.
     */
    private String[] permissionArray = {
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Ticks left in the chain started by onResume; it counts down from 6, and the ad is requested
     * when it reaches 5.
     */
    private int autoCountdown = 6;
    /**
     * Set by onPause and onStop and cleared in onResume; a tick that fires while it is true
     * neither decrements nor reschedules, so that chain stops.
     */
    boolean isOnPause = false;
    /**
     * Ticks left for the timer started in onCreate; it is one higher than autoCountdown, so it
     * would fire a second later if both ran without a pause.
     */
    int timeOutCountdown = 7;
    /**
     * Guards jumpNextActivity so finish runs only on the first call, and also stops the timeOut
     * chain from rescheduling.
     */
    boolean isToMain = false;
    private RelativeLayout rootView;
    /**
     * Any message makes rootView visible; the null check covers a message that arrives before
     * setMainView has built it.
     */
    Handler showRootViewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (rootView != null)
                rootView.setVisibility(View.VISIBLE);
        }
    };
    /**
     * Ends the splash early when the CLOSE_DSP_AD broadcast registered in registerCloseReceiver
     * arrives.
     */
    BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            jumpNextActivity();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered first, before the window exists; onDestroy unregisters it.
        registerCloseReceiver();
        readApplicationInfo();

        splashScreenActivity = this;
        // Below API 23, permissions are granted at install, so the SDK starts at once; from 23 on,
        // it waits for onRequestPermissionsResult when READ_PHONE_STATE is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissionArray, 0);
            } else {
                initRunAD();
            }
        } else {
            initRunAD();
        }
        UA = new WebView(this).getSettings().getUserAgentString();
        super.onCreate(savedInstanceState);

        setMainView();
        // Starts the seven-tick chain now; the six-tick chain starts in onResume, which follows
        // onCreate.
        timeOut();
        setResult(RESULT_CODE);

    }

    private void readApplicationInfo() {
        try {
            getPackageManager().getApplicationInfo(getPackageName
                    (), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void setMainView() {
        RelativeLayout main_root = new RelativeLayout(this);
        main_root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(ViewGroup
                .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Inflated without a parent, so its layout params are set by hand below.
        View bottom = LayoutInflater.from(this).inflate(R.layout.view_splash_bottom, null);
        ll_bottom_pra = bottom.findViewById(R.id.ll_bottom_pra);
        bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottom.setLayoutParams(bottomParams);
        // Holds the splash image and is the container handed to SDKAdManager.showSplashAd.
        rootView = new RelativeLayout(this);
        rootView.setBackgroundColor(Color.WHITE);
        imgBg = new ImageView(this);
        imgBg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        RelativeLayout.LayoutParams imgLayoutParams = new RelativeLayout.LayoutParams(ViewGroup
                .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imgBg.setLayoutParams(imgLayoutParams);
        imgBg.setImageResource(R.mipmap.splash);
        rootView.addView(imgBg);
        RelativeLayout.LayoutParams rootViewParams = new RelativeLayout.LayoutParams(ViewGroup
                .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(rootViewParams);
        rootViewParams.addRule(RelativeLayout.ABOVE, R.id.splash_bottom);
        LinearLayout ll = new LinearLayout(this);
        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        llp.addRule(RelativeLayout.ABOVE, ll_bottom_pra.getId());
        ll.setLayoutParams(llp);
        main_root.addView(bottom);
        main_root.addView(rootView);
        main_root.addView(ll);
        setContentView(main_root);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        isOnPause = false;
        try {
            if (!isOnPause) {
                autoMainScreen();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        isOnPause = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isOnPause = true;
    }

    private void autoMainScreen() {
        // Each tick posts the next one from inside the runnable, so the chain lasts only as long
        // as ticks keep finding the activity resumed.
        Handler autoMainHandler = new Handler();
        autoMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isOnPause) {
                    autoCountdown -= 1;
                    if (autoCountdown <= 0) {
                        jumpNextActivity();
                    } else {
                        autoMainScreen();
                        // Reached on the first tick after the first resume, when 6 drops to 5, so
                        // the ad is requested one second in and the chain runs five more seconds
                        // to 0. A later resume continues from the remaining count and does not
                        // request the ad again.
                        if (autoCountdown == 5) {
                            SDKAdManager.showSplashAd(SplashScreenActivity.this, rootView, new SDKAdManager
                                    .AdCallback() {
                                @Override
                                public void onClick(View adView) {

                                }

                                @Override
                                public void onShowSucc(View adView) {

                                }

                                @Override
                                public void onShowFail(int code, String msg) {

                                }

                                @Override
                                public void onLoadSucc(String s) {

                                }

                                @Override
                                public void onLoadFail(int code, String msg) {

                                }

                                @Override
                                public void onClose() {

                                }
                            });
                        }
                    }
                }
            }
        }, 1000);
    }

    private void jumpNextActivity() {
        try {
            // Calls after the first, whether from the receiver or either timer, do nothing.
            if (!isToMain) {
                finish();
                isToMain = true;
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each pass tests only the first result, READ_PHONE_STATE. A denial ends the process with
        // System.exit, and a grant runs initRunAD once per entry in grantResults. An empty array,
        // as when the request is interrupted, does nothing.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                System.exit(0);
            } else {
                initRunAD();
            }
        }

    }

    private void initRunAD() {
        SDKAdManager.init(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so the user cannot leave the splash with it; other keys get the
        // default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void timeOut() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Unlike autoMainScreen, nothing restarts this chain after a pause, so once a tick
                // finds the activity paused this timer stops for good.
                if (!isOnPause) {
                    timeOutCountdown -= 1;
                    if (timeOutCountdown <= 0) {
                        jumpNextActivity();
                    } else {
                        // Stops posting ticks once another path has already finished the activity.
                        if (!isToMain)
                            timeOut();
                    }
                }
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        splashScreenActivity = null;
        // unregisterReceiver throws if the receiver is not registered; the catch keeps onDestroy
        // from failing in that case.
        try {
            unregisterReceiver(closeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void registerCloseReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.action.CLOSE_DSP_AD");
        registerReceiver(closeReceiver, intentFilter);
    }
}
