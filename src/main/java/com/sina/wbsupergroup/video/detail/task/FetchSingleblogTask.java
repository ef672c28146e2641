/*
 * Fetches one status by id from the status/show endpoint off the UI thread and hands the parsed
 * Status to the callback on the UI thread. A reply whose parsed id is empty, or any failure, is
 * reported as null, so the callback must handle a null status.
 */
package com.sina.wbsupergroup.video.detail.task;

import android.os.Bundle;
import android.text.TextUtils;

import com.sina.wbsupergroup.foundation.business.interfaces.CallBack;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcfc.utils.LogUtils;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.network.IResponse;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;

/** 获取短文微博内容 */
public class FetchSingleblogTask extends ExtendedAsyncTask<String, Integer, Status> {

  private WeiboContext mContext;
  private CallBack mCallBack;

  public FetchSingleblogTask(WeiboContext content, CallBack callBack) {
    mContext = content;
    mCallBack = callBack;
  }

  @Override
  protected void onPreExecute() {
  }

  @Override
  protected com.sina.wbsupergroup.sdk.models.Status doInBackground(String... mid) {
    try {
      NetWorkManager networkService = AppCore.getInstance().getAppManager(NetWorkManager.class);
      Bundle param = new Bundle();
      // Expects two arguments in order, the status id and the isGetLongText value. With fewer, the
      // array access throws and the catch turns it into a null result.
      param.putString("id", mid[0]);
      param.putString("isGetLongText", mid[1]);
      IResponse response = networkService.get(
              new RequestParam.Builder()
                      .setWeibiContext(mContext)
                      .setUrl("https://chaohua.weibo.cn/status/show")
                      .addGetParam(param)
                      .build());
      com.sina.wbsupergroup.sdk.models.Status status = new com.sina.wbsupergroup.sdk.models.Status(response.getString());
      // An empty id is taken as a failed lookup.
      if (!TextUtils.isEmpty(status.getId())) {
        return status;
      }
    } catch (Throwable e) {
      LogUtils.e(e);
    }
    return null;
  }

  @Override
  protected void onPostExecute(com.sina.wbsupergroup.sdk.models.Status status) {
    // Called for success and failure alike.
    mCallBack.onSuccess(status);
  }

  @Override
  protected void onCancelled() {
  }
}
