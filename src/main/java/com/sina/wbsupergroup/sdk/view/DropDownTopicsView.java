/*
 * Shows a drop-down topic panel over a dimming mask, sliding both in or out together and fetching
 * topic data each time the panel opens. showGroup holds the open/closed state: it starts the
 * matching pair of animations and either starts a LoadTopicsInfoTask or cancels it. The task's
 * callback and the panel's reload button both report progress to PopTopicsView through update with
 * a status code. init(WeiboContext) hands the context on to the panel after construction. Tapping
 * the mask closes the panel.
 */
package com.sina.wbsupergroup.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import com.sina.wbsupergroup.foundation.R;
import com.sina.wbsupergroup.foundation.business.interfaces.CallBack;
import com.sina.wbsupergroup.sdk.interfaces.ReloadClickListener;
import com.sina.wbsupergroup.sdk.interfaces.TopicExtraClickListener;
import com.sina.wbsupergroup.sdk.log.LogHelper;
import com.sina.wbsupergroup.sdk.models.TopicListInfo;
import com.sina.wbsupergroup.sdk.models.TopicRecommend;
import com.sina.wbsupergroup.sdk.tasks.LoadTopicsInfoTask;
import com.sina.weibo.wcfc.common.exttask.AsyncUtils;
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager;
import com.sina.weibo.wcff.WeiboContext;

public class DropDownTopicsView extends FrameLayout implements View.OnClickListener {
    private View mVMask;
    private PopTopicsView mPopTopicsView;
    private Animation mMenuIn;
    private Animation.AnimationListener mMenuInListener;
    private Animation mMenuOut;
    private Animation.AnimationListener mMenuOutListener;
    private Animation mMaskIn;
    private Animation.AnimationListener mMaskInListener;
    private Animation mMaskOut;
    private Animation.AnimationListener mMaskOutListener;

    /**
     * Set true when either panel animation starts and false when it ends. The mask animations do
     * not touch it.
     */
    public boolean isAnimating = false;
    /**
     * The requested state, changed as soon as showGroup is called rather than when the animations
     * finish.
     */
    public boolean isShowing = false;

    /**
     * Holds only the most recent fetch. Each new load cancels the previous one if it is still
     * running, then replaces it.
     */
    private LoadTopicsInfoTask mLoadTopicsTask;

    /**
     * Stays null until init(WeiboContext) is called.
     */
    private WeiboContext mContext;

    private TopicPickViewClickListener viewClickListener;

    public DropDownTopicsView(@NonNull Context context) {
        super(context);
        init();
    }

    public DropDownTopicsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DropDownTopicsView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public DropDownTopicsView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Call this after construction. The panel inflated in init() needs this context passed on to
     * it.
     */
    public void init(WeiboContext context) {
        mContext = context;
        mPopTopicsView.init(context);
    }

    private void init() {
        // Inflates into this frame, which is why the findViewById calls below find the mask and
        // panel.
        LayoutInflater.from(getContext()).inflate(R.layout.ly_drop_down, this);
        mVMask = findViewById(R.id.v_mask);
        mVMask.setOnClickListener(this);
        mPopTopicsView = ((PopTopicsView) findViewById(R.id.pop_topic_view));
        // The panel's reload button is routed back here so that a retry reuses the same load path.
        mPopTopicsView.setmReloadClickListener(new ReloadListener());
        mMenuIn = AnimationUtils.loadAnimation(getContext(), R.anim.dd_menu_in);
        mMenuInListener = new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                isAnimating = true;
                // The panel becomes visible at the start of the slide-in so that it is drawn while
                // moving.
                mPopTopicsView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimating = false;
            }
        };

        mMenuOut = AnimationUtils.loadAnimation(getContext(), R.anim.dd_menu_out);
        mMenuOutListener = new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                isAnimating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The panel is hidden only once the slide-out has finished, and only then is the
                // listener told. The boolean that doClose returns is ignored.
                mPopTopicsView.setVisibility(View.GONE);
                isAnimating = false;
                if (viewClickListener != null) {
                    viewClickListener.doClose();
                }
            }
        };

        mMaskIn = AnimationUtils.loadAnimation(getContext(), R.anim.dd_mask_in);
        mMaskInListener = new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // The mask is shown at the start of its fade-in, so taps on it close the panel
                // straight away.
                mVMask.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        };

        mMaskOut = AnimationUtils.loadAnimation(getContext(), R.anim.dd_mask_out);
        mMaskOutListener = new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The mask is removed only after its fade-out, so it stops catching taps once it
                // is invisible.
                mVMask.setVisibility(View.GONE);
            }
        };
    }

    private void cancelTasks() {
        if (mLoadTopicsTask != null && mLoadTopicsTask.isRunning()) {
            mLoadTopicsTask.cancel(true);
        }
    }

    private class ReloadListener implements ReloadClickListener {

        @Override
        public void onReloadClicked() {
            // Starts a fresh fetch, then puts the panel into status 0 while it waits.
            loadTopicsInfo();
            update(0);
        }
    }

    private void loadTopicsInfo() {
        if (mLoadTopicsTask != null && mLoadTopicsTask.isRunning()) {
            mLoadTopicsTask.cancel(true);
        }
        mLoadTopicsTask = new LoadTopicsInfoTask(getContext(), new LoadTopicsCallBack());
        ConcurrentManager.getInsance().execute(mLoadTopicsTask, AsyncUtils.Business.LOW_IO);
    }

    private class LoadTopicsCallBack implements CallBack<TopicRecommend> {

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(TopicRecommend topicRecommend) {
            // A null result, or a result without a topic list, is treated like a failure and shown
            // as status 2.
            if (topicRecommend == null) {
                onError(null);
                return;
            }
            TopicListInfo topicListInfo = topicRecommend.topicListInfo;
            if (topicListInfo == null) {
                onError(null);
                return;
            }
            // Status 1 is the only case that passes real list data to the panel.
            update(1, topicListInfo);
        }

        @Override
        public void onError(Throwable e) {
            update(2);
        }

        /**
         * A cancelled fetch changes nothing, so the panel keeps whatever status it last showed.
         */
        @Override
        public void onCancelled() {

        }
    }

    @Override
    public void onClick(View v) {
        // Only the mask is handled: tapping outside the panel closes it.
        if (v == mVMask) {
            showGroup(false);
        }
    }

    /**
     * The top padding pushes the panel's content down by the given number of pixels.
     */
    public void setTitleTop(int mTitleTop) {
        if (mPopTopicsView != null){
            mPopTopicsView.setPadding(0,mTitleTop,0,0);
        }
    }

    public void setTopicClickListener(TopicExtraClickListener listener) {
        if (mPopTopicsView != null) {
            mPopTopicsView.setTopicClickListener(listener);
        }
    }

    public void showGroup(boolean show) {

        // Repeated calls asking for the current state do nothing, so the animations are not
        // restarted.
        if (isShowing == show) {
            return;
        }
        isShowing = show;

        // Listeners are detached before clearAnimation, so stopping an unfinished animation cannot
        // fire its old end callback. Without this, a half-run slide-out could hide the panel or
        // call doClose during a reopen.
        mMenuIn.setAnimationListener(null);
        mMaskIn.setAnimationListener(null);
        mMenuOut.setAnimationListener(null);
        mMaskOut.setAnimationListener(null);
        mPopTopicsView.clearAnimation();
        mVMask.clearAnimation();
        if (show) {
            mMenuIn.setAnimationListener(mMenuInListener);
            mPopTopicsView.startAnimation(mMenuIn);
            mMaskIn.setAnimationListener(mMaskInListener);
            mVMask.startAnimation(mMaskIn);
            // Topics are fetched again on every opening, and the opening is logged under a fixed
            // event code.
            loadTopicsInfo();
            LogHelper.log(getContext(), "2903");
        } else {
            mMenuOut.setAnimationListener(mMenuOutListener);
            mPopTopicsView.startAnimation(mMenuOut);
            mMaskOut.setAnimationListener(mMaskOutListener);
            mVMask.startAnimation(mMaskOut);
            // Stops any fetch still running, because nothing will show its result once the panel
            // is closed.
            cancelTasks();
        }
    }

    /**
     * Passes the status and list straight to the panel. The one-argument form below passes a null
     * list.
     */
    public void update(int statusCode, TopicListInfo topicListInfo) {
        mPopTopicsView.update(statusCode, topicListInfo);
    }

    public void update(int statusCode) {
        update(statusCode, null);
    }

    public void setViewClickListener(TopicPickViewClickListener viewClickListener) {
        this.viewClickListener = viewClickListener;
    }

    /**
     * Receives the notice once the panel's slide-out has finished.
     */
    public interface TopicPickViewClickListener {
        boolean doClose();
    }
}
