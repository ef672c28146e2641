/*
 * Decides from a media's protocol list whether strategy switching applies and whether its manifest
 * can be prefetched. It also reads the "strategy" object from a response extension.
 */
package com.sina.weibo.player.strategy;

import android.text.TextUtils;

import com.sina.weibo.player.config.PlayerOptionConstant;
import com.sina.weibo.player.config.PlayerOptionConstantHelper;
import com.sina.weibo.player.model.MediaInfo;

import org.json.JSONObject;

/** Which media take part in playback strategies, and reading a strategy from a manifest answer. */
public final class VideoStrategyUtils {
    private VideoStrategyUtils() {
    }

    public static boolean isSupportProtocol(MediaInfo mediaInfo) {
        if (mediaInfo == null) {
            return false;
        }
        // A media with no protocol list is treated as supported.
        if (mediaInfo.protocols == null || mediaInfo.protocols.isEmpty()) {
            return true;
        }
        if (mediaInfo.protocols.contains("general")) {
            return true;
        }
        // Dash counts only while the dash opt-out option is off. Any other list, such as ["hls"],
        // is unsupported.
        return mediaInfo.protocols.contains("dash")
                && !PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DISABLE_SWITCH_PLAY_STRATEGY_ON_DASH);
    }

    public static boolean canPrefetchMpd(MediaInfo mediaInfo) {
        // Only a non-empty library id makes a manifest prefetchable.
        return mediaInfo != null && !TextUtils.isEmpty(mediaInfo.mediaLibraryId);
    }

    public static VideoStrategy parseVideoStrategy(JSONObject extension) {
        JSONObject json = extension != null ? extension.optJSONObject("strategy") : null;
        // Returns null when the extension or its strategy object is missing.
        return json != null ? new VideoStrategy(json) : null;
    }
}
