/*
 * Hosts the super-group editing screen. It creates the view and presenter and links them both
 * ways, then takes the content view from the presenter. It pads that view's top by the status-bar
 * height and sets it as the content. Before starting the presenter, it passes in the saved state,
 * the lifecycle owner and a lifecycle observer registration.
 */
package com.sina.wbsupergroup.main.edit;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.sina.wbsupergroup.foundation.business.base.MVPLCActivity;
import com.sina.weibo.wcfc.utils.ImmersiveManager;

public class EditSuperGroupActivity extends MVPLCActivity{

    private EditSuperGroupPresenter mPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Swipe-back is turned off for this screen.
        setSwipeBackEnable(false);

        EditSuperGroupView incomingView = new EditSuperGroupView(this);
        mPresenter = new EditSuperGroupPresenter(this, incomingView);
        incomingView.setPresenter(mPresenter);
        setPresenter(mPresenter);
        View contentView = mPresenter.bindView(null);
        // 状态栏高度
        int status_bar_height = ImmersiveManager.getInstance().getStatusBarHeight(this);
        // immersiveStatus returns true, so the content draws under the status bar. The extra top
        // padding keeps it clear of the bar.
        contentView.setPadding(contentView.getPaddingLeft(),
                contentView.getPaddingTop() + status_bar_height,
                contentView.getPaddingRight(),
                contentView.getPaddingBottom());
        setContentView(contentView);
        mPresenter.saveSate(savedInstanceState);

        mPresenter.setLifeCycle(this);
        // 生命周期
        getLifecycle().addObserver(mPresenter);
        // start runs last, after the presenter has the saved state and is observing the lifecycle.
        mPresenter.start(savedInstanceState);
    }

    @Override
    protected boolean immersiveStatus() {
        return true;
    }

    @Override
    public String getUICode() {
        return "30000523";
    }
}
