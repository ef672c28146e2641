/*
 * Contracts for an information setting screen, whose view adds a summary that can be set and read
 * to the base setting view.
 */
package com.sina.wbsupergroup.settings.core;

import com.sina.wbsupergroup.foundation.business.base.BaseView;

public interface InfomationSettingContract extends BaseView {
    interface InfomationSettingView extends BaseSettingContract.SettingView {
        void setSummary(String summary);
        String getSummary();
    }

    interface Presenter extends BaseSettingContract.Presenter {

    }
}
