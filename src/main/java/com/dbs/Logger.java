package com.dbs;

import android.util.Log;

/**
 * The app's own log helper.
 */
public class Logger {
    private static final String TAG = "funnyoptaisn";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
