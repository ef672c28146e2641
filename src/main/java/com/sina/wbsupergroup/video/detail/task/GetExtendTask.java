/*
 * Requests extended data for one status from the status/extend endpoint and parses the reply into
 * a JsonMBlogCRNum. Every query value is fixed in the constructor, and doInBackground sends them
 * as GET parameters. The callback fires on the UI thread only when parsing produced an object.
 */
package com.sina.wbsupergroup.video.detail.task;

import android.os.Bundle;

import com.sina.wbsupergroup.feed.detail.model.JsonMBlogCRNum;
import com.sina.wbsupergroup.foundation.business.interfaces.CallBack;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.network.IResponse;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;

/** 请求评论数、赞、转、收等 */
public class GetExtendTask extends ExtendedAsyncTask<Void, Void, JsonMBlogCRNum> {

  private WeiboContext context;

  private String id;
  private int isRecom;
  private String statusHeightScale;
  private String ext;
  private CallBack<JsonMBlogCRNum> callBack;

  public GetExtendTask(
          WeiboContext con,
          String mid,
          int isRecom,
          String heightScale,
          String ext,
          CallBack<JsonMBlogCRNum> callBack) {
    this.context = con;
    id = mid;
    this.isRecom = isRecom;
    statusHeightScale = heightScale;
    this.ext = ext;
    this.callBack = callBack;
  }

  @Override
  protected JsonMBlogCRNum doInBackground(Void... params) {
    JsonMBlogCRNum jsonExtendResponseData = null;
    try {
      NetWorkManager networkService = AppCore.getInstance().getAppManager(NetWorkManager.class);
      Bundle param = new Bundle();
      param.putString("id", id);
      param.putInt("is_recom", isRecom);
      // String concatenation always yields a string, so a null scale is sent as the text null
      // rather than left out.
      param.putString("status_height_scale", "" + statusHeightScale);
      param.putString("ext", ext);
      IResponse response =
              networkService.get(
                      new RequestParam.Builder()
                              .setWeibiContext(context)
                              .setUrl("https://chaohua.weibo.cn" + "/status/extend")
                              .addGetParam(param)
                              .build());
      // Any exception from the request or the parse leaves the result null.
      jsonExtendResponseData = new JsonMBlogCRNum(response.getString());
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return jsonExtendResponseData;
  }

  @Override
  protected void onPostExecute(JsonMBlogCRNum jsonMBlogCRNum) {
    super.onPostExecute(jsonMBlogCRNum);
    // Failures are dropped silently: unlike FetchSingleblogTask, the callback is not told of a
    // null result, and a missing callback is tolerated.
    if (callBack != null && jsonMBlogCRNum != null) {
      callBack.onSuccess(jsonMBlogCRNum);
    }
  }
}
