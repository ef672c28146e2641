/*
 * A serializable filter entry. Gson fills type and config from the JSON keys "type" and "config".
 * An arbitrary ext object, an ordered list of string key/value params and an editable flag (true
 * by default) are kept alongside them. getConfig and getParams create an empty collection on first
 * read, even after a setter stored null, so callers get a non-null collection.
 */
package com.sina.wbsupergroup.feed.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sina.wbsupergroup.sdk.utils.Pair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterRangeObject implements Serializable {

    @SerializedName("type")
    private int type;
    @SerializedName("config")
    private Map<String, Integer> config;

    private Object ext;
    private List<Pair<String, String>> params;

    private boolean editable = true;

    /**
     * Null or empty keys are ignored. A repeated key is appended rather than replaced, so the list
     * can hold several pairs with the same key.
     */
    public void appendParam(String key, String value) {
        if (!TextUtils.isEmpty(key)) {
            getParams().add(new Pair<>(key, value));
        }
    }

    public Map<String, Integer> getConfig() {
        if (config == null) {
            config = new HashMap<String, Integer>();
        }
        return config;
    }

    /**
     * Returns the value of the first pair whose key matches, so the first match wins. For example,
     * with [("a","1"),("a","2")], getParam("a") gives "1". It returns "" for an empty key or when
     * no pair matches. A matching pair whose value is null returns null.
     */
    public String getParam(String key) {
        if (!TextUtils.isEmpty(key) && !getParams().isEmpty()) {
            for (Pair<String, String> pair : getParams()) {
                if (key.equals(pair.first)) {
                    return pair.second;
                }
            }
        }
        return "";
    }

    public List<Pair<String, String>> getParams() {
        if (params == null) {
            params = new ArrayList<>(2);
        }
        return params;
    }

    public Object getExt() {
        return ext;
    }

    public int getType() {
        return type;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setConfig(Map<String, Integer> config) {
        this.config = config;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setExt(Object ext) {
        this.ext = ext;
    }

    public void setParams(List<Pair<String, String>> params) {
        this.params = params;
    }

    public void setType(int type) {
        this.type = type;
    }
}
