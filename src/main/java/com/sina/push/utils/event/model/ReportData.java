/*
 * Plain mutable record of one report step. ReportCenter fills process, status, errorMsg and
 * packetType through the setters; reqId and initAt are set only by the second constructor.
 * packetType has no getter, so within this class toString is the only place it is read.
 */
package com.sina.push.utils.event.model;

public class ReportData {
    // 当前所处流程
    private String process;
    // 当前状态
    private String status;
    // 错误信息
    private String errorMsg;
    // packet 类型
    private String packetType;
    // 请求 id
    private String reqId;
    // 流程开始时间
    private long initAt;

    public ReportData() {
    }

    public ReportData(String reqId, long initAt) {
        this.reqId = reqId;
        this.initAt = initAt;
    }

    public void setProcess(String mProcess) {
        this.process = mProcess;
    }

    public void setStatus(String mStatus) {
        this.status = mStatus;
    }

    public void setErrorMsg(String mMsg) {
        this.errorMsg = mMsg;
    }

    public void setPacketType(String mPacketType) {
        this.packetType = mPacketType;
    }

    public String getProcess() {
        return process;
    }

    public String getStatus() {
        return status;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getReqId() {
        return reqId;
    }

    public long getInitAt() {
        return initAt;
    }

    /**
     * Each field starts a new line for log output, and packetType is printed as packet_type.
     */
    @Override
    public String toString() {
        return "ReportData{ " +
                "\nprocess='" + process + '\'' +
                ", \nstatus='" + status + '\'' +
                ", \nerrorMsg='" + errorMsg + '\'' +
                ", \npacket_type='" + packetType + '\'' +
                ", \nreqId='" + reqId + '\'' +
                ", \ninitAt=" + initAt + '}';
    }
}
