package com.sina.weibo.lightning.widget.scalimage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.lang.reflect.Field;

/**
 * The gallery's zoomable picture: pinch, pan and double-tap zoom of large pictures (the tiling
 * view of subsampling-scale-image-view), with a listener told of each double-tap zoom and a mark
 * for long pictures, which open fitted to the width at their top.
 */
public class SubsamplingScaleImageView extends com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView {

    /** Told of a double tap: 1 when it zooms the picture in, 0 when it zooms back out. */
    public interface OnDoubleClickListener {
        void onDoubleClickListener(int state);
    }

    private OnDoubleClickListener onDoubleClickListener;
    private boolean longPic;
    private final GestureDetector doubleTapDetector;

    public SubsamplingScaleImageView(Context context) {
        this(context, null);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        doubleTapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (onDoubleClickListener != null && isReady()) {
                    // The view zooms in to the double-tap scale unless it is already zoomed to it
                    // or beyond; then it zooms back out.
                    boolean zoomIn = getScale() < getDoubleTapZoomScale() * 0.9f;
                    onDoubleClickListener.onDoubleClickListener(zoomIn ? 1 : 0);
                }
                return false;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        doubleTapDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    public void setOnDoubleClickListener(OnDoubleClickListener listener) {
        this.onDoubleClickListener = listener;
    }

    public void setImage(ImageSource imageSource) {
        setImage(imageSource.source);
    }

    public void setImage(ImageSource imageSource, ImageViewState state) {
        setImage(imageSource.source, state);
    }

    public boolean isLongPic() {
        return longPic;
    }

    public void setLongPic(boolean longPic) {
        this.longPic = longPic;
    }

    public float getDoubleTapZoomScale() {
        return (Float) superField("doubleTapZoomScale");
    }

    public int getMinimumScaleType() {
        return (Integer) superField("minimumScaleType");
    }

    /** Reads a setting that the tiling view keeps without a getter. */
    private Object superField(String name) {
        try {
            Field field = com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
