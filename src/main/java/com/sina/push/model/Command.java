package com.sina.push.model;

import android.content.Intent;
import android.os.Parcelable;

/**
 * One command for the push channel: a command code, the channel it is for, and its payload. A
 * command that comes in through the service's intent carries its code under "key.command", its
 * channel under "key.command.channel", its raw data under "key.command.data" and its argument
 * (a message id) under "key.command.param". A query command gets its answer back in param.
 */
public class Command {
    public static final String KEY_COMMAND = "key.command";
    public static final String KEY_CHANNEL = "key.command.channel";
    public static final String KEY_DATA = "key.command.data";
    public static final String KEY_PARAM = "key.command.param";

    private int channelCode;
    private int cmdCode;
    private String param;
    private Parcelable extra;
    private byte[] data;

    public Command() {
    }

    public Command(Intent intent) {
        if (intent != null) {
            cmdCode = intent.getIntExtra(KEY_COMMAND, -1);
            channelCode = intent.getIntExtra(KEY_CHANNEL, 0);
            data = intent.getByteArrayExtra(KEY_DATA);
            param = intent.getStringExtra(KEY_PARAM);
        } else {
            cmdCode = -1;
        }
    }

    public void setChannelCode(int channelCode) {
        this.channelCode = channelCode;
    }

    public int getCmdCode() {
        return cmdCode;
    }

    public void setCmdCode(int cmdCode) {
        this.cmdCode = cmdCode;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public Parcelable getExtra() {
        return extra;
    }

    public void setExtra(Parcelable extra) {
        this.extra = extra;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public String toString() {
        return "Command [channel=" + channelCode + ", cmd=" + cmdCode + ", param=" + param + "]";
    }
}
