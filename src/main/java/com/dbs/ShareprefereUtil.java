package com.dbs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the app's saved values in its SharedPreferences, each stored by its type.
 */
public class ShareprefereUtil {
    private SharedPreferences preferences;

    private ShareprefereUtil(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("funnyoptaisn", Context.MODE_PRIVATE);
    }

    /**
     * A light handle on the app's SharedPreferences, which Android itself keeps one of.
     */
    public static ShareprefereUtil getInstance(Context context) {
        return new ShareprefereUtil(context);
    }

    public void saveData(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void saveData(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public long getLong(String key) {
        return preferences.getLong(key, 0);
    }
}
