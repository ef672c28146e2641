package com.sina.weibo.player.model;

import java.io.Serializable;

/** What the track selection of one playback goes by: scene, limits and the user's choice. */
public class PlayParams implements Serializable {
    private static final long serialVersionUID = 1L;

    public String scene;
    public String uicode;
    public QualityConfig.Item qualityConfig;
    public int userSelectedQuality;
    public int userLimit;
    public int suggestedQuality;
    public boolean qualityIndexSuggestionForce;
    public String playStrategy;
    public String reasonIfSwitchPlayStrategy;
    public boolean enableRecord;
    public transient PlayDevice device;
}
