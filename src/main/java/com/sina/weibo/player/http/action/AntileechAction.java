/*
 * Before each player HTTP request, replaces an expired video URL with a refreshed one fetched
 * through VideoExpireChecker, unless the option disabling it is on.
 */
package com.sina.weibo.player.http.action;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sina.weibo.mediatools.net.NetException;
import com.sina.weibo.player.config.PlayerOptionConstant;
import com.sina.weibo.player.config.PlayerOptionConstantHelper;
import com.sina.weibo.player.http.HttpUtils;
import com.sina.weibo.player.utils.VLogger;
import com.sina.weibo.player.utils.VideoExpireChecker;

import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.ffmpeg.FFMPEGHttpCallbackInfo;

public class AntileechAction extends HttpAction {

    @Override
    public void onRequest(@NonNull FFMPEGHttpCallbackInfo info) {
        refreshExpiredVideoUrl(info);
    }

    private void refreshExpiredVideoUrl(@NonNull FFMPEGHttpCallbackInfo info) {
        if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DISABLE_ANTILEECH_ON_INTERCEPT_REQUEST)) {
            return;
        }

        String url = info.getRequestUrl();
        String objectId = HttpUtils.parseObjectId(info);
        String spanId = HttpUtils.parseParentId(info);

        // Expiry is judged on the original request URL, not on any URL an earlier action already
        // set.
        if (VideoExpireChecker.isExpired(url)) {
            try {
                Map<String, String> kv = new HashMap<>();
                kv.put("media_id", objectId);
                // objectId may be "" and spanId null when user info or whole-link logging is
                // absent; both are passed as they are.
                kv.put("span_id", spanId);

                String refreshedUrl = VideoExpireChecker.requestRefreshing(url, kv);
                if (!TextUtils.isEmpty(refreshedUrl)) {
                    // The new-header slot is filled with the original header together with the new
                    // URL; an empty refresh result leaves the request untouched.
                    info.setNewRequetsHeader(info.getRequestHeader());
                    info.setNewRequestUrl(refreshedUrl);
                }
            } catch (NetException e) {
                // On a network failure the request proceeds with the expired URL; only a log line
                // records it.
                VLogger.e(this, e, url + " refresh failed");
            }
        }
    }
}
