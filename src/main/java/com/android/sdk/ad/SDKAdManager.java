/*
 * Routes the app's ad requests to the ad network. init starts the network through TTAdMgr. The
 * splash, banner and interstitial methods each build a TTNativeTmp bound to one fixed code id and
 * the caller's container, then call showAd, and events come back through AdCallback.
 * showRewardVideo loads one reward video through the network's TTAdNative, shows it from the load
 * callback, and turns the network's interaction events into VideoCallback calls. The reward path
 * starts the network itself through getTTAdManager, so it does not depend on init having been
 * called.
 */
package com.android.sdk.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.sdk.ad.common.utils.LogUtils;
import com.android.sdk.ad.tt.TTAdMgr;
import com.android.sdk.ad.tt.TTNativeTmp;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd.RewardAdInteractionListener;

/**
 * Entry point of the app's ad layer: starts the ad network and shows the splash, banner,
 * interstitial and reward video ads.
 */
public class SDKAdManager {
    /**
     * Each id picks the ad slot that one show method asks the network for; only showRewardVideo
     * lets a caller pass a different id.
     */
    private static final String SPLASH_AD_ID = "900000001";
    private static final String BANNER_AD_ID = "900000002";
    private static final String INTERSTITIAL_AD_ID = "900000003";
    private static final String REWARD_VIDEO_AD_ID = "900000004";

    /**
     * Events of a splash, banner or interstitial ad.
     */
    public interface AdCallback {
        void onClick(View adView);

        void onShowSucc(View adView);

        void onShowFail(int code, String msg);

        void onLoadSucc(String sourceId);

        void onLoadFail(int code, String msg);

        void onClose();
    }

    /**
     * Events of a reward video.
     */
    public interface VideoCallback {
        void onPlayComplete();

        void onPlayError();

        void onRewardVerify();

        void onPlayCancel();
    }

    /**
     * Starts the ad network; later calls do nothing.
     */
    public static void init(Context context) {
        TTAdMgr.init(context);
    }

    /**
     * Each call builds a new TTNativeTmp and keeps no reference to it, so two calls load two
     * independent ads into the same container.
     */
    public static void showSplashAd(Activity activity, ViewGroup container, AdCallback callback) {
        new TTNativeTmp(activity, SPLASH_AD_ID, container, callback).showAd();
    }

    public static void showBannerAd(Activity activity, ViewGroup container, AdCallback callback) {
        new TTNativeTmp(activity, BANNER_AD_ID, container, callback).showAd();
    }

    public static void showInterstitialAd(Activity activity, ViewGroup container,
                                          AdCallback callback) {
        new TTNativeTmp(activity, INTERSTITIAL_AD_ID, container, callback).showAd();
    }

    /**
     * Loads and shows a reward video. An empty adId selects the manager's own reward id.
     */
    public static void showRewardVideo(final Activity activity, String adId,
                                       final VideoCallback callback) {
        // adId must not be null, because isEmpty is called on it directly. For example, "" selects
        // REWARD_VIDEO_AD_ID, while "123" is used as it is.
        String codeId = adId.isEmpty() ? REWARD_VIDEO_AD_ID : adId;
        LogUtils.info("<激励视频>调用展示穿山甲激励视频接口:{}", codeId);

        // One ad per request, so onRewardVideoAdLoad receives a single TTRewardVideoAd.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setAdCount(1)
                .build();
        // getTTAdManager runs TTAdMgr.init first. The application context serves the manager and
        // the native loader; the activity itself is needed only for showRewardVideoAd.
        TTAdNative adNative = TTAdMgr.getTTAdManager(activity.getApplicationContext())
                .createAdNative(activity.getApplicationContext());
        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // A load failure ends the flow here with onPlayError; no interaction listener is
                // ever set, so no later events follow.
                LogUtils.error("<激励视频>加载穿山甲激励视频失败:{}, {}", code, message);
                callback.onPlayError();
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // A successful load without an ad is reported exactly like a load error, so the
                // caller still gets onPlayError.
                if (ad == null) {
                    LogUtils.error("<激励视频>加载穿山甲激励视频失败:no ads");
                    callback.onPlayError();
                    return;
                }
                LogUtils.info("<激励视频>加载穿山甲激励视频成功");
                // The listener is set before showRewardVideoAd so that the first events of the
                // playback reach it.
                ad.setRewardAdInteractionListener(new RewardAdInteractionListener() {
                    // Set once the video has completed or failed; a close before that is a cancel.
                    private boolean mEnded;

                    @Override
                    public void onAdShow() {
                        LogUtils.info("<激励视频>展示穿山甲激励视频");
                    }

                    @Override
                    public void onVideoComplete() {
                        LogUtils.info("<激励视频>穿山甲激励视频播放完成");
                        // Marking the end here keeps the close that follows from being reported as
                        // a cancel: complete then close gives only onPlayComplete.
                        mEnded = true;
                        callback.onPlayComplete();
                    }

                    @Override
                    public void onRewardVerify(boolean verify, int amount, String name) {
                        LogUtils.info("<激励视频>穿山甲激励视频奖励验证:{}, {}, {}", verify, amount, name);
                        // The reward is passed on only when the network verified it; a false
                        // verify is only logged.
                        if (verify)
                            callback.onRewardVerify();
                    }

                    @Override
                    public void onAdClose() {
                        LogUtils.info("<激励视频>关闭穿山甲激励视频");
                        // A close before any complete or error means the user left early, so
                        // onPlayCancel is sent. After either of those, the close reports nothing.
                        if (!mEnded)
                            callback.onPlayCancel();
                    }

                    @Override
                    public void onVideoError() {
                        LogUtils.error("<激励视频>穿山甲激励视频播放出错");
                        // After an error, the later close is silent, so the caller sees only
                        // onPlayError.
                        mEnded = true;
                        callback.onPlayError();
                    }
                });
                // Shown with the activity captured by showRewardVideo, straight from the load
                // callback.
                ad.showRewardVideoAd(activity);
            }
        });
    }
}
