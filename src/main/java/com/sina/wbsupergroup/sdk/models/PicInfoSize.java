package com.sina.wbsupergroup.sdk.models;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One size of a picture (thumbnail, bmiddle, large, ...) as the API gives it:
 * {"url": ..., "width": ..., "height": ..., "type": ..., "cut_type": ...}.
 */
public class PicInfoSize implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Stands for a size the picture does not have. */
    public static final PicInfoSize NULL = new PicInfoSize();

    private String url = "";
    public int width;
    public int height;
    private String type = "";
    private int cut_type;

    public PicInfoSize() {
    }

    public PicInfoSize(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        url = jsonObject.optString("url");
        width = jsonObject.optInt("width");
        height = jsonObject.optInt("height");
        type = jsonObject.optString("type");
        cut_type = jsonObject.optInt("cut_type");
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public PicInfo.PicType getPicType() {
        return "gif".equalsIgnoreCase(getType()) ? PicInfo.PicType.GIF : PicInfo.PicType.PIC;
    }

    /** cut_type 2: the server cut this size out of a long picture. */
    public PicInfo.CutType getCutType() {
        return cut_type == 2 ? PicInfo.CutType.CUT : PicInfo.CutType.NONE;
    }
}
