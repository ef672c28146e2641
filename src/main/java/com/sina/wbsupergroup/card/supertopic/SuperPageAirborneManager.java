/*
 * Polls a live-info URL and keeps a tip view in step with the answer. loadUrl stores the URL and
 * posts the first request one second later to a main-thread Handler. The EVENT_LOAD_URL handler
 * starts a GET on a ConcurrentManager thread, which parses "live_info", records a result state and
 * then calls processLiveInfo. That method drops stale or post-release results. On success it shows
 * the info, arms an auto-dismiss and polls the next URL from the response. Failures retry with
 * backoff, or after one second for error codes 498 and 408. release stops the chain by clearing
 * the flag and all queued messages.
 */
package com.sina.wbsupergroup.card.supertopic;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.sina.wbsupergroup.card.supertopic.models.AirborneLiveInfo;
import com.sina.wbsupergroup.card.supertopic.view.SuperTopicAirborneTipView;
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.exception.APIException;
import com.sina.weibo.wcff.network.IResponse;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.base.ErrorMessage;
import com.sina.weibo.wcff.network.impl.RequestParam;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class SuperPageAirborneManager {
    private static final String TAG = SuperPageAirborneManager.class.getSimpleName();
    private static final int EVENT_UPDATE = 0;
    private static final int EVENT_DISMISS = 1;
    private static final int EVENT_LOAD_URL = 2;
    private static final int REQUEST_STATE_SUCC = 0;
    private static final int REQUEST_STATE_FAIL = 1;
    private static final int REQUEST_STATE_ERROR_CODE_498_OR_408 = 2;

    /**
     * Set true by loadUrl and false by release. Both the worker and processLiveInfo check it, so
     * after release no request is sent and no new message is queued.
     */
    private boolean FLAG_LOADING_TRIGGER = true;

    /**
     * Held per instance. It is written on the background request thread
     * and read in processLiveInfo.
     */
    private volatile int REQEUST_STATE = -1;
    private boolean isLoading = false;
    private Handler mHandler;
    private WeakReference<WeiboContext> mRefContext;
    /**
     * Backoff delay in ms for plain failures. Each failure doubles it up to 60000, giving waits of
     * 2000, 4000, 8000, 16000, 32000, then 60000. A successful poll that schedules a next URL
     * resets it to 1000.
     */
    private int mDelay = 1000;
    private String mUrl;
    private AirborneLiveInfo mLiveInfo;
    private SuperTopicAirborneTipView mTipView;


    public SuperPageAirborneManager(WeiboContext context, SuperTopicAirborneTipView tipView) {
        // Bound to the main looper, so tip view updates and dismissals run on the UI thread, while
        // EVENT_LOAD_URL only hands the work to a background thread.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case EVENT_UPDATE:
                        if (mTipView != null) {
                            mTipView.update(mLiveInfo);
                        }
                        break;
                    case EVENT_DISMISS:
                        if (mTipView != null) {
                            mTipView.dismiss();
                        }
                        break;
                    case EVENT_LOAD_URL:
                        // Every queued load message carries a non-empty URL: loadUrl rejects empty
                        // input, and processLiveInfo queues only a non-empty mUrl.
                        requestLiveInfo(msg.obj.toString());
                        break;
                    default:
                        break;
                }
            }
        };
        this.mRefContext = new WeakReference<>(context);
        this.mTipView = tipView;
    }

    /**
     * Synchronized with release. The guard drops results for any URL other than the current mUrl.
     * For example, if loadUrl switches to B while a request for A is in flight, A's result is
     * ignored and only B's chain goes on.
     */
    private synchronized void processLiveInfo(String url) {
        if (!FLAG_LOADING_TRIGGER || TextUtils.isEmpty(url) || !TextUtils.equals(url, mUrl)) {
            Log.e(TAG, "stop process Live info, FLAG_LOADING_TRIGGER = " + FLAG_LOADING_TRIGGER +
                    " url = " + url + " mUrl = " + mUrl);
            return;
        }
        // mUrl moves to the rmapi of the info just received; a failed request keeps mUrl.
        if (REQEUST_STATE == REQUEST_STATE_SUCC && mLiveInfo != null) {
            mUrl = mLiveInfo.getRmapi();
        }

        if (REQEUST_STATE == REQUEST_STATE_SUCC) {
            if (mLiveInfo != null) {
                // Clearing the pending dismiss restarts the hide timer with each fresh result
                // instead of hiding on an older deadline.
                mHandler.removeMessages(EVENT_DISMISS);
                mHandler.sendEmptyMessage(EVENT_UPDATE);
                if (mLiveInfo.getDelayTime() > 0) {
                    // The delay time is in seconds, e.g. 5 becomes a dismiss after 5000 ms. A
                    // value of zero or less leaves the tip shown with no auto-dismiss.
                    mHandler.sendEmptyMessageDelayed(EVENT_DISMISS, mLiveInfo.getDelayTime() * 1000);
                }
                // Polling continues only while the response names a next URL; an empty rmapi ends
                // the chain.
                if (!TextUtils.isEmpty(mLiveInfo.getRmapi())) {
                    Message msg = Message.obtain(mHandler);
                    msg.what = EVENT_LOAD_URL;
                    msg.obj = mUrl;
                    // Math.random is in [0, 1), so the wait is 0 to 1999 ms, which spreads out
                    // polls from many clients.
                    int delay = (int) (Math.random() * 2.0 * 1000); // -> [0, 2]
                    mHandler.sendMessageDelayed(msg, delay);
                    mDelay = 1000;
                }
            }
        } else if (REQEUST_STATE == REQUEST_STATE_FAIL) {
            Message msg = Message.obtain(mHandler);
            msg.what = EVENT_LOAD_URL;
            msg.obj = mUrl;
            // Uses the doubled value before sending, so the first failure already waits 2000 ms.
            mDelay = Math.min(mDelay * 2, 60 * 1000);
            mHandler.sendMessageDelayed(msg, mDelay);

        } else if (REQEUST_STATE == REQUEST_STATE_ERROR_CODE_498_OR_408) {
            Message msg = Message.obtain(mHandler);
            msg.what = EVENT_LOAD_URL;
            msg.obj = mUrl;
            // Codes 498 and 408 retry after a fixed second and leave the backoff delay unchanged.
            mHandler.sendMessageDelayed(msg, 1000L);

        }
    }

    /**
     * Empty input is ignored. Messages queued for an earlier URL are not removed, and their
     * results are dropped later by the URL check in processLiveInfo.
     */
    public void loadUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            FLAG_LOADING_TRIGGER = true;
            isLoading = true;
            mUrl = url;
            Message msg = Message.obtain(mHandler);
            msg.what = EVENT_LOAD_URL;
            msg.obj = url;
            mHandler.sendMessageDelayed(msg, 1000L);
        }
    }

    /**
     * Being synchronized means that a result already being processed finishes first and its new
     * messages are then cleared; a later result sees the flag off and stops.
     */
    public synchronized void release() {
        FLAG_LOADING_TRIGGER = false;
        isLoading = false;
        mHandler.removeCallbacksAndMessages(null);
        mLiveInfo = null;
        if (mTipView != null) {
            mTipView.setVisibility(View.GONE);
        }
    }

    /**
     * A return at the flag check skips processLiveInfo too, since it comes before the try whose
     * finally calls it.
     */
    private void requestLiveInfo(final String url) {
        ConcurrentManager.getInsance().execute(new Runnable() {
            @Override
            public void run() {
                if (!FLAG_LOADING_TRIGGER) {
                    return;
                }
                // The context is held weakly so this manager does not keep it alive; get may
                // return null once it is collected, and that null goes to the builder as is.
                RequestParam request = new RequestParam.Builder()
                        .setWeibiContext(mRefContext.get())
                        .setUrl(url)
                        .build();
                NetWorkManager networkManager = AppCore.getInstance().getAppManager(NetWorkManager.class);
                try {
                    IResponse res = networkManager.get(request);
                    Log.i(TAG, "requestLiveInfo resJson = " + res.getString());
                    // The body must be a JSON object. A missing "live_info" counts as failure, and
                    // mLiveInfo is replaced only on success, so a failed poll keeps the last shown
                    // info.
                    JSONObject JSONObject = new JSONObject(res.getString());
                    if (JSONObject.optJSONObject("live_info") != null) {
                        JSONObject = JSONObject.optJSONObject("live_info");
                        mLiveInfo = new AirborneLiveInfo(JSONObject);
                        REQEUST_STATE = REQUEST_STATE_SUCC;
                    } else {
                        REQEUST_STATE = REQUEST_STATE_FAIL;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    Log.e(TAG, "exception happens");
                    // An APIException with any other code counts as a failure.
                    if (e instanceof APIException) {
                        APIException apiException = (APIException) e;
                        ErrorMessage errorMessage = apiException.getErrorMessage();
                        if (errorMessage != null && ("498".equals(errorMessage.getErrorCode())
                                || "408".equals(errorMessage.getErrorCode()))) {
                            REQEUST_STATE = REQUEST_STATE_ERROR_CODE_498_OR_408;
                            Log.e(TAG, "exception happens error code 498");
                        } else {
                            REQEUST_STATE = REQUEST_STATE_FAIL;
                        }
                    } else {
                        REQEUST_STATE = REQUEST_STATE_FAIL;
                    }
                } finally {
                    Log.i(TAG, "requestLiveInfo processLiveInfo");
                    processLiveInfo(url);
                }
            }
        });
    }

    /**
     * True from loadUrl until release; it does not show whether a request is in flight right now.
     */
    public boolean isLoading() {
        return isLoading;
    }

}
