/*
 * Owns at most one FlashAd for a context. initFlashAd builds a fresh instance from a builder's
 * settings, and the load, show, readiness and timeout methods delegate to it or return a default
 * when none exists. close dismisses the ad's dialog and then clears both the ad and the context.
 * After that, initFlashAd on the same object creates nothing, because creation requires a context.
 * The no-argument constructor starts in that same state.
 */
package com.sina.weibo.mobileads.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.mobileads.display.ExternalLottieViewCreator;
import com.sina.weibo.mobileads.display.ExternalViewCreator;
import com.sina.weibo.mobileads.view.FlashAd;
import com.sina.weibo.mobileads.weibo.IWeiboAdUrlCallback;

public class AdSdk {

    /**
     * Null before a successful initFlashAd, after close, or when creation was skipped for lack of
     * a context.
     */
    public FlashAd flashAd;
    public Context context;

    public AdSdk(Context context){
        this.context = context;
    }

    /**
     * Leaves context null, so initFlashAd on this instance returns without creating an ad.
     */
    public AdSdk(){

    }

    /**
     * Passes every builder field positionally. Several neighbouring parameters share a type (int,
     * boolean), so a swapped argument would still compile.
     */
    public void initFlashAd(Builder.FlashAdBuilder builder){

        createFlashAd(builder.posId, builder.iWeiboAdUrlCallback,builder.switchBackground,
                builder.registerToService,builder.adListener,builder.backgroundResId,
                builder.windowAnimationsResId,builder.isAutoDismiss,builder.orientation,
                builder.halfBottomLogo,builder.fullTopLogo,builder.externalViewCreator,
                builder.lottieViewCreator,
                builder.canAutoClose);
    }

    /**
     * 创建并配置开屏广告。
     *
     * @param iWeiboAdUrlCallback 广告链接回调。
     * @param switchBackground 是否切换背景。
     * @param adListener 广告回调接口。
     * @param backgroundResId 显示广告的背景资源。
     * @param windowAnimationsResId 显示广告时的窗口动画。
     * @param isAutoDismiss 是否自动关闭。
     * @param orientation 指定当前的屏幕的方向。
     *
     * @hide
     */
    private void createFlashAd(String posId,IWeiboAdUrlCallback iWeiboAdUrlCallback,
            boolean switchBackground,boolean registerToService,AdListener adListener,
            int backgroundResId, int windowAnimationsResId, boolean isAutoDismiss,
            FlashAd.Orientation orientation, int halfBottomLogo, int fullTopLogo,
            ExternalViewCreator externalViewCreator,ExternalLottieViewCreator lottieViewCreator,
            boolean canAutoClose){
        // With no context, the call returns silently and keeps any existing flashAd. The posId
        // check below is not reached.
        if (context == null){
            return;
        }

        if (posId == null) {
            throw new IllegalArgumentException("广告位的id不能为空，请设置FalashAd广告的广告位id。");
        }
        // The previous instance is only dereferenced here; closeAdDialog is not called on it.
        if(flashAd != null){
            flashAd = null;
        }

        flashAd = new FlashAd(context, posId, iWeiboAdUrlCallback,switchBackground,
                registerToService,halfBottomLogo,fullTopLogo);
        flashAd.setAdListener(adListener);
        // Stamps the enter-background time with the creation moment, in epoch milliseconds.
        flashAd.setEnterBackgroundTime(System.currentTimeMillis());
        flashAd.setBackgroundResource(backgroundResId);
        flashAd.setWindowAnimations(windowAnimationsResId);
        flashAd.setAutoDismiss(isAutoDismiss);
        flashAd.setCanAutoClose(canAutoClose);
        flashAd.setOrientation(orientation);
        flashAd.setExternalViewCreator(externalViewCreator);
        flashAd.setExternalLottieViewCreator(lottieViewCreator);
    }

    /**
     * Does nothing once context is null, so a second call is a no-op. If closeAdDialog throws, the
     * exception is printed and swallowed, and flashAd and context keep their values.
     */
    public  void close(){
        try {
            if (context != null){
                if (flashAd != null){
                    flashAd.closeAdDialog();
                    flashAd = null;
                }
                context = null;
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Unlike close, this leaves flashAd and context in place.
     */
    public void closeAdDialog(){
        if(flashAd != null){
            flashAd.closeAdDialog();
        }
    }

    public boolean isReady(){
        if (flashAd != null){
            return flashAd.isReady();
        }
        return false;
    }

    /**
     * 判断切换背景是否超时。
     *
     * @param lastEnterBackgroundTime 上次退到后台的时间。
     * @param switchBackgroundInterval 切换背景的时间间隔。
     */
    public boolean isSwitchBackgroundTimeout(long lastEnterBackgroundTime, long switchBackgroundInterval) {
        // Reports no timeout when there is no ad.
        if (flashAd == null){
            return false;
        }
        return flashAd.isSwitchBackgroundTimeout(lastEnterBackgroundTime, switchBackgroundInterval);
    }

    /**
     * No-op when no ad has been created.
     */
    public void loadFlashAd(){
        if(hasFlashAd()){
            flashAd.loadAd();
        }

    }

    /**
     * Delegates with a null intent.
     */
    public void showFlashAd(Activity activity){
        showFlashAd(activity,null);
    }

    public void showFlashAd(Activity activity,Intent intent){
        if (flashAd != null){
            try {
                // Any exception from show is printed and swallowed, so callers get no failure
                // signal.
                flashAd.show(activity,intent);
            }catch(Exception Ex){
                Ex.printStackTrace();
            }
        }
    }

    public FlashAd getFlashAd(){
        return flashAd;
    }

    public boolean hasFlashAd(){
        return (flashAd != null);
    }
}
