/*
 * Holds one user's profile as plain public fields, filled from a JSON object by initFromJsonObject
 * or set one by one through setters. Most String getters turn null into "", so callers can compare
 * or append without null checks; a few, such as getScheme, getOrigin and getIsp, return the raw
 * field. Identity is the user id alone: getId prefers idstr over id, and both equals and hashCode
 * go through getId. Avatar lookup for IAvatarUrlInterface and the level and verification getters
 * for IVipInterface read the same fields as the plain getters. Pinyin fields are never parsed here
 * and must be set by callers before isInitPinyin reports true.
 */
package com.sina.weibo.wcff.account.model;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.sina.weibo.wcff.model.JsonDataObject;
import com.sina.weibo.wcff.network.base.GsonResultParser;
import com.sina.weibo.wcff.network.parser.Parser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Object User
 *
 */
@Parser(GsonResultParser.class)
@Keep
public class JsonUserInfo extends JsonDataObject implements Serializable, IVipInterface, IAvatarUrlInterface {

    /**
     * Part of the Serializable contract; changing it makes previously serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1413119938299303738L;
    /*
     * 性别男性
     */
    public static final String GENDER_MALE = "m";
    /*
     * 性别女性
     */
    public static final String GENDER_FEMALE = "f";
    /*
     * 性别男性的描述
     */
    public static final String GENDER_MALE_NAME = "男";
    /*
     * 性别女性的描述
     */
    public static final String GENDER_FEMALE_NAME = "女";
    /**
     * 联通
     */
    public static final String ISP_CHINAUNICOM = "chinaunicom";
    /**
     * 移动
     */
    public static final String ISP_CHINAMOBILE = "chinamobile";
    /**
     * 电信
     */
    public static final String ISP_CHINATELECOM = "chinatelecom";
    /**
     * 网通
     */
    public static final String ISP_CHINANETCOM = "chinanetcom";
    /**
     * 会员类型
     */
    public static final int MEMBER_TYPE_NORMAL = 0;
    public static final int MEMBER_TYPE_EXPIRED_VIP = 2;
    public static final int MEMBER_TYPE_MONTHLY = 11;
    public static final int MEMBER_TYPE_YEARLY = 12;
    public static final int MEMBER_TYPE_MONTHLY_PAY = 13;
    public static final int MEMBER_TYPE_TRIAL = 14;
    public static final int FLAG_IS_NEW_USER = 1;
    public static final int FLAG_NEED_FEED_GUIDE = 1;
    public static final int FLAG_CUSTOMIZED_COVER = 6;
    public static final int FLAG_CUSTOMIZED_BACKGROUND = 8;
    /**
     * Fallback for verified_type_ext when the JSON has no "verified_type_ext" key.
     */
    public static final int VERIFIED_TYPE_EXT_DEFAULT = 0;

    public String id;
    /**
     * getId returns this when it is non-empty and falls back to id otherwise.
     */
    public String idstr;
    public String screen_name;
    public String name;
    public String province;
    public String city;
    public String location;
    public String description;
    public String extdesc;
    public String url;
    public String scheme;
    public String profile_image_url;
    public String domain;
    public String gender;
    public int followers_count;
    public String distance;
    /**
     * start and end begin at -1, and nothing in this class changes them.
     */
    public int start = -1;
    public int end = -1;
    public int friends_count;
    public int statuses_count;
    public int favourites_count;
    public String created_at;
    public boolean following;
    public boolean allow_all_act_msg;
    public boolean geo_enabled;
    public boolean verified;
    public int verified_type;
    public int verified_type_ext;
    public String verified_reason;
    public String remark;
    public boolean allow_all_comment;
    public String avatar_large;
    public String avatar_hd;
    public boolean follow_me;
    public int online_status;
    public int bi_followers_count;
    public String lang;
    public String origin;
    public int is_new;
    /**
     * Read back through getRegVipMob; the parser turns the string "0" into null here.
     */
    public String unicom_free_pc;
    public int is_vip_cover_overdue;
    public String cover_overdue_scheme;
    public int add_top_follow_card;
    public String info;
    public String birthday;
    public String email;
    public String qq;
    public String msn;
    public String type;
    public int allow_msg;
    public String weihao;
    public String status_id;
    public int level;
    public String cover_image_phone;
    public String pic_bg_new;

    /**
     * Filled from the JSON key "urank", not "uRank".
     */
    public int uRank;
    public String gidstr;
    /**
     * Private with no getter; it is set from the nested "status" object's "text" during parsing or
     * through setMblogContent.
     */
    private String mblogContent;
    // 会员
    public int mbtype;
    public int mbrank;
    public String creditScore;
    public int is_page;
    /**
     * Stays null when the JSON has no "icons" array.
     */
    public List<Icon> icons;
    public boolean is_blocked;
    public int is_plugin;
    public String reason;
    public String reasonnum;
    //新的封面
    public String new_cover_cid;
    public String new_cover_scheme;
    public long time;
    // 关系
    public int friendships_relation;
    public boolean isFromMore = false;
    /**
     * Parsed with a fallback of -1 when "switch_unread_feed" is missing, so 0 and absent stay
     * distinguishable.
     */
    public int switchUnreadFeed;
    /**
     * Starts at -1 and is only changed through setPriviousMemberType; parsing never touches it.
     */
    private int priviousMemberType = -1;
    /**
     * Parsed as -1 when the key is absent; a present key gives its int value.
     */
    public int close_friends_type;

    public boolean isMatchedRemark = false;
    /**
     * Neither pinyin field is parsed from JSON; both are set through their setters and checked by
     * isInitPinyin.
     */
    public String pinyin_nick;
    public String pinyin_remark;

    /**
     * Any value above 0 makes isHaveTopBlog return true.
     */
    public int top_mblog_expired;
    public int cover_image_phone_level;
    // 本地封面图地址
    public String local_cover_path;
    // 是否需要绑定手机号
    public int is_need_bindphone;

    // 所属运营商标识
    public String isp;

    /**
     * Parsed with -1 when absent; story_id is parsed with an explicit null fallback, so it is null
     * rather than "" when missing.
     */
    public int story_read_state;
    public String story_id;

    /**
     * Leaves every field at its declared default: 0, false, null, or -1 where one is given.
     */
    public JsonUserInfo() {
        super();
    }

    public JsonUserInfo(String jsonString) {
        super();
        // Fills fields through initFromJsonString, inherited from JsonDataObject.
        initFromJsonString(jsonString);
    }

    public JsonUserInfo(JSONObject obj) {
        // Passes the object to the JsonDataObject constructor; any parsing happens there.
        super(obj);
    }

    /**
     * 返回先用idstr，找不到再用id。
     *
     * @return id。
     */
    public String getId() {
        // TextUtils.isEmpty treats both null and "" as empty, so idstr "" with id "123" yields
        // "123".
        if (!TextUtils.isEmpty(idstr)) {
            return idstr;
        }
        // The result is never null: with neither id present it is "", which equals and hashCode
        // then use.
        return id == null ? "" : id;
    }

    public String getScreenName() {
        // Like the getters below that follow this pattern, null maps to "" while an empty string
        // passes through unchanged.
        return screen_name == null ? "" : screen_name;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getProvince() {
        return province == null ? "" : province;
    }

    public String getCity() {
        return city == null ? "" : city;
    }

    public String getLocation() {
        return location == null ? "" : location;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public String getExtdesc() {
        return extdesc == null ? "" : extdesc;
    }

    public String getBlogurl() {
        return url == null ? "" : url;
    }

    public String getScheme() {
        // Unlike most getters here, this can return null.
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getProfileImageUrl() {
        return profile_image_url == null ? "" : profile_image_url;
    }

    public String getAvatarLarge() {
        return avatar_large == null ? "" : avatar_large;
    }

    public String getAvatarHd() {
        return avatar_hd == null ? "" : avatar_hd;
    }

    public String getDomain() {
        return domain == null ? "" : domain;
    }

    public String getGender() {
        return gender == null ? "" : gender;
    }

    public int getFollowersCount() {
        return followers_count;
    }

    public String getDistance() {
        return distance == null ? "" : distance;
    }

    public int getFriendsCount() {
        return friends_count;
    }

    public int getStatusesCount() {
        return statuses_count;
    }

    public int getFavouritesCount() {
        return favourites_count;
    }

    public String getCreatedAt() {
        return created_at == null ? "" : created_at;
    }

    public boolean getFollowing() {
        return following;
    }

    public boolean getAllowAllActMsg() {
        return allow_all_act_msg;
    }

    public String getRemark() {
        return remark == null ? "" : remark;
    }

    public String getPinyinNick() {
        return pinyin_nick;
    }

    public void setPinyinNick(String pinyin_nick) {
        this.pinyin_nick = pinyin_nick;
    }

    public String getPinyinRemark() {
        return pinyin_remark;
    }

    public void setPinyinRemark(String pinyin_remark) {
        this.pinyin_remark = pinyin_remark;
    }

    /**
     * With remark requested but no remark set, it falls back to the nickname pinyin. Example:
     * remark "" gives pinyin_nick, and remark "Bo" gives pinyin_remark.
     */
    public String getPinyin(boolean remark) {
        if (remark) {
            if (TextUtils.isEmpty(this.remark)) {
                return pinyin_nick;
            }
            return pinyin_remark;
        }
        return pinyin_nick;
    }

    public boolean getGeoEnabled() {
        return geo_enabled;
    }

    public boolean isVerified() {
        return verified;
    }

    /**
     * Encodes the boolean as 1 or 0; getVerifiedForVip returns the same value.
     */
    public int getVerified() {
        return verified ? 1 : 0;
    }

    public int getVerifiedType() {
        return verified_type;
    }

    @Override
    public int getVerifiedTypeExtForVip() {
        return verified_type_ext;
    }

    public int getVerified_type_ext() {
        return verified_type_ext;
    }

    public String getVerifiedReason() {
        return verified_reason == null ? "" : verified_reason;
    }

    public boolean getAllowAllComment() {
        return allow_all_comment;
    }

    public boolean getFollowMe() {
        return follow_me;
    }

    public int getOnlineStatus() {
        return online_status;
    }

    public String getGidStr() {
        return gidstr == null ? "" : gidstr;
    }

    public void setGidStr(String gidstr) {
        this.gidstr = gidstr;
    }

    public int getBiFollowersCount() {
        return bi_followers_count;
    }

    public int getFriendShipsRelation() {
        return friendships_relation;
    }

    public String getLang() {
        return lang == null ? "" : lang;
    }

    public int getIsPage() {
        return is_page;
    }

    public String getOrigin() {
        return origin;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Backed by pic_bg_new, which parsing fills from the "pic_bg_new" key.
     */
    public String getPic_bg() {
        return pic_bg_new;
    }

    public String getCoverUrl() {
        // cover_image_phone is not read by initFromJsonObject; only setCoverUrl writes it, so this
        // is null unless set.
        return cover_image_phone;
    }

    @Override
    public int getLevelForVip() {
        return level;
    }

    @Override
    public int getVerifiedTypeForVip() {
        return verified_type;
    }

    @Override
    public int getVerifiedForVip() {
        return verified ? 1 : 0;
    }

    public int getStoryReadState() { return story_read_state; }

    public String getStoryId() { return story_id; }

    public String getCreditScore() {
        return creditScore;
    }

    public String getMsn() {
        return msn == null ? "" : msn;
    }

    public String getEmail() {
        return email == null ? "" : email;
    }

    public String getBirthday() {
        return birthday == null ? "" : birthday;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    public int getAllowMsg() {
        return allow_msg;
    }

    public boolean isFemale() {
        // The match is exact and case-sensitive against "f"; a null gender becomes "" via
        // getGender and gives false.
        return getGender().equals(GENDER_FEMALE);
    }

    public String getWeihao() {
        return weihao == null ? "" : weihao;
    }

    public String getQq() {
        return qq == null ? "" : qq;
    }

    public void setAllowAllActMsg(boolean allowAllActMsg) {
        allow_all_act_msg = allowAllActMsg;
    }

    public void setAllowAllComment(boolean allowAllComment) {
        allow_all_comment = allowAllComment;
    }

    public void setAvatarHd(String avatarHd) {
        avatar_hd = avatarHd;
    }

    public void setAvatarLarge(String avatarLarge) {
        avatar_large = avatarLarge;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setBlogurl(String blogurl) {
        this.url = blogurl;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCreatedAt(String createdAt) {
        created_at = createdAt;
    }

    public void setCreditScore(String creditScore) {
        this.creditScore = creditScore;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setExtdesc(String extdesc) {
        this.extdesc = extdesc;
    }

    public void setFavouritesCount(int favouritesCount) {
        favourites_count = favouritesCount;
    }

    public void setFollowersCount(int count) {
        followers_count = count;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    public void setFriendsCount(int friendsCount) {
        friends_count = friendsCount;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setGeoEnabled(boolean geoEnabled) {
        geo_enabled = geoEnabled;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMsn(String msn) {
        this.msn = msn;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPic_bg(String pic_bg) {
        this.pic_bg_new = pic_bg;
    }

    public void setCoverUrl(String cover) {
        this.cover_image_phone = cover;
    }

    public void setProfileImageUrl(String profileImageUrl) {
        profile_image_url = profileImageUrl;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setScreenName(String screenName) {
        screen_name = screenName;
    }

    public void setStatusesCount(int statusesCount) {
        statuses_count = statusesCount;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public void setVerifiedReason(String verifiedReason) {
        verified_reason = verifiedReason;
    }

    public void setVerifiedType(int verifiedType) {
        verified_type = verifiedType;
    }

    public void setVerified_type_ext(int verified_type_ext) {
        this.verified_type_ext = verified_type_ext;
    }

    public void setMblogContent(String content) {
        // Overwrites whatever parsing took from status.text.
        this.mblogContent = content;
    }

    public void setWeihao(String weihao) {
        this.weihao = weihao;
    }

    public String getStatusId() {
        return status_id == null ? "" : status_id;
    }

    public void setStatusId(String mStatusId) {
        this.status_id = mStatusId;
    }

    public void setAllowMsg(int allow_msg) {
        this.allow_msg = allow_msg;
    }

    public void setFollowMe(boolean follow_me) {
        this.follow_me = follow_me;
    }

    public void setOnlineStatus(int online_status) {
        this.online_status = online_status;
    }

    public void setBiFollowersCount(int bi_followers_count) {
        this.bi_followers_count = bi_followers_count;
    }

    public void setFriendShipsRelation(int friendships_relation) {
        this.friendships_relation = friendships_relation;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getCoverLevel() {
        return cover_image_phone_level;
    }

    public void setCoverLevel(int level) {
        this.cover_image_phone_level = level;
    }

    public int getSwitchUnreadFeed() {
        return switchUnreadFeed;
    }

    public void setSwitchUnreadFeed(int switchUnreadFeed) {
        this.switchUnreadFeed = switchUnreadFeed;
    }

    public JsonUserInfo getClone() {
        JsonUserInfo u = null;
        try {
            // Uses clone() as available from the class hierarchy; a CloneNotSupportedException
            // leaves u null.
            u = (JsonUserInfo) clone();
        } catch (CloneNotSupportedException ignored) {
        }
        // When cloning fails the caller gets this same instance back, not a copy, so changes to
        // the result then change the original.
        return u == null ? this : u;
    }

    public int getIs_plugin() {
        return is_plugin;
    }

    public List<Icon> getIcons() {
        return icons;
    }

    public int isNew() {
        // Returns the raw int from "is_new", not a boolean; compare it against FLAG_IS_NEW_USER as
        // needed.
        return is_new;
    }

    public int getMember_type() {
        return mbtype;
    }

    public void setMember_type(int memberType) {
        mbtype = memberType;
    }

    public int getMember_rank() {
        return mbrank;
    }

    public void setMember_rank(int memberRank) {
        mbrank = memberRank;
    }

    public int needAddTopFollowCard() {
        return add_top_follow_card;
    }

    public String getInfo() {
        return info == null ? "" : info;
    }

    public boolean isPage() {
        // True only for exactly 1; getIsPage gives the raw value.
        return is_page == 1;
    }

    public int getuRank() {
        return uRank;
    }

    public void setuRank(int uRank) {
        this.uRank = uRank;
    }

    public boolean isBlocked() {
        return is_blocked;
    }

    public void setBlocked(boolean block) {
        is_blocked = block;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getReasonnum() {
        return reasonnum;
    }

    public void setReasonnum(String reasonnum) {
        this.reasonnum = reasonnum;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setIs_plugin(int is_plugin) {
        this.is_plugin = is_plugin;
    }

    public void setIcons(List<Icon> icons) {
        this.icons = icons;
    }

    public String getNewCoverCid() {
        return new_cover_cid;
    }

    public String getNew_cover_scheme() {
        return new_cover_scheme;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public int hashCode() {
        // The hash depends only on getId, matching equals. Changing id or idstr while the object
        // sits in a HashSet or HashMap key leaves it in the wrong bucket.
        int PRIME = 31;
        int result = 1;
        // Example: getId() "abc" gives 31 * 1 + "abc".hashCode().
        result = PRIME * result + getId().hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class comparison, so an instance of a subclass never equals a plain JsonUserInfo
        // even with the same id.
        if (getClass() != obj.getClass()) {
            return false;
        }
        JsonUserInfo other = (JsonUserInfo) obj;
        // Compares the resolved ids, so an object whose id comes from idstr equals one whose id
        // comes only from id when the strings match. Two users with no id at all compare equal,
        // because both resolve to "".
        if (!getId().equals(other.getId())) {
            return false;
        }
        return true;
    }

    public int getPriviousMemberType() {
        return priviousMemberType;
    }

    public void setPriviousMemberType(int priviousMemberType) {
        this.priviousMemberType = priviousMemberType;
    }

    public String getRegVipMob() {
        // Null when the server sent "0", "" when the key was missing, otherwise the raw string.
        return unicom_free_pc;
    }

    public void setIsPage(int is_page) {
        this.is_page = is_page;
    }

    public int getCloseFriendType() {
        return close_friends_type;
    }

    public void setCloseFriendType(int close_friends_type) {
        this.close_friends_type = close_friends_type;
    }

    public boolean isHaveTopBlog() {
        // Only positive values count; 0 and negatives mean no top post.
        return top_mblog_expired > 0;
    }

    public boolean isNeedBindPhone() {
        // True only for exactly 1.
        return is_need_bindphone == 1;
    }

    public boolean isVipCoverOverdue() {
        // Any positive value counts as overdue.
        return is_vip_cover_overdue > 0 ? true : false;
    }

    public String getCover_overdue_scheme() {
        return cover_overdue_scheme;
    }

    public String getIsp() {
        return isp;
    }

    public void setIsp(String isp) {
        this.isp = isp;
    }

    public String getLocalCoverPath() {
        return local_cover_path;
    }

    public void setLocalCoverPath(String coverPath) {
        local_cover_path = coverPath;
    }

    /**
     * 特殊字符处理 " < > &apos; &amp;
     */
    public static String parseSpecialChar(String source) {
        // source must not be null. "&amp;" is replaced last, so "&amp;lt;" ends up as "&lt;".
        return source.replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&apos;", "'")
                .replace("&quot;", "\"")
                .replace("&amp;", "&");
    }


    /**
     * Returns the avatar url of the given type.
     */
    @Override
    public String getAvatarUrl(AvatarUrlType type) {
        // HD maps to avatar_hd and LARGE to avatar_large, and any other type to profile_image_url.
        // The getters used are null-safe, so the result can be "" but never null. A null type
        // throws NullPointerException at the switch.
        String usableUrl = null;
        switch (type) {
            case HD:
                usableUrl = getAvatarHd();
                break;
            case LARGE:
                usableUrl = getAvatarLarge();
                break;
            default:
                usableUrl = getProfileImageUrl();
                break;
        }
        return usableUrl;
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject obj) {
        // org.json opt* calls never throw on a missing key: optString gives "", optInt and optLong
        // give 0 and optBoolean gives false unless a fallback is passed. Fields not assigned here,
        // such as the pinyin fields, local_cover_path and priviousMemberType, keep their previous
        // values.
        id = obj.optString("id");
        idstr = obj.optString("idstr");
        screen_name = obj.optString("screen_name");
        gender = obj.optString("gender");
        profile_image_url = obj.optString("profile_image_url");
        followers_count = obj.optInt("followers_count");
        verified = obj.optBoolean("verified");
        verified_type = obj.optInt("verified_type");
        level = obj.optInt("level");
        province = obj.optString("province");
        city = obj.optString("city");
        location = obj.optString("location");
        friends_count = obj.optInt("friends_count");
        statuses_count = obj.optInt("statuses_count");
        is_new = obj.optInt("is_new");
        add_top_follow_card = obj.optInt("add_top_follow_card");
        favourites_count = obj.optInt("favourites_count");
        created_at = obj.optString("created_at");
        // optString never returns null, so parseSpecialChar always gets a string. Example: "a
        // &lt;b&gt;" is stored as "a <b>". No other field is unescaped.
        description = parseSpecialChar(obj.optString("description"));
        name = obj.optString("name");
        domain = obj.optString("domain");
        following = obj.optBoolean("following");
        allow_all_act_msg = obj.optBoolean("allow_all_act_msg");
        remark = obj.optString("remark");
        geo_enabled = obj.optBoolean("geo_enabled");
        allow_all_comment = obj.optBoolean("allow_all_comment");
        avatar_large = obj.optString("avatar_large");
        avatar_hd = obj.optString("avatar_hd");
        verified_reason = obj.optString("verified_reason");
        follow_me = obj.optBoolean("follow_me");
        online_status = obj.optInt("online_status");
        status_id = obj.optString("status_id");
        bi_followers_count = obj.optInt("bi_followers_count");
        lang = obj.optString("lang");
        distance = obj.optString("distance");
        extdesc = obj.optString("extdesc");
        info = obj.optString("info");
        mbtype = obj.optInt("mbtype");
        mbrank = obj.optInt("mbrank");
        origin = obj.optString("origin");
        creditScore = obj.optString("credit_score");
        is_blocked = obj.optBoolean("is_blocked");
        // Missing key gives VERIFIED_TYPE_EXT_DEFAULT, which is 0 and the same as optInt's own
        // fallback.
        verified_type_ext = obj.optInt("verified_type_ext", VERIFIED_TYPE_EXT_DEFAULT);
        gidstr = obj.optString("gidstr");
        // The has check separates a missing key, stored as -1, from one that is present; a present
        // but non-numeric value still becomes 0 through optInt.
        if (obj.has("close_friends_type")) {
            close_friends_type = obj.optInt("close_friends_type");
        } else {
            close_friends_type = -1;
        }
        // mblogContent is only overwritten when a "status" object is present; otherwise any
        // earlier value stays.
        JSONObject statusObj = obj.optJSONObject("status");
        if (statusObj != null) {
            this.mblogContent = statusObj.optString("text");
        }

        // 图片部分
        pic_bg_new = obj.optString("pic_bg_new");

        birthday = obj.optString("birthday");
        email = obj.optString("email");
        url = obj.optString("url");
        qq = obj.optString("qq");
        msn = obj.optString("msn");
        type = obj.optString("type");
        weihao = obj.optString("weihao");
        allow_msg = obj.optInt("allow_msg");

        cover_image_phone_level = obj.optInt("cover_image_phone_level");

        obj.optJSONObject("badge");
        unicom_free_pc = obj.optString("unicom_free_pc");
        // Only the exact string "0" becomes null; a missing key leaves "".
        if("0".equals(unicom_free_pc)){
            unicom_free_pc = null;
        }
        scheme = obj.optString("scheme");
        is_page = obj.optInt("is_page");
        reasonnum = obj.optString("reasonnum");
        reason = obj.optString("reason");
        time = obj.optLong("time");
        uRank = obj.optInt("urank");

        top_mblog_expired = obj.optInt("top_mblog_expired");

        new_cover_cid = obj.optString("new_cover_cid");
        new_cover_scheme = obj.optString("new_cover_scheme");
        is_vip_cover_overdue = obj.optInt("is_vip_cover_overdue");
        cover_overdue_scheme = obj.optString("cover_overdue_scheme");
        //需要绑定手机号
        is_need_bindphone = obj.optInt("is_need_bindphone");
        // -1 marks a missing "switch_unread_feed", as opposed to a server value of 0.
        switchUnreadFeed = obj.optInt("switch_unread_feed", -1);

        //运营商标识
        isp = obj.optString("isp");

        story_read_state = obj.optInt("story_read_state", -1);
        // The explicit null fallback keeps story_id null instead of "" when the key is absent.
        story_id = obj.optString("story_id", null);

        //optJSONArray 在字段不存在时返回 null
        JSONArray iconsAry = obj.optJSONArray("icons");
        // Without an "icons" array the existing list is kept; with one, a fresh list replaces it
        // even if empty.
        if (iconsAry != null) {
            icons = new ArrayList<Icon>();
            for (int i = 0; i < iconsAry.length(); i++) {
                // Entries are read with optJSONObject, which yields null for entries that are not
                // objects; that null is passed straight to the Icon constructor.
                Icon icon = new Icon(iconsAry.optJSONObject(i));
                icons.add(icon);
            }
        }

        // Returns the same instance to satisfy the JsonDataObject return type.
        return this;
    }

    /**
     * 拼音是否已初始化：昵称拼音不为空，且有备注时备注拼音也不为空
     */
    public boolean isInitPinyin() {
        // Nickname pinyin must always be set. Remark pinyin is required only when a remark exists.
        // Example: remark "Bo" with pinyin_remark null gives false.
        if (TextUtils.isEmpty(pinyin_nick)) {
            return false;
        }
        if (!TextUtils.isEmpty(remark) && TextUtils.isEmpty(pinyin_remark)) {
            return false;
        }
        return true;
    }

}
