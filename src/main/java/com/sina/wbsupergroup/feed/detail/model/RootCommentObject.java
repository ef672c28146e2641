/*
 * A Gson-mapped model of one page of a comment-detail response, with nested types for its parts.
 * It holds a state code, the parent status, paging ids, the root comment list, sub-comments, a
 * single anchored root comment, filter tabs and a filter header. It also holds a "top hot" block
 * whose callback struct carries its own paging values as strings. The list getters return a new
 * empty ArrayList when the field is null, and several String getters return "" when it is null, so
 * callers can iterate or concatenate without null checks.
 */
package com.sina.wbsupergroup.feed.detail.model;

import com.google.gson.annotations.SerializedName;
import com.sina.wbsupergroup.foundation.utils.WBPreconditions;
import com.sina.wbsupergroup.sdk.log.ActionLog;
import com.sina.wbsupergroup.sdk.models.JsonComment;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.weibo.wcff.network.base.GsonResultParser;
import com.sina.weibo.wcff.network.parser.Parser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The Parser annotation names GsonResultParser for this type, and each field is read from the JSON
 * key given in its SerializedName.
 */
@Parser(GsonResultParser.class)
public class RootCommentObject implements Serializable {

    /**
     * STATE_ constants are the values getStateCode() is compared against.
     */
    public static final int STATE_BLOG_DELETED = 1;

    public static final int STATE_ROOTCOMMENT_DELETED = 2;

    public static final int STATE_ANCHORCOMMENT_DELETED = 3;

    /**
     * A primitive left at 0 when "state_code" is absent, which matches none of the STATE_
     * constants.
     */
    @SerializedName("state_code")
    private int stateCode;

    @SerializedName("status")
    private Status status;

    @SerializedName("max_id_type")
    private int maxIdType;

    @SerializedName("total_number")
    private int totalNumber;

    @SerializedName("floor_count")
    private int floorCount;

    @SerializedName("datas")
    private List<CommentData> datas;

    @SerializedName("previous_cursor")
    private String previousCursor;

    @SerializedName("next_cursor")
    private String nextCursor;

    @SerializedName("since_id")
    private String sinceId;

    @SerializedName("max_id")
    private String maxId;

    /**
     * Key "root_comments" holds the list, while the singular "rootComment" below is a separate
     * single comment.
     */
    @SerializedName("root_comments")
    private List<JsonComment> rootComments;

    /**
     * Read from the JSON key "comments" although the field is named subComments.
     */
    @SerializedName("comments")
    private List<JsonComment> subComments;

    @SerializedName("top_hot_structs")
    private TopHotStructs topHotStructs;

    @SerializedName("filter_group")
    private List<FilterInfo> filterGroup;

    @SerializedName("header_text")
    private String headerText;

    /**
     * The key is camelCase "anchorId", unlike the snake_case keys around it.
     */
    @SerializedName("anchorId")
    private String anchorId;

    @SerializedName("rootComment")
    private JsonComment rootComment;

    @SerializedName("filter_group_info")
    private FilterGroupInfo filterGroupInfo;

    @SerializedName("hasvisible")
    private boolean hasVisible;

    public String getAnchorId() {
        return WBPreconditions.notNull(anchorId);
    }

    /**
     * When datas is null, a new empty list is returned but not stored, so items a caller adds to
     * it are lost; call setDatas to attach a list.
     */
    public List<CommentData> getDatas() {
        return datas == null ? new ArrayList<CommentData>() : datas;
    }

    public List<FilterInfo> getFilterGroup() {
        return WBPreconditions.notNull(filterGroup);
    }

    public FilterGroupInfo getFilterGroupInfo() {
        return filterGroupInfo;
    }

    public String getHeaderText() {
        // Returns "" rather than null, so a missing "header_text" renders as empty text.
        return headerText == null ? "" : headerText;
    }

    public String getMaxId() {
        return maxId == null ? "" : maxId;
    }

    public int getMaxIdType() {
        return maxIdType;
    }

    public JsonComment getRootComment() {
        return rootComment;
    }

    /**
     * Same null fallback as getDatas: the empty list is new on each call and is not kept in the
     * field.
     */
    public List<JsonComment> getRootComments() {
        return rootComments == null ? new ArrayList<JsonComment>() : rootComments;
    }

    public String getSinceId() {
        return sinceId == null ? "" : sinceId;
    }

    public int getStateCode() {
        return stateCode;
    }

    public Status getStatus() {
        return status;
    }

    /**
     * Backed by the "comments" key; an absent key gives a fresh empty list each call.
     */
    public List<JsonComment> getSubComments() {
        return subComments == null ? new ArrayList<JsonComment>() : subComments;
    }

    public TopHotStructs getTopHotStructs() {
        return topHotStructs;
    }

    public int getTotalNumber() {
        return totalNumber;
    }

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }

    public void setDatas(List<CommentData> datas) {
        this.datas = datas;
    }

    public void setFilterGroup(List<FilterInfo> filterGroup) {
        this.filterGroup = filterGroup;
    }

    public void setFilterGroupInfo(FilterGroupInfo filterGroupInfo) {
        this.filterGroupInfo = filterGroupInfo;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    public void setMaxId(String maxId) {
        this.maxId = maxId;
    }

    public void setMaxIdType(int maxIdType) {
        this.maxIdType = maxIdType;
    }

    public void setRootComments(List<JsonComment> rootComments) {
        this.rootComments = rootComments;
    }

    public void setSinceId(String sinceId) {
        this.sinceId = sinceId;
    }

    public void setStateCode(int stateCode) {
        this.stateCode = stateCode;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setSubComments(List<JsonComment> subComments) {
        this.subComments = subComments;
    }

    public void setTopHotStructs(TopHotStructs topHotStructs) {
        this.topHotStructs = topHotStructs;
    }

    public void setTotalNumber(int totalNumber) {
        this.totalNumber = totalNumber;
    }

    /**
     * One filter tab, taken from "filter_group"; its act_log is kept for logging, and its scheme
     * and title are read through WBPreconditions.notNull.
     */
    public static final class FilterInfo implements Serializable {

        @SerializedName("param")
        private String param;

        @SerializedName("isDefault")
        private int isDefault;

        @SerializedName("act_log")
        private ActionLog mActionLog;

        @SerializedName("scheme")
        private String scheme;

        @SerializedName("title")
        private String title;

        public ActionLog getActionLog() {
            return mActionLog;
        }

        public String getParam() {
            return param;
        }

        public String getScheme() {
            return WBPreconditions.notNull(scheme);
        }

        public String getTitle() {
            return WBPreconditions.notNull(title);
        }

        /**
         * Only the exact value 1 counts as default, so 0, 2 or -1 from the server all give false.
         */
        public boolean isDefault() {
            return isDefault == 1;
        }

        public void setDefault(int aDefault) {
            isDefault = aDefault;
        }

        /**
         * Unlike setScheme and setTitle, which store the raw value, this setter passes the
         * argument through WBPreconditions.notNull before storing it.
         */
        public void setParam(String param) {
            this.param = WBPreconditions.notNull(param);
        }

        public void setScheme(String scheme) {
            this.scheme = scheme;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Header data for the filter group: a title and an icon with its own scheme and name, each
     * getter routed through WBPreconditions.notNull.
     */
    public static final class FilterGroupInfo implements Serializable {

        @SerializedName("title")
        private String title;

        @SerializedName("icon")
        private String icon;

        @SerializedName("icon_scheme")
        private String iconScheme;

        @SerializedName("icon_name")
        private String iconName;

        public String getIcon() {
            return WBPreconditions.notNull(icon);
        }

        public String getIconName() {
            return WBPreconditions.notNull(iconName);
        }

        public String getIconScheme() {
            return WBPreconditions.notNull(iconScheme);
        }

        public String getTitle() {
            return WBPreconditions.notNull(title);
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setIconName(String iconName) {
            this.iconName = iconName;
        }

        public void setIconScheme(String iconScheme) {
            this.iconScheme = iconScheme;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Paging values for a top-hot insert; each KEY_ constant equals the SerializedName key of the
     * matching field, so the same strings can name request parameters.
     */
    public static class CallBackStruct implements Serializable {
        public static final String KEY_CALLBACK_EXT_PARAMS = "callback_ext_params";
        public static final String KEY_SINCE_ID_TYPE = "since_id_type";
        public static final String KEY_MAX_ID_TYPE = "max_id_type";
        public static final String KEY_MAX_ID = "max_id";
        public static final String KEY_SINCE_ID = "since_id";

        @SerializedName("callback_ext_params")
        private String callbackExtParams;
        /**
         * A String here, while the outer object's maxIdType is an int.
         */
        @SerializedName("max_id_type")
        private String maxIdType;
        @SerializedName("since_id")
        private String sinceId;
        @SerializedName("since_id_type")
        private String sinceIdType;
        @SerializedName("max_id")
        private String maxId;

        public String getCallbackExtParams() {
            return callbackExtParams;
        }

        public String getMaxId() {
            return WBPreconditions.notNull(maxId);
        }

        public String getMaxIdType() {
            return WBPreconditions.notNull(maxIdType);
        }

        public String getSinceId() {
            return WBPreconditions.notNull(sinceId);
        }

        public String getSinceIdType() {
            return WBPreconditions.notNull(sinceIdType);
        }

        public void setCallbackExtParams(String callbackExtParams) {
            this.callbackExtParams = callbackExtParams;
        }

        public void setMaxId(String maxId) {
            this.maxId = maxId;
        }

        public void setMaxIdType(String maxIdType) {
            this.maxIdType = maxIdType;
        }

        public void setSinceId(String sinceId) {
            this.sinceId = sinceId;
        }

        public void setSinceIdType(String sinceIdType) {
            this.sinceIdType = sinceIdType;
        }
    }

    /**
     * Describes a block to insert into the comment list: type selects the kind, insertPosition the
     * place, and callBackStruct the paging values for it.
     */
    public static class TopHotStructs implements Serializable {
        public static final int TYPE_ANCHOR_COMMENTS_INSERT = 0;
        public static final int TYPE_FOLD_COMMENTS_INSERT = 1;

        /**
         * Defaults to 0 when "type" is absent, which equals TYPE_ANCHOR_COMMENTS_INSERT, so a
         * missing type reads as an anchor insert.
         */
        @SerializedName("type")
        private int type;

        /**
         * Also 0 when absent, so a missing key gives position 0.
         */
        @SerializedName("insert_position")
        private int insertPosition;

        @SerializedName("call_back_struct")
        private CallBackStruct callBackStruct;

        public CallBackStruct getCallBackStruct() {
            return callBackStruct;
        }

        public int getInsertPosition() {
            return insertPosition;
        }

        public int getType() {
            return type;
        }

        public void setCallBackStruct(CallBackStruct callBackStruct) {
            this.callBackStruct = callBackStruct;
        }

        public void setInsertPosition(int insertPosition) {
            this.insertPosition = insertPosition;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
