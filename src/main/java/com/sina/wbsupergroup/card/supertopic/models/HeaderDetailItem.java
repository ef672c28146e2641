/*
 * Holds one header detail entry, a title, description and scheme, plus an arrow flag that
 * showArrow turns into a boolean.
 */
package com.sina.wbsupergroup.card.supertopic.models;

import com.sina.weibo.wcff.model.JsonDataObject;

import java.io.Serializable;

import org.json.JSONObject;

public class HeaderDetailItem extends JsonDataObject implements Serializable {

    private static final long serialVersionUID = -974119453929544493L;
    public String title;
    public String desc;
    public String scheme;
    public int arrow;

    public HeaderDetailItem() {}

    public HeaderDetailItem(String json) {
        super(json);
    }

    public HeaderDetailItem(JSONObject jsonObject) {
        super(jsonObject);
    }

    /**
     * Returns null on null input; missing keys give empty strings and arrow 0.
     */
    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        title = jsonObject.optString("title");
        desc = jsonObject.optString("desc");
        arrow = jsonObject.optInt("arrow", 0);
        scheme = jsonObject.optString("scheme");
        return this;
    }

    /**
     * Only the exact value 1 shows the arrow: arrow 0, 2 or a missing key all give false.
     */
    public boolean showArrow() {
        return arrow == 1;
    }
}
