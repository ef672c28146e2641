package com.sina.weibo.mobileads.weibo;

import android.content.Context;

import java.util.HashMap;

/**
 * Lets the host open an ad link itself; returning true means it did.
 */
public interface IWeiboAdUrlCallback {
    boolean handleUrl(Context context, String url, HashMap<String, String> params);
}
