/*
 * Turns named steps of the push connection flow into ReportData records and hands them to an
 * outside logger. Every call goes to PushLogger first. Only when the grey-scale switch is on and
 * data is non-null does the node name set process and status. sendReport then builds JSON via
 * ReportJsonFactory, flattens it to a map of strings and passes it by reflection to a static
 * method of a class found by name. appContext stays null until init runs and is passed to the JSON
 * factory as it is.
 */
package com.sina.push.utils.event;

import android.content.Context;

import com.sina.push.log.PushLogger;
import com.sina.push.utils.GreyScaleSwitch;
import com.sina.push.utils.LogUtil;
import com.sina.push.utils.event.model.ReportData;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportCenter {
    private static String tag = "ReportCenter-";
    private final static ReportCenter instance = new ReportCenter();
    private Context appContext;

    public static ReportCenter getInstance() {
        return instance;
    }

    public void init(Context applicationContext) {
        if (applicationContext != null) {
            // Keeping the application context stops the singleton from holding a short-lived one
            // such as an Activity; a null argument leaves any earlier value in place.
            this.appContext = applicationContext.getApplicationContext();
        }
    }

    public void report(String reportNode, String... extra) {
        ReportData data = new ReportData();
        reportWithData(reportNode, data, extra);
    }

    public void reportWithData(String reportNode, ReportData data, String... extra) {
        LogUtil.info(tag + "onReportData reportNode: " + reportNode);
        // Runs before both checks, so PushLogger also sees calls dropped while reporting is off
        // and calls with unknown node names.
        PushLogger.getInstance().reportEvent(reportNode, data, extra);
        if (!isEnabled()) {
            LogUtil.info(tag + "onReportData checkEnable return");
            return;
        }
        if (null == data) {
            LogUtil.info(tag + "onReportData data null return");
            return;
        }

        // A null reportNode throws NullPointerException at this switch.
        switch (reportNode) {
            case "SDK_INIT":
                // SDK_INIT and MPS_CONNECT_INIT set only the process; the status keeps the
                // caller's value, which is null for a record made by report.
                data.setProcess(ReportStep.PROCESS_SDK);
                break;
            case "MPS_CONNECT_INIT":
                data.setProcess(ReportStep.PROCESS_MPS_CONNECT);
                break;
            case "AUTH_INIT":
                data.setProcess(ReportStep.PROCESS_AUTH);
                data.setStatus(ReportStep.STATUS_INIT);
                break;
            case "AUTH_SUCCESS":
                data.setProcess(ReportStep.PROCESS_AUTH);
                data.setStatus(ReportStep.STATUS_SUCCESS);
                break;
            case "AUTH_FAIL":
                data.setProcess(ReportStep.PROCESS_AUTH);
                data.setStatus(ReportStep.STATUS_FAIL);
                // FAIL nodes use only extra[0], as the error message: report("AUTH_FAIL",
                // "timeout", "x") stores errorMsg timeout and ignores x. DATA_SUCCESS below uses
                // extra[0] as the packet type instead.
                if (extra != null && extra.length > 0) {
                    data.setErrorMsg(extra[0]);
                }
                break;
            case "LOGIN_INIT":
                data.setProcess(ReportStep.PROCESS_LOGIN);
                data.setStatus(ReportStep.STATUS_INIT);
                break;
            case "LOGIN_SUCCESS":
                data.setProcess(ReportStep.PROCESS_LOGIN);
                data.setStatus(ReportStep.STATUS_SUCCESS);
                break;
            case "LOGIN_FAIL":
                data.setProcess(ReportStep.PROCESS_LOGIN);
                data.setStatus(ReportStep.STATUS_FAIL);
                if (extra != null && extra.length > 0) {
                    data.setErrorMsg(extra[0]);
                }
                break;
            case "DATA_INIT":
                data.setProcess(ReportStep.PROCESS_DATA);
                data.setStatus(ReportStep.STATUS_INIT);
                break;
            case "DATA_SUCCESS":
                data.setProcess(ReportStep.PROCESS_DATA);
                data.setStatus(ReportStep.STATUS_SUCCESS);
                if (extra != null && extra.length > 0) {
                    data.setPacketType(extra[0]);
                }
                break;
            case "DATA_FAIL":
                data.setProcess(ReportStep.PROCESS_DATA);
                data.setStatus(ReportStep.STATUS_FAIL);
                if (extra != null && extra.length > 0) {
                    data.setErrorMsg(extra[0]);
                }
                break;
            case "GDID_INIT":
                data.setProcess(ReportStep.PROCESS_GDID);
                data.setStatus(ReportStep.STATUS_INIT);
                break;
            case "GDID_SUCCESS":
                data.setProcess(ReportStep.PROCESS_GDID);
                data.setStatus(ReportStep.STATUS_SUCCESS);
                break;
            case "GDID_FAIL":
                data.setProcess(ReportStep.PROCESS_GDID);
                data.setStatus(ReportStep.STATUS_FAIL);
                if (extra != null && extra.length > 0) {
                    data.setErrorMsg(extra[0]);
                }
                break;
            // No status is set here; extra[0], if given, goes into errorMsg.
            case "PENDINGINTENT_TRIGGER":
                data.setProcess(ReportStep.PROCESS_PENDINGINTENT);
                if (extra != null && extra.length > 0) {
                    data.setErrorMsg(extra[0]);
                }
                break;
            default:
                // Unknown nodes throw to the caller uncaught, but only while reporting is enabled;
                // with the switch off they return quietly above.
                throw new IllegalStateException("Unexpected value: " + reportNode);
        }

        LogUtil.info(tag + "onReportData report action bean = " + data.toString());
        sendReport(data);
    }

    private void sendReport(ReportData data){
        try {
            // A null JSON sends nothing; a JSONException from the factory is caught below and only
            // logged.
            JSONObject json = ReportJsonFactory.create(appContext, data);
            if (json != null) {
                LogUtil.info(tag + "report: " + json);
                Map<String, String> map = toMap(json);

                try {
                    // Resolved by name at run time, so there is no compile-time dependency on the
                    // logger class; every lookup or call failure listed below is logged and
                    // swallowed.
                    Class<?> weiboLogHelperClazz = Class.forName("com.sina.weibo.log.WeiboLogHelper");
                    Method method = weiboLogHelperClazz.getMethod("recordPushConnectLogInfoNew", Map.class);
                    // Static method, so the receiver is null; the flattened map is the single
                    // argument.
                    method.invoke(null, map);
                    LogUtil.info(tag + "report: recordLog Finished");
                } catch (ClassNotFoundException | SecurityException | NoSuchMethodException | IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
                    LogUtil.error(tag + "report: recordLog error ", e);
                    e.printStackTrace();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.info(tag + "report error: " + e.getMessage());
        }
    }

    /**
     * Every value is stored as its toString. Arrays are first copied into a List so they print as
     * [a, b] instead of JSON text, and nested objects keep their JSON form. On JSONException the
     * keys read so far are returned.
     */
    private Map<String, String> toMap(JSONObject json) {
        Map<String, String> map = new HashMap<>();
        try {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = json.get(key);
                if (value instanceof JSONArray) {
                    value = toList((JSONArray) value);
                }
                map.put(key, value.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    private List<Object> toList(JSONArray array) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.opt(i));
        }
        return list;
    }

    /**
     * Read on each call, so a switch change applies from the next report.
     */
    private boolean isEnabled(){
        return GreyScaleSwitch.isReportLogEnabled();
    }
}
