/*
 * Handles the result of a pin or unpin request for a blog. TopBlogTask calls initparams from its
 * constructor to hand over the context, menu item and blog, so these fields are set before any
 * result arrives. On success the blog's stick flag and its stick menu label are flipped. On the
 * API error code 200000 the user is asked to confirm, and accepting runs a new TopBlogTask with
 * FORCE_TOP. Other API errors become a toast.
 */
package com.sina.wbsupergroup.feed.newfeed.task;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

import com.sina.wbsupergroup.card.supertopic.models.RemoveItemEvent;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.foundation.bus.BusProvider;
import com.sina.wbsupergroup.foundation.business.interfaces.CallBack;
import com.sina.wbsupergroup.sdk.models.JsonButton;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.weibo.wcfc.common.exttask.AsyncUtils;
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager;
import com.sina.weibo.wcfc.utils.ToastUtils;
import com.sina.weibo.wcff.exception.APIException;
import com.sina.weibo.wcff.utils.WeiboDialog;

import java.lang.ref.WeakReference;

public class TopBlogCallback implements CallBack<Status> {

    /**
     * Held weakly so a pending callback does not keep the context alive; it is read with get on
     * each use.
     */
    protected WeakReference<Context> mRefrence;
    private WeiboDialog.ChoiceItem choiceItem;
    private Status mBlog;

    private void changeMenusValue(String type, String name) {
        // Renames only the first menu button whose type matches; later buttons of the same type
        // keep their names.
        for (JsonButton button : mBlog.getMblogMenus()) {
            if (button.getType().equals(type)) {
                button.name = name;
                break;
            }
        }
    }

    private void showTipDialog(final WeiboDialog.ChoiceItem choiceItem, String tip) {
        WeiboDialog.Builder builder = WeiboDialog.Builder.createPromptDialog(mRefrence.get(), new WeiboDialog.OnDialogClickListener() {
            @Override
            public void onClick(boolean isButton1, boolean flag1, boolean flag2) {
                if (isButton1) {
                    // Without a JsonButton in the item, the confirmation does nothing.
                    if (choiceItem.itemObject == null || !(choiceItem.itemObject instanceof JsonButton)) {
                        return;
                    }
                    // 强制置顶
                    TopBlogTask task = new TopBlogTask(mRefrence.get(), choiceItem, mBlog, TopBlogTask.FORCE_TOP, new TopBlogCallback());
                    // The retry uses a fresh callback, which the TopBlogTask constructor
                    // initializes with the same context, item and blog, and runs on the low-IO
                    // pool.
                    ConcurrentManager.getInsance().execute(task, AsyncUtils.Business.LOW_IO);
                }
            }
        });

        builder.setContentText(tip).
                setButton1Text(mRefrence.get().getString(R.string.ok)).
                setButton2Text(mRefrence.get().getString(R.string.cancel));
        Dialog picDialog = builder.build();
        picDialog.show();
    }

    public void initparams(@NonNull Context context, WeiboDialog.ChoiceItem choiceItem, Status blog) {
        this.mRefrence = new WeakReference<>(context);
        this.choiceItem = choiceItem;
        this.mBlog = blog;

    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof APIException) {
            APIException apiException = ((APIException) e);
            // Comparing on the literal keeps a null code in the toast branch instead of throwing.
            if ("200000".equals(apiException.getErrorMessage().code)) {
                String tip = apiException.getErrorMessage().getErrmsg();
                // The appended empty string turns a null message into the text null for the
                // dialog.
                showTipDialog(choiceItem, tip + "");
            } else {
                ToastUtils.showShortToast(apiException.getErrorMessage().getErrmsg());
            }
        }
    }

    @Override
    public void onSuccess(Status status) {
        // The branch reads the local flag, not the returned status. Example: an unpinned blog gets
        // the menu_cancel_stick label, becomes stuck and shows menu_stick_success; a pinned one
        // goes the other way.
        if (!mBlog.isStick()) {
            changeMenusValue("mblog_menus_stick", mRefrence.get().getResources().getString(R.string.menu_cancel_stick));
            mBlog.setStick(true);
            ToastUtils.showShortToast(R.string.menu_stick_success);
        } else {
            changeMenusValue("mblog_menus_stick", mRefrence.get().getResources().getString(R.string.menu_stick));
            mBlog.setStick(false);
            ToastUtils.showShortToast(R.string.menu_stick_cancel_success);
        }
        // Posts a RemoveItemEvent for the returned status on the BusProvider bus after either
        // change.
        BusProvider.getInstance().post(new RemoveItemEvent(status));
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onCancelled() {

    }
}
