/*
 * Holds the business identity of an action, namely a type string, an object id and free-form
 * string extras, and lets later JSON be folded into it. RequestAction merges the server's
 * biz_result and biz_params into one instance and copies its fields into a BroadcastActionEvent.
 */
package com.sina.wbsupergroup.foundation.action.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcff.model.JsonDataObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ActionBizModel extends JsonDataObject implements Serializable {

    public static final String BIZ_TYPE_ST_FOLLOW = "st_follow";
    public static final String BIZ_TYPE_ST_UNFOLLOW = "st_unfollow";
    public static final String BIZ_TYPE_ST_CHECKIN = "st_checkin";
    public static final String BIZ_TYPE_USER_FOLLOW = "user_follow";
    public static final String BIZ_TYPE_USER_UNFOLLOW = "user_unfollow";
    public static final String BIZ_TYPE_USER_BLOCK = "user_block";
    public static final String BIZ_TYPE_USER_UNBLOCK = "user_unblock";

    public static final String EXTEND_TYPE_TOAST_TIP = "toast_tip";
    public static final String EXTEND_TYPE_REFRESH_NOTICE = "refresh_notice";

    @SerializedName("biz_type")
    private String bizType;
    @SerializedName("obj_id")
    private String objId;
    @SerializedName("extends")
    private Map<String, String> extendDatas = new HashMap<>();

    public ActionBizModel() {
    }

    public ActionBizModel(String json) {
        super(json);
    }

    public ActionBizModel(JSONObject jsonObject) {
        super(jsonObject);
    }

    public String getBizType() {
        // Returns "" instead of null, so event consumers can compare the type without a null
        // check.
        return bizType == null ? "" : bizType;
    }

    public Map<String, String> getExtendDatas() {
        return extendDatas;
    }

    public String getObjId() {
        return objId;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public void setObjId(String objId) {
        this.objId = objId;
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObject) {
        bizType = jsonObject.optString("biz_type");
        objId = jsonObject.optString("obj_id");
        return this;
    }

    /**
     * Overwrites rather than clears. For example,
     * {"biz_type":"st_follow","obj_id":"12","toast_tip":"ok","note":""} sets the type and id, adds
     * toast_tip to the extras and skips note because its value is empty. Non-string values are
     * stored in their string form.
     */
    public void merge(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        Iterator<String> keyIter = jsonObject.keys();
        String key;
        String value;
        while (keyIter.hasNext()) {
            key = keyIter.next();
            value = jsonObject.optString(key);
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                if (TextUtils.equals(key, "biz_type")) {
                    bizType = value;
                } else if (TextUtils.equals(key, "obj_id")) {
                    objId = value;
                } else {
                    extendDatas.put(key, value);
                }
            }
        }
    }

}
