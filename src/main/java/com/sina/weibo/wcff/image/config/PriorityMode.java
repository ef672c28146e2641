package com.sina.weibo.wcff.image.config;

/**
 * How soon a picture loads.
 */
public enum PriorityMode {
    LOW, NORMAL, HIGH, IMMEDIATE
}
