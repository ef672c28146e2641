/*
 * Shows a user's badge image, chosen by UserVipUtils from an IVipInterface, in a wrap-content view
 * pinned to the bottom-right of a FrameLayout parent. showAvatarV resolves the badge resource ids,
 * and an empty or null result hides the view. Otherwise handleCacheDrawable builds the drawable
 * through VipDrawableManager, or reuses the one from the previous call. The mPre fields hold the
 * last ids array, drawable and image mode, so binding the same user again skips the rebuild. When
 * animation is asked for and the drawable is a CountableAnimationDrawable, it is restarted from
 * its first frame with counting switched on.
 */
package com.sina.wbsupergroup.sdk.base_component.commonavartar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.sina.wbsupergroup.foundation.R;
import com.sina.wbsupergroup.sdk.base_component.VipDrawableManager;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.account.model.IVipInterface;

public class AvatarVImageView extends AppCompatImageView {

    /**
     * Ids, drawable and image mode from the last build, compared on each call to decide whether to
     * rebuild.
     */
    private int[]       mPreIds;
    private Drawable    mPreDrawable;
    private boolean     mPreShowSecondImage;

    public AvatarVImageView(Context context) {
        super(context);
        initLayout();
    }

    public AvatarVImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public AvatarVImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }


    /**
     * Edits the existing layout params in place, so it needs the params that initLayout sets in
     * every constructor.
     */
    protected void setAvatarVSize(int size) {
        getLayoutParams().height = size;
        getLayoutParams().width = size;
    }

    /**
     * The constructors do not call this; if avatarv_size is absent (default -1) or not positive,
     * the WRAP_CONTENT size stays.
     */
    protected void init(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typeArr = context.obtainStyledAttributes(attrs,
                R.styleable.WBAvatarView, defStyleAttr, 0);
        int avatarSize = typeArr.getDimensionPixelSize(R.styleable.WBAvatarView_avatarv_size, -1);
        typeArr.recycle();
        if (avatarSize > 0) {
            getLayoutParams().height = avatarSize;
            getLayoutParams().width = avatarSize;
        }
    }

    public void initLayout() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        setLayoutParams(layoutParams);
    }

    public void showAvatarV(IVipInterface userModel) {
        // This form animates but passes false for the second image, while the two-argument form
        // passes true.
        showAvatarV(userModel, true, false);
    }

    public void showAvatarV(IVipInterface userModel, boolean animate) {
        showAvatarV(userModel, animate, true);
    }

    public void showAvatarV(IVipInterface userModel, boolean animate, boolean showSecondImage) {
        int[] vdrawables = UserVipUtils.getAvatarVDrawableId(userModel);
        if (vdrawables != null && vdrawables.length > 0) {
            this.setVisibility(View.VISIBLE);
            handleCacheDrawable(vdrawables, animate, showSecondImage);
        } else {
            this.setImageDrawable(null);
            this.setVisibility(View.GONE);
        }
    }

    private void handleCacheDrawable(int[] ids, boolean animate, boolean showSecondImage) {
        // With no app resources no drawable can be built, so the image is cleared and the cache is
        // left untouched.
        if (Utils.getContext().getResources() == null) {
            setImageDrawable(null);
            return;
        }
        // A new drawable is built only when the ids or the image mode differ from the last set.
        // Otherwise the cached one is shown again.
        if (VipDrawableManager.INSTANCE.isDiff(mPreIds, ids) || showSecondImage != mPreShowSecondImage) {
            Drawable resultDrawable;
            if (showSecondImage) {
                resultDrawable = VipDrawableManager.INSTANCE.createDrawable(ids);
            } else {
                resultDrawable = VipDrawableManager.INSTANCE.createDrawable(ids, false);
            }
            setImageDrawable(resultDrawable);
            mPreDrawable = resultDrawable;
            mPreIds = ids;
            mPreShowSecondImage = showSecondImage;
        } else {
            setImageDrawable(mPreDrawable);
        }
        // Runs on both paths, since mPreDrawable is now the shown drawable; stop rewinds, START
        // turns on the pass counting in selectDrawable, and start plays it again.
        if (mPreDrawable instanceof CountableAnimationDrawable && animate) {
            ((CountableAnimationDrawable) mPreDrawable).stop();
            ((CountableAnimationDrawable) mPreDrawable).setStatus(CountableAnimationDrawable.Status.START);
            ((CountableAnimationDrawable) mPreDrawable).start();
        }
    }

}
