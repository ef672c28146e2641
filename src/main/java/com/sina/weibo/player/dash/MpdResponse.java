/*
 * Parses a batch answer once, in the constructor, into manifests marked as not from cache, in list
 * order, and skips entries that are not objects. A missing list gives an empty list; a missing
 * extension gives null.
 */
package com.sina.weibo.player.dash;

import androidx.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A batch answer of the playback server: {"list": [manifest, ...], "extension": {...}}. */
public class MpdResponse {
    private final List<MpdInfo> mpdList = new ArrayList<>();
    private final JSONObject extension;

    /**
     * Throws only when the whole text is not a JSON object; entries that are malformed are
     * skipped.
     */
    public MpdResponse(@NonNull String content) throws JSONException {
        JSONObject json = new JSONObject(content);
        JSONArray list = json.optJSONArray("list");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                if (item != null) {
                    mpdList.add(new MpdInfo(item, false));
                }
            }
        }
        extension = json.optJSONObject("extension");
    }

    /**
     * Returns the internal list itself, so changes a caller makes are seen by later readers.
     */
    public List<MpdInfo> getMpdList() {
        return mpdList;
    }

    public JSONObject getExtension() {
        return extension;
    }
}
