/*
 * Wraps a JSON message exchanged by the debugger. It reads and writes the message type, the sender
 * and target user ids, and the cid nested under params. The setters swallow JSONException, so a
 * failed put leaves the message unchanged.
 */
package com.sina.weibo.rdt.core.msg;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageData extends JSONObject{

    public static final String KEY_CID = "cid";
    public static final String KEY_PARAMS = "params";

    private static final String USER_PREFIX = "debugger_";

    private static final String KEY_MSG_TYPE = "d_msg_type";
    private static final String KEY_D_UID = "d_uid";
    private static final String KEY_D_T_UID = "d_t_uid";

    /**
     * True only for a non-null message whose d_msg_type equals MessageType.MSG's value; a missing
     * type reads as an empty string and fails.
     */
    public static boolean isCommand(MessageData messageData) {
        return messageData != null && TextUtils.equals(messageData.optString(KEY_MSG_TYPE), MessageType.MSG.value());
    }

    public String getCid() {
        JSONObject json = optJSONObject(KEY_PARAMS);
        return json.optString(KEY_CID);
    }

    public MessageData(@NonNull  String json) throws JSONException {
        super(json);
    }

    public MessageData() {
    }

    /**
     * Returns the id exactly as setCurrentUser stored it, so it includes the debugger_ prefix.
     */
    public String getCurrentUser() {
        return optString(KEY_D_UID);
    }

    public String getTargetUser() {
        return optString(KEY_D_T_UID);
    }

    public void setCurrentUser(String uid) {
        try {
            put(KEY_D_UID, USER_PREFIX + uid);
        } catch (JSONException e) {
        }
    }

    public void setTargetUser(String uid) {
        try {
            put(KEY_D_T_UID, uid);
        } catch (JSONException e) {
        }
    }

    public void setType(MessageType type) {
        try {
            put(KEY_MSG_TYPE, type.value());
        } catch (JSONException e) {
        }
    }

}
