package com.sina.weibo.player.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sina.weibo.player.WBPlayerSDK;
import com.sina.weibo.player.model.VideoSource;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The players in use, one per video id. A video that plays again gets its player back; a
 * recycled player is stopped and released.
 */
public final class PlayerPool {
    private static final PlayerPool sInstance = new PlayerPool();
    private final Map<String, WBMediaPlayer> mPlayers = new LinkedHashMap<>();

    public static PlayerPool getInstance() {
        return sInstance;
    }

    /** The player that plays this video now, or null. */
    @Nullable
    public synchronized WBMediaPlayer getPlayer(VideoSource source) {
        if (source == null) {
            return null;
        }
        WBMediaPlayer player = mPlayers.get(source.getUniqueId());
        if (player != null && player.isReleased()) {
            mPlayers.remove(source.getUniqueId());
            return null;
        }
        return player;
    }

    @Nullable
    public synchronized WBMediaPlayer findPlayer(String mediaId) {
        return mediaId != null ? mPlayers.get(mediaId) : null;
    }

    /** This video's player, or a new one from the SDK's player factory. */
    @Nullable
    public synchronized WBMediaPlayer requirePlayer(@NonNull VideoSource source) {
        WBMediaPlayer player = getPlayer(source);
        if (player != null && !player.isError()) {
            return player;
        }
        if (player != null) {
            recyclePlayer(player);
        }
        player = WBPlayerSDK.globalConfig().createPlayer();
        if (player != null) {
            mPlayers.put(source.getUniqueId(), player);
        }
        return player;
    }

    public synchronized void recyclePlayer(WBMediaPlayer player) {
        if (player == null) {
            return;
        }
        for (Iterator<Map.Entry<String, WBMediaPlayer>> it = mPlayers.entrySet().iterator(); it.hasNext(); ) {
            if (it.next().getValue() == player) {
                it.remove();
            }
        }
        player.stop();
        player.release();
    }
}
