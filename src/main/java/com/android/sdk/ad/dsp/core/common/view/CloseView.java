package com.android.sdk.ad.dsp.core.common.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Close button of an ad: "关闭" in white, centred on a dark semi-transparent background.
 */
public class CloseView extends TextView {

    public CloseView(Context context) {
        super(context);
        setText("关闭");
        setTextColor(Color.WHITE);
        setBackgroundColor(0x99000000);
        setGravity(Gravity.CENTER);
    }
}
