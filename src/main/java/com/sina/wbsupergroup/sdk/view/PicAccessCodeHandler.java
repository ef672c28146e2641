/*
 * Drives an image access-code dialog. The body holds an input field plus a code image that stays
 * hidden behind a loading view until postExecute fills it with the fetched bitmap or a failure
 * drawable. show() starts the first load when the access code has a URL. Tapping the change link
 * or its area reloads through the update listener when one was given, otherwise through
 * loadAccessCode(true). preExecute disables the change link and postExecute re-enables it, while
 * mAccessCount tracks consecutive failed loads for isPassToNext.
 */
package com.sina.wbsupergroup.sdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.wbsupergroup.foundation.R;
import com.sina.wbsupergroup.sdk.models.AccessCode;
import com.sina.wbsupergroup.widget.loading.WBLoadingView;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.image.ImageLoader;

public class PicAccessCodeHandler extends BaseAccessCodeHandler<Bitmap> {
    /**
     * With 2, isPassToNext returns true on the third consecutive null bitmap: the counter goes 1
     * false, 2 false, 3 true.
     */
    private static final int MAX_COUNT = 2;
    /**
     * Reset to 0 in postExecute whenever a bitmap arrives.
     */
    private int mAccessCount = 0;
    private EditText mEditText;
    private ImageView mIcon;
    private WBLoadingView mProgressBar;
    private RelativeLayout mChangeCodeRelativeLayout;
    private TextView mChangView;

    /**
     * May be null, in which case reloads go through loadAccessCode(true).
     */
    private AccessCodeDialog.AccessCodeUpdateListener mUpdateListener;

    public PicAccessCodeHandler(Context context, AccessCode accessCode,
                                AccessCodeDialog.AccessCodeListener accessCodeListener,
                                AccessCodeDialog.AccessCodeUpdateListener updateListener) {
        super(context, accessCode, accessCodeListener);
        mUpdateListener = updateListener;
    }

    @Override
    @SuppressLint("InflateParams")
    protected View getLayout() {
        // Inflated without a parent; the image starts hidden with the loader visible until
        // postExecute swaps them.
        View view = LayoutInflater.from(mContext).inflate(R.layout.accesscode_dialog, null);
        mIcon = (ImageView) view.findViewById(R.id.iv_access_image);
        mChangeCodeRelativeLayout = (RelativeLayout) view.findViewById(R.id.change_code);
        mChangView = (TextView) view.findViewById(R.id.tv_change_image);
        mProgressBar = (WBLoadingView) view.findViewById(R.id.pg_load_icon);
        mIcon.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        mChangeCodeRelativeLayout.setOnClickListener(this);
        mChangView.setOnClickListener(this);
        mEditText = (EditText) view.findViewById(R.id.et_input);
        mEditText.setHint(mAccessCode.cptTitle);

        mEditText.requestFocus();

        mEditText.setHintTextColor(mTheme.getColorFromIdentifier(R.color.empty_view_text_color));
        mEditText.setTextColor(mTheme.getColorFromIdentifier(R.color.main_content_text_color));

        // For WeiKey codes the change link is hidden, and onClick ignores every click.
        if (mAccessCode.isWeiKey) {
            mChangView.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    protected void handle() {
        // Opening the dialog through show() also starts the first image load.
        mAccessCode.type = 0;
        show();
    }

    @Override
    protected boolean isValidInput(String input) {
        boolean isValid = true;
        if (TextUtils.isEmpty(input)) {
            // The red hint marks empty input; postExecute turns it gray again only when a title
            // exists.
            mEditText.setHintTextColor(Color.RED);
            isValid = false;
        }
        return isValid;
    }

    @Override
    public void onClick(View view) {
        if (mAccessCode.isWeiKey) {
            return;
        }
        if (view.getId() == R.id.tv_change_image || view.getId() == R.id.change_code) {
            // The image is hidden and the loader shown before the reload, so a stale code is never
            // displayed during it.
            mIcon.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
            if (mUpdateListener != null) {
                mUpdateListener.updateAccessCode(mAccessCode);
            } else {
                loadAccessCode(true);
            }
        }
    }

    @Override
    public void show() {
        super.show();
        // Without a URL the dialog opens with the loader still visible and no load started.
        if (mAccessCode != null && !TextUtils.isEmpty(mAccessCode.cptUrl)) {
            loadAccessCode(false);
        }
    }

    @Override
    protected Bitmap executeResult(AccessCode accessCode) {
        // A synchronous load using the context from Utils rather than mContext.
        return ImageLoader.with(Utils.getContext()).url(accessCode.cptUrl).loadBitmapSync();
    }

    @Override
    protected boolean isPassToNext(Bitmap bitmap) {
        // Only null bitmaps advance the counter; a non-null bitmap never passes to the next
        // handler.
        if (bitmap == null) {
            if (++mAccessCount > MAX_COUNT) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected void onCancelButtonClick() {
    }

    @Override
    protected void preExecute() {
        mChangView.setEnabled(false);
    }

    @Override
    protected void postExecute(Bitmap bitmap) {
        mChangView.setEnabled(true);
        if (!TextUtils.isEmpty(mAccessCode.cptTitle)) {
            mEditText.setHintTextColor(Color.GRAY);
        }
        mProgressBar.setVisibility(View.GONE);
        mIcon.setVisibility(View.VISIBLE);
        if (bitmap != null) {
            mAccessCount = 0;
            // Sizes the image to 150x60dp; at density 2 that is 300x120 px.
            float density = mContext.getResources().getDisplayMetrics().density;
            ViewGroup.LayoutParams layoutParams = mIcon.getLayoutParams();
            layoutParams.height = (int) (60 * density);
            layoutParams.width = (int) (150 * density);
            mIcon.setLayoutParams(layoutParams);
            mIcon.setImageBitmap(bitmap);
        } else {
            mIcon.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            // A failed load shows the theme's failure drawable in the image slot.
            mIcon.setImageDrawable(mTheme.getDrawableFromIdentifier(R.drawable.login_code_fail));
        }
    }

    @Override
    protected String getInputCode() {
        return mEditText.getText().toString();
    }

    @Override
    protected String getTitle() {
        // Falls back to the input_access string when the access code has no title.
        return TextUtils.isEmpty(mAccessCode.title) ? mContext.getString(R.string.input_access) : mAccessCode.title;
    }

    @Override
    protected void onConfirmButtonClick() {

    }
}
