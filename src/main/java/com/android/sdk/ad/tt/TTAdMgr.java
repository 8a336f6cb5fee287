package com.android.sdk.ad.tt;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Starts the ad network once and hands out its ad manager.
 */
public class TTAdMgr {
    private static final String APP_ID = "5000001";
    private static boolean sInited;

    /**
     * Starts the ad network; later calls do nothing.
     */
    public static void init(Context context) {
        if (sInited)
            return;
        TTAdSdk.init(context.getApplicationContext(), new TTAdConfig.Builder()
                .appId(APP_ID)
                .build());
        sInited = true;
    }

    /**
     * The network's ad manager, starting the network first if needed.
     */
    public static TTAdManager getTTAdManager(Context context) {
        init(context);
        return TTAdSdk.getAdManager();
    }
}
