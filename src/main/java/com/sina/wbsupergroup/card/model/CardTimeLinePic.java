/*
 * Parses a time line card with one picture. After BaseTimeLineCard reads its shared fields,
 * initFromJsonObject adds the picture address and its width and height.
 */
package com.sina.wbsupergroup.card.model;

import org.json.JSONObject;

/**
 * A time line card that shows one picture of width by height.
 */
public class CardTimeLinePic extends BaseTimeLineCard {

    private String imgUrl;
    private int width;
    private int height;

    public CardTimeLinePic() {
    }

    @Override
    public PageCardInfo initFromJsonObject(JSONObject jsonObject) {
        super.initFromJsonObject(jsonObject);
        imgUrl = jsonObject.optString("img_url");
        // Width and height read 0 when missing or not numeric.
        width = jsonObject.optInt("width");
        height = jsonObject.optInt("height");
        return this;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
