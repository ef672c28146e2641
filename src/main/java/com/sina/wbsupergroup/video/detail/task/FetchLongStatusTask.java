/*
 * Loads the full text of a long status through FeedLongTextManager off the UI thread and copies it
 * into the status object the caller passed in. When the retweet flag is set, the data is merged
 * into that status's retweeted status instead of the status itself. In either case the callback
 * receives the outer status, changed in place, so the caller sees the merged fields on the same
 * object it supplied.
 */
package com.sina.wbsupergroup.video.detail.task;

import android.text.TextUtils;

import com.sina.wbsupergroup.foundation.business.interfaces.CallBack;
import com.sina.wbsupergroup.sdk.biz.FeedLongTextManager;
import com.sina.wbsupergroup.sdk.models.LongText;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcfc.utils.LogUtils;
import com.sina.weibo.wcff.WeiboContext;

/** 获取长文微博内容 */
public class FetchLongStatusTask extends ExtendedAsyncTask<Void, Void, LongText> {

    private com.sina.wbsupergroup.sdk.models.Status info;
    private boolean isRetweet;
    private String longTextExt;
    private WeiboContext context;
    private CallBack callBack;

    public FetchLongStatusTask(
            WeiboContext content, com.sina.wbsupergroup.sdk.models.Status info, boolean retweet, String ext, CallBack callBack) {
        this.info = info;
        this.isRetweet = retweet;
        context = content;
        longTextExt = ext;
        this.callBack = callBack;
    }

    private void mergeLongStatus(com.sina.wbsupergroup.sdk.models.Status info, LongText longText, boolean isRootWeibo) {
        // An invalid or missing long text leaves the status untouched. The text is replaced only
        // when the fetched content is non-empty, while URL, topic and card data are overwritten
        // with whatever the long text holds.
        if (info == null || longText == null || longText.isInvalid()) {
            return;
        }

        if (!TextUtils.isEmpty(longText.getContent())) {
            info.setText(longText.getContent());
        }

        info.setUrlList(longText.getUrlStruct());

        // topic 和 card info
        info.setTopicList(longText.getTopicStruct());
        info.setCardInfo(longText.getPageInfo());
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected LongText doInBackground(Void... params) {
        if (info == null) {
            return null;
        }

        try {
            return FeedLongTextManager.getInstance().getDataFromNet(context, info, longTextExt);
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(LongText longText) {
        super.onPostExecute(longText);
        if (longText != null) {
            if (isRetweet) {
                // If the status has no retweeted status, mergeLongStatus gets null and returns
                // without changes.
                com.sina.wbsupergroup.sdk.models.Status retweetWeibo = info.getRetweeted_status();
                mergeLongStatus(retweetWeibo, longText, false);
            } else {
                mergeLongStatus(info, longText, true);
            }
        }
        // Runs even when the fetch failed, so the callback may receive an unchanged status or, if
        // none was given, null.
        callBack.onSuccess(info);
    }
}
