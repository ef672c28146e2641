package com.sina.weibo.player.core;

/** A PlaybackListener that also takes the SEI data of live streams. */
public interface LivePlaybackListener extends PlaybackListener {
    void onSeiData(WBMediaPlayer player, byte[] data, int seiType);
}
