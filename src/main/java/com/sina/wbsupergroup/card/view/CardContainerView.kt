/*
 * Shows a CardContainer's sub-cards in a CardContainerRecyclerView. update returns early when
 * itemCards is null or empty; otherwise showList picks the layout. Direction "vertical_flatten"
 * gives a vertical grid; any other value gives a horizontal list. Horizontal lists with a positive
 * lineSpacing get a HorizontalDecoration with dp spacing. The decoration is added only when the
 * list has none, so the first container's spacing values stay on later updates.
 */
package com.sina.wbsupergroup.card.view

import android.annotation.SuppressLint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sina.wbsupergroup.card.model.CardContainer
import com.sina.wbsupergroup.cardlist.R
import com.sina.wbsupergroup.sdk.model.BaseSubCard
import com.sina.weibo.wcfc.utils.getDp2px
import com.sina.weibo.wcff.WeiboContext

class CardContainerView @JvmOverloads constructor(private val weiboContext: WeiboContext, attrs: AttributeSet? = null) : BaseCardView(weiboContext, attrs) {

    private lateinit var mList: CardContainerRecyclerView

    @SuppressLint("WrongConstant")
    private fun showList(container: CardContainer) {
        // The direction match ignores case, and rowCount becomes the grid's span count.
        if (container.direction.equals("vertical_flatten", ignoreCase = true)) {
            mList.layoutManager = GridLayoutManager(context, container.rowCount, LinearLayoutManager.VERTICAL, false)
        } else {
            mList.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            if (container.lineSpacing > 0) {
                // This guard keeps decorations from stacking when the view is bound again.
                if (mList.itemDecorationCount <= 0) {
                    // Default left space for the first item when none is given
                    val leftSpace = if (container.leftSpaceForFirst == 0) 16 else container.leftSpaceForFirst
                    mList.addItemDecoration(HorizontalDecoration(leftSpace, container.lineSpacing))
                }
            }
        }
        mList.setData(container.itemCards as List<BaseSubCard>)


    }


    override fun initLayout(): View? {
        LayoutInflater.from(context).inflate(R.layout.card_container_layout, this, true)
        mList = findViewById(R.id.recycler_view)
        return null
    }

    override fun update() {
        (pageCardInfo as CardContainer).let { cardInfo ->
            if (!cardInfo.itemCards.isNullOrEmpty()) {
                showList(cardInfo)
            }
        }
    }

    override fun getvCardForSubCard(): View {
        return this
    }


    /**
     * Adds horizontal gaps around each child. Both spacings are stored in dp and converted to
     * pixels on each call.
     */
    private class HorizontalDecoration(
        private val leftSpace: Int,
        private val lineSpace: Int
    ) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            val position = parent.getChildAdapterPosition(view)
            // For leftSpace 16 and lineSpacing 8, the first item gets left 16 and right 8, middle
            // items get right 8, and the last item gets right 16. A list with a single item takes
            // this first branch, so its right gap is lineSpace.
            if (position == 0) {
                // This indexed assignment calls Rect.set(left, top, right, bottom).
                outRect[leftSpace.getDp2px(), 0, lineSpace.getDp2px()] = 0

            } else if (position == parent.adapter!!.itemCount - 1){
                outRect[0, 0, leftSpace.getDp2px()] = 0
            } else {
                outRect[0, 0, lineSpace.getDp2px()] = 0
            }
        }

    }
}
