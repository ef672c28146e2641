/*
 * Turns one video's manifest JSON into fixed fields at construction and keeps the raw object, so
 * that parsePlayTrack can build the track list later on demand. Keys that are missing fall back to
 * the opt defaults (0, false, empty string or null), so a partial answer never throws. Only the
 * String constructor can throw, and only when the text is not JSON. fromCache records whether the
 * manifest was read from disk, and localPath is the only mutable field.
 */
package com.sina.weibo.player.dash;

import androidx.annotation.NonNull;

import com.sina.weibo.player.model.LogConfig;
import com.sina.weibo.player.model.VideoTrack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The manifest of one video as the playback server answers it (and as it is cached on disk):
 * {"media_id", "protocol" ("dash" or "general"), "expire_time" (seconds), "suggested_quality",
 * "hdr_support", "scene_strategy", "p2p_enable", "single_res_hdr", "log_sampling_config": [..],
 * "play_info_list": [{"url", "quality_label", "width", "height", "bitrate", "fps", "duration",
 * "size", "video_codecs", "video_decoder", "hdr"}]}. A dash manifest is played from its saved file.
 */
public class MpdInfo {
    public final JSONObject rawJson;
    public final String mediaId;
    public final String protocol;
    public final long expiredTime;
    public final int suggestedQuality;
    public final int hdrSupport;
    public final String sceneStrategy;
    public final LogConfig logSamplingConfig;
    public final boolean fromCache;
    public String localPath;
    private final boolean enableP2P;
    private final boolean singleResHdrMode;

    public MpdInfo(@NonNull String json, boolean fromCache) throws JSONException {
        this(new JSONObject(json), fromCache);
    }

    public MpdInfo(@NonNull JSONObject json, boolean fromCache) {
        this.rawJson = json;
        this.fromCache = fromCache;
        // An absent media_id and scene_strategy give null, while an absent protocol gives an empty
        // string.
        this.mediaId = json.optString("media_id", null);
        this.protocol = json.optString("protocol", "");
        // Seconds are turned into milliseconds here, for example 1700000000 becomes 1700000000000.
        // An absent key gives 0.
        this.expiredTime = json.optLong("expire_time") * 1000;
        this.suggestedQuality = json.optInt("suggested_quality");
        this.hdrSupport = json.optInt("hdr_support");
        this.sceneStrategy = json.optString("scene_strategy", null);
        this.enableP2P = json.optBoolean("p2p_enable");
        this.singleResHdrMode = json.optBoolean("single_res_hdr");
        JSONArray sampling = json.optJSONArray("log_sampling_config");
        // Stays null when the answer carries no sampling array, so readers must check it.
        this.logSamplingConfig = sampling != null ? new LogConfig(sampling) : null;
    }

    public boolean isEnableP2P() {
        return enableP2P;
    }

    public boolean isSingleResHdrMode() {
        return singleResHdrMode;
    }

    /** The tracks of a general manifest; entries without an address are skipped. */
    public List<VideoTrack> parsePlayTrack() {
        JSONArray list = rawJson.optJSONArray("play_info_list");
        if (list == null) {
            // Answers null rather than an empty list when play_info_list is absent, so callers
            // must check for null.
            return null;
        }
        List<VideoTrack> tracks = new ArrayList<>(list.length());
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            // Entries that are not objects are treated like entries without a url and are skipped.
            String url = item != null ? item.optString("url", null) : null;
            if (url == null || url.isEmpty()) {
                continue;
            }
            VideoTrack track = new VideoTrack(url, protocol);
            track.qualityLabel = item.optString("quality_label", null);
            track.qualityLabelInt = VideoTrack.parseQuality(track.qualityLabel);
            // Both indexes keep the entry's position in the raw array, counting skipped entries.
            // If entry 1 has no url, the tracks get indexes 0 and 2.
            track.qualityItemIndex = i;
            track.index = i;
            track.width = item.optInt("width");
            track.height = item.optInt("height");
            // Uses the shorter side, so 1920x1080 and 1080x1920 both give 1080, and portrait and
            // landscape tracks compare alike.
            track.resolution = Math.min(track.width, track.height);
            track.bitrate = item.optInt("bitrate");
            track.fps = item.optInt("fps");
            track.duration = item.optInt("duration");
            track.size = item.optLong("size");
            track.videoCodecs = item.optString("video_codecs", null);
            track.videoDecoder = item.optString("video_decoder", null);
            track.isHdr = item.optBoolean("hdr");
            tracks.add(track);
        }
        return tracks;
    }
}
