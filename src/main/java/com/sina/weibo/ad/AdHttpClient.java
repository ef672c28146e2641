package com.sina.weibo.ad;

/**
 * Result of a tracking GET: the HTTP status code (-1 when none came back) and a status text that
 * also carries the failure message.
 */
public class AdHttpClient {
    public int statusCode = -1;
    public String status;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getResponse() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
