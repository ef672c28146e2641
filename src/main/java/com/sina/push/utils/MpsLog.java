/*
 * Collects named values for one record in an insertion-ordered map. Mark methods store the current
 * time in milliseconds under a fixed key, and setters store plain values; each call replaces what
 * that key held. put, reset, resetError and toJson share the instance lock, so a record is never
 * read half-written while another thread adds to it. toJson puts the app id from PreferenceUtil
 * first, then every stored field.
 */
package com.sina.push.utils;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The record of one connection attempt and session: hosts, timings of each step, result and
 * error. PushLogManager writes it to the push log as json.
 */
public class MpsLog {
    /**
     * Two groups of codes that reuse the values 1 and 2, so a stored number alone does not say
     * which constant was meant.
     */
    public static final int STATUS_FAIL = 1;
    public static final int ERROR = 2;
    public static final int STATE_DESTROY = 3;

    public static final int ERROR_IO = 1;
    public static final int ERROR_UPLOAD = 2;

    /**
     * Putting a key again keeps its first position in the map and only replaces the value.
     */
    private final Map<String, Object> fields = new LinkedHashMap<>();

    private synchronized void put(String key, Object value) {
        fields.put(key, value);
    }

    private void mark(String key) {
        // Calling a mark twice keeps only the later time; a second heartbeat sent overwrites
        // "heartbeat_sent".
        put(key, System.currentTimeMillis());
    }

    /**
     * Clears every field, times included, so the next attempt starts from an empty record.
     */
    public synchronized void reset() {
        fields.clear();
    }

    public synchronized void resetError() {
        // Drops only the error text; error_type and all other fields stay.
        fields.remove("error_msg");
    }

    public void begin() {
        mark("service_start");
    }

    public void end() {
        mark("service_end");
    }

    public void start() {
        mark("start");
    }

    public void finish() {
        mark("finish");
    }

    public void beginAuth() {
        mark("auth_start");
    }

    public void markAuthSent() {
        mark("auth_sent");
    }

    public void markRequestSent() {
        mark("login_sent");
    }

    public void markResponseReceived() {
        mark("login_received");
    }

    public void markCheckTime() {
        mark("check_time");
    }

    public void markSend() {
        mark("heartbeat_sent");
    }

    public void markResponse() {
        mark("heartbeat_received");
    }

    public void markDnsStart() {
        mark("dns_start");
    }

    public void markDnsEnd() {
        mark("dns_end");
    }

    public void markHandshakeStart(int connectType) {
        // The connect type is part of the key: type 1 writes "handshake_start_1" and type 2 a
        // separate "handshake_start_2", keeping one time per type.
        mark("handshake_start_" + connectType);
    }

    public void markHandshakeSend(int connectType) {
        mark("handshake_sent_" + connectType);
    }

    public void markHandshakeEnd(int connectType) {
        mark("handshake_end_" + connectType);
    }

    public void startSession() {
        mark("session_start");
    }

    public void endSession() {
        mark("session_end");
    }

    public void setPaused(boolean paused) {
        put("paused", paused);
    }

    public void setSending(boolean sending) {
        put("sending", sending);
    }

    public void setStatus(int status) {
        put("status", status);
    }

    public void setSuccess(boolean success) {
        put("success", success);
    }

    public void setResultCode(int resultCode) {
        put("result_code", resultCode);
    }

    public void setErrorType(int errorType) {
        put("error_type", errorType);
    }

    public void setErrorMessage(String errorMessage) {
        put("error_msg", errorMessage);
    }

    public void setRemark(String remark) {
        put("remark", remark);
    }

    public void setCarrier(int carrier) {
        put("carrier", carrier);
    }

    public void setProxy(int proxy) {
        put("proxy", proxy);
    }

    public void setConnectType(int connectType) {
        put("connect_type", connectType);
    }

    public void setCipherMode(int cipherMode) {
        put("cipher_mode", cipherMode);
    }

    public void setHost(String host) {
        put("host", host);
    }

    public void setHostInfo(int index, String host) {
        // Index 0 with host "a" gives the key "host_0"; each index keeps its own entry.
        put("host_" + index, host);
    }

    public void setConnectedHost(int index, String address) {
        put("connected_" + index, address);
    }

    public void setConnectAddress(String address) {
        put("gateway", address);
    }

    public void setLocalAddress(String address) {
        put("local_ip", address);
    }

    public void setAttempt(int attempt) {
        put("attempt", attempt);
    }

    public void setAttempts(long attempts) {
        put("attempts", attempts);
    }

    public void setSendTime(long sendTime) {
        put("send_time", sendTime);
    }

    public void setTimeoutFlag(boolean timeout) {
        put("request_timeout", timeout);
    }

    public void setTimedOut(boolean timedOut) {
        put("heartbeat_timeout", timedOut);
    }

    public void setTimeoutTime(long timeoutTime) {
        put("timeout_time", timeoutTime);
    }

    public synchronized JSONObject toJson(Context context) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("appid", PreferenceUtil.getInstance(context).getAppid());
        for (Map.Entry<String, Object> e : fields.entrySet()) {
            // A null value, such as one from setErrorMessage(null), is left out, because
            // JSONObject.put with null removes the name.
            json.put(e.getKey(), e.getValue());
        }
        return json;
    }
}
