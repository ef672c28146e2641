package com.sina.weibo.player.strategy;

import org.json.JSONObject;

/**
 * When the playback strategy should be switched: after this many stalls or errors under it
 * ("switch_condition": {"buffering_count": n, "error_count": m}; 0 means never).
 */
public class SwitchCondition {
    public int bufferingCount;
    public int errorCount;

    public static SwitchCondition parse(JSONObject extension) {
        JSONObject json = extension != null ? extension.optJSONObject("switch_condition") : null;
        if (json == null) {
            return null;
        }
        SwitchCondition condition = new SwitchCondition();
        condition.bufferingCount = json.optInt("buffering_count");
        condition.errorCount = json.optInt("error_count");
        return condition;
    }
}
