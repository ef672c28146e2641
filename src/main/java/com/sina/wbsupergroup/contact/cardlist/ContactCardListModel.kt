/*
 * Holds the has-more flag for contact paging. It starts false and changes only through setHasMore,
 * which ContactGroupCardListModel calls for the presenter.
 */
package com.sina.wbsupergroup.contact.cardlist

import com.sina.wbsupergroup.page.cardlist.CardListModel

class ContactCardListModel : CardListModel(ContactCardListModelDelegate()) {

    private var moreData: Boolean = false

    override fun hasMore(): Boolean {
        return moreData
    }

    fun setHasMore(hasMore: Boolean) {
        this.moreData = hasMore
    }

}
