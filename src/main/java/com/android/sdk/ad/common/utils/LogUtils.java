package com.android.sdk.ad.common.utils;

import android.util.Log;

/**
 * Log output of the ad layer; each "{}" in the format takes the next argument.
 */
public class LogUtils {
    private static final String TAG = "SDKAd";

    public static void info(String format, Object... args) {
        Log.i(TAG, format(format, args));
    }

    public static void error(String format, Object... args) {
        Log.e(TAG, format(format, args));
    }

    /**
     * Fills the placeholders in order; placeholders beyond the arguments stay as they are.
     */
    private static String format(String format, Object... args) {
        StringBuilder sb = new StringBuilder();
        int start = 0;
        int argIndex = 0;
        int pos;
        while (argIndex < args.length && (pos = format.indexOf("{}", start)) >= 0) {
            sb.append(format, start, pos).append(String.valueOf(args[argIndex++]));
            start = pos + 2;
        }
        sb.append(format, start, format.length());
        return sb.toString();
    }
}
