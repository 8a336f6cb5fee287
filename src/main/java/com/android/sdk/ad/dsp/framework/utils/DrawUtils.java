package com.android.sdk.ad.dsp.framework.utils;

import android.content.Context;

/**
 * Sizes of the ad layer's drawn controls.
 */
public class DrawUtils {

    /**
     * The side in px of a square control that is dp wide.
     */
    public static int calculateWidth(Context context, int dp) {
        return DeviceUtils.dip2px(context, dp);
    }
}
