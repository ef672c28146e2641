/*
 * Holds the display options for rendering one Status: header toggles, margins, a bit mask of
 * hidden UI parts, background, read mode and a logging source. Instances come either from Builder,
 * which refuses a null status, or from the plain setters. equals looks at only four of the fields,
 * so two instances can differ elsewhere and still compare equal.
 */
package com.sina.wbsupergroup.feed.model;

import com.sina.wbsupergroup.sdk.models.Status;

public class BlogViewData {

    /**
     * Required when the object comes from Builder.build, which throws if it is null.
     */
    private Status mblog;

    //头部分
    private boolean isShowPortrait = true;
    private boolean isShowMarkName;
    private boolean isRecommendFeed;

    /**
     * May stay null; getFromLog turns null into an empty string.
     */
    private String mFromLog = null;
    private boolean isFromFriendCircle = false;
    //是否可以被删除，此字段记录该Status是否可删除
    private boolean isCanbeDelete;

    private int contentMaxLine;

    /**
     * Both setters store the array reference they are given. Later changes the caller makes to
     * that array therefore show through the getters.
     */
    private int[] marginLR;
    private int[] subMarginLR;

    //标注UI中被隐藏的部分
    private int hideComponent;

    //日期单独高亮
    private boolean highlightTime;
    //是否隐藏头部
    private boolean hideHeader = false;

    /**
     * Starts at -1, not at the int default of 0, until setBackgroundDrawable is called.
     */
    private int backgroundDrawable = -1;
    private int readMode;

    /**
     * mblog is compared by reference, not with Status.equals, so two distinct but equal Status
     * objects make the views unequal. Only mblog, isShowPortrait, isShowMarkName and isCanbeDelete
     * are compared. For example, two views of the same status that differ only in readMode are
     * equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BlogViewData)) {
            return false;
        }
        BlogViewData blogViewData = (BlogViewData) obj;
        if (this.mblog == blogViewData.mblog
                && this.isShowPortrait == blogViewData.isShowPortrait
                && this.isShowMarkName == blogViewData.isShowMarkName
                && this.isCanbeDelete == blogViewData.isCanbeDelete) {
            return true;
        }
        return false;
    }

    public int getBackgroundDrawable() {
        return backgroundDrawable;
    }

    public int getContentMaxLine() {
        return contentMaxLine;
    }

    public String getFromLog() {
        return null == mFromLog ? "" : mFromLog;
    }

    public int getHideComponent() {
        return hideComponent;
    }

    public int[] getMarginLR() {
        return marginLR;
    }

    public Status getMblog() {
        return mblog;
    }

    public int getReadMode() {
        return readMode;
    }

    public int[] getSubMarginLR() {
        return subMarginLR;
    }

    public boolean isFromFriendCircle() {
        return isFromFriendCircle;
    }

    public boolean isHideHeader() {
        return hideHeader;
    }

    public boolean isHighlightTime() {
        return highlightTime;
    }

    public boolean isRecommendFeed() {
        return isRecommendFeed;
    }

    public boolean isShowMarkName() {
        return isShowMarkName;
    }

    public void setBackgroundDrawable(int backgroundDrawable) {
        this.backgroundDrawable = backgroundDrawable;
    }

    public void setCanbeDelete(boolean isCanbeDelete) {
        this.isCanbeDelete = isCanbeDelete;
    }

    public void setContentMaxLine(int contentMaxLine) {
        this.contentMaxLine = contentMaxLine;
    }

    public void setFromFriendCircle(boolean fromFriendCircle) {
        isFromFriendCircle = fromFriendCircle;
    }

    public void setFromLog(String fromLog) {
        mFromLog = fromLog;
    }

    public void setHideComponent(int hideComponent) {
        this.hideComponent = hideComponent;
    }

    public void setHideHeader(boolean hideHeader) {
        this.hideHeader = hideHeader;
    }

    public void setHighlightTime(boolean highlightTime) {
        this.highlightTime = highlightTime;
    }

    public void setMarginLR(int[] marginLR) {
        this.marginLR = marginLR;
    }

    public void setMblog(Status mblog) {
        this.mblog = mblog;
    }

    public void setReadMode(int readMode) {
        this.readMode = readMode;
    }

    public void setRecommendFeed(boolean isRecommendFeed) {
        this.isRecommendFeed = isRecommendFeed;
    }

    public void setShowMarkName(boolean showMarkName) {
        isShowMarkName = showMarkName;
    }

    public void setShowPortrait(boolean showPortrait) {
        isShowPortrait = showPortrait;
    }

    public void setSubMarginLR(int[] subMarginLR) {
        this.subMarginLR = subMarginLR;
    }

    /**
     * Bit flags to OR together into hideComponent and to test with a bitwise AND. For example,
     * HIDE_HEADER | HIDE_BOTTOM = 2 | 4 = 6, and (6 & HIDE_BOTTOM) != 0 means the bottom is
     * hidden. The declaration order does not follow the bit order: HIDE_SRCTIP (8) is listed
     * before HIDE_BOTTOM (4), and HIDE_SUMMARYZONE (1 << 21) before HIDE_DARWINTAGS (1 << 20).
     * Bits 10 and 11 are not assigned, and the highest bit used is 1 << 24.
     */
    public static final int HIDE_NONE = 0;
    public static final int HIDE_TOPINFOMATIONAREA = 1;
    public static final int HIDE_HEADER = 2;
    public static final int HIDE_SRCTIP = 1 << 3;
    public static final int HIDE_BOTTOM = 1 << 2;
    public static final int HIDE_SRCCONTENT = 1 << 4;
    public static final int HIDE_SRCMULTIMEDIA = 1 << 5;
    public static final int HIDE_SRCIMAGE = 1 << 6;
    public static final int HIDE_SRCMAINCARD = 1 << 7;
    public static final int HIDE_SRCGOOD = 1 << 8;
    public static final int HIDE_SRCMAP = 1 << 9;
    public static final int HIDE_SUBLAYOUT = 1 << 12;
    public static final int HIDE_SUBTIP = 1 << 13;
    public static final int HIDE_SUBCONTENT = 1 << 14;
    public static final int HIDE_SUBMULTIMEDIA = 1 << 15;
    public static final int HIDE_SUBIMAGE = 1 << 16;
    public static final int HIDE_SUBMAINCARD = 1 << 17;
    public static final int HIDE_SUBGOODS = 1 << 18;
    public static final int HIDE_SUBACTIONBUTTON = 1 << 19;
    public static final int HIDE_SUMMARYZONE = 1 << 21;
    public static final int HIDE_DARWINTAGS = 1 << 20;
    public static final int HIDE_LIKETAGS = 1 << 22;
    public static final int HIDE_SCROLLSUMMARYZONE = 1 << 23;
    public static final int HIDE_DELETEBUTTON = 1 << 24;

    /**
     * Only mblog, readMode and isShowMarkName can be set here. isShowPortrait, mFromLog and
     * isFromFriendCircle have no setters, so they always reach the result as true, null and false.
     * Every other BlogViewData field keeps its default.
     */
    public static class Builder {
        private boolean isShowPortrait = true;

        private boolean isShowMarkName;
        private String mFromLog = null;
        private boolean isFromFriendCircle = false;
        private Status mblog;
        private int readMode;
        public int getReadMode() {
            return readMode;
        }

        public BlogViewData.Builder setMblog(Status mblog) {
            this.mblog = mblog;
            return this;
        }

        public Builder setReadMode(int readMode) {
            this.readMode = readMode;
            return this;
        }

        public Builder setShowMarkName(boolean showMarkName) {
            isShowMarkName = showMarkName;
            return this;
        }

        /**
         * Throws IllegalArgumentException before returning, so an instance without a status never
         * leaves build.
         */
        public BlogViewData build() {
            BlogViewData feedItemHelper = new BlogViewData();
            feedItemHelper.setMblog(mblog);
            if (mblog == null) {
                throw new IllegalArgumentException("Need a status!");
            }
            feedItemHelper.setShowPortrait(isShowPortrait);
            feedItemHelper.setShowMarkName(isShowMarkName);
            feedItemHelper.setFromLog(mFromLog);
            feedItemHelper.setFromFriendCircle(isFromFriendCircle);
            feedItemHelper.setReadMode(readMode);
            return feedItemHelper;

        }
    }
}
