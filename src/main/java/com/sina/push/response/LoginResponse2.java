package com.sina.push.response;

/**
 * A pushed message: its id, whether the gateway wants an ack (feedBack 1), the message json and
 * the extra json.
 */
public class LoginResponse2 extends Packet {
    private long msgId;
    private int feedBack;
    private String data;
    private String extra;

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public int getFeedBack() {
        return feedBack;
    }

    public void setFeedBack(int feedBack) {
        this.feedBack = feedBack;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public String toString() {
        return "LoginResponse2 [msgId=" + msgId + ", feedBack=" + feedBack + ", data=" + data
                + ", extra=" + extra + "]";
    }
}
