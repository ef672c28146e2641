/*
 * Does the push sdk's two HTTP calls, both with a 10 s connect and a 30 s read timeout. post sends
 * params as a multipart form built by PushUtils and returns the reply body as text. It throws
 * IOException for any status other than 200. downloadBitmap does a GET, decodes the body and
 * caches a decoded bitmap under its url through PushUtils.saveBitmap. It returns null on failure
 * instead of throwing. Both disconnect when done.
 */
package com.sina.push.gdid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.sina.push.utils.LogUtil;
import com.sina.push.utils.PushUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The push sdk's http calls: a multipart form post that returns the reply text, and a bitmap
 * download that also fills the icon cache.
 */
public class HttpRequester {
    /**
     * The same boundary goes in the Content-Type header and between the parts, so it must not
     * occur inside any form value.
     */
    private static final String BOUNDARY = "----sinapush7cd4a6d158c";

    public static String post(String url, Bundle params, Context context) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(30 * 1000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            OutputStream out = conn.getOutputStream();
            // buildMultipartBody ends every part with the boundary line; the last one is closed.
            String body = "--" + BOUNDARY + "\r\n" + PushUtils.buildMultipartBody(params, BOUNDARY);
            if (body.endsWith("--" + BOUNDARY + "\r\n")) {
                // The final boundary line becomes the closing delimiter by cutting its trailing
                // CRLF and appending "--" and CRLF, so "--B" plus CRLF turns into "--B--" plus
                // CRLF.
                body = body.substring(0, body.length() - 2) + "--\r\n";
            }
            out.write(body.getBytes("UTF-8"));
            out.flush();
            // getResponseCode completes the request and waits for the status line.
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("responseCode : " + code);
            }
            InputStream in = conn.getInputStream();
            try {
                return PushUtils.readStreamToString(in);
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    public static Bitmap downloadBitmap(Context context, String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try {
                conn.setConnectTimeout(10 * 1000);
                conn.setReadTimeout(30 * 1000);
                InputStream in = conn.getInputStream();
                // decodeStream gives null for data that is not an image; then nothing is cached
                // and null is returned.
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();
                if (bitmap != null) {
                    PushUtils.saveBitmap(context, url, bitmap);
                }
                return bitmap;
            } finally {
                conn.disconnect();
            }
        } catch (IOException | RuntimeException e) {
            LogUtil.error("downloadBitmap " + url, e);
            return null;
        }
    }
}
