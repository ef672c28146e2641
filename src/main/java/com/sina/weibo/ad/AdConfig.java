package com.sina.weibo.ad;

/**
 * Timeout of tracking requests, and the peak sizes of the tracking queues since the last
 * performance report.
 */
public class AdConfig {
    public static final int TIMEOUT_SECONDS = 10;
    public static int maxMmaCache;
    public static int maxMmaViewability;
    public static int maxMmaRequest;
}
