/*
 * Carries a push data packet plus an app id and a type code through a Bundle, in both directions.
 * getParams writes the keys "appid", "type" and "payload", which parseBundle reads back.
 */
package com.sina.push.service.message;

import android.os.Bundle;

import com.sina.push.response.PushDataPacket;

public class PushPayloadMessage extends BaseMessage {
    private PushDataPacket payload;

    public PushPayloadMessage() {
        // Default type code; parseBundle replaces it with whatever the bundle holds, and
        // Bundle.getInt gives 0 when "type" is missing.
        setType(1002);
    }

    public PushPayloadMessage parseBundle(Bundle bundle) {
        setAppId(bundle.getString("appid"));
        setType(bundle.getInt("type"));
        setPayload((PushDataPacket) bundle.getParcelable("payload"));
        return this;
    }

    @Override
    public Bundle getParams() {
        // Fills the inherited params bundle in place and returns that same object, not a copy.
        params.putString("appid", getAppId());
        params.putInt("type", getType());
        params.putParcelable("payload", getPayload());
        return params;
    }

    public PushDataPacket getPayload() {
        return payload;
    }

    public void setPayload(PushDataPacket payload) {
        this.payload = payload;
    }

    @Override
    public BaseMessage parserFromBundle(Bundle bundle) {
        return parseBundle(bundle);
    }
}
