/*
 * Copies four link fields from a JSON object under the same key names; absent keys become empty
 * strings.
 */
package com.sina.wbsupergroup.messagebox.model;

import androidx.annotation.Keep;

import org.json.JSONObject;

@Keep
public class RichTextItem {
    public String short_url;
    public String url_title;
    public String url_type_pic;
    public String ori_url;

    public RichTextItem(JSONObject object) {
        short_url = object.optString("short_url");
        url_title = object.optString("url_title");
        url_type_pic = object.optString("url_type_pic");
        ori_url = object.optString("ori_url");
    }
}
