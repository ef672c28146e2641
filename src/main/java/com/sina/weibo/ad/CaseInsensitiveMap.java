/*
 * Maps header-style names to value lists, where get and containsKey ignore case while every other
 * operation passes straight to a backing HashMap or to the map given to the constructor. A
 * case-insensitive lookup scans the key set linearly, comparing lowercase forms, and falls back to
 * the exact key when nothing matches.
 */
package com.sina.weibo.ad;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CaseInsensitiveMap implements Map<String, List<String>> {

    public static final long serialVersionUID = 1L;

    /**
     * This field is public and reassignable. The copy constructor stores the passed map itself, so
     * the caller's map and this wrapper share later changes.
     */
    public Map<String, List<String>> delegate = new HashMap<String, List<String>>();

    public CaseInsensitiveMap() {
    }

    /**
     * put and remove match keys exactly. Putting "Content-Type" and then "content-type" keeps two
     * entries, and get returns whichever one the key scan reaches first.
     */
    @Override
    public List<String> put(String key, List<String> value) {
        return delegate.put(key, value);
    }

    @Override
    public boolean containsKey(Object key) {
        String transformedKey = findKeyIgnoreCase(key);
        return delegate.containsKey(transformedKey);
    }

    /**
     * A non-String key throws ClassCastException at the cast. When nothing matches, the original
     * key is returned, so the delegate lookup misses as usual.
     */
    private String findKeyIgnoreCase(Object key) {
        if (key == null) return null;

        String rkey = (String) key;
        Set<String> keys = keySet();
        if (keys != null) {
            Iterator<String> it = keys.iterator();
            while (it.hasNext()) {
                String current = it.next();
                if (current != null && rkey.toLowerCase().equals(current.toLowerCase())) {
                    rkey = current;
                    break;
                }
            }
        }
        return rkey;
    }

    @Override
    public List<String> get(Object key) {
        String transformedKey = findKeyIgnoreCase(key);
        return delegate.get(transformedKey);
    }

    @Override
    public List<String> remove(Object key) {
        return delegate.remove(key);
    }

    public CaseInsensitiveMap(Map<String, List<String>> copyFrom) {
        if (copyFrom != null) {
            delegate = copyFrom;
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
    public Set<java.util.Map.Entry<String, List<String>>> entrySet() {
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
    public void putAll(Map<? extends String, ? extends List<String>> map) {
        delegate.putAll(map);
    }

    @Override
    public int size() {
        return delegate.size();
    }

    @Override
    public Collection<List<String>> values() {
        return delegate.values();
    }
}
