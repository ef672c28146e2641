package com.sina.weibo.mobileads.controller;

import android.os.Bundle;

/**
 * The host's action log, where the SDK writes its splash and tracking records.
 */
public interface IActionLogListener {
    void recordSplashLog(String actionId, String ext1, String ext2);

    void recordLog(String actionId, String ext1, Bundle ext2);
}
