/*
 * Declares the three roles of contact search. The model queries contacts by keyword over the
 * network and reports a CardContact through a callback. The presenter reloads results. The view
 * shows loading, content or empty states and exposes the result list and search bar.
 */
package com.sina.wbsupergroup.contact.search.core

import androidx.recyclerview.widget.RecyclerView
import com.sina.wbsupergroup.contact.model.CardContact
import com.sina.wbsupergroup.foundation.business.base.BaseContract
import com.sina.wbsupergroup.foundation.business.base.BaseLifeCycleContract
import com.sina.wbsupergroup.foundation.business.interfaces.CallBack
import com.sina.wbsupergroup.view.SearchBarView
import com.sina.weibo.wcff.base.BaseView

interface ContactSearchContract : BaseContract {
    interface Model {
        fun searchContactsFromNet(keyWord: String?, callBack: CallBack<CardContact?>?)

        fun clear()
    }

    interface Presenter : BaseLifeCycleContract.LifeCyclePresenter {
        fun reloadRecent()

        fun reload()
    }

    interface View : BaseView<Presenter?>{
        fun showContent()
        fun showError(message: String?)
        fun showLoading()
        fun bindView(): android.view.View?
        fun getRecyclerView(): RecyclerView?
        fun setOnSearchInteractionListener(listener: SearchBarView.OnSearchInteractionListener?)
        fun setSearchBarStatus(status: SearchBarView.STATUS?)
    }
}
