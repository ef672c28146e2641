/*
 * Shows a single icon button over a rounded outline, with its look taken from a ButtonItem. When
 * the item's action is a ClickAction with a nonzero clicked flag, the clicked icon and colors are
 * used; otherwise the normal ones are. update stores the item and redraws it. A tap runs the
 * item's action through a new OperationButton, but only while the view is enabled and its context
 * is a WeiboContext. For a ClickAction, a ButtonOperationListener redraws from the stored item
 * when the action is canceled or done, so a changed clicked flag shows, and forwards the start,
 * cancel and done events to the listener given to setOnButtonClickListener.
 */
package com.sina.wbsupergroup.foundation.items.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sina.wbsupergroup.foundation.items.interfaces.IButtonView;
import com.sina.wbsupergroup.foundation.items.models.ButtonItem;
import com.sina.wbsupergroup.foundation.operation.OperationButton;
import com.sina.wbsupergroup.foundation.operation.actions.ClickAction;
import com.sina.wbsupergroup.foundation.operation.actions.CommonAction;
import com.sina.wbsupergroup.foundation.utils.ActivityUtils;
import com.sina.weibo.wcfc.utils.ColorUtils;
import com.sina.weibo.wcfc.utils.SizeUtils;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.image.ImageLoader;

public class ImageButtonView extends FrameLayout implements IButtonView, View.OnClickListener {
    /**
     * When true, colors from the item are used where given; when false, drawBackground always
     * falls back to the gray stroke and transparent fill.
     */
    private boolean forceColor = true;

    private ImageView mIvIcon;

    /**
     * A single drawable, created in init and reconfigured on every redraw.
     */
    private GradientDrawable mBGdrawable;

    private ButtonItem mButtonItem;

    private ButtonClickListener mListener;

    /**
     * Created lazily on the first ClickAction tap and reused for later taps. update resets it to
     * null when a different item arrives.
     */
    private ButtonOperationListener mOperationListener;

    public ImageButtonView(@NonNull Context context) {
        this(context, null);
    }

    public ImageButtonView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageButtonView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The view is its own click listener, so a tap anywhere on the button reaches onClick.
        this.setOnClickListener(this);
        init();
    }

    /**
     * Integer.MIN_VALUE stands for an absent color. With forceColor true, a MIN_VALUE stroke
     * becomes #87909a while a given fill is kept. The shape is a 100x30 dp rectangle with a 15 dp
     * corner radius, half its height, and a 0.5 dp stroke.
     */
    private void drawBackground(@ColorInt int strokeColor, @ColorInt int bgColor) {
        if (!forceColor || strokeColor == Integer.MIN_VALUE) {
            strokeColor = ColorUtils.parseColor("#87909a");
        }
        if (!forceColor || bgColor == Integer.MIN_VALUE) {
            bgColor = Color.TRANSPARENT;
        }
        mBGdrawable.setShape(GradientDrawable.RECTANGLE);
        mBGdrawable.setCornerRadius(SizeUtils.dp2px(15));
        mBGdrawable.setSize(SizeUtils.dp2px(100), SizeUtils.dp2px(30));
        mBGdrawable.setStroke(SizeUtils.dp2px(0.5f), strokeColor);
        mBGdrawable.setColor(bgColor);
        setBackgroundDrawable(mBGdrawable);
    }

    private void init() {
        Context context = getContext();
        mIvIcon = new ImageView(context);
        mIvIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The icon is a fixed 24x24 dp box centered in the frame; CENTER_INSIDE keeps larger
        // images within it.
        LayoutParams params = new LayoutParams(SizeUtils.dp2px(24), SizeUtils.dp2px(24));
        params.gravity = Gravity.CENTER;
        params.setMargins(0, 0, 0, 0);
        addView(mIvIcon, params);
        mBGdrawable = new GradientDrawable();
    }

    private void innerUpdate(@NonNull ButtonItem buttonItem) {
        if (buttonItem == null) {
            return;
        }
        // A null action or any action other than a ClickAction has no clicked state, so it always
        // gets the normal look.
        CommonAction action = buttonItem.action;
        if (action == null || !(action instanceof ClickAction)) {
            showStaticButton(buttonItem);
        } else {
            showStatedButton(buttonItem, (ClickAction) action);
        }
    }

    private void showButtonIcon(String iconUrl) {
        // An empty URL returns early, so the image view keeps whatever image it already showed.
        if (TextUtils.isEmpty(iconUrl)) {
            return;
        }
        // No image request is started for a context that ActivityUtils reports as destroyed.
        if (ActivityUtils.isDestroyedContext(getContext())) {
            return;
        }
        ImageLoader.with(getContext()).url(iconUrl).into(mIvIcon);
    }

    private void showStatedButton(ButtonItem buttonItem, ClickAction action) {
        // A clicked value of 0 means not clicked; any other value selects iconClicked and the
        // clicked stroke and fill colors.
        if (action.clicked == 0) {
            showStaticButton(buttonItem);
        } else {
            showButtonIcon(buttonItem.iconClicked);
            drawBackground(buttonItem.getStrokeClickedColorInt(), buttonItem.getBgClickedColorInt());
        }
    }

    private void showStaticButton(ButtonItem buttonItem) {
        showButtonIcon(buttonItem.icon);
        drawBackground(buttonItem.getStrokeColorInt(), buttonItem.getBgColorInt());
    }

    @Override
    public void onClick(View v) {
        // Each guard ends the tap silently: no item yet, view disabled, no action, or a context
        // that is not a WeiboContext.
        if (mButtonItem == null) {
            return;
        }

        if (!isEnabled()) {
            return;
        }

        CommonAction action = mButtonItem.action;
        if (action == null) {
            return;
        }

        if (!(getContext() instanceof WeiboContext)) {
            return;
        }

        WeiboContext weiboContext = (WeiboContext) getContext();

        // A fresh OperationButton is built per tap. Only a ClickAction gets the listener, so other
        // actions run without a redraw or calls to mListener.
        OperationButton operationButton = new OperationButton(weiboContext, action);
        if (action instanceof ClickAction) {
            if (null == mOperationListener) {
                mOperationListener = new ButtonOperationListener();
            }
            operationButton.setListener(mOperationListener);
        }
        operationButton.action();
    }

    @Override
    public void setOnButtonClickListener(ButtonClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public void update(@NonNull ButtonItem buttonItem) {
        // Identity comparison: passing the same item object again keeps the existing operation
        // listener.
        if (this.mButtonItem != buttonItem) {
            mOperationListener = null;
        }
        this.mButtonItem = buttonItem;

        innerUpdate(buttonItem);
    }

    /**
     * The callbacks read mButtonItem when they fire, so they redraw whichever item is current at
     * that moment.
     */
    private class ButtonOperationListener extends OperationButton.SimpleOperationListener {

        @Override
        public void onActionCanceled(CommonAction action, String scheme) {
            // The view is redrawn before the external listener is told, so that listener sees the
            // updated look.
            update(mButtonItem);
            if (mListener != null) {
                mListener.onActionCanceled(action, scheme);
            }
        }

        @Override
        public void onActionDone(CommonAction action, String scheme, boolean confirm, Throwable error) {
            update(mButtonItem);
            if (mListener != null) {
                mListener.onActionDone(action, scheme, confirm, error);
            }
        }

        @Override
        public void onActionStart(CommonAction action, String scheme) {
            // Start only forwards the event; the view is redrawn only on cancel or done.
            if (mListener != null) {
                mListener.onActionStart(action, scheme);
            }
        }
    }
}
