/*
 * Declares the view, presenter and model contracts for the drafts screen. The presenter turns
 * clicks into model loads, and the view shows the results as loading, error, empty or content
 * states.
 */
package com.sina.wbsupergroup.draft

import com.sina.wbsupergroup.draft.task.DraftTaskBean
import com.sina.wbsupergroup.draft.task.IDraftLoadListener
import com.sina.wbsupergroup.foundation.business.base.BaseLifeCycleContract
import com.sina.weibo.wcff.base.BaseView

interface DraftContacts {

    interface View: BaseView<Presenter> {
        fun bindView(): android.view.View
        fun showLoading()
        fun showError(errorMessage: String?)
        fun showEmpty()
        /**
         * The list is nullable, so implementations must handle a missing list as well as an empty
         * one.
         */
        fun showContent(draftList: List<DraftStruct>?)
        fun showProgressDialog(isShow: Boolean)
        fun removeView(draft: DraftStruct?)
        fun updateView()
    }

    interface Presenter: BaseLifeCycleContract.LifeCyclePresenter {
        fun onItemClick(draft: DraftStruct?)
        fun onLongClick(draft: DraftStruct?)
        fun onSendClick(draft: DraftStruct)
    }

    interface Model {
        /**
         * The listener is optional, so the model must work even when no one is listening for
         * results.
         */
        fun loadData(draftTaskBean: DraftTaskBean, listener: IDraftLoadListener?)
    }
}
