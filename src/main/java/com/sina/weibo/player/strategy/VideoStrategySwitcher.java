/*
 * Rewrites the request headers of a player HTTP callback. The existing headers are parsed into an
 * ordered map, the current video strategy's headers and a span id are laid over them, and the
 * result is written back.
 */
package com.sina.weibo.player.strategy;

import android.text.TextUtils;

import com.sina.weibo.player.http.HttpUtils;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.ffmpeg.FFMPEGHttpCallbackInfo;

/**
 * Applies the current video strategy to a playing request: the strategy's "request_headers" are
 * added to the request, and the span id when there is one.
 */
public final class VideoStrategySwitcher {
    private static final VideoStrategySwitcher sInstance = new VideoStrategySwitcher();

    public static VideoStrategySwitcher getInstance() {
        return sInstance;
    }

    public void switchPlayingVideoStrategy(String objectId, String spanId, FFMPEGHttpCallbackInfo info) {
        // Retrieve with a non-null type always returns a store, so only the strategy can be
        // missing.
        VideoStrategy strategy = PlayStrategyConfig.retrieve("video").getStrategy();
        JSONObject headers = strategy != null ? strategy.toJson().optJSONObject("request_headers") : null;
        // Nothing is rewritten when there is no callback or nothing to add.
        if (info == null || (headers == null && TextUtils.isEmpty(spanId))) {
            return;
        }
        Map<String, String> map = HttpHeadersUtils.parseHttpHeaders(HttpUtils.parseRequestHeader(info));
        if (map == null) {
            map = new LinkedHashMap<>();
        }
        if (headers != null) {
            for (Iterator<String> keys = headers.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Strategy headers replace existing ones with the same key, compared
                // case-sensitively. Non-string values are turned into text, and an empty value
                // drops the header when the block is written.
                map.put(key, headers.optString(key));
            }
        }
        if (!TextUtils.isEmpty(spanId)) {
            // Set last, so it overrides any Span-Id already present.
            map.put("Span-Id", spanId);
        }
        String header = HttpHeadersUtils.headers2String(map);
        if (header != null) {
            info.setNewRequetsHeader(header);
        }
    }
}
