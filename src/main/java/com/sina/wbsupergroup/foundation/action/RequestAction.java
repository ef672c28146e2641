/*
 * Runs a configured action as an asynchronous POST and passes the outcome to logging, two event
 * buses, the caller's listener and an optional redirect. onAction hands the context, model and
 * listener to a RequestTask on ConcurrentManager. Before the request, the task notifies the
 * listener and may show a toast. In the background it posts the model's params as the body.
 * Afterwards it merges server biz data into the model, broadcasts a BroadcastActionEvent and
 * reports completion. The task mutates the shared model, so the model's biz data reflects the
 * response by the time the event goes out.
 */
package com.sina.wbsupergroup.foundation.action;

import android.os.Bundle;
import android.text.TextUtils;

import com.sina.wbsupergroup.foundation.action.model.ActionBizModel;
import com.sina.wbsupergroup.foundation.action.model.ActionModel;
import com.sina.wbsupergroup.foundation.action.model.BroadcastActionEvent;
import com.sina.wbsupergroup.foundation.bus.BusProvider;
import com.sina.wbsupergroup.foundation.bus.LiveDataBus;
import com.sina.wbsupergroup.sdk.log.ActionLog;
import com.sina.wbsupergroup.sdk.log.LogHelper;
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcfc.utils.LogUtils;
import com.sina.weibo.wcfc.utils.ToastUtils;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.network.IResponse;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;
import com.sina.weibo.wcff.utils.CollectionHelper;
import com.sina.weibo.wcff.utils.SchemeUtils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class RequestAction extends CommonAction {
    private WeiboContext mContext;


    public RequestAction(WeiboContext context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onAction(Object... args) {
        // Each call starts a new task with the current mModel and listener, so reassigning mModel
        // later does not affect a task already running.
        ConcurrentManager.getInsance().execute(new RequestTask(mContext, mModel, getMListener()));
    }

    /**
     * Context and listener are held weakly, so a pending request does not keep a closed screen or
     * its listener alive; once they are gone, the matching callbacks are skipped.
     */
    private static class RequestTask extends ExtendedAsyncTask<String, Void, JSONObject> {
        private WeakReference<WeiboContext> mReference;
        private Throwable mThr;
        private WeakReference<OperationListener> mListenerRef;
        private ActionModel mActionModel;

        public RequestTask(WeiboContext context, ActionModel actionModel, OperationListener listener) {
            mReference = new WeakReference<>(context);
            mActionModel = actionModel;
            mListenerRef = new WeakReference<>(listener);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Cancellation is reported only when both the listener reference and the model exist
            // and the listener is still reachable.
            if (mListenerRef == null || mActionModel == null) {
                return;
            }
            OperationListener listener = mListenerRef.get();
            if (listener != null) {
                listener.onActionCanceled(mActionModel);
            }
        }

        @Override
        protected void onPreExecute() {
            WeiboContext context = mReference.get();
            // If the context is already gone, neither the start callback nor the loading toast
            // happens.
            if (context == null) {
                return;
            }
            if (mListenerRef != null && mActionModel != null) {
                OperationListener listener = mListenerRef.get();
                if (listener != null) {
                    listener.onActionStart(mActionModel);
                }
            }

            // The loading toast appears only when toastLoading is exactly 1 and a non-empty
            // message is set.
            if (mActionModel != null && mActionModel.getToastLoading() == 1 && !TextUtils.isEmpty(mActionModel.getToastMsg())) {
                ToastUtils.showLongToast(mActionModel.getToastMsg());
            }

        }

        @Override
        protected JSONObject doInBackground(String... params) {
            WeiboContext context = mReference.get();
            try {
                NetWorkManager manager = AppCore.getInstance().getAppManager(NetWorkManager.class);

                Bundle bundle = new Bundle();
                // Every entry from ActionParams.generateExtras becomes a body parameter; with no
                // params the body is empty.
                if (mActionModel.getParams() != null) {
                    bundle.putAll(CollectionHelper.map2Bundle(mActionModel.getParams().generateExtras()));
                }

                String path = mActionModel.getPath();
                // Prefixes a slash so the path joins the base URL, e.g. "like" becomes "/like"; an
                // empty path is left unchanged.
                if (!TextUtils.isEmpty(path)) {
                    if (!path.startsWith("/")) {
                        path = "/" + path;
                    }
                }

                IResponse mResponse = manager.post(new RequestParam.Builder()
                        .setWeibiContext(context)
                        .setUrl("https://api.example" + path)
                        .addBodyParam(bundle)
                        .build());

                String jsonStr = mResponse.getString();
                // A response body that is not a JSON object throws here and is handled the same
                // way as a network failure.
                JSONObject jsonObject = new JSONObject(jsonStr);
                return jsonObject;
            } catch (Throwable throwable) {
                mThr = throwable;
                LogUtils.e(throwable.getMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            // If the context was collected, nothing else runs: no log, no event and no
            // onActionDone.
            WeiboContext context = mReference.get();
            if (context == null) {
                return;
            }

            // The click log is sent only when the model already had a biz model before the
            // response was merged.
            if (mActionModel != null && mActionModel.getBizModel() != null) {
                ActionLog clickAction = mActionModel.getActionLog();
                if (clickAction != null) {
                    JSONObject log = clickAction.getLog();
                    if (log != null) {
                        LogHelper.log(context.getActivity(), log);
                    }
                }
            }

            // 先合并业务数据，最后发Event
            if (jsonObject != null) {
                // Both biz_result and biz_params under button are merged into the model, creating
                // a biz model if there was none; biz_params is merged second, so its value wins on
                // a shared key.
                JSONObject buttonObject = jsonObject.optJSONObject("button");
                if (buttonObject != null) {
                    if (mActionModel != null) {
                        ActionBizModel bizModel = mActionModel.getBizModel();
                        JSONObject bizResult = buttonObject.optJSONObject("biz_result");
                        if (bizResult != null) {
                            if (bizModel == null) {
                                mActionModel.setBizModel(new ActionBizModel());
                                bizModel = mActionModel.getBizModel();
                            }
                            bizModel.merge(bizResult);
                        }

                        JSONObject bizParam = buttonObject.optJSONObject("biz_params");
                        if (bizParam != null) {
                            if (bizModel == null) {
                                mActionModel.setBizModel(new ActionBizModel());
                                bizModel = mActionModel.getBizModel();
                            }
                            bizModel.merge(bizParam);
                        }
                    }
                }
            }

            // 发通知
            if (mActionModel != null) {
                // The event goes out whenever a biz model exists, even after a failed request; in
                // that case its jsonStr is null.
                ActionBizModel bizModel = mActionModel.getBizModel();
                if (bizModel != null) {
                    BroadcastActionEvent event = new BroadcastActionEvent(bizModel.getBizType(), bizModel.getObjId());
                    event.mergeExtendDatas(bizModel.getExtendDatas());
                    // Uses the model's path field, not the slash-prefixed copy used for the URL.
                    event.setRequestPath(mActionModel.path);
                    event.setJsonStr(jsonObject == null ? null : jsonObject.toString());
                    // 通知操作完毕
                    BusProvider.getInstance().post(event);
                    // The same event instance is delivered both on BusProvider and on the
                    // "action_event" LiveDataBus channel.
                    LiveDataBus.get().with("action_event").postValue(event);
                }
            }


            OperationListener listener = null;
            // If a listener was registered but has since been collected, the method stops here,
            // which also skips any redirect. With no model, listener stays null and the flow
            // continues without callbacks.
            if (mListenerRef != null && mActionModel != null) {
                listener = mListenerRef.get();
                if (listener == null) {
                    return;
                }
            }

            // An error always reports false, even when a response object exists.
            if (mThr != null) {  // 执行错误
                if (listener != null) {
                    listener.onActionDone(mActionModel, false, jsonObject, mThr);
                }
            } else if (jsonObject != null) {  // 有返回数据
                // A missing result counts as false, so the listener sees failure unless the server
                // sends true.
                boolean result = jsonObject.optBoolean("result");
                String message = jsonObject.optString("message");
                JSONObject button = jsonObject.optJSONObject("button");
                if (listener != null) {
                    listener.onActionDone(mActionModel, result, jsonObject, mThr);
                }

                // The redirect scheme is read from a top-level info object and opened only after
                // the listener has been told the outcome.
                JSONObject buttonInfo = jsonObject.optJSONObject("info");
                if (buttonInfo == null) {
                    return;
                }
                String scheme = buttonInfo.optString("redirect_scheme");
                if (!TextUtils.isEmpty(scheme)) {
                    SchemeUtils.openScheme(context, scheme);
                }
            } else {
                if (listener != null) {
                    listener.onActionDone(mActionModel, false, null, mThr);
                }
            }
        }

    }
}
