/*
 * Image view that wraps its image in a CircularDrawable carrying the view's corner radius, border
 * and cover border settings, and does the same to the background when roundBackground is on. The
 * settings live in fields that init reads from WBAvatarView attributes. Each setter copies a
 * changed value into the wrapped image and background so they stay in step. The caller's scale
 * type is stored and handed to the wrapped drawables, while the ImageView itself gets FIT_XY for
 * every type but MATRIX. A full-size foreground and an intrinsic-size centre image are painted
 * over the image in onDraw and registered as callbacks so they can redraw the view.
 */
package com.sina.wbsupergroup.sdk.base_component.commonavartar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.sina.wbsupergroup.foundation.R;
import com.sina.wbsupergroup.foundation.theme.Theme;
import com.sina.weibo.wcfc.utils.Utils;

import java.util.Objects;

@SuppressWarnings({"WeakerAccess", "BooleanMethodIsAlwaysInverted"})
public class CircularImageView extends AppCompatImageView {

    public static final String TAG = "CircularImageView";

    public static final int DEFAULT_RADIUS = 0;
    public static final int DEFAULT_BORDER = 0;
    // -1 as an ARGB int is opaque white.
    public static final int DEFAULT_BORDER_COLOR = -1;

    public static final int DEFAULT_PADDING = 0;

    // Ordered like the integer values of android:scaleType, so the attribute value read in init
    // indexes it directly.
    private static final ScaleType[] sScaleTypeArray = {
            ScaleType.MATRIX,
            ScaleType.FIT_XY,
            ScaleType.FIT_START,
            ScaleType.FIT_CENTER,
            ScaleType.FIT_END,
            ScaleType.CENTER,
            ScaleType.CENTER_CROP,
            ScaleType.CENTER_INSIDE
    };

    private int mCornerRadius = DEFAULT_RADIUS;
    private int mBorderWidth = DEFAULT_BORDER;
    private int mBorderColor = DEFAULT_BORDER_COLOR;

    // A second border pair passed to CircularDrawable alongside the main border, with the same
    // defaults.
    private int mCoverBorderWidth = DEFAULT_BORDER;
    private int mCoverBorderColor = DEFAULT_BORDER_COLOR;

    private int mPaddingLeft = DEFAULT_PADDING;
    private int mPaddingTop = DEFAULT_PADDING;
    private int mPaddingRight = DEFAULT_PADDING;
    private int mPaddingBottom = DEFAULT_PADDING;

    //头像高度
    private int mAvatarSize = DEFAULT_PADDING;

    // When true, backgrounds given to setBackgroundDrawable are wrapped like the image.
    private boolean roundBackground;
    // When false, setImageDrawable passes drawables through unwrapped, but setImageBitmap wraps
    // regardless.
    private boolean isEnableRounded = true;

    private ScaleType mScaleType;
    // The drawable last handed to super.setImageDrawable, wrapped or not; the setters reach the
    // CircularDrawable through it.
    private Drawable mDrawable;
    private Drawable mBackgroundDrawable, mForeGroundDrawable, mCenterDrawable;

    private Drawable mDefaultImage;

    // Gives the view WRAP_CONTENT params so that init and setAvatarSize can resize it before it is
    // added to a parent.
    public CircularImageView(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** From a layout (the account manager's rows), which gives the layout params. */
    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Passes states such as pressed on to the two overlays, which the ImageView itself does not
    // track.
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        if (mForeGroundDrawable != null && mForeGroundDrawable.isStateful()) {
            mForeGroundDrawable.setState(getDrawableState());
        }

        if (mCenterDrawable != null && mCenterDrawable.isStateful()) {
            mCenterDrawable.setState(getDrawableState());
        }
    }

    // The owner must call this after construction, and layout params must exist when a positive
    // avatar_size is set. With null attrs it restores the defaults, reads the size from the theme
    // without applying it to the layout, and uses FIT_XY.
    public void init(Context context, AttributeSet attrs, int defStyleAttr) {
        if (attrs == null) {
            mCornerRadius = DEFAULT_RADIUS;
            mBorderWidth = DEFAULT_BORDER;
            mBorderColor = DEFAULT_BORDER_COLOR;

            mCoverBorderWidth = DEFAULT_BORDER;
            mCoverBorderColor = DEFAULT_BORDER_COLOR;
            mAvatarSize = Theme.getInstance(Utils.getContext()).getDimensionPixelSizeFromIdentifier(R.dimen.common_avatar_size);
            this.setScaleType(ImageView.ScaleType.FIT_XY);
            return;
        }
        TypedArray typeArr = context.obtainStyledAttributes(attrs,
                R.styleable.WBAvatarView, defStyleAttr, 0);

        // Example: a scaleType value of 6 picks CENTER_CROP; an absent attribute gives -1 and the
        // current type stays.
        final int index = typeArr.getInt(R.styleable.WBAvatarView_android_scaleType, -1);
        if (index >= 0) {
            setScaleType(sScaleTypeArray[index]);
        }

        mCornerRadius = typeArr.getDimensionPixelSize(R.styleable.WBAvatarView_corner_radius, -1);
        mBorderWidth = typeArr.getDimensionPixelSize(R.styleable.WBAvatarView_border_width, -1);
        mCoverBorderWidth = typeArr.getDimensionPixelSize(R.styleable.WBAvatarView_cover_border_width, -1);
        mAvatarSize = typeArr.getDimensionPixelSize(R.styleable.WBAvatarView_avatar_size, -1);
        mDefaultImage = typeArr.getDrawable(R.styleable.WBAvatarView_avatar_default_src);
        // getDimensionPixelSize returned -1 for absent attributes, so negative values fall back to
        // the defaults.
        if (mCornerRadius < 0) {
            mCornerRadius = DEFAULT_RADIUS;
        }
        if (mBorderWidth < 0) {
            mBorderWidth = DEFAULT_BORDER;
        }
        if (mCoverBorderWidth < 0) {
            mCoverBorderWidth = DEFAULT_BORDER;
        }
        if(mAvatarSize>0){
            getLayoutParams().width=mAvatarSize;
            getLayoutParams().height=mAvatarSize;
        }

        mBorderColor = typeArr.getColor(R.styleable.WBAvatarView_border_color, DEFAULT_BORDER_COLOR);
        mCoverBorderColor = typeArr.getColor(R.styleable.WBAvatarView_cover_border_color, DEFAULT_BORDER_COLOR);

        // The image is wrapped after the border colours are read, so it carries them.
        if (mDefaultImage != null) {
            setImageDrawable(mDefaultImage);
        }

        // This is read after the image is set, and it affects only backgrounds set later.
        roundBackground = typeArr.getBoolean(R.styleable.WBAvatarView_round_background, false);

        mPaddingLeft = typeArr.getDimensionPixelSize(R.styleable.WBAvatarView_avatar_padding_left, DEFAULT_PADDING);
        mPaddingTop = typeArr.getDimensionPixelSize(R.styleable.WBAvatarView_avatar_padding_top, DEFAULT_PADDING);
        mPaddingRight = typeArr.getDimensionPixelSize(R.styleable.WBAvatarView_avatar_padding_right, DEFAULT_PADDING);
        mPaddingBottom = typeArr.getDimensionPixelSize(R.styleable.WBAvatarView_avatar_padding_bottom, DEFAULT_PADDING);
        // Applied as view padding, which shrinks the area the ImageView gives the image.
        setPadding(mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingBottom);

        typeArr.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Drawn after super so it sits over the image; its bounds are reset here as well as in
        // onLayout.
        if (mForeGroundDrawable != null) {
            mForeGroundDrawable.setBounds(0, 0, getWidth(), getHeight());
            mForeGroundDrawable.draw(canvas);
        }

        if (mCenterDrawable != null) {

            // save and restore keep the translation from affecting later drawing on the canvas.
            canvas.save();

            // Integer halves centre the drawable: a 100 px wide view and a 24 px wide drawable
            // give an x offset of 50 - 12 = 38.
            canvas.translate(getWidth() / 2 - mCenterDrawable.getIntrinsicWidth() / 2,
                    getHeight() / 2 - mCenterDrawable.getIntrinsicHeight() / 2);

            mCenterDrawable.setBounds(0, 0,
                    mCenterDrawable.getIntrinsicWidth(),
                    mCenterDrawable.getIntrinsicHeight());

            mCenterDrawable.draw(canvas);

            canvas.restore();

        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Keeps the foreground sized to the view after each layout.
        if (mForeGroundDrawable != null) {
            mForeGroundDrawable.setBounds(0, 0, getWidth(), getHeight());
        }
    }

    // Edits the current layout params in place, so they must exist; the same size is used for
    // width and height.
    public void setAvatarSize(int avatarSize) {
        this.mAvatarSize = avatarSize;
        getLayoutParams().height = mAvatarSize;
        getLayoutParams().width = mAvatarSize;
    }

    @SuppressWarnings("deprecation")
    @Override
    @Deprecated
    public void setBackgroundDrawable(Drawable background) {
        // Only non-null backgrounds are wrapped; the result is kept in mBackgroundDrawable so the
        // border setters and setRoundBackground can reach it.
        if (roundBackground && background != null) {
            mBackgroundDrawable = CircularDrawable.fromDrawable(background, mCornerRadius, mBorderWidth, mBorderColor,
                    mCoverBorderWidth, mCoverBorderColor);
            // When fromDrawable yields a CircularDrawable, the current settings, including the
            // scale type, are copied onto it.
            if (mBackgroundDrawable instanceof CircularDrawable) {
                ((CircularDrawable) mBackgroundDrawable).setScaleType(mScaleType);
                ((CircularDrawable) mBackgroundDrawable).setCornerRadius(mCornerRadius);
                ((CircularDrawable) mBackgroundDrawable).setBorderWidth(mBorderWidth);
                ((CircularDrawable) mBackgroundDrawable).setBorderColor(mBorderColor);
                ((CircularDrawable) mBackgroundDrawable).setCoverBorderWidth(mCoverBorderWidth);
                ((CircularDrawable) mBackgroundDrawable).setCoverBorderColor(mCoverBorderColor);
            }
        } else {
            mBackgroundDrawable = background;
        }
        super.setBackgroundDrawable(mBackgroundDrawable);
    }

    public void setBorderColor(int color) {
        // Equal values return early and skip the redraw.
        if (mBorderColor == color) return;

        mBorderColor = color;
        if (mDrawable instanceof CircularDrawable) {
            ((CircularDrawable) mDrawable).setBorderColor(color);
        }

        if (roundBackground && mBackgroundDrawable instanceof CircularDrawable) {
            ((CircularDrawable) mBackgroundDrawable).setBorderColor(color);
        }

        // A colour change shows only when a border is drawn, so with zero width no redraw is
        // requested.
        if (mBorderWidth > 0)
            invalidate();
    }

    // Only the image gets the stroke, not the background, and nothing happens unless the image is
    // wrapped.
    public void setBorderStroke() {
        if (mDrawable instanceof CircularDrawable) {
            ((CircularDrawable) mDrawable).setBorderStroke();

            invalidate();
        }
    }

    public void setBorderWidth(int width) {
        if (mBorderWidth == width) return;

        mBorderWidth = width;
        if (mDrawable instanceof CircularDrawable) {
            ((CircularDrawable) mDrawable).setBorderWidth(width);
        }

        if (roundBackground && mBackgroundDrawable instanceof CircularDrawable) {
            ((CircularDrawable) mBackgroundDrawable).setBorderWidth(width);
        }
        invalidate();
    }


    // Pushes the new radius to the wrapped image and, with roundBackground on, to the wrapped
    // background, without requesting a redraw.
    public void setCornerRadius(int radius) {
        if (mCornerRadius == radius) return;

        mCornerRadius = radius;
        if (mDrawable instanceof CircularDrawable) {
            ((CircularDrawable) mDrawable).setCornerRadius(radius);
        }

        if (roundBackground && mBackgroundDrawable instanceof CircularDrawable) {
            ((CircularDrawable) mBackgroundDrawable).setCornerRadius(radius);
        }
    }

    public void setCoverBorderColor(int color) {
        if (mCoverBorderColor == color) return;

        mCoverBorderColor = color;
        if (mDrawable instanceof CircularDrawable) {
            ((CircularDrawable) mDrawable).setCoverBorderColor(color);
        }

        if (roundBackground && mBackgroundDrawable instanceof CircularDrawable) {
            ((CircularDrawable) mBackgroundDrawable).setCoverBorderColor(color);
        }

        // Same rule as setBorderColor: a redraw is requested only when a cover border is drawn.
        if (mCoverBorderWidth > 0)
            invalidate();
    }

    public void setCoverBorderWidth(int width) {
        if (mCoverBorderWidth == width) return;

        mCoverBorderWidth = width;
        if (mDrawable instanceof CircularDrawable) {
            ((CircularDrawable) mDrawable).setCoverBorderWidth(width);
        }

        if (roundBackground && mBackgroundDrawable instanceof CircularDrawable) {
            ((CircularDrawable) mBackgroundDrawable).setCoverBorderWidth(width);
        }

        invalidate();
    }

    // Clears the old drawable's callback so it can no longer invalidate this view, then hooks up
    // the new one; no redraw is requested here.
    public void setForeGroundDrawable(Drawable foreGroundDrawable) {

        if (mForeGroundDrawable != null) {
            mForeGroundDrawable.setCallback(null);
        }

        mForeGroundDrawable = foreGroundDrawable;

        if (mForeGroundDrawable != null) {
            mForeGroundDrawable.setCallback(this);
        }
    }

    // Always wraps a non-null bitmap, whatever isEnableRounded says; null clears the image.
    @Override
    public void setImageBitmap(Bitmap bm) {
        if (bm != null) {
            mDrawable = new CircularDrawable(bm, mCornerRadius, mBorderWidth, mBorderColor,
                    mCoverBorderWidth, mCoverBorderColor);
            if (mDrawable instanceof CircularDrawable) {
                ((CircularDrawable) mDrawable).setScaleType(mScaleType);
                ((CircularDrawable) mDrawable).setCornerRadius(mCornerRadius);
                ((CircularDrawable) mDrawable).setBorderWidth(mBorderWidth);
                ((CircularDrawable) mDrawable).setBorderColor(mBorderColor);
                ((CircularDrawable) mDrawable).setCoverBorderWidth(mCoverBorderWidth);
                ((CircularDrawable) mDrawable).setCoverBorderColor(mCoverBorderColor);
            }
        } else {
            mDrawable = null;
        }
        super.setImageDrawable(mDrawable);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // With rounding off or a null drawable, the drawable goes to the ImageView unchanged.
        if (isEnableRounded && drawable != null) {
            mDrawable = CircularDrawable.fromDrawable(drawable, mCornerRadius, mBorderWidth, mBorderColor,
                    mCoverBorderWidth, mCoverBorderColor);

            if (mDrawable instanceof CircularDrawable) {
                ((CircularDrawable) mDrawable).setScaleType(mScaleType);
                ((CircularDrawable) mDrawable).setCornerRadius(mCornerRadius);
                ((CircularDrawable) mDrawable).setBorderWidth(mBorderWidth);
                ((CircularDrawable) mDrawable).setBorderColor(mBorderColor);
                ((CircularDrawable) mDrawable).setCoverBorderWidth(mCoverBorderWidth);
                ((CircularDrawable) mDrawable).setCoverBorderColor(mCoverBorderColor);
            }
        } else {
            mDrawable = drawable;
        }
        super.setImageDrawable(mDrawable);
    }

    public void setRoundBackground(boolean roundBackground) {
        // The early return keeps a repeated call from wrapping the background again.
        if (this.roundBackground == roundBackground) return;
        this.roundBackground = roundBackground;

        // Turning rounding on refreshes the settings on an existing wrapper. Otherwise it wraps
        // the stored plain background through setBackgroundDrawable, which now sees
        // roundBackground set.
        if (roundBackground) {

            if (mBackgroundDrawable instanceof CircularDrawable) {
                ((CircularDrawable) mBackgroundDrawable).setScaleType(mScaleType);
                ((CircularDrawable) mBackgroundDrawable).setCornerRadius(mCornerRadius);
                ((CircularDrawable) mBackgroundDrawable).setBorderWidth(mBorderWidth);
                ((CircularDrawable) mBackgroundDrawable).setBorderColor(mBorderColor);
                ((CircularDrawable) mBackgroundDrawable).setCoverBorderWidth(mCoverBorderWidth);
                ((CircularDrawable) mBackgroundDrawable).setCoverBorderColor(mCoverBorderColor);
            } else {
                setBackgroundDrawable(mBackgroundDrawable);
            }
        } else {
            // Turning rounding off keeps the wrapper but zeroes its radius and borders rather than
            // restoring the plain drawable.
            if (mBackgroundDrawable instanceof CircularDrawable) {
                ((CircularDrawable) mBackgroundDrawable).setBorderWidth(0);
                ((CircularDrawable) mBackgroundDrawable).setBorderColor(0);
                ((CircularDrawable) mBackgroundDrawable).setCornerRadius(0f);
                ((CircularDrawable) mBackgroundDrawable).setCoverBorderWidth(0);
                ((CircularDrawable) mBackgroundDrawable).setCoverBorderColor(0);
            }
        }
        invalidate();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // A null type throws NullPointerException before any state changes.
        Objects.requireNonNull(scaleType);
        if (mScaleType == scaleType) return;

        mScaleType = scaleType;

        // The ImageView is set to FIT_XY for all types except MATRIX; the requested type is passed
        // on to the wrapped drawables instead.
        switch (scaleType) {
            case CENTER:
            case CENTER_CROP:
            case CENTER_INSIDE:
            case FIT_CENTER:
            case FIT_START:
            case FIT_END:
            case FIT_XY:
                super.setScaleType(ScaleType.FIT_XY);
                break;

            default:
                super.setScaleType(scaleType);
                break;

        }

        // The wrappers are updated only when their type differs.
        if (mDrawable instanceof CircularDrawable) {
            if (((CircularDrawable) mDrawable).getScaleType() != scaleType) {
                ((CircularDrawable) mDrawable).setScaleType(scaleType);
            }
        }

        if (mBackgroundDrawable instanceof CircularDrawable) {
            if (((CircularDrawable) mBackgroundDrawable).getScaleType() != scaleType) {
                ((CircularDrawable) mBackgroundDrawable).setScaleType(scaleType);
            }
        }

        setWillNotCacheDrawing(true);

        requestLayout();

        invalidate();
    }

    /**
     * Draw center of the controller.
     */
    public void setTopCenterDrawable(Drawable drawable) {

        // Same callback handling as the foreground; this drawable is drawn at its intrinsic size
        // in the view's centre.
        if (mCenterDrawable != null) {
            mCenterDrawable.setCallback(null);
        }

        mCenterDrawable = drawable;

        if (mCenterDrawable != null) {
            mCenterDrawable.setCallback(this);
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Returning true for the overlays lets their invalidateDrawable calls redraw this view,
        // which relies on the callbacks set in the two setters.
        if (mForeGroundDrawable != null && mForeGroundDrawable == who) {
            return true;
        }

        if (mCenterDrawable != null && mCenterDrawable == who) {
            return true;
        }

        return super.verifyDrawable(who);
    }

    public int getBorder() {
        return mBorderWidth;
    }

    public int getBorderColor() {
        return mBorderColor;
    }

    public int getCornerRadius() {
        return mCornerRadius;
    }

    public int getCoverBorder() {
        return mCoverBorderWidth;
    }

    public int getCoverBorderColor() {
        return mCoverBorderColor;
    }

    // Returns the requested type, not the FIT_XY that the ImageView holds.
    @Override
    public ScaleType getScaleType() {
        return mScaleType;
    }

    public boolean isEnableRounded() {
        return isEnableRounded;
    }

    public boolean isRoundBackground() {
        return roundBackground;
    }

    // Sets the background without wrapping it and without updating mBackgroundDrawable, so later
    // setRoundBackground calls act on the earlier background.
    public void setBackbgWithOutRund(Drawable bg) {
        super.setBackgroundDrawable(bg);
    }

    // Takes effect on the next setImageDrawable; the current image stays as it is.
    public void setEnableRounded(boolean enableRounded) {
        isEnableRounded = enableRounded;
    }
}
