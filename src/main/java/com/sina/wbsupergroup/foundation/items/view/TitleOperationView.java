/*
 * Vertical container holding one label with 5dp margins above and below, used as a selectable
 * title. Selection switches the label between two resource colors, and empty text hides it.
 */
package com.sina.wbsupergroup.foundation.items.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sina.wbsupergroup.foundation.R;
import com.sina.weibo.wcfc.utils.SizeUtils;

public class TitleOperationView extends LinearLayout {

    private TextView mTvDesc;
    /**
     * Per-instance despite their constant-style names; init fills them from resources, with the
     * text size being 14dp converted to pixels.
     */
    private int DEFAULT_TEXT_SIZE;
    private int TEXT_COLOR_SELECTED;
    private int TEXT_COLOR_UNSELECTED;

    public TitleOperationView(@NonNull Context context) {
        this(context, null);
    }

    public TitleOperationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleOperationView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        DEFAULT_TEXT_SIZE = SizeUtils.dp2px(14);
        TEXT_COLOR_SELECTED = getContext().getResources().getColor(R.color.comment_operation_selected);
        TEXT_COLOR_UNSELECTED = getContext().getResources().getColor(R.color.comment_opertaion_unselected);
        Context context = getContext();
        setOrientation(VERTICAL);
        mTvDesc = new TextView(context);
        mTvDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, DEFAULT_TEXT_SIZE);
        // The label starts in the selected color until setSelected(false) is called.
        mTvDesc.setTextColor(TEXT_COLOR_SELECTED);


        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, SizeUtils.dp2px(5), 0, SizeUtils.dp2px(5));
        addView(mTvDesc, layoutParams);
    }

    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            mTvDesc.setTextColor(TEXT_COLOR_SELECTED);
        } else {
            mTvDesc.setTextColor(TEXT_COLOR_UNSELECTED);
        }
    }

    public void setText(String text) {
        // Null or empty text hides the label and leaves its previous text in place; non-empty text
        // shows it again.
        if (TextUtils.isEmpty(text)) {
            mTvDesc.setVisibility(GONE);
            return;
        }
        mTvDesc.setVisibility(VISIBLE);
        mTvDesc.setText(text);
    }
}
