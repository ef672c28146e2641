/*
 * Rebuilds the request header of every player HTTP request with X-Log fields for user, object id,
 * network, video type and session, and a User-Agent made from the shared UA and network class,
 * then stores the result as the new request header.
 */
package com.sina.weibo.player.http.action;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sina.weibo.mediatools.MediaToolsConfig;
import com.sina.weibo.player.auth.AuthStore;
import com.sina.weibo.player.config.PlayerOptionConstant;
import com.sina.weibo.player.config.PlayerOptionConstantHelper;
import com.sina.weibo.player.http.HttpUtils;
import com.sina.weibo.player.logger2.LogSession;
import com.sina.weibo.player.logger2.PlaybackLogger;
import com.sina.weibo.player.net.NetUtils;
import com.sina.weibo.player.strategy.HttpHeadersUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.ffmpeg.FFMPEGHttpCallbackInfo;

public class CommonHttpHeaderAction extends HttpAction {

    @Override
    public void onRequest(@NonNull FFMPEGHttpCallbackInfo info) {
        amendCommonHeader(info);
    }

    private void amendCommonHeader(FFMPEGHttpCallbackInfo info) {
        // Starts from the header an earlier action may have rewritten; if parsing gives null, an
        // empty LinkedHashMap keeps insertion order for the added fields.
        Map<String, String> httpHeaders = HttpHeadersUtils.parseHttpHeaders(HttpUtils.parseRequestHeader(info));
        if (httpHeaders == null) {
            httpHeaders = new LinkedHashMap<>();
        }

        String objectId = HttpUtils.parseObjectId(info);
        String networkClass = NetUtils.getNetworkClass();
        String videoType = HttpUtils.mapCacheType2XLogVideoType(info.getCacheType());
        String sessionId = PlaybackLogger.getPlayingVideoSessionId(objectId);
        httpHeaders.put("X-Log-Uid", AuthStore.uid());
        httpHeaders.put("X-Log-Oid", objectId);
        httpHeaders.put("X-Log-Network", networkClass);
        // videoType is null for cache types other than 1 to 3 and is still put.
        httpHeaders.put("X-Log-VideoType", videoType);
        if (!TextUtils.isEmpty(sessionId)) {
            httpHeaders.put("X-Log-SessionId", sessionId);
        }

        // Session id priority: the playing session id from PlaybackLogger, then one already in the
        // incoming header, then a freshly generated id.
        if (!httpHeaders.containsKey("X-Log-SessionId")) {
            httpHeaders.put("X-Log-SessionId", LogSession.generate());
        }

        StringBuilder ua = new StringBuilder();

        // For UA U and network class N this gives "U_N"; with Cronet and the downloader both on
        // and an incoming User-Agent D, it becomes "U_N D". Otherwise any incoming User-Agent is
        // replaced.
        ua.append(MediaToolsConfig.getUA()).append("_").append(networkClass);
        if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.ENABLE_CRONET)
                && PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.ENABLE_DOWNLOADER)) {
            String downloaderUA = httpHeaders.get("User-Agent");
            if (!TextUtils.isEmpty(downloaderUA)) {
                ua.append(" ").append(downloaderUA);
            }
        }
        httpHeaders.put("User-Agent", ua.toString());

        String header = HttpHeadersUtils.headers2String(httpHeaders);
        // If serializing returns null, the request keeps whatever header it had.
        if (header != null) {
            info.setNewRequetsHeader(header);
        }
    }
}
