package com.sina.weibo.wcff.image;

import android.content.Context;

/**
 * The application context the image loader was set up with.
 */
public class GlobalConfig {
    public static Context context;
}
