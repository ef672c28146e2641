package com.sina.weibo.mediatools.log.medialog;

/** How many stashed media logs to keep, and for how long. */
public class CacheClearOption {
    public final int maxCount;
    public final long expire;

    public CacheClearOption(int maxCount, long expire) {
        this.maxCount = maxCount;
        this.expire = expire;
    }
}
