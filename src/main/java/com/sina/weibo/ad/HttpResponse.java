package com.sina.weibo.ad;

import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * What one HttpExecutor request sent and received. Sizes are in bytes, times in milliseconds.
 */
public class HttpResponse {
    public String method;
    public String url;
    public long requestId;
    public long startTime;
    public long connectTime;
    public long responseTime;
    public long endTime;
    public CaseInsensitiveMap requestHeaders;
    public long requestSize;
    public long estimatedRequestSize;
    public int responseCode;
    public CaseInsensitiveMap responseHeaders;
    public long contentLength;
    public long totalSize;
    /** The body decoded as text, for text responses. */
    public String body;
    /** The raw body, when the request keeps it. */
    public byte[] bodyBytes;
    /** The unread body of an async request. */
    public InputStream rawStream;
    public HttpURLConnection connection;
    public Throwable exception;
}
