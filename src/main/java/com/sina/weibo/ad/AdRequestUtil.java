/*
 * Static helpers for ad networking. Most methods hand a request to
 * WeiboRequestHelper.executeRequestFull. When they are given a metrics Bundle, they copy the
 * status code under "s_c" and turn the result's timing headers into duration fields through
 * collectTraceMetrics, which reads each number with parseLongSafe. downloadConfig and pingUrl
 * instead open an HttpURLConnection themselves and apply SslUtils.applySslConfig for https.
 * downloadConfig stores a fetched config body in SharedPreferences under "mzConfigFile", then
 * tells AdConfigManager and TrackingCompanyConfig to reload. The class holds no state, and every
 * metric it writes goes into the Bundle the caller passes.
 */
package com.sina.weibo.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.sina.weibo.mobileads.util.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

public class AdRequestUtil {

    /**
     * Sends a GET through HttpUrlFetcher.sendGetRequest with the context, URL and track record,
     * and returns the client that call produces.
     */
    public static AdHttpClient requestAdClient(Context context, String requestUrl, Proxy proxy, TrackRecord trackRecord) {
        AdHttpClient adHttpClient = HttpUrlFetcher.sendGetRequest(context, requestUrl, trackRecord);
        return adHttpClient;
    }

    /**
     * Runs one request through executeRequestFull with the caller's retry count. The trace headers
     * feed collectTraceMetrics, the status code goes under "s_c", and the method returns the
     * result's body text.
     */
    public static String fetchAdBody(Context context, int retryCount, String method,
                                     Bundle sessionData, String openUrl, Bundle bundle,
                                     Bundle headers, boolean z, Bundle metrics)
            throws AdException, AdRequestException {
        // Compared with requestAd's parameters, false fills the slot requestAd calls z, this
        // method's z goes where requestAd passes z2, null takes the additionalHeaders slot and
        // true fills z3.
        HttpResult2 result = WeiboRequestHelper.executeRequestFull(
                context, openUrl, method, bundle, headers, sessionData,
                retryCount, false, z, null, true);

        // An error carried in the result is rethrown as AdException before any metric is written,
        // so the metrics Bundle is left untouched on that path.
        if (result != null && result.error != null) {
            throw new AdException(result.error);
        }

        Map<String, String> traceHeaders = result.getRequestHeaders();
        // Trace timing is collected only when the Bundle exists and the header map is non-empty.
        // The status code below is written whether or not trace headers came back.
        if (metrics != null && traceHeaders != null && !traceHeaders.isEmpty()) {
            collectTraceMetrics(metrics, traceHeaders);
        }
        if (metrics != null) {
            metrics.putInt("s_c", result.getStatusCode());
        }

        return result.getBodyText();
    }

    /**
     * Fetches the remote ad config with a plain GET and records the outcome in metrics, which must
     * be non-null because it is written without a check. Every exception is caught here, so
     * callers never see one; its message is stored under "msg" instead.
     */
    public static void downloadConfig(Context context, String configUrl, SharedPreferences prefs, Bundle metrics) {
        InputStream inputStream = null;
        BufferedReader reader = null;
        HttpURLConnection connection = null;
        try {
            long startTime = System.currentTimeMillis();
            URL url = new URL(configUrl);
            if ("https".equalsIgnoreCase(url.getProtocol())) {
                connection = (HttpsURLConnection) url.openConnection();
                SslUtils.applySslConfig((HttpsURLConnection) connection);
            } else {
                connection = (HttpURLConnection) url.openConnection();
            }
            // A 5000 ms connect timeout and a 5000 ms read timeout are set here.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setUseCaches(false);
            connection.setRequestMethod("GET");
            connection.connect();

            metrics.putInt("s_c", connection.getResponseCode());
            // The duration covers connecting and waiting for the response code, not the body read
            // that follows. A 0 ms reading is left out rather than stored as "0".
            long elapsed = System.currentTimeMillis() - startTime;
            if (elapsed > 0) {
                metrics.putString("duration", "" + elapsed);
            }

            // Only status codes 1 to 399 lead to reading the body. A 4xx or 5xx response, or -1
            // when no valid code is parsed, leaves "is_ok" unset.
            if (connection.getResponseCode() > 0 && connection.getResponseCode() < 400) {
                inputStream = connection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuffer sb = new StringBuffer();
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine strips line breaks and nothing puts them back, so a multi-line body
                    // is stored as one joined line.
                    sb.append(line);
                }
                String configBody = sb.toString();
                // A body of 10 characters or fewer counts as no config, and the stored copy is
                // kept. commit finishes the write before the two reload calls run.
                if (!TextUtils.isEmpty(configBody) && configBody.length() > 10) {
                    prefs.edit().putString("mzConfigFile", configBody).commit();
                    AdConfigManager.onConfigUpdated(context);
                    TrackingCompanyConfig.getInstance(context).update();
                }
                // "is_ok" is set for any status below 400, even when the body was too short to be
                // stored.
                metrics.putString("is_ok", "1");
            }
        } catch (Exception e) {
            metrics.putString("msg", e.getMessage());
            if (AdTracker.enabled) {
                Log.d("MZSDK:20171020", " Exception:(download)" + e);
            }
        } finally {
            // The stream and the reader are closed separately, and an IOException from either is
            // only printed. disconnect still runs because it sits outside this inner try.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Sends a GET and waits only for the status code; the body is never read. Any IOException,
     * including one from connect, reaches the caller. setFollowRedirects is a static JDK switch,
     * so it turns on redirect following for every HttpURLConnection created afterwards in the
     * process, not only this one.
     */
    public static void pingUrl(Context context, String pingUrl) throws IOException {
        URL url = new URL(pingUrl);
        HttpURLConnection.setFollowRedirects(true);
        HttpURLConnection connection;
        if ("https".equalsIgnoreCase(url.getProtocol())) {
            connection = (HttpsURLConnection) url.openConnection();
            SslUtils.applySslConfig((HttpsURLConnection) connection);
        } else {
            connection = (HttpURLConnection) url.openConnection();
        }
        if (connection != null) {
            connection.setDefaultUseCaches(false);
            connection.setUseCaches(false);
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.connect();
            connection.getResponseCode();
            connection.disconnect();
        }
    }

    /**
     * Sends the same request as fetchAdBody but skips the error check and trace collection.
     * metrics must be non-null, and only the status code is recorded before the body text is
     * returned.
     */
    public static String fetchAdBodyString(Context context, int retryCount, String method,
                                           Bundle sessionData, String openUrl, Bundle bundle,
                                           Bundle headers, boolean z, Bundle metrics)
            throws AdException, AdRequestException {
        HttpResult2 result = WeiboRequestHelper.executeRequestFull(
                context, openUrl, method, bundle, headers, sessionData,
                retryCount, false, z, null, true);
        String body = result.getBodyText();
        metrics.putInt("s_c", result.getStatusCode());
        return body;
    }

    /**
     * Turns the network trace headers into duration fields. Each header is read through
     * parseLongSafe, so a missing or non-numeric entry counts as 0 instead of failing. Example:
     * start_cronet "3", cronet_dl "2", sc "10" and ssc "4" give metrics_prepareD 5,
     * metrics_connectD 14 and metrics_TLSD 4.
     */
    public static void collectTraceMetrics(Bundle metrics, Map<String, String> traceHeaders) {
        if (metrics == null || traceHeaders == null) {
            return;
        }
        String start_cronet = traceHeaders.get("start_cronet");
        String cronet_dl = traceHeaders.get("cronet_dl");
        String dl = traceHeaders.get("dl");
        String sc = traceHeaders.get("sc");
        String ssc = traceHeaders.get("ssc");
        String sr = traceHeaders.get("sr");
        String ws = traceHeaders.get("ws");
        String ws_rb = traceHeaders.get("ws_rb");
        String rb = traceHeaders.get("rb");
        String cronet_finish = traceHeaders.get("cronet_finish");

        LogUtils.debug("ad_net_trace_log -->\n" +
                " start_cronet " + start_cronet + "\n" +
                "cronet_dl " + cronet_dl + "\n" +
                "dl " + dl + "\n" +
                "sc " + sc + "\n" +
                "ssc " + ssc + "\n" +
                "sr " + sr + "\n" +
                "ws " + ws + "\n" +
                "ws_rb " + ws_rb + "\n"+
                "rb " + rb + "\n"+
                "cronet_finish " + cronet_finish + "\n");

        // 请求前置（preparing）:  start_cronet + cronet_dl = 前置时间
        long preparingTime = parseLongSafe(start_cronet) + parseLongSafe(cronet_dl);
        metrics.putLong("metrics_prepareD", preparingTime);

        // 域名解析（Domain Lookup）:  dl = 域名解析时间
        long dlTime = parseLongSafe(dl);
        metrics.putLong("metrics_domainLD", dlTime);

        // 连接（Initial connection）:  sc + ssc = 连接时长
        long scTime = parseLongSafe(sc);
        long sscTime = parseLongSafe(ssc);
        long connectionTime = scTime + sscTime;
        // ssc is part of metrics_connectD and is also reported alone as metrics_TLSD, so the TLS
        // time is a share of the connect time, not an extra span.
        metrics.putLong("metrics_connectD", connectionTime);

        // TLS 协议时间（TLS Protocol Time）: ssc =  TLS 握手时间
        metrics.putLong("metrics_TLSD", sscTime);

        // 请求传输（Request Sending）:  sr = 传输请求时长
        long srTime = parseLongSafe(sr);
        metrics.putLong("metrics_requestD", srTime);

        // 服务器处理（Server Processing）:  ws + ws_rb = 服务器处理时间
        long wsTime = parseLongSafe(ws);
        long wsRbTime = parseLongSafe(ws_rb);
        long serverTime = wsTime + wsRbTime;
        metrics.putLong("metrics_serverD", serverTime);

        // 内容传输（Content Sending）:  rb = 内容传输时间
        long rbTime = parseLongSafe(rb);
        metrics.putLong("metrics_responseD", rbTime);

        // cronet_finish
        long cronetFinishTime = parseLongSafe(cronet_finish);
        // 总时间（All）: 前置时间 + 域名解析 + 连接时长 + 传输请求时长 + 服务器处理时间 + 内容传输时间 + 结束时间 = 总时间
        long allTime = preparingTime + dlTime + connectionTime + srTime + serverTime + rbTime + cronetFinishTime;
        // metrics_allD adds connectionTime once, so ssc is not counted twice. Continuing the
        // example with every other header absent, the total is 5 + 14 = 19.
        metrics.putLong("metrics_allD", allTime);

        // trace all info
        StringBuilder traceDetail = new StringBuilder();
        // Every header, including the ten read above, is appended as key=value| in the map's
        // iteration order, leaving a trailing "|". An empty map gives an empty builder and no
        // metrics_detail_info entry.
        Set<String> keySet = traceHeaders.keySet();
        for (String key : keySet) {
            traceDetail.append(key);
            traceDetail.append("=");
            traceDetail.append(traceHeaders.get(key));
            traceDetail.append("|");
        }
        if (!TextUtils.isEmpty(traceDetail)) {
            metrics.putString("metrics_detail_info", traceDetail.toString());
        }
    }

    /**
     * Returns 0 for null, blank, non-numeric or out-of-range input, because Long.parseLong throws
     * NumberFormatException for each of these.
     */
    public static long parseLongSafe(String value) {
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Passes every argument straight to executeRequestFull in the same order and returns its
     * result untouched; nothing is recorded.
     */
    public static HttpResult2 requestAd(Context context, String openUrl, String method,
                                        Bundle bundle, Bundle headers, Bundle sessionData,
                                        int retryCount, boolean z, boolean z2,
                                        Map<String, String> additionalHeaders, boolean z3)
            throws AdException, AdRequestException {
        return WeiboRequestHelper.executeRequestFull(
                context, openUrl, method, bundle, headers, sessionData,
                retryCount, z, z2, additionalHeaders, z3);
    }

    /**
     * Records the same metrics as fetchAdBody but returns the whole result. An error inside the
     * result is left for the caller to inspect rather than thrown here.
     */
    public static HttpResult2 requestAdWithMetrics(Context context, String openUrl, String method,
                                                   Bundle bundle, Bundle headers, Bundle sessionData,
                                                   int retryCount, boolean z, boolean z2,
                                                   Map<String, String> additionalHeaders, boolean z3,
                                                   Bundle metrics) throws AdException, AdRequestException {
        HttpResult2 result = WeiboRequestHelper.executeRequestFull(
                context, openUrl, method, bundle, headers, sessionData,
                retryCount, z, z2, additionalHeaders, z3);

        Map<String, String> traceHeaders = result.getRequestHeaders();
        if (metrics != null && traceHeaders != null && !traceHeaders.isEmpty()) {
            collectTraceMetrics(metrics, traceHeaders);
        }
        if (metrics != null) {
            metrics.putInt("s_c", result.getStatusCode());
        }
        return result;
    }

    public static HttpResult2 postAdWithMetrics(Context context, String openUrl, Bundle sessionData, Bundle metrics)
            throws AdException, AdRequestException {
        // This is always a POST with no bundle. sessionData goes in the slot the other wrappers
        // use for headers, the sessionData slot gets null, and the fixed 903 sits where they pass
        // retryCount.
        HttpResult2 result = WeiboRequestHelper.executeRequestFull(
                context, openUrl, "POST", null, sessionData, null,
                903, false, true, null, true);

        Map<String, String> traceHeaders = result.getRequestHeaders();
        if (metrics != null && traceHeaders != null && !traceHeaders.isEmpty()) {
            collectTraceMetrics(metrics, traceHeaders);
        }
        if (metrics != null) {
            metrics.putInt("s_c", result.getStatusCode());
        }
        return result;
    }

    /**
     * Makes the same POST call as postAdWithMetrics and returns the result without writing any
     * metrics.
     */
    public static HttpResult2 postAdRequest(Context context, String openUrl, Bundle sessionData)
            throws AdException, AdRequestException {
        return WeiboRequestHelper.executeRequestFull(
                context, openUrl, "POST", null, sessionData, null,
                903, false, true, null, true);
    }
}
