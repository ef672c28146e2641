/*
 * Callback contract notified of a WBMediaPlayer's lifecycle and surface changes. Each method
 * receives the player that raised the event, and onSourceSet also receives the new VideoSource.
 */
package com.sina.wbsupergroup.video.player.core;

import com.sina.wbsupergroup.sdk.video.VideoSource;

public interface PlayerActionListener {

    void onInitialize(WBMediaPlayer player);

    void onStart(WBMediaPlayer player);

    void onPause(WBMediaPlayer player);

    void onStop(WBMediaPlayer player);

    void onRelease(WBMediaPlayer player);

    void onReset(WBMediaPlayer player);

    void onSurfaceSet(WBMediaPlayer player);

    void onSurfaceChanged(WBMediaPlayer player);

    void onSourceSet(WBMediaPlayer player, VideoSource source);

}
