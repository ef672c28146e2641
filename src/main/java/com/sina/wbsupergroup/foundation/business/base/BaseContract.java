/*
 * Declares the presenter contract for an activity-level screen: view binding, start with the
 * restored Bundle, state saving, reset, and hooks named after the host's pause, resume and destroy
 * steps.
 */
package com.sina.wbsupergroup.foundation.business.base;

import android.os.Bundle;

import com.sina.weibo.wcff.base.BasePresenter;

public interface BaseContract {
    interface LifeCycleActivityPresenter extends BasePresenter {
        public void bindView();

        public void start(Bundle savedInstanceState);

        public void saveSate(Bundle outState);

        public void reset();

        void onPause();

        void onDestory();

        void onResume();
    }
}
