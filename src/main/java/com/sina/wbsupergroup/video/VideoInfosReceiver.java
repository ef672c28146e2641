/*
 * Watches for a video-config update broadcast. When one arrives with a non-empty config string,
 * the string is parsed into a VideoConfig and handed to the WBVideoManager singleton; a parse
 * failure is only logged.
 */
package com.sina.wbsupergroup.video;

import android.content.Intent;
import android.text.TextUtils;

import com.sina.wbsupergroup.sdk.video.VideoConfig;
import com.sina.weibo.wcfc.utils.LogUtils;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.broadcast.BroadcastHandler;

public class VideoInfosReceiver extends BroadcastHandler {

    private static final String TAG = VideoInfosReceiver.class.getSimpleName();

    @Override
    public boolean handle(WeiboContext context, Intent intent) {
        if ("com.sina.weibo.lightning.video.action.UPDATE_VIDEO_CONFIG".equals(intent.getAction())
                && intent.hasExtra("update_video_config")) {
            String videoConfig = intent.getStringExtra("update_video_config");
            if (!TextUtils.isEmpty(videoConfig)) {
                LogUtils.log(TAG, "receive broadcast ACTION_UPDATE_VIDEO_CONFIG videoConfig = " + videoConfig);
                try {
                    // Any exception from the VideoConfig constructor is caught below, so a
                    // malformed string leaves the manager's current config in place.
                    VideoConfig config = new VideoConfig(videoConfig);
                    WBVideoManager.getInstance().setVideoConfig(config);
                } catch (Exception e) {
                    LogUtils.log(TAG, "parse videoConfig failed: " + e);
                }
            }
        }
        // The base handler's result is returned whether or not a config was applied.
        return super.handle(context, intent);
    }

    @Override
    public void onHandle(WeiboContext context, Intent intent) {

    }
}
