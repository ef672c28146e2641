/*
 * Builds a QualityConfig from app-supplied items and looks them up with SCENE_DEFAULT as the
 * fallback business code. DEFAULT holds one item per scene, each under the default business code.
 */
package com.sina.weibo.player.play;

import com.sina.weibo.player.model.QualityConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Quality limits the app itself sets by scene, used until (or where) the registration gives
 * none. DEFAULT caps full screen at 1080 and other scenes at 720 on mobile networks.
 */
public class LocalQualityConfig {
    public static final LocalQualityConfig DEFAULT = new LocalQualityConfig(defaults());

    private final QualityConfig config;

    public LocalQualityConfig(List<QualityConfig.Item> items) {
        config = new QualityConfig(items);
    }

    private static List<QualityConfig.Item> defaults() {
        List<QualityConfig.Item> items = new ArrayList<>();
        for (String scene : new String[]{PlayParamPolicy.SCENE_DEFAULT, PlayParamPolicy.SCENE_VIDEO_STREAM,
                PlayParamPolicy.SCENE_FULLSCREEN, PlayParamPolicy.SCENE_PIP, PlayParamPolicy.SCENE_CASTING}) {
            QualityConfig.Item item = new QualityConfig.Item();
            item.scene = scene;
            item.business = PlayParamPolicy.SCENE_DEFAULT;
            // Fullscreen and casting share the higher mobile cap. Every scene gets 1080 on wifi,
            // and all other limits stay 0.
            boolean full = PlayParamPolicy.SCENE_FULLSCREEN.equals(scene) || PlayParamPolicy.SCENE_CASTING.equals(scene);
            item.qualityIndexLimitOnWifi = 1080;
            item.qualityIndexLimitOnNotWifi = full ? 1080 : 720;
            items.add(item);
        }
        return items;
    }

    public QualityConfig.Item retrieve(String scene, String uicode) {
        // With DEFAULT, every uicode falls back to the scene's single item, so the pip scene gives
        // 720 on mobile whatever the uicode.
        return config.retrieve(scene, uicode, PlayParamPolicy.SCENE_DEFAULT);
    }
}
