/*
 * A dialog that wires three buttons of its layout to a caller-set listener: refresh, copy link and
 * cancel each call the matching listener method with this dialog, so the listener decides whether
 * to dismiss it.
 */
package com.weibo.caiyuntong.boot.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.weibo.caiyuntong.boot.R;

/**
 * The landing page's menu: refresh the page, copy its link, or cancel.
 */
public class ShareDialog extends Dialog {

    public interface ShareDialogListener {
        void onCancel(DialogInterface dialogInterface);

        void onRefresh(DialogInterface dialogInterface);

        void onCopyLink(DialogInterface dialogInterface);
    }

    /**
     * Public and read at click time, so it may be set or replaced after the dialog is shown; while
     * it is null, clicks do nothing.
     */
    public ShareDialogListener listener;

    public ShareDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain the three button ids looked up below, because the findViewById
        // results are used without a null check.
        setContentView(R.layout.cyt_share_dialog);
        findViewById(R.id.share_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRefresh(ShareDialog.this);
                }
            }
        });
        findViewById(R.id.share_copy_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCopyLink(ShareDialog.this);
                }
            }
        });
        findViewById(R.id.share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel(ShareDialog.this);
                }
            }
        });
    }
}
