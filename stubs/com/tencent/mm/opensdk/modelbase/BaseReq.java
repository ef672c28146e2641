package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

/**
 * Stand-in for the WeChat SDK's request base (the WeChat SDK is not served): a request travels as
 * the extras of an intent between the app and WeChat.
 */
public abstract class BaseReq {
    public String transaction;

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt(BaseResp.KEY_COMMAND, getType());
        bundle.putBoolean(BaseResp.KEY_IS_REQUEST, true);
        bundle.putString(BaseResp.KEY_TRANSACTION, transaction);
    }

    public void fromBundle(Bundle bundle) {
        transaction = bundle.getString(BaseResp.KEY_TRANSACTION);
    }
}
