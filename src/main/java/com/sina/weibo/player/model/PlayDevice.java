package com.sina.weibo.player.model;

/** The device a video is played on, when it is not this one (for example a cast target). */
public interface PlayDevice {
    String clientKey();
}
