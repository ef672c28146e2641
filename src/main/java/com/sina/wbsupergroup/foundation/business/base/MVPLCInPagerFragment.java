/*
 * Fragment host for pager pages that drives a LifeCycleInPagerPresenter: onCreate sets this
 * fragment as owner and registers the presenter on its Lifecycle, onCreateView returns bindView's
 * view, onActivityCreated calls start, and onDestroyView calls destory before super. Visibility
 * changes reported by InPagerFragment are passed on, onUserInvisible mapping to the presenter's
 * onUserInVisible. The presenter has to be set before onCreate to be registered; setPosition and
 * isVisible are not called from here.
 */
package com.sina.wbsupergroup.foundation.business.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.sina.weibo.lightning.widget.InPagerFragment;

public class MVPLCInPagerFragment extends InPagerFragment implements BaseLifeCycleContract.LifeCycleInPagerHolder {
    protected BaseLifeCycleContract.LifeCycleInPagerPresenter mPresenter;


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
        // Only here is the presenter given its owner and observer registration, so a later
        // setPresenter skips both.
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
            // A missing presenter means a null view for this page.
            result = mPresenter.bindView(container);
        }
        return result;
    }

    @Override
    public void onDestroyView() {
        // Presenter cleanup runs first, while the view still exists.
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
     * Super runs first, then the presenter is told; no call is made when no presenter is set.
     */
    @Override
    public void onUserInvisible() {
        super.onUserInvisible();
        if (null != mPresenter) {
            mPresenter.onUserInVisible();
        }
    }

    /**
     * Same order as the invisible case: InPagerFragment handles the change before the presenter
     * hears of it.
     */
    @Override
    public void onUserVisible() {
        super.onUserVisible();
        if (null != mPresenter) {
            mPresenter.onUserVisible();
        }
    }

    /**
     * Returns a page with no presenter; the caller sets one before the fragment is created.
     */
    public static MVPLCInPagerFragment newInstance() {
        MVPLCInPagerFragment fragment = new MVPLCInPagerFragment();
        return fragment;
    }

    @Override
    public BaseLifeCycleContract.LifeCycleInPagerPresenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void setPresenter(BaseLifeCycleContract.LifeCycleInPagerPresenter presenter) {
        mPresenter = presenter;
    }
}
