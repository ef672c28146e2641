/*
 * Shows a FlashAd view in a full-window, transparent, non-cancelable dialog and closes it either
 * at once or after an exit animation. The constructor sets up the window and registers the dialog
 * on the AdBusProvider event bus, and showAd attaches the view. playZoomOut then chooses between a
 * fade, a zoom toward a Rect supplied by the ad, or an immediate dismiss. A FeedPlayEvent on the
 * bus and the end of a zoom both schedule the shared dismissTask. dismiss unregisters from the bus
 * and cancels that task before closing.
 */
package com.sina.weibo.ad;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.sina.weibo.mobileads.controller.AdListener;
import com.sina.weibo.mobileads.event.AdBusProvider;
import com.sina.weibo.mobileads.event.FeedPlayEvent;
import com.sina.weibo.mobileads.model.AdInfo;
import com.sina.weibo.mobileads.util.AdGreyUtils;
import com.sina.weibo.mobileads.util.AdUtil;
import com.sina.weibo.mobileads.util.LogUtils;
import com.sina.weibo.mobileads.view.FlashAd;
import com.squareup.otto.Subscribe;

/**
 * 闪屏Dialog
 */
public class FlashAdDialog extends Dialog {
    /**
     * Set by showAd and read by the animations; while it is null, playZoomOut simply dismisses.
     */
    public FlashAd flashAd;
    /**
     * Asked whether to zoom and told when the zoom ends; a null listener also forces a plain
     * dismiss.
     */
    public AdListener adListener;
    /**
     * A single Runnable is shared by every delayed close, so removeCallbacks with it cancels a
     * pending close before a new one is posted.
     */
    public Runnable dismissTask;
    /**
     * Guards unregisterBus so that unregistering runs at most once per registration.
     */
    public boolean busRegistered;

    public FlashAdDialog(Context context, boolean fullScreen, AdListener listener) {
        super(context, android.R.style.Theme);

        final Window window = getWindow();
        // Full-screen mode removes the title bar and hides the status bar. requestWindowFeature
        // must run before content is set, which holds here because showAd sets the content later.
        if (fullScreen) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Cutout handling and system UI flags are best effort: any Throwable here is dropped,
            // and the dialog still shows with the flags already applied.
            try{
                final View decorView = window.getDecorView();
                if (decorView != null) {
                    // 兼容刘海屏需设置剪切屏模式
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        WindowInsets windowInsets = decorView.getRootWindowInsets();
                        // 有剪切区域或为刘海机型
                        if ((windowInsets != null && windowInsets.getDisplayCutout() != null) || AdUtil.isNotchDeviceOverP(context)) {
                            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            final WindowManager.LayoutParams lp = window.getAttributes();
                            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                            window.setAttributes(lp);
                        }
                    } else {
                        // Before P there is no platform cutout API, so NotchUtils applies its own
                        // flags when it detects a notch.
                        if (NotchUtils.hasAnyNotch(context)) {
                            NotchUtils.enableNotchFlags(context, window);
                            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        }
                    }
                    // Hides the status and navigation bars and lets content lay out beneath them;
                    // IMMERSIVE_STICKY lets a swipe reveal the bars briefly without clearing these
                    // flags.
                    int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                    decorView.setSystemUiVisibility(uiOptions);
                }
            }catch (Throwable e){
                // ignore
            }
        } else {
            // The non-full-screen path only hides the navigation bar and leaves the status bar
            // visible.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }

        // A transparent background with zero dim keeps whatever is behind the ad view visible,
        // with no dark overlay.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        final WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.alpha = 1f;
        layoutParams.dimAmount = 0f;
        window.setAttributes(layoutParams);

        // The back key cannot close the dialog; it closes only through dismiss.
        setCancelable(false);
        this.adListener = listener;

        // Created before registerBus so that an event delivered right after registration already
        // finds a task to post.
        dismissTask = new Runnable() {
            @Override
            public void run() {

                dismiss();
            }
        };
        // Registration lasts until dismiss is called.
        registerBus();
    }

    private void registerBus() {
        AdBusProvider.getInstance().register(this);
        busRegistered = true;
    }

    /**
     * Any exception from the bus is swallowed, and the flag is cleared only after a successful
     * unregister.
     */
    private void unregisterBus() {
        try {
            if (busRegistered) {
                AdBusProvider.getInstance().unregister(this);
                busRegistered = false;
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void dismiss() {
        // Unregistering first stops further FeedPlayEvents from re-posting the close, and removing
        // dismissTask drops a close that is still queued. Any exception from the platform dismiss
        // is dropped, so callers never see it.
        unregisterBus();
        HandlerUtil.getHandler().removeCallbacks(dismissTask);
        LogUtils.debug("onFeedPlayCallback  dismiss");
        try{
            super.dismiss();
        }catch (Exception e){

        }
    }

    @Subscribe
    public void onFeedPlayCallback(FeedPlayEvent event) {
        LogUtils.debug("onFeedPlayCallback");
        if (dismissTask != null) {
            HandlerUtil.getHandler().removeCallbacks(dismissTask);
            HandlerUtil.postDelayed(dismissTask, 100l);
        }
    }

    /**
     * False unless an ad with an AdInfo is shown and that AdInfo supports the interstitial form.
     */
    private boolean isInterstitialSupported() {
        if (flashAd != null) {
            AdInfo adInfo = flashAd.getAdInfo();
            if (adInfo != null) {
                return adInfo.isSupportInterstitial();
            }

        }
        return false;
    }

    /**
     * 头屏或长屏广告才做缩放消失
     */
    private boolean isTopOrLongViewAd() {
        if (flashAd != null) {
            AdInfo adInfo = flashAd.getAdInfo();
            if (adInfo != null) {
                return adInfo.isTopVisionAd() || adInfo.isLongViewAd();
            }

        }
        return false;

    }


    /**
     * A null ad is ignored and nothing is shown. Exceptions from setContentView or show are
     * dropped, which leaves flashAd set even if the dialog never appeared.
     */
    public void showAd(FlashAd ad) {
        if (ad != null) {
            try {
                flashAd = ad;
                setContentView(ad);
                show();
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * Replaces only the windowAnimations field and keeps the other window attributes set in the
     * constructor.
     */
    public void setWindowAnimations(int resId) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.windowAnimations = resId;
        window.setAttributes(lp);
    }

    /**
     * Falls back to a plain dismiss unless an ad is shown, it is a top-vision or long-view ad, a
     * listener exists, the listener agrees through onAdWillZoom, and the ad reports a zoom target.
     * onAdWillZoom is called only when the first three checks pass, and both flags reach it
     * unchanged.
     */
    public void playZoomOut(final boolean immediately, final boolean fromClick) {
        if (flashAd != null && isTopOrLongViewAd()
                && adListener != null && adListener.onAdWillZoom(immediately, fromClick)) {
            final Rect zoomLocation = flashAd.getZoomLocation();
            if (zoomLocation != null) {
                final boolean cardMoreFrame = AdGreyUtils.isTvSupportCardMoreFrame();
                // When the card-frame switch is on, card-style ads are reset to their first frame
                // before the animation starts.
                if (cardMoreFrame) {
                    //卡片样式先重置到第一帧
                    flashAd.tryResetFeedCardMoreFrameToFirst();
                }

                // Fade path: when the switch and the ad both allow the interstitial form, the ad
                // fades out and the dialog closes as soon as the fade ends, with no delay.
                if (AdGreyUtils.isSupportTvInterstitialEnable() && isInterstitialSupported()) {
                    AnimatorSet animatorSet = createFadeAnimator();
                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            adListener.onZoomEnd();
                            dismiss();
                        }
                    });
                    animatorSet.start();
                } else {
                    // Zoom path: the ad shrinks toward zoomLocation. After onZoomEnd the close is
                    // posted 800 ms later for a card-frame ad and 50 ms later otherwise, so the
                    // shrunk view stays on screen for that time.
                    AnimatorSet animatorSet = createZoomAnimator(zoomLocation);
                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            adListener.onZoomEnd();
                            if (dismissTask != null) {
                                //如果是取卡片形式
                                if (cardMoreFrame && flashAd != null && flashAd.isCardMoreFrameTv()) {
                                    HandlerUtil.postDelayed(dismissTask, 800l);
                                } else {
                                    HandlerUtil.postDelayed(dismissTask, 50l);
                                }
                            }
                        }
                    });
                    animatorSet.start();
                    // 消失动画过程中隐藏点击区域
                    flashAd.hideTopVisionClickLayout();
                }

                // Returning here keeps the dismiss below from running while an animation is in
                // progress.
                return;
            }

        }
        dismiss();
    }

    /**
     * Animates the ad's alpha from 1 to 0 over 250 ms, and updates are skipped while flashAd is
     * null.
     */
    private AnimatorSet createFadeAnimator() {
        ValueAnimator fadeAnimator = ValueAnimator.ofFloat(1, 0);
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (flashAd != null) {
                    float percent = (float) animation.getAnimatedValue();
                    flashAd.setAlpha(percent);
                }
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(fadeAnimator);
        animatorSet.setDuration(250);
        return animatorSet;
    }


    /**
     * Builds four parallel animators that move and resize flashAd from the full display rectangle
     * toward end, setting x, y and the layout width and height on every frame. The special-LV form
     * moves x to end.right and y to end.bottom, shrinks the width and height to 0 over 540 ms and
     * rounds the corners with a 94 px radius. Every other form animates to end's left, top and
     * size over 1000 ms.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private AnimatorSet createZoomAnimator(final Rect end) {
        final Rect start = new Rect();
        fillScreenRect(getContext(), start);
        int specialHeight = 0;
        boolean isSpecialHeight = false;
        boolean isCardMoreFrameTv = false;
        final boolean cardMoreFrame = AdGreyUtils.isTvSupportCardMoreFrame();
        // With card frames on, a landscape image scaled to the screen height can be wider than the
        // screen. For example, a 1200x600 image on a 1080x2340 display gives 1200*2340/600 = 4680,
        // which exceeds 1080. So specialHeight becomes 4680, the width starts at 4680 and x starts
        // at (1080-4680)/2 = -1800, which centres the wide image. The long cast keeps the product
        // from overflowing int, and an image height of 0 skips the check.
        if (cardMoreFrame && flashAd != null && flashAd.getAdInfo() != null) {
            isCardMoreFrameTv = flashAd.isCardMoreFrameTv();
            //可能存在广告素材长度 >> 宽度，这时要对特殊处理
            int adInfoScreenWidth = flashAd.getAdInfo().getImageWidth();
            int adInfoScreenHeight = flashAd.getAdInfo().getImageHeight();
            int adInfoScreenEqualHeight = adInfoScreenHeight != 0
                    ? (int) ((long) adInfoScreenWidth * start.height() / adInfoScreenHeight) : 0;
            if (adInfoScreenHeight != 0 && adInfoScreenWidth > adInfoScreenHeight) {
                if (adInfoScreenEqualHeight > start.width()) {
                    isSpecialHeight = true;
                    specialHeight = adInfoScreenEqualHeight;
                }
            }
        }

        final boolean finalIsCardMoreFrameTv = isCardMoreFrameTv;
        final boolean finalIsSpecialHeight = isSpecialHeight;
        final int finalSpecialHeight = specialHeight;
        ValueAnimator animatorX = null;
        if (AdGreyUtils.isAdLvSupportSpecial() && flashAd.isSpecialLv()) {
            animatorX = ValueAnimator.ofFloat(0, end.right);
            flashAd.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, flashAd.getWidth(), flashAd.getHeight(), 94);
                }
            });
            flashAd.setClipToOutline(true);
        } else if (cardMoreFrame) {
            if (finalIsSpecialHeight) {
                animatorX = ValueAnimator.ofFloat((start.width() - finalSpecialHeight) / 2f, end.left);
            } else {
                animatorX = ValueAnimator.ofFloat(0, end.left);
            }
            //如果是卡片形式，才加圆边处理
            if (finalIsCardMoreFrameTv && flashAd != null) {
                flashAd.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        if (flashAd != null && outline != null && getContext() != null) {
                            outline.setRoundRect(0, 0, flashAd.getWidth(), flashAd.getHeight(), DisplayUtils2.dpToPx(getContext(), 6.0F));
                        }
                    }
                });
                flashAd.setClipToOutline(true);
            }
        } else {
            animatorX = ValueAnimator.ofFloat(0, end.left);
        }

        animatorX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float x = (float) animation.getAnimatedValue();

                flashAd.setX(x);
            }
        });
        //对top进行修正
        int statusBarHeight = 0;
        // When NotchUtils reports the notch status mode, the status-bar height is subtracted from
        // the target y: end.top 600 with a 72 px bar animates y to 528.
        if (NotchUtils.isNotchStatusEnabled(getContext())) {
            statusBarHeight = DisplayUtils2.getStatusBarHeight(getContext());
        }

        ValueAnimator animatorY = null;
        if (AdGreyUtils.isAdLvSupportSpecial() && flashAd.isSpecialLv()) {
            animatorY = ValueAnimator.ofFloat(0, end.bottom - statusBarHeight);
        } else {
            animatorY = ValueAnimator.ofFloat(0, end.top - statusBarHeight);
        }

        animatorY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float y = (float) animation.getAnimatedValue();

                flashAd.setY(y);
            }
        });

        ValueAnimator animatorWidth = null;
        if (AdGreyUtils.isAdLvSupportSpecial() && flashAd.isSpecialLv()) {
            animatorWidth = ValueAnimator.ofInt(start.width(), 0);
        } else if (cardMoreFrame) {
            if (finalIsSpecialHeight) {
                animatorWidth = ValueAnimator.ofInt(finalSpecialHeight, end.width());
            } else {
                animatorWidth = ValueAnimator.ofInt(start.width(), end.width());
            }
        } else {
            animatorWidth = ValueAnimator.ofInt(start.width(), end.width());
        }

        // Width and height go through the layout params on every frame, so flashAd is laid out
        // again at each step.
        animatorWidth.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final int width = (int) animation.getAnimatedValue();

                final ViewGroup.LayoutParams layoutParams = flashAd.getLayoutParams();
                layoutParams.width = width;
                flashAd.setLayoutParams(layoutParams);
            }
        });

        ValueAnimator animatorHeight = null;
        if (AdGreyUtils.isAdLvSupportSpecial() && flashAd.isSpecialLv()) {
            animatorHeight = ValueAnimator.ofInt(start.height(), 0);
        } else {
            animatorHeight = ValueAnimator.ofInt(start.height(), end.height());
        }

        animatorHeight.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final int height = (int) animation.getAnimatedValue();

                final ViewGroup.LayoutParams layoutParams = flashAd.getLayoutParams();
                layoutParams.height = height;
                flashAd.setLayoutParams(layoutParams);
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorX, animatorY, animatorWidth, animatorHeight);
        if (AdGreyUtils.isAdLvSupportSpecial() && flashAd.isSpecialLv()) {
            animatorSet.setDuration(540);
        } else {
            animatorSet.setDuration(1000);
        }
        return animatorSet;
    }

    /**
     * Fills rect from (0,0) with the default display's width and height; this rectangle is the
     * zoom's starting size.
     */
    public static void fillScreenRect(Context context, Rect rect) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Display display = windowManager.getDefaultDisplay();
        //noinspection deprecation
        final int displayWidth = display.getWidth();
        //noinspection deprecation
        final int displayHeight = display.getHeight();
        rect.set(0, 0, displayWidth, displayHeight);
    }
}
