package com.sina.weibo.ad;

/**
 * Sends tracking records and keeps the unsent ones.
 */
public interface AdTrackSender {
    void send(TrackRecord trackRecord);

    void sendDelayed(TrackRecord trackRecord, int delaySeconds);

    void clearQueue();
}
