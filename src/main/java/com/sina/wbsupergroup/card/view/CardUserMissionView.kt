/*
 * Renders a mission card: an icon, a title, a description, an optional progress bar and one of two
 * action buttons, all taken from a CardUserMission model. initLayout inflates the layout into this
 * view and caches the child views, and update later fills them from mCardInfo. update does nothing
 * when mCardInfo is not a CardUserMission. The model is kept in cardModel so that the click
 * listener reads it when the card is tapped.
 */
package com.sina.wbsupergroup.card.view

import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.sina.wbsupergroup.card.model.CardUserMission
import com.sina.wbsupergroup.cardlist.R
import com.sina.wbsupergroup.foundation.widget.commonbutton.CommonButton
import com.sina.wbsupergroup.sdk.log.LogHelper
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.image.ImageLoader

class CardUserMissionView @JvmOverloads constructor(context: WeiboContext, attrs: AttributeSet? = null) :
    BaseCardView(context, attrs) {

    private lateinit var missionAvatar: ImageView
    private lateinit var missionTitle: TextView
    private lateinit var missionDesText: TextView
    private lateinit var missionProgressBar: ProgressBar
    private lateinit var missionProgressNum_1: TextView
    private lateinit var missionProgressNum_2: TextView
    private lateinit var jumpButton: TextView
    private lateinit var mCommonButton: CommonButton

    /**
     * Set only inside update, so the click listener installed there always has a value when it
     * runs.
     */
    private lateinit var cardModel: CardUserMission

    override fun getvCardForSubCard(): View {
        return this
    }

    override fun initLayout(): View? {
        // The layout is attached directly to this view, and initLayout returns null rather than a
        // separate root.
        LayoutInflater.from(context).inflate(R.layout.card_user_mission_layout, this, true)
        missionAvatar = findViewById(R.id.mission_avatar)
        missionTitle = findViewById(R.id.mission_title)
        missionDesText = findViewById(R.id.mission_des)
        missionProgressBar = findViewById(R.id.mission_progress_bar)
        jumpButton = findViewById(R.id.mission_common_button)
        mCommonButton = findViewById(R.id.common_btn)
        missionProgressNum_1 = findViewById(R.id.mission_progress_text_1)
        missionProgressNum_2 = findViewById(R.id.mission_progress_text_2)
        return null
    }

    override fun initMarginValues() {
        mCardMarginLeft = 0
        mCardMarginRight = 0

        mIvTriangMarginLeft = 0
        mIvTriangMarginRight = 0
    }

    /**
     * Each call rebinds every field and replaces the card click listener, so a recycled view shows
     * only the latest model.
     */
    override fun update() {
        if (mCardInfo is CardUserMission) {
            cardModel = mCardInfo as CardUserMission
            ImageLoader.with(context)
                .url(cardModel.icon_url)
                .into(missionAvatar)

            missionTitle.text = cardModel.title
            missionDesText.text = cardModel.desc

            //只有当进度存在时才显示进度条
            if (cardModel.total_num != 0) {
                missionProgressNum_1.text = cardModel.finish_num.toString()
                missionProgressNum_2.text = "/" + cardModel.total_num

                missionProgressBar.max = cardModel.total_num
                missionProgressBar.progress = cardModel.finish_num
                missionProgressBar.visibility = View.VISIBLE
            } else {
                missionProgressBar.visibility = View.GONE
            }

            // When the model has a structured button, the CommonButton is shown and the plain text
            // button is hidden; otherwise the reverse, so only one is ever visible.
            if (cardModel.button != null) {
                jumpButton.visibility = View.GONE
                mCommonButton.visibility = View.VISIBLE
                mCommonButton.update(cardModel.button)
            } else {
                mCommonButton.visibility = View.GONE
                jumpButton.visibility = View.VISIBLE
                jumpButton.text = cardModel.buttonText

                // The text button turns grey once finish_num equals total_num (for example 5 of
                // 5), and a model with 0 of 0 counts as finished too; any other pair gets the
                // other colour and background.
                if (cardModel.finish_num == cardModel.total_num) {
                    jumpButton.setTextColor(Color.parseColor("#CBCBCB"))
                    jumpButton.setBackgroundResource(R.drawable.circle_background_grey)
                } else {
                    jumpButton.setTextColor(Color.parseColor("#F64E69"))
                    jumpButton.setBackgroundResource(R.drawable.circle_background)
                }
            }

            // handleClickEvent runs first, and the action log is sent only when the model has one.
            this.setCardOnClickListener(View.OnClickListener {
                handleClickEvent()
                if (cardModel.actionlog != null) {
                    LogHelper.logJSON(context, cardModel.actionlog)
                }
            })
        }
    }
}
