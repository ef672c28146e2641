/*
 * Card carrying a picture URL, text, text color and icon, read from JSON after the shared card
 * fields. The class has getters only, so these values change only by parsing.
 */
package com.sina.wbsupergroup.card.model;

import org.json.JSONObject;

public class CardPicText extends PageCardInfo {

    private String picUrl;

    private String text;

    private String textColor;

    private String icon;

    public CardPicText() {
    }

    public CardPicText(String string) {
        super(string);
    }

    public CardPicText(JSONObject jsonObject) {
        super(jsonObject);
    }

    public String getIcon() {
        return icon;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getText() {
        return text;
    }

    public String getTextColor() {
        return textColor;
    }

    @Override
    public PageCardInfo initFromJsonObject(JSONObject jsonObject) {
        super.initFromJsonObject(jsonObject);
        // Missing keys read as empty strings rather than null.
        picUrl = jsonObject.optString("pic_url");
        text = jsonObject.optString("text");
        textColor = jsonObject.optString("text_color");
        icon = jsonObject.optString("icon");
        return this;
    }
}
