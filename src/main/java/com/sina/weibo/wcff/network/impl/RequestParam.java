/*
 * Collects the URL, query, body, extra, header, file and byte-array parameters of one network
 * request and hands them over as an IRequestParam. Callers fill a Builder, and build() first packs
 * all extra parameters into a single "ext" query parameter as JSON. It then copies the Builder's
 * bundles and maps into a new RequestParam. Builder(Context) and setWeibiContext also add stack
 * statistics from GlobalStatistic to the query parameters. The getters return the internal bundles
 * and maps themselves, so changes made through them reach the request.
 */
package com.sina.weibo.wcff.network.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.network.IRequestParam;
import com.sina.weibo.wcff.statistics.GlobalStatistic;
import com.sina.weibo.wcff.statistics.StackStatisticsInfo;
import com.sina.weibo.wcff.utils.CollectionHelper;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RequestParam implements IRequestParam {

    private Bundle getParams = new Bundle();
    //直接放系统参数
    private Bundle extParams = new Bundle();
    /**
     * Holds form-style body values, plus raw body bytes under KEY_PARAM_BODY_BYTE_ARRAY when
     * addBodyParam(byte[]) is used.
     */
    private Bundle postParams = new Bundle();
    private Map<String, String> headerParams = new HashMap<>();
    private Map<String, ValuePart<File>> files = new HashMap<>();
    /**
     * Receives every byte[] value passed to addGetParam, addBodyParam or addExtParam, keyed by
     * name, whichever bundle the caller aimed at.
     */
    private Map<String, byte[]> byteArrays = new HashMap<>();
    /**
     * Defaults to true; only Builder.disableCheckUserValid turns it off.
     */
    private boolean checkUserValid = true;
    private String url;

    public static final String KEY_PARAM_BODY_BYTE_ARRAY = "body_byte_array";

    public static class ValuePart<T> {
        public T value;
        public String mimeType;
    }

    public static final class Builder {
        String url;
        Bundle getParams = new Bundle();
        Bundle extParams = new Bundle();
        Bundle postParams = new Bundle();
        Map<String, String> headerParams = new HashMap<>();
        private Map<String, ValuePart<File>> files = new HashMap<>();
        private Map<String, byte[]> byteArrays = new HashMap<>();
        boolean checkUserValid = true;
        public int requestType = REQUEST_TYPE_WHATEVER;
        private StackStatisticsInfo statisticsInfo;

        public Builder() {
            this(true);
        }

        /**
         * With true, extras are set up in extParams; setupStatisticsParams adds nothing yet at
         * this point because statisticsInfo is still null.
         */
        public Builder(boolean enableExtraParams) {
            if (enableExtraParams) {
                setupExtParams(extParams);
                setupStatisticsParams(extParams);
            }
        }

        /**
         * A null value is skipped without error. The boxed-type checks must stay ahead of the
         * Serializable branch, because String and every boxed number are Serializable too. For
         * example, Integer 5 is stored with putInt, while a Date falls through to putSerializable.
         * Any other type throws IllegalArgumentException.
         */
        private void addKeyValue(Bundle paramsBundle, String key, Object value) {
            if (value == null) {
                return;
            }
            if (value instanceof String) {
                paramsBundle.putString(key, String.valueOf(value));
            } else if (value instanceof Integer) {
                paramsBundle.putInt(key, (Integer) value);
            } else if (value instanceof Short) {
                paramsBundle.putShort(key, (Short) value);
            } else if (value instanceof Character) {
                paramsBundle.putChar(key, (Character) value);
            } else if (value instanceof Byte) {
                paramsBundle.putByte(key, (Byte) value);
            } else if (value instanceof Long) {
                paramsBundle.putLong(key, (Long) value);
            } else if (value instanceof Float) {
                paramsBundle.putFloat(key, (Float) value);
            } else if (value instanceof Double) {
                paramsBundle.putDouble(key, (Double) value);
            } else if (value instanceof Boolean) {
                paramsBundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof byte[]) {
                // paramsBundle is not used here, so the bytes go to byteArrays under the key.
                byteArrays.put(key, (byte[]) value);
            } else if (value instanceof Serializable) {
                paramsBundle.putSerializable(key, (Serializable) value);
            } else {
                throw new IllegalArgumentException("Unsupported params type!");
            }
        }

        private void setupExtParams(Bundle params) {

        }

        /**
         * Called from build(), so extras added at any point before build are included. When
         * extParams is empty or the conversion gives null, no "ext" parameter is added. Otherwise
         * any "ext" set earlier through addGetParam is overwritten.
         */
        private void assembleExtras() {
            //添加外部传进来的ext
            JSONObject json = CollectionHelper.bundleToJson(this.extParams);
            if (json != null && json.length() > 0) {
                this.addGetParam("ext", json.toString());
            }
        }

        public Builder addHeader(String key, String value) {
            headerParams.put(key, value);
            return this;

        }

        private void putMap(Bundle bu, Map<String, String> map) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                bu.putString(entry.getKey(), entry.getValue());
            }
        }

        private void setupStatisticsParams(Bundle params) {
            if (statisticsInfo == null)
                return;
            Map<String, String> data = statisticsInfo.getInfo();
            if (data != null) {
                putMap(params, data);
            }
        }

        /**
         * Each call to build packs the extras again and makes a new RequestParam from the
         * Builder's current state.
         */
        public RequestParam build() {
            assembleExtras();
            return new RequestParam(this);
        }

        /**
         * Removes the key from query and body parameters only; extras, files and byte arrays are
         * left as they are.
         */
        public Builder deleteParam(String key) {
            this.postParams.remove(key);
            this.getParams.remove(key);
            return this;
        }

        public Builder disableCheckUserValid() {
            this.checkUserValid = false;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Bundle getGetParams() {
            return getParams;
        }

        /**
         * Same lookup as Builder(Context), but it takes the Activity from weibiContext; nothing
         * happens when either one is null.
         */
        @Deprecated
        public Builder setWeibiContext(WeiboContext weibiContext) {
            if (weibiContext != null) {
                Activity context = weibiContext.getActivity();
                if (context != null) {
                    statisticsInfo = GlobalStatistic.Companion.queryStackStatistic(context);
                    if (statisticsInfo != null) {
                        setupStatisticsParams(getParams);
                    }
                }
            }
            return this;
        }

        public StackStatisticsInfo getStatisticsInfo() {
            return statisticsInfo;
        }

        /**
         * Statistics go into the query parameters after this(true), overwriting any query keys
         * with the same names that were already set.
         */
        public Builder(Context context) {
            this(true);
            if (context != null) {
                statisticsInfo = GlobalStatistic.Companion.queryStackStatistic(context);
                if (statisticsInfo != null) {
                    setupStatisticsParams(getParams);
                }
            }

        }

        public Builder addBodyParam(String key, Object value) {
            addKeyValue(postParams, key, value);
            return this;
        }

        /**
         * Differs from addBodyParam(key, byte[]): these bytes stay in the body bundle under a
         * fixed key, and a second call replaces the first.
         */
        public Builder addBodyParam(byte[] data) {
            postParams.putByteArray(KEY_PARAM_BODY_BYTE_ARRAY, data);
            return this;
        }

        public Builder addGetParam(Bundle params) {
            getParams.putAll(params);
            return this;
        }

        public Builder setHostCode(int hostCode) {
            return this;
        }

        public Builder addBodyParam(Bundle params) {
            postParams.putAll(params);
            return this;
        }

        public Builder addGetParam(String key, Object value) {
            addKeyValue(getParams, key, value);
            return this;
        }

        public Builder addExtParam(String key, Object value) {
            addKeyValue(extParams, key, value);
            return this;
        }

        public Builder addExtParam(Bundle params) {
            extParams.putAll(params);
            return this;
        }

        /**
         * A second file under the same key replaces the first; the mimeType is stored with the
         * file as given.
         */
        public Builder addBodyParam(String key, File file, String mimeType) {
            ValuePart<File> valuePart = new ValuePart<File>();
            valuePart.value = file;
            valuePart.mimeType = mimeType;
            files.put(key, valuePart);
            return this;
        }

        public Builder setSelfStaticInfo(Bundle params) {
            // Null is ignored; values in params overwrite query parameters that have the same
            // keys.
            if (params != null) {
                this.getParams.putAll(params);
            }
            return this;
        }
    }

    public static final int HOSTCODE_INVALID = -1;
    public static final int HOSTCODE_DEFAULT = 1004;
    public static final int HOSTCODE_MAPI_IN = 1006;
    public static final int HOSTCODE_MAPI = 1007;


    /**
     * The bundles and the file and byte-array maps are copied by entry, but headerParams is shared
     * with the Builder, so headers added to the Builder later also show up in this object.
     */
    public RequestParam(Builder builder) {
        this.url = builder.url;
        this.getParams.putAll(builder.getParams);
        this.extParams.putAll(builder.extParams);
        this.postParams.putAll(builder.postParams);
        this.files.putAll(builder.files);
        this.byteArrays.putAll(builder.byteArrays);
        this.checkUserValid = builder.checkUserValid;
        this.headerParams = builder.headerParams;
    }

    @Override
    public String getUrl() {
        return url;
    }

    /**
     * Returns the live bundle, not a copy, so callers can change the request's query parameters
     * through it.
     */
    @Override
    public Bundle getParams() {
        return this.getParams;
    }

    @Override
    public Bundle postParams() {
        return this.postParams;
    }

    @Override
    public Map<String, String> headerParams() {
        return headerParams;
    }

    @Override
    public Map<String, ValuePart<File>> files() {
        return this.files;
    }

    @Override
    public Map<String, byte[]> byteArrays() {
        return this.byteArrays;
    }

    @Override
    public Context getContext() {
        return null;
    }

    @Override
    public boolean isCheckUserValid() {
        return this.checkUserValid;
    }

    public static final int REQUEST_TYPE_WHATEVER = 0;
    public static final int REQUEST_TYPE_GET = 1;
    public static final int REQUEST_TYPE_POST = 2;

    public static final int NETENGINE_OKHTTP = 1;
}
