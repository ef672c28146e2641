/*
 * Indented variant of the floor comment row, with a smaller avatar and a wider left margin, that
 * also exposes its bound comment through IItemChanger. Its own sizes replace the parent's in
 * initSkin and updateUiConfig, while top padding, binding and touch handling come from the parent.
 * Highlighting puts the given drawable behind the row and, after one second, fades it to white
 * over 600ms.
 */
package com.sina.wbsupergroup.feed.detail.comment.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.feed.detail.DetailWeiboViewFactory;
import com.sina.wbsupergroup.feed.detail.comment.interfaces.IItemChanger;
import com.sina.wbsupergroup.foundation.theme.Theme;
import com.sina.wbsupergroup.sdk.models.JsonComment;
import com.sina.weibo.wcff.utils.DeviceInfo;

public class NewFloorSubCommentItemView extends NewFloorCommentItemView implements IItemChanger<JsonComment> {

    /**
     * These hide the parent's constants of the same name. Being static, they are already set when
     * the parent constructor calls the overridden initSkin.
     */
    protected static final int LEFT_MARGIN = DeviceInfo.convertDpToPx(68);
    protected static final int AVATAR_SIZE = DeviceInfo.convertDpToPx(24);
    protected static final int AVATAR_V_SIZE = DeviceInfo.convertDpToPx(9);

    public NewFloorSubCommentItemView(@NonNull Context context) {
        super(context);
    }

    public NewFloorSubCommentItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public JsonComment getData() {
        return cm;
    }

    @Override
    public void changeBackground(int color) {

    }

    @Override
    public boolean isDividerShowing() {
        return false;
    }

    @Override
    public void showDivider(boolean show) {

    }

    @Override
    public void highlight(Drawable d) {
        // A null drawable leaves the background unchanged.
        if (d == null) {
            return;
        }
        Theme.getInstance();
        // A TransitionDrawable starts on its first layer, so the row shows d until startTransition
        // fades it to the white layer.
        final TransitionDrawable td = new TransitionDrawable(new Drawable[]{
                d,
                new ColorDrawable(Color.WHITE)});
        setBackgroundDrawable(td);
        // The Handler uses the calling thread's looper, so highlight must be called on a thread
        // that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                td.startTransition(600);
            }
        }, 1000);
    }

    @Override
    protected void initSkin() {
        Theme theme = Theme.getInstance(getContext());
        mNickname.setNormalTextColor(Theme.getInstance(getContext()).getColorFromIdentifier(R.color.common_gray_33));
        mContent.setTextColor(theme.getColorFromIdentifier(R.color.common_gray_33));
        mPortraitLayoutParams.leftMargin = LEFT_MARGIN;
        mPortraitIv.setAvatarSize(AVATAR_SIZE);
        mPortraitIv.setAvatarVSize(AVATAR_V_SIZE);
        mPortraitIv.setCornerRadius(AVATAR_SIZE / 2);
    }

    /**
     * Same fallbacks as the parent, but a missing or non-positive left margin uses this class's
     * 68dp default. TOP_MARGIN is inherited.
     */
    @Override
    protected void updateUiConfig(DetailWeiboViewFactory.UIConfig config) {
        if (config == null || config.leftMargin <= 0) {
            mPortraitLayoutParams.leftMargin = LEFT_MARGIN;
        } else {
            mPortraitLayoutParams.leftMargin = config.leftMargin;
        }

        if (config != null) {
            setBackgroundColor(config.backGroundColor);
        } else {
            setBackgroundColor(Color.WHITE);
        }

        if (config == null || config.topPadding <= 0) {
            mRoot.setPadding(mRoot.getPaddingLeft(), TOP_MARGIN, mRoot.getPaddingRight(),
                    mRoot.getPaddingBottom());
        } else {
            mRoot.setPadding(mRoot.getPaddingLeft(), config.topPadding, mRoot.getPaddingRight(),
                    mRoot.getPaddingBottom());
        }
    }
}
