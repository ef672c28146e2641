/*
 * Turns the data field of a JSON item into a model object chosen by an integer type tag. Four of
 * the seven tags are grouped as post types and parsed as Status.
 */
package com.sina.wbsupergroup.feed.detail.utils;

import com.sina.wbsupergroup.feed.detail.model.CommentDividerData;
import com.sina.wbsupergroup.sdk.models.JsonComment;
import com.sina.wbsupergroup.sdk.models.Status;

import org.json.JSONException;
import org.json.JSONObject;

public class TypeObjectUtils {
    public static final int DATA_TYPE_COMMENT = 0;
    public static final int DATA_TYPE_AD_STATUS = 1;
    public static final int DATA_TYPE_FORWARD_STATUS = 2;
    public static final int DATA_TYPE_AD = 3;
    public static final int DATA_TYPE_TREND = 4;
    public static final int DATA_TYPE_FEED_BLOG = 5;
    public static final int DATA_TYPE_DIVIDER = 6;

    public static boolean isStatusDataType(int dataType) {
        return dataType == DATA_TYPE_AD_STATUS || dataType == DATA_TYPE_FORWARD_STATUS
                || dataType == DATA_TYPE_AD || dataType == DATA_TYPE_FEED_BLOG;
    }

    /**
     * A null object gives null, and a missing data field throws JSONException before the tag is
     * checked. Tag 4 and any unknown tag give null because no branch handles them; tag 3, for
     * example, becomes a Status.
     */
    public static Object getObjectByType(int dataType, JSONObject jsonObject) throws JSONException {
        Object object = null;

        if (jsonObject == null)
            return null;

        JSONObject data = jsonObject.getJSONObject("data");
        if (dataType == DATA_TYPE_COMMENT) {
            object = new JsonComment(data);
        } else if (TypeObjectUtils.isStatusDataType(dataType)) {
            object = new Status(data);
        } else if (dataType == DATA_TYPE_DIVIDER) {
            object = new CommentDividerData(data);
        }

        return object;
    }
}
