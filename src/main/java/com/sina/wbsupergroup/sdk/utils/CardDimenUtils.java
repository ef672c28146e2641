package com.sina.wbsupergroup.sdk.utils;

import com.sina.wbsupergroup.R;
import com.sina.weibo.wcfc.utils.Utils;

public class CardDimenUtils {
    /** Space above the content of a card. */
    public static int getTopPadding() {
        return Utils.getContext().getResources().getDimensionPixelSize(R.dimen.card_top_padding);
    }
}
