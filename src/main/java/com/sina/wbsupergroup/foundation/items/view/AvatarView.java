/*
 * Draws a user avatar as four stacked children in a FrameLayout: the loaded image, a shading
 * overlay shown only after updateShader, an outline drawable and a small badge pinned
 * bottom-right. Avatar size, badge size and badge shifts are read from XML attributes once in
 * init, and setAvatarSize keeps the image, overlay and outline the same size. The update overloads
 * load the picture through ImageLoader with a shape and scale type and pick the badge drawable
 * from a level value. A call that repeats the last url and level is skipped.
 */
package com.sina.wbsupergroup.foundation.items.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.request.RequestOptions;
import com.sina.wbsupergroup.foundation.R;
import com.sina.wbsupergroup.foundation.items.models.PortraitItem;
import com.sina.wbsupergroup.foundation.utils.ActivityUtils;
import com.sina.weibo.wcfc.utils.SizeUtils;
import com.sina.weibo.wcff.image.ImageConfig;
import com.sina.weibo.wcff.image.ImageLoader;

/**
 * AvatarView
 */
public class AvatarView extends FrameLayout {

    /**
     * Badge levels, matching those returned by AvatarUtils; update chooses the badge drawable from
     * these values.
     */
    public static final int LEVEL_ORANGE = 2;
    public static final int LEVEL_BLUE = 1;
    public static final int LEVEL_GOLD = 3;
    public static final int LEVEL_NONE = 0;
    // 自定义头像框
    public static final int LEVEL_DIY = -1;

    private AppCompatImageView mAvatarView;
    private AppCompatImageView mLevelView;
    private AppCompatImageView mShaderView;
    private View mCircle;
    private Uri mUri;

    /**
     * Last url and level passed to update, compared on the next call to skip reloading the same
     * pair.
     */
    private String mUrl;
    private int mLevel;
    private RequestOptions options;
    private boolean mShowLevel;

    public AvatarView(Context context) {
        this(context, null);
    }

    public AvatarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AvatarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Children are added in drawing order, so the badge draws over the outline, the outline over
     * the overlay and the overlay over the image.
     */
    private void init(Context context, AttributeSet attrs) {
        mAvatarView = new AppCompatImageView(context);
        mAvatarView.setPadding(1,1,1,1);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mAvatarView, params);

        mShaderView = new AppCompatImageView(context);
        mShaderView.setVisibility(INVISIBLE);
        mShaderView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mShaderView.setPadding(1,1,1,1);
        addView(mShaderView,params);

        mCircle = new View(getContext());
        mCircle.setPadding(1,1,1,1);
        mCircle.setBackgroundDrawable(getResources().getDrawable(R.drawable.avatar_circle));
        addView(mCircle, params);

        mLevelView = new AppCompatImageView(context);
        LayoutParams lvLp = new LayoutParams(SizeUtils.dp2px(10), SizeUtils.dp2px(10));
        lvLp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        mLevelView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(mLevelView, lvLp);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AvatarView);
        mShowLevel = ta.getBoolean(R.styleable.AvatarView_showLevel, true);

        // A missing size attribute yields -1, the same value as MATCH_PARENT. setAvatarSize then
        // finds nothing changed and returns early.
        setAvatarSize(ta.getDimensionPixelSize(R.styleable.AvatarView_avatarHeight, -1),
                ta.getDimensionPixelSize(R.styleable.AvatarView_avatarWidth, -1));

        setLevelSize(ta.getDimensionPixelSize(R.styleable.AvatarView_levelHeight, SizeUtils.dp2px(10)),
                ta.getDimensionPixelSize(R.styleable.AvatarView_levelWidth, SizeUtils.dp2px(10)));

        setLevelShift(ta.getDimensionPixelSize(R.styleable.AvatarView_levelBottomShift, 0),
                ta.getDimensionPixelSize(R.styleable.AvatarView_levelRightShift, 0));

        ta.recycle();

        options = new RequestOptions();
    }

    /**
     * A zero or negative shift becomes a margin on the badge, moving it in from the edge. A
     * positive shift becomes a margin on the image and overlay, so the badge sits that far outside
     * them. With bottom 4 and right -3, the badge gets right margin 3 and bottom margin 0, and the
     * image gets right margin 0 and bottom margin 4.
     */
    private void setLevelShift(int levelBottomShift, int levelRightShift) {
        FrameLayout.LayoutParams lvlLp = (LayoutParams) mLevelView.getLayoutParams();

        LayoutParams avatarLp = (LayoutParams) mAvatarView.getLayoutParams();
        int absBottomShift = Math.abs(levelBottomShift);
        int absRightShift = Math.abs(levelRightShift);
        if (lvlLp != null && (levelBottomShift <= 0 || levelRightShift <= 0)) {
            lvlLp.setMargins(0, 0, (levelRightShift <= 0) ? absRightShift : 0, (levelBottomShift <= 0) ? absBottomShift : 0);
            mLevelView.setLayoutParams(lvlLp);
        }
        if (avatarLp != null || levelBottomShift >= 0 || levelRightShift >= 0) {
            avatarLp.setMargins(0, 0, (levelRightShift < 0) ? 0 : absRightShift, (levelBottomShift < 0) ? 0 : absBottomShift);
            mAvatarView.setLayoutParams(avatarLp);
            mShaderView.setLayoutParams(avatarLp);
        }
    }

    private void setLevelSize(int levelHight, int levelWidth) {
        FrameLayout.LayoutParams lvlLp = (LayoutParams) mLevelView.getLayoutParams();
        if (lvlLp != null && (lvlLp.height != levelHight || lvlLp.width != levelWidth)) {
            lvlLp.height = levelHight;
            lvlLp.width = levelWidth;
            mLevelView.setLayoutParams(lvlLp);
        }
    }

    /**
     * Resizes the outline and overlay together with the image so the three layers stay aligned.
     * Returns early when the image params are missing or already match.
     */
    public void setAvatarSize(int avatarHight, int avatarWidth) {
        LayoutParams avatarLp = (LayoutParams) mAvatarView.getLayoutParams();
        if (avatarLp == null || (avatarLp.height == avatarHight && avatarLp.width == avatarWidth)) {
            return;
        }

        avatarLp.height = avatarHight;
        avatarLp.width = avatarWidth;
        mAvatarView.setLayoutParams(avatarLp);

        ViewGroup.LayoutParams circleLp = mCircle.getLayoutParams();
        if (circleLp != null) {
            circleLp.height = avatarHight;
            circleLp.width = avatarWidth;
            mCircle.setLayoutParams(circleLp);
        }

        ViewGroup.LayoutParams shaderLp = mShaderView.getLayoutParams();
        if (shaderLp != null) {
            shaderLp.height = avatarHight;
            shaderLp.width = avatarWidth;
            mShaderView.setLayoutParams(shaderLp);
        }
    }


    /**
     * Changes only badge visibility; a later update may change it again according to its level.
     */
    public void setShowLevel(boolean showLevel) {
        if (mShowLevel != showLevel) {
            mShowLevel = showLevel;
            mLevelView.setVisibility((mShowLevel) ? VISIBLE : GONE);
        }
    }

    /**
     * Passing no style gives a circular image with CENTER_CROP.
     */
    public void update(String url, int level) {
        update(null, url, level);
    }

    /**
     * Only init sets the overlay invisible, so it stays visible once this is called.
     */
    public void updateShader(int resId) {
        mShaderView.setVisibility(VISIBLE);
        mShaderView.setImageResource(resId);
    }


    /**
     * Passes no cert drawable, so a LEVEL_DIY level hides the badge.
     */
    public void update(PortraitItem.PortraitStyle portraitStyle, String url, int level) {
        update(portraitStyle, url, level, null);
    }

    /**
     * The cert is not part of the repeat check, so a new cert with the same url and level is
     * ignored. The url and level are stored before the context check, so they are recorded even
     * when no load starts.
     */
    public void update(PortraitItem.PortraitStyle style, String url, int level, Drawable cert) {

        if (!TextUtils.isEmpty(mUrl) && mUrl.equals(url) && mLevel == level) {
            return;
        }

        mUrl = url;
        mLevel = level;

        // No image load is started for a destroyed context.
        if (ActivityUtils.isDestroyedContext(getContext())) {
            return;
        }

        // A null style or an empty shape falls back to a circular avatar.
        String shape = "";
        if ((null == style) || TextUtils.isEmpty(style.shape)) {
            shape = "round";
        } else {
            shape = style.shape;
        }
        ImageConfig.ConfigBuilder builder = ImageLoader
                .with(getContext())
                .url(url);
        // ImageView. ScaleType
        String scaleType = (style == null) ? "" : style.scaleType;
        // Only center_inside changes the fit, mapping to FIT_CENTER; any other value, or no value,
        // gives CENTER_CROP.
        if ("center_crop".equalsIgnoreCase(scaleType)) {
            mAvatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else if ("center_inside".equalsIgnoreCase(scaleType)) {
            mAvatarView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            mAvatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        // The corner radius is given in dp by the style. Only rectangle and round start a load;
        // any other shape leaves the current image in place.
        if ("rectangle".equalsIgnoreCase(shape)) {
            builder.rectRoundCorner(SizeUtils.dp2px(style == null ? 1 : style.corner)).into(mAvatarView);
        } else if ("round".equalsIgnoreCase(shape)) {
            builder.asCircle().into(mAvatarView);
        }

        // A custom badge shows only when a cert drawable is supplied. The block below is then
        // skipped, so that drawable and visibility are kept.
        if (mShowLevel && mLevel == LEVEL_DIY) {
            if (cert != null) {
                mLevelView.setVisibility(VISIBLE);
                mLevelView.setImageDrawable(cert);
            } else {
                mLevelView.setVisibility(GONE);
            }
        } else if (mShowLevel && level != LEVEL_NONE) {
            mLevelView.setVisibility(VISIBLE);

            // Orange and gold share the same drawable. Any other nonzero level leaves the badge
            // visible with the drawable it already held.
            if (LEVEL_BLUE == level) {
                mLevelView.setImageDrawable(getResources().getDrawable(R.drawable.avatar_enterprise_vip));
            } else if (LEVEL_ORANGE == level) {
                mLevelView.setImageDrawable(getResources().getDrawable(R.drawable.avatar_vip));
            } else if (LEVEL_GOLD == level) {
                mLevelView.setImageDrawable(getResources().getDrawable(R.drawable.avatar_vip));
            }
        } else {
            mLevelView.setVisibility(GONE);
        }
    }

    /**
     * Always loads as a circle, with no repeat check and no change to the badge. uri must be
     * non-null because toString is called on it.
     */
    public void update(Uri uri, int level) {
        mUri = uri;
        mLevel = level;
        Context ctx = getContext();
        if (ActivityUtils.isDestroyedContext(getContext())) {
            return;
        }
        ImageLoader
                .with(ctx)
                .url(uri.toString())
                .asCircle()
                .into(mAvatarView);
    }
}
