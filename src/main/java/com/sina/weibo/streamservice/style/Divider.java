package com.sina.weibo.streamservice.style;

/**
 * The divider a common style gives the items of a stream.
 */
public class Divider {
}
