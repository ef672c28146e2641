/*
 * A Tencent share listener that reports a completed share to the server. It reads the blog module
 * from the share's extras, sets its type to the share channel, and runs AddShareCountTask. Error
 * and cancel do nothing.
 */
package com.sina.wbsupergroup.foundation.share.task;

import com.sina.wbsupergroup.foundation.share.ShareData;
import com.sina.wbsupergroup.foundation.share.model.BlogShareModule;
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager;
import com.sina.weibo.wcff.CompatWBContext;

import com.tencent.tauth.UiError;
import com.tencent.tauth.IUiListener;

import java.io.Serializable;

public class AddShareCountCallback implements IUiListener {

    ShareData shareData;

    public AddShareCountCallback(ShareData shareData) {
        this.shareData = shareData;
    }

    @Override
    public void onComplete(Object o) {
        Serializable obj = shareData.extras.getSerializable("share_blog_bundle_key");
        // A missing extra, or one that is not a BlogShareModule, means no request is sent.
        if ((obj == null) || (!(obj instanceof BlogShareModule)))
            return;

        String channel = shareData.extras.getString("bundle_key_share_channel", "");
        ((BlogShareModule) obj).setType(channel);
        // The null callback means the task's outcome is never reported back.
        AddShareCountTask task = new AddShareCountTask(new CompatWBContext(), null,(BlogShareModule) obj);
        ConcurrentManager.getInsance().execute(task);
    }

    @Override
    public void onError(UiError shareError) {

    }

    @Override
    public void onCancel() {

    }
}
