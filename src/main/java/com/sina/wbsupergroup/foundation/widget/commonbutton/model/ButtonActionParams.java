/*
 * Holds the params object of a button action. Parsing first copies every top-level key of the JSON
 * into a string map, then builds a ButtonMenuModel for each entry of the "menus" array. getTitle
 * and getRichContent look up "title" and "rich_content" in that map, and generateExtras returns
 * the map itself. Because every key is copied, "menus" also lands in the map as JSON text.
 */
package com.sina.wbsupergroup.foundation.widget.commonbutton.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibo.wcff.model.JsonModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ButtonActionParams extends JsonModel implements Serializable {

    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializedName("menus")
    public List<ButtonMenuModel> menuList;


    /**
     * Stays null until initFromJsonObject gets past its null check; after that it holds one entry
     * for each top-level key with a non-null value.
     */
    private HashMap<String, String> mContentMap;



    public ButtonActionParams() {
    }

    public ButtonActionParams(String result) throws WeiboParseException {
        super(result);
    }

    public ButtonActionParams(JSONObject json) throws WeiboParseException {
        super(json);
    }

    @Override
    public JsonModel initFromJsonObject(JSONObject json) throws WeiboParseException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{json}, this, changeQuickRedirect, false, 5881, new Class[]{JSONObject.class}, JsonModel.class);
        if (proxyResult.isSupported) {
            return (JsonModel) proxyResult.result;
        }


        // Null input returns null rather than this and leaves both the map and menuList untouched.
        if (null == json) {
            return null;
        }

        generateMaps(json);

        JSONArray menusJsonArray = json.optJSONArray("menus");
        // A missing or empty menus array leaves menuList null rather than an empty list, so
        // callers of getMenuList must handle null.
        if (menusJsonArray != null && menusJsonArray.length() > 0) {
            menuList = new ArrayList<>();
            for (int i = 0; i < menusJsonArray.length(); i++) {
                // A non-object entry makes optJSONObject return null, and that null is still
                // passed to the ButtonMenuModel constructor.
                menuList.add(new ButtonMenuModel(menusJsonArray.optJSONObject(i)));
            }
        }

        return this;
    }


    public String getTitle() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5882, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }


        // A missing map, a missing key and an empty value all fall back to "", e.g. {"title":""}
        // gives "".
        if (mContentMap != null && !TextUtils.isEmpty(mContentMap.get("title"))) {
            return mContentMap.get("title");
        }

        return "";
    }

    public String getRichContent() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5883, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }


        // Uses the same fallback as getTitle, returning "" instead of null.
        if (mContentMap != null && !TextUtils.isEmpty(mContentMap.get("rich_content"))) {
            return mContentMap.get("rich_content");
        }

        return "";
    }

    public List<ButtonMenuModel> getMenuList() {
        return menuList;
    }



    private void generateMaps(JSONObject json) {
        if (PatchProxy.proxy(new Object[]{json}, this, changeQuickRedirect, false, 5884, new Class[]{JSONObject.class}, Void.TYPE).isSupported) {
            return;
        }

        // Clearing instead of replacing keeps the same map object that generateExtras may already
        // have handed out, so its holders see the new contents.
        if (mContentMap != null) {
            mContentMap.clear();
        } else {
            mContentMap = new HashMap<String, String>();
        }
        if (json != null) {
            Iterator iterator = json.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();

                // Each value is converted with optString, so nested objects and arrays are stored
                // as JSON text and numbers become strings, e.g. {"count":3} maps count to "3".
                if (json.opt(key) != null) {
                    mContentMap.put(key, json.optString(key));
                }
            }
        }
    }

    public HashMap<String, String> generateExtras() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5885, new Class[0], HashMap.class);
        if (proxyResult.isSupported) {
            return (HashMap) proxyResult.result;
        }


        // Returns the live map, not a copy, so a caller's edits show up in getTitle and
        // getRichContent; before parsing it returns a new empty map that is not kept.
        return mContentMap == null ? new HashMap<String, String>() : mContentMap;
    }

}
