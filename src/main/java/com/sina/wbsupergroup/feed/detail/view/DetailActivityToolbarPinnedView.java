/*
 * Holds a title text and a common button inflated from a layout; DetailActivityToolbarView uses it
 * as its pinned header, filling the title and showing or hiding the button.
 */
package com.sina.wbsupergroup.feed.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.foundation.widget.commonbutton.CommonButton;
import com.sina.wbsupergroup.foundation.widget.commonbutton.model.CommonButtonJson;

public class DetailActivityToolbarPinnedView extends RelativeLayout {
    private TextView mTitle;
    private CommonButton mCommonBtn;

    public DetailActivityToolbarPinnedView(Context context) {
        super(context);

        initView(context);
    }

    /**
     * Inflates into this view itself, so the found children are its descendants; every constructor
     * calls this before any setter can be used.
     */
    private void initView(Context context) {

        View view = LayoutInflater.from(context).inflate(R.layout.detail_toolbar_pinned_view, this);

        mTitle = (TextView) view.findViewById(R.id.toolbar_pinned_tv);
        mCommonBtn = (CommonButton) view.findViewById(R.id.toolbar_pinned_commonbtn);
    }

    public DetailActivityToolbarPinnedView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public DetailActivityToolbarPinnedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * Expects a View visibility constant such as View.GONE or View.VISIBLE.
     */
    public void setCommonBtnVisiable(int visible) {
        mCommonBtn.setVisibility(visible);
    }

    public void updateCommonButton(CommonButtonJson json) {
        mCommonBtn.update(json);
    }
}
