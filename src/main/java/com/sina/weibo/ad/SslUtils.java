package com.sina.weibo.ad;

import javax.net.ssl.HttpsURLConnection;

/**
 * TLS settings of the ad SDK's own connections.
 */
public class SslUtils {

    /**
     * Uses the TLS-only socket factory over the system trust store.
     */
    public static void applySslConfig(HttpsURLConnection connection) {
        try {
            connection.setSSLSocketFactory(new TlsSocketFactory(null));
        } catch (Exception e) {
            // The platform default factory stays in place.
        }
    }
}
