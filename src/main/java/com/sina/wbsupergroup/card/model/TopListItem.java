/*
 * Holds one ranking entry parsed from JSON: avatar URL, a resource name, a second description, a
 * scheme and a list of gradient colors. `initFromJsonObject` fills every field, and the getters
 * return them unchanged.
 */
package com.sina.wbsupergroup.card.model;

import android.graphics.Color;

import com.sina.weibo.wcff.model.JsonDataObject;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopListItem extends JsonDataObject implements Serializable {
    private String avatarUrl;
    private String desc1ResName;
    private String desc2;
    private String scheme;
    private int[] gradientColors;

    public TopListItem(String jsonData) {
        super(jsonData);
    }

    public TopListItem(JSONObject jsonData) {
        super(jsonData);
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonData) {
        // Missing string keys become empty strings through `optString`.
        avatarUrl = jsonData.optString("avatar_url");
        desc1ResName = jsonData.optString("desc1_res_name");
        desc2 = jsonData.optString("desc2");
        scheme = jsonData.optString("scheme");
        // Two built-in colors are the fallback; they remain only when `gradient_colors` is absent
        // or empty.
        gradientColors = new int[]{0xffffbb5a, 0xffff6b6f};
        JSONArray array = jsonData.optJSONArray("gradient_colors");
        if (array != null && array.length() > 0){
            gradientColors = new int[array.length()];
            for (int i =0;i<array.length(); i++) {
                // Each string goes through `Color.parseColor`. An unparseable entry such as "red1"
                // leaves 0, with every ARGB channel zero, at that index, so the array length
                // always matches the JSON array.
                String colors = array.optString(i);
                int color = 0; // 设置一个默认值 防止异常
                try {
                    color = Color.parseColor(colors);
                } catch (Exception e) {
                }
                gradientColors[i] = color;
            }
        }
        return this;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getDesc1ResName() {
        return desc1ResName;
    }

    public String getDesc2() {
        return desc2;
    }

    /**
     * Returns the internal array itself, so a caller that writes into it changes this item.
     */
    public int[] getGradientColors() {
        return gradientColors;
    }

    public String getScheme() {
        return scheme;
    }
}
