/*
 * Point-of-interest detail read from JSON: type, title, poiid, longitude and latitude. Missing
 * strings become "" and missing coordinates become 0. There are no setters, so values change only
 * by re-parsing or through the public fields.
 */
package com.sina.wbsupergroup.sdk.models;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcff.model.JsonDataObject;

import java.io.Serializable;

import org.json.JSONObject;

public class GeoDetail extends JsonDataObject implements Serializable {

    @SerializedName("type")
    public String type;

    @SerializedName("title")
    public String title;

    @SerializedName("poiid")
    public String poiid;

    @SerializedName("lon")
    public double lon;

    @SerializedName("lat")
    public double lat;

    public GeoDetail() {
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObject) {
        type = jsonObject.optString("type");
        title = jsonObject.optString("title");
        poiid = jsonObject.optString("poiid");
        // optDouble falls back to 0 when the key is absent or not numeric, so 0,0 cannot be told
        // apart from a missing position.
        lon = jsonObject.optDouble("lon", 0);
        lat = jsonObject.optDouble("lat", 0);
        return this;
    }

    /**
     * Only this constructor and the no-arg one exist. There is no String constructor like the
     * other models have.
     */
    public GeoDetail(JSONObject jsonObj) {
        super(jsonObj);
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getPoiid() {
        return poiid;
    }

    public double getLon() {
        return lon;
    }

    public double getLat() {
        return lat;
    }
}
