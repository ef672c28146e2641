/*
 * Holds counters, flags, liked users and optional sub-objects for one post, filled key by key in
 * initFromJsonObject. Counters of a retweeted post go into the mOriginal fields and are left
 * untouched when retweeted_status is absent. Nested blocks such as page_info, header_info,
 * nav_info, share_extend, squat_comment_card and new_follower_tip become typed objects only when
 * present. Their getters can therefore return null, except getShareExtend. Several private fields
 * also carry @SerializedName names matching the keys used by the manual parse.
 */
package com.sina.wbsupergroup.feed.detail.model;

import com.google.gson.annotations.SerializedName;
import com.sina.wbsupergroup.pagecard.MblogCardInfo;
import com.sina.wbsupergroup.sdk.models.CommentManageInfo;
import com.sina.wbsupergroup.sdk.models.JsonButton;
import com.sina.wbsupergroup.sdk.models.ShareExtend;
import com.sina.wbsupergroup.sdk.models.SquatComment;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.model.JsonDataObject;
import com.sina.weibo.wcff.network.base.GsonResultParser;
import com.sina.weibo.wcff.network.parser.Parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@Parser(GsonResultParser.class)
public class JsonMBlogCRNum extends JsonDataObject {
    /**
     * True only when allow_comment is present and false, because the parse negates optBoolean with
     * a default of true; a missing key gives false.
     */
    public boolean mDenyCommentRight;
    public int mRtNum;
    public int mCmNum;
    public int mOriginalAttitudeNum;
    public int mOriginalRtNum;
    public int mOriginalCmNum;
    public int mPendingApprovalCount;
    public int mOriginalAttitudeId;
    public int mOriginalAttitudeMaxid;
    public int mOriginalAttitudeStatus;
    public int mOriginalAttitudesCount;
    public boolean mIsFavorited;
    public boolean mIsTopStatus;
    public int mAttitudeId;
    public int mAttitudeCount;
    public int mAttitudeMaxid;
    public int mLikeAttitudeType;
    public int mAttitudesCount;
    public int mAttitudesStatus;
    /**
     * Set to -1 when relation is missing, so an absent key can be told apart from 0.
     */
    public int relation;
    public int commentPrivilege;
    /**
     * Defaults to true when pic_cmt_in is missing.
     */
    public boolean picCmtIn;

    /**
     * Read with optLong, unlike the other counters, which are read as int.
     */
    public long mReadsCount;

    public List<JsonUserInfo> mLikedList;
    public String mOnlineUsers;    //在线朋友
    public int mOnlineUsersNumber;  //在线朋友个数

    @SerializedName("nav_info")
    private ExtendHeadNavInfo navInfo;

    @SerializedName("header_info")
    public ExtendHeadInfo headInfo;

    @SerializedName("flag_pic")
    private String flag_pic;

    @SerializedName("share_extend")
    private ShareExtend shareExtend;

    public String mObjExt;

    public ShareExtend getShareExtend() {
        // A missing share_extend yields a new empty ShareExtend on each call. It is not stored, so
        // changes made to it do not persist.
        return null == shareExtend ? new ShareExtend() : shareExtend;
    }

    @SerializedName("comment_manage_info")
    private CommentManageInfo commentManageInfo;  //评论设置

    @SerializedName("squat_comment_card")
    private SquatComment squatComment;

    public List<JsonButton> mblogMenus;

    public JsonMBlogCRNum() {
    }

    public JsonMBlogCRNum(String jsonStr) {
        super(jsonStr);
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObject) {
        // optInt and optBoolean give 0 or false for a missing key unless a default is passed, so
        // absent counters read as 0.
        mRtNum = jsonObject.optInt("reposts_count");
        mCmNum = jsonObject.optInt("comments_count");
        mPendingApprovalCount = jsonObject.optInt("pending_approval_count");
        mIsFavorited = jsonObject.optBoolean("favorited");
        relation = jsonObject.optInt("relation", -1);
        commentPrivilege = jsonObject.optInt("comment_privilege");

        mOnlineUsers = jsonObject.optString("online_users");
        mOnlineUsersNumber = jsonObject.optInt("online_users_number");

        mObjExt = jsonObject.optString("obj_ext");

        // The original counters are copied only from a nested retweeted_status object; without it
        // they keep their previous values.
        JSONObject retweetObj = jsonObject.optJSONObject("retweeted_status");
        if (retweetObj != null) {
            mOriginalRtNum = retweetObj.optInt("reposts_count");
            mOriginalCmNum = retweetObj.optInt("comments_count");
            mOriginalAttitudeNum = retweetObj.optInt("attitude_count");
            mOriginalAttitudeId = retweetObj.optInt("attitude_id");
            mOriginalAttitudeMaxid = retweetObj.optInt("max_attitude_id");
            mOriginalAttitudeStatus = retweetObj.optInt("attitudes_status");
            mOriginalAttitudesCount = retweetObj.optInt("attitudes_count");
        }

        jsonObject.optJSONObject("sharecontent");


        mAttitudeId = jsonObject.optInt("attitude_id");
        mAttitudeCount = jsonObject.optInt("attitude_count");
        mAttitudeMaxid = jsonObject.optInt("max_attitude_id");
        mDenyCommentRight = !jsonObject.optBoolean("allow_comment", true);
        picCmtIn = jsonObject.optBoolean("pic_cmt_in", true);
        mAttitudesStatus = jsonObject.optInt("attitudes_status");
        mLikeAttitudeType = jsonObject.optInt("like_attitude_type");
        mAttitudesCount = jsonObject.optInt("attitudes_count");
        mReadsCount = jsonObject.optLong("reads_count");

        // 2 代表已置顶
        mIsTopStatus = (jsonObject.optInt("top_status") == 2);

        JSONArray likeListArray = jsonObject.optJSONArray("users");
        // The liked list is always replaced with a new list. Entries that are not JSON objects are
        // skipped, so its size can be less than the array length.
        mLikedList = new ArrayList<JsonUserInfo>();
        if (likeListArray != null) {
            int size = likeListArray.length();
            for (int i = 0; i < size; i++) {
                JSONObject jsonObject1 = likeListArray.optJSONObject(i);
                if (jsonObject1 == null) {
                    continue;
                }
                JsonUserInfo userInfo = new JsonUserInfo(jsonObject1);
                mLikedList.add(userInfo);
            }
        }

        JSONObject pageInfo = jsonObject.optJSONObject("page_info");
        if (pageInfo != null) {
            // parseCardInfo runs only for a present page_info, so page_info keeps its previous
            // value otherwise.
            parseCardInfo(pageInfo);
        }

        JSONObject commentSetting = jsonObject.optJSONObject("comment_manage_info");
        if (commentSetting != null) {
            commentManageInfo =  new CommentManageInfo();
            // has() is checked so a missing button value is stored as null instead of the 0 that
            // optInt would return.
            if(commentSetting.has("comment_manage_button")) {
                commentManageInfo.setCommentManageButton(commentSetting.optInt("comment_manage_button"));
            } else {
                commentManageInfo.setCommentManageButton(null);
            }
            commentManageInfo.setCommentPermissionType(commentSetting.optInt("comment_permission_type"));
            commentManageInfo.setApprovalCommentType(commentSetting.optInt("approval_comment_type"));
            commentManageInfo.setApprovalVisible(commentSetting.optInt("approval_visible"));
        }

        JSONObject headInfoJson = jsonObject.optJSONObject("header_info");
        if (headInfoJson != null) {
            headInfo  = new ExtendHeadInfo(headInfoJson);
        }

        JSONObject navigationInfoJson = jsonObject.optJSONObject("nav_info");
        if (null != navigationInfoJson) {
            navInfo = new ExtendHeadNavInfo(navigationInfoJson);
        }

        // optString returns an empty string rather than null when flag_pic is missing, so any
        // previous value is overwritten either way.
        flag_pic = jsonObject.optString("flag_pic");

        jsonObject.optJSONArray("dynamic_share_items");

        JSONObject shareExtendJson = jsonObject.optJSONObject("share_extend");
        if (shareExtendJson != null) {
            shareExtend = new ShareExtend(shareExtendJson);
        }

        JSONObject squatCommentJson = jsonObject.optJSONObject("squat_comment_card");
        if (squatCommentJson != null) {
            squatComment = new SquatComment(squatCommentJson);
        }

        JSONArray mblogMenusJarr = jsonObject.optJSONArray("mblog_menus");
        // The menu list is created only when it is null, so buttons from this parse are added
        // after any entries already in it.
        if (mblogMenus == null) {
            mblogMenus = new ArrayList<JsonButton>();
        }
        if (mblogMenusJarr != null) {
            for (int i = 0; i < mblogMenusJarr.length(); i++) {
                JSONObject mblogMenusJobj = mblogMenusJarr.optJSONObject(i);
                if (mblogMenusJobj != null) {
                    mblogMenus.add(new JsonButton(mblogMenusJobj));
                }
            }

        }

        JSONObject newFollowerTipJson = jsonObject.optJSONObject("new_follower_tip");
        if (newFollowerTipJson != null) {
            // des and scheme become empty strings when missing from the tip object.
            String des = newFollowerTipJson.optString("des");
            String scheme = newFollowerTipJson.optString("scheme");
            newFollowerTip = new Status.NewFollowerTip(des, scheme);
        }

        return this;
    }


    ////////////////////////////////////////////////////
    //////////////////////////////////////////////////////
    ///////////////         page_info解析////////////
    ///////////////////////////////////////////////////

    private MblogCardInfo page_info;   // 卡片信息

    /**
     * 解析完成JSONObject数据后， 初始化页面卡片信息
     */
    private void parseCardInfo(JSONObject jsonCardInfo) {
        // Returns without touching page_info when given null.
        if (null == jsonCardInfo) {
            return;
        }
        page_info = new MblogCardInfo(jsonCardInfo);
    }

    public MblogCardInfo getCardInfo() {
        return page_info;
    }

    public CommentManageInfo getCommentManageInfo() {
        return commentManageInfo;
    }

    /**
     * 获取微博头条信息
     * @return 微博头条信息
     */
    public ExtendHeadInfo getHeadInfo() {
        return headInfo;
    }

    /**
     * 设置社群导航信息
     * @param navInfo
     */
    public void setNavInfo(ExtendHeadNavInfo navInfo) {
        this.navInfo = navInfo;
    }

    /**
     * 获取导航卡片信息
     * @return 导航卡片信息
     */
    public ExtendHeadNavInfo getNavInfo() {
        return navInfo;
    }

    /**
     * 设置卡片信息
     * @param pageInfo
     */
    public void setCardInfo(MblogCardInfo pageInfo) {
        page_info = pageInfo;
    }

    /**
     * 设置头条信息
     * @param headInfo
     */
    public void setHeadInfo(ExtendHeadInfo headInfo) {
        this.headInfo = headInfo;
    }

    /**
     * 设置分享额外信息
     * @param shareExtend
     */
    public void setShareExtend(ShareExtend shareExtend) {
        this.shareExtend = shareExtend;
    }

    /**
     * 设置置顶角标
     * @param flag_pic
     */
    public void setFlag_pic(String flag_pic) {
        this.flag_pic = flag_pic;
    }

    /**
     * 获取置顶角标
     * @return 置顶角标
     */
    public String getFlag_pic() {
        return flag_pic;
    }

    /**
     * 获取沙发信息
     * @return 沙发信息
     */
    public SquatComment getSquatComment() {
        return squatComment;
    }

    /**
     * Assigned only from new_follower_tip in initFromJsonObject; null until then or when the key
     * is absent.
     */
    private Status.NewFollowerTip newFollowerTip;

    public Status.NewFollowerTip getNewFollowerTip() {
        return newFollowerTip;
    }
}
