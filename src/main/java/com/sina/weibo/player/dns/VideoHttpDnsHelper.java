/*
 * Offers the player's HTTP hooks three uses of HTTP DNS. One is a host lookup answered later
 * through a completion callback. Another is a traced rewrite handed to the HTTP DNS proxy. The
 * third is a direct rewrite that swaps the URL's host for the first resolved address and keeps the
 * real name in the Host header. The class holds no state.
 */
package com.sina.weibo.player.dns;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.sina.weibo.player.http.HttpUtils;
import com.sina.weibo.player.logger2.model.HttpDnsInfo;
import com.sina.weibo.player.strategy.HttpHeadersUtils;
import com.sina.weibo.player.utils.ThreadPoolManager;

import java.util.LinkedHashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.ffmpeg.FFMPEGHttpCallbackCompletion;
import tv.danmaku.ijk.media.player.ffmpeg.FFMPEGHttpCallbackInfo;
import tv.danmaku.ijk.media.player.ffmpeg.FFMPEGHttpDnsCallbackInfo;

/**
 * HTTP DNS for player requests: a request's host is swapped for an address the resolver gives,
 * with the host name kept in the Host header.
 */
public final class VideoHttpDnsHelper {
    private VideoHttpDnsHelper() {
    }

    /** Looks the host up on a worker thread and answers through completion (null when none). */
    public static void fetchIpByDomain(FFMPEGHttpDnsCallbackInfo info, FFMPEGHttpCallbackCompletion completion) {
        // The lookup runs on a pool thread, so the completion fires after this method has
        // returned, never before.
        ThreadPoolManager.execute(() -> {
            HttpDnsCompat.DnsResult result = HttpDnsCompat.getIpsDetailByDomain(info.mHost);
            // A null result and an empty result both answer null, the same answer HttpAction's
            // default gives.
            completion.invoke(result == null || result.isEmpty() ? null : result.ips);
        });
    }

    public static void doHttpDnsWithTrace(String objectId, String spanId, FFMPEGHttpCallbackInfo info) {
        String url = HttpUtils.parseRequestUrl(info);
        String host = url != null ? Uri.parse(url).getHost() : null;
        // A URL that cannot be read, or has no host, leaves the request unchanged.
        if (TextUtils.isEmpty(host)) {
            return;
        }
        HttpDnsInfo log = new HttpDnsInfo();
        log.host = host;
        HttpDnsCompat.ensureProxy().doHttpDnsWithTrace(info, host, null, log);
    }

    /** Rewrites the request to the first address of src; true when it did. */
    public static boolean doHttpDns(@Nullable FFMPEGHttpCallbackInfo info, String src, HttpDnsInfo log) {
        if (info == null || TextUtils.isEmpty(src)) {
            return false;
        }
        // Only the resolver call is timed, not the rewrite that follows.
        long start = System.currentTimeMillis();
        String[] ips = HttpDnsCompat.getIpsByDomain(src);
        if (log != null) {
            log.duration = System.currentTimeMillis() - start;
        }
        // The rewrite is skipped when the first address is empty or equals src, as when src is
        // already an address.
        if (ips == null || ips.length == 0 || TextUtils.isEmpty(ips[0]) || src.equals(ips[0])) {
            return false;
        }
        String url = HttpUtils.parseRequestUrl(info);
        Uri uri = Uri.parse(url);
        String ipHost = ips[0].indexOf(':') >= 0 && !ips[0].startsWith("[") ? "[" + ips[0] + "]" : ips[0];
        // getPort gives -1 when the URL has no explicit port, so only an explicit one such as
        // :8080 is kept.
        String authority = ipHost + (uri.getPort() > 0 ? ":" + uri.getPort() : "");
        info.setNewRequestUrl(uri.buildUpon().encodedAuthority(authority).build().toString());
        // The existing headers are parsed so they survive, and put replaces any Host entry stored
        // under the same spelling.
        Map<String, String> headers = HttpHeadersUtils.parseHttpHeaders(HttpUtils.parseRequestHeader(info));
        if (headers == null) {
            headers = new LinkedHashMap<>();
        }
        headers.put("Host", src);
        info.setNewRequetsHeader(HttpHeadersUtils.headers2String(headers));
        if (log != null) {
            log.ip = ips[0];
            log.switched = true;
        }
        return true;
    }
}
