package com.tencent.mm.opensdk.modelbase;

/**
 * Stand-in for the WeChat SDK's request base (the SDK is not served): a request with its
 * command type and the caller's transaction tag.
 */
public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
