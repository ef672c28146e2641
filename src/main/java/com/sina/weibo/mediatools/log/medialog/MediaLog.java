package com.sina.weibo.mediatools.log.medialog;

/** The media log store: the limits the registered player configuration sets on it. */
public class MediaLog {
    private CacheClearOption cacheClearOption;
    private int maxUploadCount;

    public void setCacheClearOption(CacheClearOption option) {
        this.cacheClearOption = option;
    }

    public CacheClearOption getCacheClearOption() {
        return cacheClearOption;
    }

    public void setMaxUploadCount(int count) {
        this.maxUploadCount = count;
    }

    public int getMaxUploadCount() {
        return maxUploadCount;
    }
}
