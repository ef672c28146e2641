/*
 * Ties player HTTP traffic to video strategy: playback requests switch the playing video's
 * strategy by object id, and, when constructed with handleResponse true, response bodies are
 * recorded by both the playback logger and the strategy detector.
 */
package com.sina.weibo.player.http.action;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sina.weibo.player.http.HttpUtils;
import com.sina.weibo.player.logger2.PlaybackLogger;
import com.sina.weibo.player.strategy.VideoStrategyDetector;
import com.sina.weibo.player.strategy.VideoStrategySwitcher;
import com.sina.weibo.player.utils.FreeTrafficHelper;

import tv.danmaku.ijk.media.player.ffmpeg.FFMPEGHttpCallbackInfo;

public class ApplyStrategyOnRequest extends HttpAction {
    /**
     * Set once at construction; false makes onResponse do nothing.
     */
    private final boolean handleResponse;

    public ApplyStrategyOnRequest(boolean handleResponse) {
        this.handleResponse = handleResponse;
    }


    private void applyVideoStrategy(FFMPEGHttpCallbackInfo callbackInfo) {
        if (callbackInfo == null) {
            return;
        }

        // Only cache type 1, which HttpUtils labels as playback, is considered; prefetch and
        // download requests and those with no object id are ignored.
        if (callbackInfo.getCacheType() == 1) {
            String objectId = HttpUtils.parseObjectId(callbackInfo);
            String spanId = HttpUtils.parseParentId(callbackInfo);

            if (!TextUtils.isEmpty(objectId)) {
                VideoStrategySwitcher.getInstance().switchPlayingVideoStrategy(objectId, spanId, callbackInfo);
            }
        }
    }


    @Override
    public void onRequest(@NonNull FFMPEGHttpCallbackInfo info) {
        // Tests the effective URL, so a URL already rewritten by an earlier action is the one
        // compared with the proxy result.
        String url = HttpUtils.parseRequestUrl(info);
        // 仅在免流代理未改写请求地址时切换视频策略
        if(TextUtils.equals(url, FreeTrafficHelper.ensureProxy().getMultiMediaUnicomProxyUrl(url))){
            applyVideoStrategy(info);
        }
    }

    @Override
    public void onResponse(@NonNull FFMPEGHttpCallbackInfo info) {
        if (handleResponse) {
            String objectId = HttpUtils.parseObjectId(info);
            String responseBody = info.getResponseString();
            // objectId may be "" here; unlike the request path there is no empty check before
            // recording.
            PlaybackLogger.recordOnPlayerResponse(objectId, responseBody);
            VideoStrategyDetector.getInstance().recordOnPlayerResponse(objectId, responseBody);
        }
    }
}
