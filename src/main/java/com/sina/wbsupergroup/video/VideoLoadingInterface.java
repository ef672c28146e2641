/*
 * A RelativeLayout overlay that inflates a loading layout and switches between three states: a
 * spinning loading indicator, an error panel with retry text, and a replay panel with a "play
 * next" countdown. init must run before any state method because it looks up the child views, and
 * every constructor calls it with the default layout. Clicking the error panel cancels the
 * countdown and notifies the listener given to setLoadingListener. A main-looper Handler drives
 * the countdown, posting the next tick each second while the overlay and the next label stay
 * visible.
 */
package com.sina.wbsupergroup.video;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.utils.NetUtils;

public class VideoLoadingInterface extends RelativeLayout {
    /**
     * All three constructors inflate this layout.
     */
    private final int DEFAULT_LOADING_LAYOUT = R.layout.video_layout_loading;
    private RelativeLayout mRtVideoErrorRetry;
    private RelativeLayout mRtVideoLoadingView;
    private TextView mTvVideoRetry;
    private TextView mTvNext;
    private TextView mTvLoading;

    private ImageView mVideoLoadingview;

    public VideoLoadingInterface(Context context) {
        super(context);
        init(DEFAULT_LOADING_LAYOUT);
    }

    /**
     * A value of -1 leaves the margin from the layout unchanged. The number is written straight
     * into topMargin, which counts pixels, and only relative, linear or frame layout params are
     * changed; any other parent type is ignored.
     */
    private void addMarginTop(View view, int dp) {
        if (dp == -1) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof LayoutParams) {
            LayoutParams rLayoutParams = (LayoutParams) layoutParams;
            rLayoutParams.topMargin = dp;
        } else if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) layoutParams;
            linearLayoutParams.topMargin = dp;
        } else if (layoutParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) layoutParams;
            frameLayoutParams.topMargin = dp;
        }
    }

    /**
     * Must be set before the error panel can be clicked, because the click handler calls it
     * without a null check.
     */
    VideoLoadingListener reloadListener;

    /**
     * Either play type leaves the error panel clickable.
     */
    public void changePlayType(VideoPlayManager.PlayType playType) {
        if (playType == VideoPlayManager.PlayType.AUTO) {
            mRtVideoErrorRetry.setClickable(true);
        } else {
            mRtVideoErrorRetry.setClickable(true);
        }
    }

    /**
     * Only VISIBLE counts as showing; INVISIBLE and GONE both return false, which also stops the
     * countdown handler.
     */
    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }


    public interface VideoLoadingListener {
        void onErrorViewClicked();
    }

    /**
     * Passing -1 keeps the inflated top margin of the error panel.
     */
    public void init(int video_layout_loading) {
        init(video_layout_loading, -1);
    }


    /**
     * Differs from startLoading by leaving the spinner background transparent and by not
     * installing a new touch listener.
     */
    public void loading() {
        mRtVideoLoadingView.setVisibility(View.VISIBLE);
        mRtVideoLoadingView.setBackgroundColor(Color.TRANSPARENT);
        mTvLoading.setVisibility(View.GONE);
        mTvNext.setVisibility(View.GONE);
        mRtVideoErrorRetry.setVisibility(View.GONE);
        // A new animation is built on each call, replacing any one already running on the spinner.
        RotateAnimation ra = getRotateAnimation();
        mVideoLoadingview.startAnimation(ra);

        setVisibility(View.VISIBLE);
    }

    /**
     * Switches to the error panel. The retry label is looked up lazily because init never assigns
     * it, and its text is chosen by network connectivity at the moment of failure.
     */
    public void onLoadFailed() {
        mRtVideoLoadingView.setVisibility(View.GONE);
        mRtVideoErrorRetry.setVisibility(View.VISIBLE);
        mTvNext.setVisibility(View.GONE);
        if(mTvVideoRetry == null){
            mTvVideoRetry = (TextView) mRtVideoErrorRetry.findViewById(R.id.tv_video_retry);
        }
        mTvVideoRetry.setVisibility(View.VISIBLE);
        if (NetUtils.isNetworkConnected(Utils.getContext())) {
            mTvVideoRetry.setText(getContext().getString(R.string.video_error_retry));
        } else {
            mTvVideoRetry.setText(getContext().getString(R.string.video_network_error_retry));
        }
        setVisibility(View.VISIBLE);
    }

    /**
     * Hides the whole overlay but leaves its children and any running animation as they are; the
     * next loading call resets them.
     */
    public void onLoadSuccess() {
        setVisibility(GONE);
    }

    /**
     * Only an end-of-play call changes anything. The countdown is traced like this: the label
     * first shows 3, then a message with what = 2 arrives after one second and shows 2, then 1,
     * then 0, where it stops, so the full countdown takes three seconds.
     */
    public void onReplay(boolean isEnd) {
        if (isEnd) {
            mRtVideoLoadingView.setVisibility(View.GONE);
            mRtVideoErrorRetry.setVisibility(View.VISIBLE);
            if(mTvVideoRetry == null){
                mTvVideoRetry = (TextView) mRtVideoErrorRetry.findViewById(R.id.tv_video_retry);
            }
            mTvVideoRetry.setText(getContext().getString(R.string.video_replay));
            mTvNext.setText(getContext().getString(R.string.play_next, "3"));
            Message message = mCountHandler.obtainMessage();
            message.what = 2;
            mCountHandler.sendMessageDelayed(message, 1000);
            mTvNext.setVisibility(View.VISIBLE);
            setVisibility(View.VISIBLE);
        }
    }

    // counts down the "play next" text once per second while it is visible
    private Handler mCountHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Hiding the label or the overlay ends the countdown at the next tick without removing
            // the pending messages.
            if (mTvNext == null || mTvNext.getVisibility() != View.VISIBLE || !isShowing()) {
                return;
            }
            int count = msg.what;
            mTvNext.setText(getContext().getString(R.string.play_next, count + ""));
            if (count > 0) {
                Message message = mCountHandler.obtainMessage();
                message.what = count - 1;
                mCountHandler.sendMessageDelayed(message, 1000);
            }
        }
    };

    /**
     * Only stops the spinner; it does not hide the overlay or cancel the countdown.
     */
    public void release() {
        mVideoLoadingview.clearAnimation();
    }

    public void reload() {
        startLoading();
    }

    public VideoLoadingInterface(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(DEFAULT_LOADING_LAYOUT);
    }

    public void setLoadingListener(VideoLoadingListener onErrorListener) {
        this.reloadListener = onErrorListener;
    }

    /**
     * 开始loading
     */
    public void startLoading() {
        // A black background covers the video behind the spinner, unlike the transparent one in
        // loading.
        mRtVideoLoadingView.setVisibility(View.VISIBLE);
        mRtVideoLoadingView.setBackgroundColor(Color.BLACK);
        mTvLoading.setVisibility(View.GONE);
        mRtVideoErrorRetry.setVisibility(View.GONE);
        mTvNext.setVisibility(View.GONE);
        RotateAnimation ra = getRotateAnimation();
        mVideoLoadingview.startAnimation(ra);
        setVisibility(View.VISIBLE);
        // Replaces the listener set in init with another that also swallows every touch, so taps
        // do not reach views underneath while loading.
        mRtVideoLoadingView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @NonNull
    private RotateAnimation getRotateAnimation() {
        // Rotates about the view's centre, one full turn every 2000 ms, repeating without end at a
        // constant speed; fill-after keeps the last angle if the animation stops.
        RotateAnimation ra = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setDuration(2000);
        ra.setRepeatCount(-1);
        ra.setRepeatMode(-1);
        ra.setInterpolator(new LinearInterpolator());
        ra.setFillAfter(true);
        ra.setFillEnabled(true);
        return ra;
    }

    /**
     * Views already inside are removed first, so calling init again with another layout swaps the
     * contents. The layout must contain every id looked up below, otherwise a cast fails or a
     * later state call hits null.
     */
    public void init(int layoutId, int errorTop) {
        this.removeAllViews();
        View.inflate(getContext(), layoutId, this);

        mRtVideoErrorRetry = (RelativeLayout) findViewById(R.id.rt_video_load_error);
        // The margin is applied after the panel is found, so it overrides the inflated value.
        addMarginTop(mRtVideoErrorRetry, errorTop);
        mRtVideoLoadingView = (RelativeLayout) findViewById(R.id.rt_video_loading);
        mVideoLoadingview = (ImageView) findViewById(R.id.iv_video_loading_view);

        mTvNext = (TextView) findViewById(R.id.tv_video_next);
        mRtVideoErrorRetry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pending countdown ticks are removed first so an old count cannot overwrite the
                // label once the listener reacts.
                mCountHandler.removeCallbacksAndMessages(null);
                reloadListener.onErrorViewClicked();
            }
        });

        mTvLoading = (TextView) findViewById(R.id.tv_loading);
        // Consuming every touch keeps taps on the loading area from reaching the video view below.
        mRtVideoLoadingView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    public VideoLoadingInterface(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(DEFAULT_LOADING_LAYOUT);
    }



}
