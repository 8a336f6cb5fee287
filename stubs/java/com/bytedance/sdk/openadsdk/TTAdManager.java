// Stand-in for the unavailable ad network, written for this app: only what the app calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** Creates ad loaders. */
public class TTAdManager {

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
