package com.sina.weibo.wcff.image.config;

/**
 * How a picture is kept on disk.
 */
public enum CacheStrategy {
    ALL, RESOURCE, DATA, NONE, AUTOMATIC
}
