/*
 * Command model naming a method to trace. It reads the class and function names plus times,
 * duration and status from the payload, and isValid requires both names.
 */
package com.sina.weibo.rdt.core.model;

import android.text.TextUtils;

import org.json.JSONObject;

public class StackInfoModel extends CMDModel {
    private int times;
    private long duration;
    private boolean status;
    private String className;
    private String funcName;

    @Override
    protected void initActionModel(JSONObject jso) {
        // Missing keys default to 0 for times, 0 for duration and false for status.
        times = jso.optInt("times");
        duration = jso.optLong("duration");
        status = jso.optBoolean("status");
        className = jso.optString("class_name");
        funcName = jso.optString("func_name");
    }

    /**
     * Absent names arrive from optString as empty strings, so isValid is false when either key is
     * missing or empty.
     */
    public boolean isValid() {
        boolean valid = !TextUtils.isEmpty(className) && !TextUtils.isEmpty(funcName);
        return valid;
    }

    public StackInfoModel(JSONObject jso) {
        super(jso);
    }

    public String getClassName() {
        return className;
    }

    public long getDuration() {
        return duration;
    }

    public String getFuncName() {
        return funcName;
    }

    public boolean getStatus() {
        return status;
    }

    public int getTimes() {
        return times;
    }
}
