/*
 * Singleton that, on init, sets its folder to "wlog" under the app's internal files directory and
 * creates it; the result of mkdirs is not checked.
 */
package com.sina.weibo.wlog.storage.core;

import android.content.Context;

import java.io.File;

/**
 * The folder the SDK keeps its log files in.
 */
public final class StoreManager {
    private static final StoreManager INSTANCE = new StoreManager();
    private File mDir;

    private StoreManager() {
    }

    public static StoreManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mDir = new File(context.getFilesDir(), "wlog");
        mDir.mkdirs();
    }
}
