package com.sina.weibo.player.logger2.model;

/** What an HTTP DNS rewrite of a player request did, for its playback log. */
public class HttpDnsInfo {
    public String host;
    public String ip;
    public int ipSource;
    public long duration;
    public boolean switched;
}
