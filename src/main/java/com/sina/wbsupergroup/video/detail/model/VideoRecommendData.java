/*
 * Parses a video list response into a cursor (since_id), a list of statuses and two optional
 * buttons. Each status is wrapped in its own VideoDetailInitDatas so it can be opened as a detail
 * page. isAdd is never read from JSON and is set only by callers.
 */
package com.sina.wbsupergroup.video.detail.model;

import com.sina.wbsupergroup.foundation.widget.commonbutton.model.CommonButtonJson;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.wbsupergroup.sdk.models.StatusExtraButton;
import com.sina.wbsupergroup.sdk.video.VideoDetailInitDatas;
import com.sina.weibo.wcff.model.JsonDataObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoRecommendData extends JsonDataObject {

    private String since_id;
    /**
     * Not parsed from JSON; only setIsAdd changes it.
     */
    private boolean isAdd;
    private List<VideoDetailInitDatas> statuses;
    private StatusExtraButton extraButton;
    private CommonButtonJson focusButton;

    public VideoRecommendData(JSONObject jsonObject) {
        this.initFromJsonObject(jsonObject);
    }


    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObject) {
        // A missing key gives optString's default rather than null.
        since_id = jsonObject.optString("since_id");
        // Created only when absent, so a second call to initFromJsonObject appends to the existing
        // list instead of replacing it.
        if (statuses == null) {
            statuses = new ArrayList<>();
        }
        JSONArray statusArray = jsonObject.optJSONArray("statuses");
        if (statusArray != null) {
            VideoDetailInitDatas videoDetailInitDatas = null;
            // Wraps each array element as a Status in a new VideoDetailInitDatas, keeping response
            // order; with no statuses array the list is left as it was.
            for (int k = 0; k < statusArray.length(); k++) {
                Status status = new Status(statusArray.optJSONObject(k));
                videoDetailInitDatas = new VideoDetailInitDatas();
                videoDetailInitDatas.setBlog(status);
                statuses.add(videoDetailInitDatas);
            }
        }
        // Both buttons are optional; when a key is absent the field keeps its previous value,
        // which is null on the first parse.
        JSONObject extraButtonObj = jsonObject.optJSONObject("video_extra_button");
        if (extraButtonObj != null) {
            extraButton = new StatusExtraButton(extraButtonObj);
        }
        JSONObject userFollowObj = jsonObject.optJSONObject("user_follow_button");
        if (userFollowObj != null) {
            focusButton = new CommonButtonJson(userFollowObj);
        }
        return this;
    }

    public String getSince_id() {
        return since_id;
    }

    public List<VideoDetailInitDatas> getStatuses() {
        return statuses;
    }

    public StatusExtraButton getExtraButton() {
        return extraButton;
    }

    public CommonButtonJson getFocusButton() {
        return focusButton;
    }

    public boolean getIsAdd() {
        return isAdd;
    }

    public void setSince_id(String since_id) {
        this.since_id = since_id;
    }

    public void setStatuses(List<VideoDetailInitDatas> statuses) {
        this.statuses = statuses;
    }

    public void setExtraButton(StatusExtraButton extraButton) {
        this.extraButton = extraButton;
    }

    public void setFocusButton(CommonButtonJson focusButton) {
        this.focusButton = focusButton;
    }

    public void setIsAdd(boolean add) {
        isAdd = add;
    }
}
