/*
 * Toggles whether a post is favourited. action checks login and hands a DoCollectTask to
 * ConcurrentManager. The task flips the shared clicked flag in onPreExecute before any request and
 * keeps the old state in isCollect. doInBackground then posts to /2/favorites/destroy when the
 * post was already favourited, or to /2/favorites/create otherwise. onPostExecute reports the
 * outcome through onActionDoneProcess, shows a toast for the direction taken on success, and puts
 * the flag back on failure, so the new state shows at once and can still be undone.
 */
package com.sina.wbsupergroup.foundation.operation.actions;

import android.os.Bundle;

import com.google.gson.annotations.SerializedName;
import com.sina.wbsupergroup.foundation.R;
import com.sina.wbsupergroup.foundation.operation.OperationButton;
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager;
import com.sina.weibo.wcfc.utils.LogUtils;
import com.sina.weibo.wcfc.utils.ToastUtils;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.network.IResponse;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectAction extends ClickAction {

    @SerializedName("target")
    public String target;

    /**
     * One task serves one click; isCollect holds the state read before the flip, and it decides
     * both the endpoint and the toast.
     */
    private static class DoCollectTask extends OperationButton.BaseOpertionTask<Void, Void, Boolean> {
        private boolean isCollect;
        private CollectAction mCollectAction;

        public DoCollectTask(WeiboContext ctx, CollectAction action, OperationButton.OperationListener listener) {
            super(ctx, action, listener);
            mCollectAction = action;
        }

        @Override
        protected void onPreExecute() {
            WeiboContext ctx = mReference.get();
            // Returning here skips both the flag flip and super.onPreExecute.
            if (ctx == null) {
                return;
            }
            if (mCollectAction == null) {
                return;
            }
            // Example: clicked is 1, so isCollect becomes true and clicked is set to 0 before the
            // request; a later failure sets it back to 1.
            isCollect = mCollectAction.isClicked();
            mCollectAction.setClicked(!isCollect);
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            if (mCollectAction == null) {
                return Boolean.FALSE;
            }
            try {
                    // isCollect true means the post was favourited, so this branch removes the
                    // favourite.
                    if (isCollect) {
                        NetWorkManager netWorkManager = AppCore.getInstance().getAppManager(NetWorkManager.class);
                        Bundle bundle = new Bundle();
                        // Every extras entry is copied as a string; a JSONException stops the
                        // loop, but the request still goes out with whatever was copied so far.
                        try {
                            if (mCollectAction.extras != null) {
                                Iterator<String> it = mCollectAction.extras.keys();
                                while (it.hasNext()) {
                                    String key = it.next();
                                    bundle.putString(key, mCollectAction.extras.getString(key));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The post id comes only from the "mid" extra and is sent under three
                        // parameter names; if extras has no "mid", the id is null.
                        String id = bundle.getString("mid");
                        RequestParam param = new RequestParam.Builder()
                                .setWeibiContext(mReference.get())
                                .setHostCode(RequestParam.HOSTCODE_MAPI)
                                .setUrl("/2/favorites/destroy")
                                .addBodyParam("mid", id)
                                .addBodyParam("id", id)
                                .addBodyParam("_status_id", id)
                                .build();
                        // Any failure here, including a null response reaching getString, is
                        // caught below and becomes FALSE, with the error kept in mThr.
                        IResponse response = netWorkManager.post(param);
                        LogUtils.d("CollectAction", "collect response :" + response.getString());
                    } else {
                        NetWorkManager netWorkManager = AppCore.getInstance().getAppManager(NetWorkManager.class);
                        Bundle bundle = new Bundle();
                        try {
                            if (mCollectAction.extras != null) {
                                Iterator<String> it = mCollectAction.extras.keys();
                                while (it.hasNext()) {
                                    String key = it.next();
                                    bundle.putString(key, mCollectAction.extras.getString(key));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String id = bundle.getString("mid");
                        // Besides the three id parameters, create also sends every copied extras
                        // entry as a body parameter.
                        RequestParam param = new RequestParam.Builder()
                                .setWeibiContext(mReference.get())
                                .setHostCode(RequestParam.HOSTCODE_MAPI)
                                .setUrl("/2/favorites/create")
                                .addBodyParam("mid", id)
                                .addBodyParam("id", id)
                                .addBodyParam("_status_id", id)
                                .addBodyParam(bundle)
                                .build();
                        IResponse response = netWorkManager.post(param);
                        LogUtils.d("CollectAction", "collect response :" + response.getString());
                    }
            } catch (Throwable thr) {
                // mThr is handed to onActionDoneProcess in onPostExecute.
                mThr = thr;
                LogUtils.e(thr.getMessage());
                return Boolean.FALSE;
            }
            return Boolean.TRUE;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            WeiboContext ctx = mReference.get();
            // A lost context or a null result is reported as a failure without touching the flag.
            if (ctx == null || success == null) {
                onActionDoneProcess(false, mThr);
                return;
            }
            if (success) {
                onActionDoneProcess(true, mThr);
                // isCollect true means the favourite was just removed, so the cancel message
                // shows.
                if (isCollect) {
                    ToastUtils.showShortToast(R.string.success_cancel_collect);
                } else {
                    ToastUtils.showShortToast(R.string.success_collect);
                }
            } else {
                if (mCollectAction != null) {
                    // Restores the flag flipped in onPreExecute so it again matches the state
                    // before the click.
                    mCollectAction.setClicked(isCollect);
                }
                onActionDoneProcess(false, mThr);
            }
        }


    }

    @Override
    protected void action(WeiboContext ctx, OperationButton.OperationListener listener) {
        // Stops here when checkNeedLoginByParam has opened a login route.
        if (!checkNeedLoginByParam(ctx)) {
            return;
        }
        ConcurrentManager.getInsance().execute(new DoCollectTask(ctx, this, listener));
    }

    @Override
    public String getType() {
        return TYPE_COLLECT;
    }
}
