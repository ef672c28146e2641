/*
 * Base for full-screen, title-less dialogs with optional show and dismiss animations,
 * auto-dismiss, and fluent setters that return the subclass type T. onCreate asks the subclass for
 * its view, passes it to onViewCreated, and sizes it to the screen width and the screen height
 * minus the status bar. When the window attaches, setUiBeforShow runs before the show animation.
 * After that animation ends, or at once without one, a main-looper handler may post a dismiss
 * after mAutoDismissDelay, and detaching drops any pending post. dismiss plays the dismiss
 * animation first when one is set and closes the window only when it ends or is cancelled.
 */
package com.sina.wbsupergroup.sdk.base_component.commonpopup.basepopup;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.sdk.base_component.commonpopup.anim.BaseAnimatorSet;
import com.sina.weibo.wcfc.utils.DisplayUtils;
import com.sina.weibo.wcfc.utils.WBSystemUtils;

public abstract class BaseDialog<T extends BaseDialog<T>> extends Dialog {
    private boolean mIsDismissAnim;
    private boolean mIsShowAnim;
    private boolean mAutoDismiss;
    /**
     * Milliseconds; values of 0 or less make delayDismiss post nothing.
     */
    private long mAutoDismissDelay = 1500;
    protected int mScreenHeight;
    protected int mScreenWidth;
    private BaseAnimatorSet mDismissAnim;
    private BaseAnimatorSet mShowAnim;
    /**
     * Root view from onCreateView; both animations play on it, and it is null until onCreate runs.
     */
    protected View mOnCreateView;

    public BaseDialog(Context context) {
        super(context);
        // Window features must be requested before content is set, which doing it in the
        // constructor guarantees.
        setDialogTheme();
        mHandler = new Handler(Looper.getMainLooper());
        mScreenHeight = DisplayUtils.getScreenHeight(getContext());
        mScreenWidth = DisplayUtils.getScreenWidth(getContext());
        // Goes through the override below, so mCancel starts out true.
        setCanceledOnTouchOutside(true);
    }

    private Handler mHandler;

    private void delayDismiss() {
        if (mAutoDismiss && mAutoDismissDelay > 0) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, mAutoDismissDelay);
        }
    }

    private void setDialogTheme() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setGravity(Gravity.TOP);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Window-level animations are switched off; any visible animation comes from the
        // BaseAnimatorSet fields.
        getWindow().setWindowAnimations(R.style.noAnimation);
    }

    @SuppressWarnings("unchecked")
    public T dimEnabled(boolean isDimEnabled) {
        if (isDimEnabled) {
            // Dims the content behind the dialog to 19 percent.
            getWindow().setDimAmount(.19f);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        return (T) this;
    }

    @Override
    public void dismiss() {
        // The listener is attached before playing, so the flag updates and the final superDismiss
        // follow that animation.
        if (mDismissAnim != null) {
            mDismissAnim.listener(new BaseAnimatorSet.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    mIsDismissAnim = false;
                    superDismiss();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mIsDismissAnim = false;
                    superDismiss();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationStart(Animator animation) {
                    mIsDismissAnim = true;
                }
            }).playOn(mOnCreateView);
        } else {
            superDismiss();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // All touches are swallowed while either animation runs, and for the whole life of an
        // auto-dismissing dialog.
        if (mIsDismissAnim || mIsShowAnim || mAutoDismiss) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subclass styling is applied each time the window attaches, before the show animation
        // starts.
        setUiBeforShow();
        if (mShowAnim != null) {
            mShowAnim.listener(new BaseAnimatorSet.AnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mIsShowAnim = false;
                    // Auto-dismiss is scheduled only when the show animation ends normally; a
                    // cancelled show animation schedules nothing.
                    delayDismiss();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    mIsShowAnim = false;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationStart(Animator animation) {
                    mIsShowAnim = true;
                }
            }).playOn(mOnCreateView);
        } else {
            // Without a show animation, the view is reset and the auto-dismiss timer starts right
            // away.
            BaseAnimatorSet.reset(mOnCreateView);
            delayDismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses are ignored in the same states in which touches are swallowed.
        if (mIsDismissAnim || mIsShowAnim || mAutoDismiss) {
        } else {
            super.onBackPressed();
        }
    }

    protected abstract View onCreateView();

    protected void onViewCreated(View view) {
    }

    protected abstract void setUiBeforShow();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mOnCreateView = onCreateView();
        onViewCreated(mOnCreateView);

        int statusBarHeight = WBSystemUtils.getStatusBarHeight(getContext());
        setContentView(mOnCreateView,
                new ViewGroup.LayoutParams(mScreenWidth, mScreenHeight - statusBarHeight));
        // When touch-outside cancel is on, a touch delivered to the root view's listener dismisses
        // the dialog; returning false leaves the touch unconsumed.
        mOnCreateView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mCancel) {
                    dismiss();
                }
                return false;
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private boolean mCancel;

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        mCancel = cancel;
        super.setCanceledOnTouchOutside(cancel);
    }

    @Override
    public void show() {
        super.show();

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the pending auto-dismiss runnable so it cannot fire after the window is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    protected int dp2px(float dp) {
        // Rounds to the nearest pixel: 4 dp at density 2.75 is (int)(11.0+0.5) = 11 px.
        return (int) (getContext().getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    /**
     * 如果不想显示的时候执行动画可以不设置
     */
    @SuppressWarnings("unchecked")
    public T showAnim(BaseAnimatorSet bas) {
        mShowAnim = bas;
        return (T) this;
    }

    /**
     * 如果不想隐藏的时候执行动画可以不设置
     */
    @SuppressWarnings("unchecked")
    public T dismissAnim(BaseAnimatorSet bas) {
        mDismissAnim = bas;
        return (T) this;
    }

    /**
     * 设置自动隐藏dialog
     */
    @SuppressWarnings("unchecked")
    public T autoDismiss(boolean autoDismiss) {
        mAutoDismiss = autoDismiss;
        return (T) this;
    }

    /**
     * dialog显示到自动隐藏的间隔,设置负数表示不延迟隐藏<br>
     * 默认1500毫秒
     */
    @SuppressWarnings("unchecked")
    public T autoDismissDelay(long delay) {
        // Negative and zero values both disable the delayed dismiss, since delayDismiss requires a
        // positive delay.
        mAutoDismissDelay = delay;
        return (T) this;
    }

    public void superDismiss() {
        // Closes the window directly, skipping the dismiss animation.
        super.dismiss();
    }
}
