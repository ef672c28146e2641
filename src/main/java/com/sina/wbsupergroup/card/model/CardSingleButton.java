/*
 * Parses a card that shows one full-width button or, when the JSON has no button, a line of text.
 * initFromJsonObject reads the layout style, background and title colours, height, corner radius,
 * side margins and description, then wraps the "button" object in a CommonButtonJson. setButton
 * lets other code replace that button after parsing.
 */
package com.sina.wbsupergroup.card.model;

import com.sina.wbsupergroup.foundation.widget.commonbutton.model.CommonButtonJson;

import org.json.JSONObject;

/**
 * One button across the card, or, without a button, a line of text with an optional arrow.
 */
public class CardSingleButton extends PageCardInfo {

    private int layoutStyle;
    private String bgColor;
    private int cardHeight;
    private float cornerRadius;
    private int leftRightMargin;
    private String titleColor;
    private String desc;
    private CommonButtonJson button;

    public CardSingleButton() {
    }

    @Override
    public PageCardInfo initFromJsonObject(JSONObject jsonObject) {
        super.initFromJsonObject(jsonObject);
        layoutStyle = jsonObject.optInt("layout_style");
        bgColor = jsonObject.optString("bg_color");
        cardHeight = jsonObject.optInt("card_height");
        // optDouble keeps a fractional radius such as 4.5, which optInt would cut to 4; a missing
        // key gives 0.
        cornerRadius = (float) jsonObject.optDouble("corner_radius", 0);
        leftRightMargin = jsonObject.optInt("left_right_margin");
        // A missing title colour falls back to #333333 instead of an empty string.
        titleColor = jsonObject.optString("title_color", "#333333");
        desc = jsonObject.optString("desc");
        JSONObject buttonJson = jsonObject.optJSONObject("button");
        // Without a "button" object the field stays null, and the card takes its text-line form.
        if (buttonJson != null) {
            button = new CommonButtonJson(buttonJson);
        }
        return this;
    }

    public int getLayoutStyle() {
        return layoutStyle;
    }

    public String getBgColor() {
        return bgColor;
    }

    public int getCardHeight() {
        return cardHeight;
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public int getLeftRightMargin() {
        return leftRightMargin;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public String getDesc() {
        return desc;
    }

    public CommonButtonJson getButton() {
        return button;
    }

    public void setButton(CommonButtonJson button) {
        this.button = button;
    }
}
