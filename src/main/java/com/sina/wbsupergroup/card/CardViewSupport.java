/*
 * Maps card background types to theme drawables. Each BackgroundType carries a stateful drawable
 * id and a no-state id, with -1 meaning none. For -1, getDrawable falls back to the generic list
 * background while getNoStateDrawable returns null. The other enums only hold values.
 */
package com.sina.wbsupergroup.card;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.sina.wbsupergroup.foundation.R;
import com.sina.wbsupergroup.foundation.theme.Theme;
import com.sina.wbsupergroup.sdk.utils.Utils;

public class CardViewSupport {

    /**
     * For LIST, resId is -1, so the list background from Utils is used; the other types resolve
     * their id through the current Theme.
     */
    public static Drawable getDrawable(Context context, final BackgroundType type) {
        if (type == null) {
            return null;
        }
        int drawable;
        drawable = type.resId;
        if (drawable == -1) {
            return Utils.getListBackground(context);
        }
        Drawable res = Theme.getInstance(context).getDrawableFromIdentifier(drawable);
        return res;
    }

    /**
     * Returns null both for a null type and for LIST, whose noStateResId is -1.
     */
    public static Drawable getNoStateDrawable(Context context, final BackgroundType type) {
        if (type == null) {
            return null;
        }
        int drawable;
        drawable = type.noStateResId;
        if (drawable == -1) {
            return null;
        }
        Drawable res = Theme.getInstance(context).getDrawableFromIdentifier(drawable);
        return res;
    }

    public enum LocalType {
        LIST, CARD
    }

    /**
     * -1 in either slot marks no specific drawable; it is not a resource id.
     */
    public enum BackgroundType {
        LIST(-1, -1),
        CARD_SMALL_PAGE_COMMON_ORI(R.drawable.smallpage_ori_bg, R.drawable.smallpage_ori_bg_normal),
        CARD_SMALL_PAGE_COMMON_REPOST(R.drawable.smallpage_repost_bg, R.drawable.smallpage_repost_bg_normal)
        ;

        private final int resId;
        private final int noStateResId;

        private BackgroundType(int resId, int noStateResId) {
            this.resId = resId;
            this.noStateResId = noStateResId;
        }
    }

    public enum TAG_IV_TRIANGLE{
        REMIND_DYNAMIC_ICON(-1);
        private int resId;
        private TAG_IV_TRIANGLE(int resId){
            this.resId = resId;
        }

        public int getResId() {
            return resId;
        }
    }

    public enum ListDividerType {
        LINE, // 线
        SPACE // 空白
    }
}
