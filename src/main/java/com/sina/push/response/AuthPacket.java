/*
 * Carries the fields of an authentication reply: a result code, an id, a close flag, and the
 * gateway host and port to use next. Setters fill it in, and getters expose the result, id and
 * gateway details. toString prints every field on one line for logging.
 */
package com.sina.push.response;

public class AuthPacket extends Packet {

    private int result;

    private String aid;

    private int close;

    private String gatewayIp;

    /**
     * Stored as a plain int, with no range check applied.
     */
    private int gatewayPort;

    private String gatewayAddr;

    public String getAid() {
        return aid;
    }

    public String getGatewayAddr() {
        return gatewayAddr;
    }

    public String getGatewayIp() {
        return gatewayIp;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setGatewayIp(String gatewayIp) {
        this.gatewayIp = gatewayIp;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setClose(int close) {
        this.close = close;
    }

    public void setGatewayPort(int gatewayPort) {
        this.gatewayPort = gatewayPort;
    }

    public int getGatewayPort() {
        return gatewayPort;
    }

    public int getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "AuthPacket [result=" + result + ", aid=" + aid + ", close="
                + close + ", gatewayIp=" + gatewayIp + ", gatewayPort="
                + gatewayPort + ", gatewayAddr=" + gatewayAddr + "]";
    }

}
