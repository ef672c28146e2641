/*
 * A FrameLayout that inflates a story-style control layout holding a progress bar and a play icon,
 * and drives a MediaPlayerControl. Taps on the icon, onClick, and the start and pause entry points
 * all lead to doPauseResume. That method toggles the player, reports the new state to the
 * MediaControlImpl, and shows the icon only while paused. updateProgress starts a handler loop
 * that reschedules itself to refresh the progress bar until release clears it. setMediaControl
 * must be called before any toggle, because doPauseResume calls mMediaControl without a null
 * check.
 */
package com.sina.wbsupergroup.video.mediaplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.sina.wbsupergroup.sdk.video.MediaDataObject;
import com.sina.wbsupergroup.video.R;
import com.sina.wbsupergroup.video.interfaces.IMediaController;
import com.sina.weibo.wcfc.utils.LogUtils;

import java.lang.ref.WeakReference;


public class StoryMediaController extends FrameLayout implements IMediaController {
    private static final String TAG = "StoryMediaController";
    /**
     * The only message code MyHandler handles; updateProgress sends it and the handler resends it
     * to keep the refresh loop running.
     */
    private static final int SHOW_PROGRESS = 2;
    private Context mContext;

    public ImageView mIvPlay;
    private ProgressBar mProgressBar;

    private MediaController.MediaPlayerControl mPlayer;
    private MediaController.MediaControlImpl mMediaControl;

    public StoryMediaController(Context context) {
        super(context);
        initController(context);
    }

    public StoryMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        initController(context);
    }

    private void initController(Context context) {
        mContext = context;
        // Inflating with this view as the root attaches the layout's children directly, so
        // findViewById on this view finds the bar and the icon.
        View.inflate(context, R.layout.media_control_story, this);
        initControllerView(this);
    }

    private void initControllerView(View v) {
        mProgressBar = v.findViewById(R.id.progressBar);
        mIvPlay = v.findViewById(R.id.iv_play_video_controller);
        if (mIvPlay != null) {
            mIvPlay.setOnClickListener(mPauseListener);
            // The icon starts hidden and only appears once updatePausePlay(true) runs after a
            // pause.
            mIvPlay.setVisibility(View.GONE);
        }
    }

    @Override
    public void adjustUI() {
    }

    private View.OnClickListener mPauseListener = new View.OnClickListener() {
        public void onClick(View v) {
            doPauseResume();
        }
    };

    @Override
    public boolean enterFullScreen(boolean isAuto) {
        return true;
    }

    @Override
    public boolean exitFullScreen(boolean isAuto) {
        return true;
    }

    @Override
    public void setMediaPlayer(MediaController.MediaPlayerControl player) {
        mPlayer = player;
    }

    @Override
    public void setMediaControl(MediaController.MediaControlImpl mediaControl) {
        mMediaControl = mediaControl;
    }

    @Override
    public void hide(int flag) {
    }

    @Override
    public void show() {
    }

    @Override
    public boolean isShowing() {
        return true;
    }

    /**
     * Scales the position to thousandths of the duration; for example, position 1500 and duration
     * 6000 give 1000 * 1500 / 6000 = 250.
     */
    private void setProgress() {
        if (mPlayer == null) {
            return;
        }

        long position = mPlayer.getCurrentPosition();
        long duration = mPlayer.getDuration();
        if (mProgressBar != null) {
            // An unknown or zero duration skips the primary progress and avoids a division by
            // zero, but the buffer level is still updated.
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                mProgressBar.setProgress((int) pos);
            }
            int percent = mPlayer.getBufferPercentage();
            // Scales the buffer percentage to the same thousandths, so 45% becomes 450.
            mProgressBar.setSecondaryProgress(percent * 10);
        }
    }

    @Override
    public void updateProgress() {
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
    }

    @Override
    public void setMediaDataObject(MediaDataObject mediaDataObject) {

    }

    /**
     * 更新页面随着播放状态的变化
     */
    private void updatePausePlay(boolean pause) {
        if (pause) {
            mIvPlay.setVisibility(View.VISIBLE);
        } else {
            mIvPlay.setVisibility(View.GONE);
        }
    }

    @Override
    public void pause() {
        if (mPlayer == null) {
            LogUtils.d("video_media_controller", "mPlayer == null");
            return;
        }
        // Pausing goes through the icon's click listener, so it takes the same path as a user tap;
        // when nothing is playing it only logs whether the player is still preparing.
        if (mPlayer.isPlaying()) {
            mIvPlay.performClick();
            LogUtils.d("video_media_controller", "mPlayer.isPlaying()");
        } else {
            if (mPlayer.isInPreparingState()) {
                LogUtils.d("video_media_controller", "mPlayer.notPlaying() preparing");
            } else {
                LogUtils.d("video_media_controller", "mPlayer.notPlaying() notpreparing");
            }
        }
    }

    @Override
    public void start() {
        if (mPlayer == null) {
            LogUtils.d("video_media_controller", "mPlayer == null");
            return;
        }
        // Starts playback through the same click path, and only when the player is not already
        // playing.
        if (!mPlayer.isPlaying()) {
            LogUtils.d("video_media_controller", "没有播放，调用onclick()");
            mIvPlay.performClick();
        } else {
            LogUtils.d("video_media_controller", "正在播放，无任何操作");
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new MyHandler(this);

    /**
     * The handler is static and holds the controller weakly, so delayed messages still in the
     * queue do not keep the view alive.
     */
    private static class MyHandler extends Handler {
        WeakReference<StoryMediaController> mediaControllerWeakReference;

        public MyHandler(StoryMediaController mediaController) {
            mediaControllerWeakReference = new WeakReference<>(mediaController);
        }

        @Override
        public void handleMessage(Message msg) {
            StoryMediaController mediaController = mediaControllerWeakReference.get();
            if (mediaController == null) {
                return;
            }
            switch (msg.what) {
                case SHOW_PROGRESS:
                    mediaController.setProgress();

                    int total = -1;
                    if (mediaController.mPlayer != null) {
                        total = mediaController.mPlayer.getDuration();
                    }
                    // The loop continues only while the duration is positive. Clips up to 3000 ms
                    // refresh every 100 ms and longer ones every 300 ms, so a 2500 ms clip ticks
                    // at 100. A null player or unknown duration ends the loop.
                    if (total > 0) {
                        int interval = total <= 3000 ? 100 : 300;
                        sendMessageDelayed(obtainMessage(SHOW_PROGRESS), interval);
                    }
                    break;
            }
        }
    }

    public void release() {
        LogUtils.d(TAG, "release");
        // Clears every pending message, which stops the progress loop.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void canVisibility(boolean bool) {
    }

    @Override
    public boolean doPauseResume() {
        if (mPlayer == null) {
            return false;
        }
        boolean playOrPause;
        // Returns true when playback was started and false when it was paused.
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
            playOrPause = false;
            mMediaControl.onPause(true);
            updatePausePlay(true);
        } else {
            mPlayer.start();
            playOrPause = true;
            mMediaControl.onPause(false);
            updatePausePlay(false);
        }

        return playOrPause;
    }

    @Override
    public void onClick() {
        doPauseResume();
    }

    @Override
    public void onLongPress() {

    }

    @Override
    public void close() {
        mMediaControl.onClose(false);
    }

    @Override
    public void cancelTouch() {

    }
}
