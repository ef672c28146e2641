/*
 * Base for the immersive header cards. After HeadCard parses the whole object, it reads the type,
 * cover image, jump scheme, size, blur and mask flags and a container id from the nested
 * "head_data" object. ImmersiveHeadFactory uses data_type to choose both the subclass to build and
 * the view that shows it. Subclasses call this parse first and then read their own keys.
 */
package com.sina.wbsupergroup.sdk.model;

import com.sina.weibo.wcff.model.JsonDataObject;

import org.json.JSONObject;

public class ImmersiveHeadCard extends HeadCard {
    protected int data_type;            //数据类型

    protected String scheme;            //跳转链接

    protected String cover_url;         //沉浸头图里的图片链接

    /**
     * headWidth and headHeight come from the "width" and "height" keys of head_data; each is 0
     * when its key is missing.
     */
    protected int headWidth;

    protected int headHeight;

    protected int coverBlurred;  //	是否需要高斯模糊  : 1-需要进行高斯模糊，其他值都不要高斯模糊

    protected int coverMasked;  //	是否需要蒙版  : 1-需要，其他值不需要

    protected String containerId;  //透传卡片id

    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        // HeadCard parses first, so the fields below and any a subclass reads afterwards come
        // after its values.
        super.initFromJsonObject(jsonObject);
        JSONObject data = jsonObject.optJSONObject("head_data");
        // Without head_data every field here keeps its prior value, so the data_type preset by
        // LocalHeadCard survives.
        if (data != null) {
            data_type = data.optInt("data_type");
            cover_url = data.optString("cover_url");
            scheme = data.optString("scheme");
            headWidth = data.optInt("width");
            headHeight = data.optInt("height");
            // The mask defaults to 1 when its key is missing, so covers are masked unless the
            // server sends another value; blur defaults to 0, which means off.
            coverMasked = data.optInt("cover_masked",1);
            coverBlurred = data.optInt("cover_blurred");
            containerId = data.optString("containerid");
        }
        return this;
    }

    public ImmersiveHeadCard(JSONObject jsonObject) {
        super(jsonObject);
    }

    public int getData_type() {
        return data_type;
    }

    public String getCover_url() {
        return cover_url;
    }

    public String getScheme() {
        return scheme;
    }

    public String getContainerId() {
        return containerId;
    }

    public void setContainerId(String containerId) {
        this.containerId = containerId;
    }

    public int getHeadHeight() {
        return headHeight;
    }

    public int getHeadWidth() {
        return headWidth;
    }

    /**
     * True only for exactly 1; for example 2, or a missing key read as 0, means no blur.
     */
    public boolean needCoverBlurred() {
        return coverBlurred == 1;
    }

    public boolean needCoverMasked() {
        return coverMasked == 1;
    }
}
