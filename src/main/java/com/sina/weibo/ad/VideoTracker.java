/*
 * Sends midpoint and end playback tracking for video ads once enough time has passed since
 * startTime. With a non-empty items list, each item is tracked on its own and marked through its
 * midTracked and endTracked fields. Otherwise the single id and slotId use midReported and
 * endReported. Durations come from TrackingCompanyConfig per ad id and are added to startTime,
 * then compared with Md5Util2.now(). Callers poll trackMid and trackEnd, and each call sends only
 * checkpoints that are due and not yet sent.
 */
package com.sina.weibo.ad;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoTracker {

    public int videoDuration = 0;
    public long startTime;
    public String id;
    public String slotId;
    public Context context;
    public List<AdItem> items;
    public boolean midReported = false;
    public boolean endReported = false;

    /**
     * Single-ad mode; the duration is read once here and reused by every later check.
     */
    public VideoTracker(Context context, String id, String slot, long startTime) {
        this.context = context;
        this.id = id;
        this.startTime = startTime;
        this.slotId = slot;
        videoDuration = TrackingCompanyConfig.getInstance(context).getVideoDuration(this.id);
        if (AdTracker.enabled) Log.d("MZSDK:20171020", " Info: videoDuration = " + String.valueOf(videoDuration));
    }

    /**
     * Multi-item mode: id, slotId and videoDuration stay unset, so every check goes through items.
     */
    public VideoTracker(Context context, List<AdItem> items, long startTime) {
        this.context = context;
        this.items = items;
        this.startTime = startTime;
    }

    public boolean allItemsEnded() {
        // True when every non-null item has endTracked, with null items ignored. A null or empty
        // list falls back to endReported.
        if (items != null && items.size() > 0) {
            boolean ended = true;
            for (AdItem item : items) {
                if (item != null && !item.endTracked) {
                    ended = false;
                    break;
                }
            }
            return ended;
        } else {
            return endReported;
        }
    }

    public void trackEnd(Map<String, String> extra) {
        if (extra == null) {
            extra = new HashMap<>();
        }
        // The caller's map is copied so adding track_type does not change it. One copy is shared
        // by all callbacks sent in this call.
        Map<String, String> lExtra = new HashMap<>();
        if (extra.size() > 0) {
            for (String key : extra.keySet()) {
                lExtra.put(key, extra.get(key));
            }
        }
        lExtra.put("track_type", "12");
        if (items != null && items.size() > 0) {
            for (AdItem item : items) {
                if (item != null && !item.endTracked) {
                    int duration = TrackingCompanyConfig.getInstance(context).getVideoDuration(item.getId());
                    // An item with no positive duration is marked ended without sending, so it
                    // cannot keep allItemsEnded false.
                    if (duration <= 0) {
                        item.endTracked = true;
                        continue;
                    }
                    // Example: startTime 1000 and duration 15000 make the end due once now reaches
                    // 16000.
                    if (Md5Util2.now() >= startTime + duration) {
                        MonitorCallback callback = new MonitorCallback(item.getId(), "end", item.getSlotId());
                        callback.setExtras(lExtra);
                        AdTracker.dispatchTrack(context, callback);
                        item.endTracked = true;
                    }
                }
            }
        } else {
            // Here items is empty, so hasDuration checks videoDuration.
            if (hasDuration() && !endReported) {
                if (Md5Util2.now() >= startTime + videoDuration) {
                    MonitorCallback callback = new MonitorCallback(id, "end", slotId);
                    callback.setExtras(lExtra);
                    AdTracker.dispatchTrack(context, callback);
                    endReported = true;
                }
            }
        }
    }

    public boolean hasDuration() {
        // True if any non-null item has a positive configured duration; a list of only null items
        // gives false.
        if (items != null && items.size() > 0) {
            for (AdItem item : items) {
                if (item != null) {
                    if (TrackingCompanyConfig.getInstance(context).getVideoDuration(item.getId()) > 0) {
                        return true;
                    }
                }
            }
            return false;
        } else {
            return videoDuration > 0;
        }
    }

    public void trackMid(Map<String, String> extra) {
        if (extra == null) {
            extra = new HashMap<>();
        }
        Map<String, String> lExtra = new HashMap<>();
        if (extra.size() > 0) {
            for (String key : extra.keySet()) {
                lExtra.put(key, extra.get(key));
            }
        }
        // Mid uses track_type 11, where trackEnd uses 12.
        lExtra.put("track_type", "11");

        if (items != null && items.size() > 0) {
            for (AdItem item : items) {
                if (item != null && !item.midTracked) {
                    int duration = TrackingCompanyConfig.getInstance(context).getVideoDuration(item.getId());
                    // Unlike trackEnd, such items are not marked, so they are looked up again on
                    // every call.
                    if (duration <= 0) {
                        continue;
                    }
                    // Integer halving: duration 15001 gives 7500, so mid is due at startTime +
                    // 7500.
                    if (Md5Util2.now() >= startTime + duration / 2) {
                        MonitorCallback callback = new MonitorCallback(item.getId(), "mid", item.getSlotId());
                        callback.setExtras(lExtra);
                        AdTracker.dispatchTrack(context, callback);
                        item.midTracked = true;
                    }
                }
            }
        } else {
            if (hasDuration() && !midReported) {
                // Same integer half of videoDuration as the per-item branch, sent at most once via
                // midReported.
                if (Md5Util2.now() >= startTime + videoDuration / 2) {
                    MonitorCallback callback = new MonitorCallback(id, "mid", slotId);
                    callback.setExtras(lExtra);
                    AdTracker.dispatchTrack(context, callback);
                    midReported = true;
                }
            }

        }
    }

}
