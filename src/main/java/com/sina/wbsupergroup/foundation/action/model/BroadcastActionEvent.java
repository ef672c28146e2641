/*
 * Event posted to the event buses after an action request. It carries the business type and object
 * id, the raw response text, the request path and string extras merged from the biz model.
 */
package com.sina.wbsupergroup.foundation.action.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 发送到总线上的消息
 */
public class BroadcastActionEvent implements Serializable {

    // 类型
    private String type;
    private String objectId;
    /**
     * Raw response JSON text, or null when the request produced no JSON object.
     */
    private String jsonStr;
    private String requestPath;
    // 扩展信息
    private Map<String, String> extendDatas = new HashMap<>();

    public BroadcastActionEvent(String type, String objectId) {
        this.type = type;
        this.objectId = objectId;
    }

    /**
     * Returns null for an empty key or an absent entry.
     */
    public String getExtendDatas(String key) {
        return extendDatas == null || TextUtils.isEmpty(key) ? null : extendDatas.get(key);
    }

    public String getJsonStr() {
        return jsonStr;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getRequestPath() {
        return requestPath;
    }

    public String getType() {
        return type;
    }

    /**
     * Adds to the existing extras, with an incoming value replacing the old one on a duplicate
     * key; a null map is ignored.
     */
    public void mergeExtendDatas(Map<String, String> extendDatas) {
        if (extendDatas != null) {
            this.extendDatas.putAll(extendDatas);
        }
    }

    public void setJsonStr(String jsonStr) {
        this.jsonStr = jsonStr;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setRequestPath(String requestPath) {
        this.requestPath = requestPath;
    }

    public void setType(String type) {
        this.type = type;
    }
}
