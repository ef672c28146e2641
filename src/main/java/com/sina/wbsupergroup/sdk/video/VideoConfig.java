/*
 * Holds video playback settings parsed from a JSON object, with a fixed default for every field.
 * The JSON-based constructors hand the input to the superclass, whose parsing calls
 * initFromJsonObject. That method first resets every field to its default, then overrides each one
 * from the matching key. The default constructor only applies the defaults. Getters for the
 * offline time window and for h265 substitute defaults again when the stored value is empty. Each
 * constructor that takes JSON logs the resulting toString.
 */
package com.sina.wbsupergroup.sdk.video;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sina.weibo.wcfc.utils.LogUtils;
import com.sina.weibo.wcff.model.JsonDataObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serializable, so the parsed settings can be passed along as a whole.
 */
public class VideoConfig extends JsonDataObject implements Serializable {

    public static final String TAG = VideoConfig.class.getSimpleName();

    /**
     * Fallback offline request window in HH:mm text, used both when parsing and when a stored
     * value is empty.
     */
    public static final String DEFAULT_OFFLINE_VIDEO_START_TIME = "06:00";
    public static final String DEFAULT_OFFLINE_VIDEO_END_TIME = "18:00";
    public static final long DEFAULT_VIDEO_PLAY_CONNECT_TIMEOUT = 10000;
    public static final long DEFAULT_VIDEO_PLAY_SOCKET_TIMEOUT = 10000;
    public static final int DEFAULT_BITRATE = 1200;
    public static final int DEFAULT_DURATION = 300;
    public static final int DEFAULT_SIZE = 1024;
    public static final int DEFAULT_DEFINITION = 480;
    public static final String NA = "N/A";
    /**
     * h265 takes one of HARDWARE, SOFTWARE or NA, and NA is the fallback.
     */
    public static final String DEFAULT_H265 = NA;
    /**
     * 硬件解码
     */
    public static final String HARDWARE = "Hardware";
    /**
     * 软解码
     */
    public static final String SOFTWARE = "Software";

    // No field initializers: the parsing constructors fill these through super(), and initializers would reset them
    private int bitrate;
    private long duration;
    private long size;

    private int definition;
    private String h265;
    private long video_play_connect_timeout;
    private long video_play_socket_timeout;
    /**
     * Raw JSON text of the last object parsed. It stays null for the default constructor and for a
     * null input.
     */
    private String jsonString;
    private String offlineVideoStartTime;         //离线视频请求的开始时间
    private String offlineVideoEndTime;           //离线视频请求的结束时间
    /**
     * Not reset by initWithDefaultValue. It stays null unless the JSON holds a non-empty array, so
     * a second parse without the key keeps the earlier list.
     */
    private List<String> antileech_domains;

    /**
     * Both JSON constructors log the fields after super(...) has filled them.
     */
    public VideoConfig(String values) {
        super(values);
        LogUtils.d(TAG, "from jsonStr >> " + this.toString());
    }

    public VideoConfig(JSONObject jsonObject) {
        super(jsonObject);
        LogUtils.d(TAG, "from jsonObj >> " + this.toString());
    }

    /**
     * 默认构造函数下,VideoConfig 中成员变量值初始化为默认值
     */
    public VideoConfig() {
        // Only the defaulted fields are set, so jsonString and antileech_domains remain null.
        initWithDefaultValue();
    }

    /**
     * @return : get videoconfig info , json string
     */
    public String getJsonString() {
        return jsonString;
    }

    /**
     * @return : antileech_domains为视频播放的防盗链域名
     */
    public List<String> getAntileech_domains() {
        return antileech_domains;
    }

    public int getBitrate() {
        return bitrate;
    }

    public long getDuration() {
        return duration;
    }

    public long getSize() {
        return size;
    }

    public int getDefinition() {
        return definition;
    }

    /**
     * @return : h265 字段为VideoConfig的h265字段，取值枚举：Hardware/Software/NA
     */
    public String getH265() {
        // A null or empty value is replaced by NA and stored back, so later calls return NA
        // directly.
        if (TextUtils.isEmpty(h265)) {
            h265 = NA;
        }
        return h265;
    }

    /**
     * @return : get offlineVideoStartTime field in videoconfig part ,离线视频请求的开始时间
     */
    @NonNull
    public String getOfflineVideoStartTime() {
        // optString keeps a key that is present with an empty string, so this check is what turns
        // that case back into the default. For example, "offlinevideo_starttime": "" yields
        // "06:00".
        if (TextUtils.isEmpty(offlineVideoStartTime)) {
            return DEFAULT_OFFLINE_VIDEO_START_TIME;
        }
        return offlineVideoStartTime;
    }

    /**
     * @return : get offlineVideoEndTime field in videoConfig part,离线视频请求的结束时间
     */
    @NonNull
    public String getOfflineVideoEndTime() {
        if (TextUtils.isEmpty(offlineVideoEndTime)) {
            return DEFAULT_OFFLINE_VIDEO_END_TIME;
        }
        return offlineVideoEndTime;
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObject) {
        // Defaults come first so that a null input, or keys skipped below, still leave every
        // numeric and time field valid.
        initWithDefaultValue();
        if (jsonObject != null) {
            bitrate = jsonObject.optInt("bitrate", DEFAULT_BITRATE);
            duration = jsonObject.optLong("duration", DEFAULT_DURATION);
            size = jsonObject.optLong("size", DEFAULT_SIZE);
            definition = jsonObject.optInt("definition", DEFAULT_DEFINITION);
            // The fallback is used only when the key is missing. An empty string is stored as-is
            // and later corrected by getH265.
            h265 = jsonObject.optString("h265", NA);

            video_play_connect_timeout = jsonObject.optLong("video_play_connect_timeout", DEFAULT_VIDEO_PLAY_CONNECT_TIMEOUT);
            video_play_socket_timeout = jsonObject.optLong("video_play_socket_timeout", DEFAULT_VIDEO_PLAY_SOCKET_TIMEOUT);
            offlineVideoStartTime = jsonObject.optString("offlinevideo_starttime", DEFAULT_OFFLINE_VIDEO_START_TIME);
            offlineVideoEndTime = jsonObject.optString("offlinevideo_endtime", DEFAULT_OFFLINE_VIDEO_END_TIME);

            JSONArray jArray = jsonObject.optJSONArray("antileech_domains");
            // Keeps only non-empty entries. For example, ["a.com", "", "b.com"] becomes [a.com,
            // b.com]. An array whose entries are all empty yields an empty list rather than null.
            if (jArray != null && jArray.length() > 0) {
                antileech_domains = new ArrayList<>();
                for (int i = 0; i < jArray.length(); i++) {
                    String origin = jArray.optString(i);
                    if (!TextUtils.isEmpty(origin)) {
                            antileech_domains.add(origin);
                    }
                }
            }
            // Recorded only for non-null input, after all fields have been read.
            jsonString = jsonObject.toString();
        }
        return this;
    }

    /**
     * Leaves jsonString and antileech_domains untouched.
     */
    private void initWithDefaultValue() {
        bitrate = DEFAULT_BITRATE;
        duration = DEFAULT_DURATION;
        size = DEFAULT_SIZE;
        definition = DEFAULT_DEFINITION;
        h265 = DEFAULT_H265;
        video_play_connect_timeout = DEFAULT_VIDEO_PLAY_CONNECT_TIMEOUT;
        video_play_socket_timeout = DEFAULT_VIDEO_PLAY_SOCKET_TIMEOUT;
        offlineVideoStartTime = DEFAULT_OFFLINE_VIDEO_START_TIME;
        offlineVideoEndTime = DEFAULT_OFFLINE_VIDEO_END_TIME;
    }

    @Override
    public String toString() {
        // The constructors' debug logs print this, including the full raw JSON.
        return "VideoConfig{" +
                "bitrate=" + bitrate +
                ", duration=" + duration +
                ", size=" + size +
                ", definition=" + definition +
                ", h265='" + h265 + '\'' +
                ", video_play_connect_timeout=" + video_play_connect_timeout +
                ", video_play_socket_timeout=" + video_play_socket_timeout +
                ", jsonString='" + jsonString + '\'' +
                ", offlineVideoStartTime='" + offlineVideoStartTime + '\'' +
                ", offlineVideoEndTime='" + offlineVideoEndTime + '\'' +
                ", antileech_domains=" + antileech_domains +
                '}';
    }
}
