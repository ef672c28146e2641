/*
 * A sheet view supplies its peek translation, damping color and content view, and is given its
 * dialog.
 */
package com.sina.wbsupergroup.feed.view.bottomsheet.dialog;

import android.view.View;

public interface IBottomSheetView {

    int getPeekSheetTranslation();

    int getDampingColor();

    View getSheetContentView();

    void bindBottomSheetDialog(IBottomSheetDialog dialog);
}
