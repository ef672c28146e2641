/*
 * Turns a Bundle of request parameters into an HTTP request body wrapped in
 * HttpRequest2.ValueHolder. The body kind comes from a short stored under ENTITY_TYPE_KEY, and the
 * matching Content-Type is written into the caller's header map. buildEntity sends each kind to
 * one of four builders: a single string, a form-encoded bundle, the first byte array in the
 * bundle, or a multipart form. Multipart is the default for any unknown type code, and it also
 * attaches files listed in nested bundles.
 */
package com.sina.weibo.ad;

import android.os.Bundle;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Map;

public class EntityFactory {
    /**
     * Body kind codes read from ENTITY_TYPE_KEY; any other value, including 0 when the key is
     * absent, selects multipart.
     */
    public final static short ENTITY_STRING = 1;
    public final static short ENTITY_FORM = 3;
    public final static short ENTITY_STREAM = 4;
    public final static short ENTITY_BINARY = 5;
    public final static short ENTITY_JSON = 6;

    public final static String ENTITY_TYPE_KEY = "entity_type";

    /**
     * Under this key and GZIP_FILE_KEY the value is a nested Bundle mapping part names to file
     * paths; files under this key go out as image/jpeg, those under GZIP_FILE_KEY as
     * application/zip.
     */
    public final static String FILE_TYPE_KEY = "TYPE_FILE_NAME";

    public final static String GZIP_FILE_KEY = "GZIP_FILE_NAME";

    public final static String STRING_ENTITY_KEY = "STRING_ENTITY";

    public static HttpRequest2.ValueHolder<?> buildEntity(Bundle extras, Map<String, String> requestHeaders) throws AdException {
        if (null == extras || requestHeaders == null) {
            return null;
        }

        short type = extras.getShort(ENTITY_TYPE_KEY);

        // The type key is taken out while the body is built, so builders that read every key, such
        // as form and multipart, do not send it. It is put back afterwards so the caller's Bundle
        // still holds it.
        extras.remove(ENTITY_TYPE_KEY);

        HttpRequest2.ValueHolder<?> httpEntity;

        if (type == ENTITY_STRING) {
            httpEntity = buildStringEntity(extras);
        } else if (type == ENTITY_FORM) {
            requestHeaders.put("Content-Type", "application/x-www-form-urlencoded");
            httpEntity = buildFormEntity(extras);
        } else if (type == ENTITY_BINARY) {
            requestHeaders.put("Content-Type", "application/octet-stream");
            httpEntity = buildBinaryEntity(extras);
        } else if (type == ENTITY_STREAM) {
            requestHeaders.put("Content-Type", "application/octet-stream");
            httpEntity = buildBinaryEntity(extras);
        } else if (type == ENTITY_JSON) {
            requestHeaders.put("Content-Type", "application/json");
            httpEntity = buildBinaryEntity(extras);
        } else {
            // The boundary string varies with the current time in milliseconds.
            String mBoundary = "------------" + System.currentTimeMillis();
            requestHeaders.put("Content-Type", "multipart/form-data; boundary=" + mBoundary);
            httpEntity = buildMultipartEntity(extras);
        }

        extras.putShort(ENTITY_TYPE_KEY, type);

        return httpEntity;
    }

    public static HttpRequest2.ValueHolder<?> buildMultipartEntity(Bundle extras) throws AdException {
        final HttpRequest2.ValueHolder<MultipartForm> holder = new HttpRequest2.ValueHolder<MultipartForm>();
        MultipartForm multipartForm = new MultipartForm();
        holder.setValue(multipartForm);
        for (String key : extras.keySet()) {
            if (!FILE_TYPE_KEY.equals(key) && !GZIP_FILE_KEY.equals(key)) {
                // 上传byte数组
                Object value = extras.get(key);
                // Byte arrays become binary parts under the raw key. Every other value is turned
                // into a string, with null sent as an empty string, under the URL-encoded key, and
                // an encoding failure is rethrown as AdException.
                if (value != null && value instanceof byte[]) {
                    byte[] data = (byte[]) value;
                    ByteArrayBodyPart part = new ByteArrayBodyPart(data);
                    multipartForm.addPart(key, part);
                } else {
                    try {
                        Object temp = extras.get(key);
                        if (null == temp) {
                            temp = "";
                        }
                        StringBodyPart part = new StringBodyPart(String.valueOf(temp), "UTF-8");
                        multipartForm.addPart(URLEncoder.encode(key, "UTF-8"), part);
                    } catch (Exception e) {
                        throw new AdException(e);
                    }
                }
            } else {
                Object value = extras.get(key);
                if (null != value && value instanceof Bundle) {
                    Bundle inner = (Bundle) value;
                    for (String hKey : inner.keySet()) {
                        String fileName = inner.getString(hKey);
                        File inputFile = new File(fileName);

                        // Paths whose file does not exist are skipped without error, and a value
                        // under these keys that is not a Bundle is ignored.
                        if (inputFile.exists()) {
                            FileBodyPart part;
                            if (FILE_TYPE_KEY.equals(key)) {
                                part = new FileBodyPart(inputFile, "image/jpeg");
                            } else {
                                part = new FileBodyPart(inputFile, "application/zip");
                            }
                            multipartForm.addPart(hKey, part);

                        }
                    }
                }

            }
        }
        return holder;
    }

    public static HttpRequest2.ValueHolder<InputStream> buildStringEntity(Bundle extras) {
        // The body is the STRING_ENTITY value alone; other keys are ignored.
        InputStream stringEntity = EntityStreamUtils.toInputStream(extras.getString(STRING_ENTITY_KEY));

        HttpRequest2.ValueHolder<InputStream> inputHolder = new HttpRequest2.ValueHolder<InputStream>();
        inputHolder.setValue(stringEntity);
        return inputHolder;
    }

    public static HttpRequest2.ValueHolder<InputStream> buildFormEntity(Bundle extras) {
        // EntityStreamUtils converts the whole Bundle, so every key left after the type key is
        // removed goes into the form.
        InputStream formEntity = EntityStreamUtils.toInputStream(extras);

        HttpRequest2.ValueHolder<InputStream> inputHolder = new HttpRequest2.ValueHolder<InputStream>();
        inputHolder.setValue(formEntity);
        return inputHolder;
    }

    public static HttpRequest2.ValueHolder<InputStream> buildBinaryEntity(Bundle extras) {
        // Only one byte array is sent, the first the key iteration reaches; Bundle keys have no
        // guaranteed order, so with several arrays the choice is not fixed. With none, null is
        // returned.
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value != null && value instanceof byte[]) {
                byte[] data = (byte[]) value;
                ByteArrayInputStream binaryEntity = new ByteArrayInputStream(data);

                HttpRequest2.ValueHolder<InputStream> inputHolder = new HttpRequest2.ValueHolder<InputStream>();
                inputHolder.setValue(binaryEntity);

                return inputHolder;
            }
        }
        return null;
    }
}
