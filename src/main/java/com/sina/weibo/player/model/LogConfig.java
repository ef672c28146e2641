/*
 * Builds the rule list from a JSON array of {"type", "rate"} objects and skips entries that are
 * not objects; a null array gives an empty list. A missing type becomes an empty string, and a
 * missing rate becomes 1, the whole share.
 */
package com.sina.weibo.player.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Sampling rules for playback logs: each rule names a log type and the share of it to report. */
public class LogConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    public final List<Rule> rules = new ArrayList<>();

    public LogConfig(JSONArray array) {
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json != null) {
                Rule rule = new Rule();
                rule.type = json.optString("type");
                // The rate is read as a double and narrowed to float, so 0.1 is stored as the
                // nearest float value.
                rule.rate = (float) json.optDouble("rate", 1);
                rules.add(rule);
            }
        }
    }

    public static class Rule implements Serializable {
        private static final long serialVersionUID = 1L;
        public String type;
        public float rate;
    }
}
