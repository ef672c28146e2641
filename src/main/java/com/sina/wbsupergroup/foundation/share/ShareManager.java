/*
 * Singleton that keeps at most one share dialog open. show validates the builder, closes any open
 * dialog, and builds a new ShareDialogBuilder. For blog shares whose origin Status forbids
 * sharing, it downgrades the dialog type. Each menu click runs an ExecuteClickTask: the background
 * step turns the position into a channel and prepares the data, and the UI step logs and calls
 * ShareUtils.share. The dialogCreator field is the shared state. DismissListener compares it with
 * the creator it was built for, so a replaced dialog only notifies its own listener.
 */
package com.sina.wbsupergroup.foundation.share;

import android.content.DialogInterface;
import android.view.View;

import com.sina.wbsupergroup.foundation.share.dialog.ShareDialogBuilder;
import com.sina.wbsupergroup.sdk.log.LogHelper;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.WeiboContext;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareManager {
    /**
     * Builder of the current dialog, or null. It is replaced on every successful show and cleared
     * in onDialogDismiss.
     */
    private ShareDialogBuilder dialogCreator;

    private static ShareManager mInstance;

    private ShareManager() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static ShareManager getInstance() {
        if (mInstance == null) {
            mInstance = new ShareManager();
        }

        return mInstance;
    }


    public void dismiss() {
        if (dialogCreator != null) {
            dialogCreator.dismiss();
        }
    }

    public boolean isShowing() {
        return dialogCreator != null && dialogCreator.isShowing();
    }

    /**
     * Dismisses the dialog if it is still showing and calls the caller's listener. The field is
     * cleared last, because the listener is reached through it.
     */
    public void onDialogDismiss() {
        if (isShowing()) {
            dismiss();
        }

        if (dialogCreator != null && dialogCreator.getDismissListener() != null) {
            dialogCreator.getDismissListener().onDismiss();
        }

        dialogCreator = null;
    }

    public ShareDialogBuilder.CustomDialog show(final WeiboContext context, final ShareBuilder shareBuilder, View clickedView) {
        // Returns null and leaves any open dialog alone when the builder or context is missing or
        // the builder lacks a type or data.
        if (shareBuilder == null || context == null || shareBuilder.chechInvalid()) {
            return null;
        }

        // If the old dialog's dismiss callback runs after dialogCreator is reassigned below, its
        // DismissListener sees a mismatched creator. It then fires only the old listener and
        // leaves the new dialog's state untouched.
        if (dialogCreator != null && dialogCreator.isShowing()) {
            dialogCreator.dismiss();
        }

        ShareType shareType = shareBuilder.getShareType();


        if (clickedView == null) {
            dialogCreator = new ShareDialogBuilder(context, shareBuilder.getShareType(), null);
        } else {
            dialogCreator = new ShareDialogBuilder(context, shareBuilder.getShareType(), clickedView);
        }

        ShareData data = shareBuilder.getShareData();
        // Only the local shareType is downgraded. The builder was constructed above with the
        // original type, and updateData receives TYPE_NONE_SHARE.
        if (data != null && data.extras != null && shareType == ShareType.TYPE_SHARE_BLOG) {
            Status status = (Status) shareBuilder.getShareData().extras.get("bundle_key_origin_status");
            if (status != null && !status.canShare()) {
                shareType = ShareType.TYPE_NONE_SHARE;
            }
        }


        dialogCreator.updateData(shareType, shareBuilder.getShareData());

        dialogCreator.setOnMenuClickListener(new ShareDialogBuilder.OnMenuClickListener() {

            @Override
            public void onMenuClick(ShareDialogBuilder.ShareMenu menu) {

                // Each click starts a new task whose single parameter is the menu position. The
                // task reads that position as a ShareChannel value.
                ExecuteClickTask task = new ExecuteClickTask(context, shareBuilder);
                task.setmParams(new Integer[]{menu.getPosition()});
                ConcurrentManager.getInsance().execute(task);

            }
        });


        dialogCreator.setOnDismissListener(shareBuilder.getDisMissListener());
        ShareDialogBuilder.CustomDialog customDialog = dialogCreator.show();
        // Attached after show so that closing the dialog in any way goes through the stale-creator
        // check.
        customDialog.setOnDismissListener(new DismissListener(this, dialogCreator));

        return customDialog;
    }

    /**
     * Holds the manager weakly but the creator strongly, so the creator's own dismiss listener can
     * still be reached.
     */
    private static class DismissListener implements DialogInterface.OnDismissListener {
        private WeakReference<ShareManager> mRef;
        private ShareDialogBuilder mCreator;

        public DismissListener(ShareManager shareManager, ShareDialogBuilder creator) {
            mRef = new WeakReference<>(shareManager);
            mCreator = creator;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            if (mRef == null) {
                return;
            }

            ShareManager shareManager = mRef.get();
            if (shareManager == null) {
                return;
            }

            // The dialog has been superseded. Only its own callback runs, so the newer dialog's
            // creator is not cleared.
            if (shareManager.dialogCreator != mCreator) {
                if (mCreator != null && mCreator.getDismissListener() != null) {
                    mCreator.getDismissListener().onDismiss();
                }
                return;
            }

            shareManager.onDialogDismiss();
        }

    }

    /**
     * Holds the context and builder weakly. If either is collected before the background step, it
     * returns null and nothing is shared.
     */
    public static class ExecuteClickTask extends ExtendedAsyncTask<Integer, Void, ShareData> {
        private WeakReference<WeiboContext> mRef;
        private WeakReference<ShareBuilder> mShareBuilderRef;
        /**
         * Set in doInBackground and read in onPostExecute. A non-null result implies it was set.
         */
        private ShareChannel mShareChannel;

        public ExecuteClickTask(WeiboContext context, ShareBuilder builder) {
            mRef = new WeakReference<>(context);
            mShareBuilderRef = new WeakReference<>(builder);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ShareData doInBackground(Integer... integers) {
            WeiboContext context = mRef.get();
            if (context == null) {
                return null;
            }

            ShareBuilder shareBuilder = mShareBuilderRef.get();
            if (shareBuilder == null) {
                return null;
            }

            // The menu position becomes a channel; unknown positions become WEIBO.
            mShareChannel = ShareChannel.valueOf(integers[0]);
            return shareBuilder.getChannelData(mShareChannel);
        }

        @Override
        protected void onPostExecute(ShareData result) {
            if (result == null) {
                return;
            }

            // Checked again because the context may have been collected during the blocking image
            // load.
            WeiboContext context = mRef.get();
            if (context == null) {
                return;
            }

            // The event id comes from the log's "event_id" key. A JSONException is printed and the
            // share still proceeds.
            if (result.actionLog != null) {
                JSONObject logObj = result.actionLog.getLog();
                if (logObj != null) {
                    try {
                        logObj.put("channel", mShareChannel.getChannel());
                        LogHelper.log(Utils.getContext(), logObj.optString("event_id"), logObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            result.extras.putString("bundle_key_share_channel", mShareChannel.getChannel());

            ShareUtils.share(context, mShareChannel, result);
        }
    }

    /**
     * Dialog mode chosen by the caller. TYPE_NONE_SHARE is also applied by show to blog shares
     * whose Status disallows sharing.
     */
    public enum ShareType {
        TYPE_DEFAULT(0),
        TYPE_SHARE_BLOG(1),
        TYPE_SHARE_IMG(2),
        TYPE_NONE_SHARE(3),//禁止分享的微博等
        TYPE_SHARE_SG(4);//分享超话时

        private int value;

        ShareType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
