package com.sina.weibo.player.play;

import com.sina.weibo.player.core.WBMediaPlayer;
import com.sina.weibo.player.model.PlayParams;
import com.sina.weibo.player.model.VideoSource;
import com.sina.weibo.player.model.VideoTrack;
import com.sina.weibo.player.net.NetUtils;
import com.sina.weibo.player.view.VideoPlayerView;

/** Switching the definition a view plays at, as the user picks it. */
public final class DefinitionUtil {
    private DefinitionUtil() {
    }

    /** Remembers the pick for this network kind and switches the view's player to the track. */
    public static void switchDefinition(VideoPlayerView view, VideoTrack track) {
        if (view == null || track == null) {
            return;
        }
        VideoSource source = view.getSource();
        PlayParams params = source != null ? source.getPlayParams() : null;
        if (params != null) {
            params.userSelectedQuality = track.qualityLabelInt;
        }
        PlayParamPolicy.recordUserSelection(NetUtils.getNetworkState() == NetUtils.NETWORK_WIFI, track.qualityLabelInt);
        WBMediaPlayer player = view.getSharedPlayer();
        if (player != null) {
            player.switchTrack(track);
        }
    }
}
