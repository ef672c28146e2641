/*
 * Second weakly-held forwarder, registered only while the page is visible. It passes filter events
 * and SuperPageEvents to the target and drops them once the target has been collected.
 */
package com.sina.wbsupergroup.card.supertopic;

import com.sina.wbsupergroup.card.interfaces.BaseBusEventObserver;
import com.sina.wbsupergroup.card.supertopic.models.SuperPageEvent;
import com.sina.wbsupergroup.card.view.FilterEvent;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;

public class EventObserverOnVisible {

    private WeakReference<BaseBusEventObserver> mActivityRef;

    public EventObserverOnVisible(BaseBusEventObserver activity) {
        mActivityRef = new WeakReference<BaseBusEventObserver>(activity);
    }

    @Subscribe
    public void onRefresh(FilterEvent event) {
        BaseBusEventObserver activity = mActivityRef.get();
        if (activity != null) {
            activity.refreshCurrent(event.getContainerId());
        }
    }

    @Subscribe
    public void handleSuperPageEvent(SuperPageEvent event) {
        BaseBusEventObserver activity = mActivityRef.get();
        if (activity != null) {
            activity.handleSuperPageEvent(event);
        }
    }


}
