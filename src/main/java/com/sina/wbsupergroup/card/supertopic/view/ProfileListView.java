/*
 * A subclass of InnerListView that only forwards the two constructors and adds no behaviour.
 */
package com.sina.wbsupergroup.card.supertopic.view;

import android.content.Context;
import android.util.AttributeSet;

public class ProfileListView extends InnerListView {
    public ProfileListView(Context context) {
        super(context);
    }

    public ProfileListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
