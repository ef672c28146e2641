package com.sina.wbsupergroup.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A text view with compound drawables that is its own click listener; subclasses react to the
 * click in onClick.
 */
public class CompoundDrawablesTextView extends TextView implements View.OnClickListener {

    public CompoundDrawablesTextView(Context context) {
        super(context);
    }

    public CompoundDrawablesTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompoundDrawablesTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick(View v) {
    }
}
