package com.sina.wbsupergroup.foundation.items.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The "more" mark of a cell; a tap runs its option item's action.
 */
public class OptionView extends AppCompatImageView {

    public OptionView(Context context) {
        super(context);
    }

    public OptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
