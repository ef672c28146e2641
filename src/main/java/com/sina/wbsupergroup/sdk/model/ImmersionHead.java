/*
 * Extends HeadCard with a nested HeadInfo taken from the "head_data" object, so one header card
 * carries both its general card fields and its header display settings.
 */
package com.sina.wbsupergroup.sdk.model;

import com.sina.weibo.wcff.model.JsonDataObject;

import org.json.JSONObject;

public class ImmersionHead extends HeadCard {

    private static final long serialVersionUID = 1L;

    private HeadInfo head_data;

    public ImmersionHead() {

    }

    /**
     * Null input returns null. Otherwise head_data is read from the nested object, and HeadCard
     * parses the whole object.
     */
    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        // When "head_data" is absent, optJSONObject gives null, HeadInfo returns null for it, and
        // head_data ends up null, so callers of getHead_data must allow for that.
        head_data = (HeadInfo) new HeadInfo().initFromJsonObject(jsonObject.optJSONObject("head_data"));
        return super.initFromJsonObject(jsonObject);
    }

    public ImmersionHead(JSONObject jsonObject) {
        super(jsonObject);
    }

    public ImmersionHead(String value) {
        super(value);
    }

    public HeadInfo getHead_data() {
        return head_data;
    }

    public void setHead_data(HeadInfo head_data) {
        this.head_data = head_data;
    }
}
