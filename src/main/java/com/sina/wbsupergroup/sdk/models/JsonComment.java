/*
 * Models one comment on a post, filled either by Gson through the SerializedName mappings or by
 * hand in initFromJsonObject from an org.json object. Parsing copies a few values out of the
 * nested user, status and reply objects into flat fields (vip, level, conick, srcid, cmtuid, coid,
 * couid) and parses any "comments" array recursively into child JsonComment objects. Most
 * user-related getters read the live user object when one exists and fall back to the flat copies
 * otherwise, and the user setters create a user on demand. So the order in which setters run
 * decides which value a getter returns. Approval state is transient and is kept only in memory.
 */
package com.sina.wbsupergroup.sdk.models;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sina.wbsupergroup.sdk.utils.Utils;
import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.model.JsonDataObject;
import com.sina.weibo.wcff.utils.StaticInfo;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonComment extends JsonDataObject
        implements Serializable {

    private static final long serialVersionUID = 3873065029475217205L;

    /**
     * COMMON_COMMENT, HOT_COMMENT and RELATED_COMMENT are values for commentType. The parser never
     * assigns commentType, so it stays 0 (COMMON_COMMENT) until setCommentType is called.
     */
    public static final String NEED_DELETE_PLACEHOLDER = "-1";
    public static final String MAX_ID_END = "0";
    public static final String NICKNAME_COMMENT_SPLIT = ": ";
    public static final int COMMON_COMMENT = 0;
    public static final int HOT_COMMENT = 1;
    public static final int RELATED_COMMENT = 2;

    /**
     * These are the values for approvalState. isApproving compares against APPROVING and
     * isApprovalPassed compares against PASSED.
     */
    public static final int APPROVAL_STATE_WAIT_APPROVE = 0;
    public static final int APPROVAL_STATE_APPROVING = 1;
    public static final int APPROVAL_STATE_PASSED = 2;

    public String created_at;
    @SerializedName("id")
    public String cmtid;// id
    @SerializedName("text")
    public String content;// 内容
    /**
     * Gson reads this field from either "like_counts" or "like_count". The primary name "0" is
     * only the key Gson uses when writing.
     */
    @SerializedName(alternate = {"like_counts", "like_count"}, value = "0")
    public int like_counts;
    public int level;
    /**
     * Holds the parsed form of created_at. It is filled during parsing, or lazily by getDate, or
     * directly by setTime.
     */
    private Date time;

    @SerializedName("user")
    public JsonUserInfo user;

    public Status status;

    public String srcid; //评论的源微博ID
    /**
     * Holds a copy of the author's screen name taken at parse time. getNick and getUserName read
     * the user object instead.
     */
    public String conick;
    public String cmtuid; // 这条评论对应的微博作者uid
    public int vip;
    public int vipsubtype;
    public int vipsubtypeExt;
    public int member_type;
    public int member_rank;
    public boolean liked;
    public String coid; // 如果是回复某条评论，那么原评论的id
    public String couid; // 如果是回复某条评论，那么原评论的uid
    public int commentrt;

    @SerializedName("pic_infos")
    private PicInfos pic_infos;

    @SerializedName("reply_comment")
    private JsonComment reply_comment;

    @SerializedName("total_number")
    private int totalNumber;

    @SerializedName("max_id")
    private String maxId;

    private int commentType;

    private String localId;

    @SerializedName("rootid")
    private String rootId;

    @SerializedName("url_struct")
    private List<MblogCard> url_struct;

    @SerializedName("floor_number")
    private int floorNumber;

    @SerializedName("comments")
    private List<JsonComment> comments;

    @SerializedName("isLikedByMblogAuthor")
    private boolean isLikedByMblogAuthor;

    @SerializedName("more_info")
    private JsonMoreCommentInfo moreInfo;

    /**
     * Parsed as a plain int from "shouldShowColon". This class only stores the value and does not
     * interpret it.
     */
    private int shouldShowColon;

    @SerializedName("comment_infos")
    private List<SchemePair> commentInfos;

    @SerializedName("disable_reply")
    private int disableReply;

    @SerializedName("show_comment_card_struct")
    private ShowCommentCardStruct showCommentCardStruct;

    /**
     * isShowBulletin is never read from JSON and is only set through setIsShowBulletin.
     */
    private int isShowBulletin;

    @SerializedName("source")
    private String source;

    @SerializedName("source_type")
    private int source_type;

    @SerializedName("source_allowclick")
    private int source_allowclick;

    @SerializedName("style")
    private int style;

    @SerializedName("hot_comment_type")
    private int hot_comment_type;

    /**
     * Being transient, this field is left out of Java serialization and of Gson by default. A
     * deserialized copy therefore comes back as 0, which is APPROVAL_STATE_WAIT_APPROVE.
     */
    private transient int approvalState = APPROVAL_STATE_WAIT_APPROVE;

    public JsonComment() {

    }

    public JsonComment(JSONObject obj) {
        super(obj);

    }

    public JsonComment(String obj) {
        super(obj);

    }

    /**
     * Converts created_at to a Date. A missing or empty value, a ParseException, or an
     * ArrayIndexOutOfBoundsException from the formatter all fall back to the current time, so the
     * result is never null.
     */
    private Date getFormatedCreated_at() {
        Date time = null;
        if (TextUtils.isEmpty(this.created_at)) {
            time = new Date();
        } else {
            try {
                // Status.dateFormat is a single shared formatter. Locking on it keeps parses
                // running on other threads from using it at the same moment.
                synchronized (Status.dateFormat) {
                    time = Status.dateFormat.parse(this.created_at);
                }
            } catch (ParseException e) {
                time = new Date();
            } catch (ArrayIndexOutOfBoundsException e) {
                time = new Date();
            }
        }
        return time;
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonobj) {
        // A null input leaves every field untouched and returns null.
        if (jsonobj == null) {
            return null;
        }
        created_at = jsonobj.optString("created_at");
        // The date is parsed straight away so that getDate has a ready value. A later
        // setCreated_at does not clear it.
        time = getFormatedCreated_at();
        setId(jsonobj.optString("id"));
        content = jsonobj.optString("text");

        // optInt yields 0 for a missing key, so the larger of the two keys wins. For example, with
        // "like_count":5 and no "like_counts", the result is max(0, 5) = 5.
        like_counts = Math.max(jsonobj.optInt("like_counts"),
                jsonobj.optInt("like_count"));
        liked = jsonobj.optBoolean("liked");
        JSONObject userObj = jsonobj.optJSONObject("user");
        // The vip, level and member values are snapshots. Getters such as getLevel still prefer
        // the live user object whenever user is non-null.
        if (userObj != null) {
            user = new JsonUserInfo(userObj);
            vip = user.isVerified() ? 1 : 0;
            vipsubtype = user.getVerifiedType();
            vipsubtypeExt = user.getVerified_type_ext();
            level = user.getLevel();
            member_type = user.getMember_type();
            member_rank = user.getMember_rank();
            conick = user.getScreenName();
        }
        // pic_infos is always replaced with a new holder. Its list is only set when both "pic_ids"
        // and "pic_infos" are present; otherwise the list is whatever the PicInfos constructor
        // leaves, and getPicInfos covers a null list.
        pic_infos = new PicInfos();
        List<PicInfo> picInfoList = new ArrayList<PicInfo>();
        JSONArray picIds = jsonobj.optJSONArray("pic_ids");
        JSONObject picInfos = jsonobj.optJSONObject("pic_infos");
        if (picIds != null && picInfos != null) {
            // The order of pic_ids decides the order of pictures. Each id is looked up as a key in
            // the pic_infos object, and ids with no matching object are skipped; for example, ids
            // [a, b] with only "b" in pic_infos give a one-element list.
            for (int i = 0; i < picIds.length(); i++) {
                String picid = picIds.optString(i);
                JSONObject obj = picInfos.optJSONObject(picid);
                if (obj != null) {
                    PicInfo pi = new PicInfo(obj);
                    pi.setPicId(picid);
                    picInfoList.add(pi);
                }
            }
            pic_infos.setmPicInfos(picInfoList);
        }

        {
            // srcid becomes the id of the parent post, and cmtuid becomes the id of that post's
            // author, when the status carries a user.
            JSONObject statusJsonObj = jsonobj.optJSONObject("status");
            if (statusJsonObj != null) {
                status = new Status(statusJsonObj);
                srcid = status.getId();
                JsonUserInfo user = status.getUser();
                if (user != null) {
                    cmtuid = user.getId();
                }
            }
        }

        /* 被回复的评论 */
        {
            // Only the replied-to comment's "idstr" and its user's "idstr" are kept. The
            // reply_comment field itself is filled only through its Gson mapping, and
            // getReplayedCommentNick reads from it.
            JSONObject jsonRComment = jsonobj.optJSONObject("reply_comment");
            if (jsonRComment != null) {
                coid = jsonRComment.optString("idstr");
                JSONObject juser = jsonRComment.optJSONObject("user");
                if (juser != null) {
                    couid = juser.optString("idstr");
                }
            }
        }
        // Cards are appended to url_struct. If there is no "url_struct" array, the list stays as
        // it was, possibly null.
        parseUrls(jsonobj.optJSONArray("url_struct"));
        {
            rootId = jsonobj.optString("rootid");
            // When "floor_number" is absent the default is -1 rather than 0.
            floorNumber = jsonobj.optInt("floor_number", -1);
            JSONArray array = jsonobj.optJSONArray("comments");
            if (array != null) {
                comments = new ArrayList<JsonComment>();
                int len = array.length();
                // Each element is parsed as a full JsonComment, so child comments can carry their
                // own "comments" arrays. An element that is not a JSON object makes getJSONObject
                // throw; that element is skipped and the rest are kept.
                for (int i = 0; i < len; i++) {
                    JsonComment src;
                    try {
                        src = new JsonComment(array.getJSONObject(i));
                        comments.add(src);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        isLikedByMblogAuthor = jsonobj.optBoolean("isLikedByMblogAuthor",
                false);

        JSONObject moreJsonObj = jsonobj.optJSONObject("more_info");
        if (moreJsonObj != null) {
            moreInfo = new JsonMoreCommentInfo(moreJsonObj);
        }

        shouldShowColon = jsonobj.optInt("shouldShowColon");

        JSONArray commentInfosJsonArray = jsonobj.optJSONArray("comment_infos");
        if (commentInfosJsonArray != null) {
            commentInfos = new ArrayList<SchemePair>();
            for (int i = 0; i < commentInfosJsonArray.length(); i++) {
                try {
                    // An element that is not a JSON object throws in the same way as a missing
                    // title or scheme, and is skipped.
                    JSONObject commentInfoJsonObj = commentInfosJsonArray.getJSONObject(i);
                    SchemePair schemePair = new SchemePair();
                    schemePair.setTitle(commentInfoJsonObj.getString("title"));
                    schemePair.setScheme(commentInfoJsonObj.getString("scheme"));
                    commentInfos.add(schemePair);
                } catch (JSONException e) {
                    // entries without title or scheme are skipped
                }
            }
        }

        disableReply = jsonobj.optInt("disable_reply");
        source = jsonobj.optString("source");
        source_type = jsonobj.optInt("source_type");
        source_allowclick = jsonobj.optInt("source_allowclick");
        style = jsonobj.optInt("style");
        hot_comment_type = jsonobj.optInt("hot_comment_type");
        // Every path returns null; the parsed values live on this instance.
        return null;
    }

    /**
     * Turns each object in the array into an MblogCard and appends it to url_struct, creating the
     * list the first time. Entries that are not objects are skipped.
     */
    private void parseUrls(JSONArray jsonArray) {
        if (jsonArray == null) {
            return;
        }

        if (url_struct == null) {
            url_struct = new ArrayList<MblogCard>();
        }

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject urlObj = jsonArray.optJSONObject(i);
            if (urlObj == null) {
                continue;
            }
            MblogCard cardInfo = new MblogCard(urlObj);
            url_struct.add(cardInfo);
        }
    }

    public String getCmtuid() {
        return cmtuid;
    }

    public String getCoid() {
        return coid;
    }

    public int getCommentType() {
        return commentType;
    }

    public int getCommentrt() {
        return commentrt;
    }

    /**
     * When comments is null, a new empty list is returned but not stored, so items added to it are
     * lost. Use setComments to attach children.
     */
    public List<JsonComment> getComments() {
        if (comments == null) {
            return new ArrayList<JsonComment>();
        }
        return comments;
    }

    public String getConick() {
        return conick;
    }

    public String getCouid() {
        return couid;
    }

    /**
     * Parses created_at on first use if time was never set. An empty or unparseable created_at
     * gives the current time.
     */
    public Date getDate() {
        if (time == null) {
            time = getFormatedCreated_at();
        }
        return time;
    }

    public String getCreated_at() {
        // Null is mapped to "". Many of the String getters below follow the same rule.
        return created_at == null ? "" : created_at;
    }

    public int getDisableReply() {
        return disableReply;
    }

    /**
     * Only the exact value 1 disables reply; any other value, including 2, leaves reply enabled.
     */
    public boolean isReplyDisable() {
        return disableReply == 1;
    }

    public int getFloorNumber() {
        return floorNumber;
    }

    /**
     * Formats the raw source string through Utils.getFormatSourceDesc. getSource itself may return
     * null.
     */
    public String getFormatSourceDesc() {
        return Utils.getFormatSourceDesc(getSource());
    }

    public int getHot_comment_type() {
        return hot_comment_type;
    }

    public String getId() {
        return cmtid == null ? "" : cmtid;
    }

    public int getIsShowBulletin() {
        return isShowBulletin;
    }

    public int getLike_counts() {
        return like_counts;
    }

    /**
     * The level field is used only while user is null, so setLevel has no visible effect once a
     * user exists. getMemberRank, getMember_type, getVip, getVipsubtype and getVipsubtypeExt
     * follow the same rule.
     */
    public int getLevel() {
        if (user != null) {
            return user.getLevel();
        }
        return level;
    }

    public String getLocalId() {
        return localId == null ? "" : localId;
    }

    public String getMaxId() {
        return maxId == null ? "" : maxId;
    }

    public int getMemberRank() {
        return user != null ? user.getMember_rank()
                : member_rank;
    }

    public int getMember_type() {
        return user != null ? user.getMember_type()
                : member_type;
    }

    public JsonMoreCommentInfo getMoreInfo() {
        return moreInfo;
    }

    public String getNick() {
        return user == null ? "" : user.getScreenName();
    }

    public String getRootId() {
        return rootId == null ? "" : rootId;
    }

    public int getShouldShowColon() {
        return shouldShowColon;
    }

    public ShowCommentCardStruct getShowCommentCardStruct() {
        return showCommentCardStruct;
    }

    public String getSource() {
        return source;
    }

    public int getSourceAllowClick() {
        return source_allowclick;
    }

    public int getSourceType() {
        return source_type;
    }

    public String getSrcid() {
        return srcid == null ? "" : srcid;
    }

    /**
     * Unlike getComments, the empty list is stored, so entries added to the returned list stay on
     * this comment.
     */
    public List<SchemePair> getCommentInfos() {
        if (commentInfos == null) {
            commentInfos = new ArrayList<JsonComment.SchemePair>(0);
        }

        return commentInfos;
    }

    public int getTotalNumber() {
        return totalNumber;
    }

    /**
     * Returns null when no "url_struct" array was parsed and setUrlCards was not called.
     */
    public List<MblogCard> getUrlCards() {
        return url_struct;
    }

    public int getVip() {
        return user != null ? user.getVerified() : vip;
    }

    public int getVipsubtype() {
        return user != null ? user.getVerifiedType() : vipsubtype;
    }

    public int getVipsubtypeExt() {
        return user != null ? user.getVerified_type_ext() : vipsubtypeExt;
    }

    public boolean isApprovalPassed() {
        return approvalState == APPROVAL_STATE_PASSED;
    }

    public boolean isApproving() {
        return approvalState == APPROVAL_STATE_APPROVING;
    }

    public boolean isLiked() {
        return liked;
    }

    public boolean isLikedByMblogAuthor() {
        return isLikedByMblogAuthor;
    }

    /**
     * Is true only when the parent post's author id and the logged-in user's uid are both
     * non-empty and equal.
     */
    public boolean isMyBlogComment() {
        User loginUser = StaticInfo.getLoginUser();
        return status != null && !TextUtils.isEmpty(status.getUserId())
                && loginUser != null && !TextUtils.isEmpty(loginUser.getUid())
                && TextUtils.equals(loginUser.getUid(), status.getUserId());
    }

    /**
     * getUid returns "" when there is no user. A comment without a user therefore matches only a
     * current user whose uid is "".
     */
    public boolean isMyComment() {
        return StaticInfo.getUser() != null
                && this.getUid().equals(StaticInfo.getUser().getUid());
    }

    public boolean isNeedApprovalComment() {
        return getNeedApprovalComment() == 1;
    }

    public boolean isNeedApprovalCommentStatus() {
        if (status != null) {
            if (status.getCommentManageInfo() != null) {
                return status.getCommentManageInfo().getApprovalCommentType() == 1;
            }
        }
        return false;
    }

    public boolean isNewStyle() {
        return style == 1;
    }

    /**
     * A comment with a null or empty id is treated as a placeholder.
     */
    public boolean isPlaceComment() {
        return TextUtils.isEmpty(cmtid);
    }

    /**
     * The struct alone is not enough; its type must be positive, so a type of 0 or below hides the
     * card.
     */
    public boolean isShowCommentCard() {
        return getShowCommentCardStruct() != null && getShowCommentCardStruct().getType() > 0;
    }

    /**
     * Any int is accepted. Only the values 1 and 2 change isApproving or isApprovalPassed.
     */
    public void setApprovalState(int state) {
        approvalState = state;
    }

    public void setCmtuid(String cmtuid) {
        this.cmtuid = cmtuid;
    }

    public void setCoid(String coid) {
        this.coid = coid;
    }

    public void setCommentInfos(List<SchemePair> commentInfos) {
        this.commentInfos = commentInfos;
    }

    public void setCommentrt(int commentrt) {
        this.commentrt = commentrt;
    }

    public void setCommentType(int type) {
        commentType = type;
    }

    public void setComments(List<JsonComment> comments) {
        this.comments = comments;
    }

    public void setConick(String conick) {
        this.conick = conick;
    }

    public void setCouid(String couid) {
        this.couid = couid;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setDisableReply(int disableReply) {
        this.disableReply = disableReply;
    }

    public void setFloorNumber(int floorNumber) {
        this.floorNumber = floorNumber;
    }

    public void setHot_comment_type(int hot_comment_type) {
        this.hot_comment_type = hot_comment_type;
    }

    public void setId(String id) {
        this.cmtid = id;
    }

    public void setIsShowBulletin(int isShowBulletin) {
        this.isShowBulletin = isShowBulletin;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLike_counts(int like_counts) {
        this.like_counts = like_counts;
    }

    public void setLiked(boolean like) {
        liked = like;
    }

    public void setLikedByMblogAuthor(boolean isLikedByMblogAuthor) {
        this.isLikedByMblogAuthor = isLikedByMblogAuthor;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public void setMaxId(String maxId) {
        this.maxId = maxId;
    }

    public void setMember_type(int member_type) {
        this.member_type = member_type;
    }

    public void setMoreInfo(JsonMoreCommentInfo moreInfo) {
        this.moreInfo = moreInfo;
    }

    public void setRootId(String rootId) {
        this.rootId = rootId;
    }

    public void setShouldShowColon(int shouldShowColon) {
        this.shouldShowColon = shouldShowColon;
    }

    public void setShowCommentCardStruct(ShowCommentCardStruct showCommentCardStruct) {
        this.showCommentCardStruct = showCommentCardStruct;
    }

    public void setSrcid(String srcid) {
        this.srcid = srcid;
    }

    /**
     * A time set here is returned by getDate from then on, regardless of created_at.
     */
    public void setTime(Date time) {
        this.time = time;
    }

    public void setTotalNumber(int totalNumber) {
        this.totalNumber = totalNumber;
    }

    public void setUrlCards(List<MblogCard> cards) {
        url_struct = cards;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public void setVipsubtype(int type) {
        vipsubtype = type;
    }

    public void setVipsubtypeExt(int type) {
        vipsubtypeExt = type;
    }

    public String getAvatarLarge() {
        return user != null ? user.getAvatarLarge() : "";
    }

    /**
     * Reads the parent post's author id live from status, whereas cmtuid is the copy taken at
     * parse time.
     */
    public String getBlogUid() {
        return status != null && status.getUser() != null ? status.getUser().getId() : "";
    }

    public String getName() {
        String name = "";
        if (user != null && user.getName() != null) {
            name = user.getName();
        }
        return name;
    }

    public int getNeedApprovalComment() {
        if (status != null) {
            return status.getNeedApprovalComment();
        } else {
            return 0;
        }
    }

    /**
     * A new empty list is returned, and not stored, when no pictures are set.
     */
    public List<PicInfo> getPicInfos() {
        if (pic_infos != null && pic_infos.getmPicInfos() != null) {
            return pic_infos.getmPicInfos();
        }

        return new ArrayList<PicInfo>();
    }

    public String getPortrait() {
        return user != null ? user.getProfileImageUrl() : "";
    }

    public String getRemark() {
        return user != null ? user.getRemark() : "";
    }

    /**
     * Returns "" unless reply_comment was filled, which only the Gson mapping does.
     */
    public String getReplayedCommentNick() {
        String nick = "";
        if (reply_comment != null && reply_comment.user != null) {
            nick = reply_comment.user.screen_name;
        }
        return nick;
    }

    public String getUid() {
        return user != null ? user.getId() : "";
    }

    public String getUserName() {
        String nick = "";
        if (user != null && user.getScreenName() != null) {
            nick = user.getScreenName();
        }
        return nick;
    }

    /**
     * This and the other user setters below create an empty JsonUserInfo when user is null. From
     * then on getLevel, getVip and the other user-first getters read that new object instead of
     * the flat fields, so values given earlier through setVip or setLevel stop showing.
     */
    public void setAvatarLarge(String avatarLarge) {
        if (user != null) {
            user.setAvatarLarge(avatarLarge);
        } else {
            user = new JsonUserInfo();
            user.setAvatarLarge(avatarLarge);
        }
    }

    public void setNick(String nick) {
        if (user != null) {
            user.setScreenName(nick);
        } else {
            user = new JsonUserInfo();
            user.setScreenName(nick);
        }
    }

    public void setPicInfos(List<PicInfo> picInfos) {
        if (pic_infos == null) {
            pic_infos = new PicInfos();
        }
        pic_infos.setmPicInfos(picInfos);
    }

    public void setPortrait(String portrait) {
        if (user != null) {
            user.setProfileImageUrl(portrait);
        } else {
            user = new JsonUserInfo();
            user.setProfileImageUrl(portrait);
        }

    }

    public void setRemark(String remark) {
        if (user != null) {
            user.setRemark(remark);
        } else {
            user = new JsonUserInfo();
            user.setRemark(remark);
        }
    }

    public void setUid(String id) {
        if (user != null) {
            user.setId(id);
        } else {
            user = new JsonUserInfo();
            user.setId(id);
        }
    }

    /**
     * A title and scheme pair taken from "comment_infos". Both getters map null to "".
     */
    public static final class SchemePair
            implements Serializable {

        private String title;
        private String scheme;

        public String getScheme() {
            return scheme == null ? "" : scheme;
        }

        public String getTitle() {
            return title == null ? "" : title;
        }

        public void setScheme(String scheme) {
            this.scheme = scheme;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Describes the card shown with a comment. isShowCommentCard shows it only when type is
     * positive, and the string getters map null to "".
     */
    public static final class ShowCommentCardStruct
            implements Serializable {

        @SerializedName("card_id")
        private String cardId;
        @SerializedName("title")
        private String title;
        @SerializedName("message")
        private String message;
        @SerializedName("type")
        private int type;

        public String getCardId() {
            return cardId == null ? "" : cardId;
        }

        public String getMessage() {
            return message == null ? "" : message;
        }

        public String getTitle() {
            return title == null ? "" : title;
        }

        public int getType() {
            return type;
        }

        public void setCardId(String cardId) {
            this.cardId = cardId;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
