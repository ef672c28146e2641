/*
 * Styles a common button as plain text. With no button data or no state, it hides the whole view;
 * otherwise it resets the view, hides the icon and shows the state's title.
 */
package com.sina.wbsupergroup.foundation.widget.commonbutton.style.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.wbsupergroup.foundation.widget.commonbutton.CommonButtonView;
import com.sina.wbsupergroup.foundation.widget.commonbutton.model.CommonButtonJson;
import com.sina.wbsupergroup.foundation.widget.commonbutton.style.CommonButtonStyle;

public class SingleTextStyle extends CommonButtonStyle {

    @Override
    public void setStyle(CommonButtonView commonButtonView, CommonButtonJson commonButtonJson) {
        // A missing state is handled like missing data, because the title shown below is read from
        // the state.
        if (commonButtonJson == null || commonButtonJson.getState() == null) {
            commonButtonView.setVisibility(View.GONE);
            return;
        }
        commonButtonView.reset();
        ImageView icon = commonButtonView.getIcon();
        icon.setVisibility(View.GONE);

        TextView textView = commonButtonView.getTitle();
        textView.setVisibility(View.VISIBLE);
        textView.setText(commonButtonJson.getState().getTitle());
    }
}
