/*
 * Forwards the native player's HTTP callbacks to a fixed chain of actions. Every request and every
 * response passes through each action in list order, and host lookups go only to the one DNS
 * action, which is also part of the chain. The shared instance is built lazily with double-checked
 * locking, and subclasses pass their own chain through the protected constructor.
 */
package com.sina.weibo.player.http;

import com.sina.weibo.player.http.action.AntileechAction;
import com.sina.weibo.player.http.action.ApplyStrategyOnRequest;
import com.sina.weibo.player.http.action.CommonHttpHeaderAction;
import com.sina.weibo.player.http.action.HttpAction;
import com.sina.weibo.player.http.action.HttpDnsAction;

import java.util.Arrays;
import java.util.List;

import tv.danmaku.ijk.media.player.ffmpeg.FFMPEGHttpCallback;
import tv.danmaku.ijk.media.player.ffmpeg.FFMPEGHttpCallbackCompletion;
import tv.danmaku.ijk.media.player.ffmpeg.FFMPEGHttpCallbackInfo;
import tv.danmaku.ijk.media.player.ffmpeg.FFMPEGHttpDnsCallbackInfo;

/**
 * The player's HTTP hooks: each request runs through refreshing expired addresses, the common
 * headers, HTTP DNS and the playback strategy, in that order; responses reach the strategy step;
 * host lookups go to HTTP DNS.
 */
public class PlayerHttpClient implements FFMPEGHttpCallback {
    /**
     * volatile keeps a thread on the unlocked fast path from seeing a half-built instance.
     */
    private static volatile PlayerHttpClient sInstance;
    private final List<HttpAction> mActions;
    private final HttpDnsAction mDnsAction;

    protected PlayerHttpClient(List<HttpAction> actions, HttpDnsAction dnsAction) {
        mActions = actions;
        mDnsAction = dnsAction;
    }

    public static PlayerHttpClient singleton() {
        if (sInstance == null) {
            synchronized (PlayerHttpClient.class) {
                if (sInstance == null) {
                    // The same HttpDnsAction object serves both in the chain and as the host
                    // resolver, so any state it keeps is shared by both uses.
                    HttpDnsAction dns = new HttpDnsAction(true);
                    // Order matters: the strategy action runs after the DNS action on every
                    // request, so it sees any rewrite the DNS action made.
                    sInstance = new PlayerHttpClient(Arrays.asList(new AntileechAction(),
                            new CommonHttpHeaderAction(), dns, new ApplyStrategyOnRequest(true)), dns);
                }
            }
        }
        return sInstance;
    }

    @Override
    public void onRequest(FFMPEGHttpCallbackInfo info) {
        // The actions take non-null info, so a null callback stops here.
        if (info == null) {
            return;
        }
        for (HttpAction action : mActions) {
            action.onRequest(info);
        }
    }

    @Override
    public void onResponse(FFMPEGHttpCallbackInfo info) {
        if (info == null) {
            return;
        }
        for (HttpAction action : mActions) {
            action.onResponse(info);
        }
    }

    @Override
    public void onResolveHost(FFMPEGHttpDnsCallbackInfo info, FFMPEGHttpCallbackCompletion completion) {
        // With no DNS action, the lookup is answered with null, and a null completion is simply
        // skipped.
        if (mDnsAction != null) {
            mDnsAction.onResolveHost(info, completion);
        } else if (completion != null) {
            completion.invoke(null);
        }
    }
}
