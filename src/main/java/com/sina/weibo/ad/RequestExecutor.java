/*
 * Builds an HttpRequest2 from a URL, headers and two bundles, runs it on a new HttpExecutor and
 * wraps the response in HttpResult2. executeFull does this work for execute, executeStream and
 * executeRequest. It puts non-POST params and rawParams in the query extras, turns POST params
 * into the body, and adds the current user's gsid when asked. executeUpload instead sends raw
 * bytes as a POST body.
 */
package com.sina.weibo.ad;

import android.content.Context;
import android.os.Bundle;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs the ad SDK's requests through HttpExecutor. A GET sends both bundles as query parameters; a
 * POST sends the params bundle as the body (its "entity_type" picks the encoding) and rawParams
 * as query parameters.
 */
public class RequestExecutor {

    public static String execute(Context context, int timeout, String method, Bundle headerValues,
                                 String url, Bundle params, Bundle postBodyValues, boolean gsid)
            throws AdException, AdRequestException {
        // For POST the bundles swap places: postBodyValues goes in as params and becomes the body,
        // and params goes in as rawParams and becomes query parameters. For GET, params and
        // postBodyValues both end up in the query.
        HttpResult2 result = executeFull(context, url, method, headerValues,
                "POST".equalsIgnoreCase(method) ? postBodyValues : params,
                "POST".equalsIgnoreCase(method) ? params : postBodyValues,
                timeout, false, false, null, gsid);
        if (result.error != null) {
            // An error that is already an AdException is rethrown as is; any other error is
            // wrapped in one.
            throw result.error instanceof AdException ? (AdException) result.error : new AdException(result.error);
        }
        return result.getBodyText();
    }

    public static InputStream executeStream(Context context, String url, String method, Bundle headerValues,
                                            Bundle params, Bundle rawParams, int timeout, boolean isGsid)
            throws AdException, AdRequestException {
        HttpResult2 result = executeFull(context, url, method, headerValues, params, rawParams,
                timeout, true, false, null, isGsid);
        if (result.error != null) {
            // Unlike execute, this wraps every error, even an AdException.
            throw new AdException(result.error);
        }
        return result.getInputStream();
    }

    public static HttpResult2 executeRequest(Context context, String url, String method, Bundle headerValues,
                                             int timeout, boolean isGsid) throws AdException, AdRequestException {
        // No params and no rawParams are passed, so only the gsid, when it is added, reaches the
        // extras.
        return executeFull(context, url, method, headerValues, null, null, timeout, false, false, null, isGsid);
    }

    public static HttpResult2 executeUpload(Context context, String url, byte[] body, Bundle headerValues,
                                            int timeout, boolean isGsid) throws AdException, AdRequestException {
        HttpRequest2 request = newRequest(context, url, headerValues, null, null, isGsid);
        request.setMethod(HttpMethod.POST);
        HttpRequest2.ValueHolder<InputStream> holder = new HttpRequest2.ValueHolder<InputStream>();
        // A null body is sent as an empty one.
        holder.setValue(new ByteArrayInputStream(body != null ? body : new byte[0]));
        request.setBody(holder);
        request.setCacheable(true);
        return new HttpResult2(new HttpExecutor().execute(request));
    }

    /**
     * With stream set, the body is left unread for the caller (getInputStream); otherwise it is read
     * as text.
     */
    public static HttpResult2 executeFull(Context context, String url, String method, Bundle headerValues,
                                          Bundle params, Bundle rawParams, int timeout, boolean stream,
                                          boolean followRedirects, Map<String, String> headerFields,
                                          boolean isGsid) throws AdException, AdRequestException {
        if (url == null) {
            throw new AdRequestException("url is null");
        }
        // The method name is matched ignoring case. Anything other than POST, including null,
        // leaves the request at its default method.
        boolean post = "POST".equalsIgnoreCase(method);
        Bundle query = new Bundle();
        if (!post && params != null) {
            query.putAll(params);
        }
        // rawParams are added after params, so a key present in both keeps the rawParams value.
        if (rawParams != null) {
            query.putAll(rawParams);
        }
        HttpRequest2 request = newRequest(context, url, headerValues, headerFields, query, isGsid);
        if (post) {
            request.setMethod(HttpMethod.POST);
            if (params != null) {
                // EntityFactory gets the params bundle together with the header map that
                // newRequest has just set on the request.
                request.setBody(EntityFactory.buildEntity(params, request.headers));
            }
        }
        request.setFollowRedirects(followRedirects);
        // A streamed request is made async and not cacheable, so its body is left for the caller
        // to read. A text request is cacheable.
        request.setAsync(stream);
        request.setCacheable(!stream);
        return new HttpResult2(new HttpExecutor().execute(request));
    }

    private static HttpRequest2 newRequest(Context context, String url, Bundle headerValues,
                                           Map<String, String> headerFields, Bundle query, boolean isGsid) {
        HttpRequest2 request = new HttpRequest2(url);
        Map<String, String> headers = new HashMap<String, String>();
        if (headerValues != null) {
            // Header values of any type are turned into strings, and null values are dropped.
            for (String key : headerValues.keySet()) {
                Object value = headerValues.get(key);
                if (value != null) {
                    headers.put(key, String.valueOf(value));
                }
            }
        }
        if (headerFields != null) {
            // headerFields are put after headerValues, so they win when both have the same header
            // name.
            headers.putAll(headerFields);
        }
        request.setHeaders(headers);
        if (isGsid) {
            UserInfo user = AccountManager2.getCurrentUser();
            if (user != null) {
                // Only executeUpload passes a null query. In that case a fresh bundle carries the
                // gsid.
                if (query == null) {
                    query = new Bundle();
                }
                // This replaces any gsid already in the query. With no current user, nothing is
                // added.
                query.putString("gsid", user.gsid);
            }
        }
        request.setExtras(query);
        return request;
    }
}
