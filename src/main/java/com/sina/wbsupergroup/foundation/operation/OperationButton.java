/*
 * Binds one CommonAction to a WeiboContext and runs it through action(), passing along whatever
 * listener was set beforehand. BaseOpertionTask is an async base class that holds the context and
 * listener weakly. It turns the task's start, cancellation and completion into OperationListener
 * callbacks that carry the action and its type string. SimpleOperationListener has empty callbacks
 * and returns true from beforeActionStart.
 */
package com.sina.wbsupergroup.foundation.operation;

import com.sina.wbsupergroup.foundation.operation.actions.CommonAction;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcff.WeiboContext;

import java.lang.ref.WeakReference;

public class OperationButton {

    private final WeiboContext mContext;
    private CommonAction mCommonAction;
    private OperationListener mListener;

    public static final String TAG = "OperationButton";

    public OperationButton (WeiboContext context, CommonAction action) {
        mContext = context;
        mCommonAction = action;
    }

    /**
     * setListener must be called before this for the listener to be passed on; until then a null
     * listener goes to doAction.
     */
    public void action() {
        mCommonAction.doAction(mContext, mListener);
    }

    public void setListener(OperationListener listener) {
        mListener = listener;
    }

    /**
     * 各种Action的AsyncTask基类
     */
    public abstract static class BaseOpertionTask<Params, Progress, Result>
            extends ExtendedAsyncTask<Params, Progress, Result> {
        /**
         * Weak references let a running task outlive its screen without keeping the context or
         * listener alive; once either is cleared, the callbacks are skipped.
         */
        protected WeakReference<WeiboContext> mReference;
        protected CommonAction mAction;
        protected WeakReference<OperationListener> mListenerRef;
        protected Throwable mThr;

        public BaseOpertionTask(WeiboContext context, CommonAction action, OperationListener listener) {
            this.mReference = new WeakReference<WeiboContext>(context);
            this.mAction = action;
            this.mListenerRef = new WeakReference<OperationListener>(listener);
        }

        /**
         * Reports the outcome with the action's type. Nothing is reported once the context has
         * been collected, even if the listener is still reachable.
         */
        protected void onActionDoneProcess(final boolean result, final Throwable thr) {
            WeiboContext context = mReference.get();
            if (context == null) {
                return;
            }
            if (mListenerRef != null && mAction != null) {
                OperationListener listener = mListenerRef.get();
                if (listener != null) {
                    listener.onActionDone(mAction, mAction.getType(), result, thr);
                }
            }
        }

        /**
         * Unlike the other two callbacks, this one does not check the context, so a cancellation
         * is reported for as long as the listener is alive.
         */
        protected void onCancelled() {
            super.onCancelled();
            if (mListenerRef != null && mAction != null) {
                OperationListener listener = mListenerRef.get();
                if (listener != null) {
                    listener.onActionCanceled(mAction, mAction.getType());
                }
            }
        }

        /**
         * Runs before the background work; a collected context or listener only skips
         * onActionStart, and the task still goes on.
         */
        protected void onPreExecute() {
            WeiboContext context = mReference.get();
            if (context == null) {
                return;
            }
            if (mListenerRef != null && mAction != null) {
                OperationListener listener = mListenerRef.get();
                if (listener != null) {
                    listener.onActionStart(mAction, mAction.getType());
                }
            }
        }
    }

    public interface OperationListener {
        boolean beforeActionStart(CommonAction action, String actionType);

        void onActionStart(CommonAction action, String actionType);

        void onActionDone(CommonAction action, String actionType, boolean result, Throwable throwable);

        void onActionCanceled(CommonAction action, String actionType);
    }

    public static class SimpleOperationListener implements OperationListener {

        @Override
        public boolean beforeActionStart(CommonAction action, String actionType) {
            // Returns true for every action, so a subclass needs to override only the callbacks it
            // uses.
            return true;
        }

        @Override
        public void onActionStart(CommonAction action, String actionType) {
        }

        @Override
        public void onActionDone(CommonAction action, String actionType, boolean result, Throwable throwable) {
        }

        @Override
        public void onActionCanceled(CommonAction action, String actionType) {
        }
    }
}
