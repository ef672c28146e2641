/*
 * Saves a picture given by URL into the device gallery for a web page. startAction parses
 * "image_url" and starts DownloadPicTask. That task fetches the file through the image loader in
 * the background, then copies it into the gallery on the main thread and sets a success or
 * internal-error result.
 */
package com.sina.wbsupergroup.jsbridge.action;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.sina.wbsupergroup.foundation.utils.ImageUtils;
import com.sina.wbsupergroup.jsbridge.JSBridgeStatusCode;
import com.sina.wbsupergroup.jsbridge.core.AbstractJSBridgeAction;
import com.sina.wbsupergroup.jsbridge.models.JSBridgeInvokeMessage;
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcff.image.ImageLoader;

import java.io.File;
import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 保存图片到相册
 */

public class SaveImageAction extends AbstractJSBridgeAction {


    @Override
    protected void startAction(Activity activity, JSBridgeInvokeMessage msg) {
        String params = msg.getParams();
        // Empty params are reported as a missing "image_url"; unparsable JSON is reported as an
        // internal error with an empty message.
        if (TextUtils.isEmpty(params)) {
            setParamMissingResult("image_url");
            return;
        }
        JSONObject requestParams = null;
        try {
            requestParams = new JSONObject(params);
        } catch (Exception ignored) {
            setFailureResult(JSBridgeStatusCode.STATUS_CODE_INTERNAL_ERROR, "");
            return;
        }
        String url = null;
        if (requestParams != null) {
            url = requestParams.optString("image_url");
        }

        // optString gives an empty string when "image_url" is absent; in that case no task starts
        // and no result is set here.
        if (!TextUtils.isEmpty(url)) {
            ConcurrentManager.getInsance().execute(new DownloadPicTask(this, activity, url));
        }
    }
    /**
     * Static, with weak references, so a pending download does not keep the action or the activity
     * alive. If either has been collected by onPostExecute, no result is set.
     */
    private static class DownloadPicTask extends ExtendedAsyncTask<String, Void, File> {
        private WeakReference<SaveImageAction> mActionRef;
        private WeakReference<Context> mContextRef;

        private String mPicUrl;

        public DownloadPicTask(SaveImageAction action, Context context, String picUrl) {
            mActionRef = new WeakReference<>(action);
            mContextRef = new WeakReference<>(context);

            mPicUrl = picUrl;
        }

        @Override
        protected File doInBackground(String... strings) {
            Context context = mContextRef.get();
            if (context != null && !TextUtils.isEmpty(mPicUrl)) {
                // loadFileSync blocks, which is why it runs in doInBackground; a null or missing
                // file becomes a null result.
                File file = ImageLoader.with(context).url(mPicUrl).loadFileSync();
                if (file != null && file.exists()) {
                    return file;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(File file) {
            SaveImageAction action = mActionRef.get();
            Context context = mContextRef.get();

            if (action != null && context != null) {
                // Success needs a downloaded file that still exists and a true return from
                // saveImageToGallery; every other case is an internal error.
                if (file != null && file.exists() && ImageUtils.saveImageToGallery(context, file)) {
                    action.setSuccessfulResult(null);
                } else {
                    action.setFailureResult(JSBridgeStatusCode.STATUS_CODE_INTERNAL_ERROR, "");
                }
            }
        }
    }
}
