/*
 * Asks the server for a picture's download address by posting spid, pid and mid, taken from the
 * first three arguments. It returns the response's data string when the code field holds the
 * expected value. Any other outcome yields null, including a lost context or a missing network
 * manager, and thrown errors are kept in mThrowable.
 */
package com.sina.wbsupergroup.gallery.tasks;

import androidx.annotation.NonNull;

import com.sina.wbsupergroup.foundation.business.base.BaseBusinessTask;
import com.sina.wbsupergroup.foundation.business.interfaces.CallBack;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;

import org.json.JSONObject;

public class AlbumSavePicTask extends BaseBusinessTask<String, Void, Object> {

    private static final String URL_ALBUM_SAVEPIC = "https://chaohua.weibo.cn/operation/album/getdownloadurl";
    private static final String KEY_SPID = "spid";
    private static final String KEY_PID = "pid";
    private static final String KEY_MID = "mid";
    private static final String KEY_CODE = "code";
    private static final String KEY_DATA = "data";

    @Override
    protected String doInBackground(String... strings) {


        try {
            WeiboContext context = mRefrence.get();
            if (context == null) {
                return null;
            }
            RequestParam.Builder builder = new RequestParam.Builder();
            builder.setWeibiContext(context);
            builder.setUrl(URL_ALBUM_SAVEPIC);
            String spid = "";
            String pid = "";
            String mid = "";
            // With fewer than three arguments, all three parameters are sent as empty strings;
            // extra arguments are ignored.
            if (strings != null && strings.length >= 3) {
                spid = strings[0];
                pid = strings[1];
                mid = strings[2];
            }
            builder.addBodyParam(KEY_SPID, spid);
            builder.addBodyParam(KEY_PID, pid);
            builder.addBodyParam(KEY_MID, mid);

            NetWorkManager netManager = AppCore.getInstance().getAppManager(NetWorkManager.class);
            if (netManager == null) {
                return null;
            }
            String response = netManager.post(builder.build()).getString();

            // A response that is not JSON throws here and ends in the catch below.
            JSONObject jsonObject = new JSONObject(response);
            // Both fields must be present and not JSON null. For example, code 100000 with data
            // set returns that data as a string, while any other code, or a missing data field,
            // gives null.
            if(!jsonObject.isNull(KEY_CODE) && !jsonObject.isNull(KEY_DATA)) {
                int code = 100000;
                if(!jsonObject.isNull(KEY_CODE)) {
                    code = jsonObject.getInt(KEY_CODE);
                }
                if(code == 100000) {
                    return jsonObject.optString(KEY_DATA);
                }
            }
        } catch (Throwable e) {
            // Throwable is caught, not just Exception, so errors are also recorded here instead of
            // propagating.
            mThrowable = e;
        }
        return null;
    }

    public AlbumSavePicTask(@NonNull WeiboContext context, CallBack<Object> callBack) {
        super(context, callBack);
    }

}
