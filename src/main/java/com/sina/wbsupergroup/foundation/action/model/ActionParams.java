/*
 * Parses an action's params object into a flat string map used as request body parameters, and
 * separately into a list of menu entries. RequestAction reads generateExtras to build the POST
 * body. The title, rich_content and unified_style getters read from the same map.
 */
package com.sina.wbsupergroup.foundation.action.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcff.model.JsonDataObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActionParams extends JsonDataObject implements Serializable {

    @SerializedName("menus")
    public List<ActionMenuModel> menuList;
    // 公共请求参数
    private HashMap<String, String> mContentMap;


    public ActionParams() {
    }

    public ActionParams(String json) {
        super(json);
    }

    public ActionParams(JSONObject jsonObject) {
        super(jsonObject);
    }

    /**
     * Rebuilds the map from scratch on each parse, so keys from an earlier parse or from addParams
     * are dropped. Every top-level key with a present value is kept as a string, so nested objects
     * and arrays, including menus itself, end up as JSON text and are sent with the request too.
     */
    private void generateMaps(JSONObject jsonObject) {
        if (mContentMap != null) {
            mContentMap.clear();
        } else {
            mContentMap = new HashMap<>();
        }
        if (jsonObject == null) {
            return;
        }

        Iterator<String> keyIter = jsonObject.keys();
        while (keyIter.hasNext()) {
            String key = keyIter.next();
            if (jsonObject.opt(key) != null) {
                mContentMap.put(key, jsonObject.optString(key));
            }
        }
    }

    /**
     * Empty keys are ignored; a null value is stored as is.
     */
    public void addParams(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        if (mContentMap == null) {
            mContentMap = new HashMap<>();
        }
        mContentMap.put(key, value);
    }

    /**
     * Returns the live map when one exists, so edits to the result change these params; the empty
     * fallback is a fresh map that is not retained.
     */
    public HashMap<String, String> generateExtras() {
        return mContentMap == null ? new HashMap<String, String>() : mContentMap;
    }

    public String getRichContent() {
        // Absent or empty values read as "".
        if (mContentMap != null && !TextUtils.isEmpty(mContentMap.get("rich_content"))) {
            return mContentMap.get("rich_content");
        }
        return "";
    }

    public String getTitle() {
        if (mContentMap != null && !TextUtils.isEmpty(mContentMap.get("title"))) {
            return mContentMap.get("title");
        }
        return "";
    }

    public String getUnifiedStyle() {
        if (mContentMap != null && !TextUtils.isEmpty(mContentMap.get("unified_style"))) {
            return mContentMap.get("unified_style");
        }
        return "";
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObject) {
        // Returns null rather than this for null input, leaving the object unparsed.
        if (jsonObject == null) {
            return null;
        }
        generateMaps(jsonObject);

        JSONArray array = jsonObject.optJSONArray("menus");
        if (array != null && array.length() > 0) {
            menuList = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                menuList.add(new ActionMenuModel(array.optJSONObject(i)));
            }
        }


        return this;
    }

    public List<ActionMenuModel> getMenuList() {
        return menuList;
    }
}
