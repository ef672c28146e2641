/*
 * Parses the server's emotion update response, taking the version and the package list from its
 * info object. Each array element is parsed again as an EmotionRemotePackage. Without info, the
 * version stays 0 and packages stays null.
 */
package com.sina.weibo.wcff.spannableparse.emotion;

import com.sina.weibo.wcff.model.JsonDataObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmotionRemoteInfo extends JsonDataObject {
    public long version;
    public ArrayList<EmotionRemotePackage> packages;

    public EmotionRemoteInfo(String jsonData) {
        super(jsonData);
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObject) {
        JSONObject tempObject = jsonObject.optJSONObject("info");
        if (tempObject != null) {
            // Read with optInt, so a missing version becomes 0.
            version = tempObject.optInt("version");
            JSONArray array = tempObject.optJSONArray("packages");
            if (array != null) {
                packages = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    EmotionRemotePackage erp = new EmotionRemotePackage(obj.toString());
                    packages.add(erp);
                }
            }
        }
        return this;
    }
}
