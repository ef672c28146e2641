/*
 * Follows or unfollows a user in a background task, with the direction fixed by the state captured
 * when the task is built: currently following means unfollow. Each direction merges the action's
 * extras with its target's extras into one Bundle: targetClicked for unfollow, targetRequest for
 * follow. A valid target is sent with its own host, path and method, and any reply that does not
 * throw counts as success. Otherwise the fixed MAPI friendships/destroy or create endpoint is
 * posted, and success means the reply has a non-empty id. On success the stored state flips; on
 * failure a toast names the attempted direction.
 */
package com.sina.wbsupergroup.foundation.operation.actions;

import android.os.Bundle;
import android.text.TextUtils;

import com.sina.wbsupergroup.foundation.R;
import com.sina.wbsupergroup.foundation.operation.OperationButton;
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager;
import com.sina.weibo.wcfc.utils.LogUtils;
import com.sina.weibo.wcfc.utils.ToastUtils;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.exception.APIException;
import com.sina.weibo.wcff.network.IResponse;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;
import com.sina.weibo.wcff.utils.CollectionHelper;

import org.json.JSONObject;

public class FollowAction extends ClickAction {

    /**
     * Relationship code; updateFollowStatus treats 0 and 1 as not followed and 2 and 3 as
     * followed, with the low bit kept across changes.
     */
    private int relationship;

    @Override
    public void action(final WeiboContext context, final OperationButton.OperationListener listener) {

        if (!checkNeedLoginByParam(context)) {
            return;
        }

        ConcurrentManager.getInsance().execute(new DoFollowTask(context, this, listener));
    }

    @Override
    public String getType() {
        return "follow";
    }

    public boolean isFollow() {
        if (isValidRelationship()) {
            // Shifting drops the low bit, so 2 and 3 give 1 (following) while 0 and 1 give 0; any
            // value above 3 also counts as following.
            return relationship >> 1 > 0;
        } else {
            // Otherwise the clicked flag decides, and only 1 means following.
            return clicked == 1;
        }
    }

    public boolean isValidRelationship() {
        // TODO 还没有这个字段，默认为false
        return false;
    }

    /**
     * Sets or clears the 2 bit of relationship while keeping the low bit: 1 with isFollow true
     * becomes 3, and 3 with false becomes 1. Codes outside 0 to 3 are left as they are, and
     * clicked is updated either way.
     */
    public void updateFollowStatus(boolean isFollow) {
        if (isValidRelationship()) {
            switch (relationship) {
                case 0://未关注
                    relationship = isFollow ? 2 : relationship;
                    break;
                case 1://被关注 存在此状态？？？
                    relationship = isFollow ? 3 : relationship;
                    break;
                case 2://已关注
                    relationship = isFollow ? relationship : 0;
                    break;
                case 3:
                    relationship = isFollow ? relationship : 1;
                    break;
            }
        }
        this.clicked = isFollow ? 1 : 0;
    }

    private static class DoFollowTask extends OperationButton.BaseOpertionTask<String, Void, Boolean> {

        private FollowAction followAction;

        private boolean isFollow;

        public DoFollowTask(WeiboContext context, FollowAction followAction, OperationButton.OperationListener listener) {
            super(context, followAction, listener);

            this.followAction = followAction;
            // Captured once at construction, so the request direction, the status flip and the
            // failure toast all use the state from before this click.
            isFollow = followAction.isFollow();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            WeiboContext context = mReference.get();
            try {
                //unfollow
                if (isFollow) {
                    NetWorkManager manager = AppCore.getInstance().getAppManager(NetWorkManager.class);
                    Bundle bundle = new Bundle();
                    // Action extras go in first, so a target extra with the same key overwrites
                    // them through putAll.
                    if (followAction.extras != null) {
                        bundle.putAll(CollectionHelper.safeJsonToBundle(followAction.extras));
                    }
                    if (followAction.targetClicked != null) {
                        if (followAction.targetClicked.extras != null) {
                            bundle.putAll(CollectionHelper.safeJsonToBundle(followAction.targetClicked.extras));
                        }
                    }
                    // A valid target takes over the request entirely; its method picks GET query
                    // or POST body, with anything other than "get" (case-insensitive) sent as
                    // POST.
                    if (followAction.targetClicked != null && followAction.targetClicked.isValid()) {
                        IResponse response = (followAction.targetClicked != null
                                && "get".equalsIgnoreCase(followAction.targetClicked.method))
                                ? manager.get(new RequestParam.Builder()
                                .setWeibiContext(context)
                                .setHostCode(followAction.targetClicked.hostcode)
                                .setUrl(followAction.targetClicked.path)
                                .addGetParam(bundle)
                                .build())
                                : manager.post(new RequestParam.Builder()
                                .setWeibiContext(context)
                                .setHostCode(followAction.targetClicked.hostcode)
                                .setUrl(followAction.targetClicked.path)
                                .addBodyParam(bundle)
                                .build());
                        LogUtils.d("tang", "unfollow response :" + response.getString());
                        return true;
                    }

                    // Without a valid target, the fixed MAPI destroy endpoint is posted with the
                    // merged bundle as the body.
                    IResponse response = manager.post(new RequestParam.Builder()
                            .setWeibiContext(context)
                            .setHostCode(RequestParam.HOSTCODE_MAPI)
                            .setUrl("/2/friendships/destroy")
                            .deleteParam("uid")
                            .addBodyParam(bundle)
                            .build());
                    JSONObject jsonObject = new JSONObject(response.getString());
                    String data = jsonObject.optString("id");
                    // Success only when the JSON reply carries a non-empty id; optString returns
                    // an empty string when id is missing, and a reply that is not JSON throws into
                    // the catch.
                    return !TextUtils.isEmpty(data);
                    //follow
                } else {
                    NetWorkManager manager = AppCore.getInstance().getAppManager(NetWorkManager.class);
                    Bundle bundle = new Bundle();
                    if (followAction.extras != null) {
                        bundle.putAll(CollectionHelper.safeJsonToBundle(followAction.extras));
                    }
                    if (followAction.targetRequest != null) {
                        if (followAction.targetRequest.extras != null) {
                            bundle.putAll(CollectionHelper.safeJsonToBundle(followAction.targetRequest.extras));
                        }
                    }

                    // Same rule as the unfollow branch, using targetRequest in place of
                    // targetClicked.
                    if (followAction.targetRequest != null && followAction.targetRequest.isValid()) {
                        IResponse response = (followAction.targetRequest != null
                                && "get".equalsIgnoreCase(followAction.targetRequest.method))
                                ? manager.get(new RequestParam.Builder()
                                .setWeibiContext(context)
                                .setHostCode(followAction.targetRequest.hostcode)
                                .setUrl(followAction.targetRequest.path)
                                .addGetParam(bundle)
                                .build())
                                : manager.post(new RequestParam.Builder()
                                .setWeibiContext(context)
                                .setHostCode(followAction.targetRequest.hostcode)
                                .setUrl(followAction.targetRequest.path)
                                .addBodyParam(bundle)
                                .build());
                        LogUtils.d("tang", "follow response :" + response.getString());
                        return true;
                    }

                    IResponse response = manager.post(new RequestParam.Builder()
                            .setWeibiContext(context)
                            .setHostCode(RequestParam.HOSTCODE_MAPI)
                            .setUrl("/2/friendships/create")
                            .deleteParam("uid")
                            .addBodyParam(bundle)
                            .build());
                    JSONObject jsonObject = new JSONObject(response.getString());
                    String data = jsonObject.optString("id");
                    // Same success test as for unfollow: a non-empty id in the JSON reply.
                    return (!TextUtils.isEmpty(data));
                }
            } catch (Throwable tr) {
                // Stored even when the error is then reported as success, so onActionDoneProcess
                // can receive true together with a throwable.
                mThr = tr;
                LogUtils.e(tr.getMessage());
                if (tr instanceof APIException) {
                    // An APIException with error code "20522" is returned as success, so the
                    // stored state still flips; every other failure returns false.
                    if ("20522".equals(((APIException) tr).getErrorMessage().getErrorCode())) {
                        return true;
                    }
                }
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {

            // No result is delivered and no toast shown once the context is gone or the base
            // action is null.
            if (mReference.get() == null || mAction == null) {
                return;
            }
            if (success == null) {
                return;
            }
            if (success) {
                // Flips the stored state to the opposite of what was captured, e.g. following
                // before the click becomes not following, which decides the next click's
                // direction.
                followAction.updateFollowStatus(!isFollow);
                onActionDoneProcess(true, mThr);
            } else {
                onActionDoneProcess(false, mThr);
                // The toast names the attempted direction: fail_unfollow when the user was
                // following, fail_follow otherwise.
                if (isFollow) {
                    ToastUtils.showShortToast(R.string.fail_unfollow);
                } else {
                    ToastUtils.showShortToast(R.string.fail_follow);
                }

            }
        }

    }

}
