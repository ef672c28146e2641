/*
 * Wraps an AlbumItemView as a card with no margins: initLayout creates the view and keeps it, and
 * update passes a SubCardAlbumItem's album item on to it.
 */
package com.sina.wbsupergroup.card.view

import android.util.AttributeSet
import android.view.View

import com.sina.wbsupergroup.card.model.PageCardInfo
import com.sina.wbsupergroup.card.model.SubCardAlbumItem
import com.sina.weibo.wcff.WeiboContext

class SubCardAlbumItemView : BaseCardView {
    constructor(context: WeiboContext) : this(context, null)

    constructor(context: WeiboContext, attrs: AttributeSet?) : super(context, attrs) {
    }

    var mAlbumItemView: AlbumItemView? = null

    override fun initLayout(): View {
        val view = AlbumItemView(getContext())
        mAlbumItemView = view
        return view
    }

    override fun initMarginValues() {
        mCardMarginLeft = 0
        mCardMarginRight = 0
        mIvTriangMarginLeft = 0
        mIvTriangMarginRight = 0
    }

    override fun update() {
        // Card info of any other type leaves the view unchanged.
        var cardItem: PageCardInfo? = getPageCardInfo()
        if(cardItem is SubCardAlbumItem) {
            // This becomes null when any link of the chain is null, and it is set even when
            // albumItem itself is null.
            cardItem.tagId = cardItem.albumItem?.sgGalleryInfo?.extendModel?.spic_id
            //调用albumitemView更新方法
            if(cardItem.albumItem != null) {
                mAlbumItemView?.update(cardItem.albumItem!!)
            }

        }
    }


}
