/*
 * Hosts the quick login screen. onCreate inflates the layout, creates the view and presenter and
 * links each to the other, then registers the presenter as a lifecycle observer so its ON_DESTROY
 * handler runs, and finally calls start.
 */
package com.sina.wbsupergroup.account.quicklogin;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.sina.wbsupergroup.account.R;
import com.sina.wbsupergroup.foundation.base.AbstractActivity;

public class QuickLoginActivity extends AbstractActivity {
    private QuickLoginPresenter mPresenter;

    @Override
    public String getUICode() {
        return "30000311";
    }

    @Override
    protected boolean needImmersive() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(true);
        // Must come before start, because start calls bindView, which looks widgets up with
        // findViewById.
        setContentView(R.layout.quick_login_activity);
        QuickLoginView mVew = new QuickLoginView(this);
        mPresenter = new QuickLoginPresenter(this, mVew);
        // The view needs its presenter before any click arrives, so this runs before start binds
        // the click listeners.
        mVew.setPresenter(mPresenter);
        getLifecycle().addObserver(mPresenter);
        mPresenter.start();
    }
}
