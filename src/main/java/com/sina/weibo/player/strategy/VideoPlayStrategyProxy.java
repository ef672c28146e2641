/*
 * Listens to player events and adds each stall and each error to the "video" store of
 * PlayStrategyConfig, the same store VideoStrategySwitcher reads.
 */
package com.sina.weibo.player.strategy;

import com.sina.weibo.player.core.PlaybackListenerAdapter;
import com.sina.weibo.player.core.WBMediaPlayer;

/** Counts the stalls and errors of playbacks under the current video strategy. */
public class VideoPlayStrategyProxy extends PlaybackListenerAdapter {
    private static final String TYPE = "video";

    @Override
    public void onInfo(WBMediaPlayer player, int type, int extra) {
        // Only info type 701 is counted; all other info events are ignored.
        if (type == 701) {
            PlayStrategyConfig.retrieve(TYPE).recordBuffering();
        }
    }

    @Override
    public void onError(WBMediaPlayer player, int errorCode, int extra, String errorMsg) {
        PlayStrategyConfig.retrieve(TYPE).recordError();
    }
}
