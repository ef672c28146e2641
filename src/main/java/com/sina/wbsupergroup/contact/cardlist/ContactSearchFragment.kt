/*
 * Plugs the contact search pieces into the base card list fragment. createModel supplies a
 * ContactGroupCardListModel, which is the type ContactCardListPresenter casts its model to, and
 * createPresenter builds that presenter.
 */
package com.sina.wbsupergroup.contact.cardlist

import com.sina.wbsupergroup.page.cardlist.CardListContract
import com.sina.wbsupergroup.page.cardlist.DefaultCardListFragment
import com.sina.wbsupergroup.page.cardlist.group.GroupCardListInfo
import com.sina.wbsupergroup.page.cardlist.group.GroupCardListModel

class ContactSearchFragment : DefaultCardListFragment() {

    override fun createModel(groupCardListInfo: GroupCardListInfo): ContactGroupCardListModel {
        return ContactGroupCardListModel(groupCardListInfo)
    }

    override fun createPresenter(model: GroupCardListModel?, view: CardListContract.View?): ContactCardListPresenter {
        // context is the fragment's current context and is null when the fragment is detached.
        return ContactCardListPresenter(context, model, view)
    }
}
