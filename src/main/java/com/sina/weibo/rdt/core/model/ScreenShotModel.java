/*
 * Command model for screenshots. It ignores its payload, and imageCode stays null until
 * setImageCode stores a result.
 */
package com.sina.weibo.rdt.core.model;

import org.json.JSONObject;

public class ScreenShotModel extends CMDModel {
    private String imageCode;

    public ScreenShotModel(JSONObject jso) {
        super(jso);
    }

    @Override
    protected void initActionModel(JSONObject jso) {

    }

    public String getImageCode() {
        return imageCode;
    }

    public void setImageCode(String imageCode) {
        this.imageCode = imageCode;
    }
}
