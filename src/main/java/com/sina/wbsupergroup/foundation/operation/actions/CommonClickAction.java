/*
 * Runs a server-backed toggle: a click sends the request described by targetRequest, or by
 * targetClicked once the action is in its clicked state, and reads the JSON reply. action checks
 * login and runs a DoCommonClickTask. onPreExecute captures the current flag, and doInBackground
 * calls doTargetAction and parses the reply into a CommonClickResult. onPostExecute flips the flag
 * only on success, toasts the server message, opens any returned scheme and reports to the
 * listener. The flag therefore changes only after the server answers.
 */
package com.sina.wbsupergroup.foundation.operation.actions;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.wbsupergroup.foundation.operation.OperationButton;
import com.sina.wbsupergroup.foundation.operation.models.ActionTarget;
import com.sina.weibo.router.Router;
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager;
import com.sina.weibo.wcfc.utils.LogUtils;
import com.sina.weibo.wcfc.utils.ToastUtils;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.network.IResponse;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;
import com.sina.weibo.wcff.utils.CollectionHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonClickAction extends ClickAction {

    private static class DoCommonClickTask extends OperationButton.BaseOpertionTask<Void, Void, CommonClickResult> {
        /**
         * Snapshot of the flag taken in onPreExecute; it picks which target doInBackground
         * requests.
         */
        private boolean isClicked;
        private CommonClickAction mClickAction;

        public DoCommonClickTask(WeiboContext ctx, CommonClickAction action, OperationButton.OperationListener listener) {
            super(ctx, action, listener);
            mClickAction = action;
        }

        @Override
        protected void onPreExecute() {
            WeiboContext ctx = mReference.get();
            if (ctx == null) {
                return;
            }
            if (mClickAction == null) {
                return;
            }
            isClicked = mClickAction.isClicked();
            super.onPreExecute();
        }

        @Override
        protected CommonClickResult doInBackground(Void... params) {
            WeiboContext ctx = mReference.get();
            CommonClickResult result = new CommonClickResult();
            if (ctx == null) {
                return result;
            }
            if (mClickAction == null) {
                return result;
            }

            String strResponse;
            try {
                // Failures from doTargetRequest arrive wrapped in a RuntimeException; mThr keeps
                // it for onActionDoneProcess, and the result stays unsuccessful.
                strResponse = mClickAction.doTargetAction(ctx, isClicked);
            } catch (Throwable thr) {
                mThr = thr;
                LogUtils.e(thr.getMessage());
                return result;
            }
            try {
                // An empty response, from a null target, fails to parse. It is logged and the
                // result stays unsuccessful.
                JSONObject res = new JSONObject(strResponse);
                String resultStr = res.optString("result");
                // Example: {"result":"TRUE","msg":"done"} counts as success, while "0", "yes" or a
                // missing key do not; msg and scheme fall back to empty strings through optString.
                if ("1".equalsIgnoreCase(resultStr) || "true".equalsIgnoreCase(resultStr)) {
                    result.success = true;
                }
                result.msg = res.optString("msg");
                result.scheme = res.optString("scheme");
            } catch (JSONException e) {
                LogUtils.e(e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(CommonClickResult result) {
            WeiboContext ctx = mReference.get();
            if (ctx == null || result == null) {
                onActionDoneProcess(false, mThr);
                return;
            }
            if (result.success) {
                // The flag is read again here instead of reusing the snapshot, so the toggle
                // applies to whatever state the action holds now.
                isClicked = mClickAction.isClicked();
                mClickAction.setClicked(!isClicked);
            }

            if (!TextUtils.isEmpty(result.msg)) {
                ToastUtils.showShortToastSafe(result.msg);
            }

            // A returned scheme is opened within this app's own package.
            if (!TextUtils.isEmpty(result.scheme)) {
                Router.getInstance()
                        .build(Uri.parse(result.scheme))
                        .packageName(Utils.getContext().getPackageName())
                        .navigation(ctx);
            }

            // Runs after the toast and navigation and passes on the success parsed from the reply.
            onActionDoneProcess(result.success, mThr);
        }

    }

    /**
     * 网络请求结果
     */
    private static class CommonClickResult {
        /**
         * All fields start false or null, so every early return in doInBackground reports failure.
         */
        public boolean success;
        public String msg;
        public String scheme;
    }

    @Override
    protected void action(WeiboContext ctx, OperationButton.OperationListener listener) {
        if (!checkNeedLoginByParam(ctx)) {
            return;
        }

        ConcurrentManager.getInsance().execute(new DoCommonClickTask(ctx, this, listener));
    }

    private String doTargetAction(WeiboContext ctx, boolean isClicked) {
        // Example: clicked 1 uses targetClicked and clicked 0 uses targetRequest; a missing target
        // gives an empty reply and no request is made.
        ActionTarget target = isClicked ? targetClicked : targetRequest;
        if (target == null) {
            return "";
        }

        return doTargetRequest(ctx, target);
    }

    private String doTargetRequest(WeiboContext ctx, ActionTarget target) {
        NetWorkManager netWorkManager = AppCore.getInstance().getAppManager(NetWorkManager.class);
        RequestParam param = createRequestParam(ctx, target);
        try {
            IResponse response;
            // Only a method equal to "post" in any letter case sends a POST; null or any other
            // method falls through to GET.
            if ("post".equalsIgnoreCase(target.method)) {
                response = netWorkManager.post(param);
                LogUtils.d("action target response :" + response.getString());
            } else {
                response = netWorkManager.get(param);
                LogUtils.d("action target response :" + response.getString());
            }
            return response.getString();
        } catch (Throwable thr) {
            LogUtils.e(thr);
            // Rethrown unchecked so the task's catch records it in mThr.
            throw new RuntimeException(thr);
        }
    }

    private RequestParam createRequestParam(WeiboContext ctx, ActionTarget target) {

        RequestParam.Builder builder = new RequestParam.Builder()
                .setWeibiContext(ctx)
                .setHostCode(target.hostcode)
                .setUrl(target.path);

        Bundle bundle = new Bundle();
        // Target extras go in first and the action's extras second, so on a shared key the
        // action's value wins: target {a:1} plus action {a:2} sends a=2.
        bundle.putAll(CollectionHelper.safeJsonToBundle(target.extras));
        bundle.putAll(CollectionHelper.safeJsonToBundle(extras));

        // The merged parameters go in the body for POST and in the query string otherwise,
        // matching the call doTargetRequest picks.
        if ("post".equalsIgnoreCase(target.method)){
            builder.addBodyParam(bundle);
        } else {
            builder.addGetParam(bundle);
        }

        return builder.build();
    }

    @Override
    public String getType() {
        return TYPE_CLICK;
    }

}
