/*
 * A CardListGroupPanel that adds no behaviour of its own: the constructor and showGroupPopup hand
 * straight to the parent.
 */
package com.sina.wbsupergroup.page.view;

import android.content.Context;
import android.view.View;

import com.sina.wbsupergroup.sdk.view.CardListGroupPanel;

public class ProfileInfoGroupPanel extends CardListGroupPanel {

    public ProfileInfoGroupPanel(final Context context, final OnCardListGroupPanelListener onDefaultGroupPanelListener) {
        super(context, onDefaultGroupPanelListener);
    }

    @Override
    protected void showGroupPopup(final View v) {
        super.showGroupPopup(v);
    }

}
