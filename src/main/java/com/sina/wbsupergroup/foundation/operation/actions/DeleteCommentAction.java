/*
 * Deletes a comment by its cid. action checks login, then by default asks for confirmation in a
 * prompt dialog and runs a DeleteCommentTask through ConcurrentManager only on confirm. With
 * showConfirm set to anything other than 1, the task runs at once. The task sends a GET to
 * /2/comments/destroy and counts any call that does not throw as success. onPostExecute reports
 * the outcome through onActionDoneProcess.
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

public class DeleteCommentAction extends CommonAction {

    @SerializedName("cid")
    public String cid;
    @SerializedName("confirmContent")
    public String confirmContent;

    /**
     * The default of 1 asks for confirmation; 0 or any other value deletes without asking.
     */
    @SerializedName("showConfirm")
    public int showConfirm = 1;

    @Override
    public void action(final WeiboContext ctx, final OperationButton.OperationListener listener) {
        if (!checkNeedLoginByParam(ctx)) {
            return;
        }
        if (showConfirm == 1) {

            // The dialog shows confirmContent, or the confirm_to_delete_comment string when that
            // is empty; button1 confirms and button2 cancels.
            WeiboDialog.Builder
                    .createPromptDialog(ctx.getActivity(), new WeiboDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(boolean isConfirm, boolean notShow, boolean quit) {
                            // A cancel click runs nothing, and the listener is not told.
                            if (isConfirm) {
                                ConcurrentManager.getInsance().execute(new DeleteCommentTask(ctx, DeleteCommentAction.this, listener));
                            }
                        }
                    })
                    .setButton2Text(ctx.getActivity().getString(R.string.cancel))
                    .setButton1Text(ctx.getActivity().getString(R.string.confirm))
                    .setContentText(TextUtils.isEmpty(confirmContent) ?
                            ctx.getActivity().getString(R.string.confirm_to_delete_comment) : confirmContent)
                    .show();
        } else {
            ConcurrentManager.getInsance().execute(new DeleteCommentTask(ctx, this, listener));
        }

    }

    @Override
    public String getType() {
        return TYPE_DELETE_COMMENT;
    }

    private static class DeleteCommentTask extends OperationButton.BaseOpertionTask<Void, Void, Boolean> {

        private DeleteCommentAction mDeleteMblogAction;

        public DeleteCommentTask(WeiboContext ctx, DeleteCommentAction action, OperationButton.OperationListener listener) {
            super(ctx, action, listener);
            mDeleteMblogAction = action;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            WeiboContext ctx = mReference.get();
            // A lost context or action fails without sending a request.
            if (ctx == null || mDeleteMblogAction == null) {
                return Boolean.FALSE;
            }
            try {
                NetWorkManager netWorkManager = AppCore.getInstance().getAppManager(NetWorkManager.class);
                // The comment id is sent as the query parameter cid.
                RequestParam param = new RequestParam.Builder()
                        .setWeibiContext(ctx)
                        .setHostCode(RequestParam.HOSTCODE_MAPI)
                        .setUrl("/2/comments/destroy")
                        .addGetParam("cid", mDeleteMblogAction.cid)
                        .build();
                IResponse response = netWorkManager.get(param);
                // The reply is only logged, not parsed, so the result depends only on whether the
                // request threw.
                LogUtils.d(response.toString());
            } catch (Throwable thr) {
                mThr = thr;
                LogUtils.e(thr.getMessage());
                return Boolean.FALSE;
            }
            return Boolean.TRUE;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // The superclass step runs first, whatever the context state.
            super.onPostExecute(success);
            WeiboContext ctx = mReference.get();
            // With the context gone, nothing is reported to the listener.
            if (ctx == null) {
                return;
            }
            // mThr set by the catch in doInBackground reports a failure carrying that error.
            if (mThr != null) {
                onActionDoneProcess(false, mThr);
                return;
            }
            onActionDoneProcess(success, mThr);
        }
    }
}
