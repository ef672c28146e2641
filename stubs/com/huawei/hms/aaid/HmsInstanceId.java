package com.huawei.hms.aaid;

import android.content.Context;

/**
 * Stand-in for Huawei's push sdk (HMS), which no registry serves: this machine has no Huawei
 * mobile services, so no push token is issued.
 */
public class HmsInstanceId {

    private HmsInstanceId() {
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    public String getToken(String appId, String scope) {
        return "";
    }
}
