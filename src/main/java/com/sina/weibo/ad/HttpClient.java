/*
 * Declares blocking GET and POST calls, by URL with an optional parameter Bundle, headers or body
 * stream, or by a prebuilt HttpRequest2, each returning an HttpResponse.
 */
package com.sina.weibo.ad;

import android.os.Bundle;

import java.io.InputStream;
import java.util.HashMap;

/**
 * Blocking HTTP requests of the ad SDK.
 */
public interface HttpClient {
    HttpResponse get(String url);

    HttpResponse get(String url, Bundle params);

    HttpResponse get(String url, HashMap<String, String> headers, Bundle params);

    HttpResponse post(String url, InputStream stream);

    HttpResponse post(String url, HashMap<String, String> headers, InputStream stream);

    HttpResponse execute(HttpRequest2 request);

    HttpResponse execute(HttpRequest2 request, ResponseListener listener);
}
