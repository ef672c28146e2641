/*
 * Base class for command models built from JSON. The constructor reads the numeric type and
 * sub_type, then passes the nested payload object to the subclass's initActionModel.
 */
package com.sina.weibo.rdt.core.model;

import org.json.JSONObject;

public abstract class CMDModel {
    private static final String KEY_TYPE = "type";

    private static final String KEY_SUB_TYPE = "sub_type";

    protected static final String KEY_CUSTOM_PARAMS = "payload";

    private final int type;
    private final String subType;

    public CMDModel(JSONObject jso) {
        type = jso.optInt(KEY_TYPE);
        subType = jso.optString(KEY_SUB_TYPE);

        // initActionModel runs inside this superclass constructor. Without a payload object it is
        // never called, so subclass fields keep their defaults.
        JSONObject customParams = jso.optJSONObject(KEY_CUSTOM_PARAMS);
        if(customParams != null) {
            initActionModel(customParams);
        }
    }

    public String getSubType() {
        return subType;
    }

    public int getType() {
        return type;
    }

    protected abstract void initActionModel(JSONObject jso);
}
