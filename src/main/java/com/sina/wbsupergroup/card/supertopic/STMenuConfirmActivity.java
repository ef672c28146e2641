/*
 * A transparent page that asks the user to confirm leaving a super topic. onCreate sets a
 * see-through layout, then initData reads two intent extras, then showDialog opens a prompt only
 * when the extra says the item is followed. A positive answer from the prompt starts
 * FollowTask.unFollow for the stored object id. Any dismissal of the prompt, confirmed or not,
 * closes the page 400 ms later with no exit animation.
 */
package com.sina.wbsupergroup.card.supertopic;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.Nullable;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.foundation.task.FollowTask;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.base.BaseActivity;
import com.sina.weibo.wcff.utils.WeiboDialog;

/**
 * 超话取消关注的确认页面
 */
public class STMenuConfirmActivity extends BaseActivity {

    private static final String TAG = "STMenuConfirmActivity";
    private Dialog mConfirmDialog;
    /**
     * Set from the "isFollowed" and "objId" extras in initData; they stay false and null if the
     * activity was started without an intent.
     */
    boolean isFollowed;
    String objId;

    /**
     * Must run before showDialog, because both the dialog check and the unfollow call read the
     * fields it fills.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        isFollowed = intent.getBooleanExtra("isFollowed", false);
        objId = intent.getStringExtra("objId");
    }

    private void showDialog() {
        if (isFollowed) {
            showTipDialog(Utils.getContext().getResources().getString(R.string.cancel_follow_confirm));
        }
    }

    /**
     * Passing 0, 0 right after super.finish turns off the exit transition, so the transparent page
     * disappears without any slide.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    private void showTipDialog(String tipContent) {
        WeiboDialog.Builder tipDialogBuilder = WeiboDialog.Builder.createPromptDialog(this, new WeiboDialog.OnDialogClickListener() {
            @Override
            public void onClick(boolean isCustomDlg, boolean overWrite, boolean wifiEnable) {
                // Only the branch where the listener reports isCustomDlg as true unfollows; the
                // "nav_top" string is handed to FollowTask as given.
                if (isCustomDlg) {
                    FollowTask.unFollow(STMenuConfirmActivity.this, objId, null, "nav_top");
                }
            }
        });
        tipDialogBuilder.setContentText(tipContent).setButton1Text(Utils.getContext().getResources().getString(R.string.cancel_follow))
                .setButton2Text(Utils.getContext().getResources().getString(R.string.not_cancel_follow));
        Dialog tipDialog = tipDialogBuilder.build();
        tipDialog.show();
        tipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The handler is bound to the main looper, so finish runs on the UI thread 400 ms
                // after any dismissal.
                new Handler(STMenuConfirmActivity.this.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.v(TAG, "ondismiss");
                        STMenuConfirmActivity.this.finish();
                    }
                }, 400);
            }
        });
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout comes from the foundation module's resources, not this module's R.
        setContentView(com.sina.wbsupergroup.foundation.R.layout.ly_transparent_dialog_activity);
        initData();
        showDialog();
    }


    @Override
    public String getFid() {
        return "30000272";
    }
}
