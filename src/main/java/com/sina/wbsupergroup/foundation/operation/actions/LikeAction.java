/*
 * Toggles a like on a comment, a picture or another object. The task flips the clicked state
 * optimistically before the request. In the background it picks the endpoint by target and by the
 * pre-click state: comment and pic post to /2/like/destroy or /2/like/update. Other targets use
 * the targetClicked/targetRequest pair when both are set, else /2/like/cancel_like or
 * /2/like/set_like. The action's extras are copied as strings into the request. Any thrown error
 * makes the task return false, and onPostExecute then restores the pre-click state before
 * reporting to the listener.
 */
package com.sina.wbsupergroup.foundation.operation.actions;

import android.os.Bundle;

import com.google.gson.annotations.SerializedName;
import com.sina.wbsupergroup.foundation.operation.OperationButton;
import com.sina.wbsupergroup.foundation.operation.models.ActionTarget;
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager;
import com.sina.weibo.wcfc.utils.LogUtils;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.network.IResponse;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;
import com.sina.weibo.wcff.utils.CollectionHelper;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class LikeAction extends ClickAction {

    /**
     * Selects the request family: "comment", "pic", or anything else, including null, for the
     * generic path.
     */
    @SerializedName("target")
    public String target;

    /**
     * Extras become the POST body when method equals "post" ignoring case, and GET query
     * parameters for any other method value.
     */
    private RequestParam createRequestParam(WeiboContext context, ActionTarget actionTarget) {
        RequestParam.Builder paramBuilder = new RequestParam.Builder()
                .setHostCode(actionTarget.hostcode)
                .setUrl(actionTarget.path);
        if ("post".equalsIgnoreCase(actionTarget.method)) {
            paramBuilder.addBodyParam(CollectionHelper.safeJsonToBundle(actionTarget.extras));
        } else {
            paramBuilder.addGetParam(CollectionHelper.safeJsonToBundle(actionTarget.extras));
        }
        return paramBuilder.build();
    }

    private void doTargetAction(WeiboContext context, boolean isLike) {
        // isLike is the pre-click state, so undoing a like sends targetClicked and a new like
        // sends targetRequest.
        ActionTarget actionTarget = isLike ? targetClicked : targetRequest;
        doTargetRequest(context, actionTarget);
    }

    /**
     * Errors are logged and rethrown, so the task returns FALSE when a target request fails.
     */
    private void doTargetRequest(WeiboContext context, ActionTarget actionTarget) {
        NetWorkManager netWorkManager = AppCore.getInstance().getAppManager(NetWorkManager.class);
        RequestParam requestParam = createRequestParam(context, actionTarget);
        try {
            // Uses the same method test as createRequestParam, so the send method matches where
            // the extras were placed.
            if ("post".equalsIgnoreCase(actionTarget.method)) {
                LogUtils.d("LikeAction", "action target response :" + netWorkManager.post(requestParam).getString());
            } else {
                LogUtils.d("LikeAction", "action target response :" + netWorkManager.get(requestParam).getString());
            }
        } catch (Throwable e) {
            LogUtils.e(e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void action(final WeiboContext context, final OperationButton.OperationListener listener) {

        // Returns without flipping any state or starting a task when checkNeedLoginByParam is
        // false.
        if (!checkNeedLoginByParam(context)) {
            return;
        }

        ConcurrentManager.getInsance().execute(new DoLikeTask(context, this, listener));
    }

    @Override
    public String getType() {
        return "like";
    }

    private static class DoLikeTask
            extends OperationButton.BaseOpertionTask<Void, Void, Boolean> {

        private LikeAction mLikeAction;

        /**
         * Pre-click like state; written in onPreExecute and read by doInBackground and
         * onPostExecute.
         */
        private boolean isLike;

        public DoLikeTask(WeiboContext context, LikeAction likeAction, OperationButton.OperationListener listener) {
            super(context, likeAction, listener);

            mLikeAction = likeAction;
        }

        @Override
        protected void onPreExecute() {

            // These early returns skip both the state flip and super.onPreExecute, leaving isLike
            // at its default of false.
            if (mReference.get() == null) {
                return;
            }
            if (mLikeAction == null) {
                return;
            }

            // isLike holds the state before this click and decides the request direction. A failed
            // request puts it back in onPostExecute.
            isLike = mLikeAction.isClicked();
            mLikeAction.setClicked(!isLike);

            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            WeiboContext context = mReference.get();
            // Returning false here makes onPostExecute restore clicked to isLike when the context
            // is still present.
            if (context == null || mLikeAction == null) {
                return false;
            }

            try {
                // equals is called on the literal, so a null target falls through to the generic
                // branch instead of throwing.
                if ("comment".equals(mLikeAction.target)) {
                    if (isLike) {
                        //like -> unlike
                        IResponse response = null;
                        NetWorkManager netWorkManager = AppCore.getInstance().getAppManager(NetWorkManager.class);

                        Bundle bundle = new Bundle();
                        // Each value is copied with getString; a JSONException stops the copy
                        // partway, keeping the keys copied so far, and the request still goes out.
                        try {
                            JSONObject extras = mLikeAction.extras;
                            if (extras != null) {
                                Iterator<String> keys = extras.keys();
                                while (keys.hasNext()) {
                                    String key = keys.next();
                                    bundle.putString(key, mLikeAction.extras.getString(key));

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // object_id comes from the cid extra; bundle.getString yields null when
                        // there is no cid key.
                        String cid = bundle.getString("cid");

                        // Unliking a comment sends only object_id and object_type; the other
                        // extras are not added.
                        response = netWorkManager.post(new RequestParam.Builder()
                                .setHostCode(RequestParam.HOSTCODE_MAPI)
                                .setUrl("/2/like/destroy")
                                .addBodyParam("object_id", cid)
                                .addBodyParam("object_type", "comment")
                                .build());

                        LogUtils.d("tang", "like response :" + response.getString());
                    } else {
                        //unlike -> like
                        IResponse response = null;
                        NetWorkManager netWorkManager = AppCore.getInstance().getAppManager(NetWorkManager.class);

                        Bundle bundle = new Bundle();
                        try {
                            JSONObject extras = mLikeAction.extras;
                            if (extras != null) {
                                Iterator<String> keys = extras.keys();
                                while (keys.hasNext()) {
                                    String key = keys.next();
                                    bundle.putString(key, mLikeAction.extras.getString(key));

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String cid = bundle.getString("cid");
                        // Liking a comment sends object_id and object_type and then every copied
                        // extra, including cid.
                        response = netWorkManager.post(new RequestParam.Builder()
                                .setHostCode(RequestParam.HOSTCODE_MAPI)
                                .setUrl("/2/like/update")
                                .addBodyParam("object_id", cid)
                                .addBodyParam("object_type", "comment")
                                .addBodyParam(bundle)
                                .build());

                        LogUtils.d("tang", "like response :" + response.getString());
                    }
                } else if ("pic".equals(mLikeAction.target)) {
                    if (isLike) {
                        //like -> unlike
                        IResponse response = null;
                        NetWorkManager netWorkManager = AppCore.getInstance().getAppManager(NetWorkManager.class);

                        Bundle bundle = new Bundle();
                        try {
                            JSONObject extras = mLikeAction.extras;
                            if (extras != null) {
                                Iterator<String> keys = extras.keys();
                                while (keys.hasNext()) {
                                    String key = keys.next();
                                    bundle.putString(key, mLikeAction.extras.getString(key));

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Pictures send the copied extras alone as the body, with no object_id
                        // mapping, for both unlike and like.
                        response = netWorkManager.post(new RequestParam.Builder()
                                .setHostCode(RequestParam.HOSTCODE_MAPI)
                                .setUrl("/2/like/destroy")
                                .addBodyParam(bundle)
                                .build());

                        LogUtils.d("tang", "like response :" + response.getString());
                    } else {
                        //unlike -> like
                        IResponse response = null;
                        NetWorkManager netWorkManager = AppCore.getInstance().getAppManager(NetWorkManager.class);

                        Bundle bundle = new Bundle();
                        try {
                            JSONObject extras = mLikeAction.extras;
                            if (extras != null) {
                                Iterator<String> keys = extras.keys();
                                while (keys.hasNext()) {
                                    String key = keys.next();
                                    bundle.putString(key, mLikeAction.extras.getString(key));

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        response = netWorkManager.post(new RequestParam.Builder()
                                .setHostCode(RequestParam.HOSTCODE_MAPI)
                                .setUrl("/2/like/update")
                                .addBodyParam(bundle)
                                .build());

                        LogUtils.d("tang", "like response :" + response.getString());
                    }
                } else {
                    // The target pair is used only when both are set; with just one of them, the
                    // fixed endpoints below apply.
                    if (mLikeAction.targetClicked != null && mLikeAction.targetRequest != null) {
                        // Errors from doTargetRequest arrive as a RuntimeException and are caught
                        // by the outer catch, giving FALSE.
                        mLikeAction.doTargetAction(context, isLike);
                    } else if (isLike) {
                        //like -> unlike
                        IResponse response = null;
                        NetWorkManager netWorkManager = AppCore.getInstance().getAppManager(NetWorkManager.class);

                        Bundle bundle = new Bundle();
                        try {
                            JSONObject extras = mLikeAction.extras;
                            if (extras != null) {
                                Iterator<String> keys = extras.keys();
                                while (keys.hasNext()) {
                                    String key = keys.next();
                                    bundle.putString(key, mLikeAction.extras.getString(key));

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // cancel_like undoes a like and set_like (below) creates one, each with
                        // the copied extras as the body.
                        response = netWorkManager.post(new RequestParam.Builder()
                                .setHostCode(RequestParam.HOSTCODE_MAPI)
                                .setUrl("/2/like/cancel_like")
                                .addBodyParam(bundle)
                                .build());

                        LogUtils.d("tang", "like response :" + response.getString());
                    } else {
                        //unlike -> like
                        IResponse response = null;
                        NetWorkManager netWorkManager = AppCore.getInstance().getAppManager(NetWorkManager.class);

                        Bundle bundle = new Bundle();
                        try {
                            JSONObject extras = mLikeAction.extras;
                            if (extras != null) {
                                Iterator<String> keys = extras.keys();
                                while (keys.hasNext()) {
                                    String key = keys.next();
                                    bundle.putString(key, mLikeAction.extras.getString(key));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        response = netWorkManager.post(new RequestParam.Builder()
                                .setHostCode(RequestParam.HOSTCODE_MAPI)
                                .setUrl("/2/like/set_like")
                                .addBodyParam(bundle)
                                .build());
                        LogUtils.d("tang", "like response :" + response.getString());
                    }

                }
            } catch (Throwable tr) {
                // Any throwable from building, sending or logging lands here, returning FALSE with
                // the cause kept for the listener.
                mThr = tr;
                LogUtils.e(tr.getMessage());
                return Boolean.FALSE;
            }

            return Boolean.TRUE;
        }

        @Override
        protected void onPostExecute(Boolean success) {

            // With a context and a result, a failure puts clicked back to isLike. Example: liked
            // before, flipped to not liked in onPreExecute, request failed, restored to liked.
            if (mReference.get() != null && success != null) {
                if (!success && mLikeAction != null) {
                    mLikeAction.setClicked(isLike);
                }
                onActionDoneProcess(success, mThr);
            } else {
                // Without a context or a result, failure is reported and clicked keeps its flipped
                // value.
                onActionDoneProcess(false, mThr);
            }
        }
    }

}
