/*
 * Process-wide pool of Lottie like-animation views, keyed by view class, so quick repeated taps
 * reuse views. getViewFromCache returns an idle, detached view, or creates one; with
 * MAX_VIEW_CACHE_SIZE views already held, it first cancels and drops the one started earliest.
 * Each view handed out is tagged with a ViewInfo holding the caller's id and start time.
 * getPlayingView finds a view still animating for an id, and onPause cancels every cached
 * animation.
 */
package com.sina.wbsupergroup.feed.utils;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.utils.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnimatorManager {

    /**
     * Only LikeLottieView lists are ever filled; other classes get empty lists.
     */
    private HashMap<Class, List<View>> mViewsCache = new HashMap<>();
    private static volatile AnimatorManager instance;
    private AnimatorManager() {
    }

    /**
     * Double-checked locking on a volatile field, so the instance is created once.
     */
    public static AnimatorManager getInstance() {
        if (instance == null) {
            synchronized (AnimatorManager.class) {
                if (instance == null) {
                    instance = new AnimatorManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null for any class other than LikeLottieView, a null or empty id, or no running
     * match. An empty list created here is not stored.
     */
    public View getPlayingView(Class clazz, String id) {
        View playingView = null;
        if (clazz == null || TextUtils.isEmpty(id)) {
            return null;
        }
        List<View> cacheList = mViewsCache.get(clazz);
        if (cacheList == null) {
            cacheList = new ArrayList<>();
        }
        if (LikeLottieView.class == clazz) {
            // 找到当前还在播放动画的view
            for (int i = 0; i < cacheList.size(); i++) {
                LikeLottieView tempView = (LikeLottieView) cacheList.get(i);
                ViewInfo viewInfo = (ViewInfo) tempView.getTag();
                if (tempView.isAnimating() && viewInfo != null && id.equals(viewInfo.id)) {
                    playingView = tempView;
                    break;
                }
            }
        }
        return playingView;
    }

    /**
     * 从缓存中拿去view，如果有正在播放动画的，需要给一个新建的view
     * <p>
     * 为了避免快速点击带来的view大量申请，需要做缓存
     */
    public View getViewFromCache(Class clazz, String id) {
        View rlt = null;
        if (clazz == null || TextUtils.isEmpty(id)) {
            return rlt;
        }
        List<View> cacheList = mViewsCache.get(clazz);
        if (cacheList == null) {
            cacheList = new ArrayList<View>();
            mViewsCache.put(clazz, cacheList);
        }
        if (LikeLottieView.class == clazz) {
            // 找到当前已经停止播放动画的view
            for (int i = 0; i < cacheList.size(); i++) {
                LikeLottieView tempView = (LikeLottieView) cacheList.get(i);
                // 确保view已经不在播放动画并且不在父布局中才会被拿出来使用
                if (!tempView.isAnimating() && tempView.getParent() == null) {
                    rlt = tempView;
                    break;
                }
            }
            // No free view: at the cap, evict the view with the smallest startTime. Views without
            // a tag are ignored, and if none has one, index 0 goes. Example: start times 100, 50,
            // 80 evict index 1. The animation is cancelled before removal.
            if (rlt == null) {
                if (cacheList.size() >= MAX_VIEW_CACHE_SIZE) {
                    long minTime = Long.MAX_VALUE;
                    int index = 0;
                    for (int i = 0; i < cacheList.size(); i++) {
                        LikeLottieView lottieView = (LikeLottieView) cacheList.get(i);
                        ViewInfo viewInfo = (ViewInfo) lottieView.getTag();
                        if (viewInfo != null) {
                            if (viewInfo.startTime < minTime) {
                                index = i;
                                minTime = viewInfo.startTime;
                            }
                        }
                    }
                    ((LikeLottieView) cacheList.get(index)).cancelAnimation();
                    cacheList.remove(index);
                }
                // Built with the application context from Utils.
                rlt = new LikeLottieView(Utils.getContext());
                cacheList.add(rlt);
            }
        }

        // The tag is replaced on every hand-out, so startTime is the hand-out time and any old
        // rect is dropped.
        if (rlt != null) {
            ViewInfo viewInfo = new ViewInfo();
            viewInfo.id = id;
            viewInfo.startTime = System.currentTimeMillis();
            rlt.setTag(viewInfo);
        }

        return rlt;
    }

    /**
     * Views stay cached after cancelling and can be handed out again.
     */
    public void onPause() {
        for (Map.Entry<Class, List<View>> entry : mViewsCache.entrySet()) {
            List<View> viewList = entry.getValue();
            if (viewList != null) {
                for (int i = 0; i < viewList.size(); i++) {
                    View view = viewList.get(i);
                    if (view instanceof LikeLottieView) {
                        ((LikeLottieView) view).cancelAnimation();
                    }
                }
            }
        }
    }


    // 1、动画触发的每个时间点，时间建议存下来，下次如果有需求拿view则可以取到先展示的，快速点击情况下保证前面被替换的view一定是先播放的，从而保证特效持续的时间顺序性

    public class LikeLottieView extends LottieAnimationView {
        private final int ANIM_VIEW_WIDTH = DeviceInfo.convertDpToPx(200);
        private final int ANIM_VIEW_HEIGHT = DeviceInfo.convertDpToPx(300);
        /**
         * Fixed size of 200 by 300 dp, 250 px bottom padding, the like_big.json animation, no
         * looping. The listener clears the tag's rect when the animation ends or is cancelled, and
         * cancels a repeat if the view is detached.
         */
        public LikeLottieView(Context context) {
            super(context);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ANIM_VIEW_WIDTH, ANIM_VIEW_HEIGHT);
            setLayoutParams(layoutParams);
            setPadding(0, 0, 0, 250);
            setAnimation("like_big.json");
            setProgress(0.0f);
            loop(false);
            addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    ViewInfo viewInfo = (ViewInfo) getTag();
                    if (viewInfo != null) {
                        viewInfo.rect = null;
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    ViewInfo viewInfo = (ViewInfo) getTag();
                    if (viewInfo != null) {
                        viewInfo.rect = null;
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                    if (getParent() == null) {
                        cancelAnimation();
                    }
                }
            });
        }
    }

    /**
     * Per-class cap on cached views that triggers eviction.
     */
    private static final int MAX_VIEW_CACHE_SIZE = 5;


    /**
     * Tag data on a pooled view: startTime orders eviction, id matches getPlayingView, rect is
     * cleared when the animation ends.
     */
    public class ViewInfo {
        public long startTime;
        public String id;
        public Rect rect;
    }


}
