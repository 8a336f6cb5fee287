/*
 * Loads one template (express) native ad for a slot id through the ad SDK and places its rendered
 * view in a container the caller supplies. The constructor records the shorter screen side. showAd
 * turns that into a dp width for the AdSlot and requests one ad. When the ad arrives, it binds the
 * interaction listener, and the download listener for download ads, before rendering and attaching
 * the view. Outcomes reach the caller through AdCallback as onLoadFail, onLoadSucc, onShowSucc,
 * onClick or onShowFail. onDestroy destroys the ad, empties the container and nulls the object
 * fields, and it runs on every load or render failure; showAd reads mActivity, so it must not
 * follow onDestroy.
 */
package com.android.sdk.ad.tt;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.sdk.ad.SDKAdManager;
import com.android.sdk.ad.common.utils.LogUtils;
import com.android.sdk.ad.dsp.framework.utils.DeviceUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

/**
 * 穿山甲模版广告
 */

public class TTNativeTmp {
    private Activity mActivity;
    private String mAdId;
    private ViewGroup mAdContainerView;
    private SDKAdManager.AdCallback mAdCallback;
    private TTAdNative mTTAdNative;
    private TTNativeExpressAd mTTNativeExpressAd;
    /**
     * Shorter of the two screen dimensions in pixels, so the ad is sized the same whichever way
     * the device is held.
     */
    private int mScreenWidth;

    public TTNativeTmp(Activity act, String adId, ViewGroup containerView,
                       SDKAdManager.AdCallback adCallback) {
        this.mActivity = act;
        this.mAdId = adId;
        this.mAdContainerView = containerView;
        this.mAdCallback = adCallback;

        int screenSize[] = DeviceUtils.getScreenSize(mActivity.getApplicationContext());
        // Taking the minimum gives the same result for 1080x2340 and 2340x1080: both yield 1080.
        mScreenWidth = Math.min(screenSize[0], screenSize[1]);
    }

    public void showAd() {
        LogUtils.info("<信息流>调用展示穿山甲(模版)广告接口:{}", mAdId);

        mTTAdNative = TTAdMgr.getTTAdManager(mActivity.getApplicationContext())
                .createAdNative(mActivity.getApplicationContext());

        // Trims 17dp from the screen width. For example, a 1080px short side at density 3 loses
        // 51px, leaving 1029px, which is about 343dp.
        int width = mScreenWidth - DeviceUtils.dip2px(mActivity.getApplicationContext(), 17);
        // The express view size is passed in dp, so the trimmed pixel width is converted back
        // before it goes into the AdSlot below.
        int adWidth = DeviceUtils.px2dip(mActivity.getApplicationContext(), width);
        LogUtils.info("<信息流>调用展示穿山甲(模版)广告接口:{}, {}", mAdId, adWidth);

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mAdId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320)
                //模版大小
                .setExpressViewAcceptedSize(adWidth, 0)
                .setAdCount(1) //请求1条广告
                .build();
        // Every use of mAdCallback below is null-checked, since onDestroy may already have cleared
        // it.
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtils.error("<信息流>加载穿山甲(模版)广告失败:{}, {}", code, message);

                if(mAdCallback != null)
                    mAdCallback.onLoadFail(code, message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                LogUtils.info("<信息流>加载穿山甲(模版)广告成功:" + (null != ads ? ads.size() : "NULL"));
                // A null or empty list is reported as a load failure with code -1, and the
                // instance is then torn down.
                if (ads == null || ads.isEmpty()) {
                    if(mAdCallback != null)
                        mAdCallback.onLoadFail(-1, "no ads");
                    onDestroy();
                    return;
                }

                // Load success is reported before the ad is rendered or attached, so a render
                // failure can still follow through onShowFail.
                if(mAdCallback != null)
                    mAdCallback.onLoadSucc("SDK_0003");

                // Wrapper as wide as its parent and as tall as its content; its gravity centers
                // the ad view inside it.
                RelativeLayout rl = new RelativeLayout(mActivity);
                rl.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                rl.setGravity(Gravity.CENTER);

                // Only the first ad is used, matching the setAdCount(1) request.
                mTTNativeExpressAd = ads.get(0);
                // Listeners are attached before render() is called, so render success or failure
                // reaches the interaction listener.
                bindAdListener(mTTNativeExpressAd);
                mTTNativeExpressAd.render();

                View expressView = mTTNativeExpressAd.getExpressAdView();
                if (expressView != null && mTTNativeExpressAd != null) {
                    rl.addView(expressView);

                    // Without a container, the wrapper is still handed to onShowSucc for the
                    // caller to place.
                    if(mAdContainerView != null) {
                        mAdContainerView.setVisibility(View.VISIBLE);
                        mAdContainerView.addView(rl);
                    }
                    if(mAdCallback != null)
                        mAdCallback.onShowSucc(rl);
                } else {
                    // A missing express view ends the same way as an empty ad list: failure code
                    // -1 and teardown.
                    if(mAdCallback != null)
                        mAdCallback.onLoadFail(-1, "no ads");
                    onDestroy();
                }
            }
        });
    }

    /**
     * Forwards clicks to AdCallback.onClick, and render failures to onShowFail followed by
     * teardown. Show events, render success and all download progress are only logged.
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                LogUtils.info("<信息流>点击穿山甲(模版)广告:{}, {}", view, type);
                if(mAdCallback != null)
                    mAdCallback.onClick(view);
            }

            @Override
            public void onAdShow(View view, int type) {
                LogUtils.info("<信息流>展示穿山甲(模版)广告:{}, {}", view, type);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                LogUtils.error("<信息流>渲染穿山甲(模版)广告失败:{}, {}, {}", view, code, msg);
                if(mAdCallback != null)
                    mAdCallback.onShowFail(code, msg);
                // Teardown calls removeAllViews on the container, which also removes the wrapper
                // if onNativeExpressAdLoad already added it.
                onDestroy();
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                LogUtils.info("<信息流>渲染穿山甲(模版)广告成功:{}, {}, {}", view, width, height);
            }
        });

        //判断是否是下载类广告，再进行下载的回调绑定
        if (ad.getInteractionType() != 4) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                LogUtils.info("<信息流>穿山甲(模版)广告开始下载");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName,
                                         String appName) {
                LogUtils.info("<信息流>穿山甲(模版)广告下载中:{}, {}, {}, {}",
                        totalBytes, currBytes, fileName, appName);
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName,
                                         String appName) {
                LogUtils.error("<信息流>穿山甲(模版)广告下载暂停:{}, {}, {}, {}",
                        totalBytes, currBytes, fileName, appName);
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName,
                                         String appName) {
                LogUtils.error("<信息流>穿山甲(模版)广告下载失败:{}, {}, {}, {}",
                        totalBytes, currBytes, fileName, appName);
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                LogUtils.info("<信息流>穿山甲(模版)广告安装完成:{}, {}", fileName, appName);
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                LogUtils.info("<信息流>穿山甲(模版)广告下载完成:{}, {}, {}", totalBytes, fileName, appName);
            }
        });
    }

    /**
     * Destroys the SDK ad before dropping its reference. Each step checks or overwrites its own
     * field, so a repeated call only reassigns nulls. The container is emptied and then released,
     * but its visibility is not changed.
     */
    protected void onDestroy() {
        mTTAdNative = null;

        if (mTTNativeExpressAd != null) {
            mTTNativeExpressAd.destroy();
            mTTNativeExpressAd = null;
        }

        mActivity = null;
        mAdId = null;

        if(mAdContainerView != null) {
            mAdContainerView.removeAllViews();
            mAdContainerView = null;
        }

        mAdCallback = null;
    }
}
