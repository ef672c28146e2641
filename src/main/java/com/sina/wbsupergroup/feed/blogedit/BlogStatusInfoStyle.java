/*
 * Holds display settings for an edit-status label and a content mark: text, colours, border and
 * text size. Values are set on the nested Builder and copied field by field into a new instance by
 * build. Anything not set stays at the Java default, so text is null and colours and sizes are
 * zero. A zero colour int is fully transparent.
 */
package com.sina.wbsupergroup.feed.blogedit;

import androidx.annotation.ColorInt;

public class BlogStatusInfoStyle {

    public String mEditStatusText;
    @ColorInt
    public int mEditStatusTextColor;

    /**
     * 内容标注
     */
    @ColorInt
    public int mContentMarkBorderColor;
    public float mContentMarkBorderSize;
    public String mContentMarkText;
    @ColorInt
    public int mContentMarkTextColor;
    public int mContentMarkTextSize;


    /**
     * Only Builder constructs this class. Later setter calls on the same builder do not change a
     * style that was already built.
     */
    private BlogStatusInfoStyle(Builder Builder) {

        mEditStatusText = Builder.mEditStatusText;
        mEditStatusTextColor = Builder.mEditStatusTextColor;
        mContentMarkBorderColor = Builder.mContentMarkBorderColor;
        mContentMarkBorderSize = Builder.mContentMarkBorderSize;
        mContentMarkText = Builder.mContentMarkText;
        mContentMarkTextColor = Builder.mContentMarkTextColor;
        mContentMarkTextSize = Builder.mContentMarkTextSize;
    }

    /**
     * Each setter returns the builder, so calls can be chained before build.
     */
    public static final class Builder {

        private String mEditStatusText;
        private int mEditStatusTextColor;
        private int mContentMarkBorderColor;
        private float mContentMarkBorderSize;
        private String mContentMarkText;
        @ColorInt
        private int mContentMarkTextColor;
        private int mContentMarkTextSize;

        public Builder() {
        }

        public Builder setEditStatusText(String val) {
            mEditStatusText = val;
            return this;
        }

        public Builder setEditStatusTextColor(int val) {
            mEditStatusTextColor = val;
            return this;
        }

        public Builder setContentMarkBorderColor(int val) {
            mContentMarkBorderColor = val;
            return this;
        }

        public Builder setContentMarkBorderSize(float val) {
            mContentMarkBorderSize = val;
            return this;
        }

        public Builder setContentMarkText(String val) {
            mContentMarkText = val;
            return this;
        }

        public Builder setContentMarkTextColor(@ColorInt int val) {
            mContentMarkTextColor = val;
            return this;
        }

        public Builder setContentMarkTextSize(int val) {
            mContentMarkTextSize = val;
            return this;
        }

        /**
         * Can be called more than once. Each call returns a new instance holding the builder's
         * current values.
         */
        public BlogStatusInfoStyle build() {
            return new BlogStatusInfoStyle(this);
        }
    }
}
