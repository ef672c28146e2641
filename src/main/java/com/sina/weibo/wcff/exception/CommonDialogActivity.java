/*
 * Activity that exists only to show a prompt dialog. It reads a title and content from its intent
 * extras, shows them with a single OK button, and finishes itself when the dialog is dismissed.
 */
package com.sina.weibo.wcff.exception;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.sina.weibo.wcff.R;
import com.sina.weibo.wcff.utils.WeiboDialog;

public class CommonDialogActivity extends AppCompatActivity {

    /**
     * Intent extra keys read in onCreate; a missing extra yields a null text.
     */
    public static final String DIALOG_TITLE = "sg_wcff_common_dialog_title";

    public static final String DIALOG_CONTENT = "sg_wcff_common_dialog_content";

    private Dialog mDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String title = intent.getStringExtra(DIALOG_TITLE);
        String content = intent.getStringExtra(DIALOG_CONTENT);
        mDialog = WeiboDialog.Builder.createPromptDialog(this, null)
                .setTitleText(title)
                .setContentText(content)
                .setButton1Text(getString(R.string.ok))
                .show();
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-shows the dialog on each resume, including the first one right after onCreate already
        // showed it.
        if (mDialog != null) {
            mDialog.show();
        }
    }
}
