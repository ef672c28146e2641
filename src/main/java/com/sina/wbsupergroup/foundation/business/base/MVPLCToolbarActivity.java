/*
 * Activity that builds its own layout during onCreate: a vertical LinearLayout with a toolbar on
 * top and the subclass's content view below, set as the content view. Subclasses supply the
 * content and the two toolbar button handlers and may override initToolbar. The presenter is used
 * only when saving state.
 */
package com.sina.wbsupergroup.foundation.business.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.sina.wbsupergroup.foundation.base.AbstractActivity;
import com.sina.weibo.lightning.widget.toolbar.ToolBar;
import com.sina.weibo.wcff.R;

public abstract class MVPLCToolbarActivity extends AbstractActivity implements BaseLifeCycleContract.LifeCycleHolder {

    protected BaseLifeCycleContract.LifeCyclePresenter mPresenter;
    protected ToolBar mToolBar;
    protected View mContentView;

    /**
     * The toolbar wraps its height and the content fills what remains; each is added only when
     * non-null, so null content leaves a layout holding just the toolbar.
     */
    protected View initContainerView() {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        if (null != mToolBar) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layout.addView(mToolBar, params);
        }
        if (null != mContentView) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layout.addView(mContentView, params);
        }
        return layout;
    }

    /**
     * Order matters: setupToolbar calls methods on mToolBar directly, so initToolbar must not
     * return null unless setupToolbar is overridden, and initContainerView reads both fields, so
     * both are set before the container is built.
     */
    protected void initViews() {
        mToolBar = initToolbar();
        setupToolbar();
        mContentView = initContentView();
        View containerView = initContainerView();
        setContentView(containerView);
    }

    protected abstract View initContentView();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are built inside super.onCreate of a subclass, so subclass code after its own
        // super.onCreate call runs after initContentView.
        initViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (null != mPresenter) {
            // State is added after the framework's, into the same Bundle.
            mPresenter.saveSate(outState);
        }
    }

    /**
     * A new ToolBar on each call; initViews calls it once per onCreate.
     */
    protected ToolBar initToolbar() {
        ToolBar toolbar = new ToolBar(this);
        return toolbar;
    }

    protected void setupToolbar() {
        mToolBar.setFitsSystemWindows(true);
        mToolBar.setBackgroundColor(getResources().getColor(R.color.toolbar_bg_color));
        // Clicks go to the abstract handlers, so every subclass defines both even for a button it
        // does not use.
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

    protected abstract void onToolBarLeftButtonClick();

    protected abstract void onToolBarRightButtonClick();

    @Override
    public BaseLifeCycleContract.LifeCyclePresenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void setPresenter(BaseLifeCycleContract.LifeCyclePresenter presenter) {
        mPresenter = presenter;
    }
}
