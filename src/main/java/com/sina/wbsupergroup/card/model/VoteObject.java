/*
 * Models a whole vote parsed from JSON: its metadata, its options as `VoteEvent` objects and its
 * pictures. The state and parted values drive the per-option end and parted flags. The setters for
 * state, parted and the option list re-copy those flags into each option through
 * `updateVoteEvents`. Pictures are kept as an ordered id list plus a matching `PicInfo` list; a
 * map keyed by id can be set instead and is turned into the list on demand. Equality and hashing
 * use the vote id alone.
 */
package com.sina.wbsupergroup.card.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sina.wbsupergroup.sdk.models.PicInfo;
import com.sina.wbsupergroup.sdk.utils.CollectionUtil;
import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibo.wcff.model.JsonDataObject;
import com.sina.weibo.wcff.utils.StaticInfo;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoteObject extends JsonDataObject implements Serializable {
    /**
     * Compared with `mVoteType` by `isTextType` and `isImageType`.
     */
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_IMAGE = 1;
    /**
     * Pattern used by `getOverDate`: month-day and 24-hour time, with no year.
     */
    public static final String DATE_FORMAT = "MM-dd HH:mm";

    @SerializedName("id")
    private String mId;
    @SerializedName("error_msg")
    private String mErrorMsg;
    @SerializedName("vote_type")
    private int mVoteType;
    @SerializedName("content")
    private String mContent;
    @SerializedName("parted")
    private int mParted;
    @SerializedName("part_info")
    private String mPartInfo;
    @SerializedName("state")
    private int mState;
    @SerializedName("share_scheme")
    private String mShareScheme;
    @SerializedName("user_id")
    private String mUserId;
    @SerializedName("user_nick")
    private String mUserNick;
    /**
     * Held in seconds; `canVote` and `getOverDate` multiply by 1000 to get milliseconds.
     */
    @SerializedName("expire_date")
    private long mExpireDate;
    @SerializedName("vote_list")
    private List<VoteEvent> mVoteEvents;
    @SerializedName("target_url")
    private String mTargetUrl;
    @SerializedName("ext")
    private String mExt;

    @SerializedName("pic_ids")
    private List<String> mPicIds;
    @SerializedName("pic_infos")
    private Map<String, PicInfo> mPicInfosMap;
    /**
     * Filled during parsing from `pic_ids` and `pic_infos`, or lazily from `mPicInfosMap` in
     * `getPicInfosList`.
     */
    private List<PicInfo> mPicInfosList;


    /**
     * Lazy cache of the expiry date, filled on the first `getOverDate` call unless `setDate`
     * supplied one.
     */
    private Date mDate;


    /**
     * Returns null instead of throwing for an empty list or for an index outside 0 to size-1.
     */
    public VoteEvent getImageItem(int position) {
        if (CollectionUtil.isEmpty(mVoteEvents)) {
            return null;
        }
        if (position < 0 || position >= mVoteEvents.size()) {
            return null;
        }
        return mVoteEvents.get(position);
    }

    /**
     * Re-copies both flags into every option at once, so options never lag behind this change.
     */
    public void setParted(int parted) {
        mParted = parted;
        updateVoteEvents();
    }

    public void setState(int state) {
        mState = state;
        updateVoteEvents();
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.mErrorMsg = errorMsg;
    }

    public int getVoteType() {
        return mVoteType;
    }

    public void setVoteType(int voteType) {
        this.mVoteType = voteType;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public String getPartInfo() {
        return mPartInfo;
    }

    /**
     * Parses `part_info` as an integer. Null, empty or non-numeric text such as "1.2k" throws
     * `NumberFormatException` and yields 0.
     */
    public int getPartNum() {
        int partNum = 0;
        try {
            partNum = Integer.parseInt(mPartInfo);
        } catch (NumberFormatException e) {
        }
        return partNum;
    }

    public void setPartInfo(String partInfo) {
        this.mPartInfo = partInfo;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public String getShareScheme() {
        return mShareScheme;
    }

    public void setShareScheme(String shareScheme) {
        this.mShareScheme = shareScheme;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    public String getUserNick() {
        return mUserNick;
    }

    public void setUserNick(String userNick) {
        this.mUserNick = userNick;
    }

    public int getState() {
        return mState;
    }

    public int getParted() {
        return mParted;
    }

    public long getExpireDate() {
        return mExpireDate;
    }

    public void setExpireDate(long expireDate) {
        this.mExpireDate = expireDate;
    }

    public List<VoteEvent> getVoteEvents() {
        // A null list yields a fresh empty list that is not stored, so adding to it does not
        // change this vote.
        return mVoteEvents == null ? new ArrayList<VoteEvent>() : mVoteEvents;
    }

    public void setVoteEvents(List<VoteEvent> voteEvents) {
        mVoteEvents = voteEvents;
        updateVoteEvents();
    }

    /**
     * Copies `isEnd` and `isParted` into each non-null option; a null or empty list is skipped.
     */
    public void updateVoteEvents() {
        if (!CollectionUtil.isEmpty(mVoteEvents)) {
            for (VoteEvent voteEvent : mVoteEvents) {
                if (voteEvent != null) {
                    voteEvent.setEnd(isEnd());
                    voteEvent.setParted(isParted());
                }
            }
        }
    }

    public VoteObject() {
        super();
    }

    public VoteObject(String jsonData) {
        super(jsonData);
    }

    public VoteObject(JSONObject jsonData) {
        super(jsonData);
    }

    @Override
    public VoteObject initFromJsonObject(JSONObject jsonData) {
        // `mParted` and `mState` must be read before `vote_list` below, because each new option
        // takes its flags from `isParted` and `isEnd` at that moment.
        mId = jsonData.optString("id");
        mErrorMsg = jsonData.optString("error_msg");
        mVoteType = jsonData.optInt("vote_type");
        mContent = jsonData.optString("content");
        mParted = jsonData.optInt("parted");
        mPartInfo = jsonData.optString("part_info");
        mState = jsonData.optInt("state");
        mShareScheme = jsonData.optString("share_scheme");
        mUserId = jsonData.optString("user_id");
        mUserNick = jsonData.optString("user_nick");
        mExpireDate = jsonData.optLong("expire_date");
        mTargetUrl = jsonData.optString("target_url");
        mExt = jsonData.optString("ext");

        mVoteEvents = new ArrayList<>();
        JSONArray array = jsonData.optJSONArray("vote_list");
        if (array != null && array.length() > 0) {
            // A non-object entry or a failing `VoteEvent` stops the loop; options already added
            // are kept and later ones are dropped.
            try {
                for (int i = 0; i < array.length(); i++) {
                    mVoteEvents.add(new VoteEvent(array.getJSONObject(i)).setParted(isParted()).setEnd(isEnd()));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (WeiboParseException e) {
                e.printStackTrace();
            }
        }

        // pic
        mPicIds = new ArrayList<>();
        // Only ids that have an object under `pic_infos` are kept, so `mPicIds` and
        // `mPicInfosList` stay the same length and order; `mPicInfosMap` is not filled here.
        mPicInfosList = new ArrayList<>();
        JSONArray picIdsJson = jsonData.optJSONArray("pic_ids");
        JSONObject picInfoJson = jsonData.optJSONObject("pic_infos");
        if (picIdsJson != null && picInfoJson != null) {
            for (int i = 0; i < picIdsJson.length(); i++) {
                String picId = picIdsJson.optString(i);
                JSONObject json = picInfoJson.optJSONObject(picId);
                if (json != null) {
                    PicInfo info = new PicInfo(json);
                    // Stores the map key on the `PicInfo`, so each list entry keeps its id.
                    info.setPicId(picId);
                    mPicIds.add(picId);
                    mPicInfosList.add(info);
                }
            }
        }


        return this;
    }

    public boolean isEnd() {
        // State 0 means ended and any other value means open; a missing `state` parses as 0 and so
        // reads as ended.
        return mState == 0;
    }

    public boolean isParted() {
        return mParted == 1;
    }

    public boolean canVote() {
        // Needs the parted flag set, the current time before the expiry and a non-ended state. For
        // example, `expire_date` 100 gives a limit of 100000 ms since the epoch.
        return isParted() && (System.currentTimeMillis() < mExpireDate * 1000) && !isEnd();
    }

    public boolean isCreator() {
        // Both user id and target URL must be non-empty, and the user id must equal the one from
        // `StaticInfo`.
        return !TextUtils.isEmpty(getUserId())
                && !TextUtils.isEmpty(getTargetUrl())
                && getUserId().equals(StaticInfo.getUserId());
    }

    public String getTargetUrl() {
        return mTargetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.mTargetUrl = targetUrl;
    }

    public Date getDate() {
        return mDate;
    }

    public void setDate(Date date) {
        this.mDate = date;
    }

    public String getOverDate() {
        // Once set, the cached date is not refreshed when `mExpireDate` later changes.
        if (mDate == null) {
            mDate = new Date(mExpireDate * 1000);
        }
        // A new formatter is built on each call and uses the default time zone.
        return new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).format(mDate);
    }

    public boolean isTextType() {
        return mVoteType == TYPE_TEXT;
    }

    public boolean isImageType() {
        return mVoteType == TYPE_IMAGE;
    }

    public String getExt() {
        // Never returns null; a JSON-parsed vote already has an empty string here through
        // `optString`.
        return mExt == null ? "" : mExt;
    }

    public void setExt(String ext) {
        this.mExt = ext;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        VoteObject that = (VoteObject) o;

        // Two votes whose ids are both null are equal.
        return mId != null ? mId.equals(that.mId) : that.mId == null;
    }

    @Override
    public int hashCode() {
        return mId != null ? mId.hashCode() : 0;
    }


    public List<String> getPicIds() {
        // A null list yields a fresh empty list that is not stored.
        return mPicIds == null ? new ArrayList<>() : mPicIds;
    }

    public void setPicIds(List<String> picIds) {
        this.mPicIds = picIds;
    }

    public Map<String, PicInfo> getPicInfosMap() {
        return mPicInfosMap == null ? new HashMap<>(0) : mPicInfosMap;
    }

    public void setPicInfosMap(Map<String, PicInfo> picInfosMap) {
        this.mPicInfosMap = picInfosMap;
    }

    public List<PicInfo> getPicInfosList() {
        // A non-empty list is returned as is. Otherwise the list is rebuilt by looking up each id
        // in the map and skipping ids with no entry. For example, ids a, b and c with map entries
        // for a and c only give the infos for a and c, in that order.
        if (!CollectionUtil.isEmpty(mPicInfosList)) {
            return mPicInfosList;
        }
        if (!CollectionUtil.isEmpty(mPicIds)
                && !CollectionUtil.isEmpty(mPicInfosMap)) {
            if (mPicInfosList == null) {
                mPicInfosList = new ArrayList<>();
            }
            for (String picId : mPicIds) {
                PicInfo picInfo = mPicInfosMap.get(picId);
                if (picInfo != null) {
                    mPicInfosList.add(picInfo);
                }
            }
        }
        return mPicInfosList == null ? new ArrayList<>() : mPicInfosList;
    }

    public void setPicInfosList(List<PicInfo> picInfosList) {
        this.mPicInfosList = picInfosList;
    }

    public VoteEvent getVotedEvents() {
        // `getVoteEvents` never returns null, so only the empty case returns early; the first
        // selected option wins.
        List<VoteEvent> events = getVoteEvents();
        if (events == null || events.size() == 0) {
            return null;
        }

        for (VoteEvent event : events) {
            if (event.isSelected()) {
                return event;
            }
        }
        return null;
    }
}
