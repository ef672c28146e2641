/*
 * Avatar widget that stacks three children in a FrameLayout: a circular avatar image, a
 * verification badge and a small image pinned to the bottom. Every constructor runs initLayout,
 * which creates the children and adds them in that order, so the later ones draw above the avatar.
 * Images are loaded into the avatar through ImageLoader. Most public methods forward to a single
 * child after a null check and fall back to -1, false or null when that child is absent.
 * showAvatarV, setAvatarVVisibility and showBottomTipsImage control whether the badge and bottom
 * image are visible; both start hidden.
 */
package com.sina.wbsupergroup.sdk.base_component.commonavartar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sina.wbsupergroup.foundation.R;
import com.sina.wbsupergroup.sdk.utils.Pair;
import com.sina.weibo.wcff.account.model.IAvatarUrlInterface;
import com.sina.weibo.wcff.account.model.IVipInterface;
import com.sina.weibo.wcff.image.ImageConfig;
import com.sina.weibo.wcff.image.ImageLoader;
import com.sina.weibo.wcff.image.config.PriorityMode;
import com.sina.weibo.wcff.utils.DeviceInfo;

public class WBAvatarView extends FrameLayout {
    /**
     * Receives loaded avatar images and almost every styling call made on this view.
     */
    private CircularImageView avatarImageView;

    /**
     * Badge child that stays hidden until showAvatarV or setAvatarVVisibility(true) is called.
     */
    private AvatarVImageView avatarVImageView;
    /**
     * Bottom image child; it is shown only while it holds a non-null bitmap.
     */
    private ImageView bottomTipsImageView;

    /**
     * Defaults of 26 by 12 dp, converted to pixels once when the class loads. They are used when
     * the XML sizes are missing, and as the fallback in getBottomTipsImageViewSize.
     */
    private static final int DEFAULT_BOTTOM_TIPS_IMAGE_WIDTH = DeviceInfo.convertDpToPx(26);
    private static final int DEFAULT_BOTTOM_TIPS_IMAGE_HEIGHT = DeviceInfo.convertDpToPx(12);

    public WBAvatarView(Context context) {
        this(context, null);
    }

    public WBAvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public WBAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context, attrs, defStyleAttr);
    }

    /**
     * Passes defStyleAttr to the children but not defStyleRes, so the children resolve their
     * attributes without this style resource.
     */
    public WBAvatarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayout(context, attrs, defStyleAttr);
    }

    private void initAvatarBottomTipsImage(Context context, AttributeSet attrs, int defStyleAttr) {
        bottomTipsImageView = new ImageView(context);
        bottomTipsImageView.setVisibility(GONE);
        // The defaults of -1 mark an attribute as absent. attrs may be null here, as it is from
        // the one-argument constructor, in which case both sizes come back as -1.
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.WBAvatarView, defStyleAttr, 0);
        int width = t.getDimensionPixelSize(R.styleable.WBAvatarView_avatar_bottom_tips_width, -1);
        int height = t.getDimensionPixelSize(R.styleable.WBAvatarView_avatar_bottom_tips_height, -1);
        // The TypedArray is recycled once both values have been read; nothing may touch it after
        // this line.
        t.recycle();

        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Both dimensions must be positive for the XML sizes to be used. For example, a width of
        // 30px with no height falls back to 26 by 12 dp for both.
        if (width > 0 && height > 0) {
            layoutParams.width = width;
            layoutParams.height = height;
        } else {
            layoutParams.width = DEFAULT_BOTTOM_TIPS_IMAGE_WIDTH;
            layoutParams.height = DEFAULT_BOTTOM_TIPS_IMAGE_HEIGHT;
        }
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        bottomTipsImageView.setLayoutParams(layoutParams);

        // Added last, so it draws over both the avatar and the badge.
        addView(bottomTipsImageView, layoutParams);
    }

    private void initAvatarImage(Context context, AttributeSet attrs, int defStyleAttr) {
        avatarImageView = new CircularImageView(context);
        // The avatar child is initialised even when attrs is null, unlike the badge below.
        avatarImageView.init(context, attrs, defStyleAttr);
        addView(avatarImageView);
    }

    private void initAvatarVImage(Context context, AttributeSet attrs, int defStyleAttr) {
        avatarVImageView = new AvatarVImageView(context);
        // Without XML attributes the badge skips init and keeps whatever defaults its own
        // constructor sets.
        if (attrs != null) {
            avatarVImageView.init(context, attrs, defStyleAttr);
        }
        avatarVImageView.setVisibility(GONE);
        addView(avatarVImageView);
    }

    private void initLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        // This order fixes the drawing order, bottom to top: avatar, badge, bottom image.
        initAvatarImage(context, attrs, defStyleAttr);
        initAvatarVImage(context, attrs, defStyleAttr);
        initAvatarBottomTipsImage(context, attrs, defStyleAttr);
    }

    public void displayAvatarImage(IAvatarUrlInterface avatarUrlInterface, IAvatarUrlInterface.AvatarUrlType avatarUrlType) {
        if (avatarUrlInterface != null && avatarImageView != null) {
            // Unlike the String overload, this path does not check the URL for emptiness before
            // loading. A null interface leaves the current image in place.
            String url = avatarUrlInterface.getAvatarUrl(avatarUrlType);
            ImageConfig.ConfigBuilder builder = ImageLoader.with(getContext()).url(url);
            builder.placeHolder(R.drawable.avatar_default)
                    .error(R.drawable.avatar_default)
                    .priority(PriorityMode.IMMEDIATE)
                    .into(avatarImageView);
        }
    }

    /**
     * display origin avatar
     */
    public void displayAvatarImage(String url) {
        // A null or empty URL leaves the current image untouched. Otherwise avatar_default shows
        // while loading and replaces the image if the load fails.
        if (!TextUtils.isEmpty(url) && avatarImageView != null) {
            ImageLoader.with(getContext())
                    .url(url)
                    .placeHolder(R.drawable.avatar_default)
                    .error(R.drawable.avatar_default)
                    .priority(PriorityMode.IMMEDIATE)
                    .into(avatarImageView);
        }
    }

    @Override
    protected void drawableStateChanged() {
        // Passes this container's drawable state, such as pressed, on to the avatar child so the
        // child can update its own drawables.
        super.drawableStateChanged();
        if (avatarImageView == null) {
            return;
        }
        avatarImageView.drawableStateChanged();
    }

    public ViewGroup.LayoutParams getAvatarLayoutParams() {
        if (avatarImageView == null) {
            return null;
        }
        return avatarImageView.getLayoutParams();
    }

    public ViewGroup.LayoutParams getAvatarVLayoutParams() {
        if (avatarVImageView == null) {
            return null;
        }
        return avatarVImageView.getLayoutParams();
    }

    public int getBorder() {
        if (avatarImageView == null) {
            // This getter and the ones that follow return -1, false or null as a sentinel when the
            // avatar child is missing.
            return -1;
        }
        return avatarImageView.getBorder();
    }

    public int getBorderColor() {
        if (avatarImageView == null) {
            return -1;
        }
        return avatarImageView.getBorderColor();
    }

    public Pair<Integer, Integer> getBottomTipsImageViewSize() {
        if (bottomTipsImageView == null) {
            // Falls back to the default pixel size when the child or its params are missing.
            // Otherwise it reports the params, which initAvatarBottomTipsImage set to positive
            // values unless something replaced them later.
            return new Pair<>(DEFAULT_BOTTOM_TIPS_IMAGE_WIDTH, DEFAULT_BOTTOM_TIPS_IMAGE_HEIGHT);
        }
        ViewGroup.LayoutParams layoutParams = bottomTipsImageView.getLayoutParams();
        if (layoutParams == null) {
            return new Pair<>(DEFAULT_BOTTOM_TIPS_IMAGE_WIDTH, DEFAULT_BOTTOM_TIPS_IMAGE_HEIGHT);
        }
        return new Pair<>(layoutParams.width, layoutParams.height);
    }

    public int getCornerRadius() {
        if (avatarImageView == null) {
            return -1;
        }
        return avatarImageView.getCornerRadius();
    }

    public int getCoverBorder() {
        if (avatarImageView == null) {
            return -1;
        }
        return avatarImageView.getCoverBorder();
    }

    public int getCoverBorderColor() {
        if (avatarImageView == null) {
            return -1;
        }
        return avatarImageView.getCoverBorderColor();
    }

    public Drawable getDrawable() {
        return avatarImageView != null ? avatarImageView.getDrawable() : null;
    }

    public boolean isAvatarRoundBackground() {
        if (avatarImageView == null) {
            return false;
        }
        return avatarImageView.isRoundBackground();
    }

    public boolean isEnableRounded() {
        if (avatarImageView == null) {
            return false;
        }
        return avatarImageView.isEnableRounded();
    }

    public void sestAvatarBorderStroke() {
        if (avatarImageView == null) {
            return;
        }
        avatarImageView.setBorderStroke();
    }

    public void setAdjustViewBounds(boolean adjustViewBounds) {
        if (avatarImageView != null) {
            avatarImageView.setAdjustViewBounds(adjustViewBounds);
        }
    }

    public void setAvatarBackbgWithOutRund(Drawable avatarBackbgWithOutRund) {
        // A null drawable is ignored rather than clearing the background.
        if (avatarImageView == null || avatarBackbgWithOutRund == null) {
            return;
        }
        avatarImageView.setBackgroundDrawable(avatarBackbgWithOutRund);
    }

    public void setAvatarBorderColor(int color) {
        if (avatarImageView == null) {
            return;
        }
        avatarImageView.setBorderColor(color);
    }

    public void setAvatarBorderWidth(int width) {
        if (avatarImageView == null) {
            return;
        }
        avatarImageView.setBorderWidth(width);
    }

    public void setAvatarCoverBorderColor(int color) {
        if (avatarImageView == null) {
            return;
        }
        avatarImageView.setCoverBorderColor(color);
    }

    public void setAvatarCoverBorderWidth(int width) {
        if (avatarImageView == null) {
            return;
        }
        avatarImageView.setCoverBorderWidth(width);
    }

    public void setAvatarEnableRounded(boolean enable) {
        if (avatarImageView == null) {
            return;
        }
        avatarImageView.setEnableRounded(enable);
    }

    public void setAvatarForeGroundDrawable(Drawable d) {
        if (avatarImageView == null || d == null) {
            return;
        }
        avatarImageView.setForeGroundDrawable(d);
    }

    public void setAvatarLayoutParams(ViewGroup.LayoutParams params) {
        if (avatarImageView == null) {
            return;
        }
        avatarImageView.setLayoutParams(params);
    }

    public void setAvatarMargin(int left, int top, int right, int bottom) {
        if (avatarImageView == null) {
            return;
        }
        // The cast requires the avatar's current params to be FrameLayout.LayoutParams. Params set
        // through setAvatarLayoutParams must keep that type. The object is edited in place with no
        // layout request here, so the new margins apply on the next layout pass.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) avatarImageView.getLayoutParams();
        params.rightMargin = right;
        params.topMargin = top;
        params.leftMargin = left;
        params.bottomMargin = bottom;
    }

    public void setAvatarPadding(int left, int top, int right, int bottom) {
        if (avatarImageView != null) {
            avatarImageView.setPadding(left, top, right, bottom);
        }
    }

    public void setAvatarRoundBackground(boolean enable) {
        if (avatarImageView == null) {
            return;
        }
        avatarImageView.setRoundBackground(enable);
    }

    public void setAvatarSize(int width) {
        if (avatarImageView == null) {
            return;
        }
        avatarImageView.setAvatarSize(width);
    }

    public void setAvatarTopCenterDrawable(Drawable d) {
        if (avatarImageView == null || d == null) {
            return;
        }
        avatarImageView.setTopCenterDrawable(d);
    }

    public void setAvatarVLayoutParams(ViewGroup.LayoutParams params) {
        if (avatarVImageView == null) {
            return;
        }
        avatarVImageView.setLayoutParams(params);
    }

    public void setAvatarVMargin(int left, int top, int right, int bottom) {
        if (avatarVImageView == null) {
            return;
        }
        // Same in-place edit and cast requirement as setAvatarMargin, applied to the badge.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) avatarVImageView.getLayoutParams();
        params.rightMargin = right;
        params.topMargin = top;
        params.leftMargin = left;
        params.bottomMargin = bottom;
    }

    public void setAvatarVPadding(int left, int top, int right, int bottom) {
        if (avatarVImageView != null) {
            avatarVImageView.setPadding(left, top, right, bottom);
        }
    }

    public void setAvatarVSize(int width) {
        if (avatarVImageView == null) {
            return;
        }
        avatarVImageView.setAvatarVSize(width);
    }

    /**
     * true maps to VISIBLE and false to GONE, so a hidden badge takes no layout space.
     */
    public void setAvatarVVisibility(boolean visibility) {
        if (avatarVImageView == null) {
            return;
        }
        if (visibility) {
            avatarVImageView.setVisibility(VISIBLE);
            return;
        }
        avatarVImageView.setVisibility(GONE);
    }

    /**
     * Redirects the background to the avatar child, so this container's own background is never
     * set here. If the View constructor calls this for a background attribute, the child does not
     * exist yet and the call is dropped by the null check.
     */
    @Override
    @Deprecated
    public void setBackgroundDrawable(Drawable drawable) {
        if (avatarImageView == null) {
            return;
        }
        avatarImageView.setBackgroundDrawable(drawable);
    }

    public void setCornerRadius(int cornerRadius) {
        if (avatarImageView == null) {
            return;
        }
        avatarImageView.setCornerRadius(cornerRadius);
    }

    /**
     * Returns false when nothing was applied, either because the child is missing or the bitmap is
     * null; the previous image then stays.
     */
    public boolean setImageBitmap(Bitmap bitmap) {
        if (avatarImageView == null || bitmap == null) {
            return false;
        }
        avatarImageView.setImageBitmap(bitmap);
        return true;
    }

    public boolean setImageDrawable(Drawable d) {
        if (avatarImageView == null || d == null) {
            return false;
        }
        avatarImageView.setImageDrawable(d);
        return true;
    }

    public void setRoundBackground(boolean roundBackground) {
        if (avatarImageView != null) {
            avatarImageView.setRoundBackground(roundBackground);
        }
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        if (scaleType != null && avatarImageView != null) {
            avatarImageView.setScaleType(scaleType);
        }
    }


    /**
     * A null vip hides the badge; otherwise the badge child decides what to show.
     */
    public void showAvatarV(IVipInterface vip) {
        if (avatarVImageView == null) {
            return;
        }
        if (vip == null) {
            avatarVImageView.setVisibility(GONE);
            return;
        }
        avatarVImageView.showAvatarV(vip);
    }

    public void showBottomTipsImage(Bitmap bitmap) {
        // A null bitmap both clears the image and hides the view. A non-null bitmap makes it
        // visible.
        if (bottomTipsImageView != null) {
            bottomTipsImageView.setImageBitmap(bitmap);
            if (bitmap == null) {
                bottomTipsImageView.setVisibility(View.GONE);
            } else {
                bottomTipsImageView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Answers by asking only the avatar child, without calling the FrameLayout check.
     */
    @Override
    protected boolean verifyDrawable(Drawable who) {
        if (avatarImageView == null) {
            return false;
        }
        return avatarImageView.verifyDrawable(who);
    }

    public ImageView.ScaleType getAvatarScaleType() {
        if (avatarImageView != null) {
            return avatarImageView.getScaleType();
        }
        return null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Adds nothing beyond FrameLayout's own layout of the three children.
        super.onLayout(changed, left, top, right, bottom);
    }
}
