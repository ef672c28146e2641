/*
 * Builds PlayParams for a playback scene and keeps the user's chosen quality per network type in
 * the default SharedPreferences. create fills in the scene, the uicode and a QualityConfig.Item
 * found by retrieveQualityConfig, which tries the registered config, then the SDK global config,
 * then LocalQualityConfig.DEFAULT. getUserSelection and recordUserSelection share one key scheme,
 * split into wifi and mobile entries.
 */
package com.sina.weibo.player.play;

import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.sina.weibo.player.WBPlayerSDK;
import com.sina.weibo.player.model.PlayParams;
import com.sina.weibo.player.model.QualityConfig;
import com.sina.weibo.player.register.RegisteredConfig;
import com.sina.weibo.player.utils.SPHelper;

/**
 * 播放参数辅助类
 * 主要实现PlayParams参数的填充，以及获取用户选择等操作
 */
public final class PlayParamPolicy {

    /**
     * Scene ids; PlayTrackSelector gives fullscreen, pip, stream and default a view size, and
     * casting gets none.
     */
    public static final String SCENE_DEFAULT = "default";
    public static final String SCENE_VIDEO_STREAM = "stream";
    public static final String SCENE_CASTING = "casting";
    public static final String SCENE_FULLSCREEN = "fullscreen";
    public static final String SCENE_PIP = "pip";

    /**
     * 新建播放参数
     *
     * @param scene 场景id
     * @return 播放参数
     */
    public static PlayParams create(@Nullable String scene) {
        return create(scene, null);
    }

    /**
     * 获取用户选择的清晰度
     *
     * @param wifi 网络状态
     * @return 清晰度
     */
    public static int getUserSelection(boolean wifi) {
        final SharedPreferences preferences = SPHelper.getDefaultPreference();
        // Returns -1 when nothing is stored; PlayTrackSelector treats values of 0 or below as no
        // user limit.
        return preferences.getInt(makeQualitySelectionKey(wifi), -1);
    }

    /**
     * 保存用户选择的清晰度，这个记录将会在后续的播放中生效
     *
     * @param wifi    网络状态
     * @param quality 清晰度级别
     */
    public static void recordUserSelection(boolean wifi, int quality) {
        final SharedPreferences preferences = SPHelper.getDefaultPreference();
        final String key = makeQualitySelectionKey(wifi);
        // A quality of 0 or below removes the key, so getUserSelection goes back to returning -1.
        if (quality > 0) {
            preferences.edit().putInt(key, quality).apply();
        } else {
            preferences.edit().remove(key).apply();
        }
    }

    private static String makeQualitySelectionKey(boolean wifi) {
        // Gives separate keys per network type, such as "video_selected_quality_wifi" and
        // "video_selected_quality_mobile".
        return "video_selected_quality_" + (wifi ? "wifi" : "mobile");
    }

    /**
     * 获取当前场景下的配置
     *
     * @param scene  场景id
     * @param uicode UI代码
     * @param rid    注册id
     * @return 当前场景的配置
     */
    public static QualityConfig.Item retrieveQualityConfig(String scene,
                                                           String uicode,
                                                           String rid) {
        //1. 从注册id中检索配置
        QualityConfig.Item item = RegisteredConfig.getQualityConfig(scene, uicode, rid);
        // The first source that returns a non-null item wins.
        if (item != null) {
            return item;
        }
        //2. 从全局配置找配置
        LocalQualityConfig localQualityConfig = WBPlayerSDK.globalConfig().getQualityConfig();
        // The global quality config may be null, in which case this source is skipped.
        if (localQualityConfig != null) {
            item = localQualityConfig.retrieve(scene, uicode);
        }
        if (item != null) {
            return item;
        }
        return LocalQualityConfig.DEFAULT.retrieve(scene, uicode);
    }

    /**
     * 创建播放参数
     *
     * @param scene 场景
     * @return 播放参数
     */
    public static PlayParams create(@Nullable String scene, @Nullable String uicode) {
        final PlayParams params = new PlayParams();
        // A null or empty scene is stored as "default", but the lookup below gets the scene
        // exactly as passed, and SCENE_DEFAULT as the registration id.
        params.scene = TextUtils.isEmpty(scene) ? SCENE_DEFAULT : scene;
        params.uicode = uicode;
        params.qualityConfig = retrieveQualityConfig(scene, uicode, SCENE_DEFAULT);
        return params;
    }

}
