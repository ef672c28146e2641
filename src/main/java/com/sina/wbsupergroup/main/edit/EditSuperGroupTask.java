/*
 * Fetches the channel layout from the show endpoint using the fragment id, and flattens the JSON
 * info object into one ordered list for the edit grid. The order is: page title (type 0),
 * used-section title (type 3), one type 1 entry whose extra data holds every used channel,
 * unused-section title (type 4), then one type 2 entry per unused channel. The first listener
 * passed in receives the list. On an empty body or any error, nothing is delivered.
 */
package com.sina.wbsupergroup.main.edit;

import android.text.TextUtils;

import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EditSuperGroupTask extends ExtendedAsyncTask<EditSuperGroupContract.OnFetchDataListener, Void, Void> {

    private WeiboContext mContext;
    private String mFragmentId;

    public EditSuperGroupTask(WeiboContext context, String fragmentId) {
        this.mContext = context;
        this.mFragmentId = fragmentId;
    }

    @Override
    protected Void doInBackground(EditSuperGroupContract.OnFetchDataListener... onFetchDataListeners) {
        // Only the first listener is used. With none, there is nobody to report to, so no request
        // is made.
        if (onFetchDataListeners == null || onFetchDataListeners.length <= 0) return null;
        EditSuperGroupContract.OnFetchDataListener listener = onFetchDataListeners[0];
        NetWorkManager netWorkManager = AppCore.getInstance().getAppManager(NetWorkManager.class);
        RequestParam requestParam = new RequestParam.Builder()
                .setWeibiContext(mContext)
                .setUrl("https://api.example/channel/show")
                .addGetParam("fragment_id", mFragmentId)
                .build();
        try {
            String data = netWorkManager.get(requestParam).getString();
            if (!TextUtils.isEmpty(data)) {
                JSONObject object = new JSONObject(data);
                // If info is absent, the next optString call throws, and the catch below drops the
                // whole response.
                JSONObject info = object.optJSONObject("info");
                List<EditSuperGroupData> dataList = new ArrayList<>();

                EditSuperGroupData titleData = new EditSuperGroupData();
                titleData.setTitle(info.optString("title"));
                titleData.setType(0);
                dataList.add(titleData);

                EditSuperGroupData usedTitleData = new EditSuperGroupData();
                usedTitleData.setTitle(info.optString("used_title"));
                usedTitleData.setType(3);
                dataList.add(usedTitleData);

                JSONArray jsonArray = info.optJSONArray("used_channels");
                if (jsonArray != null) {
                    // Used channels are packed into one type 1 row rather than one row each. This
                    // row is added even when the array is empty, giving a group with no children.
                    EditSuperGroupData editSuperGroupData = new EditSuperGroupData();
                    editSuperGroupData.setType(1);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // An element that is not an object makes getJSONObject throw, which aborts
                        // the parse and delivers nothing.
                        JSONObject itemData = jsonArray.getJSONObject(i);
                        if (itemData != null) {
                            EditSuperGroupData subData = new EditSuperGroupData();
                            subData.setTitle(itemData.optString("name"));
                            subData.setType(1);
                            subData.setContainerId(itemData.optString("containerid"));
                            subData.setScheme(itemData.optString("scheme"));
                            editSuperGroupData.getExtraData().add(subData);
                        }
                    }
                    dataList.add(editSuperGroupData);
                }

                EditSuperGroupData editSuperGroupDataUnused = new EditSuperGroupData();
                editSuperGroupDataUnused.setTitle(info.optString("unused_title"));
                editSuperGroupDataUnused.setType(4);
                dataList.add(editSuperGroupDataUnused);

                // Unlike used channels, each unused channel becomes its own type 2 row, which the
                // grid shows one span wide.
                JSONArray jsonArrayunused = info.optJSONArray("unused_channels");
                if (jsonArrayunused != null) {
                    for (int i = 0; i < jsonArrayunused.length(); i++) {
                        JSONObject itemData = jsonArrayunused.getJSONObject(i);
                        if (itemData != null) {
                            EditSuperGroupData subData = new EditSuperGroupData();
                            subData.setTitle(itemData.optString("name"));
                            subData.setScheme(itemData.optString("scheme"));
                            subData.setContainerId(itemData.optString("containerid"));
                            subData.setType(2);
                            dataList.add(subData);
                        }
                    }
                }

                // Called from doInBackground. The presenter posts the list to the main looper
                // before it touches any views.
                listener.onReceive(dataList);
            }
        } catch (Throwable e) {
            // Errors stop here, so the caller never hears back.
            e.fillInStackTrace();
        }
        return null;
    }
}
