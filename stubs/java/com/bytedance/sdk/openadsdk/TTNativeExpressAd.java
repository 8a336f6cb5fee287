// Stand-in for the unavailable ad network, written for this app: only what the app calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** A template ad whose view is a full-width placeholder reading "广告" and the slot's code id. */
public class TTNativeExpressAd {
    /** Opens a landing page; not a download ad (4). */
    private static final int INTERACTION_TYPE = 3;
    private static final int AD_HEIGHT_DP = 100;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final TextView mView;
    private ExpressAdInteractionListener mListener;

    /** Events of a template ad. */
    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);
        void onAdShow(View view, int type);
        void onRenderFail(View view, String msg, int code);
        void onRenderSuccess(View view, float width, float height);
    }

    TTNativeExpressAd(Context context, String codeId) {
        mView = new TextView(context);
        mView.setText("广告 " + codeId);
        mView.setTextColor(Color.WHITE);
        mView.setBackgroundColor(0xFF3F7FBF);
        mView.setGravity(Gravity.CENTER);
        float density = context.getResources().getDisplayMetrics().density;
        int height = (int) (AD_HEIGHT_DP * density + 0.5f);
        mView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                height));
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onAdClicked(v, INTERACTION_TYPE);
            }
        });
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        mListener = listener;
    }

    /** Reports onRenderSuccess, then onAdShow, on the main thread. */
    public void render() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onRenderSuccess(mView, mView.getWidth(), mView.getHeight());
                mListener.onAdShow(mView, INTERACTION_TYPE);
            }
        });
    }

    public View getExpressAdView() {
        return mView;
    }

    public int getInteractionType() {
        return INTERACTION_TYPE;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /** Drops pending reports and stops click reports. */
    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
        mView.setOnClickListener(null);
    }
}
