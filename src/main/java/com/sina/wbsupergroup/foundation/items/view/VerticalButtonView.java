/*
 * A FrameLayout registered as an IButtonView with the three standard view constructors; its
 * IButtonView methods have empty bodies, so setting a listener or calling update with a ButtonItem
 * leaves the view unchanged.
 */
package com.sina.wbsupergroup.foundation.items.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sina.wbsupergroup.foundation.items.interfaces.IButtonView;
import com.sina.wbsupergroup.foundation.items.models.ButtonItem;

public class VerticalButtonView extends FrameLayout implements IButtonView {
    public VerticalButtonView(@NonNull Context context) {
        super(context);
    }

    public VerticalButtonView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalButtonView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnButtonClickListener(ButtonClickListener listener) {

    }

    @Override
    public void update(ButtonItem item) {

    }
}
