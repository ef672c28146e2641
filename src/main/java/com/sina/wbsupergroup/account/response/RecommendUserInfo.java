/*
 * Extends the shared JSON user model with recommendation data read from the same object: a checked
 * state, a tag id and name, a uid and an item id. The superclass constructor runs on the object
 * first, then the extra keys are read and logged. getUid prefers the uid from this JSON and falls
 * back to the superclass id.
 */
package com.sina.wbsupergroup.account.response;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.sina.weibo.wcfc.utils.LogUtils;
import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.exception.APIException;
import com.sina.weibo.wcff.network.base.GsonResultParser;
import com.sina.weibo.wcff.network.parser.Parser;

import org.json.JSONObject;

@Parser(GsonResultParser.class)
@Keep
public class RecommendUserInfo extends JsonUserInfo {

    /**
     * Holds -1 only until the constructor finishes; optInt then stores the JSON value, or 0 when
     * "checked" is absent.
     */
    private int checked = -1;

    private String tagId;
    private String tagName;
    private String uid;
    private String itemId;

    public RecommendUserInfo(JSONObject object) throws APIException {
        super(object);

        if (object == null) {
            throw new APIException("JSONOBJ IS NULL");
        } else {
            checked = object.optInt("checked");
            tagId = object.optString("tag_id");
            tagName = object.optString("tag_name");
            uid = object.optString("uid");
            itemId = object.optString("item_id");

            LogUtils.d("devlog","checkid:"+checked+", tagid:"+ tagId+", tagName:"+tagName+", uid:"+uid+", itemid:"+itemId);

        }
    }

    public String getUid() {
        // TextUtils.isEmpty treats null and "" alike, so a missing "uid" key also falls back to
        // getId.
        if (!TextUtils.isEmpty(uid)) {
            return uid;
        } else {
            return getId();
        }
    }

    public int getChecked() {
        return checked;
    }

    public String getItemId() {
        return itemId;
    }

    public String getTagId() {
        return tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

}
