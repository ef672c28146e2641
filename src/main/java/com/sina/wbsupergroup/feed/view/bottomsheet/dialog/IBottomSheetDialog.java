/*
 * Operations for showing, dismissing, expanding, peeking and querying a bottom sheet dialog.
 */
package com.sina.wbsupergroup.feed.view.bottomsheet.dialog;

public interface IBottomSheetDialog {

    void expandSheet();

    void peekSheet();

    void show();

    void dismiss();

    int getCancelButtonHeight();

    boolean isShowing();
}
