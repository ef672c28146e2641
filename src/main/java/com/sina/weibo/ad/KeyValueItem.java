/*
 * Holds one mutable key with an untyped value; the one-argument constructor leaves the value null
 * until setValue is called, and the fields are public as well.
 */
package com.sina.weibo.ad;

/**
 * 键值对
 */
public class KeyValueItem {

    public String key;
    public Object value;

    public KeyValueItem(String key) {
        this.key = key;
    }

    public KeyValueItem(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }
}
