/*
 * Wraps one IStreamEvent so StreamContext can dispatch events through the same executor path as
 * other actions; the executor then passes the event to each view model its filter accepts.
 */
package com.sina.weibo.streamservice.action;

import com.sina.weibo.streamservice.constract.IStreamEvent;

public class StreamEventAction extends BaseAction {

    private IStreamEvent mEvent;

    private StreamEventAction(IStreamEvent event) {
        mEvent = event;
    }

    public static StreamEventAction create(IStreamEvent event) {
        return new StreamEventAction(event);
    }

    public IStreamEvent getEvent() {
        return mEvent;
    }

    @Override
    public String getType() {
        return StreamActionType.Event;
    }
}
