package com.sina.wbsupergroup.sdk.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing of a grid whose items sit in a usable width narrower than the list: the space left over
 * on each side becomes the gap at both edges and between two columns, so the columns are spread
 * evenly.
 */
public class NewGridItemDecoration extends RecyclerView.ItemDecoration {

    private final int usableWidth;

    public NewGridItemDecoration(int usableWidth) {
        this.usableWidth = usableWidth;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (!(layoutManager instanceof GridLayoutManager)) {
            return;
        }
        int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        int spacing = Math.max(0, (parent.getWidth() - usableWidth) / 2);
        int column = parent.getChildAdapterPosition(view) % spanCount;
        outRect.left = spacing - column * spacing / spanCount;
        outRect.right = (column + 1) * spacing / spanCount;
    }
}
