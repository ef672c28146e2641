/*
 * Turns BaseDialog into a speech-bubble popup: a content LinearLayout filled by the subclass's
 * onCreateBubbleView, plus a TriangleView pointer, drawn in a screen-sized window without dimming.
 * showWithAnchorView records the anchor's horizontal centre in mX and its top or bottom edge in
 * mY, both relative to the area below the status bar, picks whether the bubble goes above or
 * below, and shows the dialog. setUiBeforShow applies the colour, corner radius, padding and
 * triangle size. Once the view is laid out, onLayoutObtain places the triangle at mX, sets the
 * content beside it within the screen padding, and shrinks the content height if it would not fit.
 */
package com.sina.wbsupergroup.sdk.base_component.commonpopup.basepopup;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.sdk.base_component.commonpopup.widget.TriangleView;
import com.sina.wbsupergroup.sdk.utils.DrawableCreateUtils;
import com.sina.weibo.wcfc.utils.WBSystemUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;

/**
 * Description:气泡类型dialog
 *
 */
public abstract class BasePopup<T extends BasePopup<T>> extends BaseDialog<T> {
    @Retention(RetentionPolicy.SOURCE)
    public @interface MGravity {
    }

    private WeakReference<View> mAnchor;
    /**
     * Bubble above the anchor.
     */
    public static final int TOP = 1;
    /**
     * Bubble below the anchor; this is the default.
     */
    public static final int BOTTOM = 2;
    protected int mScreenPadding;
    private int mCornerRadius;
    private int mBubbleColor;
    private int mGravity = BOTTOM;
    private int mX;
    private int mY;
    private int mContainerPaddingLeft;
    private int mContainerPaddingTop;
    private int mContainerPaddingRight;
    private int mContainerPaddingBottom;
    private LinearLayout mLlContent;
    private TriangleView mTriangleView;
    private int triangleWidth;
    private int triangleHeight;
    private RelativeLayout.LayoutParams mLayoutParams;
    /**
     * Set by the first global layout, so later re-attachments reposition at once instead of
     * waiting for a new layout pass.
     */
    private boolean isLayoutObtain;

    public BasePopup(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Defaults in dp are 4 screen padding, 4 corner radius and a 12 by 6 triangle, with a
        // white bubble and no dim.
        dimEnabled(false);
        bubbleColor(Color.WHITE);
        screenPading(4);
        cornerRadius(4);
        triangleWidth(12);
        triangleHeight(6);
    }

    /**
     * 设置内容view的四周边距 默认0
     */
    public T containerPadding(int padding) {
        // All four sides get the same dp value, converted to pixels.
        mContainerPaddingBottom = mContainerPaddingRight = mContainerPaddingTop = mContainerPaddingLeft = dp2px(
                padding);
        return (T) this;
    }

    /**
     * 设置内容view的四周边距 默认0
     */
    public T containerPadding(int left, int top, int right, int bottom) {
        mContainerPaddingLeft = dp2px(left);
        mContainerPaddingTop = dp2px(top);
        mContainerPaddingRight = dp2px(right);
        mContainerPaddingBottom = dp2px(bottom);
        return (T) this;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On the first attach the views have no size yet, so positioning waits for the layout
        // listener.
        if (isLayoutObtain) {
            onLayoutObtain();
        }
    }

    @Override
    protected View onCreateView() {
        View popup_layout = View.inflate(getContext(), R.layout.common_popup_layout, null);
        mLlContent = popup_layout.findViewById(R.id.popup_content);
        mTriangleView = popup_layout.findViewById(R.id.popup_triangle_view);
        // The subclass adds its views to the content layout; the returned view is not used here.
        onCreateBubbleView(mLlContent);
        mLayoutParams = (RelativeLayout.LayoutParams) mLlContent.getLayoutParams();
        return popup_layout;
    }

    /**
     * 位置需要调整时重写此方法
     */
    public void onLayoutObtain() {
        // Centres the triangle horizontally on the anchor point.
        mTriangleView.setX(mX - mTriangleView.getWidth() / 2);
        int availableHeight = 0;
        switch (mGravity) {
            case TOP:
                mTriangleView.setY(mY - mTriangleView.getHeight());
                mLlContent.setY(mY - mTriangleView.getHeight() - mLlContent.getHeight());
                // Room above the anchor point, less the triangle.
                availableHeight = mY - triangleHeight;
                break;
            case BOTTOM:
                mTriangleView.setY(mY);
                mLlContent.setY(mY + mTriangleView.getHeight());
                // Room from the anchor point to the bottom of the screen, less the status bar and
                // the triangle.
                availableHeight = mScreenHeight - mY - WBSystemUtils.getStatusBarHeight(getContext())
                        - triangleHeight;
                break;
        }
        int availablel = mX;
        int availablelm = availablel - mLayoutParams.leftMargin - mScreenPadding;
        int availabler = mScreenWidth - mX;
        int availablerm = availabler - mLayoutParams.rightMargin - mScreenPadding;

        int contentWidth = mLlContent.getWidth();
        int halfContentWidth = contentWidth / 2;
        int bubbleX = 0;
        // The bubble is centred on the anchor when half its width fits on both sides; otherwise it
        // is pinned to the side with less room. For example, with screen width 1080, mX 1000,
        // padding 11, no margins and width 400, left room is 989 and right room is 69, so bubbleX
        // = 1080 - (400 + 11) = 669 and the bubble ends 11 px from the right edge.
        if (halfContentWidth <= availablelm && halfContentWidth <= availablerm) {
            bubbleX = mX - halfContentWidth;
        } else {
            if (availablelm <= availablerm) {
                bubbleX = mLayoutParams.leftMargin + mScreenPadding;
            } else {
                bubbleX = mScreenWidth - (contentWidth + mLayoutParams.rightMargin
                        + mScreenPadding);
            }
        }
        mLlContent.setX(bubbleX);
        // Content that is too tall is cut to the available height less the padding;
        // setLayoutParams requests another layout, which calls this method again with the new
        // height.
        if (availableHeight < mLlContent.getHeight() + mScreenPadding) {
            mLayoutParams.height = availableHeight - mScreenPadding;
            mLlContent.setLayoutParams(mLayoutParams);
        }
    }

    /**
     * 需要添加子view时在此方法中实现
     */
    protected abstract View onCreateBubbleView(final ViewGroup container);

    @Override
    protected void onViewCreated(View view) {
        if (view != null) {
            // Runs on every global layout, not just the first, so size changes reposition the
            // bubble.
            view.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            isLayoutObtain = true;
                            onLayoutObtain();
                        }
                    });
        }
    }

    /**
     * 圆角dp
     */
    public T cornerRadius(float cornerRadius) {
        // Converted to pixels at call time.
        mCornerRadius = dp2px(cornerRadius);
        return (T) this;
    }

    /**
     * 气泡颜色<br>
     * 非必须，默认白色
     */
    public T bubbleColor(int bubbleColor) {
        mBubbleColor = bubbleColor;
        return (T) this;
    }

    /**
     * 距离屏幕的内间距
     */
    public T screenPading(int screenPading) {
        this.mScreenPadding = dp2px(screenPading);
        return (T) this;
    }

    @Override
    @Deprecated
    public void show() {
        super.show();
    }

    @Override
    protected void setUiBeforShow() {
        // Rounded background in the bubble colour; the triangle below uses the same colour so both
        // read as one shape.
        Drawable drawable = DrawableCreateUtils.cornerDrawable(mBubbleColor, mCornerRadius);
        mLlContent.setBackground(drawable);
        mLlContent.setPadding(
                mContainerPaddingLeft,
                mContainerPaddingTop,
                mContainerPaddingRight,
                mContainerPaddingBottom);
        mTriangleView.setColor(mBubbleColor);
        // 气泡在锚点上方时三角朝下，否则朝上
        mTriangleView.setGravity(
                mGravity == TOP ? 2 : 1);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTriangleView.getLayoutParams();
        layoutParams.width = triangleWidth;
        layoutParams.height = triangleHeight;
        mTriangleView.setLayoutParams(layoutParams);
    }

    public void showWithAnchorView(View anchorView) {
        showWithAnchorView(anchorView, 0, 0);
    }

    /**
     * 设置弹出气泡在锚点控件上下的偏移位置以及左右偏移位置
     */
    public void showWithAnchorView(View anchorView, float offsetX, float offsetY) {

        if (anchorView != null) {
            mAnchor = new WeakReference<>(anchorView);
            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            // Anchor centre plus the offset in dp.
            mX = location[0] + anchorView.getWidth() / 2 + dp2px(offsetX);
            // Anchors in the lower half of the area below the status bar get the bubble above
            // them. For example, with screen height 2000, status bar 80 and anchor top at 1200,
            // 1120 > 960, so the side is TOP with mY = 1120 - 1 dp + offsetY.
            if (location[1] - WBSystemUtils.getStatusBarHeight(getContext())
                    > (mScreenHeight - WBSystemUtils.getStatusBarHeight(getContext())) / 2) {
                mGravity = TOP;
                mY = location[1] - WBSystemUtils.getStatusBarHeight(getContext()) - dp2px(1)
                        + dp2px(offsetY);
            } else {
                mGravity = BOTTOM;
                // Below the anchor, mY is the anchor's bottom edge plus 1 dp; here a positive
                // offsetY moves the bubble up.
                mY = location[1] - WBSystemUtils.getStatusBarHeight(getContext())
                        + anchorView.getHeight() + dp2px(1) - dp2px(offsetY);
            }
        }
        // Nothing is shown when the context chain leads to an Application; with a null anchor the
        // previous mX and mY are reused.
        if (!isApplicationContext(getContext())) {
            super.show();
        }
    }

    private static boolean isApplicationContext(Context context) {
        // Walks the wrapper chain through getBaseContext until it reaches an Application or a
        // context that is not a wrapper.
        while (context instanceof ContextWrapper) {
            if (context instanceof Application) {
                return true;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return false;
    }

    /**
     * Same placement, but the side is forced by gravity instead of chosen from the anchor's
     * position; other gravity values or a null anchor show nothing, and there is no
     * application-context check.
     */
    public void showWithAnchorView(View anchorView, float offsetX, float offsetY, @MGravity int gravity) {
        if (anchorView != null) {
            mAnchor = new WeakReference<>(anchorView);
            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            mX = location[0] + anchorView.getWidth() / 2 + dp2px(offsetX);
            switch (gravity) {
                case TOP:
                    mGravity = TOP;
                    mY = location[1] - WBSystemUtils.getStatusBarHeight(getContext()) - dp2px(1)
                            + dp2px(offsetY);
                    super.show();
                    break;
                case BOTTOM:
                    mGravity = BOTTOM;
                    mY = location[1] - WBSystemUtils.getStatusBarHeight(getContext())
                            + anchorView.getHeight() + dp2px(1) - dp2px(offsetY);
                    super.show();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 三角形宽度
     */
    public T triangleWidth(float triangleWidth) {
        // Pixel size written into the triangle's layout params by setUiBeforShow.
        this.triangleWidth = dp2px(triangleWidth);
        return (T) this;
    }

    /**
     * 三角形高度
     */
    public T triangleHeight(float triangleHeight) {
        // Also subtracted from the available height in onLayoutObtain.
        this.triangleHeight = dp2px(triangleHeight);
        return (T) this;
    }
}
