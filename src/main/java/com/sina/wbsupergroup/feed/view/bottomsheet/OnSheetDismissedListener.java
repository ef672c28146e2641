package com.sina.wbsupergroup.feed.view.bottomsheet;

/**
 * Allows you to know when the sheet has been dismissed and lets you react accordingly.
 */
public interface OnSheetDismissedListener {
    /**
     * 当sheet dimiss time 时的回调
     * @param bottomSheetLayout 当前视图
     */
    void onDismissStart(BottomSheetLayout bottomSheetLayout);
    /**
     * Called when the sheet has been dismissed.
     * @param bottomSheetLayout 当前视图
     */
    void onDismissed(BottomSheetLayout bottomSheetLayout);
}
