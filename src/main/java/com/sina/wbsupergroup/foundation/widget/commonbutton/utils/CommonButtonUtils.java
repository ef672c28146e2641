/*
 * Builds button data from the nested "button" object of a JSON value. It returns null when the
 * value is not a JSONObject, has no such object, or fails to parse.
 */
package com.sina.wbsupergroup.foundation.widget.commonbutton.utils;

import com.sina.wbsupergroup.foundation.widget.commonbutton.model.CommonButtonJson;
import com.sina.weibo.wcff.exception.WeiboParseException;

import org.json.JSONObject;

public class CommonButtonUtils {
    public static CommonButtonJson getCommonButtonFromJson(Object json) {
        CommonButtonJson commonButtonJson = null;
        if (json != null && json instanceof JSONObject) {
            JSONObject buttonJson = ((JSONObject) json).optJSONObject("button");
            if (buttonJson != null) {
                try {
                    commonButtonJson = new CommonButtonJson(buttonJson);
                } catch (WeiboParseException e) {
                    e.printStackTrace();
                }
            }
        }
        return commonButtonJson;
    }
}
