/*
 * Shows a small guide popup next to an anchor view in an activity window and hides it again. The
 * constructor builds the PopupWindow through init(), which applies defaults and then calls the
 * subclass hook onInit() to set content, size, padding, gravity and input mode. showGuide()
 * computes window coordinates from gravity and padding in getWindowLocation and shows the popup
 * over the activity's decor view. When move-together is on, it also re-anchors the popup and
 * watches scrolling, and it then starts the auto-dismiss timer. disMissGuide() hides the popup and
 * detaches the scroll listener; destroyGuide() also drops the activity, anchor, popup and listener
 * references, after which showGuide() returns at once.
 */
package com.sina.wbsupergroup.sdk.guide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.sina.weibo.wcfc.utils.LogUtils;

public abstract class GuideViewBase
        implements IGuideView {
    /**
     * Guide 的视图容器
     */
    protected PopupWindow mPopupWindow;

    /**
     * 参考点
     */
    protected View mViewAnchor;
    protected Activity mAct;
    /**
     * Either WRAP_CONTENT or a pixel size measured from the content view; getWindowLocation reads
     * the popup's width through mPopupWindow, and the scroll tracking in showGuide uses these
     * values.
     */
    private int mPopupWindowWidth;
    private int mPopupWindowHeight;
    private long mAutoDismissDelay;
    private int mLeftPadding;
    private int mTopPadding;
    private int mRightPadding;
    private int mBottomPadding;
    private int mGravity;
    private GuideType mGuideType;
    /**
     * Once set, showGuide() refuses to show, and disMissGuide() dismisses even while the activity
     * is finishing.
     */
    protected boolean mIsDestroyed;
    private GuideListener mGuideListener;
    /**
     * Turns on the scroll tracking and anchor-relative update in showGuide().
     */
    private boolean mIsTogether;
    private Handler mDismissHandler;
    /**
     * A single runnable instance, so removeCallbacks in autoDismiss can cancel a pending dismiss
     * before posting a new one.
     */
    private final Runnable mDismissRunnable = () -> disMissGuide();
    private ViewTreeObserver.OnScrollChangedListener mScrollListener;
    /**
     * The view whose ViewTreeObserver received mScrollListener, kept so removal targets that same
     * observer even if mViewAnchor is replaced later.
     */
    private View mScrollAnchor;

    public GuideViewBase(Activity act, GuideType guideType) {
        this.mAct = act;
        mGuideType = guideType;
        init();
    }

    protected abstract void onInit();

    /**
     * Each call replaces any pending timer, and a delay of zero or less disables it. After
     * destroyGuide() the timer's dismiss does nothing because mAct is null.
     */
    protected void autoDismiss() {
        if (mAutoDismissDelay > 0 && mAct != null) {
            if (mDismissHandler == null) {
                mDismissHandler = new Handler(mAct.getMainLooper());
            }
            mDismissHandler.removeCallbacks(mDismissRunnable);
            mDismissHandler.postDelayed(mDismissRunnable, mAutoDismissDelay);
        }
    }

    /**
     * Sets mIsDestroyed and dismisses before clearing references, because disMissGuide needs
     * mPopupWindow and mAct and would otherwise skip dismissing for a finishing activity.
     */
    @Override
    public void destroyGuide() {
        mIsDestroyed = true;
        disMissGuide();
        mPopupWindow = null;
        mAct = null;
        mViewAnchor = null;
        mGuideListener = null;
    }

    @Override
    public void disMissGuide() {
        try {
            removeScrollListener();
            // Dismisses only while the activity is not finishing, unless destroyGuide() is
            // running; any exception from the window manager is caught and printed so callers
            // never see it.
            if (mPopupWindow != null && mAct != null && (mIsDestroyed || !mAct.isFinishing())
                    && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    private void removeScrollListener() {
        if (mScrollListener != null && mScrollAnchor != null) {
            ViewTreeObserver observer = mScrollAnchor.getViewTreeObserver();
            // Calls on an observer that is no longer alive throw IllegalStateException, so a stale
            // observer is just dropped.
            if (observer != null && observer.isAlive()) {
                observer.removeOnScrollChangedListener(mScrollListener);
            }
        }
        mScrollListener = null;
        mScrollAnchor = null;
    }

    /**
     * Returns {-1, -1} without an activity. A null view positions the popup against the decor view
     * at origin 0,0. RIGHT, LEFT and CENTER_HORIZONTAL are tested in that order, and then BOTTOM,
     * TOP and CENTER_VERTICAL; no horizontal flag falls back to the left edge, and no vertical
     * flag places the popup above the anchor. Example: anchor at (100, 400), 200×50, popup 120×60,
     * BOTTOM|CENTER_HORIZONTAL, top padding 10 gives x = 100 + 100 − 60 = 140 and y = 400 + 50 +
     * 10 = 460.
     */
    protected int[] getWindowLocation(Activity activity, View view) {
        if (activity == null) {
            return new int[] { -1, -1 };
        }

        int[] outLocation = new int[2];

        if (view == null) {
            view = activity.getWindow().getDecorView();
            outLocation[0] = 0;
            outLocation[1] = 0;
        } else {
            view.getLocationInWindow(outLocation);
        }

        int measuredWidth = view.getMeasuredWidth();
        int measuredHeight = view.getMeasuredHeight();
        int x;
        int y;

        if ((mGravity & Gravity.RIGHT) == Gravity.RIGHT) {
            x = outLocation[0] + measuredWidth - mPopupWindow.getWidth() - mRightPadding;
        } else if ((mGravity & Gravity.LEFT) == Gravity.LEFT) {
            x = outLocation[0] + mLeftPadding;
        } else if ((mGravity & Gravity.CENTER_HORIZONTAL) == Gravity.CENTER_HORIZONTAL) {
            x = outLocation[0] + (measuredWidth >> 1)
                    - (mPopupWindow.getWidth() >> 1);
        } else {
            x = outLocation[0] + mLeftPadding;
        }

        if ((mGravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
            // A negative top padding makes the popup overlap upward from the anchor's bottom edge:
            // with the numbers above and padding −10, y = 400 + 50 − 10 − 60 = 380.
            if (mTopPadding >= 0) {
                y = outLocation[1] + measuredHeight
                        + mTopPadding;
            } else {
                y = outLocation[1] + measuredHeight
                        + mTopPadding
                        - mPopupWindow.getHeight();
            }
        } else if ((mGravity & Gravity.TOP) == Gravity.TOP) {
            // A negative bottom padding drops the popup onto the anchor from its top edge, e.g. −8
            // gives y = 408; otherwise it sits above the anchor, e.g. padding 8 gives 400 − 60 − 8
            // = 332.
            if (mBottomPadding < 0) {
                y = outLocation[1]
                        - mBottomPadding;
            } else {
                y = outLocation[1] - mPopupWindow.getHeight()
                        - mBottomPadding;
            }
        } else if ((mGravity & Gravity.CENTER_VERTICAL) == Gravity.CENTER_VERTICAL) {
            y = outLocation[1] + (measuredHeight >> 1)
                    - (mPopupWindow.getHeight() >> 1);
        } else {
            y = outLocation[1]
                    - mPopupWindow.getHeight()
                    - mBottomPadding;
        }
        return new int[] { x, y };
    }

    @SuppressLint("InlinedApi")
    protected final void init() {
        if (mPopupWindowWidth == 0) {
            mPopupWindowWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        if (mPopupWindowHeight == 0) {
            mPopupWindowHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        mPopupWindow = new PopupWindow(mPopupWindowWidth,
                mPopupWindowHeight);
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopupWindow.setClippingEnabled(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchable(true);
        setModeHover();
        if (mGuideListener != null) {
            setGuideListener(mGuideListener);
        }
        onInit();
    }

    protected void setAnimationStyle(int animationStyleResId) {
        if (mPopupWindow != null) {
            mPopupWindow.setAnimationStyle(animationStyleResId);
        }
    }

    /**
     * Measures the new content with unspecified specs so that a WRAP_CONTENT size becomes its real
     * pixel size; the positioning math then uses actual widths and heights.
     */
    protected void setContentView(View view) {
        if (mPopupWindow == null) {
            return;
        }
        if (mPopupWindow != null) {
            mPopupWindow.setContentView(view);
        }
        if (mPopupWindowWidth == WindowManager.LayoutParams.WRAP_CONTENT
                && mPopupWindow.getContentView() != null) {
            mPopupWindow.getContentView()
                    .measure(View.MeasureSpec
                                    .makeMeasureSpec(0,
                                            View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(0,
                                    View.MeasureSpec.UNSPECIFIED));
            mPopupWindowWidth = mPopupWindow.getContentView().getMeasuredWidth();
        }
        if (mPopupWindowHeight == WindowManager.LayoutParams.WRAP_CONTENT
                && mPopupWindow.getContentView() != null) {
            mPopupWindow.getContentView()
                    .measure(View.MeasureSpec
                                    .makeMeasureSpec(0,
                                            View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(0,
                                    View.MeasureSpec.UNSPECIFIED));
            mPopupWindowHeight = mPopupWindow.getContentView().getMeasuredHeight();
        }
        setMeasure(mPopupWindowWidth, mPopupWindowHeight);
    }

    @Override
    public void setGuideListener(GuideListener guideListener) {
        mGuideListener = guideListener;
        if (mGuideListener != null && mPopupWindow != null) {
            mPopupWindow.getContentView().setOnClickListener(v -> {
                if (null != mGuideListener) {
                    mGuideListener.onGuideClick(mGuideType);
                }
            });
            mPopupWindow.setOnDismissListener(() -> {
                if (null != mGuideListener) {
                    mGuideListener.onDismiss(mGuideType);
                }
            });
        }
    }

    /**
     * Sizes given as WRAP_CONTENT are replaced by the measured size of the current content view,
     * if there is one; the results become the stored popup size.
     */
    protected void setMeasure(int width, int height) {
        if (width == WindowManager.LayoutParams.WRAP_CONTENT
                && mPopupWindow.getContentView() != null) {
            mPopupWindow.getContentView()
                    .measure(View.MeasureSpec
                                    .makeMeasureSpec(0,
                                            View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(0,
                                    View.MeasureSpec.UNSPECIFIED));
            width = mPopupWindow.getContentView().getMeasuredWidth();
        }
        if (height == WindowManager.LayoutParams.WRAP_CONTENT
                && mPopupWindow.getContentView() != null) {
            mPopupWindow.getContentView()
                    .measure(View.MeasureSpec
                                    .makeMeasureSpec(0,
                                            View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(0,
                                    View.MeasureSpec.UNSPECIFIED));
            height = mPopupWindow.getContentView().getMeasuredHeight();
        }
        if (mPopupWindow != null) {
            mPopupWindow.setHeight(height);
            mPopupWindow.setWidth(width);
        }
        mPopupWindowWidth = width;
        mPopupWindowHeight = height;
    }

    /**
     * A non-null background together with focus and outside-touchable lets a tap outside the popup
     * dismiss it, and the popup takes input.
     */
    protected void setModeHint() {
        if (mPopupWindow != null) {
            mPopupWindow.setBackgroundDrawable(new ColorDrawable());
            mPopupWindow.setFocusable(true);
        }
    }

    /**
     * Not focusable, so the window below keeps receiving input.
     */
    protected void setModeHover() {
        if (mPopupWindow != null) {
            mPopupWindow.setBackgroundDrawable(null);
            mPopupWindow.setFocusable(false);
        }
    }

    protected void setModeWindow() {
        if (mPopupWindow != null) {
            mPopupWindow.setBackgroundDrawable(null);
            mPopupWindow.setFocusable(true);
        }
    }

    /**
     * Left applies to LEFT and default alignment and to the re-anchor x offset; right applies to
     * RIGHT alignment; top is the gap below the anchor for BOTTOM; bottom is the gap above the
     * anchor for TOP.
     */
    protected void setPadding(int left, int top, int right, int bottom) {
        this.mLeftPadding = left;
        this.mTopPadding = top;
        this.mRightPadding = right;
        this.mBottomPadding = bottom;
    }

    @Override
    public void showGuide(Activity activity) {
        if (mIsDestroyed || isShowing()) {
            LogUtils.d("zbhzbh", "guide is showing");
            return;
        }
        // Rebuilds the popup through init() when no popup exists.
        if (mPopupWindow == null) {
            init();
        }
        int[] location = getWindowLocation(activity, mViewAnchor);
        try {
            // The activity argument only gates the location computation; the popup is always
            // attached to mAct's decor view.
            mPopupWindow.showAtLocation(mAct.getWindow().getDecorView(), Gravity.NO_GRAVITY,
                    location[0], location[1]);
            LogUtils.d("zbhzbh", "guide real show");
            if (mIsTogether) {
                if (mPopupWindow == null || mAct == null) {
                    LogUtils.d("zbhzbh",
                            "showGuide  : p: " + mPopupWindow + "  a: " + mAct);
                    return;
                }

                // 页面滚动时，若引导移出窗口顶部则关闭引导
                final ViewTreeObserver vto = mViewAnchor.getViewTreeObserver();

                // Drops any listener from an earlier show, so at most one scroll listener is
                // registered.
                removeScrollListener();
                if (null != vto) {
                    mScrollAnchor = mViewAnchor;
                    mScrollListener = new ViewTreeObserver
                            .OnScrollChangedListener() {
                        @Override
                        public void onScrollChanged() {
                            if (mAct == null) {
                                return;
                            }
                            // Recomputes the anchor position at each scroll. Example with TOP
                            // gravity: anchor at y 100 and popup height 60 give location y 40, so
                            // bottomY = 40 − 60 = −20 and the guide closes.
                            int bottomY = getWindowLocation(mAct, mViewAnchor)[1]
                                    - mPopupWindowHeight;
                            if (bottomY < 0) {
                                vto.removeOnScrollChangedListener(this);
                                disMissGuide();
                            }
                        }
                    };
                    vto.addOnScrollChangedListener(mScrollListener);
                }

                // Re-anchors relative to mViewAnchor's bottom-left. For TOP, the y offset is
                // −anchorHeight − popupHeight + bottomPadding: anchor 50, popup 60 and padding 0
                // give −110, putting the popup's bottom at the anchor's top. Otherwise the offset
                // is −1.
                if ((mGravity & Gravity.TOP) == Gravity.TOP) {
                    mPopupWindow.update(mViewAnchor, mLeftPadding,
                            -mViewAnchor.getMeasuredHeight() - mPopupWindowHeight
                                    + mBottomPadding,
                            mPopupWindowWidth, mPopupWindowHeight);
                } else {
                    mPopupWindow.update(mViewAnchor, mLeftPadding,
                            -1, mPopupWindowWidth, mPopupWindowHeight);
                }
                LogUtils.d("zbhzbh", "guide update");
            }
            // Started only after a successful show, so a failed show leaves no pending timer.
            autoDismiss();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addAnchorView(View view) {
        this.mViewAnchor = view;
    }

    @Override
    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    /**
     * A value of zero or less turns auto-dismiss off.
     */
    protected void setAutoDismissDelay(long delay) {
        this.mAutoDismissDelay = delay;
    }

    /**
     * Takes android.view.Gravity bit flags, which getWindowLocation tests.
     */
    protected void setGravity(int gravity) {
        this.mGravity = gravity;
    }

    protected void setMoveTogether(boolean together) {
        this.mIsTogether = together;
    }
}
