/*
 * Serializable request description for a video list page, holding a path, a page number and extra
 * JSON fields mapped by their Gson names.
 */
package com.sina.wbsupergroup.video.autoplay;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcfc.common.gson.ExtraJSONObject;

import java.io.Serializable;

public class VideoListItem implements Serializable {
    private static final long serialVersionUID = -812087386442435492L;

    @SerializedName("requestPath")
    public String requestPath;

    @SerializedName("page")
    public int page;

    /**
     * Transient, so neither Gson nor Java serialization writes it; it starts as "get".
     */
    public transient String method = "get";

    @SerializedName("session_logs")
    public ExtraJSONObject sessionLogs;

    @SerializedName("extras")
    public ExtraJSONObject extras;

}
