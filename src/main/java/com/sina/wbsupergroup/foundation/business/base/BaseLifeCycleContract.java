/*
 * Defines the presenter and holder contracts used by the MVPLC hosts. Every presenter is an
 * androidx LifecycleObserver that also stores its LifecycleOwner, so a host can hand itself over
 * and register the presenter on its Lifecycle. The in-pager variant adds a page position and
 * visibility callbacks. Holders only get and set the presenter.
 */
package com.sina.wbsupergroup.foundation.business.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public interface BaseLifeCycleContract {

    interface BaseLifeCycleObserver extends LifecycleObserver {
    }

    interface LifeCyclePresenter extends BaseLifyCyclePresenter {
        /**
         * Hosts return this view straight from onCreateView, so returning null leaves the host
         * without a view.
         */
        public View bindView(ViewGroup parent);

        public void start(Bundle savedInstanceState);

        public void saveSate(Bundle outState);

        public void destory();
    }

    interface LifeCycleInPagerPresenter extends LifeCyclePresenter {
        public void setPosition(int position);

        public void onUserVisible();

        public void onUserInVisible();

        boolean isVisible();
    }


    /**
     * Extending LifecycleObserver is what lets hosts pass a presenter to Lifecycle.addObserver.
     */
    interface BaseLifyCyclePresenter extends BaseLifeCycleObserver {
        LifecycleOwner getLifeCycle();

        void setLifeCycle(LifecycleOwner lifecycle);
    }

    interface LifeCycleHolder {
        LifeCyclePresenter getPresenter();

        void setPresenter(LifeCyclePresenter presenter);
    }

    interface LifeCycleInPagerHolder {
        LifeCycleInPagerPresenter getPresenter();

        void setPresenter(LifeCycleInPagerPresenter presenter);
    }
}
