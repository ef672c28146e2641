package com.tencent.mm.opensdk.modelbase;

/**
 * Stand-in for the WeChat SDK's response base (the SDK is not served): the error code and the
 * transaction tag of the request it answers.
 */
public abstract class BaseResp {
    public int errCode;
    public String transaction;

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_AUTH_DENIED = -4;
    }

    public abstract int getType();
}
