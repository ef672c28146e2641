/*
 * When the media player is prepared, installs an info listener on it; on the first rendered frame
 * the listener makes a hidden FlashAd visible and fires onVisible. Unknown or bad-interleaving
 * info codes are reported as an invalid resource together with the cached file's size. ad is cast
 * to FlashAd without a type check, so it must be one.
 */
package com.sina.weibo.ad;

import android.media.MediaPlayer;
import android.view.View;

import com.sina.weibo.mobileads.model.AdInfo;
import com.sina.weibo.mobileads.util.AdUtil;
import com.sina.weibo.mobileads.view.FlashAd;
import com.sina.weibo.mobileads.view.IAd;

import java.io.File;

/**
 ** 视频广告，视频加载完成事件
 */
public class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    public final AdViewBuilder builder;
    public final IAd ad;
    public final AdInfo adInfo;

    public VideoPreparedListener(AdViewBuilder builder, IAd ad, AdInfo adInfo) {
        this.builder = builder;
        this.ad = ad;
        this.adInfo = adInfo;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Setting this listener replaces any info listener the player already had.
        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Shows the hidden ad and fires onVisible on the first rendered frame. Other info
                // codes that signal a broken file are reported with the cached file size.
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    // 当视频第一帧显示时，发射可见事件
                    if (((FlashAd) ad).getVisibility() == View.INVISIBLE) {
                        ((FlashAd) ad).setVisibility(View.VISIBLE);
                    }
                    ad.onVisible();
                    return true;
                } else if (adInfo != null && (what == MediaPlayer.MEDIA_INFO_UNKNOWN
                        || what == MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING)) {
                    // 将视频有问题的事件和日志上报
                    String url = AdUtil.getAdMd5Path(adInfo.getImageUrl());
                    // File.length() gives 0 when the cached file is missing.
                    File videoFile = new File(url);
                    AdTrackLogger
                            .trackResourceInvalid(adInfo, videoFile.length(), "video load failed");
                }
                // All info codes except the first rendered frame are left unhandled.
                return false;
            }
        });
    }
}
