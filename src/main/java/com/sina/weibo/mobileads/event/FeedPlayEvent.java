package com.sina.weibo.mobileads.event;

/**
 * Posted on AdBusProvider's bus when a feed video starts playing; the splash dialog then closes.
 */
public class FeedPlayEvent {
}
