/*
 * Describes one menu entry parsed from a JSON object: display texts, colours, an icon, an optional
 * nested action and optional business parameters. ActionParams builds one entry per element of its
 * menus array. Parsing attaches the business parameters to the nested action, so a request started
 * from the menu carries them.
 */
package com.sina.wbsupergroup.foundation.action.model;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcff.model.JsonDataObject;

import java.io.Serializable;

import org.json.JSONObject;

public class ActionMenuModel extends JsonDataObject implements Serializable {

    @SerializedName("type")
    private String type;
    @SerializedName("title")
    private String title;
    @SerializedName("title_color")
    private String titleColor;
    @SerializedName("sub_title")
    private String subTitle;
    @SerializedName("sub_title_color")
    private String subTitleColor;
    @SerializedName("icon")
    private String icon;
    /**
     * Built from the nested act object; stays null when act is missing.
     */
    @SerializedName("act")
    private ActionModel actionModel;
    // 业务数据对象
    private ActionBizModel bizModel;


    public ActionMenuModel() {
    }

    public ActionMenuModel(String json) {
        super(json);
    }

    public ActionMenuModel(JSONObject jsonObject) {
        super(jsonObject);
    }

    public ActionModel getActionModel() {
        return actionModel;
    }

    public String getIcon() {
        return icon;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getSubTitleColor() {
        return subTitleColor;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public String getType() {
        return type;
    }

    public void setActionModel(ActionModel actionModel) {
        this.actionModel = actionModel;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setSubTitleColor(String subTitleColor) {
        this.subTitleColor = subTitleColor;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Missing text keys become "" here, whereas the no-argument constructor leaves them null; null
     * input leaves every field as it was.
     */
    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return this;
        }
        type = jsonObject.optString("type");
        title = jsonObject.optString("title");
        titleColor = jsonObject.optString("title_color");
        subTitle = jsonObject.optString("sub_title");
        subTitleColor = jsonObject.optString("sub_title_color");
        icon = jsonObject.optString("icon");

        // act is parsed before biz_params, so the action model already exists when the biz model
        // is attached to it.
        if (jsonObject.optJSONObject("act") != null) {
            actionModel = new ActionModel(jsonObject.optJSONObject("act"));
        }

        JSONObject paramsObj = jsonObject.optJSONObject("biz_params");
        if (paramsObj != null) {
            bizModel = new ActionBizModel(paramsObj);
            // Without act, the biz model is still built but is attached to no action.
            if (actionModel != null) {
                actionModel.setBizModel(bizModel);
            }
        }
        return this;
    }
}
