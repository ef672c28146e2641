/*
 * Sends a pin or unpin request for a blog in its topic. The constructor stores the menu item, blog
 * and force flag. When given a TopBlogCallback, it also initializes that callback with the same
 * values so it can update the blog afterwards. The background step posts the blog id, topic id,
 * current stick state and force flag to the top endpoint. It does not change the blog itself,
 * leaving the flip to the callback.
 */
package com.sina.wbsupergroup.feed.newfeed.task;

import android.content.Context;

import androidx.annotation.NonNull;

import com.sina.wbsupergroup.foundation.business.base.BaseTask;
import com.sina.wbsupergroup.foundation.business.interfaces.CallBack;
import com.sina.wbsupergroup.sdk.models.JsonButton;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;
import com.sina.weibo.wcff.utils.WeiboDialog;

public class TopBlogTask<Params, Progress, CallBackData> extends BaseTask<Params, Progress, CallBackData> {

    /**
     * These are the values sent in the force field; FORCE_TOP is used by the confirmation retry in
     * TopBlogCallback.
     */
    public static final String FORCE_TOP = "1";
    public static final String FORCE_TOP_NO = "0";
    private com.sina.wbsupergroup.sdk.models.Status mBlog;
    private WeiboDialog.ChoiceItem choiceItem;
    private String forceTop;

    public TopBlogTask(@NonNull Context context, WeiboDialog.ChoiceItem choiceItem, com.sina.wbsupergroup.sdk.models.Status blog, String forceTop, CallBack callBack) {
        super(context, callBack);
        this.choiceItem = choiceItem;
        this.mBlog = blog;
        this.forceTop = forceTop;
        if (callBack instanceof TopBlogCallback) {
            TopBlogCallback topBlogCallback = (TopBlogCallback) callBack;
            topBlogCallback.initparams(context, choiceItem, blog);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        try {
            // A menu item without a JsonButton skips the request and falls through to return null.
            if (choiceItem.itemObject != null && choiceItem.itemObject instanceof JsonButton) {
                if (mBlog == null) {
                    return null;
                }
                // The current state is sent, not the target: a blog that is already stuck sends 1,
                // any other sends 0.
                String stick = mBlog.isStick() ? "1" : "0";
                RequestParam.Builder builder = new RequestParam.Builder(getContext()).setHostCode(RequestParam.HOSTCODE_MAPI).setUrl("https://chaohua.weibo.cn/operation/statuses/top");
                builder.addBodyParam("id", mBlog.id);
                builder.addBodyParam("topic_id", mBlog.topic_id);
                builder.addBodyParam("operation_type", stick);
                builder.addBodyParam("force", forceTop);
                AppCore.getInstance().getAppManager(NetWorkManager.class).post(builder.build());
                return mBlog;
            }
        } catch (Throwable e) {
            mThrowable = e;
            // The exception is kept in mThrowable and the blog is still returned, as on the
            // success path.
            return mBlog;
        }
        return null;
    }

    @Override
    protected void onPostExecute(CallBackData result) {
        super.onPostExecute(result);
    }

}
