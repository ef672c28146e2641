/*
 * Resolves hostnames to IP arrays for the player through a pluggable proxy. A Proxy or Proxy2 from
 * the global SDK config wins; otherwise a lazily created default backed by the WBDns singleton is
 * used. WBDns itself is initialized on the first default lookup, with feature flags read from
 * HttpDnsOptionsHelper. getIpsDetailByDomain tries the source-aware Proxy2 path first, then falls
 * back to the plain Proxy lookup and wraps its IPs with no source.
 */
package com.sina.weibo.player.dns;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sina.dns.httpdns.WBDns;
import com.sina.dns.httpdns.WBDnsConfiguration;
import com.sina.dns.httpdns.entity.DnsEntity;
import com.sina.weibo.player.WBPlayerSDK;
import com.sina.weibo.player.logger2.model.HttpDnsInfo;

import java.util.Arrays;

import tv.danmaku.ijk.media.player.ffmpeg.FFMPEGHttpCallbackInfo;

public class HttpDnsCompat {
    public static final String CATEGORY_HTTP_DNS = "HttpDNS";

    private static @Nullable Proxy DEFAULT;
    private static @Nullable Proxy2 DEFAULT2;

    /**
     * Whether WBDns has been initialized.
     */
    private static volatile boolean hasInit;

    /**
     * Double-checked locking on the volatile hasInit flag. The second check inside the lock stops
     * two racing threads from both calling init. hasInit is set only after init returns, so an
     * exception from init leaves it false and the next lookup retries.
     */
    private static void ensureInit() {
        if (!hasInit) {
            synchronized (HttpDnsCompat.class) {
                if (hasInit) return;
                // Feature flags are read only at this single initialization, so toggling an option
                // later does not reconfigure WBDns.
                WBDns.getInstance().init(WBPlayerSDK.globalConfig().context(),
                        new WBDnsConfiguration.Builder(WBPlayerSDK.globalConfig().context())
                                .enableIPV6(HttpDnsOptionsHelper.isEnable(HttpDnsOptions.FEATURE_HTTPDNS_ANDROID_IPV6_ENABLE))
                                .enableLocalStore(HttpDnsOptionsHelper.isEnable(HttpDnsOptions.FEATURE_HTTPDNS_ANDROID_LOCAL_STORE_ENABLE))
                                .enableConnectTimout(HttpDnsOptionsHelper.isEnable(HttpDnsOptions.FEATURE_HTTPDNS_ANDROID_CONNECT_TIMEOUT_ENABLE))
                                .enableAutoClearCache(!HttpDnsOptionsHelper.isEnable(HttpDnsOptions.FEATURE_DISABLE_AUTO_CLEAR_DNS_CACHE))
                                .enableDetectIPV6(HttpDnsOptionsHelper.isEnable(HttpDnsOptions.FEATURE_HTTPDNS_ENABLE_DETECT_IPV6))
                                .enableMultiHostPreload(!HttpDnsOptionsHelper.isEnable(HttpDnsOptions.FEATURE_HTTPDNS_DISABLE_MULTI_HOST_PRELOAD))
                                .enableAutoTriggerMultiHostUpdate(HttpDnsOptionsHelper.isEnable(HttpDnsOptions.FEATURE_ENABLE_TRIGGER_MULTI_HOST_UPDATE))
                                .disableLocalDnsForNetworkRequest(HttpDnsOptionsHelper.isEnable(HttpDnsOptions.FEATURE_DISABLE_LOCAL_DNS_FOR_NR))
                                .enableLocalDnsAsynchronousLookup(HttpDnsOptionsHelper.isEnable(HttpDnsOptions.FEATURE_ENABLE_HTTPDNS_LOCALDNS_ASYNCHRONOUS_LOOKUP))
                        .setLibraryLoader(libName -> System.loadLibrary(libName))
                                .build());
                // Set last, so a thread that sees true outside the lock also sees a finished init.
                hasInit = true;
            }
        }
    }

    @NonNull
    static Proxy ensureProxy() {
        // The configured proxy is re-read on every call and takes precedence, so DEFAULT is used
        // only while the config returns null.
        Proxy p = WBPlayerSDK.globalConfig().getHttpDnsProxy();
        if (p != null) return p;

        // Created on first need and cached in DEFAULT for later calls.
        if (DEFAULT == null) {
            DEFAULT = new Proxy() {
                /**
                 * HttpDns to get ips
                 */
                @Override
                public String[] getIpsByDomain(String hostname) {
                    ensureInit();
                    return WBDns.getInstance().getIpsByDomain(hostname);
                }

                @Override
                public boolean doHttpDnsWithTrace(@Nullable FFMPEGHttpCallbackInfo callbackInfo, String src, String dest, HttpDnsInfo logReceiver) {
                    // Hands callbackInfo, src and logReceiver to VideoHttpDnsHelper.doHttpDns. The
                    // returned flag reports whether the host was switched.
                    boolean hostSwitched = VideoHttpDnsHelper.doHttpDns(callbackInfo, src, logReceiver);
                    return hostSwitched;
                }
            };
        }

        return DEFAULT;
    }

    @NonNull
    static Proxy2 ensureProxy2() {
        Proxy2 p = WBPlayerSDK.globalConfig().getHttpDnsProxy2();
        if (p != null) return p;

        if (DEFAULT2 == null) {

            DEFAULT2 = new Proxy2() {
                @Override
                public DnsResult getIpsDetailByDomain(String hostname) {
                    ensureInit();
                    DnsEntity result = WBDns.getInstance().getIpsDetailByDomain(hostname);

                    // A null entity yields null, which makes getIpsDetailByDomain fall back to the
                    // plain Proxy lookup.
                    if (result != null) {
                        String[] ips = result.getIps();
                        String ipSource = result.getIpSource();
                        // Maps the WBDns source string to a DnsResult code. For example,
                        // "disk_cache" becomes 2, and any unrecognized string, or null, stays
                        // NONE_SOURCE (0).
                        int src = DnsResult.NONE_SOURCE;
                        if ("sina_httpdns".equals(ipSource)) {
                            src = DnsResult.PRIVATE_SOURCE;
                        } else if ("disk_cache".equals(ipSource)) {
                            src = DnsResult.PRIVATE_CACHE_SOURCE;
                        } else if ("system".equals(ipSource)) {
                            src = DnsResult.SYSTEM_SOURCE;
                        }
                        return new DnsResult(ips, src);
                    }
                    return null;
                }
            };

        }

        return DEFAULT2;
    }

    //
    // public
    //

    public static DnsResult getIpsDetailByDomain(String hostname) {

        DnsResult detail = null;

        // With FEATURE_DISABLE_IP_SOURCE enabled, Proxy2 is skipped and detail stays null, forcing
        // the plain lookup.
        if (!HttpDnsOptionsHelper.isEnable(HttpDnsOptions.FEATURE_DISABLE_IP_SOURCE)) {
            // Use the new interface that returns the IP source first.
            detail = ensureProxy2().getIpsDetailByDomain(hostname);
        }

        // Only a null detail triggers the fallback. A non-null DnsResult with null or empty ips is
        // returned as is.
        if (detail != null) {
            return detail;
        }

        // If get IPs failed, then try old interface.
        String[] ips = getIpsByDomain(hostname);

        // If ips is null or empty, also returns a default DnsResult.
        return new DnsResult(ips);
    }

    public static String[] getIpsByDomain(String hostname) {
        return ensureProxy().getIpsByDomain(hostname);
    }

    //
    // interface
    //

    public interface Proxy {
        String[] getIpsByDomain(String hostname);

        /**
         * @see VideoHttpDnsHelper#doHttpDns(FFMPEGHttpCallbackInfo, String, HttpDnsInfo)
         */
        boolean doHttpDnsWithTrace(@Nullable FFMPEGHttpCallbackInfo callbackInfo, String src, String dest, HttpDnsInfo logReceiver);
    }

    public interface Proxy2 {
         DnsResult getIpsDetailByDomain(String hostname);
    }

    @Keep
    public static class DnsResult {
        /**
         * Source codes stored in ipSource. NONE_SOURCE is also used whenever the IPs came from the
         * plain Proxy lookup.
         */
        public static final int NONE_SOURCE = 0;
        public static final int PRIVATE_SOURCE = 1;
        public static final int PRIVATE_CACHE_SOURCE = 2;
        public static final int SYSTEM_SOURCE = 3;

        public final String[] ips;
        public final int ipSource;

        /**
         * Used by the fallback path, where no source is known.
         */
        public DnsResult(String[] ips) {
            this(ips, NONE_SOURCE);
        }

        public DnsResult(String[] ips, int src) {
            this.ips = ips;
            this.ipSource = src;
        }

        /**
         * True for both a null array and a zero-length one, so callers need not check ips for null
         * themselves.
         */
        public boolean isEmpty() {
            return ips == null || ips.length == 0;
        }

        @Override
        public @NonNull String toString() {
            return "ips=" + Arrays.toString(ips) + "; ipSource=" + ipSource;
        }
    }
}
