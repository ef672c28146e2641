/*
 * Holds the follow prompt shown on a card list: tip text, buttons, a user and two ext values, all
 * read by initFromJsonObject. The string getters return an empty string instead of null, and
 * getJsonButton exposes only the first button.
 */
package com.sina.wbsupergroup.sdk.model;

import com.sina.wbsupergroup.sdk.models.JsonButton;
import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.model.JsonDataObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardlistFollowGuideInfo extends JsonDataObject implements Serializable {

    private List<JsonButton> mJsonButtons;
    private JsonUserInfo mJsonUserInfo;
    private String mTipsText;

    /**
     * Keys looked up inside the ext object of the response.
     */
    public static final String DUCTFOL_TYPE = "ductfol_type";
    public static final String DUCTFOL_UID= "ductfol_uid";

    private String mDuctfolType;
    private String mDuctfolUid;

    public CardlistFollowGuideInfo() {
    }

    public CardlistFollowGuideInfo(String jsonStr) {
        super(jsonStr);
    }

    public CardlistFollowGuideInfo(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObject) {
        JSONArray buttonArray = jsonObject.optJSONArray("buttons");
        // Always a new list, so getJsonButton sees an empty list rather than null when buttons is
        // missing.
        mJsonButtons = new ArrayList<>();
        if (buttonArray != null && buttonArray.length() > 0) {
            for (int i = 0 ; i < buttonArray.length(); i++) {
                JSONObject buttonObj = (JSONObject) buttonArray.opt(i);
                mJsonButtons.add(new JsonButton(buttonObj));
            }
        }

        JSONObject userObj = jsonObject.optJSONObject("users");
        if (userObj != null) {
            mJsonUserInfo = new JsonUserInfo(userObj);
        }
        mTipsText = jsonObject.optString("tips_text");

        // Without ext, the two ductfol fields keep their earlier values, which the getters turn
        // into an empty string when they are null.
        JSONObject extObj = jsonObject.optJSONObject("ext");
        if (extObj != null) {
            mDuctfolType = extObj.optString(DUCTFOL_TYPE);
            mDuctfolUid = extObj.optString(DUCTFOL_UID);
        }
        return this;
    }

    public String getDuctfolType() {
        return (mDuctfolType == null)?"":mDuctfolType;
    }

    public String getDuctfolUid() {
        return (mDuctfolUid == null)?"":mDuctfolUid;
    }

    /**
     * Returns the first parsed button only, or null when none were parsed.
     */
    public JsonButton getJsonButton() {
        if (mJsonButtons != null && mJsonButtons.size() > 0) {
            return mJsonButtons.get(0);
        }
        return null;
    }

    public JsonUserInfo getJsonUserInfo() {
        return mJsonUserInfo;
    }

    public String getTipsText() {
        // optString never yields null here, but setTipsText can store null, which reads back as an
        // empty string.
        return (mTipsText == null)?"":mTipsText;
    }

    public void setDuctfolType(String ductfolType) {
        this.mDuctfolType = ductfolType;
    }

    public void setDuctfolUid(String mDuctfolUid) {
        this.mDuctfolUid = mDuctfolUid;
    }

    public void setJsonUserInfo(JsonUserInfo userInfo) {
        this.mJsonUserInfo = userInfo;
    }

    public void setTipsText(String tipsText) {
        this.mTipsText = tipsText;
    }
}
