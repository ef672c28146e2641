package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

/**
 * Stand-in for the WeChat SDK's response base (the WeChat SDK is not served): WeChat answers a
 * request with a response in the extras of an intent to the app's WXEntryActivity.
 */
public abstract class BaseResp {
    static final String KEY_COMMAND = "wx_command";
    static final String KEY_IS_REQUEST = "wx_is_request";
    static final String KEY_TRANSACTION = "wx_transaction";
    private static final String KEY_ERR_CODE = "wx_err_code";
    private static final String KEY_ERR_STR = "wx_err_str";

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
        int ERR_SENT_FAILED = -3;
        int ERR_AUTH_DENIED = -4;
        int ERR_UNSUPPORT = -5;
    }

    public int errCode;
    public String errStr;
    public String transaction;

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt(KEY_COMMAND, getType());
        bundle.putBoolean(KEY_IS_REQUEST, false);
        bundle.putInt(KEY_ERR_CODE, errCode);
        bundle.putString(KEY_ERR_STR, errStr);
        bundle.putString(KEY_TRANSACTION, transaction);
    }

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt(KEY_ERR_CODE);
        errStr = bundle.getString(KEY_ERR_STR);
        transaction = bundle.getString(KEY_TRANSACTION);
    }

    /** The command type that the extras carry, or 0. */
    public static int commandOf(Bundle bundle) {
        return bundle == null ? 0 : bundle.getInt(KEY_COMMAND);
    }

    public static boolean isRequest(Bundle bundle) {
        return bundle != null && bundle.getBoolean(KEY_IS_REQUEST);
    }
}
