package com.sina.push.service.message;

import android.os.Bundle;

/**
 * A message queued inside the push service, tagged with its type and app id. The type decides how
 * the send and receive handlers dispatch it.
 */
public class BaseMessage {
    protected Bundle params = new Bundle();
    private String appId;
    private int type;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Bundle getParams() {
        params.putString("appid", getAppId());
        params.putInt("type", getType());
        return params;
    }

    public BaseMessage parserFromBundle(Bundle bundle) {
        setAppId(bundle.getString("appid"));
        setType(bundle.getInt("type"));
        return this;
    }
}
