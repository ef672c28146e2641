package com.sina.wbsupergroup.jsbridge.models;

import com.sina.wbsupergroup.foundation.share.interfaces.IExtraItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The share panel that a page configures: its extra entries, read from the "items" array of the
 * call's params.
 */
public class ShareDialogContent {
    private final List<IExtraItem> items = new ArrayList<>();

    public ShareDialogContent(String params) throws JSONException {
        JSONArray array = new JSONObject(params).optJSONArray("items");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    items.add(new ShareDialogSubItem(item));
                }
            }
        }
    }

    public List<IExtraItem> getItems() {
        return items;
    }
}
