package com.sina.weibo.player.play;

import com.sina.weibo.player.core.PlayerPool;
import com.sina.weibo.player.core.WBMediaPlayer;
import com.sina.weibo.player.model.VideoSource;
import com.sina.weibo.player.model.VideoTrack;

/** The track a video plays now: the one its player switched to, else the one resolved for it. */
public final class VideoTrackResolver {
    private VideoTrackResolver() {
    }

    public static VideoTrack resolvePlayingTrack(VideoSource source) {
        if (source == null) {
            return null;
        }
        WBMediaPlayer player = PlayerPool.getInstance().getPlayer(source);
        VideoTrack current = player != null ? player.getCurrentTrack() : null;
        return current != null ? current : source.getPlayTrack();
    }
}
