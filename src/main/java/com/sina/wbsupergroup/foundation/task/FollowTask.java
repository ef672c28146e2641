/*
 * Sends a follow or unfollow request for one object id in the background and reports the outcome
 * through a callback. The constructor turns its arguments into a request action model that
 * requires login. The static helpers build a task and hand it to the shared ConcurrentManager.
 * doInBackground then attaches a listener to the request action and starts it, so the callback
 * sees the listener's result rather than the task's return value.
 */
package com.sina.wbsupergroup.foundation.task;

import com.sina.wbsupergroup.foundation.action.CommonAction;
import com.sina.wbsupergroup.foundation.action.RequestAction;
import com.sina.wbsupergroup.foundation.action.model.ActionBizModel;
import com.sina.wbsupergroup.foundation.action.model.ActionModel;
import com.sina.wbsupergroup.foundation.action.model.ActionParams;
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcff.WeiboContext;

public class FollowTask extends ExtendedAsyncTask<Void, Void, Boolean> {

    /**
     * Request description built once in the constructor and passed unchanged to the action when
     * the task runs.
     */
    private ActionModel actionModel;
    private RequestAction action;
    private FollowCallback callback;


    /**
     * The follow flag picks both the path and the biz type; e.g. follow=false gives path
     * /operation/unfollow with biz type user_unfollow, and followIndex is sent as the type param
     * as given.
     */
    public FollowTask(WeiboContext weiboContext, String followerId, FollowCallback callback, boolean follow, String followIndex) {
        action = new RequestAction(weiboContext);
        actionModel = new ActionModel();
        actionModel.setNeedLogin(true);
        actionModel.type = "request";
        actionModel.path = follow ? "/operation/follow" : "/operation/unfollow";
        ActionParams params = new ActionParams();
        params.addParams("obj_id", followerId);
        params.addParams("type", followIndex);
        actionModel.setParams(params);
        ActionBizModel actionBizModel = new ActionBizModel();
        actionBizModel.setBizType(follow ? "st_follow" : "user_unfollow");
        actionBizModel.setObjId(followerId);
        actionModel.setBizModel(actionBizModel);
        this.callback = callback;
    }


    public static void doFollow(WeiboContext weiboContext, String followeeId, FollowCallback callback, String followIndex) {
        FollowTask task = new FollowTask(weiboContext, followeeId, callback, true, followIndex);
        ConcurrentManager.getInsance().execute(task);
    }

    public static void unFollow(WeiboContext weiboContext, String followeeId, FollowCallback callback, String followIndex) {
        FollowTask task = new FollowTask(weiboContext, followeeId, callback, false, followIndex);
        ConcurrentManager.getInsance().execute(task);
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // The listener is set before action() runs so a cancel or a completion reaches the
        // callback: a cancel reports false, a completion reports its success flag, and a null
        // callback is skipped.
        action.setOperationListener(new CommonAction.SimpleOperationListener() {
            @Override
            public void onActionCanceled(ActionModel actionModel) {
                if (null != callback) {
                    callback.result(false);
                }
            }

            @Override
            public void onActionDone(ActionModel actionModel, boolean success, Object obj, Throwable error) {
                if (null != callback) {
                    callback.result(success);
                }
            }

        });
        action.action(this.actionModel);
        return false;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {

    }

    /**
     * Receives true only when the request finished successfully; the flag does not say which
     * direction was requested.
     */
    public interface FollowCallback {
        void result(boolean isFollow);
    }

}
