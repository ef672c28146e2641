/*
 * Action carrying an IRemoveVisitor, which StreamActionExecutor hands unchanged to the adapter
 * wrapper's remove method.
 */
package com.sina.weibo.streamservice.action;

import com.sina.weibo.streamservice.constract.visitor.IRemoveVisitor;

public class RemoveAction extends BaseAction {

    private IRemoveVisitor mVisitor;

    public static class Builder extends BaseAction.Builder<RemoveAction> {

        private Builder(RemoveAction action) {
            super(action);
        }

        /**
         * Writes straight into the wrapped action; without this call the wrapper receives a null
         * visitor.
         */
        public Builder visitor(IRemoveVisitor visitor) {
            mAction.mVisitor = visitor;
            return this;
        }
    }

    public static Builder create() {
        return new Builder(new RemoveAction());
    }

    @Override
    public String getType() {
        return StreamActionType.Remove;
    }

    public IRemoveVisitor getVisitor() {
        return mVisitor;
    }
}
