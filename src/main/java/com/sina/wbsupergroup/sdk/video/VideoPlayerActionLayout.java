/*
 * Keeps state for a video player's action layout: a display type from the SHOWTYPE enum, an index,
 * an agent interface that reports the current play position, and a listener notified when actions
 * show. Only the agent and listener have setters.
 */
package com.sina.wbsupergroup.sdk.video;

public class VideoPlayerActionLayout {
    private static final String TAG = "VideoPlayerActionLayout";


    private SHOWTYPE mShowtype;


    public interface VideoPlayerActionShowListener {
        public void actionShow();
    }


    private int index;

    private VideoPlayerActionLayoutAgent mAgent;
    private VideoPlayerActionShowListener mShowListener;

    public void setVideoPlayerActionLayoutAgent(VideoPlayerActionLayoutAgent l) {
        mAgent = l;
    }

    public void setmShowListener(VideoPlayerActionShowListener mShowListener) {
        this.mShowListener = mShowListener;
    }

    public interface VideoPlayerActionLayoutAgent {
        public int getCurrentPlayPosition();
    }

    public enum SHOWTYPE{
        FEED, VIDEOFEED, FULLSCREEN,YOUTUBE,YOUTUBE_FULLSCREEN
    }
}
