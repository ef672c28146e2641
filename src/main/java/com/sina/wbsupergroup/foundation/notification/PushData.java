/*
 * Reads a push notification payload. Message, title, icon, badge and unique id come from its "mps"
 * object, and action data and a message flag come from its optional "extra" object.
 * initFromJsonObject fills the fields in place and returns null on every path, so callers read the
 * results through the getters, not the return value. A payload without "mps" leaves every field
 * unset, including the extra data.
 */
package com.sina.wbsupergroup.foundation.notification;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.sina.weibo.wcff.model.JsonDataObject;

import java.io.Serializable;

import org.json.JSONObject;

@Keep
public class PushData extends JsonDataObject implements Serializable {

    /**
     * notification message
     */
    private String message;

    /**
     * notification title
     */
    private String title;

    /**
     * icon in notification bar
     */
    private String icon;

    private String acts;

    private boolean isMessage;

    private int badge;

    private String uniqId;

    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        JSONObject mpsObject = jsonObject.optJSONObject("mps");
        if (mpsObject == null) {
            return null;
        } else {
            message = mpsObject.optString("content");
            // Falls back to "msg" when "content" is missing or empty; optString gives an empty
            // string for absent keys, so message is never null once "mps" exists.
            if (TextUtils.isEmpty(message)) {
                message = mpsObject.optString("msg");
            }
            title = mpsObject.optString("title");
            // Gives -1 when the key is absent, which keeps it apart from an explicit badge of 0.
            badge = mpsObject.optInt("badge", -1);
            icon = mpsObject.optString("icon");
            uniqId = mpsObject.optString("uniq_id");
        }

        JSONObject extraObject = jsonObject.optJSONObject("extra");
        if (extraObject != null) {
            acts = extraObject.optString("_acts");
            // Only the integer 1 sets the flag; a missing key reads as 0 and leaves it false.
            isMessage = extraObject.optInt("_is_message") == 1;
        }
        return null;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public boolean isMessage() {
        return isMessage;
    }

    public String getActs() {
        return acts;
    }

    public int getBadge() {
        return badge;
    }

    public String getUniqId() {
        return uniqId;
    }

    public PushData(JSONObject jObject) {
        super(jObject);
    }

    public PushData() {
    }

    public PushData(String string) {
        super(string);
    }

}
