/*
 * Video setting contract whose presenter adds nothing to the base setting presenter.
 */
package com.sina.wbsupergroup.settings.core;

public interface VideoSettingContract {
    interface Presenter extends BaseSettingContract.Presenter{

    }
}
