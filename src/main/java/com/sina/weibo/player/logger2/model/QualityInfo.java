/*
 * Describes one video quality: its labels, URL, transcode parameters and how long playback stayed
 * on it. Static helpers build instances from a VideoTrack, compare them, and merge repeated
 * entries of a list by summing their durations. They also turn lists into comma-joined trace
 * strings or a JSONArray for logging. The DASH_EXT_ENABLE option decides which field makes two
 * qualities equal, so results of comparing and merging can change when that option changes.
 */
package com.sina.weibo.player.logger2.model;

import android.text.TextUtils;

import com.sina.weibo.player.config.PlayerOptionConstant;
import com.sina.weibo.player.config.PlayerOptionConstantHelper;
import com.sina.weibo.player.logger2.util.VideoTrackExtensionParser;
import com.sina.weibo.player.model.VideoTrack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>name：QualityInfo</p>
 * <p>Description：清晰度信息</p>
 */
public class QualityInfo {

    /**
     * Used as the equality key instead of qualityLabel only while DASH_EXT_ENABLE is on.
     */
    public String label;           //视频标签，开启DASH扩展时用于比较清晰度
    public String videoUrl;        //视频URL
    public String qualityLabel;    //清晰度
    /**
     * Numeric form of the quality; merged lists are sorted by it, and the 720 threshold sum
     * compares against it.
     */
    public int qualityLabelInt;    //清晰度，数字表示
    public long validDuration;     //当前清晰度下的播放时长
    public String transcodeInfo;   //转码参数
    public String deviceName;      //设备名
    public long timestamp;         //时间戳

    /**
     * Copies every field except timestamp, which stays 0 in the result. mergeQualityArray relies
     * on this copy so that it adds durations without changing the caller's objects.
     */
    public static QualityInfo copy(QualityInfo info) {
        if (info == null) {
            return null;
        }
        QualityInfo newInfo = new QualityInfo();
        newInfo.label = info.label;
        newInfo.videoUrl = info.videoUrl;
        newInfo.qualityLabel = info.qualityLabel;
        newInfo.qualityLabelInt = info.qualityLabelInt;
        newInfo.transcodeInfo = info.transcodeInfo;
        newInfo.validDuration = info.validDuration;
        newInfo.deviceName = info.deviceName;
        return newInfo;
    }

    /**
     * The same reference, including two nulls, counts as equal. Otherwise both must be non-null,
     * and TextUtils.equals treats two null labels as equal.
     */
    public static boolean isSameQuality(QualityInfo q1, QualityInfo q2) {
        if (q1 == q2) {
            return true;
        }
        if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DASH_EXT_ENABLE)) {
            return q1 != null && q2 != null
                && TextUtils.equals(q1.label, q2.label);
        }
        return q1 != null && q2 != null
            && TextUtils.equals(q1.qualityLabel, q2.qualityLabel);
    }

    /**
     * Unlike the two-QualityInfo overload, any null argument gives false here, even when both are
     * null.
     */
    public static boolean isSameQuality(QualityInfo q1, VideoTrack q2) {
        if (q1 == null || q2 == null) {
            return false;
        }
        if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DASH_EXT_ENABLE)) {
            return TextUtils.equals(q1.label, q2.label);
        }
        return TextUtils.equals(q1.qualityLabel, q2.qualityLabel);
    }

    /**
     * Leaves validDuration, deviceName and timestamp at their defaults; the caller is expected to
     * accumulate validDuration afterwards.
     */
    public static QualityInfo create(VideoTrack track) {
        if (track == null) {
            return null;
        }
        QualityInfo info = new QualityInfo();
        info.qualityLabel = track.qualityLabel;
        info.qualityLabelInt = track.qualityLabelInt;
        info.label = track.label;
        info.videoUrl = track.videoUrl;
        info.transcodeInfo = VideoTrackExtensionParser.parseTranscodeInfo(track);
        return info;
    }

    /**
     * Sums validDuration over entries whose qualityLabelInt is at least 720; a null list gives 0.
     */
    public static long cal720UpperValidDuration(List<QualityInfo> qualityInfos) {
        long result = 0;
        if (qualityInfos != null) {
            for (QualityInfo qualityInfo : qualityInfos) {
                if (qualityInfo.qualityLabelInt >= 720) {
                    result += qualityInfo.validDuration;
                }
            }
        }
        return result;
    }

    /**
     * Skips null entries and folds each remaining entry into the first-seen copy with the same
     * quality, adding its duration. The result is then sorted ascending by qualityLabelInt.
     * Because Collections.sort is stable, entries with equal numbers keep their first-seen order.
     * For example, [720p/10, 480p/5, 720p/20] becomes [480p/5, 720p/30].
     */
    public static List<QualityInfo> mergeQualityArray(List<QualityInfo> array) {
        if (array == null) {
            return null;
        }
        List<QualityInfo> newArray = new ArrayList<>();
        for (QualityInfo rawInfo : array) {
            if (rawInfo == null) {
                continue;
            }
            QualityInfo newInfo = null;
            // newArray already holds at most one entry per quality, so this scan finds at most one
            // match under an unchanged option.
            for (QualityInfo info : newArray) {
                if (info != null && isSameQuality(rawInfo, info)) {
                    newInfo = info;
                }
            }
            if (newInfo == null) {   //如果没查找到，添加一个
                newInfo = copy(rawInfo);
                if (newInfo != null) {
                    newArray.add(newInfo);
                }
            } else {
                newInfo.validDuration += rawInfo.validDuration;
            }
        }
        Collections.sort(newArray, new Comparator<QualityInfo>() {
            @Override
            public int compare(QualityInfo o1, QualityInfo o2) {
                if (o1.qualityLabelInt < o2.qualityLabelInt) {
                    return -1;
                } else if (o1.qualityLabelInt == o2.qualityLabelInt) {
                    return 0;
                }
                return 1;
            }
        });
        return newArray;
    }

    /**
     * Joins toTrace results with commas and writes "null" for null entries, so positions still
     * line up with the list. For example, two entries give "720p_5000,480p_phone_300". An empty
     * list gives "".
     */
    public static String buildQualityTrace(List<QualityInfo> qualityInfos) {
        if (qualityInfos == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        int size = qualityInfos.size();
        for (int i = 0; i < size; i++) {
            QualityInfo qualityInfo = qualityInfos.get(i);
            String trace = toTrace(qualityInfo);
            if (trace == null) {
                builder.append("null");
            } else {
                builder.append(trace);
            }
            if (i < size - 1) {
                builder.append(",");
            }
        }
        return builder.toString();
    }

    /**
     * Same layout as buildQualityTrace, but each item is label:duration, for example
     * "hd:5000,sd:300".
     */
    public static String buildLabelTrace(List<QualityInfo> qualityInfos) {
        if (qualityInfos == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        int size = qualityInfos.size();
        for (int i = 0; i < size; i++) {
            QualityInfo qualityInfo = qualityInfos.get(i);
            String labelTrace = toLabelTrace(qualityInfo);
            if (labelTrace == null) {
                builder.append("null");
            } else {
                builder.append(labelTrace);
            }
            if (i < size - 1) {
                builder.append(",");
            }
        }
        return builder.toString();
    }

    /**
     * Unlike the trace builders, this silently drops null entries, so array indexes may not match
     * list indexes.
     */
    public static JSONArray buildQualityArray(List<QualityInfo> qualityInfos) {
        if (qualityInfos == null) {
            return null;
        }
        JSONArray array = new JSONArray();
        for (QualityInfo qualityInfo : qualityInfos) {
            if (qualityInfo != null) {
                JSONObject object = toJson(qualityInfo);
                if (object != null) {
                    array.put(object);
                }
            }
        }
        return array;
    }

    /**
     * Merges first, so the JSON holds one object per distinct quality, ordered by qualityLabelInt.
     */
    public static JSONArray buildMergedQualityArray(List<QualityInfo> qualityInfos) {
        List<QualityInfo> qualityInfoList = mergeQualityArray(qualityInfos);
        return buildQualityArray(qualityInfoList);
    }

    public static String toTrace(QualityInfo qualityInfo) {
        if (qualityInfo == null) {
            return null;
        }
        // deviceName and its trailing underscore appear only when the name is non-empty. So "720p"
        // with 5000 gives "720p_5000", and with device "tv" it gives "720p_tv_5000".
        return qualityInfo.qualityLabel + "_" + (!TextUtils.isEmpty(qualityInfo.deviceName) ? qualityInfo.deviceName + "_" : "") + qualityInfo.validDuration;
    }

    public static String toLabelTrace(QualityInfo qualityInfo) {
        if (qualityInfo == null) {
            return null;
        }
        return qualityInfo.label + ":" + qualityInfo.validDuration;
    }

    public static JSONObject toJson(QualityInfo qualityInfo) {
        if (qualityInfo == null) {
            return null;
        }
        // With org.json, putting a null value removes the key, so null labels or URLs are simply
        // absent from the object.
        JSONObject json = new JSONObject();
        try {
            json.put("quality_label", qualityInfo.qualityLabel);
            json.put("label", qualityInfo.label);
            json.put("video_url", qualityInfo.videoUrl);
            json.put("valid_duration", qualityInfo.validDuration);
            if (qualityInfo.transcodeInfo != null) {
                // transcodeInfo must be a JSON object string. If parsing fails, the exception is
                // swallowed and the object is returned with the keys already put.
                json.put("transcode_info", new JSONObject(qualityInfo.transcodeInfo));
            }
        } catch (JSONException ignored) {}
        return json;
    }

    @Override
    public String toString() {
        return "QualityInfo{" +
            "qualityLabel='" + qualityLabel + '\'' +
            ", validDuration=" + validDuration +
            '}';
    }
}
