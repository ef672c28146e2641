package com.sina.weibo.wcff.image.config;

/**
 * How a picture fits its view.
 */
public enum ScaleMode {
    CENTER_CROP, CENTER_INSIDE, FIT_CENTER
}
