package com.sina.wbsupergroup.sdk.models;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * Who may see a post ("visible": {"type": ...}); type 0 is everyone.
 */
public class Visible implements Serializable {
    private static final long serialVersionUID = 1L;

    private int type;

    public Visible(JSONObject jsonObject) {
        type = jsonObject.optInt("type");
    }

    public int getType() {
        return type;
    }
}
