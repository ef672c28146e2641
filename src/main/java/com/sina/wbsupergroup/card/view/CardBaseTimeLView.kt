/*
 * Abstract base for timeline cards that show an avatar and two text lines, with a timeline strip
 * beside them. initLayout pads the right side, inflates the shared layout into this view and finds
 * the common children through initViews. It then calls inflateContentView, so subclasses add their
 * own content after the shared views exist and can reach it through mLayout. update binds a
 * BaseTimeLineCard, and onMeasure stretches the timeline to the card's measured height.
 */
package com.sina.wbsupergroup.card.view

import android.annotation.SuppressLint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.sina.wbsupergroup.card.model.BaseTimeLineCard
import com.sina.wbsupergroup.cardlist.R
import com.sina.wbsupergroup.sdk.base_component.commonavartar.WBAvatarView
import com.sina.weibo.wcfc.utils.getDp2px
import com.sina.weibo.wcfc.utils.setPaddingRight
import com.sina.weibo.wcff.WeiboContext

/**
 * 时间轴卡片基类：头像、标题和时间文字，旁边是时间轴
 */
abstract class CardBaseTimeLView @JvmOverloads constructor(
        weiboContext: WeiboContext,
        attrs: AttributeSet? = null) : BaseCardView(weiboContext, attrs) {

    private var mIvTimeLine: TimeLineView ? = null
    private var mAvatar: WBAvatarView ? = null
    private var mtv1: TextView ? = null
    private var mtv2: TextView ? = null

    protected lateinit var mLayout: View
    protected var mCard: BaseTimeLineCard? = null

    /**
     * 初始化自己的布局
     */
    @SuppressLint("InflateParams")
    override fun initLayout(): View? {
        setPaddingRight(getDp2px(18))
        val root = LayoutInflater.from(context).inflate(
                R.layout.card_base_timeline_layout, this, true)
        mLayout = root
        initViews(root)
        inflateContentView()
        return null
    }

    /**
     * Open so that subclasses can look up extra views. An override that skips super leaves these
     * fields null, and update then throws at the !! calls.
     */
    protected open fun initViews(root: View) {
        mIvTimeLine = root.findViewById(R.id.iv_timeline)
        mAvatar = root.findViewById(R.id.base_tl_avartar)
        mtv1 = root.findViewById(R.id.timeline_tv1)
        mtv2 = root.findViewById(R.id.timeline_tv2)
    }

    protected fun getContentMaxWidth(): Int{
            // A fixed 86dp converted to pixels, independent of the view's measured width.
            return getDp2px(86)
    }

    /**
     * 填充content布局
     */
    protected abstract fun inflateContentView()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        mIvTimeLine!!.setHeight(measuredHeight)
    }

    override fun update() {
        // The page card must be a BaseTimeLineCard or this cast throws. If the card equals the one
        // already bound, update returns without rebinding.
        val card = getPageCardInfo() as BaseTimeLineCard
        if(mCard == card)
            return
        mCard = card
        mAvatar!!.displayAvatarImage(mCard!!.avatarUrl)
        mtv1!!.text = mCard!!.cardTitle
        mtv2!!.text = mCard!!.timeText
        mIvTimeLine!!.update(mCard!!.timelineType)

    }

}
