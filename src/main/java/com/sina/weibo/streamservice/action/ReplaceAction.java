/*
 * Action carrying an IReplaceVisitor, which StreamActionExecutor hands unchanged to the adapter
 * wrapper's replace method.
 */
package com.sina.weibo.streamservice.action;

import com.sina.weibo.streamservice.constract.visitor.IReplaceVisitor;

public class ReplaceAction extends BaseAction {
    
    private IReplaceVisitor mVisitor;

    public static class Builder extends BaseAction.Builder<ReplaceAction> {

        /**
         * Protected, unlike the other action builders, so a subclass builder can wrap its own
         * ReplaceAction; create is the usual entry point.
         */
        protected Builder(ReplaceAction action) {
            super(action);
        }

        public Builder visitor(IReplaceVisitor visitor) {
            mAction.mVisitor = visitor;
            return this;
        }
    }

    public static Builder create() {
        return new Builder(new ReplaceAction());
    }


    @Override
    public String getType() {
        return StreamActionType.Replace;
    }

    public IReplaceVisitor getVisitor() {
        return mVisitor;
    }
}
