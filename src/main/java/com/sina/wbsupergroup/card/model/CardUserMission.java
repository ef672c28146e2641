/*
 * Mission card model. It parses an icon, a title, a description, a finished and a total count with
 * a suffix, a button label and an optional CommonButtonJson. It also routes button_scheme into the
 * base card's scheme.
 */
package com.sina.wbsupergroup.card.model;

import com.sina.wbsupergroup.foundation.widget.commonbutton.model.CommonButtonJson;

import org.json.JSONObject;

public class CardUserMission extends PageCardInfo {

    private String icon_url;

    private String title;

    private String desc;

    private int finish_num;

    private int total_num;

    private String total_num_suffix;

    private String buttonText;

    private CommonButtonJson mJsonModel;

    public CardUserMission() {
    }

    public CardUserMission(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Override
    public PageCardInfo initFromJsonObject(JSONObject jsonObject) {
        super.initFromJsonObject(jsonObject);
        icon_url = jsonObject.optString("icon_url");
        title = jsonObject.optString("title");
        desc = jsonObject.optString("desc");
        // optInt gives 0 for a missing or non-numeric value; the same applies to total_num.
        finish_num = jsonObject.optInt("finish_num");
        total_num = jsonObject.optInt("total_num");
        total_num_suffix = jsonObject.optString("total_num_suffix");

        String schemeText = jsonObject.optString("button_scheme");
        // Runs after the base parse, so the button scheme replaces whatever scheme that parse
        // stored.
        setScheme(schemeText);

        // The plain button_text is kept separately from the CommonButtonJson built below, and both
        // may be present.
        buttonText = jsonObject.optString("button_text");

        JSONObject buttonJsonObject = jsonObject.optJSONObject("button");

        // When "button" is absent the field keeps its previous value, which is null on a fresh
        // instance, so getButton can return null.
        if(buttonJsonObject != null) {
            mJsonModel = new CommonButtonJson(buttonJsonObject);
        }

        return this;
    }

    public CommonButtonJson getButton() {
        return mJsonModel;
    }

    public void setButton(CommonButtonJson mJsonModel) {
        this.mJsonModel = mJsonModel;
    }

    public CardUserMission(String json) {
        super(json);
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getFinish_num() {
        return finish_num;
    }

    public void setFinish_num(int finish_num) {
        this.finish_num = finish_num;
    }

    public int getTotal_num() {
        return total_num;
    }

    public void setTotal_num(int total_num) {
        this.total_num = total_num;
    }

    public String getTotal_num_suffix() {
        return total_num_suffix;
    }

    public void setTotal_num_suffix(String total_num_suffix) {
        this.total_num_suffix = total_num_suffix;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }
}
