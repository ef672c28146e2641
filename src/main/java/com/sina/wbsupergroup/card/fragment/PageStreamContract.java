/*
 * Presenter contract for page fragments: refresh in a direction and forward results, plus a
 * callback that hands over a presenter once it has been created.
 */
package com.sina.wbsupergroup.card.fragment;

public interface PageStreamContract {

    interface Presenter {

        void refresh(boolean down);

        void setOutputResultListener(PageBaseFragment.OutputRequestResult l);
    }

    interface PresenterInitListener {
        void onInit(Presenter presenter);
    }
}
