/*
 * Map of strings whose containsKey and get find a key regardless of letter case, by scanning the
 * stored keys for one that matches after lowercasing both sides. Every other operation, including
 * put and remove, passes straight to the delegate map with the exact key, so keys that differ only
 * in case can sit side by side and remove must use the stored spelling.
 */
package com.sina.wbsupergroup.sdk.net;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CaseInsensitiveMapVS implements Map<String, String> {
    private static final long serialVersionUID = 1L;
    /**
     * A HashMap by default; the one-argument constructor swaps in the caller's map itself, so
     * writes through either reference show in both.
     */
    Map<String, String> delegate = new HashMap<String, String>();

    // 取得真正的key值,适用于各种key大小写不统一的情况
    private String getTargetKey(Object key) {
        if (key == null) {
            return null;
        }
        String keyTemp = (String) key;
        Set<String> set = this.keySet();
        if (set != null) {
            for (String temp : set) {
                if (temp != null) {
                    if (keyTemp.toLowerCase().equals(temp.toLowerCase())) {
                        keyTemp = temp;
                        break;
                    }
                }
            }
        }
        return keyTemp;
    }

    // 判断k是否存在
    @Override
    public boolean containsKey(Object key) {
        key = getTargetKey(key);
        return delegate.containsKey(key);
    }

    // 取得相关k的值
    @Override
    public String get(Object key) {
        key = getTargetKey(key);
        return delegate.get(key);
    }

    // put值
    @Override
    public String put(String key, String value) {
        // Stores the key as given: putting "a" while "A" exists adds a second entry.
        return delegate.put(key, value);
    }

    // 删除相关k
    @Override
    public String remove(Object key) {
        return delegate.remove(key);
    }

    public CaseInsensitiveMapVS() {
        super();
    }

    public CaseInsensitiveMapVS(Map<String, String> delegate) {
        super();
        // A null map leaves the default HashMap in place.
        if (delegate != null) {
            this.delegate = delegate;
        }
    }

    @Override
    public void clear() {
        delegate.clear();
    }

    @Override
    public boolean containsValue(Object value) {
        return delegate.containsValue(value);
    }

    @Override
    public Set<Entry<String, String>> entrySet() {
        return delegate.entrySet();
    }

    @Override
    public boolean isEmpty() {
        return delegate.isEmpty();
    }

    @Override
    public Set<String> keySet() {
        return delegate.keySet();
    }

    @Override
    public void putAll(Map<? extends String, ? extends String> map) {
        delegate.putAll(map);
    }

    @Override
    public int size() {
        return delegate.size();
    }

    @Override
    public Collection<String> values() {
        return delegate.values();
    }

}
