/*
 * Builds a group model with one group, keyed by the page's containerId and backed by a
 * ContactCardListModel, and selects that group at construction. setHasMore routes the presenter's
 * paging flag to the selected group's model.
 */
package com.sina.wbsupergroup.contact.cardlist

import com.sina.wbsupergroup.page.cardlist.CardListContract
import com.sina.wbsupergroup.page.cardlist.group.GroupCardListInfo
import com.sina.wbsupergroup.page.cardlist.group.GroupCardListModel

class ContactGroupCardListModel : GroupCardListModel {
    constructor(info: GroupCardListInfo) : this(null, info)
    constructor(delegate: CardListContract.ModelDelegate?, info: GroupCardListInfo) : super(
        delegate,
        info
    ) {
        val containerId = info.containerId
        // The item is always created with a null delegate, whatever delegate is passed in. Its
        // ContactCardListModel brings its own ContactCardListModelDelegate.
        mCardListGroup[containerId] = ContactGroupItem(null, containerId)
        mSelectedGroup = mCardListGroup[containerId]
    }

    fun setHasMore(hasMore: Boolean) {
        mSelectedGroup?.let {
            // Nothing happens if no group is selected or the selected one is not a
            // ContactGroupItem.
            if (it is ContactGroupItem) {
                it.getModel().setHasMore(hasMore)
            }
        }
    }

    class ContactGroupItem(
        delegate: CardListContract.ModelDelegate?,
        containerId: String
    ) : GroupCardListModel.GroupItem(delegate, containerId) {
        private val mContactModel: ContactCardListModel = ContactCardListModel()
        init {
            // Ties the inner model to the same containerId as the group entry.
            mContactModel.setContainerId(containerId)
            setModel(mContactModel)
        }

        fun getModel(): ContactCardListModel {
            return mContactModel
        }
    }
}
