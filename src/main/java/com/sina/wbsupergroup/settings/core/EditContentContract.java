/*
 * Groups the contracts for an edit-content screen. The view exposes its root View and a title, and
 * the presenter adds nothing beyond the lifecycle presenter. A callback covers saving, refreshing,
 * a maximum length and restoring state.
 */
package com.sina.wbsupergroup.settings.core;

import android.os.Bundle;
import android.view.View;

import com.sina.wbsupergroup.foundation.business.base.BaseLifeCycleContract;
import com.sina.wbsupergroup.foundation.business.base.BaseView;
import com.sina.weibo.wcff.mvp.MvpView;

public interface EditContentContract extends BaseView {
    interface EditContentView extends MvpView<Presenter> {
        View getView();
        void setTitle(String title);
    }

    interface Presenter extends BaseLifeCycleContract.LifeCyclePresenter {

    }

    /**
     * 编辑内容页的回调接口
     */
    interface EditContentCallback {
        /**
         * 保存信息
         */
        void saveContent(String content);

        void refresh();

        int getMaxLength();

        /**
         * 恢复信息
         */
        void restoreState(Bundle bundle);
    }
}
