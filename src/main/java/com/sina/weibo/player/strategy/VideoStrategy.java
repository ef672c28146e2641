package com.sina.weibo.player.strategy;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/** A playback strategy the manifest server hands out; its string form is sent back with requests. */
public class VideoStrategy {
    private final JSONObject json;

    public VideoStrategy(@NonNull JSONObject json) {
        this.json = json;
    }

    public JSONObject toJson() {
        return json;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof VideoStrategy && json.toString().equals(((VideoStrategy) o).json.toString());
    }

    @Override
    public int hashCode() {
        return json.toString().hashCode();
    }

    @NonNull
    @Override
    public String toString() {
        return json.toString();
    }
}
