/*
 * Declares the queries a player answers about itself: size, position and cache figures,
 * first-frame and full-link traces, HTTP statistics, and raw properties fetched by integer key
 * through typed getters. The interface holds no state and sets no units or defaults, so every
 * implementation decides them. PlayerPool and the player views reach it through
 * WBMediaPlayer.getPropertyResolver.
 */
package com.sina.weibo.player.core;

import android.os.Bundle;

import tv.danmaku.ijk.media.player.MediaInfo;
import tv.danmaku.ijk.media.player.WeiboMediaFirstFrameTraceInfo;
import tv.danmaku.ijk.media.player.WeiboMediaPlayerHttpConnectStatistic;
import tv.danmaku.ijk.media.player.WeiboMediaPlayerHttpStatusStatistics;
import tv.danmaku.ijk.media.player.WeiboMediaPlayerWorkflowStatistic;
import tv.danmaku.ijk.media.player.log.TraceFullLinkEvent;

/** Reads a player's properties and statistics for logs and the debug panel. */
public interface PlayerPropertyResolverCompat {
    int getDuration();

    int getCurrentPosition();

    int getVideoWidth();

    int getVideoHeight();

    String getVideoPath();

    int getCachedSize();

    int getCacheModuleActiveStatus();

    WeiboMediaFirstFrameTraceInfo getFirstFrameTraceInfo(int defLogLevel);

    TraceFullLinkEvent[] getFullLinkTraceMessage();

    WeiboMediaPlayerHttpConnectStatistic getPlayerHttpConnectStatistic();

    WeiboMediaPlayerHttpStatusStatistics getPlayerHttpStatusStatistics();

    MediaInfo getMediaInfo();

    Bundle getRawLog();

    float getBandWidth();

    float getVideoSar();

    WeiboMediaPlayerWorkflowStatistic getPlayerWorkflowStatisticInfo();

    /**
     * The typed getters share one integer key space, and nothing here ties a key to a type, so
     * choosing the getter that fits a key is up to the caller.
     */
    float getPropertyFloat(int key);

    long getPropertyLong(int key);

    long getPropertyLong(int key, long defaultValue);

    String getPropertyString(int key);

    long getVideoCacheDuration();

    boolean isRelease();

    void createSnapshot();

    long getVideoBitRate();
}
