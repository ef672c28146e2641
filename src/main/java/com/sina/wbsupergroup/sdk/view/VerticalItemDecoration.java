package com.sina.wbsupergroup.sdk.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sina.weibo.wcfc.utils.SizeUtils;

/**
 * Vertical gaps between the items of a horizontal list: every item but the first keeps 10dp to
 * the one before it.
 */
public class VerticalItemDecoration extends RecyclerView.ItemDecoration {

    private final int dividerWidth;

    public VerticalItemDecoration() {
        this.dividerWidth = SizeUtils.dp2px(10);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.set(position > 0 ? dividerWidth : 0, 0, 0, 0);
    }
}
