/*
 * Toggles whether a blog is hidden on the profile. On a background thread it posts either the hide
 * or the cancel-hide request for the blog's id. It then flips the blog's local private flag and
 * renames the menu button held by the choice item, so the menu offers the opposite action next
 * time. The blog and choice item belong to the caller and are changed in place, and the blog is
 * returned as the task result.
 */
package com.sina.wbsupergroup.feed.newfeed.task;

import android.content.Context;

import androidx.annotation.NonNull;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.foundation.business.base.BaseTask;
import com.sina.wbsupergroup.foundation.business.interfaces.CallBack;
import com.sina.wbsupergroup.sdk.models.JsonButton;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;
import com.sina.weibo.wcff.utils.WeiboDialog;

public class ProfileHideShowTask<Params, Progress, CallBackData> extends BaseTask<Params, Progress, CallBackData> {

    private com.sina.wbsupergroup.sdk.models.Status blog;
    private WeiboDialog.ChoiceItem choiceItem;

    public ProfileHideShowTask(@NonNull Context context, WeiboDialog.ChoiceItem choiceItem, com.sina.wbsupergroup.sdk.models.Status blog, CallBack callBack) {
        super(context, callBack);
        this.choiceItem = choiceItem;
        this.blog = blog;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        try {
            // Returns null with no request when the menu item does not carry a JsonButton, since
            // that button's label is rewritten below.
            if (choiceItem.itemObject == null || !(choiceItem.itemObject instanceof JsonButton)) {
                return null;
            }
            if (blog == null) {
                return null;
            }
            // The endpoint is picked from the state before the request: a blog that is currently
            // private goes to cancelhide, any other to hide.
            String url = blog.isProfilePrivate() ? "/operation/statuses/cancelhide" : "/operation/statuses/hide";
            RequestParam.Builder builder = new RequestParam.Builder(getContext()).setHostCode(RequestParam.HOSTCODE_MAPI).setUrl("https://chaohua.weibo.cn" + url);
            builder.addBodyParam("id", blog.id);
            AppCore.getInstance().getAppManager(NetWorkManager.class).post(builder.build());

            // Local state flips only after post returns; if post throws, control jumps to the
            // catch and the flag and label stay as they were. Example: a private blog gets the
            // menu_hide label and its flag set to false.
            if (blog.isProfilePrivate()) {
                ((JsonButton) choiceItem.itemObject).setName(Utils.getContext().getResources().getString(R.string.menu_hide));
                blog.setProfilePrivate(false);
            } else {
                ((JsonButton) choiceItem.itemObject).setName(Utils.getContext().getResources().getString(R.string.menu_show));
                blog.setProfilePrivate(true);
            }

        } catch (Throwable e) {
            // Failures are kept in the inherited mThrowable instead of propagating, and the blog
            // is still returned.
            mThrowable = e;
        }
        return blog;
    }
}
