/*
 * Pulls fields out of the FFmpeg HTTP callback: the comma-separated user info carries the object
 * id first and the video type second, a rewritten URL or header takes priority over the original,
 * and cache types map to log labels.
 */
package com.sina.weibo.player.http;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sina.weibo.player.config.PlayerOptionConstant;
import com.sina.weibo.player.config.PlayerOptionConstantHelper;
import com.sina.weibo.player.strategy.HttpHeadersUtils;

import java.util.Map;

import tv.danmaku.ijk.media.player.ffmpeg.FFMPEGHttpCallbackInfo;

public class HttpUtils {
    public static final String TAG = "PlayerHttpClient";

    @NonNull
    public static String parseObjectId(@Nullable FFMPEGHttpCallbackInfo callbackInfo) {
        String userInfo = callbackInfo != null ? callbackInfo.getUserInfo() : null;
        if (!TextUtils.isEmpty(userInfo)) {
            // For "123,video" the result is "123"; input "," splits to an empty array, so the
            // result is "" rather than an exception.
            String[] parts = userInfo.split(",");
            if (parts.length > 0) {
                return parts[0];
            }
        }

        return "";
    }

    @Nullable
    public static String mapCacheType2XLogVideoType(int cacheType) {
        // Cache type 1 is the one parseParentId and ApplyStrategyOnRequest treat as playback;
        // unknown types give null.
        switch (cacheType) {
            case 1: return "videoplay";
            case 2: return "prefetch";
            case 3: return "download";
            default: return null;
        }
    }

    public static String parseParentId(@NonNull FFMPEGHttpCallbackInfo callbackInfo) {
        // Null both when whole-link logging is off and when the request is not cache type 1 or
        // carries no header.
        if (!PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.WHOLE_LINK_LOG)) {
            return null;
        }

        String parentId = null;
        if (callbackInfo.getCacheType() == 1) {
            String requestHeader = callbackInfo.getRequestHeader();
            if (requestHeader != null) {
                Map<String, String> headers = HttpHeadersUtils.parseHttpHeaders(requestHeader);
                parentId = headers != null ? headers.get("Span-Id") : null;
            }
        }
        return parentId;
    }

    @Nullable
    public static String parseRequestHeader(@NonNull FFMPEGHttpCallbackInfo callbackInfo) {
        String newRequestHeader = callbackInfo.getNewRequestHeader();
        // A non-null new header wins even if empty, whereas parseRequestUrl also falls back when
        // the new URL is empty.
        if (newRequestHeader != null) {
            return newRequestHeader;
        }
        return callbackInfo.getRequestHeader();
    }

    @Nullable
    public static String parseRequestUrl(@NonNull FFMPEGHttpCallbackInfo callbackInfo) {
        String newRequestUrl = callbackInfo.getNewRequestUrl();
        if (!TextUtils.isEmpty(newRequestUrl)) {
            return newRequestUrl;
        }
        return callbackInfo.getRequestUrl();
    }

    @Nullable
    public static String parseVideoType(@Nullable String userInfo) {
        String videoType = "video";
        if (!TextUtils.isEmpty(userInfo)) {
            String[] parts = userInfo.split(",");
            // Empty or null input yields "video"; otherwise "123,audio" gives "audio" and "123"
            // gives null.
            videoType = parts != null && parts.length > 1 ? parts[1] : null;
        }
        return videoType;
    }

}
