/*
 * Action carrying an IInsertVisitor, which StreamActionExecutor passes unchanged to the adapter
 * wrapper's insert method.
 */
package com.sina.weibo.streamservice.action;

import com.sina.weibo.streamservice.constract.visitor.IInsertVisitor;

public class InsertAction extends BaseAction {
    
    private IInsertVisitor mVisitor;

    /**
     * Private so that instances come only from create, which wraps a new action in a Builder; the
     * visitor stays null unless visitor() is called.
     */
    private InsertAction() {
    }

    public static class Builder extends BaseAction.Builder<InsertAction> {

        private Builder(InsertAction action) {
            super(action);
        }

        public Builder visitor(IInsertVisitor visitor) {
            mAction.mVisitor = visitor;
            return this;
        }
    }

    public static Builder create() {
        return new Builder(new InsertAction());
    }

    @Override
    public String getType() {
        return StreamActionType.Insert;
    }

    public IInsertVisitor getVisitor() {
        return mVisitor;
    }
}
