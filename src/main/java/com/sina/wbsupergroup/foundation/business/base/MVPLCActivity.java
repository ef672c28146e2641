/*
 * Activity host that holds one LifeCyclePresenter and forwards only state saving to it, writing
 * the presenter's data into the same Bundle after the framework's own state. It does not call
 * bindView, start or addObserver itself.
 */
package com.sina.wbsupergroup.foundation.business.base;

import android.os.Bundle;

import com.sina.wbsupergroup.foundation.base.AbstractActivity;

public class MVPLCActivity extends AbstractActivity implements BaseLifeCycleContract.LifeCycleHolder {

    protected BaseLifeCycleContract.LifeCyclePresenter mPresenter;


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The presenter may still be unset here; saving is then skipped.
        if (mPresenter != null) {
            mPresenter.saveSate(outState);
        }
    }

    @Override
    public BaseLifeCycleContract.LifeCyclePresenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void setPresenter(BaseLifeCycleContract.LifeCyclePresenter presenter) {
        mPresenter = presenter;
    }
}
