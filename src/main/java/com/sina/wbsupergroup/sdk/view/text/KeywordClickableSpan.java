/*
 * Defines an abstract clickable span for keywords, built on WeiboClicker with a context, together
 * with the marker characters and a range record that callers use to locate a keyword in text.
 */
package com.sina.wbsupergroup.sdk.view.text;

import android.content.Context;
import android.text.TextUtils;

import com.sina.wbsupergroup.sdk.models.MBlogKeyword;
import com.sina.wbsupergroup.sdk.utils.WeiboClicker;

public abstract class KeywordClickableSpan extends WeiboClicker {

    public static final String PLACE_HOLDER_FRONT = "\uffee";
    public static final String PLACE_HOLDER_REAR = "\uffef";
    public static final int PLACE_HOLDER_LENGTH = 1;

    /**
     * Both icon flags are fixed at construction from the keyword's icons, and a null keyword
     * throws because it is dereferenced.
     */
    public static class KeywordRange {

        public MBlogKeyword keyword;
        public int start;
        public int end;
        public boolean hasFront;
        public boolean hasRear;

        public KeywordRange(MBlogKeyword keyword, int start, int end) {
            this.keyword = keyword;
            this.start = start;
            this.end = end;
            this.hasFront = !TextUtils.isEmpty(keyword.getIcon_front());
            this.hasRear = !TextUtils.isEmpty(keyword.getIcon_rear());
        }
    }

    public KeywordClickableSpan(Context context) {
        super(context);
    }

}
