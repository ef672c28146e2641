/*
 * Builds the content as a vertical LinearLayout with the toolbar on top and the subclass's content
 * view filling the space below. onCreate calls initViews, which creates the toolbar, wires its two
 * buttons to the abstract click hooks, asks the subclass for content, and sets the assembled
 * container as the content view. setupToolbar dereferences mToolBar, so an initToolbar override
 * that returns null also needs a setupToolbar override.
 */
package com.sina.wbsupergroup.foundation.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.sina.weibo.lightning.widget.toolbar.ToolBar;

public abstract class ToolbarBaseActivity extends AbstractActivity {

    protected View mContentView;
    protected ToolBar mToolBar;

    protected View initContainerView() {
        LinearLayout container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        // A null toolbar or content view is left out. BasePreposeActivity's null content, for
        // example, leaves only the toolbar in the container.
        if (mToolBar != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            container.addView(mToolBar, params);
        }
        if (mContentView != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            container.addView(mContentView, params);
        }
        container.setFocusable(true);
        container.setFocusableInTouchMode(true);
        return container;
    }

    protected void initViews() {
        mToolBar = initToolbar();
        setupToolbar();
        mContentView = initContentView();
        // The order matters, because initContainerView reads mToolBar and mContentView, so both
        // must be assigned before it runs.
        setContentView(initContainerView());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    protected ToolBar initToolbar() {
        return new ToolBar(this);
    }

    protected abstract View initContentView();

    protected abstract void onToolBarLeftButtonClick();

    protected abstract void onToolBarRightButtonClick();

    protected void setupToolbar() {
        mToolBar.setFitsSystemWindows(true);
        mToolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onToolBarLeftButtonClick();
            }
        });
        mToolBar.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onToolBarRightButtonClick();
            }
        });
    }
}
