/*
 * Renders a card that shows either a single action button or a title row with an optional arrow,
 * picked by whether the model holds a button. initLayout inflates the layout and caches the
 * button, the title row and the outer shell view. setCardInfo stores the model, and update then
 * sizes the shell and hands off to updateButton or updateTitleArrowLayout. Until setCardInfo has
 * run, update hides the card and initMarginValues uses zero margins. When a button action finishes
 * with a result that parses as a button, that button replaces the one on the model.
 */
package com.sina.wbsupergroup.card.view

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.sina.wbsupergroup.card.model.CardSingleButton
import com.sina.wbsupergroup.card.model.PageCardInfo
import com.sina.wbsupergroup.cardlist.R
import com.sina.wbsupergroup.foundation.action.CommonAction
import com.sina.wbsupergroup.foundation.action.model.ActionModel
import com.sina.wbsupergroup.foundation.widget.commonbutton.CommonButton
import com.sina.wbsupergroup.foundation.widget.commonbutton.model.CommonButtonJson
import com.sina.wbsupergroup.foundation.widget.commonbutton.utils.CommonButtonUtils
import com.sina.weibo.wcfc.utils.getDp2px
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.image.ImageLoader

import kotlin.jvm.JvmOverloads

@SuppressLint("ViewConstructor")
class CardSingleButtonView @JvmOverloads constructor(
    weiboContext: WeiboContext,
    attrs: AttributeSet? = null
) : BaseCardView(weiboContext, attrs) {
    /**
     * Set only by setCardInfo; update and initMarginValues check isInitialized before reading it.
     */
    private lateinit var mModel: CardSingleButton
    private lateinit var mButton: CommonButton
    private lateinit var mTitleArrowLayout: RelativeLayout
    private lateinit var shellView: View


    /**
     * A null json leaves the button untouched. The button content comes first from update(json),
     * and then the model's colour, corner radius, margins and padding are applied on top.
     */
    private fun updateButton(json: CommonButtonJson?) {
        json ?: return
        // Default alignment, kept when layoutStyle is neither 1 nor 2; it is used only by the
        // style 5 branch below.
        var align = 0x11
        when (mModel.layoutStyle) {
            1 -> align = Gravity.LEFT
            2 -> align = Gravity.RIGHT
        }

        mButton.update(json)
        if (!mModel.bgColor.isNullOrEmpty()) {
            val drawable = GradientDrawable()
            // The radius is the card height in pixels times cornerRadius times 0.5. For example,
            // with a card height of 40 dp that converts to 80 px and a cornerRadius of 1, the
            // radius is 40 px.
            drawable.cornerRadius = (getDp2px(mModel.cardHeight.toFloat()) * mModel.cornerRadius * 0.5).toFloat()
            // Color.parseColor throws IllegalArgumentException if bgColor is not a colour string
            // it understands.
            drawable.setColor(Color.parseColor(mModel.bgColor))
            mButton.background = drawable
        }
        // Copying the current params keeps their other fields, and only the horizontal margins are
        // replaced with the model's dp value.
        var params = RelativeLayout.LayoutParams(mButton.layoutParams)
        params.leftMargin = getDp2px(mModel.leftRightMargin.toFloat())
        params.rightMargin = getDp2px(mModel.leftRightMargin.toFloat())

        mButton.layoutParams = params
        mButton.setPadding(getDp2px(18f), 0, getDp2px(18f), 0)


        // Only state style 5 gets this custom icon and title layout. Other styles keep whatever
        // update(json) produced.
        json.state?.run {
            // style 5: custom layout with optional icon and title
            if (style == 5) {
                mButton.getButtonView().run {
                    setLayoutSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    gravity = align
                    icon.run {
                        // With no icon URL the icon is GONE, so the title below gets no RIGHT_OF
                        // rule and no left margin.
                        if (json.state?.iconUrl.isNullOrEmpty()) {
                            visibility = View.GONE
                        } else {
                            visibility = View.VISIBLE
                            params = RelativeLayout.LayoutParams(layoutParams)
                            params.width = getDp2px(20f)
                            params.height = getDp2px(20f)
                            params.addRule(RelativeLayout.CENTER_VERTICAL)
                            layoutParams = params
                            ImageLoader.with(this@CardSingleButtonView.context)
                                    .url(json.state!!.iconUrl)
                                    .into(this)
                        }
                    }
                    // This must run after the icon block, because the title's position depends on
                    // the icon visibility set there.
                    title.run {
                        // Color.parseColor throws here too if titleColor cannot be parsed.
                        setTextColor(Color.parseColor(mModel.titleColor))
                        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                        params = RelativeLayout.LayoutParams(layoutParams)
                        params.width = RelativeLayout.LayoutParams.WRAP_CONTENT
                        params.height = RelativeLayout.LayoutParams.WRAP_CONTENT
                        params.addRule(RelativeLayout.CENTER_VERTICAL)
                        if (icon.visibility == View.VISIBLE) {
                            params.leftMargin = getDp2px(5f)
                            params.addRule(RelativeLayout.RIGHT_OF, icon.id)
                        }
                        layoutParams = params
                        text = json.state?.title
                    }
                }
            }
        }

        // After an action, a result that CommonButtonUtils turns into a button is stored on the
        // model. A result that does not convert leaves the model unchanged.
        mButton.setOperationListener(object : CommonAction.SimpleOperationListener() {
            override fun onActionDone(model: ActionModel, isSuccess: Boolean, result: Any?, throwable: Throwable?) {
                CommonButtonUtils.getCommonButtonFromJson(result)?.let {
                    mModel.setButton(it)
                }
            }
        })
    }

    private fun updateTitleArrowLayout() {
        val tvTitle = mTitleArrowLayout.findViewById<TextView>(R.id.title)
        val arrow = mTitleArrowLayout.findViewById<ImageView>(R.id.arrow)
        tvTitle.run {
            setTextColor(Color.parseColor(mModel.titleColor))
            text = mModel.desc
        }
        // The arrow is shown only when displayArrow is true.
        if (!mModel.displayArrow) {
            arrow.visibility = GONE
        } else {
            arrow.visibility = VISIBLE
        }
    }

    override fun initLayout(): View? {
        // Inflating with attachToRoot true adds the layout to this view, so the lookups below
        // search this view's own children.
        val root = LayoutInflater.from(context).inflate(R.layout.card_single_button_layout, this, true)
        mButton = root.findViewById(R.id.button)
        mButton.setStatisticContext(mContext)
        mTitleArrowLayout = root.findViewById(R.id.title_arrow_layout)
        shellView = root.findViewById(R.id.card_1011_layout)
        return null
    }

    override fun initMarginValues() {
        // This can be called before setCardInfo, so it falls back to zero margins when no model is
        // set yet.
        if (this::mModel.isInitialized) {
            mCardMarginLeft = getDp2px(mModel.leftRightMargin.toFloat())
            mCardMarginRight = mCardMarginLeft
        } else {
            mCardMarginLeft = 0
            mCardMarginRight = 0
        }
    }

    override fun setCardInfo(cardInfo: PageCardInfo) {
        super.setCardInfo(cardInfo)
        // The cast throws ClassCastException if the card info is not a CardSingleButton.
        mModel = cardInfo as CardSingleButton
    }

    @SuppressLint("MissingSuperCall")
    override fun update() {
        // With no model yet, the card is hidden rather than filled from stale views.
        if (!this::mModel.isInitialized) {
            visibility = View.GONE
            return
        } else {
            visibility = View.VISIBLE
        }
        val cardHeight = mModel.cardHeight
        // A cardHeight of 0 leaves the shell at the height given by the layout.
        if (cardHeight != 0) {
            val params = RelativeLayout.LayoutParams(shellView.layoutParams)
            params.height = getDp2px(cardHeight.toFloat())
            shellView.layoutParams = params
        }

        // Exactly one of the button and the title row is visible at a time, depending on whether
        // the model has a button.
        if (mModel.button != null) {
            mButton.visibility = View.VISIBLE
            mTitleArrowLayout.visibility = View.GONE
            updateButton(mModel.button)
        } else {
            mButton.visibility = View.GONE
            mTitleArrowLayout.visibility = View.VISIBLE
            updateTitleArrowLayout()
        }

    }

    override fun getvCardForSubCard(): CardSingleButtonView {
        return this
    }
}
