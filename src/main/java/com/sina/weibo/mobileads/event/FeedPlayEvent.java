package com.sina.weibo.mobileads.event;

public class FeedPlayEvent {
}
