package com.sina.weibo.streamservice.action;

import com.sina.weibo.streamservice.constract.IAction;

/**
 * Base of the stream's actions; a builder fills the action it wraps and hands it back.
 */
public abstract class BaseAction implements IAction {

    public abstract static class Builder<A extends BaseAction> implements IAction.Builder<A> {
        protected A mAction;

        protected Builder(A action) {
            mAction = action;
        }

        @Override
        public A build() {
            return mAction;
        }
    }
}
