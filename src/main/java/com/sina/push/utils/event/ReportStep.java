/*
 * String constants for the process field (which connection or setup step) and the status field
 * (init, success or fail) that ReportJsonFactory writes into a report.
 */
package com.sina.push.utils.event;

/**
 * The steps and states that connection reports name.
 */
class ReportStep {
    static final String PROCESS_SDK = "sdk";
    static final String PROCESS_MPS_CONNECT = "mps_connect";
    static final String PROCESS_AUTH = "auth";
    static final String PROCESS_LOGIN = "login";
    static final String PROCESS_DATA = "data";
    static final String PROCESS_GDID = "gdid";
    static final String PROCESS_PENDINGINTENT = "pendingintent";

    static final String STATUS_INIT = "init";
    static final String STATUS_SUCCESS = "success";
    static final String STATUS_FAIL = "fail";
}
