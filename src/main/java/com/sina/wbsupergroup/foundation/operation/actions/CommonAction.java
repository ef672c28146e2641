/*
 * Base of every operation action. Gson builds the subclasses through ActionGsonParser, and they
 * share fields such as extras, the log objects, the login rule and the type string. Callers use
 * doAction, which lets the listener veto and then runs the subclass's action. Several subclasses
 * call checkNeedLoginByParam first and stop when it returns false. getType gives each subclass's
 * TYPE_ constant to listener callbacks.
 */
package com.sina.wbsupergroup.foundation.operation.actions;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.sina.wbsupergroup.foundation.operation.ActionGsonParser;
import com.sina.wbsupergroup.foundation.operation.OperationButton;
import com.sina.wbsupergroup.foundation.operation.models.ActionTarget;
import com.sina.wbsupergroup.foundation.operation.models.FBTrigger;
import com.sina.weibo.router.Router;
import com.sina.weibo.wcfc.common.gson.ExtraJSONObject;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.core.AppCore;

import java.io.Serializable;

@JsonAdapter(ActionGsonParser.class)
public abstract class CommonAction implements Serializable {

    private static final long serialVersionUID = -7188801208089574425L;

    /**
     * Values reported by getType, one per kind of action.
     */
    public static final String TYPE_SHARE = "share";
    public static final String TYPE_COPY = "copy";
    public static final String TYPE_COLLECT = "collect";
    public static final String TYPE_SHARE_DIRECT = "share_direct";
    public static final String TYPE_DELETE_MBLOG = "delete_mblog";
    public static final String TYPE_DELETE_COMMENT = "delete_comment";
    public static final String TYPE_LIKE = "like";
    public static final String TYPE_FOLLOW = "follow";
    public static final String TYPE_LINK = "link";
    public static final String TYPE_SAVE_PIC = "savepic";
    public static final String TYPE_DIALOG = "dialog";
    public static final String TYPE_FEEDBACK = "feedback";
    public static final String TYPE_CLICK = "click";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_VIEW = "view";
    public static final String TYPE_NONE = "";
    public static final String TYPE_DEFAULT = "default";

    /**
     * Values for needLogin: STATE_FALSE skips the login check, STATE_TRUE sends guests to the
     * visitor login route, and any other value, such as STATE_FULL_SCREEN_LOGIN, sends them to the
     * "login" route.
     */
    public static final int STATE_FALSE = 0;
    public static final int STATE_TRUE = 1;
    public static final int STATE_FULL_SCREEN_LOGIN = 2;

    @SerializedName("extras")
    public ExtraJSONObject extras;
    @SerializedName("action_logs")
    public ExtraJSONObject actionLogs;
    @SerializedName("logs")
    public ExtraJSONObject logs;
    /**
     * Starts at STATE_TRUE, so unless it is set otherwise the login check applies.
     */
    @SerializedName("needLogin")
    public int needLogin = STATE_TRUE;
    @SerializedName("type")
    public String type;

    @SerializedName("fbTrigger")
    public FBTrigger fbTrigger;

    /**
     * Clears the trigger so later readers of fbTrigger see null.
     */
    public void invalidFBTrigger() {
        fbTrigger = null;
    }

    @SerializedName("targetRequest")
    public ActionTarget targetRequest;

    @SerializedName("subType")
    public int subType;

    /**
     * Only TYPE_ACTIVE_USER passes without navigation. For any other type, this opens a login route
     * with FLAG_ACTIVITY_CLEAR_TOP and returns false, and the caller must stop.
     */
    public boolean checkNeedLogin(WeiboContext ctx) {
        AccountManager accountManager = AppCore.getInstance().getAppManager(AccountManager.class);
        boolean loginSuccess = true;
        if (accountManager.getAccountType() != AccountManager.TYPE_ACTIVE_USER) {
            String loginScheme = "login";
             // Example: needLogin 1 routes to /account/visitorlogin, while 2 keeps "login";
             // needLogin 0 never reaches here through checkNeedLoginByParam.
             if (needLogin == STATE_TRUE) {
                 loginScheme = "/account/visitorlogin";
             }
            Bundle bundle = new Bundle();
            Router.getInstance()
                    .build(loginScheme)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .with(bundle)
                    .navigation(ctx);
            loginSuccess = false;
        }

        return loginSuccess;
    }

    public boolean checkNeedLoginByParam(WeiboContext ctx) {
        // STATE_FALSE lets the action run for any account type; every other value defers to
        // checkNeedLogin.
        if (needLogin == STATE_FALSE) {
            return true;
        }

        return checkNeedLogin(ctx);
    }

    public void doAction (WeiboContext ctx, OperationButton.OperationListener listener) {
        // A listener returning false from beforeActionStart cancels the action; with no listener,
        // action always runs.
        if (listener != null && !listener.beforeActionStart(this, getType())) {
            return;
        }
        action(ctx, listener);
    }

    protected abstract void action(WeiboContext ctx, OperationButton.OperationListener listener);

    public abstract String getType();

}
