/*
 * Model-view-presenter contract for quick login: what the view can show, the actions the presenter
 * offers (login, switching user, tips), and a model that can be reset and cleared.
 */
package com.sina.wbsupergroup.account.quicklogin;

import com.sina.wbsupergroup.foundation.business.base.BaseContract;
import com.sina.weibo.wcff.base.BasePresenter;
import com.sina.weibo.wcff.base.BaseView;

public interface QuickLoginContract extends BaseContract {

    interface View extends BaseView<Presenter> {

        void bindView();

        void showTips(String tips);

        void clearTips();

        void onTimeFinish();

        void onTick(long leftTime);

        void showLoadingProcess();

        void dismissProgressDialog();

        /**
         * Either value may be null when nothing was stored for the quick login user.
         */
        void updateUserInfo(String nickname, String avatarUrl);
    }

    interface Presenter extends BasePresenter {

        void showTips(String errorMsg);

        void switchUser();

        void login();
    }

    interface Model {

        void reset();

        void clear();
    }
}
