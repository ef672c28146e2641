/*
 * Shows a card row with a title, a row of circular avatars and a right arrow; tapping the card
 * calls openCardScheme. update first makes one avatar view visible per model entry, creating views
 * on demand through createAvatarView. After the next global layout, it works out how many avatars
 * fit the container's measured width, loads images and badges for those, and hides the rest.
 * headerViewList and the container's children are built together, so their order matches.
 */
package com.sina.wbsupergroup.card.view

import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.sina.wbsupergroup.card.model.CardModel1041
import com.sina.wbsupergroup.cardlist.R
import com.sina.wbsupergroup.sdk.base_component.commonavartar.WBAvatarView
import com.sina.weibo.wcfc.utils.SizeUtils
import com.sina.weibo.wcff.WeiboContext

class CardView1041(context: WeiboContext?) : BaseCardView(context) {

    var titleView: TextView? = null
    var headerViewContainer: LinearLayout? = null
    /**
     * The pool of avatar views in container order; it only grows, and views are reused across
     * updates.
     */
    var headerViewList: MutableList<WBAvatarView> = ArrayList()
    var arrow: AppCompatImageView? = null


    /**
     * Converted with dp2px: a 36 dp avatar side and a 10 dp right margin after each avatar.
     */
    val SIZE_AVATAR_SP = 36f
    val SIZE_AVATAR_DIS = 10f


    /**
     * Builds a circular avatar (corner radius half the side) and adds it to the container itself.
     * The caller must add it to headerViewList to keep both in the same order. Returns null when
     * there is no context or no container.
     */
    private fun createAvatarView(): WBAvatarView? {

        val context = context ?: return null

        val avatarSize = SizeUtils.dp2px(SIZE_AVATAR_SP)

        return WBAvatarView(context).apply {
            setCornerRadius(avatarSize / 2)
            setAvatarSize(avatarSize)
            LinearLayout.LayoutParams(avatarSize, avatarSize)
                    .apply {
                        rightMargin = SizeUtils.dp2px(SIZE_AVATAR_DIS)
                    }
                    .also {
                        // This return leaves createAvatarView, so the new view is dropped unadded
                        // while initLayout has not set the container.
                        headerViewContainer ?: return null
                        headerViewContainer?.addView(this, it)
                    }
        }
    }

    override fun initLayout(): View? {

        //init self
        val context = context ?: return null

        LinearLayout(context).let { layout ->

            layout.orientation = LinearLayout.HORIZONTAL
            layout.gravity = Gravity.CENTER_VERTICAL


            TextView(context).let {

                it.setTextSize(14f)
                it.gravity = Gravity.CENTER_VERTICAL
                it.setTextColor(Color.parseColor("#636363"))
                titleView = it
                layout.addView(it, LinearLayout.LayoutParams(
                        SizeUtils.dp2px(54f),
                        SizeUtils.dp2px(56f)
                ))
            }

            LinearLayout(context).let {

                it.orientation = LinearLayout.HORIZONTAL
                headerViewContainer = it
                it.gravity = Gravity.CENTER_VERTICAL
                // With zero width and weight 1, the avatar container takes the space left between
                // the fixed title and the arrow.
                layout.addView(it, LinearLayout.LayoutParams(
                        0,
                        SizeUtils.dp2px(58f)
                ).apply {
                    weight = 1f
                })

            }

            AppCompatImageView(context).let {
                it.setImageResource(R.drawable.toolbar_rightarrow)
                arrow = it
                it.scaleType = ImageView.ScaleType.FIT_XY
                layout.addView(it, LinearLayout.LayoutParams(
                        SizeUtils.dp2px(5f),
                        SizeUtils.dp2px(10f)
                ))
            }

            // A click anywhere on the card is passed to openCardScheme.
            setCardOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    openCardScheme()
                }
            })

            return layout
        }
    }

    override fun postInit() {
        super.postInit()
        setMarginValues(SizeUtils.dp2px(18f), SizeUtils.dp2px(18f))
    }

    override fun update() {

        val model = pageCardInfo as CardModel1041

        titleView?.text = model.cardTitle

        // All avatars are hidden first; the loop below re-shows one per model entry. The layout
        // listener then trims those that do not fit.
        headerViewList.forEach {
            it.visibility = View.GONE
        }

        model.avatarList?.let {
            var index = 0
            it.forEach { _ ->
                val child: WBAvatarView
                if (headerViewList.size > index) {
                    child = headerViewList[index]
                } else {
                    // If creation fails, this entry is skipped and index does not advance, so the
                    // next entry tries the same position.
                    child = createAvatarView() ?: return@forEach
                    headerViewList.add(index, child)
                }
                child.visibility = View.VISIBLE
                index++
            }
        }

        headerViewContainer?.let {
            // The listener waits for a layout pass so measuredWidth reflects the weighted width,
            // and removes itself so it runs once. Each update registers a new one.
            it.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{

                override fun onGlobalLayout() {
                    it.viewTreeObserver.removeOnGlobalLayoutListener(this)

                    val sizeAvatar = SizeUtils.dp2px(SIZE_AVATAR_SP)
                    val disAvatar = SizeUtils.dp2px(SIZE_AVATAR_DIS)

                    val childWidth = sizeAvatar + disAvatar

                    val containerWidth = it.measuredWidth

                    // only the avatars that fit into the container width are shown
                    var index = -1
                    // count starts at minus one gap, so after j steps it equals j avatars plus the
                    // j−1 gaps between them; the step at index −1 only primes the sum. Avatar k
                    // loads while k+1 avatars and gaps stay under the width. At density 3 (108 px
                    // avatars, 30 px gaps) in a 700 px container, 660 < 700 admits index 4, then
                    // 798 stops the loop, so five show.
                    var count = -disAvatar

                    // With a null list childCount is 0: only the priming step runs, index ends at
                    // 0, and every avatar is hidden below.
                    val childCount = model.avatarList?.size ?: 0

                    while (count < containerWidth
                            && index < childCount) {

                        count += childWidth

                        if (index > -1) {
                            val url = model.avatarList?.get(index)?.img
                            val vInterface = model.avatarList?.get(index)?.vipInterface
                            // The tag holds the URL already loaded into this view, so an unchanged
                            // URL is not reloaded. When the URL is empty, the badge is set to
                            // null.
                            if (!TextUtils.isEmpty(url) && !TextUtils.equals(url, headerViewList[index].tag as CharSequence?)) {
                                headerViewList[index].displayAvatarImage(url)
                                headerViewList[index].showAvatarV(vInterface)
                                headerViewList[index].tag = url
                            } else {
                                headerViewList[index].showAvatarV(if (TextUtils.isEmpty(url)) null else vInterface)
                            }
                        }
                        index++
                    }


                    // From the first index not loaded to the end of the pool, views are hidden,
                    // including ones update made visible that do not fit.
                    val size = headerViewList.size
                    (index until size).forEach { index ->
                        headerViewList[index].visibility = View.GONE
                    }
                }
            })
        }
    }


}
