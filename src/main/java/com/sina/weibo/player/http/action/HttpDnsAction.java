/*
 * Applies HTTP DNS to player requests and optionally logs them. onRequest may rewrite the URL
 * through VideoHttpDnsHelper and then makes sure a new URL is set; onResolveHost serves engines
 * that ask for host resolution through a callback, answering null when HTTP DNS is off.
 */
package com.sina.weibo.player.http.action;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sina.weibo.player.config.PlayerOptionConstant;
import com.sina.weibo.player.config.PlayerOptionConstantHelper;
import com.sina.weibo.player.dns.VideoHttpDnsHelper;
import com.sina.weibo.player.http.HttpUtils;
import com.sina.weibo.player.logger2.PlaybackLogger;

import tv.danmaku.ijk.media.player.ffmpeg.FFMPEGHttpCallbackCompletion;
import tv.danmaku.ijk.media.player.ffmpeg.FFMPEGHttpCallbackInfo;
import tv.danmaku.ijk.media.player.ffmpeg.FFMPEGHttpDnsCallbackInfo;

public class HttpDnsAction extends HttpAction {
    /**
     * When true, each request's URL, header and object id go to PlaybackLogger.
     */
    private final boolean logRequest;

    public HttpDnsAction(boolean logRequest) {
        this.logRequest = logRequest;
    }

    @Override
    public void onRequest(@NonNull FFMPEGHttpCallbackInfo info) {
        // Read before doHttpDns, so the logged URL is the one before any DNS rewrite.
        String url = HttpUtils.parseRequestUrl(info);

        doHttpDns(info);
        // Copying the original URL when nothing set a new one means later readers of
        // getNewRequestUrl see a value rather than null.
        if (info.getNewRequestUrl() == null) {
            info.setNewRequestUrl(info.getRequestUrl());
        }

        if (logRequest) {
            String headers = HttpUtils.parseRequestHeader(info);
            String objectId = HttpUtils.parseObjectId(info);
            PlaybackLogger.recordOnPlayerRequest(objectId, url, headers);
        }
    }

    @Override
    public void onResolveHost(@NonNull FFMPEGHttpDnsCallbackInfo info, FFMPEGHttpCallbackCompletion completion) {
        if (info == null || !PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.ENABLE_HTTP_DNS)) {
            // The completion is still invoked, with null, so the engine is not left waiting on
            // this branch.
            completion.invoke(null);
            return;
        }

        VideoHttpDnsHelper.fetchIpByDomain(info, completion);
    }


    private void doHttpDns(FFMPEGHttpCallbackInfo info) {
        // Real-time rewriting needs both ENABLE_HTTP_DNS and ENABLE_HTTP_DNS_REALTIME.
        if (!PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.ENABLE_HTTP_DNS)) {
            return;
        }

        if (!PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.ENABLE_HTTP_DNS_REALTIME)) {
            return;
        }

        if (info == null) {
            return;
        }

        // With the downloader on, rewriting is skipped if disabled for it or if the URL is https.
        if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.ENABLE_DOWNLOADER)) {
            if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DL_DISABLE_HTTP_DNS)) {
                return;
            }

            String url = info.getRequestUrl();
            if (!TextUtils.isEmpty(url) && url.startsWith("https")) {
                return;
            }
        }

        // When the engine supports the DNS callback and the option is on, resolution is left to
        // onResolveHost instead of rewriting the URL.
        if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DNS_CALLBACK)
                && info.getEngineSupportsDnsCallback()) {
            return;
        }
        // A new URL already pointing at the loopback address is left alone.
        if (info.getNewRequestUrl() != null && info.getNewRequestUrl().startsWith("http://127.0.0.1")) {
            return;
        }
        String objectId = HttpUtils.parseObjectId(info);
        if(objectId == null){
            return ;
        }
        String spanId = HttpUtils.parseParentId(info);
        VideoHttpDnsHelper.doHttpDnsWithTrace(objectId, spanId, info);
    }
}
