/*
 * Renders a ButtonItem as a rounded, outlined button and runs its action on click. Each update
 * draws the normal text, colors and background, or the clicked ones when the action is a
 * ClickAction with a nonzero clicked value. A click builds an OperationButton with a WeiboContext.
 * For a ClickAction, a private listener shows loading while the operation runs, redraws the item
 * when it ends or is canceled, and forwards each event to the listener given to
 * setOnButtonClickListener.
 */
package com.sina.wbsupergroup.foundation.items.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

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
import com.sina.weibo.lightning.widget.SimpleCommonButton;
import com.sina.weibo.wcfc.utils.ColorUtils;
import com.sina.weibo.wcfc.utils.SizeUtils;
import com.sina.weibo.wcff.WeiboContext;

public class HorizontalButtonView extends SimpleCommonButton implements IButtonView, View.OnClickListener {

    /**
     * Item last given to update; onClick reads its action and the operation listener redraws it.
     */
    private ButtonItem mButtonItem;
    /**
     * Created on the first ClickAction click and kept until a different item arrives, so repeat
     * clicks on one item share it.
     */
    private ButtonOperationListener mOperationListener;

    /**
     * When set, used for operations in place of the view's own context.
     */
    private WeiboContext mDirectlyContext;

    private ButtonClickListener mListener;
    /**
     * When false, item colors are ignored in favor of the default text, stroke and background
     * colors.
     */
    private boolean forceColor = true;

    private GradientDrawable mBGdrawable;


    public HorizontalButtonView(@NonNull Context context) {
        this(context, null);
    }
    public HorizontalButtonView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public HorizontalButtonView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The view handles its own clicks; replacing this listener would bypass the action logic
        // in onClick.
        setOnClickListener(this);

        mBGdrawable = new GradientDrawable();

        setPadding(SizeUtils.dp2px(8), 0, SizeUtils.dp2px(8), 0);
    }

    public void attachDirectlyContext(WeiboContext context) {
        mDirectlyContext = context;
    }


    /**
     * Builds a 30dp-high pill, where a 15dp corner radius on that height makes both ends
     * semicircles. A background value of 0 is fully transparent.
     */
    private void drawBackground(@ColorInt int strokeColor, @ColorInt int backgroundColor) {
        //设置边框的默认颜色
        int defaultColor = ColorUtils.parseColor("#87909a");
        //Integer.MIN_VALUE 表示未设置颜色
        strokeColor = (!forceColor || strokeColor == Integer.MIN_VALUE) ? defaultColor : strokeColor;
        backgroundColor = (!forceColor || backgroundColor == Integer.MIN_VALUE) ? 0 : backgroundColor;

        //设置为矩形
        mBGdrawable.setShape(GradientDrawable.RECTANGLE);

        //圆角半径
        mBGdrawable.setCornerRadius(SizeUtils.dp2px(15));

        //默认宽高
        mBGdrawable.setSize(SizeUtils.dp2px(75), SizeUtils.dp2px(30));


        //这是边框的线宽和颜色
        mBGdrawable.setStroke(SizeUtils.dp2px(0.5f), strokeColor);


        //背景色
        mBGdrawable.setColor(backgroundColor);

        //把背景色设置到view的background
        setBackgroundDrawable(mBGdrawable);
    }

    @Override
    public void update(@NonNull ButtonItem item) {
        // A different item resets the operation listener and clears any loading indicator left
        // from the previous one.
        if (mButtonItem != item) {
            mOperationListener = null;
            if (isLoading())
                showLoading(false);
        }

        mButtonItem = item;

        innerUpdate(item);
    }

    private void innerUpdate(@NonNull ButtonItem item) {
        // Guards the call from setForceColor, which may run before any item is set.
        if (item == null) return;
        CommonAction action = item.action;
        if (action != null && action instanceof ClickAction) {
            showStatedButton(item, (ClickAction) action);
        } else {
            showStaticButton(item);
        }
    }



    private void showStaticButton(ButtonItem item) {
        showButtonIcon(item.icon, item.getTextColorInt());
        setText(item.text);

        showTextColor(item.getTextColorInt());
        drawBackground(item.getStrokeColorInt(), item.getBgColorInt());
    }


    private void showStatedButton(ButtonItem item, ClickAction action) {
        // clicked 0 means the normal look; any other value selects the clicked fields.
        if (action.clicked == 0) {
            showStaticButton(item);
        } else {
            showButtonIcon(item.iconClicked, item.getTextClickedColorInt());
            setText(item.textClicked);

            showTextColor(item.getTextClickedColorInt());
            drawBackground(item.getStrokeClickedColorInt(), item.getBgClickedColorInt());
        }
    }

    /**
     * Falls back to the inherited textColor when colors are not forced or the item color is unset.
     */
    private void showTextColor(@ColorInt int color) {
        if (!forceColor) {
            textView.setTextColor(textColor);
            return;
        }
        if (color == Integer.MIN_VALUE) {
            textView.setTextColor(textColor);
        } else {
            textView.setTextColor(color);
        }
    }

    private void showButtonIcon(String url, int color) {
        if(TextUtils.isEmpty(url)){
            setDrawableLeft(null);
        }else{
            ActivityUtils.isDestroyedContext(getContext());
        }
    }

    @Override
    public void onClick(View v) {
        if (mButtonItem == null) return;
        if (!isEnabled()) return;
        CommonAction action = mButtonItem.action;
        if (action == null) {
            // A missing action is reported as a failed done event carrying
            // ActionNotFoundException, with no start event.
            if (mListener != null)
                mListener.onActionDone(null, null, false, new ActionNotFoundException());
            return;
        }
        // Without a direct context, the view's own context must be a WeiboContext.
        // Otherwise the click does nothing.
        if (mDirectlyContext == null && !(getContext() instanceof WeiboContext)) return;
        WeiboContext weiboContext = (mDirectlyContext == null) ? (WeiboContext) getContext() : mDirectlyContext;
        OperationButton operationButton = new OperationButton(weiboContext, action);
        // Only a ClickAction gets the listener, so other actions run without a loading state or
        // forwarded callbacks.
        if (action instanceof ClickAction) {
            if (mOperationListener == null)
                mOperationListener = new ButtonOperationListener();
            operationButton.setListener(mOperationListener);
        }
        operationButton.action();
    }

    /**
     * Redraws the current item at once with the new color rule.
     */
    public void setForceColor(boolean forceColor) {
        this.forceColor = forceColor;
        innerUpdate(mButtonItem);
    }

    @Override
    public void setOnButtonClickListener(ButtonClickListener listener) {
        mListener = listener;
    }

    public static class ActionNotFoundException extends Exception {

    }

    /**
     * On start it shows loading; on done or cancel it stops loading and redraws the current item.
     * In each case it then forwards the event to mListener if one is set.
     */
    private class ButtonOperationListener extends OperationButton.SimpleOperationListener {
        @Override
        public void onActionDone(CommonAction action, String message, boolean success, Throwable error) {
            showLoading(false);
            // Updating with the same item keeps this listener, and the redraw picks the look from
            // the action's current clicked value.
            update(mButtonItem);
            if (mListener != null) {
                mListener.onActionDone(action, message, success, error);
            }
        }

        @Override
        public void onActionStart(CommonAction action, String message) {
            showLoading(true);
            if (mListener != null) {
                mListener.onActionStart(action, message);
            }
        }

        @Override
        public void onActionCanceled(CommonAction action, String message) {
            showLoading(false);
            update(mButtonItem);
            if (mListener != null) {
                mListener.onActionCanceled(action, message);
            }
        }
    }
}
