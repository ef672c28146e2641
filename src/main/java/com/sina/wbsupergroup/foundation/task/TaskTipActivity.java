/*
 * Shows a task tip taken from the launching intent in one of three forms and closes itself once
 * the tip is dismissed or acted on. onCreate prefers a serialized TaskTip extra and falls back to
 * parsing the intent's data URI, then showPrompt picks a form by the tip's type. Acting on a form
 * routes to the tip's scheme, if one is set, and then finishes. Every finish adds a fade
 * transition. A dialog that is shown is kept in mDialog so onDestroy can dismiss it.
 */
package com.sina.wbsupergroup.foundation.task;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.sina.wbsupergroup.foundation.R;
import com.sina.wbsupergroup.foundation.task.model.TaskTip;
import com.sina.wbsupergroup.foundation.task.view.TaskTipFullView;
import com.sina.wbsupergroup.foundation.task.view.TaskTipView;
import com.sina.weibo.router.Router;
import com.sina.weibo.wcff.base.BaseActivity;
import com.sina.weibo.wcff.utils.WeiboDialog;

public class TaskTipActivity extends BaseActivity {
    private static final String ACTION_CODE_CLOSE = "2574";
    private static final String ACTION_CODE_OPEN = "2573";
    /**
     * Set only by the two dialog forms; the full-view form leaves it null.
     */
    private Dialog mDialog;

    private TaskTip initData() {
        return UserTaskHelper.parseTaskTip(getIntent().getData());
    }

    /**
     * Type 1000 form: a prompt dialog whose body is a TaskTipView filled from the tip.
     */
    private void showDialog(TaskTip tip) {
        final String scheme = tip.getScheme();
        WeiboDialog.Builder promptDialogBuilder = WeiboDialog.Builder.createPromptDialog(this, new WeiboDialog.OnDialogClickListener() {
            @Override
            public void onClick(boolean isCancel, boolean clickLeft, boolean clickRight) {
                // Only a click the dialog reports with isCancel set routes and finishes; other
                // reports leave the activity open.
                if (isCancel) {
                    if (!TextUtils.isEmpty(scheme)) {
                        Router.getInstance().build(Uri.parse(scheme)).navigation(TaskTipActivity.this);
                    }
                    finish();
                }
            }
        });
        String buttonText = tip.getButtonText();
        // An empty button text keeps the builder's own label.
        if (!TextUtils.isEmpty(buttonText)) {
            promptDialogBuilder.setButton1Text(buttonText);
        }

        TaskTipView view = new TaskTipView(this);
        view.update(tip);
        promptDialogBuilder.setContentView(view);

        // Cancelling the dialog finishes without routing to the scheme.
        promptDialogBuilder.setDialogCancelListener(new WeiboDialog.OnDialogCancelListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mDialog = promptDialogBuilder.build();

        mDialog.show();
    }

    private void showPrompt(TaskTip tip) {
        // Example: type 1 shows the overlay, 0 the simple dialog and 1000 the custom dialog, while
        // any other value, such as -1, finishes at once.
        int type = tip.getType();
        switch (type) {
            case 1000:
                showDialog(tip);
                break;
            case 1:
                showTaskTipFullView(tip);
                break;
            case 0:
                showSimpleDialog(tip);
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * Type 0 form: a plain text prompt. The title is set only when present, while the button text
     * and first content are passed even when empty.
     */
    private void showSimpleDialog(TaskTip tip) {
        String buttonText = tip.getButtonText();
        String content1 = tip.getContent1();
        final String scheme = tip.getScheme();

        WeiboDialog.Builder builder = WeiboDialog.Builder.createPromptDialog(this, new WeiboDialog.OnDialogClickListener() {
            @Override
            public void onClick(boolean isCancel, boolean clickLeft, boolean clickRight) {
                if (isCancel) {
                    if (!TextUtils.isEmpty(scheme)) {
                        Router.getInstance().build(Uri.parse(scheme)).navigation(TaskTipActivity.this);
                    }
                    finish();
                }
            }
        });

        builder.setDialogCancelListener(new WeiboDialog.OnDialogCancelListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        String title = tip.getTitle();
        if (!TextUtils.isEmpty(title)) {
            builder.setTitleText(title);
        }
        mDialog = builder.setButton1Text(buttonText).setContentText(content1).show();


    }

    /**
     * Type 1 form: no dialog is used. A full-size FrameLayout is added over the activity's
     * content, with a tap-catching background that finishes and, on top of it, the centered
     * TaskTipFullView, which routes before finishing.
     */
    private void showTaskTipFullView(TaskTip tip) {
        final String scheme = tip.getScheme();
        TaskTipFullView fullView = new TaskTipFullView(this);
        fullView.update(tip);
        fullView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(scheme)) {
                    Router.getInstance().build(Uri.parse(scheme)).navigation(TaskTipActivity.this);
                }
                finish();
            }
        });
        FrameLayout frameLayout = new FrameLayout(this);
        // Empty view filling the frame, so a tap outside the centered view closes the activity.
        View view = new View(this);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        frameLayout.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        frameLayout.addView(fullView, layoutParams);
        addContentView(frameLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));


    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra wins and the data URI is parsed only without one; finding neither finishes the
        // activity.
        TaskTip tip = (TaskTip) getIntent().getSerializableExtra(UserTaskHelper.KEY_TASKTIP);
        if (tip == null) {
            tip = initData();
        }
        if (tip != null) {
            showPrompt(tip);
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish() so the fade replaces the default exit transition.
        overridePendingTransition(R.anim.fading_in, R.anim.fading_out);
    }

    @Override
    protected void onDestroy() {
        // Dismissing a still-showing dialog here keeps it from staying attached to the destroyed
        // activity's window.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        super.onDestroy();
    }
}
