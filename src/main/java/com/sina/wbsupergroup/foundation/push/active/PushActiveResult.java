/*
 * Declares public string constants for a storage name and JSON keys, plus a parse hook that reads
 * nothing: initFromJsonObject returns null for every input, so parsing through it yields no model.
 */
package com.sina.wbsupergroup.foundation.push.active;

import com.meituan.robust.ChangeQuickRedirect;
import com.sina.weibo.wcff.model.JsonModel;

import org.json.JSONObject;

public class PushActiveResult extends JsonModel {
    public final static String PUSH_SP_NAME = "push_activie_";

    public final static String SP_KEY_ACVER = "sp_key_acversion";
    public final static String DEFAULT_UID_PREFIX = "_default";
    public final static String KEY_ACSIGN = "acsign";
    public final static String KEY_ACVERSION = "downloadlogin";
    public final static String KEY_TOAST = "toast";
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public JsonModel initFromJsonObject(JSONObject object) {
        return null;
    }
}
