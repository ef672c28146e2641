/*
 * Hosts a phone-binding prompt on a transparent activity that exists only to show the dialog.
 * onCreate sets the transparent layout and then builds the prompt from string resources. A
 * positive click opens the account security page, whose r parameter points back to the app's
 * browser-close scheme, and then finishes the activity. A click flagged as cancel only finishes
 * it. The dialog is marked not cancelable, so it ends through these click callbacks.
 */
package com.sina.wbsupergroup.foundation.account.bindphone;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.sina.wbsupergroup.foundation.R;
import com.sina.weibo.wcff.base.BaseActivity;
import com.sina.weibo.wcff.utils.SchemeUtils;
import com.sina.weibo.wcff.utils.WeiboDialog;

public class BindPhoneTransparentActivity extends BaseActivity {

    private void showBindPhoneDialog() {
        WeiboDialog.Builder.createPromptDialog(BindPhoneTransparentActivity.this,
                new WeiboDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(boolean positive, boolean negative, boolean cancel) {
                        if (positive) {
                            SchemeUtils.openSchemeWithContext(getActivity(),
                                    "https://security.weibo.com/mobile/index?r=wbchaohua://browser/close");
                            // Finishing after the scheme opens keeps the empty transparent
                            // activity from staying on the back stack behind the security page.
                            finish();
                        } else if (cancel) {
                            finish();
                        }
                    }
        }).setButton2Text(getActivity()
                .getResources().getString(R.string.bind_phone_cancel))
          .setButton1Text(getActivity().getResources()
                .getString(R.string.bind_phone_confirm))
          .setContentText(getActivity().getResources()
                .getString(R.string.bind_phone_info))
          .setTitleText(getActivity().getResources()
                .getString(R.string.bind_phone_title)).setCancelable(false).show();

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the dialog is shown so that the prompt has a window to attach
        // to.
        setContentView(R.layout.ly_transparent_dialog_activity);
        showBindPhoneDialog();

    }
}
