/*
 * Applies actions to one adapter wrapper. execute switches on the action's type string: it
 * forwards insert, remove and replace visitors to the wrapper, triggers data-changed notifications
 * and delivers stream events to view models. Events and forced updates reach every model by
 * querying the header, body and footer in turn.
 */
package com.sina.weibo.streamservice.action;

import com.sina.weibo.streamservice.StreamContext;
import com.sina.weibo.streamservice.constract.IAction;
import com.sina.weibo.streamservice.constract.IActionExecutor;
import com.sina.weibo.streamservice.constract.IAdapterWrapper;
import com.sina.weibo.streamservice.constract.IStreamEvent;
import com.sina.weibo.streamservice.constract.IViewModel;
import com.sina.weibo.streamservice.constract.visitor.IQueryVisitor;

public class StreamActionExecutor implements IActionExecutor {

    private IAdapterWrapper mAdapterWrapper;

    public StreamActionExecutor(IAdapterWrapper wrapper) {
        this.mAdapterWrapper = wrapper;
    }

    private boolean performDataChangedAction(StreamContext context, DataChangedAction action) {
        // Every model in the header, body and footer is flagged modified before notifyDataChanged
        // runs, so the flags are already set when the adapter is notified.
        if (action.forceUpdate()) {
            queryAll(new IQueryVisitor() {
                public void init(int totalCount, State state) {
                }

                public void visit(IViewModel model, int position, State state) {
                    model.setModifiedFlag(true);
                }
            });
        }
        this.mAdapterWrapper.notifyDataChanged();
        return true;
    }

    /**
     * The event is not consumed; each model is told on its own, and true is returned regardless.
     */
    private boolean performStreamEventAction(StreamContext context, StreamEventAction action) {
        queryAll(new NotifyEventVisitor(action.getEvent()));
        return true;
    }

    /**
     * The order is header, then body, then footer; the same visitor object sees all three.
     */
    private void queryAll(IQueryVisitor iQueryVisitor) {
        this.mAdapterWrapper.queryHeader(iQueryVisitor);
        this.mAdapterWrapper.query(iQueryVisitor);
        this.mAdapterWrapper.queryFooter(iQueryVisitor);
    }

    public boolean execute(StreamContext context, IAction action) {
        String type = action.getType();
        // The casts rely on each type string being returned only by its matching action class; an
        // unknown type returns false, which StreamContext.dispatch ignores.
        switch (type) {
            case StreamActionType.Insert:
                return performInsertAction(context, (InsertAction) action);
            case StreamActionType.Replace:
                return performReplaceAction(context, (ReplaceAction) action);
            case StreamActionType.Remove:
                return performRemoveAction(context, (RemoveAction) action);
            case StreamActionType.DataChanged:
                return performDataChangedAction(context, (DataChangedAction) action);
            case StreamActionType.Event:
                return performStreamEventAction(context, (StreamEventAction) action);
            default:
                return false;
        }
    }

    private boolean performInsertAction(StreamContext context, InsertAction action) {
        this.mAdapterWrapper.insert(action.getVisitor());
        return true;
    }

    private boolean performRemoveAction(StreamContext context, RemoveAction action) {
        this.mAdapterWrapper.remove(action.getVisitor());
        return true;
    }

    private boolean performReplaceAction(StreamContext context, ReplaceAction action) {
        this.mAdapterWrapper.replace(action.getVisitor());
        return true;
    }

    private class NotifyEventVisitor implements IQueryVisitor {

        private IStreamEvent mEvent;
        /**
         * Read once when the visitor is built, so one filter applies to every model in the pass.
         */
        private IStreamEvent.Filter mFilter;

        NotifyEventVisitor(IStreamEvent event) {
            mEvent = event;
            mFilter = event.getFilter();
        }

        public void init(int totalCount, State state) {
        }

        public void visit(IViewModel model, int position, State state) {
            // A null filter means every model receives the event.
            if (mFilter == null || mFilter.shouldNotify(model)) {
                model.notifyEvent(mEvent);
            }
        }
    }
}
