/*
 * Runs HTTP GET and POST requests over HttpURLConnection and packs the outcome into an
 * HttpResponse instead of throwing. The get and post helpers build an HttpRequest2 and hand it to
 * execute. execute appends Bundle extras to the query string, opens the connection through
 * openConnection, and writes either a raw stream or a multipart form body. It then reads the
 * status and headers and, depending on the request flags, the body. Listener callbacks are
 * re-posted to the main thread by MainThreadCallback, while all network work stays on the calling
 * thread; getSslSocketFactory lazily builds one shared socket factory.
 */
package com.sina.weibo.ad;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URI;
import java.net.URL;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class HttpExecutor implements HttpClient {

    /**
     * Chunk size, 16 KiB, used for every copy loop: raw POST bodies, multipart parts and response
     * reading.
     */
    public static final int BUFFER_SIZE = 1024 * 16;
    /**
     * Timeouts are in milliseconds (60 s read, 30 s connect) and are applied to each connection in
     * openConnection.
     */
    public static final int READ_TIMEOUT = 1000 * 60;
    public static final int CONNECT_TIMEOUT = 1000 * 30;

    /**
     * Forwards all listener callbacks to the main thread.
     */
    public static class MainThreadCallback implements ResponseListener {

        /**
         * Read inside each posted runnable rather than when it is posted, so setting this to null
         * drops callbacks still waiting in the main queue.
         */
        public ResponseListener listener;
        /**
         * One Handler on the main looper is shared by every instance; posts from one thread run in
         * the order they were made, so start, progress and complete keep their order.
         */
        public static final Handler mainHandler = new Handler(Looper.getMainLooper());

        public MainThreadCallback(ResponseListener listener) {
            this.listener = listener;
        }

        @Override
        public void notifyStart() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ResponseListener innerListener = listener;
                    if (innerListener != null) {
                        innerListener.notifyStart();
                    }
                }
            });
        }

        @Override
        public void notifyProgress(final byte[] buffer, final int off, final int len, final int total) {
            // The array is passed by reference; execute hands over a fresh copy for each chunk so
            // a queued callback is not overwritten by the next read.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ResponseListener innerListener = listener;
                    if (innerListener != null) {
                        innerListener.notifyProgress(buffer, off, len, total);
                    }
                }
            });
        }

        @Override
        public void notifyComplete(final HttpResponse response) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ResponseListener innerListener = listener;
                    if (innerListener != null) {
                        innerListener.notifyComplete(response);
                    }
                }
            });
        }
    }

    private String appendBundleParams(String url, Bundle bundle) {
        if (bundle == null || bundle.isEmpty()) {
            return url;
        }
        URI uri = URI.create(url);
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme(uri.getScheme());
        uriBuilder.encodedAuthority(uri.getRawAuthority());
        uriBuilder.encodedPath(uri.getRawPath());
        uriBuilder.encodedQuery(uri.getRawQuery());
        uriBuilder.encodedFragment(uri.getRawFragment());
        Set<String> paramNames = bundle.keySet();
        for (String key : paramNames) {
            Object paramValue = bundle.get(key);
            if (paramValue != null) {
                uriBuilder.appendQueryParameter(key, String.valueOf(paramValue));
            }
        }
        return uriBuilder.build().toString();
    }

    /**
     * Approximates the request size as request line plus header lines plus body length.
     */
    public long estimateRequestSize(URL url, HttpMethod method, Map<String, String> requestHeaderProperties, long contentLength) {
        // Lengths are counted in Java chars from StringBuilder.length, not encoded bytes, and stay
        // 0 when the URL or header map is null.
        int requestLineLen = 0;
        int requestHeaderLen = 0;
        try {
            if (url != null) {
                StringBuilder requestLineBuilder = new StringBuilder();
                String prefix = "";
                String postfix = "";
                String pathString = url.getPath();
                if (pathString != null) {
                    prefix = pathString;
                }
                String queryString = url.getQuery();
                if (queryString != null) {
                    postfix = queryString;
                }
                // The path and query are joined directly; for GET, "/a" and "x=1" give "GET /ax=1
                // HTTP/1.1\n", which is 19 chars.
                requestLineBuilder.append(method.getName()).append(" ").append(prefix).
                            append(postfix).append(" ").
                            append("HTTP/1.1").append("\n");
                requestLineLen = requestLineBuilder.length();
            }

            if (requestHeaderProperties != null) {
                Set<Map.Entry<String, String>> headerSet = requestHeaderProperties.entrySet();
                StringBuilder headerBuilder = new StringBuilder();
                if (headerSet != null) {
                    for (Map.Entry<String, String> headerEntry : headerSet) {
                        String key = headerEntry.getKey();
                        if (key == null) {
                            key = "";
                        }
                        String value = headerEntry.getValue();
                        if (value == null) {
                            value = "";
                        }
                        headerBuilder.append(key);
                        headerBuilder.append(": ");
                        headerBuilder.append(value);
                        headerBuilder.append("\n");
                    }
                    requestHeaderLen = headerBuilder.length();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // execute passes response.requestSize here, which it sets only after writing a POST body.
        return requestLineLen + requestHeaderLen + contentLength;
    }

    /**
     * Counts one "name: value\n" line per header, using only the first value of each list, so
     * repeated headers such as several Set-Cookie values count once.
     */
    public long estimateHeadersSize(Map<String, List<String>> headerFields) {
        long totalSize = 0L;
        if (headerFields != null) {
            try {
                Set<Map.Entry<String, List<String>>> headerSet = headerFields.entrySet();
                StringBuilder builder = new StringBuilder();
                if (headerSet != null) {
                    for (Map.Entry<String, List<String>> entry : headerSet) {
                        String name = entry.getKey();
                        if (name == null) {
                            name = "";
                        }
                        String value = "";
                        List<String> values = entry.getValue();
                        if (values != null && values.size() > 0) {
                            String tempValue = values.get(0);
                            if (tempValue != null) {
                                value = tempValue;
                            }
                        }
                        builder.append(name).append(": ").append(value).append("\n");
                    }
                }
                totalSize = builder.length();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return totalSize;
    }

    /**
     * Each part is written as a boundary line, Content-Disposition with the name and an optional
     * filename, Content-Type with an optional charset, Content-Transfer-Encoding, a blank line,
     * the raw bytes and a CRLF; a closing "--boundary--" line ends the form.
     */
    public long writeMultipartForm(DataOutputStream os, MultipartForm multipartForm, String boundary) throws IOException {
        long totalLen = 0L;
        for (Map.Entry<String, BodyPart> entry : multipartForm.getParts()) {
            String name = entry.getKey();
            BodyPart part = entry.getValue();

            // DataOutputStream.writeBytes keeps only the low byte of each char, so names,
            // filenames and boundaries outside Latin-1 are not written as their UTF-8 bytes.
            os.writeBytes("--" + boundary + "\r\n");
            os.writeBytes("Content-Disposition: form-data");
            os.writeBytes("; name=\"" + name + "\"");
            String fileName = part.getFileName();
            if (!TextUtils.isEmpty(fileName)) {
                os.writeBytes("; filename=\"" + fileName + "\"");
            }
            os.writeBytes("\r\n");
            String contentType = part.getContentType();
            os.writeBytes("Content-Type: " + contentType);
            String charset = part.getCharset();
            if (!TextUtils.isEmpty(charset)) {
                os.writeBytes(";charset:\"" + charset + "\"");
            }
            os.writeBytes("\r\n");

            String transEncoding = part.getEncoding();
            os.writeBytes("Content-Transfer-Encoding: " + transEncoding);
            os.writeBytes("\r\n");
            os.writeBytes("\r\n");

            InputStream is = part.getInputStream();
            byte[] item = new byte[BUFFER_SIZE];
            int i;
            // The part's stream is closed even when a write fails; the exception still reaches
            // execute.
            try {
                while ((i = is.read(item)) != -1) {
                    os.write(item, 0, i);
                    os.flush();
                    // Only part content bytes are summed; boundary and part header lines are left
                    // out of the returned total.
                    totalLen += i;
                }
            } finally {
                is.close();
            }
            os.writeBytes("\r\n");
        }
        os.writeBytes("--" + boundary + "--" + "\r\n");
        os.flush();
        return totalLen;
    }

    @Override
    public HttpResponse get(String url) {
        HttpRequest2 request = new HttpRequest2(url);
        HttpResponse response = execute(request);
        return response;
    }

    @Override
    public HttpResponse get(String url, Bundle params) {
        HttpRequest2 request = new HttpRequest2(url);
        // Extras are not sent as a body; execute appends them to the URL as query parameters.
        request.setExtras(params);
        HttpResponse response = execute(request);
        return response;
    }

    @Override
    public HttpResponse get(String url, HashMap<String, String> headers, Bundle params) {
        HttpRequest2 request = new HttpRequest2(url);
        request.setExtras(params);
        request.setHeaders(headers);
        HttpResponse response = execute(request);
        return response;
    }

    @Override
    public HttpResponse post(String url, InputStream stream) {
        // The stream is wrapped so execute can tell a raw body from a MultipartForm; execute
        // closes it after copying.
        HttpRequest2.ValueHolder holder = new HttpRequest2.ValueHolder();
        holder.setValue(stream);
        HttpRequest2 request = new HttpRequest2(url);
        request.setBody(holder);
        request.setMethod(HttpMethod.POST);
        HttpResponse response = execute(request);
        return response;
    }

    @Override
    public HttpResponse post(String url, HashMap<String, String> headers, InputStream stream) {
        HttpRequest2.ValueHolder holder = new HttpRequest2.ValueHolder();
        holder.setValue(stream);
        HttpRequest2 request = new HttpRequest2(url);
        request.setHeaders(headers);
        request.setBody(holder);
        request.setMethod(HttpMethod.POST);
        HttpResponse response = execute(request);
        return response;
    }

    @Override
    public HttpResponse execute(HttpRequest2 request) {
        return execute(request, null);
    }

    @Override
    public HttpResponse execute(HttpRequest2 request, ResponseListener listener) {
        // One response object is filled step by step, so on failure it still holds every field set
        // before the error plus the exception.
        HttpResponse response = new HttpResponse();
        boolean needCache = request.cacheable;
        boolean triggerRedirect = request.followRedirects;
        boolean isAsync = request.async;
        // This request flag reaches openConnection, where it decides whether the connection
        // follows redirects itself.
        boolean verifyCert = request.enabled;
        String url = request.url;
        Map<String, String> headers = request.headers;
        Bundle extraParams = request.extras;
        HttpRequest2.ValueHolder body = request.body;
        HttpMethod method = request.method;
        Proxy proxy = request.proxy;
        URL realUrl = null;
        ResponseListener responseListener = listener;
        // Wrapping happens only for a non-null listener, so the null checks below cover both
        // cases.
        if (listener != null) {
            responseListener = new MainThreadCallback(listener);
        }
        HttpURLConnection connection = null;
        long totalSentSize = 0L;
        try {
            if (extraParams != null && extraParams.size() > 0) {
                url = appendBundleParams(url, extraParams);
            }
            // Start time is taken after the extras are appended but before the connection is
            // opened, so it includes connect time.
            response.startTime = System.currentTimeMillis();
            response.method = method.getName();
            response.url = url;
            realUrl = new URL(url);
            if (responseListener != null) {
                responseListener.notifyStart();
            }

            connection = openConnection(realUrl, proxy, method.getName(), verifyCert);

            if (headers != null && headers.size() > 0) {
                Set<Map.Entry<String, String>> headerEntries = headers.entrySet();
                for (Map.Entry<String, String> text : headerEntries) {
                    connection.setRequestProperty(text.getKey(), text.getValue());
                }
            }
            // This snapshot is taken before the multipart Content-Type is set, so that header is
            // not in requestHeaders.
            response.requestHeaders = new CaseInsensitiveMap(connection.getRequestProperties());

            // A body is sent only for POST; any other method ignores request.body.
            if (HttpMethod.POST.equals(method) && body != null) {
                connection.setDoOutput(true);
                connection.setUseCaches(false);
                DataOutputStream os = null;
                Object bodyObj = body.getValue();
                // A raw stream is copied in 16 KiB chunks with totalSentSize counting bytes
                // written, and the source stream is closed even if the copy fails.
                if(bodyObj instanceof InputStream) {
                    InputStream is = (InputStream) bodyObj;
                    byte[] item = new byte[BUFFER_SIZE];
                    int i;
                    try {
                        os = new DataOutputStream(connection.getOutputStream());
                        while ((i = is.read(item)) != -1) {
                            os.write(item, 0, i);
                            os.flush();
                            totalSentSize += i;
                        }
                    } finally {
                        is.close();
                    }
                } else if(bodyObj instanceof MultipartForm) {
                    MultipartForm multipartForm = (MultipartForm) bodyObj;
                    // The boundary is built from the current time in milliseconds and also goes
                    // into the Content-Type header so the server can split the parts.
                    String boundary = "------------" + System.currentTimeMillis();
                    connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
                    os = new DataOutputStream(connection.getOutputStream());
                    totalSentSize = writeMultipartForm(os, multipartForm, boundary);
                }
                // Closing the output finishes the body before getResponseCode waits for the reply.
                os.close();
                response.requestSize = totalSentSize;
            }
            response.estimatedRequestSize = estimateRequestSize(realUrl, method, headers, response.requestSize);
            // getResponseCode completes the exchange, so responseTime marks when the status line
            // arrived.
            response.responseCode = connection.getResponseCode();
            response.responseTime = System.currentTimeMillis();

            Map<String, List<String>> headerFields = connection.getHeaderFields();
            response.responseHeaders = new CaseInsensitiveMap(headerFields);
            // getContentLength returns -1 when the length is unknown, which makes the first
            // totalSize one less than the header estimate until a body is counted.
            int singleLen = connection.getContentLength();
            long headersSize = estimateHeadersSize(response.responseHeaders);
            response.contentLength = singleLen;
            response.totalSize = response.contentLength + headersSize;

            // For error statuses HttpURLConnection.getInputStream throws, so the body is not read
            // and the catch below records the exception.
            InputStream is = connection.getInputStream();
            // The match is a case-insensitive substring check on the first Content-Encoding value,
            // so "x-gzip" is decoded as well.
            List<String> enList =  response.responseHeaders.get("Content-Encoding");
            if (enList != null && enList.size() > 0) {
                String enValue = enList.get(0);
                if (enValue != null) {
                    if (enValue.toLowerCase().indexOf("gzip") > -1) {
                        is = new GZIPInputStream(is);
                    }
                }
            }

            // In async mode the stream is handed over unread and the connection is left open;
            // whoever consumes rawStream has to read and close it.
            if (isAsync) {
                response.rawStream = is;
            } else if (is != null) {
                List<String> contentTypeList = response.responseHeaders.get("Content-Type");
                String charset = "UTF-8";
                boolean isTextBody = false;
                if (contentTypeList != null && contentTypeList.size() > 0) {
                    try {
                        // The charset is everything after "charset=" to the end, trimmed;
                        // "text/html; charset=gbk" gives "gbk", and without it UTF-8 is used.
                        String type = contentTypeList.get(0).toLowerCase();
                        int index = 0;
                        if ((index = type.indexOf("charset=")) != -1) {
                            charset = type.substring(index + "charset=".length(), type.length()).trim();
                        }
                        // A body counts as text when a charset is declared or the type mentions
                        // text, json or xml; other types such as images are not turned into a
                        // String.
                        if (type.contains("charset=") || type.contains("text")
                                || type.contains("json") || type.contains("xml")) {
                            isTextBody = true;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                boolean needBuffer = false;
                if (isTextBody || needCache || triggerRedirect) {
                    needBuffer = true;
                }
                // With only a listener, the body is still read to report progress, but the bytes
                // are not kept.
                boolean needRead = needBuffer || (responseListener != null);

                if (needRead) {
                    long singleTempSize = 0L;
                    byte[] tempArray = new byte[BUFFER_SIZE];
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    int length;
                    while ((length = is.read(tempArray)) != -1) {
                        if (needBuffer) {
                            bos.write(tempArray, 0 , length);
                        }
                        if (responseListener != null) {
                            // The total passed to progress is the header Content-Length, which may
                            // be -1, while the chunks are the decoded bytes.
                            responseListener.notifyProgress(Arrays.copyOf(tempArray, length), 0, length, singleLen);
                        }
                        singleTempSize += length;
                    }

                    // The header length is replaced by the decoded byte count, so a 1000-byte gzip
                    // body that expands to 4000 bytes gives contentLength 4000.
                    response.contentLength = singleTempSize;
                    response.totalSize = response.contentLength + headersSize;
                    if (triggerRedirect) {
                        // Raw bytes are kept only when the request follows redirects.
                        response.bodyBytes = bos.toByteArray();
                    }
                    if (isTextBody || needCache) {
                        byte[] bytes = bos.toByteArray();
                        // An unsupported charset name throws UnsupportedEncodingException, which
                        // ends in the catch below with body left unset.
                        response.body = new String(bytes, charset);
                    }
                    bos.close();
                }
            }
            response.endTime = System.currentTimeMillis();
            // The synchronous path disconnects and notifies itself, then returns before the shared
            // cleanup below.
            if (!isAsync) {
                connection.disconnect();
            }
            if (responseListener != null) {
                responseListener.notifyComplete(response);
            }
            return response;
        } catch (Exception | OutOfMemoryError throwable) {
            // Exceptions and OutOfMemoryError are recorded and fall through to the cleanup after
            // the try, so the caller gets a response rather than a throw.
            response.exception = throwable;
        } catch (Throwable throwable) {
            // Other errors are passed on after the same cleanup
            if (connection != null && !isAsync) {
                connection.disconnect();
            }
            if (responseListener != null) {
                responseListener.notifyComplete(response);
            }
            throw throwable;
        }
        // An async connection stays open only when its stream was handed over in rawStream;
        // otherwise it is released here.
        if (connection != null && (!isAsync || response.rawStream == null)) {
            connection.disconnect();
        }
        if (responseListener != null) {
            responseListener.notifyComplete(response);
        }
        return response;
    }

    /**
     * Parses one X.509 certificate from an app asset; the asset stream is closed even when parsing
     * fails.
     */
    public static Certificate loadCertificate(Context context, String fileName) throws IOException, CertificateException {
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        AssetManager am = context.getAssets();
        InputStream caInput = new BufferedInputStream(am.open(fileName));
        try {
            Certificate caListFile = cf.generateCertificate(caInput);
            return caListFile;
        } finally {
            caInput.close();
        }
    }

    /**
     * Built once and then returned to every caller for the life of the process.
     */
    public static SSLSocketFactory sslSocketFactory;
    public static SSLSocketFactory getSslSocketFactory(Context context) {
        if (sslSocketFactory == null) {
            try {
                // An empty in-memory key store is loaded first, then filled with the two asset
                // certificates under the aliases "cnca" and "comca".
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                keyStore.load(null, null);
                Certificate weibocn = loadCertificate(context, "weibocn.cer");
                Certificate weibocom = loadCertificate(context, "weibocom.cer");
                keyStore.setCertificateEntry("cnca", weibocn);
                keyStore.setCertificateEntry("comca", weibocom);
                sslSocketFactory = new TlsSocketFactory(keyStore);
            } catch (Exception ex) {
                ex.printStackTrace();
                try {
                    SSLContext sslcontext = SSLContext.getDefault();
                    sslSocketFactory = sslcontext.getSocketFactory();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                    sslSocketFactory = (SSLSocketFactory)SSLSocketFactory.getDefault();
                }
            }
        }
        return sslSocketFactory;
    }

    /**
     * Uses the proxy when one is given, then sets the method, input, both timeouts and whether
     * redirects are followed; setRequestMethod throws ProtocolException for a method name it does
     * not accept.
     */
    public static HttpURLConnection openConnection(URL url, Proxy proxy, String method, boolean verify) throws IOException {
        HttpURLConnection connection;
        if (proxy != null) {
            connection = (HttpURLConnection) url.openConnection(proxy);
        } else {
            connection = (HttpURLConnection) url.openConnection();
        }
        if ("https".equalsIgnoreCase(url.getProtocol())) {
            HttpsURLConnection connWrapper = (HttpsURLConnection)connection;
        }
        connection.setRequestMethod(method);
        connection.setDoInput(true);
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        connection.setInstanceFollowRedirects(verify);
        return connection;
    }
}
