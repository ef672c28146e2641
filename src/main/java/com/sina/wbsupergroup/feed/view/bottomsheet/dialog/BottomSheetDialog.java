/*
 * Shows a bottom-anchored dialog in which an IBottomSheetView's content slides in a
 * DialogBottomSheetLayout above a cancel bar. init wires the window, the sheet layout and the
 * listeners, then binds the view to this dialog. On show, the view's peek translation and content
 * are passed to the layout and the cancel bar slides up. dismiss() only starts the sheet's
 * dismissal. The Dialog itself closes when the layout reports onDismissed, after the cancel bar
 * has been animated down through the shared mAnimator.
 */
package com.sina.wbsupergroup.feed.view.bottomsheet.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.weibo.wcfc.utils.WBSystemUtils;
import com.sina.wbsupergroup.feed.view.bottomsheet.BottomSheetLayout;
import com.sina.wbsupergroup.feed.view.bottomsheet.OnSheetDismissedListener;
import com.sina.wbsupergroup.foundation.utils.WBPreconditions;
import com.sina.weibo.wcff.utils.DeviceInfo;

public class BottomSheetDialog extends Dialog implements IBottomSheetDialog {

    private DialogBottomSheetLayout mBottomSheetLayout;
    private int mCancelButtonHeight;
    private IBottomSheetView mBottomSheetView;
    private Context mContext;
    private TextView mCancel;
    /**
     * The single running cancel-bar slide. A new slide cancels it, and it is also cancelled on
     * dismissal and on detach.
     */
    private Animator mAnimator;
    private FrameLayout mFlCancel;

    public static final long CANCEL_ANIM_DURATION = 200L;

    public BottomSheetDialog(@NonNull Context context, IBottomSheetView bottomSheetView) {
        super(context, R.style.BottomSheetDialogTheme);
        init(context, bottomSheetView);
    }

    public BottomSheetDialog(@NonNull Context context, int themeResId, IBottomSheetView bottomSheetView) {
        super(context, themeResId);
        init(context, bottomSheetView);
    }

    private void init(Context context, IBottomSheetView bottomSheetView) {
        // Both arguments must be non-null, since every later step reads them.
        mContext = WBPreconditions.checkNotNull(context);
        mBottomSheetView = WBPreconditions.checkNotNull(bottomSheetView);

        mCancelButtonHeight = (int) mContext.getResources().getDimension(R.dimen.bottom_sheet_menu_cancel_height);
        setContentView(View.inflate(mContext, R.layout.dialog_sheet_layout, null));
        mCancel = (TextView) findViewById(R.id.btn_cancel);
        mFlCancel = (FrameLayout) findViewById(R.id.rl_cancel);
        mBottomSheetLayout = (DialogBottomSheetLayout) findViewById(R.id.bottomsheet);

        //===== 设置 Window
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setDimAmount(0.4f);
        // The window fills the width. Its height is the real screen height minus the status bar
        // and 44dp, which leaves a strip uncovered at the top.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WBSystemUtils.getRealScreenHeight(mContext) - WBSystemUtils.getStatusBarHeight(mContext) -
                DeviceInfo.convertDpToPx(44));
        getWindow().getDecorView().setPadding(0, 0, 0, 0);

        //====== 设置 BottomSheetLayout
        mBottomSheetLayout.setDefaultViewTransformer(null);
        // Gives the sheet layout the cancel bar's height as extra padding.
        mBottomSheetLayout.setExtraPadding(mCancelButtonHeight);
        mBottomSheetLayout.setDampingColor(mBottomSheetView.getDampingColor());
        mBottomSheetLayout.addOnSheetDismissedListener(new OnSheetDismissedListener() {
            @Override
            public void onDismissStart(BottomSheetLayout bottomSheetLayout) {
                // Clears the window dim as soon as dismissal begins and slides the cancel bar down
                // by its own height.
                getWindow().setDimAmount(0.0f);
                cancelTranslationYAnim(0, mFlCancel.getHeight());
            }

            @Override
            public void onDismissed(BottomSheetLayout bottomSheetLayout) {
                // Calls the Dialog's own dismiss, because this class's dismiss() only starts the
                // sheet dismissal and would not close the dialog.
                BottomSheetDialog.super.dismiss();
                if (mAnimator != null) mAnimator.cancel();
            }
        });

        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Peek translation and content are read at show time, after bindBottomSheetDialog
                // has run in init.
                int peekTranslation = mBottomSheetView.getPeekSheetTranslation();
                mBottomSheetLayout.setPeekSheetTranslation(peekTranslation);
                mBottomSheetLayout.showWithSheetView(mBottomSheetView.getSheetContentView());
                cancelTranslationYAnim(mFlCancel.getHeight(), 0);
            }
        });
        // Binding before showing lets the view query getCancelButtonHeight for its own padding.
        mBottomSheetView.bindBottomSheetDialog(this);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void peekSheet() {
        mBottomSheetLayout.peekSheet();
    }


    @Override
    public void expandSheet() {
        mBottomSheetLayout.expandSheet();
    }

    /**
     * Routes every dismissal, including the cancel button's, through the sheet animation. The real
     * close happens in onDismissed.
     */
    @Override
    public void dismiss() {
        mBottomSheetLayout.dismissSheet();
    }

    @Override
    public int getCancelButtonHeight() {
        return mCancelButtonHeight;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimator != null)
            mAnimator.cancel();
    }

    /**
     * An empty or null value list does nothing. Otherwise any running slide is cancelled first, so
     * two translations never fight over mFlCancel.
     */
    private void cancelTranslationYAnim(float... values) {
        if (values == null || values.length == 0) return;
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ObjectAnimator.ofFloat(mFlCancel, "translationY", values);
        mAnimator.setDuration(CANCEL_ANIM_DURATION);
        mAnimator.start();
    }
}
