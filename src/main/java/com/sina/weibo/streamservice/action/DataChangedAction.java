/*
 * Action that asks for an adapter data-changed notification; when forceUpdate is set, the executor
 * first marks every view model in header, body and footer as modified.
 */
package com.sina.weibo.streamservice.action;

public class DataChangedAction extends BaseAction {

    private boolean mForceUpdateAllItem;

    public static class Builder extends BaseAction.Builder<DataChangedAction> {

        private Builder(DataChangedAction action) {
            super(action);
        }

        /**
         * The default is false, so only a plain notification is sent.
         */
        public Builder forceUpdate(boolean forceUpdate) {
            mAction.mForceUpdateAllItem = forceUpdate;
            return this;
        }
    }

    public static Builder create() {
        return new Builder(new DataChangedAction());
    }

    public boolean forceUpdate() {
        return mForceUpdateAllItem;
    }

    @Override
    public String getType() {
        return StreamActionType.DataChanged;
    }
}
