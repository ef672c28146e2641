/*
 * Connects a WebView page's JavaScript bridge to native actions and event dispatchers. Static URL
 * checks recognize the three bridge hosts. invoke takes a Base64 payload from the URL path and
 * onJSBridgeTransferData takes a JSON body; both parse a message list, run each message through
 * the security check, and route it by type to an action, a dispatcher registration or an
 * unregistration. Each outcome goes back to the page as a javascript: call to _handleMessage,
 * posted on a main-thread handler. bind and unbind start and stop the dispatchers, destory halts
 * script loading and evaluation, and getWeiboJsString loads the wbjs.js asset once in the
 * background and caches it.
 */
package com.sina.wbsupergroup.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import com.sina.wbsupergroup.browser.interfaces.BrowserContext;
import com.sina.wbsupergroup.browser.utils.WeiboBrowserUtils;
import com.sina.wbsupergroup.jsbridge.interfaces.JSBridgeAction;
import com.sina.wbsupergroup.jsbridge.interfaces.JSBridgeEventDispatcher;
import com.sina.wbsupergroup.jsbridge.models.JSBridgeInvokeMessage;
import com.sina.wbsupergroup.jsbridge.models.JSBridgeResponseMessage;
import com.sina.wbsupergroup.jsbridge.models.JSBridgeResponseResult;
import com.sina.weibo.wcfc.common.exttask.AsyncUtils;
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcfc.utils.Base64;
import com.sina.weibo.wcfc.utils.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 1.Responsible for pre-loading wbjs
 * 2.Manage the instantiation and life of JSBridgeAction and event dispatchers
 * 3.Responsible for generating and sending callback and event message into webview.
 */
public class JSBridgeManager {
    /**
     * Splits the URL path into scene and data, so "/SCENE_MESSAGEQUEUE&abc" becomes
     * ["/SCENE_MESSAGEQUEUE", "abc"].
     */
    private static final String SEPARATOR = "&";
    /**
     * The only scene doAction handles; messages arriving under any other scene are dropped without
     * a reply.
     */
    private static final String SCENE_MESSAGEQUEUE = "SCENE_MESSAGEQUEUE";
    private static final String MESSAGE_TYPE_CALL = "call";
    private static final String MESSAGE_TYPE_REGISTER = "register";
    private static final String MESSAGE_TYPE_UNREGISTER = "unregister";
    private BrowserContext mBrowserContext;
    /**
     * Filled once at construction from the config. Started on bind and stopped on unbind, but
     * never removed, so a later bind restarts the same instances.
     */
    private Map<String, JSBridgeEventDispatcher> mDefaultDispatchers = new HashMap<>();
    /**
     * Dispatchers the page registered, keyed by action name. Registering reuses an existing entry,
     * so a key never holds two.
     */
    private Map<String, JSBridgeEventDispatcher> mDispatchers = new HashMap<>();
    /**
     * Bound to the main looper, so posted responses are evaluated on the main thread whatever
     * thread an action finishes on.
     */
    private Handler mInternalHander = new Handler(Looper.getMainLooper());
    private LoadWeiboJSListener mListener;
    private String mWbjsString;
    /**
     * Target for dispatchEventMessage. It is null before bind and after unbind, and events are
     * dropped while it is null.
     */
    private WebView mBindWebView;
    private LoadWBJSTask mLoadTask;
    private Runnable mLoadUrlRunnable;
    /**
     * Set by destory and read by sendMessage and ResponesRunnable, so a response posted before
     * destory but run after it is skipped.
     */
    private boolean isDestory;

    public interface LoadWeiboJSListener {
        void onLoadEnd(String wbjsString);
    }

    public JSBridgeManager(BrowserContext context) {
        this.mBrowserContext = context;
        initDefaultEventDispatchers();
    }

    /**
     * True only when the host is exactly "bridge_initialize"; a null or empty URL gives false.
     */
    public static boolean isJSBridgeinitialize(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        return "bridge_initialize".equals(host);
    }

    /**
     * Same host test as above, for "bridge_invoke_message" URLs handled by invoke.
     */
    public static boolean isJSBridgeInvoke(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        return "bridge_invoke_message".equals(host);
    }

    /**
     * Same host test, for "bridge_transfer_data" URLs whose JSON payload goes to
     * onJSBridgeTransferData.
     */
    public static boolean isJSBridgeTransferData(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        return "bridge_transfer_data".equals(host);
    }

    /**
     * initialize several predefined dispatchers
     */
    private void initDefaultEventDispatchers() {
        Map<String, JSBridgeEventDispatcher> defaultDispathers = JSBridgeActionConfig.getDefaultEventDispatcherInstances();
        mDefaultDispatchers.putAll(defaultDispathers);
    }

    /**
     * Calls init before start on each dispatcher and passes this manager, so dispatchers can push
     * events back through dispatchEventMessage.
     */
    private void startDefaultEventDispatchers(final Activity activity) {
        for (Map.Entry<String, JSBridgeEventDispatcher> entry : mDefaultDispatchers.entrySet()) {
            JSBridgeEventDispatcher eventDispatcher = entry.getValue();
            eventDispatcher.init(activity, mBrowserContext, this);
            eventDispatcher.start();
        }
    }

    /**
     * Calls stop and then destory on each dispatcher but leaves it in the map, so the next bind
     * re-inits the same objects.
     */
    private void stopDefaultEventDispatchers(Activity activity) {
        for (Map.Entry<String, JSBridgeEventDispatcher> entry : mDefaultDispatchers.entrySet()) {
            JSBridgeEventDispatcher eventDispatcher = entry.getValue();
            eventDispatcher.stop();
            eventDispatcher.destory();
        }
    }

    /**
     * A null webView returns early, so the dispatchers stay stopped and mBindWebView keeps its
     * previous value.
     */
    public void bind(Activity activity, WebView webView) {
       if (webView == null) {
           return;
       }
        this.mBindWebView = webView;
        startDefaultEventDispatchers(activity);
    }

    public void unbind(Activity activity, WebView webview) {
        if (webview == null) {
            return;
        }
        // Stops page-registered dispatchers first, then the defaults, and only then clears the
        // WebView they push events to.
        unregisterAllEventDispatchers();
        stopDefaultEventDispatchers(activity);
        mBindWebView = null;
    }

    /**
     * Clearing mListener means a load that still completes stores its string but notifies no one.
     */
    public void destory() {
        isDestory = true;
        if (mLoadTask != null) {
            mLoadTask.cancel(true);
        }
        if (mLoadUrlRunnable != null) {
            mInternalHander.removeCallbacks(mLoadUrlRunnable);
        }
        mListener = null;
    }
    /**
     * The listener is replaced on each call. A cached string is delivered at once. Otherwise a new
     * task starts unless one is running, and whichever task finishes notifies the newest listener,
     * because it reads mListener only at completion. An empty result is not cached, so the next
     * call tries again.
     */
    public void getWeiboJsString(Context context, LoadWeiboJSListener listener) {
        this.mListener = listener;
        if (!TextUtils.isEmpty(mWbjsString)) {
            if (mListener != null) {
                mListener.onLoadEnd(mWbjsString);
            }
            return;
        }
        if (mLoadTask == null || mLoadTask.getStatus() != ExtendedAsyncTask.Status.RUNNING) {
            mLoadTask = new LoadWBJSTask(context);
            ConcurrentManager.getInsance().execute(mLoadTask, AsyncUtils.Business.HIGH_IO, "default");
        }
    }

    /**
     * do JSBridge call
     *
     * @param activity
     * @param webView
     * @param invoke
     */
    public void invoke(Activity activity, WebView webView, Uri invoke) {
        // A malformed path yields null, and the page gets no response at all.
        String[] stringArray = parseSceneAndData(invoke);
        if (stringArray == null) {
            return;
        }
        String scene = stringArray[0];
        String data = stringArray[1];
        // true because this path's payload is Base64-encoded JSON.
        List<JSBridgeInvokeMessage> invokeMessages = parseJSBridgeInvokeMessage(data, true);
        doAction(activity, webView, scene, invokeMessages);
    }

    /**
     * do JSBridge invoke
     *
     * @param activity
     * @param webView
     * @param data:    application/json
     *                 {
     *                 "scene":"SCENE_MESSAGEQUEUE",
     *                 "data":[{"action":"run_jscallback",...},{...},...]
     *                 }
     */
    public void onJSBridgeTransferData(Activity activity, WebView webView, String data) {
        // Unlike invoke, this payload is plain JSON with no Base64 step. A parse failure is logged
        // and the call is dropped.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        JSONObject object = null;
        try {
            object = new JSONObject(data);
        } catch (JSONException e) {
            LogUtils.e("JSBridgeManager", "onJSBridgeTransferData", e);
        }
        if (object == null) {
            return;
        }
        String scene = object.optString("scene");
        // optString returns a nested array as its JSON text, which parseJSBridgeInvokeMessage then
        // parses again.
        String jdata = object.optString("data");
        List<JSBridgeInvokeMessage> invokeMessages = parseJSBridgeInvokeMessage(jdata, false);
        doAction(activity, webView, scene, invokeMessages);
    }

    /**
     * Asks the page to flush its queued messages by calling _messageQueue; does nothing after
     * destory.
     */
    public void sendMessage(WebView webView) {
        if (!isDestory) {
            String js = "javascript:WeiboJSBridge._messageQueue()";
            WeiboBrowserUtils.evaluateJavascript(webView, js, null);
        }
    }

    /**
     * Used by dispatchers to push events. The message is checked against the bound WebView's
     * current URL, and a rejected one gets an illegal-access callback instead of the event.
     */
    public void dispatchEventMessage(JSBridgeInvokeMessage m, JSBridgeResponseResult result) {
        if (mBindWebView != null && checkDispatchEventMessageAccessible(mBindWebView, m)) {
            responesEvent(mBindWebView, m, result);
        }
    }

    /**
     * Stops and destroys every registered dispatcher, then clears the map after the loop so it is
     * not changed while being iterated.
     */
    public void unregisterAllEventDispatchers() {
        Iterator<String> keySet = mDispatchers.keySet().iterator();
        while (keySet.hasNext()) {
            String key = keySet.next();
            JSBridgeEventDispatcher dispatcher = mDispatchers.get(key);
            if (dispatcher != null) {
                dispatcher.stop();
                dispatcher.destory();
            }
        }
        mDispatchers.clear();
    }

    /**
     * Stamps the current URL before the check so the security decision sees the page now shown.
     * Any result other than 1 counts as rejected.
     */
    private boolean checkDispatchEventMessageAccessible(WebView webView, JSBridgeInvokeMessage m) {
        m.setCurWebUrl(webView.getUrl());
        int check = com.sina.wbsupergroup.jsbridge.security.SecurityManager.getInstance(mBrowserContext.getActivity()).check(m);
        if (check != 1) {
            JSBridgeResponseResult result = new JSBridgeResponseResult();
            result.setStatusCode(JSBridgeStatusCode.STATUS_CODE_ILLEGAL_ACCESS);
            result.setFailed(true);
            responesInvoke(webView, m, result);
            return false;
        }
        return true;
    }

    /**
     * Scenes other than SCENE_MESSAGEQUEUE are ignored without a reply.
     */
    private void doAction(Activity activity, WebView webView, String scene, List<JSBridgeInvokeMessage> messages) {
        if (SCENE_MESSAGEQUEUE.equals(scene)) {
            doMessageQueueAction(activity, webView, messages);
        }
    }

    private void doMessageQueueAction(Activity activity, WebView webView, List<JSBridgeInvokeMessage> messages) {
        // Messages are handled in array order, each with its own check, so one rejected message
        // does not stop the rest.
        for (int i = 0; i < messages.size(); i++) {
            JSBridgeInvokeMessage invokeMessage = messages.get(i);
            doMessageQueueAction(activity, webView, invokeMessage);
        }
    }

    /**
     * every JSBridgeInvokeMessage should be handle
     *
     * @param activity
     * @param webView
     * @param invokeMessage
     */
    private void doMessageQueueAction(Activity activity, WebView webView, JSBridgeInvokeMessage invokeMessage) {
        // The URL must be set before the check below, which judges the message by it.
        invokeMessage.setCurWebUrl(webView.getUrl());
        String messageType = invokeMessage.getMsgType();
        //应该在这里检测
        int check = com.sina.wbsupergroup.jsbridge.security.SecurityManager.getInstance(mBrowserContext.getActivity()).check(invokeMessage);
        if (check != 1) {
            JSBridgeResponseResult result = new JSBridgeResponseResult();
            result.setStatusCode(JSBridgeStatusCode.STATUS_CODE_ILLEGAL_ACCESS);
            result.setFailed(true);
            responesInvoke(webView, invokeMessage, result);
            return;
        }
        // A type other than these three passes the check but gets no response.
        if (MESSAGE_TYPE_CALL.equals(messageType)) {
            startAction(activity, webView, invokeMessage);
        } else if (MESSAGE_TYPE_REGISTER.equals(messageType)) {
            registerEventDispatchers(activity, webView, invokeMessage);
        } else if (MESSAGE_TYPE_UNREGISTER.equals(messageType)) {
            unregisterEventDispatchers(activity, webView, invokeMessage);
        }
    }

    /**
     * "callback" replies answer a specific call; "event" replies carry dispatcher pushes.
     */
    private void responesInvoke(WebView webView, JSBridgeInvokeMessage invokeMessage, JSBridgeResponseResult result) {
        responesResult("callback", webView, invokeMessage, result);
    }

    private void responesEvent(WebView webView, JSBridgeInvokeMessage invokeMessage, JSBridgeResponseResult result) {
        responesResult("event", webView, invokeMessage, result);
    }

    private void responesResult(String messageType, WebView webView, JSBridgeInvokeMessage invokeMessage, JSBridgeResponseResult result) {
        String msg = obtainJSMessage(messageType, invokeMessage, result);
        // The built message is inserted as-is as the function argument, so constructMessage's
        // output becomes the JavaScript literal the page receives.
        String finishJS = "javascript:" + "WeiboJSBridge." + "_handleMessage" + "(" + msg + ")";
        ResponesRunnable runnable = new ResponesRunnable(webView, finishJS);
        // Posted rather than run inline, so evaluation always happens on the main thread after the
        // current call has returned, even when the caller is already on the main thread.
        mInternalHander.post(runnable);
    }

    private void startAction(Activity activity, WebView webView, JSBridgeInvokeMessage invokeMessage) {
        // An unknown action name yields null and is answered with an ACTION_NOT_FOUND failure
        // callback.
        JSBridgeAction action = JSBridgeActionConfig.getActionInstance(invokeMessage.getAction());
        if (action != null) {
            // The listener keeps this WebView and message, so the action's later completion
            // answers the same callback id in the page that made the call.
            JSBActionListener listener = new JSBActionListener(webView, invokeMessage);
            action.startAction(activity, mBrowserContext, invokeMessage, listener);
        } else {
            JSBridgeResponseResult result = new JSBridgeResponseResult();
            result.setStatusCode(JSBridgeStatusCode.STATUS_CODE_ACTION_NOT_FOUND);
            result.setFailed(true);
            responesInvoke(webView, invokeMessage, result);
        }
    }

    private void unregisterEventDispatchers(Activity activity, WebView webView, JSBridgeInvokeMessage invokeMessage) {
        // For unregister messages, the action field names the dispatcher key.
        String dispatcherKey = invokeMessage.getAction();
        boolean status = false;
        JSBridgeEventDispatcher dispatcher = mDispatchers.get(dispatcherKey);
        if (dispatcher != null) {
            status = true;
            dispatcher.stop();
            dispatcher.destory();
            mDispatchers.remove(dispatcherKey);
        }

        // Only page-registered dispatchers can be removed. Defaults are not in mDispatchers, so
        // unregistering one answers ACTION_NOT_FOUND.
        if (status) {
            JSBridgeResponseResult result = new JSBridgeResponseResult();
            result.setStatusCode(JSBridgeStatusCode.STATUS_CODE_OK);
            result.setFailed(false);
            responesInvoke(webView, invokeMessage, result);
        } else {
            JSBridgeResponseResult result = new JSBridgeResponseResult();
            result.setStatusCode(JSBridgeStatusCode.STATUS_CODE_ACTION_NOT_FOUND);
            result.setFailed(true);
            responesInvoke(webView, invokeMessage, result);
        }
    }

    private void registerEventDispatchers(Activity activity, WebView webView, JSBridgeInvokeMessage invokeMessage) {
        boolean status = false;
        String dispatcherKey = invokeMessage.getAction();
        // A repeat registration answers OK without creating or restarting a dispatcher.
        JSBridgeEventDispatcher dispatcher = mDispatchers.get(dispatcherKey);
        if (dispatcher != null) {
            //already reigster
            status = true;
        } else {
            //not register
            dispatcher = JSBridgeActionConfig.getEventDispatcher(dispatcherKey);
            if (dispatcher != null) {
                status = true;
                // Stored under the action name before init and start, so unregister and
                // unregisterAllEventDispatchers can find it.
                mDispatchers.put(dispatcherKey, dispatcher);
                dispatcher.init(activity, mBrowserContext, this);
                dispatcher.start();
            }
        }

        if (status) {
            JSBridgeResponseResult result = new JSBridgeResponseResult();
            result.setStatusCode(JSBridgeStatusCode.STATUS_CODE_OK);
            result.setFailed(false);
            responesInvoke(webView, invokeMessage, result);
        } else {
            JSBridgeResponseResult result = new JSBridgeResponseResult();
            result.setStatusCode(JSBridgeStatusCode.STATUS_CODE_ACTION_NOT_FOUND);
            result.setFailed(true);
            responesInvoke(webView, invokeMessage, result);
        }
    }

    /**
     * Needs a non-empty path with exactly one "&". "/SCENE_MESSAGEQUEUE&abc" gives
     * ["SCENE_MESSAGEQUEUE", "abc"], while "/a&b&c" gives null.
     */
    private String[] parseSceneAndData(Uri invoke) {
        String[] sceneAndData = null;
        if (invoke.getPathSegments().size() == 0) {
            return sceneAndData;
        }
        String path = invoke.getPath();
        if (TextUtils.isEmpty(path)) {
            return sceneAndData;
        }

        String[] a = path.split(SEPARATOR);
        if (a == null || a.length != 2) {
            return sceneAndData;
        }

        if (!TextUtils.isEmpty(a[0]) && a[0].startsWith("/")) {
            // replace removes every "/" in the scene, not only the leading one, so "/a/b" becomes
            // "ab".
            a[0] = a[0].replace("/", "");
        }
        return a;
    }

    /**
     * Returns an empty list for empty input or invalid JSON. Array elements that are not objects,
     * or that build rejects, are skipped, so the list can be shorter than the array.
     */
    private List<JSBridgeInvokeMessage> parseJSBridgeInvokeMessage(String data, boolean decrypt) {
        List<JSBridgeInvokeMessage> result = new ArrayList<>();
        if (TextUtils.isEmpty(data)) {
            return result;
        }
        if (decrypt) {
            // The decoded bytes are turned into a String with the platform default charset.
            byte[] decode = Base64.decode(data.getBytes());
            data = new String(decode);
        }
        JSONArray array = null;
        try {
            array = new JSONArray(data);
        } catch (JSONException e) {
            LogUtils.e(e);
        }
        if (array == null) {
            return result;
        }

        for (int i = 0; i < array.length(); i++) {
            JSONObject msg = array.optJSONObject(i);
            JSBridgeInvokeMessage invokeMessage = JSBridgeInvokeMessage.build(msg);
            if (invokeMessage != null) {
                result.add(invokeMessage);
            }
        }
        return result;
    }

    private String obtainJSMessage(String messageType, JSBridgeInvokeMessage invokeMessage, JSBridgeResponseResult result) {
        // The callback id is copied so the page can match the reply to its call, and the action is
        // sent as the event name.
        String callback = invokeMessage.getCallBackId();
        JSBridgeResponseMessage responseMessage = new JSBridgeResponseMessage();
        responseMessage.setMessageType(messageType);
        responseMessage.setCallBackId(callback);
        responseMessage.setEventName(invokeMessage.getAction());
        responseMessage.setResult(result);
        return responseMessage.constructMessage();
    }

    private String loadWeiboJSString(Context context) {
        StringBuffer buffer = new StringBuffer();
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            AssetManager assetManager = context.getAssets();
            inputStream = assetManager.open("wbjs.js");

            inputStreamReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(inputStreamReader);

            String line = null;
            line = bufferedReader.readLine();
            // The prefix makes the result loadable as a javascript: URL. Lines are appended
            // without their line breaks.
            buffer.append("javascript:");
            while (line != null) {
                buffer.append(line);
                line = bufferedReader.readLine();
            }
        } catch (IOException e) {
            LogUtils.e(e);
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                LogUtils.e(e);
            }
        }
        // If opening the asset fails, the result is "" and onPostExecute ignores it. If reading
        // fails partway, the result is "javascript:" plus the lines read so far, which is
        // non-empty and gets cached.
        return buffer.toString();
    }

    /**
     * Reads the asset off the main thread and hands the result to the manager's cache and
     * listener.
     */
    private class LoadWBJSTask extends ExtendedAsyncTask<String, Object, String> {
        private Context mContext;

        public LoadWBJSTask(Context context) {
            this.mContext = context;
        }

        @Override
        protected String doInBackground(String... params) {
            return loadWeiboJSString(mContext);
        }

        @Override
        protected void onPostExecute(String s) {
            // An empty result leaves the cache unset, so the next getWeiboJsString call starts a
            // new load.
            if (!TextUtils.isEmpty(s)) {
                mWbjsString = s;
                if (mListener != null) {
                    mListener.onLoadEnd(mWbjsString);
                }
            }
        }
    }

    /**
     * One listener is created per call, tying the action's result to the original WebView and
     * message.
     */
    private class JSBActionListener implements JSBridgeAction.ActionListener {
        private WebView webView;
        private JSBridgeInvokeMessage data;

        public JSBActionListener(WebView webView, JSBridgeInvokeMessage data) {
            this.webView = webView;
            this.data = data;
        }

        @Override
        public void onActionDone(JSBridgeResponseResult result) {
            //生成JS消息，再handle一下
            responesInvoke(webView, data, result);
        }
    }

    /**
     * Holds a target WebView and a ready javascript: string for one main-thread evaluation.
     */
    private class ResponesRunnable implements Runnable {
        private WebView webView;
        private String jsFunction;
        public ResponesRunnable(WebView webView, String jsFunction) {
            this.webView = webView;
            this.jsFunction = jsFunction;
        }

        @Override
        public void run() {
            // Checked when the runnable runs, not when it is posted, so replies queued before
            // destory are dropped too.
            if (!isDestory) {
                WeiboBrowserUtils.evaluateJavascript(webView, jsFunction, null);
            }
        }
    }
}
