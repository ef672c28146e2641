/*
 * Lists image kinds, each tied to a fixed int code, and maps each kind to a themed placeholder
 * drawable. ofValue turns a code back into a kind, and getDefaultDrawable loads the kind's
 * drawable through the current theme.
 */
package com.sina.wbsupergroup.sdk.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.sina.wbsupergroup.foundation.theme.Theme;
import com.sina.weibo.wcff.R;

public enum CardImageType {
    Portrait(1), Picture(2), Card_Picture(3), Icon(4), SecPicItem(5), WeiboIcon(
            6), Other(7);

    private int mValue;

    private CardImageType(int value) {
        this.mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Codes 1 to 7 map to their own kind; any other code, including 0 or a negative one, falls
     * back to Other.
     */
    public static CardImageType ofValue(int value) {
        switch (value) {
            case 1:
                return Portrait;
            case 2:
                return Picture;
            case 3:
                return Card_Picture;
            case 4:
                return Icon;
            case 5:
                return SecPicItem;
            case 6:
                return WeiboIcon;
            case 7:
                return Other;
            default:
                return Other;
        }
    }
    
    /**
     * Picture and Other share the same loading image. Portrait comes from the wcff resources and
     * the other kinds come from the foundation module. The final null return is reached only
     * through the default branch, which no constant takes.
     */
    public Drawable getDefaultDrawable(Context context){
        switch (this) {
            case Portrait:
                return Theme.getInstance(context).getDrawableFromIdentifier(R.drawable.portrait);
            case Picture:
                return Theme.getInstance(context).getDrawableFromIdentifier(com.sina.wbsupergroup.foundation.R.drawable.timeline_image_loading);
            case Card_Picture:
                return Theme.getInstance(context).getDrawableFromIdentifier(com.sina.wbsupergroup.foundation.R.drawable.preview_card_pic_loading);
            case Icon:
                return Theme.getInstance(context).getDrawableFromIdentifier(com.sina.wbsupergroup.foundation.R.drawable.page_news_flag);
            case SecPicItem:
                return Theme.getInstance(context).getDrawableFromIdentifier(com.sina.wbsupergroup.foundation.R.drawable.card_pic_load_bg_color);
            case WeiboIcon:
                return Theme.getInstance(context).getDrawableFromIdentifier(com.sina.wbsupergroup.foundation.R.drawable.card_weibo_icon);
            case Other:
                return Theme.getInstance(context).getDrawableFromIdentifier(com.sina.wbsupergroup.foundation.R.drawable.timeline_image_loading);
            default:
                break;
        }
        return null;
    }
    
}
