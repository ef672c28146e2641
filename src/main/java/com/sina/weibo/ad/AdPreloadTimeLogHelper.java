package com.sina.weibo.ad;

/**
 * The host's record of how long the splash ad preload took, stage by stage.
 */
public interface AdPreloadTimeLogHelper {
    void recordTimeLog(int stage);
}
