package com.sina.wbsupergroup.foundation.action;

import com.sina.wbsupergroup.foundation.bus.BusProvider;

/**
 * Tells the video stream of a lifecycle step of the comment screens ("onResume", "onPause",
 * "oninit").
 */
public class VICommentEvent {

    private final String lifeCycle;

    public VICommentEvent(String lifeCycle) {
        this.lifeCycle = lifeCycle;
    }

    public String getLifeCycle() {
        return lifeCycle;
    }

    public static void postEvent(String lifeCycle) {
        BusProvider.getInstance().post(new VICommentEvent(lifeCycle));
    }
}
