package com.sina.weibo.player.http.action;

import androidx.annotation.NonNull;

import tv.danmaku.ijk.media.player.ffmpeg.FFMPEGHttpCallbackCompletion;
import tv.danmaku.ijk.media.player.ffmpeg.FFMPEGHttpCallbackInfo;
import tv.danmaku.ijk.media.player.ffmpeg.FFMPEGHttpDnsCallbackInfo;

/** One step the player's HTTP client runs on each request, response or host lookup. */
public abstract class HttpAction {
    public void onRequest(@NonNull FFMPEGHttpCallbackInfo info) {
    }

    public void onResponse(@NonNull FFMPEGHttpCallbackInfo info) {
    }

    /** Answers the lookup through completion; by default it leaves the lookup to the system. */
    public void onResolveHost(@NonNull FFMPEGHttpDnsCallbackInfo info, FFMPEGHttpCallbackCompletion completion) {
        completion.invoke(null);
    }
}
