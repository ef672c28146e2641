/*
 * Registers ten boolean HTTP DNS switches under the HTTP DNS category when the class loads, and
 * answers whether one of them is on by its position. isEnable passes the enum constant's ordinal
 * as the index into the holder. The HttpDnsOptions constants must therefore stay in exactly the
 * order of the entries below. Adding, removing or reordering one on either side moves every later
 * switch onto the wrong key.
 */
package com.sina.weibo.player.dns;

import com.sina.weibo.mediatools.config.MediaOptions;
import com.sina.weibo.mediatools.config.StrategyInfo;
import com.sina.weibo.mediatools.config.StrategyValueHolder;

/** Reads the HTTP DNS switches by their place in HttpDnsOptions. */
public final class HttpDnsOptionsHelper {
    /**
     * The registration runs in the static initializer, so the first call to isEnable triggers it,
     * and the holder is kept for the life of the class.
     */
    private static final StrategyValueHolder sHolder = MediaOptions.register(HttpDnsCompat.CATEGORY_HTTP_DNS, new StrategyInfo[]{
            new StrategyInfo("feature_httpdns_android_ipv6_enable", Boolean.class, "", "HttpDNS IPv6", true, HttpDnsCompat.CATEGORY_HTTP_DNS),
            new StrategyInfo("feature_httpdns_android_local_store_enable", Boolean.class, "", "HttpDNS local store", true, HttpDnsCompat.CATEGORY_HTTP_DNS),
            new StrategyInfo("feature_httpdns_android_connect_timeout_enable", Boolean.class, "", "HttpDNS connect timeout", true, HttpDnsCompat.CATEGORY_HTTP_DNS),
            new StrategyInfo("feature_cronet_disable_auto_clear_httpdns_cache", Boolean.class, "", "HttpDNS keep cache", true, HttpDnsCompat.CATEGORY_HTTP_DNS),
            new StrategyInfo("feature_httpdns_enable_detect_ipv6", Boolean.class, "", "HttpDNS detect IPv6", true, HttpDnsCompat.CATEGORY_HTTP_DNS),
            new StrategyInfo("feature_httpdns_disable_multi_host_preload", Boolean.class, "", "HttpDNS multi-host preload", true, HttpDnsCompat.CATEGORY_HTTP_DNS),
            new StrategyInfo("feature_httpdns_enable_trigger_multi_host_update", Boolean.class, "", "HttpDNS multi-host update", true, HttpDnsCompat.CATEGORY_HTTP_DNS),
            new StrategyInfo("feature_httpdns_disable_local_dns_upload_for_network_request", Boolean.class, "", "HttpDNS no local DNS for requests", true, HttpDnsCompat.CATEGORY_HTTP_DNS),
            new StrategyInfo("feature_httpdns_enable_asynchronous_localdns_lookup", Boolean.class, "", "HttpDNS asynchronous local lookup", true, HttpDnsCompat.CATEGORY_HTTP_DNS),
            new StrategyInfo("feature_httpdns_disable_ip_source", Boolean.class, "", "HttpDNS without address source", true, HttpDnsCompat.CATEGORY_HTTP_DNS),
    });

    private HttpDnsOptionsHelper() {
    }

    /**
     * A null option throws NullPointerException at ordinal().
     */
    public static boolean isEnable(HttpDnsOptions option) {
        return sHolder.isEnable(option.ordinal());
    }
}
