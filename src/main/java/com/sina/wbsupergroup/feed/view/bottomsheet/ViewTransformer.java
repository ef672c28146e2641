package com.sina.wbsupergroup.feed.view.bottomsheet;

import android.view.View;

/**
 * Lets a BottomSheetLayout hand off its position, as translation, expanded translation and
 * progress, to move the content view and to choose the dim alpha.
 */
public interface ViewTransformer {
    /**
     * Implement this method to transform the content view of the {@link BottomSheetLayout} as the BottomSheet moves
     * @param targetView the content view of the BottomSheet to be animated
     * @param progress progress The current offset of the sheet.
     *                 The progress is 0 when the sheet is fully peeked and 1 when the sheet is fully expanded
     * @param bottomSheet the BottomSheet to which this ViewTransformer is bound
     */
    void transformView(float translationY, float expandTranslation, float progress, BottomSheetLayout bottomSheet, View targetView);

    /**
     * 自定义BottomSheet的背景色
     * @param progress progress progress The current offset of the sheet.
     *                 The progress is 0 when the sheet is fully peeked and 1 when the sheet is fully expanded
     * @param bottomSheetLayout the BottomSheet to which this ViewTransformer is bound
     * @param sheetView the content view of the BottomSheet to be animated
     */
    float getDimAlpha(float translationY, float expandTranslation, float progress, BottomSheetLayout bottomSheetLayout, View sheetView);
}
