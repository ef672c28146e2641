package com.sina.weibo.ad;

import com.sina.weibo.mobileads.model.AdInfo;
import com.sina.weibo.mobileads.view.AdClickView;

/**
 * Besides the click source and the listener, onAdClick receives the click position as integer x
 * and y.
 */
public interface AdClickCallback extends AdEventListener {
    boolean isEnabled();

    boolean isClickable();

    void onAdClick(AdInfo adInfo, AdInfo.AdClickSource clickSource, AdClickView.InternalAdClickListener clickListener, int clickX, int clickY);

    /**
     * Whether the area's exposure is reported once it has animated in.
     */
    default boolean shouldReportExposure() {
        return true;
    }

    /**
     * Told once the area has animated in.
     */
    default void onExposed() {
    }
}
