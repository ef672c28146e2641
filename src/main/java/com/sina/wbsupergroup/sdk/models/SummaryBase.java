/*
 * Abstract base for a status summary entry. It parses the shared count, icon and scheme, while
 * subclasses supply the comment list, the summary text and a SummaryType. SummaryType pairs an
 * integer code with a drawable resource for its icon, and trasferOf maps codes back to constants.
 */
package com.sina.wbsupergroup.sdk.models;

import com.sina.wbsupergroup.foundation.R;
import com.sina.weibo.wcff.model.JsonDataObject;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public abstract class SummaryBase extends JsonDataObject implements Serializable {
    private static final long serialVersionUID = -836749321583816928L;
    private int count;
    private String icon;
    private String scheme;

    public int getCount() {
        return count;
    }

    public abstract List<StatusComment> getStatusComments();

    public abstract String getSummaryInfo();

    /**
     * Returns the raw value of the JSON key icon.
     */
    public String getIconPath() {
        return icon;
    }

    public String getScheme() {
        return scheme;
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject json) {
        // Null input returns null and leaves the fields unchanged; missing keys give 0 or empty
        // strings.
        if (json == null) {
            return null;
        }

        count = json.optInt("count");
        icon = json.optString("icon");
        scheme = json.optString("scheme");

        return this;
    }

    public SummaryBase(String jsonStr) {
        super(jsonStr);
    }

    public SummaryBase(JSONObject jsonObj) {
        super(jsonObj);
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setIconPath(String iconPath) {
        this.icon = iconPath;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public abstract SummaryType getSummaryType();

    public enum SummaryType {
        /**
         * 无类型
         */
        NONE(0, 0),
        /**
         * 点赞类型
         */
        LIKE(1, R.drawable.timeline_topic_icon_like),
        /**
         * 转发类型
         */
        FORWARD(2, R.drawable.timeline_topic_icon_retweet),
        /**
         * 评论类型
         */
        COMMENT(3, R.drawable.timeline_topic_icon_comment),;


        /**
         * Holds codes 0 to 3 and their icons; NONE has icon resource 0, meaning no drawable.
         */
        private int type;
        private int iconRes;

        SummaryType(int status, int iconRes) {
            this.type = status;
            this.iconRes = iconRes;
        }

        public int getIconRes() {
            return iconRes;
        }

        public int getType() {
            return type;
        }

        /**
         * Enum constants are shared singletons, so these setters change the code or icon for every
         * use of that constant in the process.
         */
        public void setIconRes(int iconRes) {
            this.iconRes = iconRes;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * Known codes 0 to 3 map to their constants; any other code, such as 7 or -1, maps to LIKE
         * rather than NONE.
         */
        public static SummaryType trasferOf(int type) {
            SummaryType summaryType = NONE;
            switch (type) {
                case 0:
                    summaryType = NONE;
                    break;
                case 1:
                    summaryType = LIKE;
                    break;
                case 2:
                    summaryType = FORWARD;
                    break;
                case 3:
                    summaryType = COMMENT;
                    break;
                default:
                    summaryType = LIKE;
                    break;
            }
            return summaryType;
        }
    }

}
