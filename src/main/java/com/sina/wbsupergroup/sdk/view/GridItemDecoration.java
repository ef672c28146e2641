/*
 * Computes each cell's offsets from its column index alone, so every item gives up the same total
 * width of spacing minus spacing/spanCount and the columns stay equal; layout managers other than
 * GridLayoutManager get no offsets.
 */
package com.sina.wbsupergroup.sdk.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sina.weibo.wcfc.utils.SizeUtils;

/**
 * Even spacing of a grid: the same gap between two columns and below each row, none at the edges.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (!(layoutManager instanceof GridLayoutManager)) {
            return;
        }
        int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        int spacing = SizeUtils.dp2px(8);
        int column = parent.getChildAdapterPosition(view) % spanCount;
        // With 3 columns and 24px spacing, column 0 gets 0 and 16, column 1 gets 8 and 8, and
        // column 2 gets 16 and 0, so each inner gap is 24.
        outRect.left = column * spacing / spanCount;
        outRect.right = spacing - (column + 1) * spacing / spanCount;
        outRect.bottom = spacing;
    }
}
