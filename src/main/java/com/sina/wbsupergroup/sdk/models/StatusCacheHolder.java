/*
 * Caches a status's built rich text (main and sub content), their text layouts and their link
 * cards. The content getters hand out a fresh copy whenever the card list is non-empty, and the
 * cached builder itself otherwise.
 */
package com.sina.wbsupergroup.sdk.models;

import android.text.Layout;
import android.text.SpannableStringBuilder;

import java.util.ArrayList;
import java.util.List;

public class StatusCacheHolder {
    /**
     * These fields are transient, so serialization that honors the modifier skips these rendering
     * objects.
     */
    private transient SpannableStringBuilder mMblogContent;
    private transient SpannableStringBuilder mMblogSubContent;
    private transient Layout mContentLayout;
    private transient Layout mSubContentLayout;
    private List<MblogCard> urlList;

    public List<MblogCard> getUrlList() {
        // Never returns null: a missing list is replaced by an empty one, and this also happens
        // after setUrlList(null).
        if (urlList == null){
            urlList = new ArrayList<>(0);
        }
        return urlList;
    }

    public Layout getContentLayout() {
        return mContentLayout;
    }

    public SpannableStringBuilder getMblogContent() {
        if(mMblogContent == null){
            return null;
        }

        // When cards are present, callers get a new builder, so their edits do not reach the
        // cached one.
        if(getUrlList().size() > 0){
            return new SpannableStringBuilder(mMblogContent);
        }

        return mMblogContent;
    }

    public SpannableStringBuilder getMblogSubContent() {
        if(mMblogSubContent == null){
            return null;
        }

        if(getUrlList().size() > 0){
            return new SpannableStringBuilder(mMblogSubContent);
        }
        return mMblogSubContent;
    }

    public Layout getSubContentLayout() {
        return mSubContentLayout;
    }

    public void setContentLayout(Layout mContentLayout) {
        this.mContentLayout = mContentLayout;
    }

    public void setMblogContent(SpannableStringBuilder mMblogContent) {
        this.mMblogContent = mMblogContent;
    }

    public void setMblogSubContent(SpannableStringBuilder mMblogSubContent) {
        this.mMblogSubContent = mMblogSubContent;
    }

    public void setSubContentLayout(Layout mSubContentLayout) {
        this.mSubContentLayout = mSubContentLayout;
    }

    public void setUrlList(List<MblogCard> urlList) {
        this.urlList = urlList;
    }
}
