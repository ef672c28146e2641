/*
 * A do-nothing implementation of VideoCardListener, so a subclass can override only the events it
 * needs. By default auto-play on resume is requested, the title bar height is zero, the select
 * button type is NONE, and every other boolean query answers false.
 */
package com.sina.wbsupergroup.video.interfaces;

import com.sina.wbsupergroup.video.mediaplayer.MediaController;

/**
 * 视频卡片的监听adapter
 *
 */

public class VideoCardAdapter implements VideoCardListener {



    @Override
    public void onClose(boolean useListener) {

    }

    @Override
    public void onExitFullScreen() {

    }

    /**
     * The interface names these parameters isFull and useListener. An override receives them by
     * position, so the first value is the one the caller passes as isFull.
     */
    @Override
    public void onCompletion(boolean isPlaying, boolean needCheckPlayState) {

    }

    /**
     * Because this returns true, cards resume auto-play unless a subclass returns false.
     */
    @Override
    public boolean needToAutoPlayWhenOnResume() {
        return true;
    }

    @Override
    public void onVideoClick() {

    }

    /**
     * The interface names the second parameter animate. The value arrives by position whatever it
     * is called here.
     */
    @Override
    public void onLastSecond(long duration, boolean needCheckPlayState) {

    }

    @Override
    public void removeReplayLayout() {

    }

    @Override
    public int customTitleBarHeight() {
        return 0;
    }

    @Override
    public boolean canTurnPage() {
        return false;
    }

    @Override
    public void onDoubleCLick(IMediaController controller) {

    }

    @Override
    public MediaController.SelectButtonType showSelectButton() {
        // Unless a subclass overrides this, the select button type is NONE.
        return MediaController.SelectButtonType.NONE;
    }

    @Override
    public void goToFull() {

    }

    @Override
    public void onChangeContainer() {

    }

    @Override
    public void onFiveSeconds() {

    }

    /**
     * Together with needShowReplayView and needPlayNext, this defaults to false, so neither replay
     * nor the next video is requested unless a subclass asks for it.
     */
    @Override
    public boolean needReplay() {
        return false;
    }

    @Override
    public void showMore() {

    }
    @Override
    public boolean isShowMore() {
        return false;
    }
    @Override
    public boolean needShowReplayView() {
        return false;
    }

    @Override
    public boolean needPlayNext() {
        return false;
    }

    @Override
    public void onStartPlay(){}

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public boolean needTouchSetting() {
        return false;
    }

    @Override
    public  boolean isFullScreen(){
        return false;
    }

    @Override
    public void showController(boolean isShow, boolean animation) {

    }
}
