package com.sina.push.response;

/**
 * The gateway's answer to a click feedback: result 0 received, 1 send again.
 */
public class ClickFeedBackPacket extends Packet {
    private String msgId;
    private int result;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
