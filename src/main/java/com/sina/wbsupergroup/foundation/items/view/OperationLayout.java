/*
 * A horizontal row with three fixed slots, each made of a divider view followed by a
 * TopicOperationView, all built once in init from styled attributes with dp defaults. update maps
 * a list of OperationItem onto the slots by index. A non-null item shows its slot and divider and
 * passes the item to the slot's view; a null item, or a slot past the end of the list, hides both.
 * Items beyond the third are ignored. Every slot reports action events to one shared
 * MyOperationListener and clicks to myHandleClickListener. These forward to the listeners given by
 * setListener and setHandleClickListener, so those listeners can be set or replaced at any time
 * after construction. The show_divider attribute caps divider visibility, and the first slot's
 * divider sits before the first item.
 */
package com.sina.wbsupergroup.foundation.items.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.sina.wbsupergroup.foundation.R;
import com.sina.wbsupergroup.foundation.items.models.OperationItem;
import com.sina.wbsupergroup.foundation.operation.OperationButton;
import com.sina.wbsupergroup.foundation.operation.actions.CommonAction;
import com.sina.wbsupergroup.foundation.utils.ActivityUtils;
import com.sina.weibo.wcfc.utils.SizeUtils;

import java.util.ArrayList;
import java.util.List;

public class OperationLayout extends LinearLayout {

    /**
     * Converted from dp to pixels once, when the class is initialized.
     */
    public static final int DEFAULT_DIVIDER_HEIGHT = SizeUtils.dp2px(12.0f);

    public static final int DEFAULT_DIVIDER_MARGIN = SizeUtils.dp2px(10.0f);

    public static final int DEFAULT_OPERATION_IMAGE_SIZE = SizeUtils.dp2px(32.0f);

    public static final int DEFAULT_OPERATION_TEXT_SIZE = SizeUtils.dp2px(15.0f);

    public static final int DEFAULT_OPERATION_TB_PADDING = SizeUtils.dp2px(10.0f);

    /**
     * Passed as the fallback when the width attribute is absent.
     */
    public static final int DEFAULT_OPERATION_WIDTH = LayoutParams.WRAP_CONTENT;

    public static final int DEFAULT_OPERATION_GRAVITY = Gravity.CENTER;

    public static final int DEFAULT_OPERATION_OPERATION_MARGIN_RIGHT = 0;

    public static final int DEFAULT_OPERATION_OPERATION_MARGIN_LEFT = 0;

    /**
     * Parallel to mOperationViews: index i pairs divider i with the view that follows it. update
     * walks mDividers and indexes mOperationViews with the same i, so both lists must keep the
     * same size.
     */
    private List<View> mDividers = new ArrayList<>();

    private List<TopicOperationView> mOperationViews = new ArrayList<>();

    /**
     * Number of slots built in init, and therefore the largest number of items that update can
     * show.
     */
    private static final int MAX_SIZE = 3;

    private int dividerHeight;

    private int dividerMargin;

    private boolean showDivider;

    private int operationWidth;

    private int operationGravity;

    private int operationImageSize;

    private int operationTextSize;

    private int operationMarginRight;

    private int operationMarginLeft;

    private int operationTBPadding;

    private int operationTextColor;

    /**
     * A single instance is shared by every slot view.
     */
    private MyOperationListener myOperationListener;

    /**
     * May be null; events are then dropped.
     */
    private OperationButton.OperationListener mListener;

    private HandleClickListener mHandleClickListener;

    /**
     * Given to every slot. It returns false when no external handler is set, and otherwise returns
     * that handler's result unchanged.
     */
    private TopicOperationView.HandleClickListener myHandleClickListener = new TopicOperationView.HandleClickListener() {
        @Override
        public boolean handleClick(View v, OperationItem operation) {
            if (mHandleClickListener != null) {
                return mHandleClickListener.handleClick(v, operation);
            }
            return false;
        }

        @Override
        public void afterClicked(View v, OperationItem operation) {
            if (mHandleClickListener != null) {
                mHandleClickListener.afterClicked(v, operation);
            }
        }
    };

    public OperationLayout(Context context) {
        super(context);
        init(context, null);
    }

    public OperationLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public OperationLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public OperationLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Each divider is 1 dp wide, uses the given height, carries the same margin on all four sides
     * and is centered vertically. Its starting visibility comes from showDivider.
     */
    private View addDivider(int height, int margin, boolean showDivider) {
        LayoutParams params = new LayoutParams(SizeUtils.dp2px(1), height);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.setMargins(margin, margin, margin, margin);

        View view = new View(getContext());
        view.setVisibility(showDivider ? VISIBLE : GONE);
        view.setBackgroundColor(getResources().getColor(R.color.color_d7d7d7));
        addView(view, params);

        return view;
    }

    private TopicOperationView addOperation(int width, int imageSize, int textSize, int textColor, int operationGravity, int operationMarginRight, int operationMarginLeft, int operationTBPadding) {
        // The width comes from the width attribute (WRAP_CONTENT by default) and the height fills
        // the row. Only left and right margins are applied.
        LayoutParams params = new LayoutParams(width, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_VERTICAL;

        TopicOperationView view = new TopicOperationView(getContext());
        view.setImageSize(imageSize);
        view.setTextSize(textSize);
        view.setTextColor(textColor);
        view.setViewGravity(operationGravity);
        view.setTBPadding(operationTBPadding);

        params.setMargins(operationMarginLeft, 0, operationMarginRight, 0);

        // Both listeners must already exist here; myOperationListener is created in init before
        // the loop for this reason.
        view.setOperationListener(myOperationListener);
        view.setHandleClickListener(myHandleClickListener);

        addView(view, params);
        return view;
    }

    private void init(Context context, AttributeSet attrs) {
        // A null attrs, as from the one-argument constructor, still yields a TypedArray, so every
        // field below takes its default. The array is recycled once all values are read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OperationLayout);
        dividerHeight = a.getDimensionPixelSize(R.styleable.OperationLayout_operation_layout_divider_height, DEFAULT_DIVIDER_HEIGHT);
        dividerMargin = a.getDimensionPixelSize(R.styleable.OperationLayout_operation_layout_divider_margin, DEFAULT_DIVIDER_MARGIN);
        showDivider = a.getBoolean(R.styleable.OperationLayout_operation_layout_show_divider, true);

        // When the attribute is absent the default WRAP_CONTENT (-2) is returned untouched; a
        // given dimension yields a fixed pixel width.
        operationWidth = a.getDimensionPixelSize(R.styleable.OperationLayout_operation_layout_operation_width, DEFAULT_OPERATION_WIDTH);
        operationImageSize = a.getDimensionPixelSize(R.styleable.OperationLayout_operation_layout_operation_image_size, DEFAULT_OPERATION_IMAGE_SIZE);
        operationTextSize = a.getDimensionPixelSize(R.styleable.OperationLayout_operation_layout_operation_text_size, DEFAULT_OPERATION_TEXT_SIZE);
        operationMarginRight = a.getDimensionPixelSize(R.styleable.OperationLayout_operation_layout_operation_margin_right, DEFAULT_OPERATION_OPERATION_MARGIN_RIGHT);
        operationMarginLeft = a.getDimensionPixelSize(R.styleable.OperationLayout_operation_layout_operation_margin_left, DEFAULT_OPERATION_OPERATION_MARGIN_LEFT);
        operationGravity = a.getInt(R.styleable.OperationLayout_operation_layout_operation_gravity, DEFAULT_OPERATION_GRAVITY);
        operationTBPadding = a.getDimensionPixelSize(R.styleable.OperationLayout_operation_layout_operation_tb_padding, DEFAULT_OPERATION_TB_PADDING);
        // The default text color is read from the color_282F3C resource.
        operationTextColor = a.getColor(R.styleable.OperationLayout_operation_layout_operation_text_color, getResources().getColor(R.color.color_282F3C));
        a.recycle();

        setOrientation(HORIZONTAL);

        myOperationListener = new MyOperationListener();

        // Children are added in the order divider, operation, divider, operation, giving D0 O0 D1
        // O1 D2 O2 from left to right.
        for (int i = 0; i < MAX_SIZE; ++i) {
            View divider = addDivider(dividerHeight, dividerMargin, showDivider);
            mDividers.add(divider);
            TopicOperationView topicOperationView = addOperation(operationWidth, operationImageSize, operationTextSize, operationTextColor, operationGravity, operationMarginRight, operationMarginLeft, operationTBPadding);
            mOperationViews.add(topicOperationView);
        }
    }

    /**
     * With showDivider false every divider stays GONE whatever visible says; with it true, visible
     * decides.
     */
    private void setDividerVisible(View view, boolean visible) {
        if (showDivider) {
            view.setVisibility(visible ? VISIBLE : GONE);
        } else {
            view.setVisibility(GONE);
        }
    }

    /**
     * Only the slot views are checked, not the dividers. A slot that is INVISIBLE counts as gone,
     * just as GONE does.
     */
    public boolean allGone() {
        for (int i = 0; i < mOperationViews.size(); i++) {
            TopicOperationView view = mOperationViews.get(i);
            if (view.getVisibility() == VISIBLE) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns null for an index of 3 or more.
     */
    public TopicOperationView getViewByIndex(int index) {
        if (index >= mOperationViews.size()) {
            return null;
        }

        return mOperationViews.get(index);
    }

    public void setHandleClickListener(HandleClickListener listener) {
        mHandleClickListener = listener;
    }

    public void setListener(OperationButton.OperationListener listener) {
        mListener = listener;
    }

    public void update(List<OperationItem> operations) {
        // For a destroyed context the slots keep their previous contents and visibility.
        if (ActivityUtils.isDestroyedContext(getContext())) {
            return;
        }

        // A null list is treated as empty, which hides every slot. For example, [A, null] shows
        // slot 0 with A and its divider and hides slots 1 and 2.
        int cnt = operations == null ? 0 : operations.size();
        for (int i = 0; i < mDividers.size(); i++) {
            View divider = mDividers.get(i);
            TopicOperationView operationView = mOperationViews.get(i);

            if (i < cnt) {
                OperationItem item = operations.get(i);
                if (item == null) {
                    setDividerVisible(divider, false);
                    operationView.setVisibility(View.GONE);
                } else {
                    setDividerVisible(divider, true);
                    operationView.setVisibility(View.VISIBLE);

                    // The item is bound after the view is made visible.
                    operationView.update(item);
                }
            } else {
                setDividerVisible(divider, false);
                operationView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Passes each action event on unchanged and does nothing else with it.
     */
    private class MyOperationListener extends OperationButton.SimpleOperationListener {

        @Override
        public void onActionCanceled(CommonAction action, String scheme) {
            if (mListener != null) {
                mListener.onActionCanceled(action, scheme);
            }
        }

        @Override
        public void onActionDone(CommonAction action, String scheme, boolean confirm, Throwable error) {
            if (mListener != null) {
                mListener.onActionDone(action, scheme, confirm, error);
            }
        }

        @Override
        public void onActionStart(CommonAction action, String scheme) {
            if (mListener != null) {
                mListener.onActionStart(action, scheme);
            }
        }
    }

    /**
     * Implemented by callers to take part in slot clicks; myHandleClickListener forwards both
     * calls to it.
     */
    public interface HandleClickListener {
        boolean handleClick(View v, OperationItem operationItem);

        void afterClicked(View v, OperationItem operationItem);
    }
}
