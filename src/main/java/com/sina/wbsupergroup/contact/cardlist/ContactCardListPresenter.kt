/*
 * Before handing new data to the base presenter, works out from the list info's total whether more
 * contact results exist and stores that on the group model.
 */
package com.sina.wbsupergroup.contact.cardlist

import android.content.Context
import com.sina.wbsupergroup.card.model.CardList
import com.sina.wbsupergroup.page.cardlist.CardListContract
import com.sina.wbsupergroup.page.cardlist.CardListPresenter
import com.sina.wbsupergroup.page.cardlist.group.GroupCardListModel

class ContactCardListPresenter(
    context: Context?,
    model: GroupCardListModel?,
    view: CardListContract.View?
) : CardListPresenter(context, model, view) {

    /**
     * The cast happens once, at construction, and any other model type or null throws here.
     * ContactSearchFragment supplies the matching type.
     */
    private var mContactGroupModel: ContactGroupCardListModel =
        model as ContactGroupCardListModel

    override fun notifyDataComing(newCardList: CardList) {

        if (isCardListEmpty(newCardList)) {
            // If the view takes the no-data state, the list is dropped without updating paging or
            // calling the base.
            if (setViewNoData(mView)) {
                return
            }
        }

        val info = newCardList.info
        val total = info.total
        // Only a positive total turns on loading more.
        val hasMore = total > 0
        mContactGroupModel.setHasMore(hasMore)
        super.notifyDataComing(newCardList)
    }

}
