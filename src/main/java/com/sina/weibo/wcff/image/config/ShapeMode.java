package com.sina.weibo.wcff.image.config;

/**
 * The shape a picture is cut to.
 */
public enum ShapeMode {
    NORMAL, RECT_ROUND, OVAL, SQUARE
}
