/*
 * Draws one play/pause icon centred on the player, choosing the pause icon while isPlaying() is
 * true and the play icon otherwise. The icon is refreshed on start, on completion and every time
 * show() runs. On completion the button is hidden, and after a stop it is shown again unless a
 * definition switch is in progress.
 */
package com.sina.wbsupergroup.video.view.controller;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.video.player.core.WBMediaPlayer;
import com.sina.wbsupergroup.video.view.VideoController;

/**
 * 视频 播放/暂停 按钮的控制器
 */
public class SimplePlayPauseButtonController extends VideoController {

    private ImageView mPlayPauseButton;
    /**
     * 未播放时显示的icon
     */
    @DrawableRes
    private int mPlayIcon;
    /**
     * 播放时显示的icon
     */
    @DrawableRes
    private int mPauseIcon;

    public SimplePlayPauseButtonController() {
        this(R.drawable.common_icon_play, R.drawable.common_icon_pause);
    }

    public SimplePlayPauseButtonController(@DrawableRes int playIcon, @DrawableRes int pauseIcon) {
        mPlayIcon = playIcon;
        mPauseIcon = pauseIcon;
    }

    @Override
    public android.widget.FrameLayout.LayoutParams generateLayoutParams() {
        return new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);
    }

    @Override
    public View makeLayout(Context context) {
        // No image is set here; the first show or start picks the icon.
        mPlayPauseButton = new ImageView(context);
        return mPlayPauseButton;
    }

    @Override
    public void onStart(WBMediaPlayer player) {
        setPlayPauseButton();
    }

    @Override
    public void onCompletion(WBMediaPlayer player) {
        setPlayPauseButton();
        dismiss();
    }

    @Override
    public void onStop(WBMediaPlayer player) {
        if (!isDefinitionSwitching()) {
            show();
        }
    }

    @Override
    public void show() {
        super.show();
        setPlayPauseButton();
    }

    private void setPlayPauseButton() {
        // The button is null before makeLayout, and calls then do nothing.
        if (mPlayPauseButton != null) {
            mPlayPauseButton.setImageResource(isPlaying() ? mPauseIcon
                    : mPlayIcon);
        }
    }

    /**
     * Only calls openVideo; the icon is not changed here.
     */
    public void togglePlayPause() {
        openVideo();
    }

    @Override
    public String toString() {
        return "PlayPauseButtonController";
    }
}
