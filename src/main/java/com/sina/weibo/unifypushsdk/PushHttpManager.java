/*
 * Sends HTTP GET and multipart POST requests and returns the response body as a string. get and
 * post build the request through openConnection, which checks for a network, picks an optional
 * system HTTP proxy through getProxy, and sets the cached TLS socket factory for https URLs.
 * readResponse then accepts only status 200 and unwraps gzip. The POST body is built by hand from
 * a Bundle: string values go into one text block from PushUtils.toFormData, and each byte array
 * becomes its own file part. Each call disconnects its connection when done, and failures reach
 * the caller as IOException.
 */
package com.sina.weibo.unifypushsdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.unifypushsdk.utils.PushLogUtil;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public final class PushHttpManager {
    public static final String TAG = "PushHttpManager";
    public static final int CONNECT_TIMEOUT = 10 * 1000;
    public static final int READ_TIMEOUT = 30 * 1000;
    public static final int NONE = 0;
    /**
     * openConnection puts this separator in the POST Content-Type header, so the header and the
     * body always carry the same value.
     */
    public static final String BOUNDARY = "7cd4a6d158c"; // 数据分隔线
    public static final String CRLF = "\r\n"; // 换行

    /**
     * getSocketFactory fills this on first use, and every later https connection reuses it.
     */
    public static SSLSocketFactory socketFactory;

    /**
     * Overload with no extra headers and the default 10 s connect and 30 s read timeouts.
     */
    public static String get(String url, Bundle params, Context context) throws IOException {
        return get(url, params, null, CONNECT_TIMEOUT, READ_TIMEOUT, context);
    }

    public static String post(String url, Bundle params, Context context) throws IOException {
        return post(url, params, null, CONNECT_TIMEOUT, READ_TIMEOUT, context);
    }

    @SuppressWarnings("rawtypes")
    public static String get(String url, Bundle params, Map<String, String> headers,
                              int connectTimeout, int readTimeout, Context context) throws IOException {
        String respone = null;
        HttpURLConnection conn = null;
        try {
            if (params != null && !params.isEmpty()) {
                if (url.indexOf("?") > -1) {
                    url += "&" + PushUtils.toQueryString(params);
                } else {
                    url += "?" + PushUtils.toQueryString(params);
                }
            }

            conn = openConnection(url, false, headers, connectTimeout,
                    readTimeout, context);

            respone = readResponse(conn, context);
            PushLogUtil.d("get ret:" + respone);
        } catch (IOException e) {
            PushLogUtil.d("get io ex:" + e.getMessage());
            // The exception is logged and rethrown, and the finally block still disconnects.
            throw e;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return respone;
    }

    @SuppressWarnings("rawtypes")
    public static String post(String url, Bundle params, Map<String, String> headers,
                               int connectTimeout, int readTimeout, Context context) throws IOException {
        String charEncoding = "UTF-8";
        String respone = null;
        OutputStream os = null;
        HttpURLConnection conn = null;
        // retryTime starts at 1, so the body runs once. An IOException brings it to 0 and is
        // rethrown. Any other exception brings it to 0 and the method returns null.
        int retryTime = 1;

        while (retryTime > 0) {
            long postDataLength = 0;
            try {
                PushLogUtil.i(TAG, "retry:" + retryTime);
                conn = openConnection(url, true, headers, connectTimeout,
                        readTimeout, context);
                os = new BufferedOutputStream(conn.getOutputStream());

                // Collects only non-null byte[] values. toFormData skips byte arrays, so each
                // parameter is written in exactly one part.
                Bundle binparams = new Bundle();
                for (String key : params.keySet()) {
                    Object object = params.get(key);
                    if (object == null) {
                        continue;
                    }

                    if ((object instanceof byte[])
                            && (params.getByteArray(key) != null)) {
                        binparams.putByteArray(key, params.getByteArray(key));
                    }

                }
                // Body order: an opening boundary line, then the text block (each field already
                // ends with a boundary line), then another boundary line, then one part per byte
                // array, each followed by a boundary line.
                os.write(("--" + PushHttpManager.BOUNDARY + PushHttpManager.CRLF).getBytes());
                String txtbody = PushUtils.toFormData(params, PushHttpManager.BOUNDARY);
                PushLogUtil.i(TAG, "postbody:" + txtbody);
                os.write(txtbody.getBytes(charEncoding));

                os.write(("\r\n--" + BOUNDARY + "\r\n").getBytes());
                // postDataLength adds up the bytes written, for the log after flush. With the
                // 11-character boundary, the opening line counts 15 bytes and each
                // CRLF-dash-boundary-CRLF line counts 17.
                postDataLength += ("--" + BOUNDARY + "\r\n").getBytes().length;
                postDataLength += txtbody.getBytes(charEncoding).length;
                postDataLength += ("\r\n--" + BOUNDARY + "\r\n").getBytes().length;

                if (binparams != null && !binparams.isEmpty()) {    //以二进制方式传输参数
                    for (String key : binparams.keySet()) {
                        PushLogUtil.i(TAG, "byte key:" + key);
                        // The key is written unencoded, as both the field name and the filename of
                        // the binary part.
                        os.write(("Content-Disposition: form-data;" + "name=\"" + key + "\";" + "filename="
                                + "\"" + key + "\"" + PushHttpManager.CRLF).getBytes());
                        os.write(("Content-Type: multipart/form-data" + PushHttpManager.CRLF
                                + PushHttpManager.CRLF).getBytes());
                        os.write(binparams.getByteArray(key));
                        PushLogUtil.i(TAG, "byte len:"
                                + binparams.getByteArray(key).length);
                        PushUtils.logBytes(TAG, binparams.getByteArray(key));
                        os.write(("\r\n--" + BOUNDARY + "\r\n").getBytes());

                        postDataLength += Long.valueOf(("Content-Disposition: form-data;" + "name=\"" + key + "\";"
                                + "filename=" + "\"" + key + "\"" + PushHttpManager.CRLF).getBytes().length);
                        postDataLength += Long.valueOf(("Content-Type: multipart/form-data" + PushHttpManager.CRLF
                                + PushHttpManager.CRLF).getBytes().length);
                        postDataLength += Long.valueOf(binparams.getByteArray(key).length);
                        postDataLength += Long.valueOf(("\r\n--" + BOUNDARY + "\r\n").getBytes().length);

                    }

                }

                // Flushing sends the buffered body before readResponse asks for the status code.
                os.flush();
                PushLogUtil.i(TAG, "post postDataLength:" + postDataLength);
                respone = readResponse(conn, context);
                PushLogUtil.i(TAG, "post respone:" + respone);
                // Success leaves the loop at once, and the finally block still closes the stream
                // and disconnects.
                break;

            } catch (IOException io) {
                PushLogUtil.e(TAG, "post io ex:" + io.getMessage());
                retryTime--;
                if (retryTime <= 0) {
                    throw io;
                }
            } catch (Exception e) {
                PushLogUtil.e(TAG, "post io ex:" + e.getMessage());
                retryTime--;
            } finally {
                // This cleanup runs on every pass. An error while closing is logged and not
                // rethrown.
                if (os != null) {
                    try {
                        os.close();
                    } catch (Exception ee) {
                        PushLogUtil.e(TAG, "post err : " + ee.toString());
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        return respone;
    }

    /**
     * Configures the connection without connecting; the actual connection happens later, when the
     * body is written or the response is read. If NetworkUtils reports type NONE (0), it throws
     * IOException("NoSignalException") before touching the network.
     */
    public static HttpURLConnection openConnection(String url, boolean ispost,
                                                    Map<String, String> headers, int connectTimeout,
                                                    int readTimeout, Context context) throws IOException {
        HttpURLConnection conn = null;
        URL targetUrl = new URL(url);

        if (NONE == NetworkUtils.getNetworkType(context)) {
            throw new IOException("NoSignalException");
        }

        Proxy proxy = getProxy(context);
        PushLogUtil.d(TAG, "proxy : " + proxy);
        if (proxy == null) {
            conn = (HttpURLConnection) targetUrl.openConnection();
        } else {
            conn = (HttpURLConnection) targetUrl.openConnection(proxy);
        }

        // The cast holds because an https URL yields an HttpsURLConnection.
        if ("https".equalsIgnoreCase(targetUrl.getProtocol())) {
            ((HttpsURLConnection) conn).setSSLSocketFactory(getSocketFactory());
        }

        PushLogUtil.d(TAG, "url : " + url);

        if (ispost) {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
        }
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);

        // This is set before the caller's headers, and setRequestProperty replaces earlier values,
        // so a header entry with the same name overrides it.
        conn.setRequestProperty("Accept-Encoding", "gzip,deflate");

        if (headers != null && !headers.isEmpty()) {
            for (String key : headers.keySet()) {
                String value = headers.get(key);
                conn.setRequestProperty(key, value);
            }
        }

        return conn;
    }

    /**
     * Any status other than 200, such as 204 or 500, becomes an IOException that carries the code.
     * If Content-Encoding contains "gzip" in any case, the stream is wrapped in a GZIPInputStream.
     * The body is read by PushUtils.readStream, and the stream is closed afterwards with close
     * errors ignored.
     */
    public static String readResponse(HttpURLConnection conn, Context context) throws IOException {
        InputStream inStream = null;
        try {
            int response = conn.getResponseCode();
            if (response == HttpURLConnection.HTTP_OK) {
                inStream = conn.getInputStream();
            } else {
                throw new IOException("responseCode : " + response);
            }
            String contentEncoding = conn.getHeaderField("Content-Encoding");
            if (!TextUtils.isEmpty(contentEncoding)
                    && contentEncoding.toLowerCase().indexOf("gzip") > -1) {
                inStream = new GZIPInputStream(inStream);
            }
            return PushUtils.readStream(inStream);
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (Exception e) {
                }
            }
        }
    }

    public static Proxy getProxy(Context context) {
        Proxy proxy = null;

        int networkType = NetworkUtils.getNetworkType(context);
        // A proxy is used only when the network type is 1, which already excludes 3. Otherwise the
        // connection goes direct.
        if (networkType != 3 && NetworkUtils.getNetworkType(context) == 1) {
            String host = android.net.Proxy.getDefaultHost();
            int port = android.net.Proxy.getDefaultPort();
            if (!TextUtils.isEmpty(host)) {
                // A missing or non-positive port falls back to 80. For example, host "Proxy.Local"
                // with port -1 gives proxy.local:80.
                port = port <= 0 ? 80 : port;
                host = host.toLowerCase(Locale.ENGLISH);
                InetSocketAddress address = new InetSocketAddress(host, port);
                proxy = new Proxy(Proxy.Type.HTTP, address);
            }
        }
        return proxy;
    }

    @SuppressLint("NewApi")
    public static SSLSocketFactory getSocketFactory() {
        if (socketFactory == null) {
            try {
                socketFactory = SSLContext.getDefault().getSocketFactory();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                socketFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
            }
        }
        return socketFactory;
    }

}
