/*
 * Card model that holds a title string and an int position through plain getters and setters. Two
 * CardTitle objects count as equal only when their inherited mGroupId values match; title and
 * position play no part in equals.
 */
package com.sina.wbsupergroup.card.model;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.sina.wbsupergroup.sdk.model.PageCardInfo;
import com.sina.weibo.wcff.exception.WeiboParseException;

import org.json.JSONObject;

/**
 * card_title
 */
public class CardTitle extends PageCardInfo {
    private static final long serialVersionUID = 6553396255619776700L;
    public static ChangeQuickRedirect changeQuickRedirect;
    private String title;
    private int titlePos;

    /**
     * Leaves title null and titlePos 0 until the setters are called.
     */
    public CardTitle() {

    }

    public CardTitle(JSONObject jsonObject) throws WeiboParseException {
        super(jsonObject);
    }

    public CardTitle(String jsonStr) throws WeiboParseException {
        super(jsonStr);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTitlePos() {
        return titlePos;
    }

    public void setTitlePos(int titlePos) {
        this.titlePos = titlePos;
    }

    /**
     * Any object that is not a CardTitle, null included, is unequal. Otherwise the result rests
     * only on mGroupId.
     */
    @Override
    public boolean equals(Object o) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 936, new Class[]{Object.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // instanceof also accepts subclasses of CardTitle, so a subclass instance with the same
        // group id compares equal.
        if (!(o instanceof CardTitle)) {
            return false;
        }
        return equalsGroupId((CardTitle) o);
    }

    private boolean equalsGroupId(CardTitle o) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 937, new Class[]{CardTitle.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // With a null or empty group id the result is false even against itself, so a.equals(a) is
        // false for such a card.
        if (TextUtils.isEmpty(mGroupId)) {
            return false;
        }

        // Case-sensitive string comparison: group ids "a1" and "A1" are not equal.
        return mGroupId.equals(o.mGroupId);
    }
}
