/*
 * Sizes an image view from one measured side and a stored ratio, so the other side follows it.
 * onMeasure lets the superclass measure, then replaces the result. In WIDTH mode the width is the
 * height times the ratio, and in HEIGHT or any other mode the height is the width times the ratio.
 * AUTO becomes one of those two the first time both sides are nonzero. Limits passed to
 * setMaxWidth and setMaxHeight are also kept here and shrink both sides together.
 */
package com.sina.weibo.lightning.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.IntDef;
import androidx.appcompat.widget.AppCompatImageView;

import com.sina.weibo.widget.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 按宽高比测量尺寸的ImageView，可通过setMaxWidth/setMaxHeight限制最大尺寸。
 * ID   : ari_aspect
 * Type : RatioImageView$Aspect
 * Description :  按宽度还是按高度计算尺寸
 * <p>
 * ID   : ari_ratio
 * Type : float
 * Description : 宽高比
 */
public class RatioImageView extends AppCompatImageView {

    public static final int DEFAULT_RATIO = 1;
    public static final int DEFAULT_MAX = -1;
    private static final String TAG = RatioImageView.class.getSimpleName();
    /**
     * Its meaning depends on aspect: width over height in WIDTH mode, height over width otherwise.
     */
    private float aspectRatio;
    private int aspect;
    /**
     * -1 marks no limit; any other value is compared as a pixel size in the two measure helpers.
     */
    private int maxWidth = -1;
    private int maxHeight = -1;

    public RatioImageView(Context context) {
        // init is not called here, so aspect and aspectRatio are set to the same defaults init uses.
        super(context);
        aspect = DEFAULT_RATIO;
        aspectRatio = DEFAULT_RATIO;
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Recycled in finally, so the TypedArray is returned even if a read throws. An unset
        // ari_aspect falls back to 1, which is Aspect.HEIGHT, and an unset ari_ratio falls back to
        // 1.0, a square.
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RatioImageView);
        try {
            aspect = a.getInt(R.styleable.RatioImageView_ari_aspect, DEFAULT_RATIO);
            aspectRatio = a.getFloat(R.styleable.RatioImageView_ari_ratio, DEFAULT_RATIO);
        } finally {
            a.recycle();
        }
    }

    /**
     * Keeps the given height and derives the width. Only one cap is checked: maxWidth when the
     * ratio is under 1, maxHeight otherwise. Example: height 400 and ratio 2 give width 800; with
     * maxHeight 300 the result is 600 wide and 300 tall.
     */
    private void setMeasuredDimensionByHeight(int measuredHeight) {
        int resH = measuredHeight;
        int resW = (int) (measuredHeight * aspectRatio);
        if (aspectRatio < 1) {
            if (maxWidth != -1) {
                if (resW > maxWidth) {
                    resW = maxWidth;
                    resH = (int) (resW / aspectRatio);
                }
            }
        } else {
            if (maxHeight != -1) {
                if (resH > maxHeight) {
                    resH = maxHeight;
                    resW = (int) (resH * aspectRatio);
                }
            }
        }
        setMeasuredDimension(resW, resH);
    }

    /**
     * Keeps the given width and derives the height. maxHeight is checked when the ratio is over 1,
     * maxWidth otherwise. Example: width 200 and ratio 1.5 give height 300; with maxHeight 240 the
     * result is 160 wide and 240 tall.
     */
    private void setMeasuredDimensionByWidth(int measuredWidth) {
        int resW = measuredWidth;
        int resH = (int) (measuredWidth * aspectRatio);
        if (aspectRatio > 1) {
            if (this.maxHeight != -1) {
                if (resH > this.maxHeight) {
                    resH = this.maxHeight;
                    resW = (int) (resH / aspectRatio);
                }
            }
        } else {
            if (this.maxWidth != -1) {
                if (resW > this.maxWidth) {
                    resW = this.maxWidth;
                    resH = (int) (resW * aspectRatio);
                }
            }
        }
        setMeasuredDimension(resW, resH);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass result survives only when AUTO breaks out below on a zero side.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The spec modes are ignored, so an AT_MOST or UNSPECIFIED size is used as if it were
        // exact.
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        // WIDTH：由高度推算宽度；HEIGHT及其他：由宽度推算高度
        switch (aspect) {
            case Aspect.WIDTH:
                setMeasuredDimensionByHeight(measuredHeight);
                break;
            case Aspect.AUTO:
                // AUTO overwrites both aspect and aspectRatio, so later passes reuse this fixed
                // ratio. A zero side leaves AUTO in place for the next pass.
                if (measuredHeight > measuredWidth) {
                    if (measuredWidth == 0) {
                        break;
                    }
                    aspect = Aspect.WIDTH;
                    // The ratio is width / height. Example: height 300, width 200 gives about
                    // 0.67, so the width stays 200.
                    aspectRatio = (float) measuredWidth / measuredHeight;
                    setMeasuredDimensionByHeight(measuredHeight);
                } else {
                    if (measuredHeight == 0) {
                        break;
                    }
                    aspect = Aspect.HEIGHT;
                    // Example: width 300 and height 200 give about 0.67, so the height stays 200.
                    aspectRatio = (float) measuredHeight / measuredWidth;
                    setMeasuredDimensionByWidth(measuredWidth);
                }
                break;
            case Aspect.HEIGHT:
            default:
                setMeasuredDimensionByWidth(measuredWidth);
                break;
        }
    }

    public int getAspect() {
        return aspect;
    }

    @Aspect
    public void setAspect(int aspect) {
        // Setting AUTO again makes the next measure derive a fresh ratio that replaces
        // aspectRatio.
        this.aspect = aspect;
        requestLayout();
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    public void setMaxHeight(int maxHeight) {
        super.setMaxHeight(maxHeight);
        // Kept locally because the measure helpers read these fields rather than the superclass.
        this.maxHeight = maxHeight;
    }

    @Override
    public void setMaxWidth(int maxWidth) {
        super.setMaxWidth(maxWidth);
        this.maxWidth = maxWidth;
    }

    /**
     * Source-retained, so lint checks these values but at run time they are plain ints.
     */
    @IntDef({Aspect.WIDTH, Aspect.HEIGHT, Aspect.AUTO})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Aspect {
        int WIDTH = 0;
        int HEIGHT = 1;
        int AUTO = 2;
    }
}
