/*
 * Saves the user's used-channel selection by posting it to the save endpoint. The outcome is
 * reported through OnSuperGroupUploadListener from doInBackground.
 */
package com.sina.wbsupergroup.main.edit;

import android.text.TextUtils;

import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;

import org.json.JSONObject;

public class EditSuperGroupUploadTask extends ExtendedAsyncTask<String, Void, Void> {

    private WeiboContext mContext;
    private OnSuperGroupUploadListener mListener;

    public EditSuperGroupUploadTask(WeiboContext context, OnSuperGroupUploadListener listener) {
        this.mContext = context;
        this.mListener = listener;
    }

    @Override
    protected Void doInBackground(String[] strings) {
        // Only the first argument is read. With no arguments, null is passed as the used_channels
        // value.
        String usedChannels = null;
        if (strings != null && strings.length > 0) {
            usedChannels = strings[0];
        }
        NetWorkManager netWorkManager = AppCore.getInstance().getAppManager(NetWorkManager.class);
        RequestParam requestParam = new RequestParam.Builder()
                .setWeibiContext(mContext)
                .setUrl("https://api.example/channel/save")
                .addBodyParam("used_channels", usedChannels)
                .build();
        try {
            String data = netWorkManager.post(requestParam).getString();
            JSONObject jsonObject = new JSONObject(data);
            String status = jsonObject.optString("code");
            // Success is only code "100000". Any other code calls onFail.
            if (!TextUtils.isEmpty(status) && status.equals("100000")) {
                mListener.onFinish();
            } else {
                mListener.onFail(new Exception("save failed, code: " + status));
            }
        } catch (Throwable e) {
            // Network failures, a body that cannot be parsed as JSON, and a null response string
            // all end up here as onFail.
            mListener.onFail(e);
        }
        return null;
    }


    /**
     * Callback for the save result. onFail receives either the thrown error or an Exception
     * carrying the returned code.
     */
    public interface OnSuperGroupUploadListener {

        void onFinish();

        void onFail(Throwable e);
    }
}
