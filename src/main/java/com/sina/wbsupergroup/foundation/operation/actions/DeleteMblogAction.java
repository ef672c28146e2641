/*
 * Deletes a post identified by mid. action first checks login, then either shows a confirm/cancel
 * prompt or goes straight to a background task. That task posts the id to /2/statuses/destroy on
 * the MAPI host. It reports the outcome through onActionDoneProcess after the request, passing
 * false plus the caught throwable whenever the request threw. The prompt text comes from
 * confirmContent, falling back to a string resource when that is empty.
 */
package com.sina.wbsupergroup.foundation.operation.actions;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sina.wbsupergroup.foundation.R;
import com.sina.wbsupergroup.foundation.operation.OperationButton;
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager;
import com.sina.weibo.wcfc.utils.LogUtils;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.network.IResponse;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;
import com.sina.weibo.wcff.utils.WeiboDialog;

public class DeleteMblogAction extends CommonAction {

    /**
     * Post id sent as the id body parameter of the destroy request; the background task reads it,
     * so it must be set before action runs.
     */
    @SerializedName("mid")
    public String mid;

    @SerializedName("confirmContent")
    public String confirmContent;

    /**
     * 1, which is also the value when JSON omits the field, shows the confirm prompt; any other
     * value deletes without asking.
     */
    @SerializedName("showConfirm")
    public int showConfirm = 1;

    @Override
    public void action(final WeiboContext context, final OperationButton.OperationListener listener) {

        // Stops here when checkNeedLoginByParam returns false, so no prompt is shown and no
        // request is sent.
        if (!checkNeedLoginByParam(context)) {
            return;
        }

        if (showConfirm == 1) {
            WeiboDialog.Builder.createPromptDialog(context.getActivity(), new WeiboDialog.OnDialogClickListener() {
                @Override
                public void onClick(boolean confirm, boolean cancel, boolean dismissListener) {
                    // Only a confirm press queues the task; cancel or dismiss leaves the post
                    // untouched and queues nothing.
                    if (confirm) {
                        ConcurrentManager.getInsance().execute(new DeleteMblogTask(context, DeleteMblogAction.this, listener));
                    }
                }
            }).setButton2Text(context.getActivity().getString(R.string.cancel)).setButton1Text(context.getActivity().getString(R.string.confirm)).setContentText(TextUtils.isEmpty(confirmContent) ? context.getActivity().getString(R.string.confirm_to_delete_mblog) : confirmContent).show();
        } else {
            ConcurrentManager.getInsance().execute(new DeleteMblogTask(context, this, listener));
        }
    }

    @Override
    public String getType() {
        return "delete_mblog";
    }

    /**
     * Keeps a direct reference to the action for its mid, while the context is read through
     * mReference.get() so a context that has gone away is noticed after the request.
     */
    private static class DeleteMblogTask
            extends OperationButton.BaseOpertionTask<Void, Void, Boolean> {

        private DeleteMblogAction mDeleteMblogAction;

        public DeleteMblogTask(WeiboContext context, DeleteMblogAction deleteMblogAction, OperationButton.OperationListener listener) {
            super(context, deleteMblogAction, listener);
            this.mDeleteMblogAction = deleteMblogAction;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            if (mDeleteMblogAction == null) {
                return false;
            }

            try {
                IResponse response = null;
                // Success here means only that post and the log line returned without throwing;
                // the response body is not inspected.
                response = AppCore.getInstance().getAppManager(NetWorkManager.class).post(new RequestParam.Builder()
                        .setWeibiContext(mReference.get())
                        .setHostCode(RequestParam.HOSTCODE_MAPI)
                        .setUrl("/2/statuses/destroy")
                        .addBodyParam("id", mDeleteMblogAction.mid)
                        .build());
                LogUtils.d(response.toString());
            } catch (Throwable e) {
                // Kept in mThr so onPostExecute can hand the cause to onActionDoneProcess.
                mThr = e;
                LogUtils.e(e.getMessage());
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // The base class's post-execute handling runs before the context check, so it runs
            // even when no result is delivered.
            super.onPostExecute(success);

            WeiboContext context = mReference.get();
            if (null == context) {
                return;
            }

            // doInBackground already returned false whenever it caught a throwable, so both calls
            // report failure with the cause in that case; otherwise success is true and mThr is
            // null.
            if (mThr != null) {
                onActionDoneProcess(false, mThr);
                return;
            }

            onActionDoneProcess(success, mThr);
        }

    }

}
