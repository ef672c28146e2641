package com.sina.push.service.message;

import android.os.Bundle;

/**
 * The aid that the auth gateway assigned to this device.
 */
public class AidServiceMessage extends BaseMessage {
    private final String aid;

    public AidServiceMessage(String aid) {
        this.aid = aid;
        setType(1005);
    }

    public String getAid() {
        return aid;
    }

    @Override
    public Bundle getParams() {
        super.getParams();
        params.putString("aid", aid);
        return params;
    }
}
