// Stand-in for the unavailable ad network, written for this app: only what the app calls.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** A reward video that, when shown, plays through at once and grants the reward. */
public class TTRewardVideoAd {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private RewardAdInteractionListener mListener;

    /** Events of a reward video. */
    public interface RewardAdInteractionListener {
        void onAdShow();
        void onVideoComplete();
        void onRewardVerify(boolean verify, int amount, String name);
        void onAdClose();
        void onVideoError();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        mListener = listener;
    }

    /** Reports show, completion, reward and close, in that order, on the main thread. */
    public void showRewardVideoAd(Activity activity) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onAdShow();
                mListener.onVideoComplete();
                mListener.onRewardVerify(true, 1, "reward");
                mListener.onAdClose();
            }
        });
    }
}
