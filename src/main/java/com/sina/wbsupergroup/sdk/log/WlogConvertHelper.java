/*
 * Splits a flat JSON log record into top-level fields and extra fields, then builds a single JSON
 * string in which the extras are packed into one "ext" entry. seperateParams sorts each key by
 * whether wlogCommonParams contains it. convertParamsToJsonStr takes the two resulting maps,
 * serializes them with Gson and logs the result verbosely. One instance is shared through a lazily
 * loaded holder class.
 */
package com.sina.wbsupergroup.sdk.log;

import com.sina.weibo.wcfc.utils.GsonUtils;
import com.sina.weibo.wcfc.utils.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class WlogConvertHelper {

    private static final String TAG = "WlogConvertHelper";

    private static class Holder {
        private static final WlogConvertHelper instance = new WlogConvertHelper();
    }

    /**
     * Only the keys matter here: containsKey decides which JSON keys stay top-level, and the
     * empty-string values are never read.
     */
    private HashMap<String, Object> wlogCommonParams = new HashMap<>();

    private WlogConvertHelper() {
        wlogCommonParams.put("time", "");
        wlogCommonParams.put("act_code", "");
        wlogCommonParams.put("oid", "");
        wlogCommonParams.put("uicode", "");
        wlogCommonParams.put("fid", "");
        wlogCommonParams.put("lfid", "");
        wlogCommonParams.put("luicode", "");
        wlogCommonParams.put("cardid", "");
        wlogCommonParams.put("lcardid", "");
        wlogCommonParams.put("featurecode", "");
        wlogCommonParams.put("from", "");
        wlogCommonParams.put("wm", "");
        wlogCommonParams.put("oldwm", "");
        wlogCommonParams.put("ip", "");

        wlogCommonParams.put("version", "");
        wlogCommonParams.put("aid", "");
        wlogCommonParams.put("appKey", "");

    }

    public static WlogConvertHelper getInstance() {
        return WlogConvertHelper.Holder.instance;
    }

    public void seperateParams(JSONObject jsonObject, Map<String, String> jsonAttributeMap, Map<String, String> extrAttributeMap) {
        // Does nothing when any argument is null, leaving both output maps as they were.
        if (jsonObject == null || jsonAttributeMap == null || extrAttributeMap == null) {
            return;
        }
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (wlogCommonParams.containsKey(key)) {
                // Values become text through toString, so a nested object or array is stored as
                // its JSON text.
                jsonAttributeMap.put(key, (jsonObject.opt(key).toString()));
            } else {
                extrAttributeMap.put(key, jsonObject.opt(key).toString());
            }
        }
    }

    public String convertParamsToJsonStr(Map<String, String> jsonAttributeMap, Map<String, String> extrAttributeMap) {
        if (extrAttributeMap != null) {
            StringBuilder extraBuilder = new StringBuilder();
            for (String key : extrAttributeMap.keySet()) {
                // For extras {a=1, b=2} this builds "a:1|b:2|", and the trailing pipe is then cut
                // off; the pair order follows the map's own iteration order.
                extraBuilder.append(key).append(":").append(extrAttributeMap.get(key)).append("|");
            }
            if (extraBuilder.length() > 0) {
                extraBuilder.delete(extraBuilder.length() - 1, extraBuilder.length());
                jsonAttributeMap.put("ext", extraBuilder.toString());
            }

        }
        String contentJson = GsonUtils.toJson(jsonAttributeMap);
        LogUtils.v(TAG, contentJson);
        // Removing "ext" after serializing restores the caller's map, but it also drops an "ext"
        // entry the caller had put there.
        jsonAttributeMap.remove("ext");
        return contentJson;
    }

}
