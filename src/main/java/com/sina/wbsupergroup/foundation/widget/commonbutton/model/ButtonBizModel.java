/*
 * Carries a biz_type and obj_id pair read from JSON. ButtonMenuModel builds one from a menu
 * entry's biz_params and attaches it to that entry's action, so the action can forward these
 * values. The BIZ_TYPE_ constants list values that bizType can be compared with, but this class
 * never checks bizType against them.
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
 * @描述：可执行action时候，转发参数
 */
@SuppressWarnings("WeakerAccess")
    public class ButtonBizModel extends JsonModel implements Serializable {

    public static final String BIZ_TYPE_USER_FOLLOW = "user_follow";
    public static final String BIZ_TYPE_USER_UNFOLLOW = "user_unfollow";
    public static final String BIZ_TYPE_USER_BLOCK = "user_block";
    public static final String BIZ_TYPE_USER_UNBLOCK = "user_unblock";
    public static final String BIZ_TYPE_ST_FOLLOW = "st_follow";
    public static final String BIZ_TYPE_ST_UNFOLLOW = "st_unfollow";
    public static final String BIZ_TYPE_ST_CHECKIN = "st_checkin";

    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializedName("biz_type")
    private String bizType;
    @SerializedName("obj_id")
    private String objId;


    public ButtonBizModel() {

    }

    public ButtonBizModel(String result) throws WeiboParseException {
        super(result);
    }

    public ButtonBizModel(JSONObject json) throws WeiboParseException {
        super(json);
    }

    @Override
    public JsonModel initFromJsonObject(JSONObject json) {
        // When a Robust patch handles this method, its result is returned and the field reads
        // below are skipped.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{json}, this, changeQuickRedirect, false, 5886, new Class[]{JSONObject.class}, JsonModel.class);
        if (proxyResult.isSupported) {
            return (JsonModel) proxyResult.result;
        }


        // json must not be null because optString is called on it directly; a missing key gives
        // "".
        bizType = json.optString("biz_type");
        objId = json.optString("obj_id");

        return this;
    }

    public String getBizType() {
        // Turns null into "" so callers can compare against the BIZ_TYPE_ constants without a null
        // check; getObjId has no such default and can return null.
        return bizType == null ? "" : bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getObjId() {
        return objId;
    }

    public void setObjId(String objId) {
        this.objId = objId;
    }
}
