/*
 * Builds count events for the video stream's share, comment and like buttons and posts them on the
 * app-wide Otto bus. postEvent sends only a type and a count. postLikeEvent fixes the type at 2
 * and adds the like status and attitude.
 */
package com.sina.wbsupergroup.foundation.action;

import com.sina.wbsupergroup.foundation.bus.BusProvider;

/**
 * A new count for the video stream's buttons: type 0 shares, 1 comments, 2 likes (with the like
 * status and attitude).
 */
public class VICountEvent {

    private final int type;
    private final int count;
    /**
     * status and likeAttitudeType stay 0 unless the event was built by postLikeEvent.
     */
    private int status;
    private int likeAttitudeType;

    public VICountEvent(int type, int count) {
        this.type = type;
        this.count = count;
    }

    public int getType() {
        return type;
    }

    public int getCount() {
        return count;
    }

    public int getStatus() {
        return status;
    }

    public int getLikeAttitudeType() {
        return likeAttitudeType;
    }

    public static void postEvent(int type, int count) {
        BusProvider.getInstance().post(new VICountEvent(type, count));
    }

    public static void postLikeEvent(int count, int status, int likeAttitudeType) {
        VICountEvent event = new VICountEvent(2, count);
        event.status = status;
        event.likeAttitudeType = likeAttitudeType;
        BusProvider.getInstance().post(event);
    }
}
