/*
 * Holds one emotion panel's metadata and its emotions. It is built either empty and filled through
 * setters, or by parsing a package's JSON text along with the folder its images sit in. Parsing
 * tolerates missing fields, which give empty strings, zero or false. Each entry becomes an Emotion
 * carrying its list position and an absolute image path.
 */
package com.sina.weibo.wcff.spannableparse.emotion;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * One panel of emotions. A downloaded package is read from the JSON file in its folder:
 * {"id", "name", "version", "display_only", "emotions": [{"chs", "cht", "en", "image"}]}, each
 * image a file in the same folder.
 */
public class EmotionPackage implements Serializable {
    private static final long serialVersionUID = 1L;

    private String packageId;
    private String name;
    private long version;
    private boolean displayOnly;
    private ArrayList<Emotion> emotions;

    public EmotionPackage() {
    }

    public EmotionPackage(String json, String path) throws JSONException {
        JSONObject object = new JSONObject(json);
        packageId = object.optString("id");
        name = object.optString("name");
        version = object.optLong("version");
        displayOnly = object.optBoolean("display_only");
        // The list is created even when the JSON has no emotions array, so getEmotions is non-null
        // after parsing but null from the no-argument constructor.
        emotions = new ArrayList<>();
        JSONArray array = object.optJSONArray("emotions");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // Non-object entries are skipped while i still advances, so positions can have
                // gaps: entries [obj, 5, obj] give positions 0 and 2.
                if (item == null) {
                    continue;
                }
                String chs = item.optString("chs");
                // The id is the simplified text's hash code, so two entries with the same chs
                // share an id.
                Emotion emotion = new Emotion(chs, item.optString("cht"), item.optString("en"), chs.hashCode());
                emotion.setPosition(i);
                emotion.setLocalPath(new File(path, item.optString("image")).getAbsolutePath());
                emotions.add(emotion);
            }
        }
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getVersion() {
        return version;
    }

    public boolean isDisplayOnly() {
        return displayOnly;
    }

    public void setDisplayOnly(boolean displayOnly) {
        this.displayOnly = displayOnly;
    }

    public ArrayList<Emotion> getEmotions() {
        return emotions;
    }

    public void setEmotions(ArrayList<Emotion> emotions) {
        this.emotions = emotions;
    }
}
