/*
 * Contract for a tappable text segment: it matches a URL, supplies display text and logs, and
 * navigates when hit.
 */
package com.sina.weibo.wcff.spannableparse.hitstruct.interfaces;

import com.sina.weibo.wcfc.common.gson.ExtraJSONObject;
import com.sina.weibo.wcff.WeiboContext;

/**
 * 用于从SpannableString跳转
 */
public interface IHitStruct {
    boolean goHitStruct(WeiboContext weiboContext);

    boolean isHitStruct(String url);

    String getShowText();

    ExtraJSONObject getLogs();
}
