/*
 * Turns the access-code payload inside an API error into an AccessCode and reports whether that
 * code carries a non-empty cpt. It also packs the code's cpt, code and entry values into a Bundle.
 */
package com.sina.wbsupergroup.account.utils;

import android.os.Bundle;
import android.text.TextUtils;

import com.sina.wbsupergroup.sdk.models.AccessCode;
import com.sina.weibo.wcff.exception.APIException;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessCodeUtils {

    public static AccessCode getAccessCode(APIException apiException) {
        AccessCode accessCode = null;
        // The accessCode object is turned into a string and parsed again as a JSONObject. A
        // JSONException is only printed, so a malformed payload returns null, just as a missing or
        // empty one does.
        if (apiException != null && apiException.getErrorMessage() != null && apiException.getErrorMessage().accessCode != null
                && !TextUtils.isEmpty(apiException.getErrorMessage().accessCode.toString())) {
            try {
                JSONObject obj = new JSONObject(apiException.getErrorMessage().accessCode.toString());
                accessCode = new AccessCode(obj);
                // The title is not part of the JSON payload; it is copied from the error message's
                // errmsg.
                accessCode.title = apiException.getErrorMessage().getErrmsg();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return accessCode;
        }
        return null;
    }

    public static boolean isNeedAccessCode(APIException apiException) {
        AccessCode accessCode = getAccessCode(apiException);
        return !(accessCode == null || TextUtils.isEmpty(accessCode.cpt));
    }

    public static Bundle preAccessCodeBundle(AccessCode accessCode) {
        Bundle bundle = new Bundle();
        if (accessCode == null) {
            return bundle;
        }
        // The three values are put only when cpt is non-empty. Otherwise the Bundle stays empty,
        // the same result as a null accessCode.
        if (!TextUtils.isEmpty(accessCode.cpt)) {
            bundle.putString("cpt", accessCode.cpt);
            bundle.putString("cptcode", accessCode.code);
            bundle.putString("entry", accessCode.entry);
        }

        return bundle;
    }
}
