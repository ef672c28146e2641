/*
 * Fetches the header topic list with a GET to the topics path and builds a TopicListInfo from the
 * reply's info field. The context for the request comes from mRefrence at run time. An empty or
 * missing info field yields null with no error recorded. Network or parse failures are stored in
 * mThrowable and also return null.
 */
package com.sina.wbsupergroup.feed.newfeed.task;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sina.wbsupergroup.feed.newfeed.common.NetConstants;
import com.sina.wbsupergroup.foundation.business.base.BaseBusinessTask;
import com.sina.wbsupergroup.foundation.business.interfaces.CallBack;
import com.sina.wbsupergroup.sdk.models.TopicListInfo;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.network.IResponse;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;

import org.json.JSONObject;

/**
 * 加载头部话题信息，取返回结果中的 info 字段
 */
public class LoadHeaderTopicsTask extends BaseBusinessTask<Void, Void, TopicListInfo> {

    public LoadHeaderTopicsTask(@NonNull WeiboContext context, CallBack<TopicListInfo> back) {
        super(context, back);
    }

    @Override
    protected TopicListInfo doInBackground(Void... voids) {
        TopicListInfo topicListInfo = null;
        try {
            RequestParam requestParam = new RequestParam.Builder()
                    .setWeibiContext(mRefrence.get())
                    .setUrl("https://chaohua.weibo.cn" + NetConstants.LOAD_TOPICS)
                    .build();
            NetWorkManager netWorkManager = AppCore.getInstance().getAppManager(NetWorkManager.class);

            IResponse response = netWorkManager.get(requestParam);

            JSONObject jsonObject = new JSONObject(response.getString());

            // optString returns an empty string when info is absent, so a missing field falls
            // through to a null result rather than throwing.
            String interestStr = jsonObject.optString("info");
            if (!TextUtils.isEmpty(interestStr)) {
                // The info value is handed over as a raw string for TopicListInfo to parse; any
                // exception from its constructor lands in the catch below.
                topicListInfo = new TopicListInfo(interestStr);
            }
        } catch (Throwable throwable) {
            mThrowable = throwable;
        }
        return topicListInfo;
    }
}
