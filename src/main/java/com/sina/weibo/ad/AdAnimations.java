/*
 * Plays an entrance animation on an ad view and then records the ad's exposure. animateIn picks a
 * rotate-in or a fade-in from the follow card's animation type. When the animation ends it calls
 * reportImpression, if the callback allows it, and then onExposed. A cancel sets the shared static
 * cancelled flag, and the onAnimationEnd that Android delivers after onAnimationCancel consumes
 * the flag and skips both calls. reportExposure dispatches the exposure event and then logs the
 * impression along with a computed realtime flag.
 */
package com.sina.weibo.ad;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.view.View;

import com.sina.weibo.mobileads.model.AdInfo;
import com.sina.weibo.mobileads.util.AdGreyUtils;

import java.util.ArrayList;
import java.util.List;

public class AdAnimations {

    /**
     * Every animator started by animateIn is added here and stays after it finishes; only
     * clearAnimators empties the list.
     */
    public static final List<Animator> runningAnimators = new ArrayList<>();

    /**
     * One flag for all animations. A cancel sets it, and the next end callback from any animation
     * resets it and skips that exposure.
     */
    public static boolean cancelled;


    /**
     * Compared against the follow card's animation type in animateIn; any other value takes the
     * default branch.
     */
    public static final int TYPE_ROTATE = 1;

    public static final int TYPE_FADE = 2;

    public static boolean isCancelled() {
        return cancelled;
    }

    public static List<Animator> getRunningAnimators() {
        return runningAnimators;
    }

    /**
     * Returns the value just stored, not the previous one.
     */
    public static boolean setCancelled(boolean cancelled) {
        AdAnimations.cancelled = cancelled;
        return cancelled;
    }


    public static void reportExposure(AdInfo adItemListInfo, AdInfo.AdClickSource adClickSource) {
        // Nothing is dispatched or logged for a null ad or source, or for an ad marked as
        // debug-only.
        if (adItemListInfo == null || adClickSource == null || adItemListInfo.isOnlyDebugShow()) {
            return;
        }

        // cardType stays empty unless the source is a follow card, and the same value goes to both
        // the dispatcher and the impression log.
        String cardType = "";
        if (adClickSource.isFollowCard()) {
            cardType = "follow_card";
        }
        AdEventDispatcher.getInstance().dispatchExposure(adItemListInfo, cardType);

        // isRealTime can be true only for an ad that is not itself realtime and whose id matches
        // the current strategy's ad. With the realtime-stop switch off, that is AdStrategyBase's
        // ad id. With it on, it is RealtimeStopManager's strategy, and only while that strategy is
        // shown. Example: switch on, strategy shown with id "A", ad id "A" gives true. If the
        // strategy is hidden, the result is false.
        boolean isRealTime = false;
        if (adItemListInfo.isRealtimeAd()) {
            isRealTime = false;
        } else {
            if (!AdGreyUtils.isRealtimeStopEnable()) {
                isRealTime = TextUtils.equals(adItemListInfo.getAdId(), AdStrategyBase.getInstance().getAdId());
            } else {
                AdStrategy adStrategy = RealtimeStopManager.getInstance().getCurrentStrategy();
                if (adStrategy != null && adStrategy.isShow()) {
                    isRealTime = TextUtils.equals(adItemListInfo.getAdId(), adStrategy.getAdId());
                } else {
                    isRealTime = false;
                }
            }
        }

        AdTrackLogger.trackAdImpression(adItemListInfo.getAdId(), adItemListInfo.getPosId(), adItemListInfo.getAdType().getValue(), cardType, isRealTime, adItemListInfo.getSelectedClickPlan(), adItemListInfo.getCurResBean(), adItemListInfo.getCreativeId());
    }

    public static void reportImpression(AdInfo adItemListInfo, AdInfo.AdClickSource adClickSource) {
        // 发送曝光
        reportExposure(adItemListInfo, adClickSource);
    }

    public static void animateIn(final AdClickCallback callback, final AdInfo info, final AdInfo.AdClickSource clickSource) {
        // The callback must also be a View, because it is the animators' property target and is
        // cast to View. Otherwise nothing happens and no exposure is reported.
        if (clickSource == null) {
            return;
        }

        if (!(callback instanceof View)) {
            return;
        }
        // Stays -1 unless the source is a follow card, and -1 falls through to the default branch.
        int animationType = -1;
        if (clickSource.isFollowCard()) {
            animationType = clickSource.getFollowCardInfo().getAnimation().getType();
        }
        switch (animationType) {
            case TYPE_ROTATE:
                final View rotateView = (View) callback;
                // The view starts edge-on at -90 degrees so the first frame matches the animator's
                // start value. The camera distance, scaled by screen density, reduces perspective
                // distortion during the Y rotation.
                rotateView.setRotationY(-90);
                rotateView.setCameraDistance(rotateView.getContext().getResources().getDisplayMetrics().density * 10000);

                ObjectAnimator a = ObjectAnimator.ofFloat(callback, "rotationY", -90, 0);
                ObjectAnimator a0 = ObjectAnimator.ofFloat(callback, "alpha", 0.2f, 1f);
                // Animating scale from 1.08 to 1.08 holds the view enlarged through the 500 ms
                // rotate phase. set1 then shrinks it back to 1 over 200 ms.
                ObjectAnimator a1 = ObjectAnimator.ofFloat(callback, "scaleX", 1.08f, 1.08f);
                ObjectAnimator a2 = ObjectAnimator.ofFloat(callback, "scaleY", 1.08f, 1.08f);

                AnimatorSet set = new AnimatorSet();
                set.setDuration(500);
                set.playTogether(a, a0, a1, a2);

                ObjectAnimator b = ObjectAnimator.ofFloat(callback, "scaleX", 1.08f, 1);
                ObjectAnimator b1 = ObjectAnimator.ofFloat(callback, "scaleY", 1.08f, 1);

                AnimatorSet set1 = new AnimatorSet();
                set1.setDuration(200);
                set1.playTogether(b, b1);

                AnimatorSet set2 = new AnimatorSet();
                // set2 ends only after both phases have finished.
                set2.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (AdAnimations.isCancelled()) {
                            AdAnimations.setCancelled(false);
                            return;
                        }
                        // Like the fade path, this path calls onExposed.
                        if (callback.shouldReportExposure()) {
                            reportImpression(info, clickSource);
                        }
                        callback.onExposed();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        AdAnimations.setCancelled(true);
                    }

                });
                // The phases run one after the other, so exposure fires about 700 ms (500 + 200)
                // after start unless cancelled.
                set2.playSequentially(set, set1);
                set2.start();
                runningAnimators.add(set2);
                break;
            case TYPE_FADE:
                // Fades in from fully transparent over 300 ms. Exposure is reported at the end,
                // following the same cancel rule as the rotate path.
                ObjectAnimator animator = ObjectAnimator.ofFloat(callback, "alpha", 0f, 1.0f);
                animator.setDuration(300);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {

                        if (AdAnimations.isCancelled()) {
                            AdAnimations.setCancelled(false);
                            return;
                        }

                        if (callback.shouldReportExposure()) {
                            reportImpression(info, clickSource);
                        }
                        callback.onExposed();

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        AdAnimations.setCancelled(true);
                    }

                });
                animator.start();
                runningAnimators.add(animator);
                break;
            default:
                // With no known animation type, the view is made opaque and exposure is reported
                // at once, but only while this grey switch is on. When it is off, neither the
                // report nor onExposed happens here.
                if (AdGreyUtils.isSplashFollowFirstOptEnable()) {
                    final View fadeView = (View) callback;
                    fadeView.setAlpha(1.0f);
                    if (callback.shouldReportExposure()) {
                        reportImpression(info, clickSource);
                    }
                    callback.onExposed();
                }
                break;
        }

    }

    /**
     * Only drops the references; the animators are not cancelled.
     */
    public static void clearAnimators() {
        runningAnimators.clear();
    }
}
