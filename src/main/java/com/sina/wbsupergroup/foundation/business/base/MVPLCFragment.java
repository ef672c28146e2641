/*
 * Fragment host that drives a LifeCyclePresenter through the fragment lifecycle: onCreate gives
 * the presenter this fragment as owner and registers it as a Lifecycle observer, onCreateView
 * takes the view from bindView, onActivityCreated calls start with the restored Bundle, and
 * onDestroyView calls destory. The presenter has to be set before onCreate; one set later is never
 * registered or given its owner, though the later callbacks still reach it.
 */
package com.sina.wbsupergroup.foundation.business.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class MVPLCFragment extends Fragment implements BaseLifeCycleContract.LifeCycleHolder {
    protected BaseLifeCycleContract.LifeCyclePresenter mPresenter;


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mPresenter != null) {
            mPresenter.start(savedInstanceState);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens only here, so a presenter set after onCreate misses it.
        if (null != mPresenter) {
            mPresenter.setLifeCycle(this);
            getLifecycle().addObserver(mPresenter);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View result = null;
        if (mPresenter != null) {
            result = mPresenter.bindView(container);
        }
        return result;
    }

    /**
     * destory runs before super, so the presenter tears down while the fragment's view is still
     * attached.
     */
    @Override
    public void onDestroyView() {
        if (mPresenter != null) {
            mPresenter.destory();
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mPresenter != null) {
            mPresenter.saveSate(outState);
        }
    }

    /**
     * The new fragment has no presenter; setPresenter must be called before it is added.
     */
    public static MVPLCFragment newInstance() {
        MVPLCFragment fragment = new MVPLCFragment();
        return fragment;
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
