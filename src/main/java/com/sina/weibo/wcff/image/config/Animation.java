package com.sina.weibo.wcff.image.config;

/**
 * Whether a picture fades in.
 */
public enum Animation {
    DEFAULT, NONE
}
