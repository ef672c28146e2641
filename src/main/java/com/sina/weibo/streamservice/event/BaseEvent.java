/*
 * Base for stream events that carry an optional filter, with a fluent builder that writes straight
 * into the one event instance the subclass passes in.
 */
package com.sina.weibo.streamservice.event;

import com.sina.weibo.streamservice.constract.IStreamEvent;

public abstract class BaseEvent implements IStreamEvent {

    protected Filter mFilter;

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    public abstract static class Builder<B extends Builder, E extends BaseEvent> implements IStreamEvent.Builder<E>{

        protected E mEvent;

        protected Builder(E e) {
            mEvent = e;
        }

        @Override
        public E build() {
            // Returns the same instance on every call, so setters called after build still change
            // the returned event.
            return mEvent;
        }

        public B setFilter(IStreamEvent.Filter filter) {
            mEvent.mFilter = filter;
            return (B) this;
        }

    }
}
