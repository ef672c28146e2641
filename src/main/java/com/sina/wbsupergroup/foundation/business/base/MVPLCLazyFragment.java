/*
 * Lazy pager host for a LifeCycleInPagerPresenter. onCreate sets the owner and registers the
 * presenter, onCreateView returns bindView's view and onDestroyView calls destory, as in the other
 * fragment hosts. Unlike them, start is called from startPagerFragment, so LazyPagerFragment
 * decides when the presenter starts and which Bundle it gets. Visibility changes are forwarded
 * after super, and the presenter must be set before onCreate to be registered.
 */
package com.sina.wbsupergroup.foundation.business.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.sina.weibo.lightning.widget.LazyPagerFragment;

public class MVPLCLazyFragment extends LazyPagerFragment implements BaseLifeCycleContract.LifeCycleInPagerHolder {
    protected BaseLifeCycleContract.LifeCycleInPagerPresenter mPresenter;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != mPresenter) {
            mPresenter.setLifeCycle(this);
            // Registration happens only here; a presenter attached after onCreate is never
            // observed.
            getLifecycle().addObserver(mPresenter);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View result = null;
        if (mPresenter != null) {
            // The view is bound here, which can be well before startPagerFragment calls start.
            result = mPresenter.bindView(container);
        }
        return result;
    }

    @Override
    public void onDestroyView() {
        // destory runs before super, while the page's view is still present.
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

    @Override
    public void onUserInvisible() {
        super.onUserInvisible();
        if (null != mPresenter) {
            mPresenter.onUserInVisible();
        }
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
        if (null != mPresenter) {
            mPresenter.onUserVisible();
        }
    }

    /**
     * Start moves here from onActivityCreated; super runs before the presenter so the base class
     * sets up the page first.
     */
    @Override
    public void startPagerFragment(Bundle savedInstanceState) {
        super.startPagerFragment(savedInstanceState);
        if (mPresenter != null) {
            mPresenter.start(savedInstanceState);
        }
    }

    /**
     * The page starts with no presenter; setPresenter must come before onCreate.
     */
    public static MVPLCLazyFragment newInstance() {
        MVPLCLazyFragment fragment = new MVPLCLazyFragment();
        return fragment;
    }

    @Override
    public BaseLifeCycleContract.LifeCycleInPagerPresenter getPresenter() {
        return mPresenter;
    }

    /**
     * Only delegates to super; presenter cleanup happens in onDestroyView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setPresenter(BaseLifeCycleContract.LifeCycleInPagerPresenter presenter) {
        mPresenter = presenter;
    }
}
