/*
 * Builds the transparent layer of clickable regions over a splash ad. For each click source in the
 * ad info, it adds a full-width row holding a touch target, plus an optional image, Lottie
 * animation, time or countdown card and text label. Positions come either from whole percents of
 * the display rect or, in the new layout, from computeClickRegion; a host-supplied external view
 * from flashAd can take over a region entirely. Taps, slides, shakes and external-view clicks all
 * end in handleAdClick, which records the visible share and forwards to the OnAdClickListener. The
 * down point, moved flag and touchLocked are shared by every region, so one accepted click locks
 * all of them. The container callbacks drive the rest: onActive registers shake sensing, onPlay
 * starts Lottie controllers and AdEventListener children, and onStop cancels them, unregisters the
 * sensor and may cancel the countdown timer.
 */
package com.sina.weibo.mobileads.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.sina.weibo.ad.AdTrackLogger;
import com.sina.weibo.ad.DeviceUtil;
import com.sina.weibo.ad.DisplayUtils2;
import com.sina.weibo.ad.LottieViewFactory;
import com.sina.weibo.ad.ShakeSensorManager;
import com.sina.weibo.ad.AdContainer;
import com.sina.weibo.ad.AdClickCallback;
import com.sina.weibo.ad.AdEventListener;
import com.sina.weibo.ad.NotchUtils;
import com.sina.weibo.ad.FontNameSpan;
import android.text.style.TypefaceSpan;
import com.sina.weibo.mobileads.display.ExternalLottieViewCreator;
import com.sina.weibo.mobileads.model.AdInfo;
import com.sina.weibo.mobileads.util.AdGreyUtils;
import com.sina.weibo.mobileads.util.AdUtil;
import com.sina.weibo.mobileads.util.LogUtils;
import com.sina.weibo.mobileads.util.ResUtils;
import com.sina.weibo.mobileads.view.clickrect.AdCountDownTimeCardView;
import com.sina.weibo.mobileads.view.clickrect.AdTimeWidgetCardView;
import com.sina.weibo.mobileads.view.lottie.IAdLottieController;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * 广告点击区域
 */
public class AdClickView extends FrameLayout implements AdContainer, ShakeSensorManager.ShakeListener {
    /** 摇动回调监听 */
    public ShakeSensorManager shakeDetector;

    /** 广告的数据 */
    public AdInfo adInfo = null;

    /**
     * Receives every accepted click from handleAdClick. While it is null, clicks from touches,
     * slides, shakes and external views are silently dropped, so setOnAdClickListener must be
     * called before the user can interact.
     */
    public OnAdClickListener clickListener = null;

    /** 内容区域相对于整个View的偏移 */
    public int offsetX;
    /** 内容区域的宽度 */
    public int contentWidth;
    /** 内容区域的高度 */
    public int contentHeight;

    /**
     * Position of the last ACTION_DOWN in the touched view's own coordinates, shared by every
     * region listener in this view. It is only recorded when the source does not click on down,
     * and slide distances are measured from it.
     */
    public float downX;
    public float downY;
    /**
     * Latest move position; it is only sampled while moved is still false, so it holds the first
     * point that crossed the threshold.
     */
    public float lastX;
    public float lastY;
    /**
     * Becomes true once a move goes more than 30 pixels from the down point on either axis; a
     * later ACTION_UP is then not treated as a tap. It is reset on each ACTION_DOWN that does not
     * click immediately.
     */
    public boolean moved = false;
    // 当一次手势已经点击了广告或跳转时，所有手势置为不可响应
    public boolean touchLocked = false;

    /**
     * Used as a prefix in debug logs and in the error reports sent through AdTrackLogger.
     */
    public final String tag = AdClickView.class.getName();

    /**
     * A single timer drives every countdown label made by createTextView. It is created lazily,
     * and onStop cancels and clears it only when the time-widget flag is off and the
     * splash-countdown flag is on.
     */
    public Timer countDownTimer = null;

    /**
     * Copied from the ad in the constructor. It decides throughout whether base64 realtime image
     * or Lottie data is used instead of cached resource files, including inside LoadImageTask.
     */
    public boolean realtime;
    /**
     * May be null; both Lottie factory methods create one from LottieViewFactory on first need and
     * store it here for later regions.
     */
    public ExternalLottieViewCreator lottieViewCreator;
    /**
     * Holds every controller that produced a Lottie view, so onPlay can start them all and onStop
     * can cancel them all. It stays null when the constructor returns early.
     */
    public List<IAdLottieController> lottieControllers;

    /**
     * Millisecond units used by formatCountDown to split a remaining duration. ONE_DAY_MS is
     * 86,400,000, which still fits in the int product before widening.
     */
    public static final long ONE_SECOND_MS = 1000;
    public static final long ONE_MINUTE_MS = 60 * 1000;
    public static final long ONE_HOUR_MS = 3600 * 1000;
    public static final long ONE_DAY_MS = 24 * 3600 * 1000;

    /** 广告结构 */
    public FlashAd flashAd;

    /** 阴影颜色 */
    public static final String SHADOW_COLOR = "#9e000000";

    /**
     * 上层包点击区域的点击回调
     */
    public InternalAdClickListener internalListener = new InternalAdClickListener() {
        // Handed to the external click view so its own clicks come back here. It passes a null
        // view, so handleAdClick does not set a visible percent for these clicks.
        @Override
        public void onAdClick(AdInfo.AdClickSource adClickSource) {
            handleAdClick(null, adClickSource);
        }
    };

    /**
     * Callback contract for the external click views that flashAd supplies; internalListener is
     * the only implementation in this class.
     */
    public interface InternalAdClickListener {
        void onAdClick(AdInfo.AdClickSource adClickSource);
    }

    /**
     * Stores the ad and its collaborators and computes the content bounds. It then adds one region
     * per non-null click source that passes the plan filter. Any throwable is logged, and regions
     * added before the failure stay in place.
     */
    public AdClickView(Context context, AdInfo adInfo, ExternalLottieViewCreator lottieViewCreator,
                       FlashAd flashAd) {
        super(context);
        this.adInfo = adInfo;
        // With no ad or no click list the view stays empty: realtime, lottieControllers and the
        // bounds keep their defaults, and onPlay and onStop check lottieControllers for null.
        if (this.adInfo == null || this.adInfo.getClickRects() == null) {
            return;
        }
        realtime = this.adInfo.isRealtimeAd();

        this.lottieViewCreator = lottieViewCreator;
        lottieControllers = new ArrayList<>();

        this.flashAd = flashAd;

        // 初始化当前View
        initContentBounds();

        // The bounds were set just above. The old-layout and external paths of addClickRect size
        // regions from offsetX, contentWidth and contentHeight, so this loop must come after them.
        try {
            List<AdInfo.AdClickSource> clickRects = this.adInfo.getClickRects();
            if (clickRects == null || clickRects.isEmpty()) {
                return;
            }
            for (AdInfo.AdClickSource source : clickRects) {
                if (source != null) {
                    String plan = source.getClickPlan();
                    // 没有传plan，说明是直投
                    if (TextUtils.isEmpty(plan)) {
                        addClickRect(source);
                    } else {
                        // 只添加与选中方案一致的可点击框
                        if (TextUtils.equals(this.adInfo.getSelectedClickPlan(), plan)
                                && (AdGreyUtils.isSplashFollowFirstOptEnable()
                                || !source.isFullWidth())) {
                            // Example: with selected plan "B" and sources planned "A" and "B",
                            // only "B" is added. If "B" is full width it is also dropped, unless
                            // the follow-first-opt flag is on.
                            addClickRect(source);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // The exception ends the loop, so any sources after the failing one are never added.
            LogUtils.error("AdClickView", e);
        }
    }

    /**
     * 初始化当前View内的一些参数信息
     */
    private void initContentBounds() {
        // Fills the parent with a transparent background, so only the child regions show over the
        // ad.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.TRANSPARENT);

        Rect area;
        // New-layout ads under the layout-opt flag take their display rect from the two-argument
        // overload; all others use the three-argument form with true. Either way, the rect's left
        // edge becomes offsetX.
        if (AdGreyUtils.isSplashLayoutOptEnable() && adInfo != null && adInfo.isUseNewLayout()) {
            area = AdUtil.getAdDisplayRect(getContext(), adInfo);
        } else {
            area = AdUtil.getAdDisplayRect(getContext(), adInfo, true);
        }
        // offsetX is added to the old-layout left margins, so percentages are relative to the
        // display rect, not the screen. Example: with area left 60 and width 960, a source at left
        // 10% gets a left margin of 60 + 96 = 156.
        offsetX = area.left;
        contentWidth = area.width();
        contentHeight = area.height();

        // Top-vision ads, and long-view ads when the bug-fix flag is on, switch to the full screen
        // width and ad content height with zero offset.
        if (adInfo.isTopVisionAd()
                || AdGreyUtils.isAdLvBugFix() && adInfo.isLongViewAd()) {
            // 全屏可点击框
            offsetX = 0;
            contentWidth = DisplayUtils2.getScreenWidth(getContext());
            contentHeight = AdUtil.getAdContentHeight(getContext());
        }
    }

    /**
     * 添加一个可点击的区域
     */
    public void addClickRect(AdInfo.AdClickSource adClickSource) {
        // Three layouts are tried in order. First an external view from flashAd; then the
        // new-layout path, when the countdown flag is on and the ad uses the new layout; otherwise
        // the percentage layout below. A null source is ignored.
        if (adClickSource == null) {
            return;
        }

        // 若上层包接管该区域，则交由上层包决定显示与交互逻辑
        if (addExternalClickRect(adClickSource)) {
            return;
        }
        if (AdGreyUtils.isSplashCountDownEnable() && adInfo != null && adInfo.isUseNewLayout()) {
            // 新布局使用新的点击区域布局
            addClickRectWithNewLayout(adClickSource);
            return;
        }

        // 不在展示时间段内则不添加
        if (!AdGreyUtils.isSupportNewCreativeEnable() && AdGreyUtils.isSupportTimeWidgetEnable()) {
            // This time-window filter only runs when the new-creative flag is off and the
            // time-widget flag is on. The seconds are multiplied by 1000L in long arithmetic. An
            // end of 0 means no upper bound: with start 5 and end 0, the region is kept whenever
            // curTime is at least 5000.
            if (adClickSource.getClickConfig() != null) {
                // 开始时间点
                long startTime = adClickSource.getClickConfig().getStartSeconds() * 1000L;
                // 结束时间点
                long endTime = adClickSource.getClickConfig().getEndSeconds() * 1000L;

                // 当前时间
                long curTime = System.currentTimeMillis();
                // 新创意类型使用当前展示时间
                if (adInfo != null && adInfo.isNewCreativeType() && adInfo.getCurShowTime() > 0L) {
                    // For new-creative ads with a positive current show time, that value replaces
                    // the wall clock in both comparisons.
                    curTime = adInfo.getCurShowTime();
                }

                if (curTime < startTime) {
                    return;
                }
                if ((endTime > 0) && (curTime > endTime)) {
                    return;
                }
            }
        }

        // Without the time-widget flag, time-widget sources are skipped even when they pass the
        // window check.
        if (!AdGreyUtils.isSupportTimeWidgetEnable()
                && adClickSource.isTimeWidget()) {
            return;
        }

        FrameLayout frameLayout = new FrameLayout(getContext());
        // view的宽高
        final int w = (int) (contentWidth * ((adClickSource.getRightPercent() - adClickSource
                .getLeftPercent()) / 100.0) + 0.5);
        // The old layout works in whole percents of the content bounds, rounding half up. Example:
        // contentWidth 1000, contentHeight 2000, left 10, right 90, top 80, bottom 90 give w 800,
        // h 200, a top margin of 1600 and a left margin of 100 + offsetX.
        final int h = (int) (contentHeight * ((adClickSource.getBottomPercent() - adClickSource
                .getTopPercent()) / 100.0) + 0.5);
        int layoutTopMargin = (int) (contentHeight
                * (adClickSource.getTopPercent() / 100.0) + 0.5);

        // 外层布局，宽度填满，高度由具体指定，手段是设置topMargin，不然就是top了
        FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, h);
        // The row spans the full width at height h. Only its top margin places it vertically; its
        // children are placed horizontally with left margins.
        flParams.topMargin = layoutTopMargin;

        int viewLeftMargin = (int) (contentWidth * (adClickSource
                .getLeftPercent() / 100.0) + 0.5) + offsetX;
        // A plain view with no background, sized w by h, is the touch target for the whole region.
        // It gets the region listener only when the source has an action URL.
        View clickRect = new View(getContext());

        // 透明view的宽高
        FrameLayout.LayoutParams clickRectParams = new FrameLayout.LayoutParams(
                w, h);
        clickRectParams.leftMargin = viewLeftMargin;
        frameLayout.addView(clickRect, clickRectParams);

        // 图像块布局
        View clickImageView = null;
        // 1 表示圆形
        boolean isRound = (adClickSource.getMode() == 1);
        // Mode 1 or an oval click config makes the image round, and createClickImageView then
        // turns the region into a square.
        if (adClickSource.getClickConfig() != null) {
            isRound = isRound || adClickSource.getClickConfig().isOval();
        }
        FrameLayout.LayoutParams clickImageParams = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        clickImageParams.leftMargin = viewLeftMargin;
        clickImageParams.gravity = Gravity.CENTER_VERTICAL;
        // createClickImageView overwrites the width and height of these params. It returns null
        // when the needed image data or URL is empty, and then nothing is added.
        clickImageView = createClickImageView(
                adClickSource, clickImageParams, isRound, w, h);
        if (clickImageView != null) {
            frameLayout.addView(clickImageView, clickImageParams);
        }
        // 添加lottie
        try {
            FrameLayout.LayoutParams lottieParams = new FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lottieParams.leftMargin = viewLeftMargin;
            lottieParams.gravity = Gravity.CENTER_VERTICAL;
            // createSizedLottieView also rewrites the params when it returns a view. The shake
            // setup sits in the same try, so any Lottie exception also skips it.
            View lottieView = createSizedLottieView(adClickSource,
                    lottieParams, w, h);
            if (lottieView != null) {
                frameLayout.addView(lottieView, lottieParams);
            }

            // There is one detector per view. Each shake-enabled source with an action URL
            // replaces its callback, threshold and listener, so the last such source wins. The
            // sensor is only registered in onActive.
            if (adClickSource.isShakeEnabled()) {
                if (shakeDetector == null) {
                    shakeDetector = new ShakeSensorManager(getContext());
                }
                if (!TextUtils.isEmpty(adClickSource.getActionUrl())) {
                    shakeDetector.setShakeCallback(adClickSource);
                    if (adClickSource.getClickConfig() != null) {
                        shakeDetector.setShakeThreshold(adClickSource.getClickConfig()
                                .getShakeThreshold());
                    }
                    shakeDetector.setShakeListener(this);
                }
            }
        } catch (Exception e) {
            AdTrackLogger.trackLottieError(
                    "lottie_on_createClickRectView", tag + "createClickRectView:" + e.toString());
        }

        // 上层包返回则显示上层包交互
        if (AdGreyUtils.isSupportTimeWidgetEnable()) {
            // createTimeCardView returns null unless the source is a countdown or a time widget,
            // and only a result that is a View is added.
            AdClickCallback clickCallback = createTimeCardView(getContext(),
                    adInfo, adClickSource, w, h);
            if (clickCallback instanceof View) {
                FrameLayout.LayoutParams timeClockParams = new FrameLayout.LayoutParams(
                        w, LayoutParams.WRAP_CONTENT);
                timeClockParams.leftMargin = viewLeftMargin;
                timeClockParams.gravity = Gravity.CENTER_VERTICAL;
                // 实时组件部分处理机型的顶部margin不正确
                if (adClickSource.isTimeWidget()
                        && NotchUtils.hasAnyNotch(getContext())
                        && AdUtil.isFullScreen(getContext())) {
                    // This changes flParams, which are only attached when the row is added at the
                    // end, so the status-bar height shifts the whole row down.
                    flParams.topMargin += DisplayUtils2
                            .getStatusBarHeight(getContext());
                }

                frameLayout.addView((View) clickCallback, timeClockParams);
            }
        }

        // label文字
        if (!TextUtils.isEmpty(adClickSource.getText())) {
            // The label is only built when the source has text; countdown-only labels exist only
            // in the new-layout path.
            View clickTextView = createTextView(adClickSource);
            FrameLayout.LayoutParams clickTextParams = new FrameLayout.LayoutParams(
                    w, LayoutParams.WRAP_CONTENT);
            // Fill-width labels span the entire row and ignore the left margin; the others are w
            // wide at the region's left edge.
            if (adClickSource.isFillWidth()) {
                clickTextParams.width = LayoutParams.MATCH_PARENT;
            } else {
                clickTextParams.leftMargin = viewLeftMargin;
            }

            // With the live-support flag on, live sources wrap their content and are centred in
            // the row instead.
            if (AdGreyUtils.isAdLvSupportLive() && adClickSource.isLive()) {
                clickTextParams.width = LayoutParams.WRAP_CONTENT;
                clickTextParams.gravity = Gravity.CENTER;
            } else {
                clickTextParams.gravity = Gravity.CENTER_VERTICAL;
            }
            frameLayout.addView(clickTextView, clickTextParams);
        }

        // 有跳转链接时才设置触摸监听
        if (!TextUtils.isEmpty(adClickSource.getActionUrl())) {
            // Both the touch target and the image get listeners, so a tap on either counts. The
            // label, Lottie and card views get none from here.
            clickRect.setOnTouchListener(createRegionTouchListener(adClickSource));
            if (clickImageView != null) {
                clickImageView
                        .setOnTouchListener(createImageTouchListener(adClickSource));
            }
        }
        // The row is added last. Children draw in the order they were added: touch target, image,
        // Lottie, time card, then label on top.
        addView(frameLayout, flParams);
    }

    /**
     * When a source is both a countdown and a time widget, the countdown card wins. The card is
     * set up through its onAdClick with a null third argument and the region size; otherwise null
     * is returned.
     */
    private AdClickCallback createTimeCardView(Context context, AdInfo adInfo,
                                             AdInfo.AdClickSource adClickSource, int w, int h) {
        AdClickCallback adClickCallback = null;
        if (adClickSource != null && adClickSource.isCountDown()) {
            // 设置优先级:标准类型 配置的时候,倒计时组件优先
            adClickCallback = new AdCountDownTimeCardView(context);
            ((AdCountDownTimeCardView) adClickCallback).onAdClick(adInfo, adClickSource, null, w, h);
        } else if (adClickSource != null && adClickSource.isTimeWidget()) {
            adClickCallback = new AdTimeWidgetCardView(context);
            ((AdTimeWidgetCardView) adClickCallback).onAdClick(adInfo, adClickSource, null, w, h);
        }

        return adClickCallback;
    }

    /**
     * Asks flashAd for a host-supplied view. It returns null when flashAd or any argument is
     * missing, and addClickRect then falls through to its own layouts.
     */
    private AdClickCallback getExternalClickView(Context context, AdInfo adInfo,
                                             AdInfo.AdClickSource adClickSource) {
        if (flashAd != null && context != null
                && adInfo != null && adClickSource != null) {
            return flashAd.getAdExternalClickView(context, adInfo, adClickSource,
                    internalListener);
        }
        return null;
    }

    private View.OnTouchListener createImageTouchListener(
            final AdInfo.AdClickSource adClickSource) {

        // Uses the same down, move and up click logic as createRegionTouchListener, but without
        // slide detection, and it reloads the image on each release. It returns true for every
        // event, so the image consumes the whole gesture.
        return new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Once any region has clicked, every later event on every region is swallowed.
                // Nothing in this class clears the lock.
                if (touchLocked) {
                    return true;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Click-on-down sources fire at once and lock. They never record a down
                        // point, so moved, downX and downY keep their values from an earlier
                        // gesture.
                        if (adClickSource.isClickOnDown()) {
                            if (!TextUtils.isEmpty(adClickSource.getActionUrl())) {
                                handleAdClick(v, adClickSource);
                                touchLocked = true;
                            }
                        } else {
                            moved = false;
                            downX = event.getX();
                            downY = event.getY();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (!moved) {
                            lastX = event.getX();
                            lastY = event.getY();
                            // Example: a down at (100,100) and a move to (125,135) give dy 35 >
                            // 30, so moved becomes true and later moves are not sampled.
                            moved = Math.abs(lastX - downX) > 30 || Math.abs(lastY - downY) > 30;
                        }
                        LogUtils.debug("clickImageView touch event.getX = "
                                + event.getX() + " event.getY = "
                                + event.getY() + " isMove = " + moved);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (v != null && v instanceof ImageView) {
                            // Every release starts another LoadImageTask for the same source,
                            // which sets the bitmap again once it is decoded, whether or not the
                            // release counts as a click.
                            new LoadImageTask((ImageView) v,
                                    realtime ? adClickSource.getRealtimeImage()
                                            : adClickSource.getResourceUrl()).execute();
                        }
                        // A release counts only when no 30-pixel move happened and the source
                        // clicks on up. Sources with neither click flag never click from a tap.
                        if (!moved) {
                            if (adClickSource.isClickOnUp()) {
                                if (!TextUtils.isEmpty(adClickSource
                                        .getActionUrl())) {
                                    handleAdClick(v, adClickSource);
                                    touchLocked = true;
                                }
                            }
                        }
                        LogUtils.debug("clickImageView ACTION_UP" + " isMove = " + moved);
                        break;
                }
                return true;
            }
        };

    }

    private void addClickRectWithNewLayout(AdInfo.AdClickSource adClickSource) {
        // The new-layout version of the region builder. computeClickRegion gives the position, the
        // image and Lottie fill the region exactly, and labels also appear for countdown configs.
        // A null source or context adds nothing.
        if (adClickSource == null || getContext() == null) {
            return;
        }

        // 不在展示时间段内则不添加
        if (!AdGreyUtils.isSupportNewCreativeEnable() && adClickSource.getClickConfig() != null) {
            // 开始时间点
            long startTime = adClickSource.getClickConfig().getStartSeconds() * 1000L;
            // 结束时间点
            long endTime = adClickSource.getClickConfig().getEndSeconds() * 1000L;

            // 当前时间
            long curTime = System.currentTimeMillis();
            // Unlike the old path, this window check runs whenever the new-creative flag is off.
            // Using the show time instead of the wall clock also needs the time-widget flag.
            if (AdGreyUtils.isSupportTimeWidgetEnable() && adInfo != null && adInfo.isNewCreativeType()
                    && adInfo.getCurShowTime() > 0L) {
                // 新创意类型使用当前展示时间
                curTime = adInfo.getCurShowTime();
            }

            if (curTime < startTime) {
                return;
            }
            if ((endTime > 0) && (curTime > endTime)) {
                return;
            }
        }

        // 实时时间组件，老的框架不处理
        if (!AdGreyUtils.isSupportTimeWidgetEnable() && adClickSource.isTimeWidget()) {
            return;
        }

        // A null region means the edges and sizes don't fix a position; the source is then dropped
        // silently.
        Rect clickRegion = computeClickRegion(adClickSource);
        if (clickRegion == null) {
            return;
        }

        final int w = clickRegion.width();
        final int h = clickRegion.height();
        int layoutTopMargin = clickRegion.top;

        // 外层布局，宽度填满，高度由具体指定，手段是设置topMargin，不然就是top了
        FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, h);
        // The region's top becomes the row's top margin, and its left becomes every child's left
        // margin.
        flParams.topMargin = layoutTopMargin;

        FrameLayout frameLayout = new FrameLayout(getContext());
        int viewLeftMargin = clickRegion.left;

        View clickRect = new View(getContext());

        // 透明view的宽高
        FrameLayout.LayoutParams clickRectParams = new FrameLayout.LayoutParams(w, h);
        clickRectParams.leftMargin = viewLeftMargin;
        frameLayout.addView(clickRect, clickRectParams);

        // 图像块布局
        boolean isRound = adClickSource.getMode() == 1;
        if (adClickSource.getClickConfig() != null) {
            isRound = isRound || adClickSource.getClickConfig().isOval();
        }

        // The image is given the full region size with no aspect sizing here. The resize-enabled
        // LoadImageTask can shrink its height once the bitmap is known.
        FrameLayout.LayoutParams clickImageParams = new FrameLayout.LayoutParams(w, h);
        clickImageParams.leftMargin = viewLeftMargin;
        clickImageParams.gravity = Gravity.CENTER_VERTICAL;
        View clickImageView = createRegionImageView(adClickSource, isRound, w);
        if (clickImageView != null) {
            frameLayout.addView(clickImageView, clickImageParams);
        }
        // 添加lottie
        try {
            FrameLayout.LayoutParams lottieParams = new FrameLayout.LayoutParams(w, h);
            lottieParams.leftMargin = viewLeftMargin;
            lottieParams.gravity = Gravity.CENTER_VERTICAL;
            // createLottieView does no sizing, so these params give the animation the whole
            // region.
            View lottieView = createLottieView(adClickSource);
            if (lottieView != null) {
                frameLayout.addView(lottieView, lottieParams);
            }

            if (adClickSource.isShakeEnabled()) {
                if (shakeDetector == null) {
                    shakeDetector = new ShakeSensorManager(getContext());
                }
                if (!TextUtils.isEmpty(adClickSource.getActionUrl())) {
                    shakeDetector.setShakeCallback(adClickSource);
                    if (adClickSource.getClickConfig() != null) {
                        shakeDetector.setShakeThreshold(adClickSource.getClickConfig()
                                .getShakeThreshold());
                    }
                    shakeDetector.setShakeListener(this);
                }
            }
        } catch (Exception e) {
            AdTrackLogger.trackLottieError("lottie_on_createClickRectView", tag + "createClickRectView:" + e.toString());
        }

        // 上层包返回则显示上层包交互
        if (AdGreyUtils.isSupportTimeWidgetEnable()) {
            AdClickCallback clickCallback = createTimeCardView(getContext(), adInfo, adClickSource, w, h);
            if (clickCallback instanceof View) {
                FrameLayout.LayoutParams timeClockParams = new FrameLayout.LayoutParams(w, LayoutParams.WRAP_CONTENT);
                timeClockParams.leftMargin = viewLeftMargin;
                timeClockParams.gravity = Gravity.CENTER_VERTICAL;

                // 实时组件部分处理机型的顶部margin不正确
                if (adClickSource.isTimeWidget()
                        && NotchUtils.hasAnyNotch(getContext())
                        && AdUtil.isFullScreen(getContext())) {
                    flParams.topMargin += DisplayUtils2.getStatusBarHeight(getContext());
                }

                frameLayout.addView((View) clickCallback, timeClockParams);
            }
        }

        // label文字
        boolean hasText = !TextUtils.isEmpty(adClickSource.getText());

        // A countdown config produces a label even without text, but only when the time-widget
        // flag is off. With the flag on, createTimeCardView adds a countdown card for countdown
        // sources instead.
        boolean hasCountDown = (!AdGreyUtils.isSupportTimeWidgetEnable()
                && adClickSource.getClickConfig() != null
                && adClickSource.getClickConfig().getCountDownConfig() != null);
        if (hasText || hasCountDown) {
            View clickTextView = createTextView(adClickSource);
            FrameLayout.LayoutParams clickTextParams = new FrameLayout.LayoutParams(w,
                    AdGreyUtils.isSplashLayoutOptEnable() ? LayoutParams.WRAP_CONTENT : h);
            clickTextParams.leftMargin = viewLeftMargin;

            if (AdGreyUtils.isAdLvSupportLive() && adClickSource.isLive()) {
                clickTextParams.width = LayoutParams.WRAP_CONTENT;
                clickTextParams.gravity = Gravity.CENTER;
            } else {
                clickTextParams.gravity = Gravity.CENTER_VERTICAL;
            }
            frameLayout.addView(clickTextView, clickTextParams);
        }

        // 有跳转链接时才设置触摸监听
        if (!TextUtils.isEmpty(adClickSource.getActionUrl())) {
            clickRect.setOnTouchListener(createRegionTouchListener(adClickSource));
            if (clickImageView != null) {
                clickImageView.setOnTouchListener(createImageTouchListener(adClickSource));
            }
        }
        addView(frameLayout, flParams);
    }

    private View createTextView(final AdInfo.AdClickSource source) {
        // Builds the label in this order: colour and dp size, padding, text content (rich spans, a
        // ticking countdown, or one-line plain text), shadow, alignment, typeface, and an async
        // icon for live sources. A failure in the styling try is reported and leaves a partly
        // styled view.
        TextView tv = new TextView(getContext());
        if (!TextUtils.isEmpty(source.getTextColor())) {
            // This line is outside the try, so a malformed colour string makes Color.parseColor
            // throw to the caller.
            tv.setTextColor(Color.parseColor(source.getTextColor()));
        }
        int textSize = source.getTextSize();

        if (AdGreyUtils.isSplashCountDownEnable() && adInfo != null && adInfo.isUseNewLayout()) {
            // New-layout labels scale with screen width; see scaleForScreen.
            textSize = scaleForScreen(getContext(), textSize);
        }

        // in dp
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        boolean isFillWidth = source.isFillWidth();
        float paddingLeft = 0f;
        float paddingRight = 0f;
        try {
            if (source.getClickConfig() == null) {
                // Without a config, font padding is always dropped. With one, the choice waits
                // until after layout.
                tv.setIncludeFontPadding(false);
            } else {
                paddingLeft = source.getClickConfig().getPaddingLeft();
                paddingRight = source.getClickConfig().getPaddingRight();
                if (paddingLeft > 0 || paddingRight > 0) {
                    tv.setPadding(dipToPx(getContext(), paddingLeft), 0,
                            dipToPx(getContext(), paddingRight), 0);
                }
                // The line count is only known after layout, so the check is posted. Multi-line
                // labels get the configured spacing multiplier (new layout, positive value) or
                // 1.1, and keep font padding; single-line labels drop it.
                tv.post(new Runnable() {
                    @Override
                    public void run() {
                        if (tv.getLineCount() > 1) {
                            if (AdGreyUtils.isSplashCountDownEnable() && adInfo != null &&
                                    adInfo.isUseNewLayout() && source.getClickConfig().getLineSpacing() > 0) {
                                // 新倒计时的支持线间距的配置
                                tv.setLineSpacing(0, source.getClickConfig().getLineSpacing());
                            } else {
                                tv.setLineSpacing(0, 1.1f);
                            }
                            tv.setIncludeFontPadding(true);
                        } else {
                            tv.setIncludeFontPadding(false);
                        }
                    }
                });
            }

            // 展示带样式的文案
            if (source.getClickConfig() != null && source.getClickConfig().getRichTexts() != null
                    && !source.getClickConfig().getRichTexts().isEmpty()) {
                // Rich-text ranges take precedence over both the countdown and the plain text.
                SpannableString spannableString = createRichText(source);
                tv.setText(spannableString);
            } else if (!AdGreyUtils.isSupportTimeWidgetEnable() && AdGreyUtils.isSplashCountDownEnable()
                    && source.getClickConfig() != null && source.getClickConfig().getCountDownConfig() != null
                    && source.getClickConfig().getCountDownConfig().getEndTimeSeconds() > 0) {
                // 动态倒计时文字
                CountDownTask countDownTask = new CountDownTask(this, tv, source);
                // Each countdown label gets its own CountDownTask, and all of them share one
                // timer.
                if (countDownTimer == null) {
                    countDownTimer = new Timer();
                }
                // The task first runs at once and then every second. onStop sets the field to null
                // after cancelling, so a later label creates a fresh timer, since a cancelled
                // Timer cannot take new tasks.
                countDownTimer.schedule(countDownTask, 0, ONE_SECOND_MS);
            } else {
                // 部分字体需要支持，做个简单兼容
                if (!TextUtils.isEmpty(source.getFontSpec()) && !TextUtils.isEmpty(source.getText())) {
                    // Both the font spec and the text must be non-empty; the FontNameSpan then
                    // covers the whole text.
                    SpannableString fSpan = new SpannableString(source.getText());
                    FontNameSpan fontSpan = new FontNameSpan(source.getFontSpec());
                    fSpan.setSpan(fontSpan, 0, source.getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv.setText(fSpan);
                } else {
                    tv.setText(source.getText());
                }
                // Plain labels are forced to exactly one line, while rich-text and countdown
                // labels keep the line count from the posted check.
                tv.setLines(1);
            }

            // 做下阴影效果
            if (source.hasShadow()) {
                // New-layout countdown labels get a tighter shadow (radius 3, dy 1); every other
                // shadowed label gets radius 6, dy 6.
                if (AdGreyUtils.isSplashCountDownEnable() && adInfo != null && adInfo.isUseNewLayout()
                        && source.getClickConfig() != null && source.getClickConfig().getCountDownConfig() != null
                        && source.getClickConfig().getCountDownConfig().getEndTimeSeconds() > 0) {
                    tv.setShadowLayer(3, 0, 1, Color.parseColor(SHADOW_COLOR));
                } else {
                    tv.setShadowLayer(6, 0, 6, Color.parseColor(SHADOW_COLOR));
                }
            }
        } catch (Exception e) {
            AdTrackLogger.trackLottieError(
                    "lottie_create_text_view", tag + "createTextView:" + e.toString());
        }
        // The two gravity values are OR-ed. Example: source 1 and config 2 give 3, which matches
        // neither branch, so the text is centred; 0 is also centred.
        int gravity = source.getGravity();
        if (source.getClickConfig() != null) {
            gravity = gravity | source.getClickConfig().getGravity();
        }
        // Right-aligned fill-width labels with no right padding get 15dp on the right. setPadding
        // replaces all four sides, so a configured left padding is reset to 0 here; the left
        // branch mirrors this.
        if (gravity == 2) {
            tv.setGravity(Gravity.RIGHT);
            // 右对齐未设置右边距，兼容下
            if (isFillWidth && paddingRight == 0) {
                tv.setPadding(0, 0, dipToPx(getContext(), 15f), 0);
            }
        } else if (gravity == 1) {
            tv.setGravity(Gravity.LEFT);
            // 左对齐未设置左边距，兼容下
            if (isFillWidth && paddingLeft == 0) {
                tv.setPadding(dipToPx(getContext(), 15f), 0, 0, 0);
            }
        } else {
            tv.setGravity(Gravity.CENTER);
        }
        try {
            // The font spec is read as "name|style". The first part goes to Typeface.create as the
            // family name and the second is parsed as the style int; for example "sans-serif|1"
            // asks for bold. A non-numeric style stays 0, and any failure is ignored.
            String fontSpec = source.getFontSpec();
            if (!TextUtils.isEmpty(fontSpec)) {
                String[] typefaceArray = fontSpec.split("\\|");
                if (typefaceArray.length > 0) {
                    String typefacePath = typefaceArray[0];
                    int typefaceStyle = 0;
                    if (typefaceArray.length > 1) {
                        String style = typefaceArray[1];
                        try {
                            typefaceStyle = Integer.parseInt(style);
                        } catch (Throwable e) {
                        }
                    }
                    if (!TextUtils.isEmpty(typefacePath)) {
                        Typeface typeface = Typeface.create(typefacePath, typefaceStyle);
                        tv.getPaint().setTypeface(typeface);
                    }
                }
            }
        } catch (Throwable e) {

        }

        // Live labels read the icon URL, direction, maximum size and padding from the click
        // config. The icon loads asynchronously, while the gap between icon and text is set now.
        if (AdGreyUtils.isAdLvSupportLive()
                && source.isLive()) {
            String iconUrl = source.getClickConfig().getIconUrl();
            String direction = source.getClickConfig().getIconDirection();
            int maxWidth = source.getClickConfig().getIconMaxWidth();
            int maxHeight = source.getClickConfig().getIconMaxHeight();
            new LoadCompoundDrawableTask(tv, iconUrl, maxWidth,
                    maxHeight, direction).execute();
            // icon和text之间的padding
            int iconPadding = source.getClickConfig().getIconPadding();
            tv.setCompoundDrawablePadding(dipToPx(getContext(), iconPadding));
        }

        return tv;
    }

    // 显示带样式的文案
    public SpannableString createRichText(AdInfo.AdClickSource source) {
        // Builds a span-styled copy of the source text from its rich-text ranges. It returns an
        // empty string when the source or its text is missing. A failure midway is reported and
        // keeps the spans applied so far.
        SpannableString spannableString = new SpannableString("");
        if (source == null) {
            return spannableString;
        }

        try {
            String text = source.getText();
            if (!TextUtils.isEmpty(text)) {
                // 构建string
                spannableString = new SpannableString(text);

                AdInfo.AdClickSource.ClickSourceConfig clickConfig = source.getClickConfig();
                if (clickConfig != null && clickConfig.getRichTexts() != null && !clickConfig.getRichTexts().isEmpty()) {
                    for (AdInfo.AdClickSource.ClickSourceConfig.RichTextSpan richTextSpan : clickConfig.getRichTexts()) {
                        int start = richTextSpan.getStart();
                        int end = richTextSpan.getEnd();
                        int size = richTextSpan.getSize();
                        String color = richTextSpan.getColor();
                        String font = richTextSpan.getFont();

                        String str = spannableString.toString();
                        // Ranges use an inclusive end index, hence end + 1 below, and end is
                        // clamped to the last character. Example: text "ABCD", start 1, end 9
                        // becomes end 3, and the spans cover [1,4). The end must be above 0, and
                        // start is not clamped, so a start past the text makes setSpan throw into
                        // the catch.
                        if (start >= 0 && end > 0) {
                            // end 是序号，所以实际长度 = 序号+1
                            if (end > str.length() - 1) {
                                end = str.length() - 1;
                            }

                            if (!TextUtils.isEmpty(color)) {
                                spannableString.setSpan(new ForegroundColorSpan(
                                        Color.parseColor(color)), start, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }

                            if (size > 0) {
                                if (AdGreyUtils.isSplashCountDownEnable() && adInfo != null && adInfo
                                        .isUseNewLayout()) {
                                    // The size is scaled to the screen first in the new layout,
                                    // then converted from dp to pixels.
                                    size = scaleForScreen(getContext(), size);
                                }
                                spannableString.setSpan(new AbsoluteSizeSpan(
                                        dipToPx(getContext(), size)), start, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }

                            if (!TextUtils.isEmpty(font)) {
                                spannableString.setSpan(new FontNameSpan(font),
                                        start, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }

                            // The same font string is applied twice: once as a FontNameSpan with
                            // the full string, and once as a TypefaceSpan built from its
                            // "name|style" parse.
                            if (!TextUtils.isEmpty(font) && !TextUtils.isEmpty(font)) {
                                String[] typefaceArray = font.split("\\|");
                                if (typefaceArray.length > 0) {
                                    String typefacePath = typefaceArray[0];
                                    int typefaceStyle = 0;
                                    if (typefaceArray.length > 1) {
                                        String style = typefaceArray[1];
                                        try {
                                            typefaceStyle = Integer.parseInt(style);
                                        } catch (Throwable e) {

                                        }
                                    }
                                    if (!TextUtils.isEmpty(typefacePath)) {
                                        Typeface typeface = Typeface.create(typefacePath, typefaceStyle);
                                        TypefaceSpan typefaceSpan = new TypefaceSpan(typeface);
                                        spannableString.setSpan(typefaceSpan, start, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            AdTrackLogger.trackLottieError(
                    "lottie_richText", tag + "createRichText:" + e.toString());
        }

        return spannableString;
    }

    // 按屏幕宽度相对 360 的比例缩放
    public static int scaleForScreen(Context context, int textSize) {
        // The multiplication happens first and the integer division truncates. Example: 14 on a
        // 411dp-wide screen gives 14 * 411 / 360 = 15; on a 360dp screen it stays 14.
        return textSize * DisplayUtils2.pxToDp(context, DisplayUtils2.getScreenWidth(context)) / 360;
    }

    private Rect computeClickRegion(AdInfo.AdClickSource adClickSource) {
        // Returns a pixel Rect from the source's edges and image size, or null when they don't fix
        // a position. Values above 1 are read as dp, values from 0 to 1 as fractions, and
        // negatives as absent. Right and bottom are distances from the right and bottom edges.
        if (adClickSource == null) {
            return null;
        }
        double leftPct = adClickSource.getLeftPercent();
        double topPct = adClickSource.getTopPercent();
        double rightPct = adClickSource.getRightPercent();
        double bottomPct = adClickSource.getBottomPercent();
        int screenWidth = DisplayUtils2.getScreenWidth(getContext());
        // The horizontal base is the full screen width and the vertical base is the ad content
        // height; offsetX plays no part here.
        int contentHeight = AdUtil.getAdContentHeight(getContext());

        if (AdGreyUtils.isSplashLayoutOptEnable()) {
            // Under the layout-opt flag, half-screen ads lose the 126dp bottom area from the base
            // height, so bottom-anchored regions move up by that much.
            if (adInfo != null && adInfo.isHalfScreenAd()) {
                // 半屏广告 需要减去底部高度
                contentHeight -= DisplayUtils2.dpToPx(getContext(), 126f);
            }
        }

        double top = -1;
        double left = -1;
        double bottom = -1;
        double right = -1;
        double width = -1;
        double height = -1;

        // Example: topPct 0.8 with base height 2000 gives 1600px, and topPct 40 at density 3 gives
        // 120px. Exactly 1 counts as a fraction, meaning the full size.
        if (topPct >= 0) {
            if (topPct > 1) {
                top = dipToPxDouble(getContext(), topPct);
            } else {
                top = contentHeight * topPct;
            }
        }
        if (leftPct >= 0) {
            if (leftPct > 1) {
                left = dipToPxDouble(getContext(), leftPct);
            } else {
                left = screenWidth * leftPct;
            }
        }
        if (bottomPct >= 0) {
            if (bottomPct > 1) {
                bottom = dipToPxDouble(getContext(), bottomPct);
            } else {
                bottom = contentHeight * bottomPct;
            }
        }
        if (rightPct >= 0) {
            if (rightPct > 1) {
                right = dipToPxDouble(getContext(), rightPct);
            } else {
                right = screenWidth * rightPct;
            }
        }

        if (adClickSource.getImageWidth() >= 0) {
            if (adClickSource.getImageWidth() > 1) {
                width = dipToPxDouble(getContext(), adClickSource.getImageWidth());
            } else {
                width = screenWidth * adClickSource.getImageWidth();
            }
        }
        if (adClickSource.getImageHeight() >= 0) {
            if (adClickSource.getImageHeight() > 1) {
                height = dipToPxDouble(getContext(), adClickSource.getImageHeight());
            } else {
                // A fractional image height is also scaled by screen width, so a width of 0.5 and
                // a height of 0.5 give a square.
                height = screenWidth * adClickSource.getImageHeight();
            }
        }

        // When both sizes are known, one horizontal and one vertical anchor are enough, and left
        // and top take priority over right and bottom. Example: screen 1080, right 0.05 (54px) and
        // width 0.3 (324px) give left = 1080 - 54 - 324 = 702.
        if (width >= 0 && height >= 0) { // left, width, height, top ; right, width, height, top; left, width, height, bottom; right, width, height, bottom;
            if (top >= 0 && left >= 0) { // normal case

            } else if (top >= 0 && right >= 0) { // right, width, height, top
                left = screenWidth - right - width;
            } else if (bottom >= 0 && left >= 0) { // left, width, height, bottom
                top = contentHeight - bottom - height;
            } else if (bottom >= 0 && right >= 0) { // right, width, height, bottom
                left = screenWidth - right - width;
                top = contentHeight - bottom - height;
            } else { // do not has position
                return null;
            }
        } else if (width < 0 && height < 0) { // stretch, top, bottom, left, right
            // Without sizes, all four edges are required and the size is what remains. Example:
            // left 0.1 and right 0.1 on a 1080 screen give a width of 1080 - 108 - 108 = 864.
            if (top >= 0 && bottom >= 0 && left >= 0 && right >= 0) { // normal case
                width = screenWidth - right - left;
                height = contentHeight - bottom - top;
            } else {
                return null;   //do not has position
            }
        } else if ((width >= 0) && (height < 0)) { //width && top && bottom
            // With only a width, top and bottom set the height, and a right anchor is turned into
            // left.
            if (top >= 0 && bottom >= 0 && left >= 0) { // left, width, top, bottom
                height = contentHeight - bottom - top;
            } else if (top >= 0 && bottom >= 0 && right >= 0) { // right, width, top, bottom
                left = screenWidth - right - width;
                height = contentHeight - bottom - top;
            } else { // top, bottom, width only one
                return null;
            }
        } else if (width < 0 && height >= 0) { //height && left && right
            // With only a height, left and right set the width, and a bottom anchor is turned into
            // top.
            if (left >= 0 && right >= 0 && top >= 0) {    //left, right, height, top
                width = screenWidth - right - left;
            } else if (left >= 0 && right >= 0 && bottom >= 0) { //left, right, height, bottom
                width = screenWidth - right - left;
                top = contentHeight - bottom - height;
            } else { // left, right, height, only one
                return null;
            }
        }

        // Each edge is rounded separately, so the width can differ from the rounded size by one
        // pixel.
        return new Rect((int) Math.round(left), (int) Math.round(top),
                (int) Math.round(left + width), (int) Math.round(top + height));
    }

    /**
     * Unrounded dp-to-pixel conversion, so computeClickRegion only rounds once, at the end.
     */
    public double dipToPxDouble(Context context, double dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return dipValue * scale;
    }

    private View createSizedLottieView(
            final AdInfo.AdClickSource source, FrameLayout.LayoutParams lp,
            int w, int h) {
        // Creates a Lottie view for the old layout and sizes lp. It returns null when the needed
        // resource is absent, no controller is created, or the controller yields no view. Each
        // controller that yields a view is kept for onPlay and onStop.
        if (source == null) {
            return null;
        }
        String realLocalLottieFilePath[] = null;
        // Realtime ads under the realtime-Lottie flag use the source's realtime Lottie data. All
        // others need a resource URL that resolves to a local path array; its first two entries go
        // to getLottieView, and shorter arrays give no view.
        if (AdGreyUtils.isRealtimeAdSupportLottie() && realtime) {
            // 实时广告要处理实时lottie
            if (TextUtils.isEmpty(source.getRealtimeLottie())) {
                return null;
            }
        } else {
            if (TextUtils.isEmpty(source.getResourceUrl())) {
                return null;
            }
            if (!TextUtils.isEmpty(source.getResourceUrl())) {
                realLocalLottieFilePath = AdUtil.getRealLocalLottieFilePath(source.getResourceUrl());
            }
            if (null == realLocalLottieFilePath) {
                return null;
            }
        }
        // Creates the factory lazily and stores it in the field, so later regions reuse it.
        if (lottieViewCreator == null) {
            lottieViewCreator = LottieViewFactory.create(getContext());
        }
        View view = null;
        int promWidth, promHeight;
        promWidth = w;
        promHeight = h;

        if (AdGreyUtils.isRealtimeAdSupportLottie() && realtime) {
            IAdLottieController adLottieController = lottieViewCreator.createLottieController();
            if (adLottieController != null) {
                view = adLottieController.getRealtimeLottieView(source.getRealtimeLottie());
                if (view != null) {
                    lottieControllers.add(adLottieController);
                }
            }
        } else if (realLocalLottieFilePath.length >= 2) {
            IAdLottieController adLottieController = lottieViewCreator.createLottieController();
            if (adLottieController != null) {
                view = adLottieController.getLottieView(realLocalLottieFilePath[0], realLocalLottieFilePath[1]);
                if (view != null) {
                    lottieControllers.add(adLottieController);
                }
            }
        }

        if (view != null) {
            // The width is always w. A missing image size gives a match-parent height and FIT_XY
            // stretching for a LottieAnimationView; otherwise the aspect is kept, e.g. w 600 with
            // a 300×100 image gives height 200. lp stays wrap content when no view is made.
            if (source.getImageWidth() <= 0 || source.getImageHeight() <= 0) {
                promHeight = LayoutParams.MATCH_PARENT;
                if (view instanceof LottieAnimationView) {
                    ImageView.ScaleType scaleType;
                    scaleType = ImageView.ScaleType.FIT_XY;
                    ((LottieAnimationView) view).setScaleType(scaleType);
                }
            } else {
                double ratio = source.getImageHeight()
                        * 1.0 / source.getImageWidth();
                promHeight = (int) (promWidth * ratio + 0.5);
            }
            lp.width = promWidth;
            lp.height = promHeight;
        }
        return view;
    }

    /**
     * Uses the same resource choice and controller bookkeeping as createSizedLottieView, but
     * leaves all sizing to the caller.
     */
    private View createLottieView(final AdInfo.AdClickSource source) {
        if (source == null) {
            return null;
        }
        String realLocalLottieFilePath[] = null;
        if (AdGreyUtils.isRealtimeAdSupportLottie() && realtime) {
            // 实时广告要处理实时lottie
            if (TextUtils.isEmpty(source.getRealtimeLottie())) {
                return null;
            }
        } else {
            if (TextUtils.isEmpty(source.getResourceUrl())) {
                return null;
            }
            if (!TextUtils.isEmpty(source.getResourceUrl())) {
                realLocalLottieFilePath = AdUtil.getRealLocalLottieFilePath(source.getResourceUrl());
            }
            if (null == realLocalLottieFilePath) {
                return null;
            }
        }
        if (lottieViewCreator == null) {
            lottieViewCreator = LottieViewFactory.create(getContext());
        }
        View view = null;

        if (AdGreyUtils.isRealtimeAdSupportLottie() && realtime) {
            IAdLottieController adLottieController = lottieViewCreator.createLottieController();
            if (adLottieController != null) {
                view = adLottieController.getRealtimeLottieView(source.getRealtimeLottie());
                if (view != null) {
                    lottieControllers.add(adLottieController);
                }
            }
        } else if (realLocalLottieFilePath.length >= 2) {
            IAdLottieController adLottieController = lottieViewCreator.createLottieController();
            if (adLottieController != null) {
                view = adLottieController.getLottieView(realLocalLottieFilePath[0], realLocalLottieFilePath[1]);
                if (view != null) {
                    lottieControllers.add(adLottieController);
                }
            }
        }

        return view;
    }

    private View createClickImageView(
            final AdInfo.AdClickSource source,
            FrameLayout.LayoutParams clickImageParams,
            boolean isRound,
            int maxWidth, int maxHeight) {
        // Returns null when the realtime image or resource URL it needs is empty. Otherwise it
        // also tags the view with a click type and starts loading its bitmap.
        if (realtime) {
            if (TextUtils.isEmpty(source.getRealtimeImage())) {
                return null;
            }
        } else {
            if (TextUtils.isEmpty(source.getResourceUrl())) {
                return null;
            }
        }
        int promWidth, promHeight;
        ImageView clickImageView;
        // Non-round images get width w and a height from the image aspect, or match parent with
        // FIT_XY when the image size is missing. This overwrites the caller's wrap-content params.
        if (!isRound) {
            promWidth = maxWidth;

            clickImageView = new ClickImageView(getContext());
            if (source.getImageWidth() <= 0 || source.getImageHeight() <= 0) {
                promHeight = LayoutParams.MATCH_PARENT;
                ImageView.ScaleType scaleType;
                scaleType = ImageView.ScaleType.FIT_XY;
                clickImageView.setScaleType(scaleType);
            } else {
                double ratio = source.getImageHeight()
                        * 1.0 / source.getImageWidth();
                promHeight = (int) (promWidth * ratio + 0.5);
            }
            clickImageParams.width = promWidth;
            clickImageParams.height = promHeight;
        } else {
            promWidth = maxWidth;
            // Round images become a square of the smaller side when h is positive; w 300 and h 200
            // give 200×200 with a corner radius of 100. The white 2dp border is only drawn when
            // the layout-opt flag is off.
            if (maxWidth > maxHeight && maxHeight > 0) {
                promWidth = maxHeight;
            }
            promHeight = promWidth;
            clickImageParams.width = promWidth;
            clickImageParams.height = promHeight;
            RoundedImageView roundedImageView = new RoundedImageView(
                    getContext());
            clickImageView = roundedImageView;
            ImageView.ScaleType scaleType;
            scaleType = ImageView.ScaleType.FIT_XY;
            roundedImageView.setScaleType(scaleType);
            // 圆角设置为宽度一半
            roundedImageView.setCornerRadius(promWidth / 2);
            if (!AdGreyUtils.isSplashLayoutOptEnable()) {
                roundedImageView.setBorderColor(Color.WHITE);
                roundedImageView.setBorderWidth((float) dipToPx(getContext(), 2));
            }
            roundedImageView.setOval(true);
        }

        // The content description and tag mark whether the action URL is the skip action or a
        // common click, for code that reads the tag later.
        if ("wbad://closead"
                .equals(source.getActionUrl())) {
            clickImageView.setContentDescription("click_ad_skip");
            clickImageView.setTag(AdInfo.ClickType.SKIP);
        } else {
            clickImageView.setContentDescription("click_ad_common");
            clickImageView.setTag(AdInfo.ClickType.COMMON);
        }
        // The bitmap is loaded asynchronously into the image, while the background drawable below
        // is set synchronously on the calling thread.
        new LoadImageTask(clickImageView,
                realtime ? source.getRealtimeImage() : source.getResourceUrl()).execute();
        // Non-realtime sources load the cached file as the background. Realtime sources decode the
        // base64 only as a check and then install a BitmapDrawable with no bitmap. An
        // OutOfMemoryError is ignored and leaves no background.
        if (DeviceUtil.isSdkAtLeast(Build.VERSION_CODES.ECLAIR)) {
            try {
                Drawable drawable = null;
                if (realtime) {
                    // 实时的点击框暂时不显示前景图
                    if (ResUtils.decodeBitmapFromBase64(source.getRealtimeImage()) != null) {
                        drawable = new BitmapDrawable();
                    }
                } else {
                    String filePath = AdUtil.getMd5PathWithFp(source
                            .getResourceUrl());
                    drawable = new BitmapDrawable(getResources(), filePath);
                }
                clickImageView.setBackgroundDrawable(drawable);
            } catch (OutOfMemoryError e) {
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return clickImageView;
    }

    private View createRegionImageView(
            final AdInfo.AdClickSource source, boolean isRound, int maxWidth) {
        // In the new layout the image is always FIT_XY inside a frame the caller sizes to the
        // region. A round image uses half the width as its corner radius and is not squared. The
        // bitmap loads with resizing enabled.
        if (realtime) {
            if (TextUtils.isEmpty(source.getRealtimeImage())) {
                return null;
            }
        } else {
            if (TextUtils.isEmpty(source.getResourceUrl())) {
                return null;
            }
        }

        ImageView clickImageView;
        if (!isRound) {
            clickImageView = new ClickImageView(getContext());
            ImageView.ScaleType scaleType;
            scaleType = ImageView.ScaleType.FIT_XY;
            clickImageView.setScaleType(scaleType);
        } else {
            RoundedImageView roundedImageView = new RoundedImageView(
                    getContext());
            clickImageView = roundedImageView;
            ImageView.ScaleType scaleType;
            scaleType = ImageView.ScaleType.FIT_XY;
            roundedImageView.setScaleType(scaleType);
            // 圆角设置为宽度一半
            roundedImageView.setCornerRadius(maxWidth / 2);
            if (!AdGreyUtils.isSplashLayoutOptEnable()) {
                roundedImageView.setBorderColor(Color.WHITE);
                roundedImageView.setBorderWidth((float) dipToPx(getContext(), 2));
            }
            roundedImageView.setOval(true);
        }

        if ("wbad://closead"
                .equals(source.getActionUrl())) {
            clickImageView.setContentDescription("click_ad_skip");
            clickImageView.setTag(AdInfo.ClickType.SKIP);
        } else {
            clickImageView.setContentDescription("click_ad_common");
            clickImageView.setTag(AdInfo.ClickType.COMMON);
        }

        new LoadImageTask(clickImageView,
                realtime ? source.getRealtimeImage() : source.getResourceUrl(), true).execute();

        if (DeviceUtil.isSdkAtLeast(Build.VERSION_CODES.ECLAIR)) {
            try {
                Drawable drawable = null;
                if (realtime) {
                    // 实时的点击框暂时不显示前景图
                    if (ResUtils.decodeBitmapFromBase64(source.getRealtimeImage()) != null) {
                        drawable = new BitmapDrawable();
                    }
                } else {
                    String filePath = AdUtil.getMd5PathWithFp(source
                            .getResourceUrl());
                    drawable = new BitmapDrawable(getResources(), filePath);
                }
                clickImageView.setBackgroundDrawable(drawable);
            } catch (OutOfMemoryError e) {
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return clickImageView;
    }

    /**
     * Decodes a bitmap off the main thread and sets it on the target ImageView. In realtime mode
     * the URL string is decoded as base64; otherwise the cached file at the fingerprinted md5 path
     * is read. With resizeOnLoad, the height can shrink to match the bitmap aspect.
     */
    public class LoadImageTask extends AsyncTask<Void, Void, Bitmap> {
        public boolean resizeOnLoad;
        public ImageView imageView;
        public String url;
        public String md5Path;

        public LoadImageTask(ImageView mImageView, String imageUrl, boolean _resizeOnLoad) {
            this(mImageView, imageUrl);
            resizeOnLoad = _resizeOnLoad;
        }

        public LoadImageTask(ImageView mImageView, String imageUrl) {
            imageView = mImageView;
            // The outer realtime field chooses which field is filled here and is read again in
            // doInBackground; the other field stays null.
            if (realtime) {
                url = imageUrl;
            } else {
                md5Path = AdUtil.getMd5PathWithFp(imageUrl);
            }
        }

        @Override
        public Bitmap doInBackground(Void... voids) {
            if (realtime) {
                return ResUtils.decodeBitmapFromBase64(url);
            }
            return ResUtils.getBitmapFromPath(md5Path);
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            // A failed decode leaves the view unchanged.
            if (bitmap == null || imageView == null) {
                return;
            }

            imageView.setImageBitmap(bitmap);
            // Example: params 600×400 and a 300×100 bitmap give ratio 3 and a new height of 200,
            // which is at most 400, so it is used. A 100×300 bitmap would need 1800, so the height
            // stays 400.
            if (AdGreyUtils.isSplashLayoutResetImgSizeEnable() && resizeOnLoad) {
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                if (layoutParams != null
                        && layoutParams.width > 0 && bitmap.getHeight() > 0) {
                    // 图片宽高比
                    float ratio = ((float) bitmap.getWidth()) / bitmap.getHeight();
                    if (ratio > 0) {
                        int newHeight = (int) (layoutParams.width / ratio);
                        int originalHeight = layoutParams.height;
                        // The height only ever shrinks and must already be a positive pixel size.
                        // The params object is changed in place.
                        if (originalHeight > 0 && newHeight <= originalHeight) {
                            layoutParams.height = newHeight;
                        }
                    }
                }
            }
        }
    }

    /**
     * Loads the live label's icon from the cached file for imageUrl and attaches it to the left or
     * right of the text.
     */
    public class LoadCompoundDrawableTask extends AsyncTask<Void, Void, Drawable> {
        public String md5Path;
        public TextView targetView;
        public int maxWidth;
        public int maxHeight;
        public String direction;

        public LoadCompoundDrawableTask(TextView targetView, String imageUrl,
                                         int maxWidth, int maxHeight, String direction) {
            this.targetView = targetView;
            md5Path = AdUtil.getMd5PathWithFp(imageUrl);
            this.maxWidth = maxWidth;
            this.maxHeight = maxHeight;
            this.direction = direction;
        }

        @Override
        public Drawable doInBackground(Void... voids) {
            if (targetView == null) {
                return null;
            }

            Bitmap bitmap = ResUtils.getBitmapFromPath(md5Path);
            if (bitmap == null) {
                return null;
            }
            BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
            // Bounds are set only when both limits are positive, in dp. Example: 16×16 at density
            // 3 gives 48×48 pixels.
            if (maxWidth > 0 && maxHeight > 0) {
                drawable.setBounds(0, 0, dipToPx(getContext(), maxWidth), dipToPx(getContext(), maxHeight));
            }
            return drawable;
        }

        @Override
        public void onPostExecute(Drawable drawable) {
            if (drawable == null) {
                return;
            }

            if (targetView == null) {
                return;
            }

            Drawable leftDrawable = null;
            Drawable rightDrawable = null;

            // Any direction other than "left" or "right" leaves both sides null, which removes all
            // compound drawables from the label.
            if (TextUtils.equals("left", direction)) {
                leftDrawable = drawable;
            } else if (TextUtils.equals("right", direction)) {
                rightDrawable = drawable;
            }
            targetView.setCompoundDrawables(leftDrawable, null, rightDrawable, null);
        }
    }

    /**
     * An ImageView with a transparent background whose measured size can be pinned with
     * setFixedSize. A value of -1 in either field keeps normal measurement.
     */
    public static class ClickImageView extends ImageView {
        public int fixedWidth = -1;
        public int fixedHeight = -1;

        public ClickImageView(Context context) {
            super(context);
            initBackground();
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        private void initBackground() {
            setBackgroundColor(Color.TRANSPARENT);
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // super.onMeasure runs first so the view always measures normally; the pinned size
            // then replaces the result.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            if (fixedWidth >= 0 && fixedHeight >= 0) {
                setMeasuredDimension(fixedWidth, fixedHeight);
            }
        }

        public void setFixedSize(int w, int h) {
            this.fixedWidth = w;
            this.fixedHeight = h;
        }
    }


    /**
     * Rounds half up. Example: 2dp at density 2.75 gives 5.5 + 0.5, which becomes 6 pixels.
     */
    public static int dipToPx(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Fires a click when the move from the down point is long enough and goes in an allowed
     * direction. Direction codes are 1 up, 2 left, 3 down and 4 right. Only the dominant axis is
     * checked, so a diagonal slide counts for whichever of |dx| and |dy| is larger.
     */
    private boolean checkSlideGesture(View countDownView, final AdInfo.AdClickSource adClickSource, float dx, float dy) {
        if (getContext() == null || countDownView == null) {
            return false;
        }

        if (adClickSource != null && adClickSource.getClickConfig() != null && adClickSource.isSlideEnabled()) {
            AdInfo.AdClickSource.ClickSourceConfig config = adClickSource.getClickConfig();
            List<Integer> slideDirections = config.getSlideDirections();
            int slideDistance = DisplayUtils2.dpToPx(getContext(), config.getSlideDistance());

            // The distance is truncated to an int. Example: dx -150 and dy 40 give 155.2, then
            // 155; a 50dp slide distance at density 3 is 150, so it passes. It is horizontal and
            // negative, so it fires if 2 is allowed.
            double slideDistanceConform = (int) Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2));

            // 滑动的距离符合要求
            if (slideDistanceConform >= slideDistance) {
                // x 轴滑动
                if (Math.abs(dx) > Math.abs(dy)) {
                    // 右滑动
                    if (slideDirections.contains(4) && dx > 0) {
                        LogUtils.debug(tag + "->checkIsConformSlide: 右滑");
                        // Removing the listener stops this region from getting further events; the
                        // caller also sets touchLocked.
                        countDownView.setOnTouchListener(null);
                        handleAdClick(countDownView, adClickSource);
                        return true;
                    } else if (slideDirections.contains(2) && dx < 0) {
                        // 左滑动
                        LogUtils.debug(tag + "->checkIsConformSlide: 左滑");
                        countDownView.setOnTouchListener(null);
                        handleAdClick(countDownView, adClickSource);
                        return true;
                    }
                } else {
                    // y轴滑动
                    if (slideDirections.contains(1) && dy < 0) {
                        // 上滑
                        LogUtils.debug(tag + "->checkIsConformSlide: 上滑");
                        countDownView.setOnTouchListener(null);
                        handleAdClick(countDownView, adClickSource);
                        return true;
                    } else if (slideDirections.contains(3) && dy > 0) {
                        // 下滑
                        LogUtils.debug(tag + "->checkIsConformSlide: 下滑");
                        countDownView.setOnTouchListener(null);
                        handleAdClick(countDownView, adClickSource);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private View.OnTouchListener createRegionTouchListener(final AdInfo.AdClickSource adClickSource) {

        // Tap-or-slide listener for region views. It shares the down point, moved and touchLocked
        // with every other listener in this view and consumes every event.
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (touchLocked) {
                    return true;
                }

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (adClickSource.isClickOnDown()) {
                            if (!TextUtils.isEmpty(adClickSource.getActionUrl())) {
                                handleAdClick(v, adClickSource);
                                touchLocked = true;
                            }
                        } else {
                            moved = false;
                            downX = event.getX();
                            downY = event.getY();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (!moved) {
                            lastX = event.getX();
                            lastY = event.getY();
                            moved = Math.abs(lastX - downX) > 30 || Math.abs(lastY - downY) > 30;
                        }
                        // The slide check runs on every move, even after moved is true, because
                        // slides are large moves by nature. A matched slide locks all regions.
                        if (adClickSource.isSlideEnabled()) {
                            if (checkSlideGesture(v, adClickSource, event.getX() - downX, event.getY() - downY)) {
                                touchLocked = true;
                            }
                        }
                        LogUtils.debug("layout touch event.getX = "
                                + event.getX() + " event.getY = "
                                + event.getY() + " isMove = " + moved);
                        break;
                    case MotionEvent.ACTION_UP:
                        // A tap counts only with no move past the threshold and when the source
                        // clicks on up.
                        if (!moved) {
                            if (adClickSource.isClickOnUp()) {
                                if (!TextUtils.isEmpty(adClickSource
                                        .getActionUrl())) {
                                    handleAdClick(v, adClickSource);
                                    touchLocked = true;
                                }
                            }
                        }
                        LogUtils.debug("layout ACTION_UP" + " isMove = " + moved);
                        break;
                }
                return true;
            }
        };

    }

    /**
     * Builds the remaining time until the config's end time as formatted units. The base style
     * covers the whole string, and the highlight style is applied to each unit character. It
     * returns an empty string when the config or units are missing or formatting gives nothing;
     * errors are logged.
     */
    public static SpannableString createCountDownText(Context context,
                                                      AdInfo adInfo,
                                                      AdInfo.AdClickSource.ClickSourceConfig.CountDownConfig countDown) {
        SpannableString spannableString = new SpannableString("");
        if (countDown == null) {
            return spannableString;
        }
        try {
            // 获取单位
            String[] units = countDown.getUnits();
            if (units == null || units.length == 0) {
                return spannableString;
            }

            // 取出当前时间
            long currTimeMs = System.currentTimeMillis();
            // An end time in the past gives a negative delta, which formatCountDown shows as
            // zeros.
            long endTimeMs = countDown.getEndTimeSeconds() * ONE_SECOND_MS;
            long deltaMs = endTimeMs - currTimeMs;
            String str = formatCountDown(deltaMs, units, "  ");

            if (TextUtils.isEmpty(str)) {
                return spannableString;
            }

            // 构建string
            spannableString = new SpannableString(str);

            // 高亮字体，例如"天"
            int fontSize = countDown.getHighlightSize();
            String fontColor = countDown.getHighlightColor();
            String fontFont = countDown.getHighlightFont();

            // 默认字体
            int textSize = countDown.getTextSize();
            String textColor = countDown.getTextColor();
            String textFont = countDown.getFontSpec();
            applyTextStyle(context, adInfo, spannableString, textColor, textSize,
                    textFont, 0, str.length());

            // 遍历所有字符
            char[] c = str.toCharArray();
            // Every character is scanned, but only the four unit characters get the highlight; the
            // digits and spaces keep the base style.
            for (int i = 0; i < c.length; i++) {
                if ('天' == str.charAt(i)) {
                    applyTextStyle(context, adInfo, spannableString,
                            fontColor, fontSize, fontFont, i, i + 1);
                }
                if ('时' == str.charAt(i)) {
                    applyTextStyle(context, adInfo, spannableString,
                            fontColor, fontSize, fontFont, i, i + 1);
                }
                if ('分' == str.charAt(i)) {
                    applyTextStyle(context, adInfo, spannableString,
                            fontColor, fontSize, fontFont, i, i + 1);
                }
                if ('秒' == str.charAt(i)) {
                    applyTextStyle(context, adInfo, spannableString,
                            fontColor, fontSize, fontFont, i, i + 1);
                }
            }
        } catch (Exception e) {
            LogUtils.error(e);
        }

        return spannableString;
    }

    /**
     * The end is exclusive here, unlike the inclusive ends in createRichText. The size is
     * screen-scaled in the new layout and then converted from dp. A malformed colour throws to the
     * caller.
     */
    public static void applyTextStyle(Context context,
                                            AdInfo adInfo,
                                            SpannableString spannableString,
                                            String color, int size, String font, int start, int end) {
        if (spannableString == null) {
            return;
        }
        // 颜色
        if (!TextUtils.isEmpty(color)) {
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(color)),
                    start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // 样式
        if (size > 0) {
            if (AdGreyUtils.isSplashCountDownEnable() && adInfo != null && adInfo.isUseNewLayout()) {
                size = scaleForScreen(context, size);
            }
            spannableString.setSpan(new AbsoluteSizeSpan(dipToPx(context, size)),
                    start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // 字体
        if (!TextUtils.isEmpty(font)) {
            spannableString.setSpan(new FontNameSpan(font),
                    start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    // 通过value、units，返回格式化的字符串
    public static String formatCountDown(long deltaMs, String[] units, String thinSpace) {
        // Returns null for missing units, and a negative delta is treated as zero.
        if (units == null || units.length == 0) {
            return null;
        }
        if (deltaMs < 0) {
            deltaMs = 0;
        }

        StringBuilder builder = new StringBuilder();

        // Units are taken in order, each removing whole units from the remainder, and unknown
        // units are skipped. Example: 90,061,000 ms with all four units and a double-space
        // separator gives "1  天  1  时  1  分  1  秒". With only [时, 分] it gives "25  时  1  分",
        // because the days roll into hours.
        for (int i = 0; i < units.length; i++) {
            String unit = units[i];
            if (TextUtils.equals("天", unit)) {
                int day = (int) (deltaMs / ONE_DAY_MS);
                deltaMs = deltaMs - (day * ONE_DAY_MS);

                if (i != 0) {
                    builder.append(thinSpace);
                }

                builder.append(day).append(thinSpace).append("天");
            } else if (TextUtils.equals("时", unit)) {
                int hour = (int) (deltaMs / ONE_HOUR_MS);
                deltaMs = deltaMs - (hour * ONE_HOUR_MS);

                if (i != 0) {
                    builder.append(thinSpace);
                }

                builder.append(hour).append(thinSpace).append("时");
            } else if (TextUtils.equals("分", unit)) {
                int minute = (int) (deltaMs / ONE_MINUTE_MS);
                deltaMs = deltaMs - (minute * ONE_MINUTE_MS);

                if (i != 0) {
                    builder.append(thinSpace);
                }

                builder.append(minute).append(thinSpace).append("分");
            } else if (TextUtils.equals("秒", unit)) {
                // Seconds are expected last, so the remainder is not reduced, and fractions of a
                // second are truncated.
                int second = (int) (deltaMs / 1000);

                if (i != 0) {
                    builder.append(thinSpace);
                }

                builder.append(second).append(thinSpace).append("秒");
            }
        }

        final String str = builder.toString();
        return str;
    }

    private void playChildren() {
        // With the time-widget flag on, every row is visited; otherwise only the first row is.
        if (AdGreyUtils.isSupportTimeWidgetEnable()) {
            // 遍历所有的子view
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                playChild(i);
            }
        } else {
            playChild(0);
        }
    }

    private void stopChildren() {
        if (AdGreyUtils.isSupportTimeWidgetEnable()) {
            // 遍历所有的子view
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                stopChild(i);
            }
        } else {
            stopChild(0);
        }
    }

    private void playChild(int childIndex) {
        // The cast relies on every child being a FrameLayout, which holds for all the rows this
        // class adds. A missing index returns null and is skipped.
        FrameLayout child = (FrameLayout) getChildAt(childIndex);
        if (child == null) {
            return;
        }
        for (int i = 0; i < child.getChildCount(); i++) {
            View clickView = child.getChildAt(i);
            if (clickView instanceof AdEventListener) {
                ((AdEventListener) clickView).startPlay();
            }
        }
    }

    private void stopChild(int childIndex) {
        FrameLayout child = (FrameLayout) getChildAt(childIndex);
        if (child == null) {
            return;
        }
        for (int i = 0; i < child.getChildCount(); i++) {
            View clickView = child.getChildAt(i);
            if (clickView instanceof AdEventListener) {
                ((AdEventListener) clickView).stop();
            }
        }
    }

    /**
     * Starts every kept Lottie controller, then the AdEventListener views in the rows, such as the
     * time cards.
     */
    @Override
    public void onPlay() {
        if (lottieControllers != null && lottieControllers.size() > 0) {
            for (IAdLottieController lottieController : lottieControllers) {
                if (lottieController != null) {
                    lottieController.playLottieAnimation();
                }
            }
        }
        playChildren();
    }

    /**
     * The shake sensor is only registered here, so shake clicks need onActive even after onPlay.
     */
    @Override
    public void onActive() {
        if (shakeDetector != null) {
            shakeDetector.registerShakeSensor();
        }
    }

    /**
     * Cancels the Lottie controllers, unregisters the shake sensor, may cancel the countdown
     * timer, and stops the AdEventListener children.
     */
    @Override
    public void onStop() {
        if (lottieControllers != null && lottieControllers.size() > 0) {
            for (IAdLottieController lottieController : lottieControllers) {
                if (lottieController != null) {
                    lottieController.cancelLottieAnimation();
                }
            }
        }
        if (shakeDetector != null) {
            shakeDetector.unregisterShakeSensor();
        }

        // Countdown labels only get a timer under this same flag combination in createTextView, so
        // the cancel uses the same test.
        if (!AdGreyUtils.isSupportTimeWidgetEnable()
                && AdGreyUtils.isSplashCountDownEnable()) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        }

        stopChildren();
    }

    /**
     * Checks the shake flag again and passes a null view, so no visible percent is recorded for
     * shake clicks.
     */
    @Override
    public void onShake(AdInfo.AdClickSource adClickSource) {
        LogUtils.debug(tag + "->onShake:摇晃了");
        if (adClickSource != null && adClickSource.isShakeEnabled()) {
            handleAdClick(null, adClickSource);
        }
    }

    /**
     * When a view is given, its visible share of the ad content area is stored on the source
     * before forwarding. Nothing happens when there is no listener or no source.
     */
    public void handleAdClick(View clickRectView,
                              AdInfo.AdClickSource adClickSource) {
        if (clickListener != null && adClickSource != null) {
            if (clickRectView != null) {
                adClickSource.setVisiblePercent(calcVisibleArea(clickRectView));
            }
            clickListener.onAdClick(adClickSource);
        }
    }

    /**
     * Lays out a host-supplied view as the region and returns true, so addClickRect stops there.
     * It returns false when there is no external view or the new-layout region cannot be computed.
     */
    private boolean addExternalClickRect(AdInfo.AdClickSource adClickSource) {
        AdClickCallback clickCallback = getExternalClickView(getContext(), adInfo, adClickSource);
        if (clickCallback == null) {
            return false;
        }
        Rect region;
        boolean useNewLayout = AdGreyUtils.isSplashLayoutOptEnable() && adInfo != null && adInfo.isUseNewLayout();
        int layoutTopMargin = 0;
        int layoutLeftMargin = 0;
        int layoutWidth = 0;
        int layoutHeight = 0;
        if (useNewLayout) {
            region = computeClickRegion(adClickSource);
            if (region == null) {
                return false;
            }
            layoutLeftMargin = region.left;
            layoutTopMargin = region.top;
            layoutWidth = region.width();
            layoutHeight = region.height();
        } else {
            layoutLeftMargin = offsetX;
            int baseWidth = contentWidth;
            int baseHeight = contentHeight;

            // In the old layout, full-width sources measure against the whole screen width and ad
            // content height with no offset, instead of the display rect.
            if (adClickSource.isFullWidth()) {
                layoutLeftMargin = 0;
                baseWidth = DisplayUtils2.getScreenWidth(getContext());
                baseHeight = AdUtil.getAdContentHeight(getContext());
            }

            layoutWidth = (int) (baseWidth * ((adClickSource.getRightPercent() - adClickSource
                    .getLeftPercent()) / 100.0) + 0.5);
            layoutHeight = (int) (baseHeight * ((adClickSource.getBottomPercent() - adClickSource
                    .getTopPercent()) / 100.0) + 0.5);
            layoutTopMargin = (int) (baseHeight
                    * (adClickSource.getTopPercent() / 100.0) + 0.5);
            layoutLeftMargin = layoutLeftMargin + (int) (baseWidth * (adClickSource
                    .getLeftPercent() / 100.0) + 0.5);
        }

        FrameLayout frameLayout = new FrameLayout(getContext());
        FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, layoutHeight);

        View clickRect = (View) clickCallback;
        FrameLayout.LayoutParams clickRectParams = new FrameLayout.LayoutParams(
                layoutWidth, layoutHeight);

        flParams.topMargin = layoutTopMargin;
        clickRectParams.leftMargin = layoutLeftMargin;

        // 允许子视图超出父布局显示
        frameLayout.setClipChildren(false);
        frameLayout.setClipToPadding(false);
        frameLayout.addView(clickRect, clickRectParams);
        // When the source clicks on down or up and the external view reports itself clickable, it
        // handles its own taps through internalListener. Otherwise the region listener is
        // attached. Sources with neither flag always get it, and it then reacts only to slides.
        if (adClickSource.isClickOnDown() || adClickSource.isClickOnUp()) {
            if (!clickCallback.isClickable()) {
                clickRect.setOnTouchListener(createRegionTouchListener(adClickSource));
            }
        } else {
            clickRect.setOnTouchListener(createRegionTouchListener(adClickSource));
        }
        // Clipping is turned off on both the row and this view, so the external view can draw
        // outside its region and its row.
        setClipChildren(false);
        setClipToPadding(false);
        addView(frameLayout, flParams);
        return true;
    }

    public void setOnAdClickListener(OnAdClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * The result is an integer percent of the screen width times the ad content height, truncated.
     * Example: 540×200 visible on 1080×2000 gives 108000 * 100 / 2160000 = 5.
     */
    private int calcVisibleArea(View clickView) {
        Rect globalVisibleRect = new Rect();
        clickView.getGlobalVisibleRect(globalVisibleRect);
        return (int) (globalVisibleRect.width() * globalVisibleRect.height() * 100f
                / (DisplayUtils2.getScreenWidth(clickView.getContext())
                * AdUtil.getAdContentHeight(clickView.getContext())));
    }

    /**
     * Receives the source of each accepted click; set through setOnAdClickListener.
     */
    public interface OnAdClickListener {
        void onAdClick(AdInfo.AdClickSource adClickSource);
    }
}
