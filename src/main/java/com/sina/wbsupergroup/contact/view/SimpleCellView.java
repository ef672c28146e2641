/*
 * Lays out a cell that draws a thin divider as a child view and restyles that divider from a style
 * object. Construction builds the divider with a default height, width and color. applyStyle then
 * either copies the color, size, margins and cell padding from a SimpleCell.SimpleCellStyle or
 * falls back to those defaults, so a reused view does not keep an earlier cell's divider settings.
 */
package com.sina.wbsupergroup.contact.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sina.wbsupergroup.contact.R;
import com.sina.wbsupergroup.contact.model.SimpleCell;
import com.sina.wbsupergroup.foundation.view.cellview.BaseCellView;
import com.sina.wbsupergroup.foundation.view.cellview.Style;
import com.sina.weibo.wcfc.utils.SizeUtils;

public class SimpleCellView extends BaseCellView {

    public SimpleCellView(Context context) {
        super(context);
        initView();
    }

    public SimpleCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SimpleCellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Public so callers can reach the divider directly; it is the only child this class adds.
     */
    public View divider;

    /**
     * Defaults captured once in initView; applyStyle restores them whenever a style leaves a value
     * unset.
     */
    private int dividerWidth;

    private int dividerHeight;

    private int dividerColor;

    private void initView() {
        // Half a density-independent pixel, converted to pixels for the current screen.
        dividerHeight = SizeUtils.dp2px(0.5f);
        dividerWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        dividerColor = getResources().getColor(R.color.color_e6e6e6);
        divider = new View(getContext());
        // Starts from the container's default layout params and overrides only the height, so the
        // width keeps the default until applyStyle sets it.
        FrameLayout.LayoutParams params = generateDefaultLayoutParams();
        params.height = dividerHeight;
        divider.setBackgroundColor(dividerColor);
        addView(divider, params);
    }

    @Override
    public void applyStyle(Style style) {
        super.applyStyle(style);
        if (style != null && style instanceof SimpleCell.SimpleCellStyle) {
            if (style.getPadding() != null) {
                // The padding array is read as left, top, right, bottom.
                setPadding(style.getPadding()[0], style.getPadding()[1], style.getPadding()[2], style.getPadding()[3]);
            } else {
                setPadding(0, 0, 0, 0);
            }
            SimpleCell.SimpleCellStyle simpleCellStyle = (SimpleCell.SimpleCellStyle) style;
            // Integer.MIN_VALUE marks an unset color, so the constructor's default is restored
            // rather than keeping a color from an earlier style.
            if (simpleCellStyle.getDividerColorInt() != Integer.MIN_VALUE) {
                divider.setBackgroundColor(simpleCellStyle.getDividerColorInt());
            } else {
                divider.setBackgroundColor(dividerColor);
            }
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) divider.getLayoutParams();
            // If the divider has no layout params, its size and margins stay unchanged, though the
            // padding and color above have already been applied.
            if (layoutParams == null) {
                return;
            }
            // Float.MIN_VALUE marks an unset size; a set value is in dp, so 1f becomes the pixel
            // size of one dp.
            if (simpleCellStyle.dividerHeight != Float.MIN_VALUE) {
                layoutParams.height = SizeUtils.dp2px(simpleCellStyle.dividerHeight);
            } else {
                layoutParams.height = dividerHeight;
            }
            if (simpleCellStyle.dividerWidth != Float.MIN_VALUE) {
                layoutParams.width = SizeUtils.dp2px(simpleCellStyle.dividerWidth);
            } else {
                layoutParams.width = dividerWidth;
            }
            // These margins apply to the divider, not the cell, in the same left, top, right,
            // bottom order as the padding.
            if (style.getMargin() != null) {
                layoutParams.setMargins(style.getMargin()[0], style.getMargin()[1], style.getMargin()[2], style.getMargin()[3]);
            } else {
                layoutParams.setMargins(0, 0, 0, 0);
            }
            // Reassigning the params makes the divider lay out again with its new size and
            // margins.
            divider.setLayoutParams(layoutParams);
        } else {
            // Any other style, or null, resets the color, size, margins and padding to the
            // defaults.
            divider.setBackgroundColor(dividerColor);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) divider.getLayoutParams();
            layoutParams.height = dividerHeight;
            layoutParams.width = dividerWidth;
            layoutParams.setMargins(0, 0, 0, 0);
            setPadding(0, 0, 0, 0);
            divider.setLayoutParams(layoutParams);
        }
    }
}
