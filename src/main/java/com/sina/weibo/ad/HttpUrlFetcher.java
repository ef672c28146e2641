/*
 * Issues one GET to a tracking URL and reports only the outcome, not the body: the AdHttpClient
 * gets the HTTP status code and a status string holding the code or the error message. Below API
 * level 23 the connection comes from WBAdSdk when it supplies one; otherwise URL.openConnection is
 * used, through the system proxy if there is one. getSslSocketFactory lazily builds a shared TLS
 * factory that is applied to HTTPS connections this class opened itself.
 */
package com.sina.weibo.ad;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.sina.weibo.mobileads.WBAdSdk;
import com.sina.weibo.mobileads.util.LogUtils;

import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class HttpUrlFetcher {

    public static volatile SSLSocketFactory sslSocketFactory;

    public static AdHttpClient sendGetRequest(Context context, String url, TrackRecord order) {

        AdHttpClient result = new AdHttpClient();

        HttpURLConnection urlConnection = null;
        String status = "";
        // Set when WBAdSdk supplied the connection, which then keeps its own TLS setup.
        boolean usingSdkHttpClient = false;
        int apiLevel = Build.VERSION.SDK_INT;
        try {
            URL realUrl = new URL(url);

            if (apiLevel < 23) {
                urlConnection = WBAdSdk.getUrlConnectionForL(realUrl);
                LogUtils.debug("WBAdSdk.getUrlConnectionForL(url) = " + urlConnection);
                if (urlConnection == null) {

                    Proxy proxy = SystemProxyHelper.getSystemProxy(context);
                    if (proxy != null) {
                        urlConnection = (HttpURLConnection) realUrl.openConnection(proxy);
                    } else {
                        urlConnection = (HttpURLConnection) realUrl.openConnection();
                    }
                } else {
                    usingSdkHttpClient = true;
                }
            } else {

                Proxy proxy = SystemProxyHelper.getSystemProxy(context);
                if (proxy != null) {
                    urlConnection = (HttpURLConnection) realUrl.openConnection(proxy);
                } else {
                    urlConnection = (HttpURLConnection) realUrl.openConnection();
                }
            }

            // AdConfig.TIMEOUT_SECONDS is in seconds while both timeouts take milliseconds, e.g.
            // 10 becomes 10000.
            int timeout = AdConfig.TIMEOUT_SECONDS * 1000;
            urlConnection.setConnectTimeout(timeout);
            urlConnection.setReadTimeout(timeout);
            urlConnection.setRequestMethod("GET");

            // Only viewability records whose URL matches a company record with one particular
            // source get the X-MZ-UIC header, set to Md5Util2.md5 of the full URL.
            if (order != null && order.isViewAbilityTrackType()) {
                TrackingCompanyConfig.CompanyRecord record = TrackingCompanyConfig.getInstance(context).findRecord(realUrl);
                if (record != null) {
                    String source = record.source;
                    if (source != null && source.equals("miaozhen")) {
                        String sha1 = Md5Util2.md5(realUrl.toString());
                        urlConnection.setRequestProperty("X-MZ-UIC", sha1);
                    }
                }
            }

            if (!usingSdkHttpClient && urlConnection instanceof HttpsURLConnection) {
                SSLSocketFactory factory = getSslSocketFactory();
                if (factory != null) {
                    ((HttpsURLConnection) urlConnection).setSSLSocketFactory(factory);
                }
            }

            // getResponseCode performs the request; if it throws, status stays empty and
            // statusCode is not set, and the catch puts the error message into status instead.
            status = "" + urlConnection.getResponseCode();
            result.setStatusCode(urlConnection.getResponseCode());
        } catch (Throwable e) {
            // Any Throwable, including a malformed URL, ends here, so the method returns a result
            // rather than throwing; the finally then stores the status and disconnects.
            if (!TextUtils.isEmpty(e.getMessage())) {
                status = status + e.getMessage();
            }
        } finally {
            result.setStatus(status);
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return result;
    }

    public static SSLSocketFactory getSslSocketFactory() {
        // Double-checked locking on the volatile field builds the factory once; after a failed
        // build the field is still null, so the next call tries again.
        if (sslSocketFactory == null) {
            synchronized (HttpUrlFetcher.class) {
                if (sslSocketFactory == null) {

                    SSLContext sslContext = null;
                    try {
                        sslContext = SSLContext.getInstance("TLS");

                        // default trust managers, so server certificates are verified
                        sslContext.init(null, null, null);
                        sslSocketFactory = sslContext.getSocketFactory();
                    } catch (Throwable e) {
                        // factory stays null and the connection keeps its default
                    }
                }
            }
        }
        return sslSocketFactory;
    }
}
