package com.sina.push.service.message;

import android.os.Bundle;

/**
 * The registered gdid, sent to the app with the push broadcast.
 */
public class GdidServiceMsg extends BaseMessage {
    private String gdid;

    public GdidServiceMsg() {
        setType(1001);
    }

    public String getGdid() {
        return gdid;
    }

    public void setGdid(String gdid) {
        this.gdid = gdid;
    }

    @Override
    public Bundle getParams() {
        super.getParams();
        params.putString("gdid", gdid);
        return params;
    }
}
