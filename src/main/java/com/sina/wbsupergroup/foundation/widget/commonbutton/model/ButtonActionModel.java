/*
 * Models one button action read from JSON: a type string matching one of the TYPE_ constants, a
 * path, login and loading-toast flags, a toast message, an auto-act value, nested params and an
 * action log. initFromJsonObject fills these with opt getters, so missing keys become "" or 0
 * instead of throwing. Nested objects are built only when present as JSON objects. bizModel and
 * isTaskRunning are runtime state that never comes from this object's JSON. ButtonMenuModel
 * attaches bizModel while parsing a menu entry, and callers flip isTaskRunning through its setter.
 */
package com.sina.wbsupergroup.foundation.widget.commonbutton.model;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.sina.wbsupergroup.sdk.log.ActionLog;
import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibo.wcff.model.JsonModel;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * @描述：统一按钮行为
 */
@SuppressWarnings("WeakerAccess")
    public class ButtonActionModel extends JsonModel implements Serializable {

    public static final String TYPE_SHEET = "sheet";   //行为--下拉菜单
    public static final String TYPE_REQUEST = "request";   //行为--请求
    public static final String TYPE_ALERT = "alert";   //行为--弹窗
    public static final String TYPE_TOAST = "toast";   //行为--toast
    public static final String TYPE_LOCAL = "local";   //行为--本地方法
    public static final String TYPE_LINK = "link";    //行为--link

    public static final int SHOW_LOADING_TOAST = 1;  //需要显示loading状态

    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializedName("need_login")
    public int needLogin;
    @SerializedName("toast_loading")
    public int toastLoading;
    @SerializedName("toast_msg")
    public String toastMsg;
    @SerializedName("params")
    public ButtonActionParams params;
    @SerializedName("auto_act")
    public int autoAct;
    //传递过来的是 act_log
    @SerializedName("act_log")
    public ActionLog mActionLog;


    public String path;
    public String type;

    /**
     * Filled by ButtonMenuModel from a sibling biz_params object, not from this action's JSON;
     * transient keeps it out of Java serialization and default Gson output.
     */
    private transient ButtonBizModel bizModel;
    /**
     * Starts false and is never parsed; being transient, a copy restored through Java
     * serialization also reads false.
     */
    private transient boolean isTaskRunning = false;


    public ButtonActionModel() {

    }

    public ButtonActionModel(String result) throws WeiboParseException {
        super(result);
    }

    public ButtonActionModel(JSONObject json) throws WeiboParseException {
        super(json);
    }

    public void setBizModel(ButtonBizModel model) {
        bizModel = model;
    }

    public ButtonBizModel getBizModel() {
        return bizModel;
    }

    @Override
    public JsonModel initFromJsonObject(JSONObject json) throws WeiboParseException {
        // When a Robust patch handles this method, its result is returned and none of the parsing
        // below runs.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{json}, this, changeQuickRedirect, false, 5880, new Class[]{JSONObject.class}, JsonModel.class);
        if (proxyResult.isSupported) {
            return (JsonModel) proxyResult.result;
        }


        // opt getters do not throw on a missing key: an absent string becomes "" and an absent int
        // becomes 0, so a missing need_login reads as no login needed.
        type = json.optString("type");
        path = json.optString("path");
        needLogin = json.optInt("need_login");
        toastLoading = json.optInt("toast_loading");
        toastMsg = json.optString("toast_msg");
        autoAct = json.optInt("auto_act");

        JSONObject paramsJsonObject = json.optJSONObject("params");
        // If the key is missing or not an object, params keeps its previous value, which is null
        // on a new instance, so getParams can return null.
        if (paramsJsonObject != null) {
            params = new ButtonActionParams(paramsJsonObject);
        }

        //log json字段
        JSONObject actLogJsonObj = json.optJSONObject("act_log");
        // Same rule as params: a missing or non-object act_log leaves mActionLog as it was.
        if (actLogJsonObj != null) {
            mActionLog = new ActionLog(actLogJsonObj);
        }

        return this;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Only the exact value 1 counts as true; 0, 2 or -1 all return false.
     */
    public boolean isNeedLogin() {
        return needLogin == 1;
    }

    public void setNeedLogin(int needLogin) {
        this.needLogin = needLogin;
    }

    public int getToastLoading() {
        return toastLoading;
    }

    public void setToastLoading(int toastLoading) {
        this.toastLoading = toastLoading;
    }

    public String getToastMsg() {
        return toastMsg;
    }

    public void setToastMsg(String toastMsg) {
        this.toastMsg = toastMsg;
    }

    public ButtonActionParams getParams() {
        return params;
    }

    public ActionLog getActionLog() {
        return mActionLog;
    }

    public void setActionLog(ActionLog actionLog) {
        this.mActionLog = actionLog;
    }

    public boolean isTaskRunning() {
        return isTaskRunning;
    }

    public void setTaskRunning(boolean taskRunning) {
        isTaskRunning = taskRunning;
    }

    public int getAutoAct() {
        return autoAct;
    }
}
