package com.sina.weibo.ad;

import org.json.JSONObject;

/**
 * One recorded switch to the background: its id, how long it lasted in seconds, and whether it
 * was uploaded (1) or not (0).
 */
public class SwitchTimeRecord {
    public int switchId;
    public int switchTime;
    public int isUpload;

    public int getSwitchId() {
        return switchId;
    }

    public void setSwitchId(int switchId) {
        this.switchId = switchId;
    }

    public void setSwitchTime(int switchTime) {
        this.switchTime = switchTime;
    }

    public void setIsUpload(int isUpload) {
        this.isUpload = isUpload;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", switchId);
            json.put("time", switchTime);
        } catch (Exception ignored) {
        }
        return json;
    }
}
