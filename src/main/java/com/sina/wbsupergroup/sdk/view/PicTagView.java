/*
 * Lays tag bubbles over a displayed picture. setPicTags adds one PicTagItemView per tag, and each
 * bubble forwards its clicks to one shared listener. onLayout asks the matrix agent for the bitmap
 * size and image matrix, turns each tag's fractional position into bitmap pixels, and maps them
 * through the matrix's scale and translation. It then places the bubble so its anchor sits on that
 * point. With no agent, or a zero bitmap width or height, the whole view is hidden instead.
 */
package com.sina.wbsupergroup.sdk.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.sina.wbsupergroup.sdk.models.PicTag;
import com.sina.weibo.wcfc.utils.SizeUtils;

import java.util.List;

public class PicTagView extends FrameLayout {
    /**
     * Distance in dp from the bubble's near edge to its anchor point. The anchor is inset by this
     * much rather than sitting on the very edge.
     */
    private static final int PIC_TAG_FOCUS_CIRCLE_RADIUS = 12;
    private Context mContext;

    public interface OnPicTagClickListener {
        void onPicTagClick(PicTag picTag);
    }

    private OnPicTagClickListener mOnPicTagClickListener;
    private IPicMatrixAgent mMatrixAgent;
    /**
     * Scratch points shared by every layout pass; offsetPoint is also the object that
     * calculateOffset returns.
     */
    private Point originalPoint = new Point();
    private Point offsetPoint = new Point();

    @Deprecated
    public interface IPicMatrixAgent {
        int getDisplayBitmapWidth();

        int getDisplayBitmapHeight();

        Matrix getPicMatrix();
    }

    public PicTagView(Context context) {
        super(context);
        init(context);
    }

    public PicTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        mContext = context;
    }

    public void setPicMatrixAgent(IPicMatrixAgent matrixAgent) {
        mMatrixAgent = matrixAgent;
    }

    /**
     * Only the x scale is read; calculateOffset applies the same factor to y.
     */
    private float getScale(Matrix m) {
        float[] mValues = new float[9];
        m.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    /**
     * The translation is cut to whole pixels before it is added.
     */
    private Point getTranslate(Matrix m) {
        Point point = new Point();
        float[] mValues = new float[9];
        m.getValues(mValues);
        point.x = (int) mValues[Matrix.MTRANS_X];
        point.y = (int) mValues[Matrix.MTRANS_Y];
        return point;
    }

    /**
     * Each coordinate becomes coordinate times scale plus translation, plus 0.5, then truncated,
     * which rounds positive results. Example: x 300, scale 0.5, translation 20 gives 170.5 and
     * then 170. The result is the shared offsetPoint field, so the next call overwrites it.
     */
    public Point calculateOffset(Matrix imageMatrix, Point point) {
        float scale = getScale(imageMatrix);
        Point trans = getTranslate(imageMatrix);
        offsetPoint.x = (int) (point.x * scale + trans.x + 0.5);
        offsetPoint.y = (int) (point.y * scale + trans.y + 0.5);
        return offsetPoint;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = 0;
        int height = 0;
        if (mMatrixAgent != null) {
            width = mMatrixAgent.getDisplayBitmapWidth();
            height = mMatrixAgent.getDisplayBitmapHeight();
        }
        // With no size to scale against, tags cannot be placed, so the overlay hides itself.
        if (width == 0 || height == 0) {
            setVisibility(View.GONE);
            return;
        }

        int dw = width;
        int dh = height;
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child instanceof PicTagItemView) {
                float[] posValue = ((PicTagItemView) child).getPositionValue();
                // Example: a 1000 by 800 bitmap and a tag at (0.3, 0.5) give the point (300, 400)
                // in bitmap pixels.
                originalPoint.set((int) (dw * posValue[0]), (int) (dh * posValue[1]));

                offsetPoint = calculateOffset(mMatrixAgent.getPicMatrix(), originalPoint);

                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();

                int leftMargin = 0;
                // On the left half the anchor is 12dp in from the bubble's left edge, so the
                // bubble extends rightward. On the right half it is 12dp in from the right edge,
                // so the bubble extends leftward.
                if (posValue[0] <= 0.5) { //bubble is at right side
                    leftMargin = SizeUtils.dp2px(PIC_TAG_FOCUS_CIRCLE_RADIUS);
                } else {
                    leftMargin = childWidth - SizeUtils.dp2px(PIC_TAG_FOCUS_CIRCLE_RADIUS);
                }
                int childLeft = offsetPoint.x - leftMargin;
                // The bubble is centred vertically on the mapped point, using half the measured
                // height above and below.
                int childTop = offsetPoint.y - childHeight / 2;
                int childRight = childLeft + childWidth;
                int childBottom = offsetPoint.y + childHeight / 2;
                child.layout(childLeft, childTop, childRight, childBottom);
            }
        }
    }

    /**
     * The listener is read from the field at click time, so a later call replaces it for bubbles
     * already added. Each click handler captures its own tag.
     */
    public void setPicTags(List<PicTag> picTags, OnPicTagClickListener listener) {
        mOnPicTagClickListener = listener;

        if (picTags != null) {
            for (final PicTag picTag : picTags) {
                PicTagItemView itemView = new PicTagItemView(mContext);
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnPicTagClickListener != null) {
                            mOnPicTagClickListener.onPicTagClick(picTag);
                        }
                    }
                });

                itemView.update(picTag);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                addView(itemView, params);
            }
        }
    }
}
