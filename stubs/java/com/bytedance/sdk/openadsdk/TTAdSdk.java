// Stand-in for the unavailable ad network, written for this app: only what the app calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** Starts the ad network and holds its ad manager. */
public class TTAdSdk {
    private static TTAdManager sAdManager;

    public static void init(Context context, TTAdConfig config) {
        sAdManager = new TTAdManager();
    }

    /** The ad manager, or null before init. */
    public static TTAdManager getAdManager() {
        return sAdManager;
    }
}
