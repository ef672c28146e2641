/*
 * Holds quality limit items, either parsed from a JSON array or copied from a list, and picks one
 * for a scene and business code. Items keep the order they arrived in, and that order decides
 * which default item becomes the fallback. Each parsed field stands alone: an absent key leaves 0
 * or false, so a limit of 0 is what an item without that key carries.
 */
package com.sina.weibo.player.model;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Quality limits by scene and business code, as the player registration answers them in
 * "scene_quality_configs": [{"scene": .., "business": .., ...item fields}].
 */
public class QualityConfig {
    private final List<Item> items = new ArrayList<>();

    public QualityConfig(JSONArray array) {
        // A null array gives a config with no items, and retrieve on it returns null.
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            // Entries that are not JSON objects are skipped rather than turned into empty items.
            if (json != null) {
                items.add(Item.parse(json));
            }
        }
    }

    public QualityConfig(List<Item> items) {
        if (items != null) {
            // Entries are copied into this config's own list, so later changes to the caller's
            // list don't reach it. A null list leaves the config empty.
            this.items.addAll(items);
        }
    }

    /** The item of this scene and business code, else of this scene and the default code. */
    public Item retrieve(String scene, String businessCode, String defaultBusinessCode) {
        // A null or empty scene is matched as "default", the same scene that parse gives an item
        // with no scene key.
        if (TextUtils.isEmpty(scene)) {
            scene = "default";
        }
        Item fallback = null;
        for (Item item : items) {
            if (!scene.equals(item.scene)) {
                continue;
            }
            // An exact business match wins at once, even after a default item was seen. For items
            // (feed, default) then (feed, 1001), retrieve("feed", "1001", "default") returns the
            // second.
            if (businessCode != null && businessCode.equals(item.business)) {
                return item;
            }
            // Only the first default-code item of the scene is kept as the fallback. The method
            // returns null when neither code matched.
            if (fallback == null && defaultBusinessCode != null && defaultBusinessCode.equals(item.business)) {
                fallback = item;
            }
        }
        return fallback;
    }

    public static class Item implements Serializable {
        private static final long serialVersionUID = 1L;

        public String scene;
        public String business;
        public int sceneLimitOnWifi;
        public int sceneLimitOnNoWifi;
        public boolean enableViewSizeLimit;
        public float viewSizeThreshold;
        public int qualityIndexLimitOnWifi;
        public int qualityIndexLimitOnNotWifi;
        public int qualityIndexMinOnWifi;
        public int qualityIndexMinOnNotWifi;
        public int fpsLimitOnWifi;
        public int fpsLimitOnNotWifi;
        public boolean enableSceneLimitOnUserSelected;
        public boolean ignoreUserSelected;
        public boolean forceSwitchQuality;
        public int switchSpeedStrategy;

        public static Item parse(JSONObject json) {
            Item item = new Item();
            // Missing scene and business keys become "default", so such an item is found by the
            // empty-scene lookup, and as the fallback when the default code passed is "default".
            item.scene = json.optString("scene", "default");
            item.business = json.optString("business", "default");
            item.sceneLimitOnWifi = json.optInt("scene_limit_wifi");
            item.sceneLimitOnNoWifi = json.optInt("scene_limit_mobile");
            item.enableViewSizeLimit = json.optBoolean("view_size_limit");
            item.viewSizeThreshold = (float) json.optDouble("view_size_threshold", 0);
            item.qualityIndexLimitOnWifi = json.optInt("quality_limit_wifi");
            item.qualityIndexLimitOnNotWifi = json.optInt("quality_limit_mobile");
            item.qualityIndexMinOnWifi = json.optInt("quality_min_wifi");
            item.qualityIndexMinOnNotWifi = json.optInt("quality_min_mobile");
            item.fpsLimitOnWifi = json.optInt("fps_limit_wifi");
            item.fpsLimitOnNotWifi = json.optInt("fps_limit_mobile");
            item.enableSceneLimitOnUserSelected = json.optBoolean("scene_limit_on_user_selected");
            item.ignoreUserSelected = json.optBoolean("ignore_user_selected");
            item.forceSwitchQuality = json.optBoolean("force_switch_quality");
            item.switchSpeedStrategy = json.optInt("switch_speed_strategy");
            return item;
        }
    }
}
