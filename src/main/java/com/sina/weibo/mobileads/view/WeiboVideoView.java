package com.sina.weibo.mobileads.view;

import android.content.Context;
import android.widget.VideoView;

/**
 * A VideoView that keeps the size the ad layout gives it instead of the video's own.
 */
public class WeiboVideoView extends VideoView {

    public final int videoWidth;
    public final int videoHeight;

    public WeiboVideoView(Context context, int videoWidth, int videoHeight) {
        super(context);
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(videoWidth, videoHeight);
    }
}
