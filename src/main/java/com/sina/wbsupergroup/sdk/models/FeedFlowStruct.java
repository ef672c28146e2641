/*
 * Room entity for table feed_flow_struct, keyed by id, built from a JSON string by
 * parseJsonToModel. topicsInfo is persisted through SerialTypeConverter. statuses and dataArray
 * are @Ignore, so Room does not store them, and dataArray is also transient, which keeps it out of
 * Java serialization and by default out of Gson.
 */
package com.sina.wbsupergroup.sdk.models;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sina.wbsupergroup.sdk.db.SerialTypeConverter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Entity(tableName = "feed_flow_struct")
public class FeedFlowStruct {

    /**
     * Room requires a non-null primary key. parseJsonToModel fills it with optString, which gives
     * "" when id is absent, so all such records share the key "".
     */
    @NonNull
    @PrimaryKey
    public String id;

    public String title;

    public String type;

    @SerializedName("since_id")
    public String sinceId;

    /**
     * 话题列表信息
     */
    @SerializedName("info")
    @TypeConverters({SerialTypeConverter.class})
    public TopicListInfo topicsInfo;

    @Expose
    @Ignore
    public List<Status> statuses;

    @Ignore
    public transient List<Status> dataArray;

    public static FeedFlowStruct parseJsonToModel(String content) throws JSONException {
        FeedFlowStruct data = new FeedFlowStruct();
        JSONObject jsonObject = new JSONObject(content);
        data.id = jsonObject.optString("id");
        data.title = jsonObject.optString("title");
        data.type = jsonObject.optString("type");
        data.sinceId = jsonObject.optString("since_id");
        // Read as a string. optString on an object value returns its JSON text, which
        // TopicListInfo then parses. An empty or missing info leaves topicsInfo null.
        String info = jsonObject.optString("info");
        if (!TextUtils.isEmpty(info)) {
            data.topicsInfo = new TopicListInfo(info);
        }
        JSONArray jsonArray = jsonObject.optJSONArray("statuses");
        // statuses is always non-null after parsing, and empty when the array is missing.
        List<Status> statuses = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // getJSONObject throws JSONException for a non-object entry, which escapes the
                // whole method, so no partial model is returned.
                JSONObject itemObject = jsonArray.getJSONObject(i);
                statuses.add(new Status(itemObject));
            }
        }
        data.statuses = statuses;
        return data;
    }

    public boolean isRecommend() {
        // An exact, case-sensitive match on title, not type. A null title gives false.
        return "recommend".equals(title);
    }

}
