/*
 * Shows child cards in a horizontal pager that loops by reporting a near-endless item count and
 * mapping each position back to a card with a modulo. It advances one page every three seconds and
 * shows the current page in a row of indicator dots. initLayout must run first: it inflates the
 * layout, sets up the page and touch callbacks, and builds the adapter and the auto-slide runnable
 * that later calls rely on. update reads the CardCyclePager data, sizes the pager, rebuilds the
 * dots, passes cards and colors to the adapter and starts sliding. Touching the pager or detaching
 * it pauses sliding, and lifting or attaching resumes it, all through one main-looper Handler.
 */
package com.sina.wbsupergroup.card.view

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.sina.wbsupergroup.card.model.CardCyclePager
import com.sina.wbsupergroup.card.model.PageCardInfo
import com.sina.wbsupergroup.card.widget.CardFactory
import com.sina.wbsupergroup.card.widget.CycleViewPager
import com.sina.wbsupergroup.cardlist.R
import com.sina.weibo.wcfc.utils.getDp2px
import com.sina.weibo.wcfc.utils.getParseColor
import com.sina.weibo.wcfc.utils.setVisibleOrGone
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.utils.SchemeUtils

class CardCyclePagerView : BaseCardView {
    /**
     * Background image added at child index 0 and shown only when the card data carries a
     * background image.
     */
    private lateinit var imageBg: ImageView

    /**
     * Shared with the adapter, which stores the most recently created card view for each card
     * type; when two pages share a type, only the last one created is reachable here.
     */
    private val itemCardViews: HashMap<Int, BaseCardView> = HashMap()

    private val weiboContext: WeiboContext
    /**
     * Set in initLayout; while it is null, onPageSlide and onPagerRelease do nothing.
     */
    private var mSlideRunnable: AutoSlideRunnable? = null
    /**
     * Main-looper handler, so the runnable's setCurrentItem calls run on the UI thread.
     */
    private val mHandler: Handler = Handler(Looper.getMainLooper())
    private lateinit var pager: ViewPager2
    private lateinit var adapter: CardPagerAdapter
    private lateinit var indicator: LinearLayout

    /**
     * Reposts itself every INTERVAL_TIME ms while isSlide is true and moves the pager one page
     * each time; release clears the flag and drops any pending post.
     */
    private class AutoSlideRunnable(private val handler: Handler, private val viewPager: ViewPager2) : Runnable {
        /**
         * onPageSlide calls slide only when this is false, so repeated starts do not queue extra
         * callback chains.
         */
        var isSlide = false

        companion object {
            private const val INTERVAL_TIME: Long = 3000
        }

        fun release() {
            isSlide = false
            handler.removeCallbacks(this)
        }

        fun slide() {
            isSlide = true
            handler.postDelayed(this, INTERVAL_TIME)
        }

        override fun run() {
            // A pager with zero or one page has nowhere to move, so the loop stops itself; a later
            // onPageSlide restarts it once new data arrives.
            if (viewPager.adapter?.itemCount ?: 0
                            <= 1) {
                release()
                return
            }

            if (isSlide.not()) {
                return
            }
            // With two or more cards itemCount is Int.MAX_VALUE, so currentItem + 1 always moves
            // forward and the adapter's modulo wraps the last card back to card 0.
            viewPager.setCurrentItem(viewPager.currentItem + 1, true)
            handler.postDelayed(this, INTERVAL_TIME)
        }
    }

    /**
     * Maps every adapter position onto cards by position % cards.size; position 7 with 3 cards
     * binds card 1.
     */
    private class CardPagerAdapter(
            private var cards: List<PageCardInfo> = ArrayList(),
            private val itemCardViews: HashMap<Int, BaseCardView> = HashMap(),
            private var colors: List<String>? = null,
            private var cornerRadius: Int = 0) : RecyclerView.Adapter<CardCycleVieHolder>() {
        private var pagerClick: ((target: String) -> Unit)? = null
        override fun getItemViewType(position: Int): Int {
            // The view type is the card type, so onCreateViewHolder can ask CardFactory for the
            // matching card view.
            return cards[position % cards.size].cardType
        }

        // With more than one card the count is effectively endless so the pager can loop.
        override fun getItemCount(): Int {
            // A single card reports 1, which disables looping, and the auto-slide runnable then
            // stops itself.
            return if (cards.size > 1) Int.MAX_VALUE else cards.size
        }

        /**
         * Replaces all data at once and redraws every page; the colors and radius apply to every
         * bind after this call.
         */
        fun notify(cards: List<PageCardInfo>, colors: List<String>?, cornerRadius: Int) {
            this.colors = colors
            this.cards = cards
            this.cornerRadius = cornerRadius
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(holder: CardCycleVieHolder, position: Int) {
            // Dividing by cards.size is only reached when the list is non-empty, because an empty
            // list reports an item count of 0 and nothing is bound.
            val index = position % cards.size
            // The colors list can be shorter than cards or empty.
            // Cards past its end are bound without a color.
            if (index < colors?.size ?: 0) {
                holder.bind(cards[index], colors?.get(index), cornerRadius)
            } else {
                holder.bind(cards[index], null, cornerRadius)
            }
            // Set to MATCH_PARENT on every bind because ViewPager2 requires pages that fill the
            // whole pager.
            holder.itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT)
            // The listener captures this bind's index, so a recycled holder gets a new listener
            // for its new card; null or empty schemes are ignored.
            holder.itemView.setOnClickListener {
                val scheme = cards[index].scheme
                if (scheme.isNullOrEmpty().not()) {
                    pagerClick?.invoke(scheme.toString())
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardCycleVieHolder {
            // Casts the parent's context, so the pager must sit inside a WeiboContext.
            val baseCardView = CardFactory.getInstance().getBaseCardView(parent.context as WeiboContext, viewType)
            baseCardView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT)
            // Replaces any earlier view stored for the same type.
            itemCardViews[viewType] = baseCardView
            return CardCycleVieHolder(baseCardView)
        }

        fun setOnPagerClickListener(pagerClickFunc: ((target: String) -> Unit)) {
            pagerClick = pagerClickFunc
        }
    }

    /**
     * Puts a color or rounded-corner GradientDrawable on a card view and can restore the card's
     * own background.
     */
    private class CardCycleVieHolder(private val cardView: BaseCardView) : RecyclerView.ViewHolder(cardView) {
        private var cardBackground: Drawable? = null
        /**
         * The last drawable this holder installed, used to tell it apart from a background set by
         * the card view itself.
         */
        private var colorBackground: Drawable? = null

        fun bind(cardInfo: PageCardInfo, color: String?, cornerRadius: Int) {
            cardView.update(cardInfo)
            // Keeps the background that the card view's own update set, so a card with neither a
            // color nor a radius gets that back instead of an earlier card's color.
            if (cardView.background !== colorBackground) {
                cardBackground = cardView.background
            }
            // A non-empty color with radius 0 gives a square filled rectangle; an empty color with
            // a positive radius gives a rounded shape with no fill set.
            if (color.isNullOrEmpty().not() || cornerRadius > 0) {
                val bgDrawable = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    if (!color.isNullOrEmpty()) {
                        setColor(color.getParseColor())
                    }
                    if (cornerRadius > 0) {
                        setCornerRadius(cornerRadius.toFloat())
                    }
                }
                colorBackground = bgDrawable
                cardView.background = bgDrawable
            } else {
                cardView.background = cardBackground
            }
        }
    }

    /**
     * JvmOverloads generates both a one-argument and a two-argument constructor.
     */
    @JvmOverloads
    constructor(weiboContext: WeiboContext, attrs: AttributeSet? = null) : super(weiboContext, attrs) {
        this.weiboContext = weiboContext
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initLayout(): View {
        // The views found here fill the lateinit fields, which must be set before update or any
        // pager callback runs.
        val pagerCardView = LayoutInflater.from(context).inflate(R.layout.card_cycle_pager_layout, null, false)
        pager = pagerCardView.findViewById(R.id.vp_pager)
        indicator = pagerCardView.findViewById(R.id.ll_indicator)
        pager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        imageBg = ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        imageBg.visibility = View.GONE
        // Index 0 draws the image beneath the other children of this card.
        this@CardCyclePagerView.addView(imageBg, 0)
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                val pagerCard = pageCardInfo as? CardCyclePager
                // Filters indicator colors the same way addIndicatorDot does, so the colors line
                // up with the dots it created.
                val colors = pagerCard?.getItemCardColors()?.mapNotNull { it.indicatorColor }?.filter { it.isNotEmpty() }
                val size = pagerCard?.getItemCards()?.size ?: 0
                if (size <= 0) {
                    return
                }
                // Same modulo as the adapter; with 3 cards, position 1000 selects card 1.
                val indexItem = position % size
                // Only the dot matching the current card is filled; when the color list is shorter
                // than indexItem, the first color is used.
                if (pagerCard?.isShowPageIndicator() == true && colors?.isNotEmpty() == true) {
                    val childCount = indicator.childCount
                    for (index in 0 until childCount) {
                        (indicator.getChildAt(index) as CycleViewPager.DotView).setFillOrStroke(index == indexItem, colors.getOrElse(indexItem) { colors[0] })
                    }
                }
                // Notifies the view stored for this card type, which can belong to another page of
                // the same type.
                val type = pagerCard?.getItemCards()!![indexItem].cardType
                val cardView = itemCardViews[type]
                cardView?.onSelectedInViewPager()
            }
        })
        // Touching the pager pauses auto sliding; lifting or cancelling resumes it.
        pager.setOnTouchListener { _, event ->
            return@setOnTouchListener when (event?.action) {
                // Every branch returns false, so the pager still gets the event and scrolls as
                // usual.
                MotionEvent.ACTION_DOWN -> {
                    onPagerRelease()
                    false
                }
                MotionEvent.ACTION_MOVE -> {
                    onPagerRelease()
                    false
                }
                MotionEvent.ACTION_UP -> {
                    onPageSlide()
                    false
                }
                MotionEvent.ACTION_CANCEL -> {
                    onPageSlide()
                    false
                }
                else ->
                    false
            }
        }
        // Shares itemCardViews so onPageSelected can reach views the adapter creates.
        adapter = CardPagerAdapter(itemCardViews = itemCardViews)
        adapter.setOnPagerClickListener {
            SchemeUtils.openScheme(weiboContext, it)
        }
        pager.adapter = adapter
        mSlideRunnable = AutoSlideRunnable(mHandler, pager)
        return pagerCardView
    }

    /**
     * Starts the loop only when it is idle, so attach, update and touch-up can each call this
     * without stacking posts.
     */
    private fun onPageSlide() {
        mSlideRunnable?.run {
            if (isSlide.not()) {
                slide()
            }
        }
    }

    /**
     * Stops the loop only when it is running; touch-down, move and detach all go through here.
     */
    private fun onPagerRelease() {
        mSlideRunnable?.run {
            if (isSlide) {
                release()
            }
        }
    }


    override fun initMarginValues() {
        // Requires the card data to be a CardCyclePager; this cast throws otherwise, while update
        // just returns on a mismatch.
        val marginCard = pageCardInfo as CardCyclePager
        // The padding values from the data are dp and become this card's margins in px.
        mCardMarginLeft = marginCard.paddingLeft.getDp2px()
        mCardMarginRight = marginCard.paddingRight.getDp2px()
        mCardMarginTop = marginCard.paddingTop.getDp2px()
        mCardMarginBottom = marginCard.paddingBottom.getDp2px()
    }

    /**
     * Together with onDetachedFromWindow, this keeps auto sliding limited to the time the view is
     * attached.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        onPageSlide()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        onPagerRelease()
    }

    override fun update() {
        val pagerCard = pageCardInfo as? CardCyclePager ?: return
        val items = pagerCard.getItemCards() ?: return
        val itemCardColors = pagerCard.getItemCardColors()
        // A non-empty color list must match the card count one to one; otherwise the whole update
        // is skipped and the pager keeps its previous content.
        if (itemCardColors != null && itemCardColors.isNotEmpty() && items.size != itemCardColors.size) {
            return
        }
        resizePagerLayoutParams(pagerCard)
        addIndicatorDot(pagerCard)
        // A missing bgColor becomes an empty string, which the holder treats as no color.
        val colors = itemCardColors?.map { it.bgColor.orEmpty() }
        adapter.notify(items, colors, pagerCard.getCornerRadius().getDp2px())
        onPageSlide()
        if (pagerCard.getBgImage().isNullOrEmpty().not()) {
            imageBg.visibility = View.VISIBLE
            val params = imageBg.layoutParams
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            // The image spans the card's full dp height, before padding is taken off, converted to
            // px.
            params.height = pagerCard.getHeight().getDp2px()
            val setBg = Glide.with(context).load(pagerCard.getBgImage())
            setBg.into(imageBg)
        } else {
            imageBg.visibility = View.GONE
        }
    }

    private fun resizePagerLayoutParams(pagerCard: CardCyclePager) {
        // Works in dp: the card height, or DEFAULT_HEIGHT when that is not positive, minus top and
        // bottom padding; height 0 with paddings 5 and 4 gives 69 - 5 - 4 = 60 dp.
        val pagerHeight = (if (pagerCard.getHeight() > 0) pagerCard.getHeight() else DEFAULT_HEIGHT) - pagerCard.paddingTop - pagerCard.paddingBottom
        val layoutParams = pager.layoutParams as ConstraintLayout.LayoutParams
        if (layoutParams.height != pagerHeight) {
            layoutParams.height = pagerHeight.getDp2px()
            pager.layoutParams = layoutParams
        }
    }

    private fun addIndicatorDot(pagerCard: CardCyclePager) {
        val colors = pagerCard.getItemCardColors()?.mapNotNull { it.indicatorColor }?.filter { it.isNotEmpty() }
        // Dots appear only with at least two usable indicator colors; with one or none the row is
        // hidden.
        if (pagerCard.isShowPageIndicator() && colors?.isNotEmpty() == true && colors.size > 1) {
            indicator.setVisibleOrGone(true)
            indicator.removeAllViews()
            // Every dot starts with the first color and only dot 0 is filled; onPageSelected
            // recolors them as pages change.
            val firstColor = colors[0]
            // Creates one dot per usable indicator color rather than per card, because empty
            // indicator colors were dropped above.
            colors.forEachIndexed { position, _ ->
                val dotView = CycleViewPager.DotView(context)
                dotView.setFillOrStroke(position == 0, firstColor)
                val layoutParams = LinearLayout.LayoutParams(INDICATOR_SIZE, INDICATOR_SIZE)
                if (position != 0) {
                    layoutParams.marginStart = INDICATOR_INTERNAL
                }
                indicator.addView(dotView, layoutParams)
            }
        } else {
            indicator.setVisibleOrGone(false)
        }
    }

    companion object {
        private var DEFAULT_HEIGHT = 69
        /**
         * Converted to px once, when the companion object is first used.
         */
        private val INDICATOR_SIZE: Int = 6.getDp2px()
        private val INDICATOR_INTERNAL: Int = 7.getDp2px()
    }
}
