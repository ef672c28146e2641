/*
 * Card that wraps a single post as a Status, together with a display style.
 */
package com.sina.wbsupergroup.card.model;

import android.text.TextUtils;

import com.sina.wbsupergroup.sdk.models.Status;

import org.json.JSONObject;

public class CardMblog extends PageCardInfo {

    public static final int ORIGIN_STYLE = 0;
    public static final int FEED_STYLE = 1;

    public Status status;
    public int style;

    public CardMblog() {
    }

    public CardMblog(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Override
    public PageCardInfo initFromJsonObject(JSONObject jsonObject) {
        // Unlike its siblings, it parses its own fields first and returns the parent's result;
        // null input returns null before anything is parsed.
        if (jsonObject == null) {
            return null;
        }

        String mblog = jsonObject.optString("mblog");
        if (!TextUtils.isEmpty(mblog)) {
            status = new Status(mblog);
        }
        // style falls back to ORIGIN_STYLE (0) when absent.
        style = jsonObject.optInt("style", ORIGIN_STYLE);

        return super.initFromJsonObject(jsonObject);
    }

    public CardMblog(String jsonStr) {
        super(jsonStr);
    }
}
