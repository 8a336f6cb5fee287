package com.dbs;

import android.content.Context;

/**
 * The no-splash-ad state that a watched reward video turns on for one day.
 */
public class VideoAdContral {
    /**
     * How long the state lasts after KEY_STOPVIDEO_AD_TIME: one day, in milliseconds.
     */
    private static final long NO_AD_TIME = 24 * 60 * 60 * 1000L;
    private ShareprefereUtil shareprefereUtil;

    private VideoAdContral(Context context) {
        shareprefereUtil = ShareprefereUtil.getInstance(context);
    }

    /**
     * A light handle on the app's SharedPreferences, which Android itself keeps one of.
     */
    public static VideoAdContral getInstance(Context context) {
        return new VideoAdContral(context);
    }

    public boolean isNoVideoAd() {
        return shareprefereUtil.getBoolean("KEY_ISNOVIDEOAD");
    }

    /**
     * Turns the state off once a day has passed since it was turned on.
     */
    public void changeVideoState() {
        if (isNoVideoAd() && System.currentTimeMillis() - shareprefereUtil.getLong("KEY_STOPVIDEO_AD_TIME") > NO_AD_TIME) {
            shareprefereUtil.saveData("KEY_ISNOVIDEOAD", false);
        }
    }
}
