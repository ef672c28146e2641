/*
 * Models one entry of the dropdown menu list that ButtonActionParams builds from its menus array:
 * a type, a title, a nested action parsed from "act", and business data from "biz_params". When
 * both objects are present, the ButtonBizModel is passed to the action through setBizModel, so
 * code holding only the action still reaches the business data. The menu keeps its own bizModel
 * reference, but no accessor exposes it.
 */
package com.sina.wbsupergroup.foundation.widget.commonbutton.model;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibo.wcff.model.JsonModel;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * @类名：ButtonMenuModel
 * @描述：仅用于下拉菜单的数据模型
 */

public class ButtonMenuModel extends JsonModel implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("title")
    private String title;
    @SerializedName("act")
    private ButtonActionModel actionModel;
    @SerializedName("type")
    private String type;

    /**
     * Not annotated for Gson; it is filled only by initFromJsonObject and used to link the action.
     */
    private ButtonBizModel bizModel;


    public ButtonMenuModel() {
    }

    public ButtonMenuModel(String result) throws WeiboParseException {
        super(result);
    }

    public ButtonMenuModel(JSONObject json) throws WeiboParseException {
        super(json);
    }

    @Override
    public JsonModel initFromJsonObject(JSONObject json) throws WeiboParseException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{json}, this, changeQuickRedirect, false, 5887, new Class[]{JSONObject.class}, JsonModel.class);
        if (proxyResult.isSupported) {
            return (JsonModel) proxyResult.result;
        }


        // Null input leaves every field null and still returns this, unlike ButtonActionParams,
        // which returns null.
        if (json != null) {
            type = json.optString("type");
            title = json.optString("title");

            JSONObject actJsonObj = json.optJSONObject("act");
            if (actJsonObj != null) {
                actionModel = new ButtonActionModel(json.optJSONObject("act"));
            }




            // biz_params sits beside act in the menu entry, not inside it, and is linked only if
            // act was parsed; act must therefore be handled first, or the action never receives
            // its bizModel.
            JSONObject bizJsonObj = json.optJSONObject("biz_params");
            if (bizJsonObj != null) {
                bizModel = new ButtonBizModel(bizJsonObj);
                if (actionModel != null) {
                    actionModel.setBizModel(bizModel);
                }
            }
        }

        return this;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ButtonActionModel getActionModel() {
        return actionModel;
    }

    public void setActionModel(ButtonActionModel actionModel) {
        this.actionModel = actionModel;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
