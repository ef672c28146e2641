/*
 * Turns a Bundle of request parameters into an HTTP request body, picked by a short entity type
 * stored in the same Bundle. createEntity reads and removes that type, then hands the rest to one
 * of four builders: a raw string stream, a URL-encoded form stream, a single byte-array stream, or
 * a multipart body. For both byte types it also writes an octet-stream Content-type into the
 * caller's header map. The multipart builder treats two reserved keys as nested Bundles of file
 * paths, byte arrays as binary parts and every other value as UTF-8 text.
 */
package com.sina.weibo.net.utils;

import android.os.Bundle;

import com.sina.weibo.exception.WeiboIOException;
import com.sina.weibo.net.engine.HttpRequestEntity;
import com.sina.weibo.net.engine.PostStreamComposer;
import com.sina.weibo.net.engine.content.ByteArrayBody;
import com.sina.weibo.net.engine.content.FileBody;
import com.sina.weibo.net.engine.content.MultiPartBody;
import com.sina.weibo.net.engine.content.StringBody;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public class MultilEntityComposer2 {

    /**
     * Uses only the first non-null byte[] value the key iterator yields and ignores every other
     * value; returns null when no byte[] is present.
     */
    private static HttpRequestEntity.RequestBody<InputStream> buildInputStreamEntity(Bundle params) {
        InputStream inputStream = null;
        Iterator<String> it = params.keySet().iterator();
        while (it.hasNext()) {
            // 此处认为该参数为文件
            Object t = params.get(it.next());
            if (t == null) {
                continue;
            }
            if (t instanceof byte[]) {
                byte[] data = (byte[]) t;
                inputStream = new ByteArrayInputStream(data);
                break;
            }
        }
        if (inputStream == null) {
            return null;
        }
        HttpRequestEntity.RequestBody<InputStream> body = new HttpRequestEntity.RequestBody<InputStream>();
        body.setBody(inputStream);
        return body;
    }

    /**
     * @title 构造multipart数据流
     */
    public static HttpRequestEntity.RequestBody<?> buildMultipartEntity(Bundle params) throws WeiboIOException {
        HttpRequestEntity.RequestBody<MultiPartBody> requestBody = new HttpRequestEntity.RequestBody<MultiPartBody>();
        MultiPartBody multipart = new MultiPartBody();
        requestBody.setBody(multipart);
        Object obj = null;
        // Each key becomes one or more parts, so the part order follows the Bundle's key iteration
        // order.
        for (String key : params.keySet()) {
            // Under these two reserved keys the value is expected to be a nested Bundle that maps
            // part names to file paths; any other value type is skipped.
            if (TYPE_FILE_NAME.equals(key) || GZIP_FILE_NAME.equals(key)) {
                obj = params.get(key);
                if (obj == null || (!(obj instanceof Bundle))) {
                    continue;
                }
                Bundle files = (Bundle) obj;
                for (String fileKey : files.keySet()) {
                    String path = files.getString(fileKey);
                    File f = new File(path);
                    // Paths that do not point to an existing file are dropped without an error.
                    if (f != null && f.exists()) {
                        // Files under TYPE_FILE_NAME are sent as image/jpeg, and files under
                        // GZIP_FILE_NAME as application/zip.
                        multipart.addPart(fileKey, new FileBody(f,
                                TYPE_FILE_NAME.equals(key) ? "image/jpeg" : "application/zip"));
                    }
                }
            } else {
                obj = params.get(key);
                if (obj != null && (obj instanceof byte[])) {
                    byte[] pic = (byte[]) obj;
                    // Binary parts keep the raw key, while text parts below get a URL-encoded key.
                    multipart.addPart(key, new ByteArrayBody(pic));
                } else {
                    try {
                        Object value = params.get(key);
                        // A null value still produces a part, with an empty body.
                        if (value == null) {
                            value = "";
                        }
                        StringBody body = new StringBody(String.valueOf(value),
                                "UTF-8");
                        // The key is form-encoded, so "a b" becomes "a+b" and "x=y" becomes
                        // "x%3Dy".
                        multipart.addPart(URLEncoder.encode(key, "UTF-8"),
                                body);
                    } catch (Exception e) {
                        // Encoding or body construction failures reach the caller as
                        // WeiboIOException.
                        throw new WeiboIOException(e);
                    }
                }
            }
        }
        return requestBody;
    }

    private static HttpRequestEntity.RequestBody<InputStream> buildStringEntity(Bundle bundle) {
        // getString gives null when the key is missing or its value is not a String.
        String content = bundle.getString(STRING_ENTITY_NAME);
        InputStream in = PostStreamComposer.buildStringInputStream(content);
        HttpRequestEntity.RequestBody<InputStream> requestBody = new HttpRequestEntity.RequestBody<InputStream>();
        requestBody.setBody(in);
        return requestBody;
    }

    public static HttpRequestEntity.RequestBody<InputStream> buildUrlEncodedFormEntity(Bundle params) {
        InputStream in = PostStreamComposer.buildUrlEncodedInputStream(params);
        HttpRequestEntity.RequestBody<InputStream> requestBody = new HttpRequestEntity.RequestBody<InputStream>();
        requestBody.setBody(in);
        return requestBody;
    }

    public static HttpRequestEntity.RequestBody<?> createEntity(Bundle params,
                                                                Map<String, String> headers) throws WeiboIOException {
        // Both maps are required, because a byte entity type writes into headers.
        if (params == null || headers == null) {
            return null;
        }
        HttpRequestEntity.RequestBody<?> body = null;
        // getShort returns 0 when the key is absent, and 0 matches no branch, so such requests
        // fall through to multipart.
        short entityType = params.getShort(ENTITY_TYPE_KEY);
        // Removes the type so it is not sent as a parameter; this changes the caller's Bundle.
        params.remove(ENTITY_TYPE_KEY);
        if (entityType == ENTITY_TYPE_STRING) {
            body = buildStringEntity(params);
        } else if (entityType == ENTITY_TYPE_FORM_URLENCODED) {
            body = buildUrlEncodedFormEntity(params);
        } else if (entityType == ENTITY_TYPE_BYTE_ARRAY) {
            headers.put("Content-type", "application/octet-stream");
            body = buildInputStreamEntity(params);
        } else if (entityType == ENTITY_TYPE_BYTE_STREAM) {
            headers.put("Content-type", "application/octet-stream");
            body = buildInputStreamEntity(params);
        } else {
            // Any type other than 1, 3, 4 or 5 ends up here.
            body = buildMultipartEntity(params);
        }
        return body;
    }

    private static final String GZIP_FILE_NAME = "GZIP_FILE_NAME";
    /**
     * Bundle key whose short value selects the builder in createEntity.
     */
    private static final String ENTITY_TYPE_KEY = "entity_type";
    private static final short ENTITY_TYPE_STRING = 1;
    private static final short ENTITY_TYPE_FORM_URLENCODED = 3;
    private static final short ENTITY_TYPE_BYTE_STREAM = 4;
    private static final short ENTITY_TYPE_BYTE_ARRAY = 5;
    private static final String TYPE_FILE_NAME = "TYPE_FILE_NAME";

    private static final String STRING_ENTITY_NAME = "STRING_ENTITY";
}
