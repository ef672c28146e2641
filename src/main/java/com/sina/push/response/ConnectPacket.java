/*
 * Holds the fields of a connection reply: a result code, a flag saying whether authentication is
 * needed, a close flag, and the server host and port. Values enter through the setters and leave
 * through toString, which prints every field on one line for logging.
 */
package com.sina.push.response;

public class ConnectPacket extends Packet {
    private int result;

    private String protocolVersion;

    private int needAuth;

    private String serverAddr;

    private int close;

    private String serverIp;

    private int serverPort;

    public void setClose(int close) {
        this.close = close;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setNeedAuth(int needAuth) {
        this.needAuth = needAuth;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    @Override
    public String toString() {
        return "ConnectPacket [result=" + result + ", protocolVersion="
                + protocolVersion + ", needAuth=" + needAuth
                + ", serverAddr=" + serverAddr + ", close=" + close
                + ", serverIp=" + serverIp + ", serverPort=" + serverPort + "]";
    }

}
