package com.sina.weibo.player.cache;

/** Where the player keeps cached video data and downloaded manifests. */
public class CacheConfig {
    public String videoCachePath;
    public String mpdCachePath;
}
