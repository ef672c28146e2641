/*
 * Holds one tracking URL of a viewability session, with ids fixed at construction: the URL doubles
 * as id and slot id, and the event id is looked up once from DeviceInfo3.
 */
package com.sina.weibo.ad;

import android.content.Context;

/**
 * One third-party tracking URL of a viewability session. The URL is also its id.
 */
public class AdItem {

    public String url;
    public String eventId;
    public String slotId;
    public String extra;
    /**
     * Both flags start false; this class never sets them.
     */
    public boolean midTracked;
    public boolean endTracked;

    public AdItem(String url, Context context) {
        this.url = url;
        this.slotId = url;
        this.eventId = DeviceInfo3.getInstance(context).getEventId(url);
    }

    public String getId() {
        return url;
    }

    public String getUrl() {
        return url;
    }

    public String getEventId() {
        return eventId;
    }

    public String getSlotId() {
        return slotId;
    }

    public String getExtra() {
        return extra;
    }
}
