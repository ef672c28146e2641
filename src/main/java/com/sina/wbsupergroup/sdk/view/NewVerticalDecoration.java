package com.sina.wbsupergroup.sdk.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sina.weibo.wcfc.utils.SizeUtils;

/**
 * Gaps of a one-row horizontal list of topics: 15dp before the first item and after the last,
 * 10dp between two items.
 */
public class NewVerticalDecoration extends RecyclerView.ItemDecoration {

    private final int edgeWidth = SizeUtils.dp2px(15);
    private final int dividerWidth = SizeUtils.dp2px(10);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        int left = position == 0 ? edgeWidth : dividerWidth;
        int right = position == count - 1 ? edgeWidth : 0;
        outRect.set(left, 0, right, 0);
    }
}
