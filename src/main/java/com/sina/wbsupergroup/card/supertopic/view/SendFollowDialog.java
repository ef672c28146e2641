/*
 * Confirmation dialog whose follow button starts a follow request through FollowTask and then
 * closes; cancel only closes. Callers supply the target id and callback through init(String,
 * callback) and the WeiboContext through bind. These fields are read only when the button is
 * tapped, so both calls must happen before then.
 */
package com.sina.wbsupergroup.card.supertopic.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.foundation.task.FollowTask;
import com.sina.weibo.wcfc.utils.ColorUtils;
import com.sina.weibo.wcff.WeiboContext;

public class SendFollowDialog extends Dialog {
    private TextView btnFollow;
    private TextView btnCancel;

    private WeiboContext mContext;
    private String objId = null;
    private FollowTask.FollowCallback callback;

    public SendFollowDialog(@NonNull Context context) {
        super(context);
    }

    public void init(String followOid, FollowTask.FollowCallback callback){
        objId = followOid;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated here rather than in the constructors, once the dialog is first
        // created.
        init();
    }

    public SendFollowDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected SendFollowDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    public void init(){
        setContentView(R.layout.ly_dialog_send_follow);

        btnFollow = findViewById(R.id.btn_follow);
        btnCancel = findViewById(R.id.btn_cancel);

        btnFollow.setTextColor(ColorUtils.getMainColor());

        btnFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last argument is always "post"; dismiss runs right away without waiting for
                // the request, so its outcome reaches only the callback.
                FollowTask.doFollow(mContext, objId, callback, "post");
                dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    public void bind(WeiboContext context) {

        mContext = context;

    }
}
