/*
 * Works with signed video addresses in three steps. A source needs signing when its play track is
 * a non-local URL whose host belongs to a domain in the global config's antileech list. An address
 * counts as expired by its Expires query value. A fresh address is requested from the host app's
 * UrlRefresher, with the source's unique id sent as "media_id".
 */
package com.sina.weibo.player.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.sina.weibo.mediatools.net.NetException;
import com.sina.weibo.player.WBPlayerSDK;
import com.sina.weibo.player.model.VideoSource;
import com.sina.weibo.player.model.VideoTrack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Signed ("antileech") video addresses: which hosts sign them, when a signed address runs out
 * (its "Expires" parameter, in seconds, less a minute of margin), and asking the host app's
 * refresher for a fresh one.
 */
public final class VideoExpireChecker {
    private static final long MARGIN_MS = 60 * 1000;

    private VideoExpireChecker() {
    }

    public static boolean isCdnAntileechDomain(String host) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        List<String> domains = WBPlayerSDK.globalConfig().getAntileechDomains();
        if (domains != null) {
            for (String domain : domains) {
                // A host matches a domain exactly or as a subdomain. The required dot means
                // "video.example.com" matches "example.com" but "badexample.com" does not. Empty
                // list entries are skipped.
                if (!TextUtils.isEmpty(domain) && (host.equals(domain) || host.endsWith("." + domain))) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean needAntileech(VideoSource source) {
        VideoTrack track = source != null ? source.getPlayTrack() : null;
        // Local resources and tracks without a URL never need signing.
        if (track == null || "local".equals(track.resourceType) || TextUtils.isEmpty(track.videoUrl)) {
            return false;
        }
        return isCdnAntileechDomain(Uri.parse(track.videoUrl).getHost());
    }

    /** True when the address carries an expiry that has passed (or is under a minute away). */
    public static boolean isExpired(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        // Only the exact spellings "Expires" and then "expires" are looked up. Other casings, or
        // no parameter at all, count as not expired.
        String expires = uri.getQueryParameter("Expires");
        if (expires == null) {
            expires = uri.getQueryParameter("expires");
        }
        if (TextUtils.isEmpty(expires)) {
            return false;
        }
        try {
            // The value is in seconds. With Expires=1000 the limit is 1,000,000 − 60,000 = 940,000
            // ms, so the address is expired once the clock reaches 940,000 ms. A non-numeric value
            // counts as not expired.
            return Long.parseLong(expires) * 1000 - MARGIN_MS <= System.currentTimeMillis();
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static String requestRefreshing(String url, Map<String, String> params) throws NetException {
        WBPlayerSDK.UrlRefresher refresher = WBPlayerSDK.globalConfig().getUrlRefresher();
        // Without a refresher the result is null, and no request is made.
        return refresher != null ? refresher.refresh(url, params) : null;
    }

    public static String requestRefreshing(VideoSource source) {
        if (source == null) {
            return null;
        }
        // The refresher receives the source's path plus its unique id under "media_id".
        Map<String, String> params = new HashMap<>();
        params.put("media_id", source.getUniqueId());
        try {
            return requestRefreshing(source.getPath(), params);
        } catch (NetException e) {
            // A failed refresh is logged and becomes null, so callers get the same answer as when
            // no refresher is set.
            VLogger.e(source, e, "refresh failed");
            return null;
        }
    }
}
