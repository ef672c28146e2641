/*
 * Switches a player view between an HDR track and the normal track choice, and keeps two separate
 * HDR flags: a global "is_open_hdr" preference and a per-source business-info flag. openHdr picks
 * the first HDR track and hands it to the definition switcher; closeHdr clears the preference and
 * asks the shared player for the non-HDR selection.
 */
package com.sina.weibo.player.hdr;

import androidx.annotation.Nullable;

import com.sina.weibo.player.core.WBMediaPlayer;
import com.sina.weibo.player.dash.MpdInfo;
import com.sina.weibo.player.model.VideoSource;
import com.sina.weibo.player.model.VideoTrack;
import com.sina.weibo.player.play.DefinitionUtil;
import com.sina.weibo.player.play.PlayTrackSelector;
import com.sina.weibo.player.utils.SPHelper;
import com.sina.weibo.player.view.VideoPlayerView;

import java.util.List;

public class HdrHelper {
    /**
     * Business-info key shared by isForcePlayHdr and setForcePlayHdr, so a flag written by one is
     * read by the other.
     */
    private static final String BUSINESS_PLAY_HDR_ENABLE_KEY = "PLAY_HDR_ENABLE";

    public static void closeHdr(VideoPlayerView videoPlayerView) {
        if (videoPlayerView == null) {
            return;
        }

        VideoSource source = videoPlayerView.getSource();
        if (source == null) {
            return;
        }

        WBMediaPlayer player = videoPlayerView.getSharedPlayer();
        if (player == null) {
            return;
        }

        // The preference is cleared only after the view, source and shared player all exist; any
        // early return leaves it unchanged.
        recordIsOpenHdr(false);

        VideoTrack track = PlayTrackSelector.select(source.getTracks(), source.getPlayParams());
        // Missing play params count as quality 0. A quality of 0 or below replaces the selector's
        // choice with null, so userSelectedQuality 0 gives switchTrack(null), while a positive
        // value passes the selected track through.
        int quality = source.getPlayParams() != null ? source.getPlayParams().userSelectedQuality : 0;
        if (quality <= 0) {
            track = null;
        }
        player.switchTrack(track);
    }

    @Nullable
    public static VideoTrack getHdrTrack(@Nullable VideoSource source) {
        if (source == null) {
            return null;
        }

        List<VideoTrack> tracks = source.getTracks();
        if (tracks != null) {
            // Returns the first track marked isHdr in list order; null entries are skipped, and a
            // null list or no match yields null.
            for (VideoTrack track : tracks) {
                if (track != null && track.isHdr) {
                    return track;
                }
            }
        }
        return null;
    }

    public static boolean isCurrentOpenHdr() {
        // Reads the same key recordIsOpenHdr writes; false until something records a value.
        return SPHelper.getDefaultPreference().getBoolean("is_open_hdr", false);
    }

    public static boolean isForcePlayHdr(@Nullable VideoSource source) {
        if (source == null) {
            return false;
        }

        Boolean playHdrEnable = source.getBusinessInfo(BUSINESS_PLAY_HDR_ENABLE_KEY, Boolean.class);
        // The stored Boolean is unboxed only after the null check, so an absent flag reads as
        // false rather than throwing.
        return playHdrEnable != null && playHdrEnable;
    }

    public static boolean isOnlySupportSingleResHdr(@Nullable VideoSource source) {
        if (source == null) {
            return false;
        }

        MpdInfo mpdInfo = source.getBusinessInfo("video_manifest", MpdInfo.class);
        return mpdInfo != null && mpdInfo.isSingleResHdrMode();
    }


    public static void openHdr(VideoPlayerView videoPlayerView) {
        if (videoPlayerView == null) {
            return;
        }

        VideoSource source = videoPlayerView.getSource();
        if (source == null) {
            return;
        }

        // No HDR track means nothing happens; the preference is not written here.
        VideoTrack track = getHdrTrack(source);
        if (track != null) {
            DefinitionUtil.switchDefinition(videoPlayerView, track);
        }
    }

    public static void recordIsOpenHdr(boolean isOpen) {
        // apply() commits the edit asynchronously, so the in-memory preference changes at once but
        // the disk write may lag.
        SPHelper.getDefaultPreference().edit().putBoolean("is_open_hdr", isOpen).apply();
    }

    public static void setForcePlayHdr(@Nullable VideoSource source, boolean enable) {
        if (source == null) {
            return;
        }

        source.putBusinessInfo(BUSINESS_PLAY_HDR_ENABLE_KEY, enable);
    }
}
