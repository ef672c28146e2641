/*
 * Models a common button: its type, a navigation alpha, business parameters, a main action,
 * click-back and notify actions, and a nested ButtonStateModel. During parsing it binds itself, as
 * ActionOwner, to the main action only. Both owner callbacks reset the state to NORMAL. In
 * onActionDone, a result that parses into a button then overwrites all seven parsed fields with
 * the new button's values.
 */
package com.sina.wbsupergroup.foundation.widget.commonbutton.model;

import com.google.gson.annotations.SerializedName;
import com.sina.wbsupergroup.foundation.action.model.ActionBizModel;
import com.sina.wbsupergroup.foundation.action.model.ActionModel;
import com.sina.wbsupergroup.foundation.action.model.ActionOwner;
import com.sina.wbsupergroup.foundation.widget.commonbutton.utils.CommonButtonUtils;
import com.sina.weibo.wcff.model.JsonDataObject;

import java.io.Serializable;

import org.json.JSONObject;

public class CommonButtonJson extends JsonDataObject implements Serializable,ActionOwner
{
    @SerializedName("btn_type")
    private int mType;

    @SerializedName("nav_trans_alpha")
    private int navTransAlpha;

    @SerializedName("biz_params")
    private ActionBizModel mBizParams;

    /**
     * Filled only by manual parsing from the "act" key; unlike the other fields it has no
     * SerializedName.
     */
    private ActionModel mAction;

    @SerializedName("click_back_act")
    private ActionModel mClickBack;

    @SerializedName("notify_act")
    private ActionModel mNotifyAction;

    @SerializedName("state")
    private ButtonStateModel mState;

    public CommonButtonJson(JSONObject json)
    {
        super(json);
    }

    public ActionModel getAction()
    {
        return mAction;
    }

    public ActionBizModel getBizParams()
    {
        return mBizParams;
    }

    public ActionModel getClickBack()
    {
        return mClickBack;
    }

    public int getNavTransAlpha()
    {
        return navTransAlpha;
    }

    public ActionModel getNotifyAction()
    {
        return mNotifyAction;
    }

    public ButtonStateModel getState()
    {
        return mState;
    }

    /**
     * 返回按钮类型
     */
    public int getType()
    {
        return mType;
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject obj)
    {
        mType = obj.optInt("btn_type");
        navTransAlpha = obj.optInt("nav_trans_alpha");

        // Business parameters are parsed before the action because the action receives mBizParams;
        // reversing the order would give it a null model.
        JSONObject bizObj = obj.optJSONObject("biz_params");
        if (bizObj != null) {
            mBizParams = new ActionBizModel(bizObj);
        }

        JSONObject actObj = obj.optJSONObject("act");
        if (actObj != null) {
            mAction = new ActionModel(actObj);
            // Only the main action gets this owner and the business model; the click-back and
            // notify actions stay unbound.
            mAction.bind(this);
            mAction.setBizModel(mBizParams);
        }

        JSONObject clickBack = obj.optJSONObject("click_back_act");
        if (clickBack != null) {
            mClickBack = new ActionModel(clickBack);
        }

        JSONObject notifyAction = obj.optJSONObject("notify_act");
        if (notifyAction != null) {
            mNotifyAction = new ActionModel(notifyAction);
        }

        // Without a "state" object mState stays null, which is why both callbacks check it before
        // use.
        JSONObject stateObj = obj.optJSONObject("state");
        if (stateObj != null) {
            mState = new ButtonStateModel(stateObj);
        }

        return this;
    }

    @Override
    public void onActionCanceled()
    {
        // For example, a button left in LOADING returns to NORMAL when its action is cancelled.
        if (mState != null) {
            mState.setState(ButtonStateModel.NORMAL);
        }
    }

    @Override
    public void onActionDone(Object obj)
    {
        if (mState != null) {
            mState.setState(ButtonStateModel.NORMAL);
        }

        // 用返回结果中的按钮数据刷新当前model
        CommonButtonJson reqJson = CommonButtonUtils.getCommonButtonFromJson(obj);
        if (reqJson != null) {
            mType = reqJson.mType;
            navTransAlpha = reqJson.navTransAlpha;
            mBizParams = reqJson.mBizParams;
            mAction = reqJson.mAction;
            mClickBack = reqJson.mClickBack;
            mNotifyAction = reqJson.mNotifyAction;
            // The new state object replaces the one just reset, and it may be null when the result
            // carries no state.
            mState = reqJson.mState;
        }
    }

    public CommonButtonJson() {
    }

    public CommonButtonJson(String jsonString)
    {
        super(jsonString);
    }
}
