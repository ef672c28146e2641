/*
 * Collects request parameters for a splash ad from two sources. One is an extras map filled
 * through addExtra or setExtras. The other is an optional callback queried at build time.
 * getRequestMap merges both into a new map, extras first and callback values second, so a key
 * present in both ends up with the callback's value.
 */
package com.sina.weibo.mobileads.model;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 开屏广告请求类，SDK会根据该类信息来构建请求参数。
 * 注意：可以通过setRequestParametersCallback方法传入{@link SetRequestParametersCallback}来获取一些动态参数。
 */
public class AdRequest {
    /**
     * AdRequest的版本号。
     */
    public static final String VERSION = "4.1.0";

    /**
     * 开屏广告请求结果。
     */
    public enum ErrorCode {
        /**
         * 无效请求。
         */
        INVALID_REQUEST,
        /**
         * 请求没有填充。
         */
        NO_FILL,
        /**
         * 网络错误。
         */
        NETWORK_ERROR,
        /**
         * SDK内部异常。
         */
        INTERNAL_ERROR,
        /**
         * 有效缓存
         */
        CACHE_VALID,
        /**
         * 缓存无效
         */
        CACHE_INVALID,
        /**
         * 缓存未变
         */
        NO_CHANGE,
        EMPTY,

        TEENAGER_MODE,
        STRATEGY_BAN,
        REALTIME_STOP_BAN;
    }

    /**
     * 用于获取广告请求参数的回调接口，构建请求参数时该接口的getParams方法会被调用。
     */
    public interface SetRequestParametersCallback {
        /**
         * 获取开屏广告请求参数
         * @return key-value键值对
         */
        Map<String, String> getParams();
    }

    /**
     * Null until the first addExtra or setExtras. setExtras stores the caller's map itself, not a
     * copy, so later changes the caller makes to that map show up in built requests.
     */
    public Map<String, Object> mExtras = null;
    public SetRequestParametersCallback requestParametersCallback = null;

    /**
     * 用于配置额外参数。
     */
    public void addExtra(String key, Object extra) {
        if (mExtras == null) {
            mExtras = new ConcurrentHashMap<>();
        }
        // ConcurrentHashMap rejects a null key or value by throwing. The empty catch turns such a
        // call into a silent no-op.
        try {
            mExtras.put(key, extra);
        } catch (Exception e) {
        }
    }

    public Object getExtra(String key) {
        if (mExtras == null) {
            return null;
        }
        return mExtras.get(key);
    }

    public Map<String, Object> getRequestMap(Context context) {
        // A fresh map is built on every call, so changing the result never touches mExtras.
        ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<>();

        // fill param from ad request extra info
        if (mExtras != null) {
            putNonNull(map, mExtras);
        }

        if (requestParametersCallback != null) {
            // The callback is queried on every getRequestMap, so it can return values that change
            // between requests. A null or empty result adds nothing.
            Map<String, String> callbackParams = requestParametersCallback.getParams();
            if (callbackParams != null && callbackParams.size() > 0) {
                putNonNull(map, callbackParams);
            }
        }

        return map;
    }

    private static void putNonNull(Map<String, Object> target, Map<String, ?> source) {
        for (Map.Entry<String, ?> entry : source.entrySet()) {
            // Null keys and values are skipped because the ConcurrentHashMap target would throw on
            // them.
            if (entry.getKey() != null && entry.getValue() != null) {
                target.put(entry.getKey(), entry.getValue());
            }
        }
    }

    public void setExtras(Map<String, Object> extras) {
        this.mExtras = extras;
    }

    public void setRequestParametersCallback(SetRequestParametersCallback callback) {
        this.requestParametersCallback = callback;
    }
}
