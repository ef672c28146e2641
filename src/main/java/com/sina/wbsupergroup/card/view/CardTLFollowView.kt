/*
 * Shows a timeline card for a follow item: a picture or the user's avatar on the left, two lines
 * of text, and an action button. inflateContentView fills the timeline ViewStub and binds the
 * child views. update copies a CardTimeLineFollow model into those views, and onMeasure then caps
 * both text widths so they fit beside the picture and the button. Clicks on the avatar open the
 * avatar scheme, and clicks elsewhere on the card go to openCardScheme. The lateinit views exist
 * only after inflateContentView has run, so update and onMeasure depend on it running first.
 */
package com.sina.wbsupergroup.card.view

import android.annotation.SuppressLint
import android.util.AttributeSet
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import com.bumptech.glide.Glide
import com.sina.wbsupergroup.card.model.CardTimeLineFollow
import com.sina.wbsupergroup.cardlist.R
import com.sina.wbsupergroup.foundation.widget.commonbutton.CommonButton
import com.sina.wbsupergroup.sdk.base_component.commonavartar.WBAvatarView
import com.sina.wbsupergroup.widget.rounded.RoundedImageView
import com.sina.weibo.wcfc.utils.getDp2px
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.account.model.IAvatarUrlInterface
import com.sina.weibo.wcff.utils.SchemeUtils

@SuppressLint("ViewConstructor")
class CardTLFollowView @JvmOverloads constructor(weiboContext: WeiboContext,
                                                 attrs: AttributeSet? = null)
    : CardBaseTimeLView(weiboContext, attrs), View.OnClickListener {

    /**
     * Root of the inflated follow content; its measured width is the space the two text lines are
     * fitted into.
     */
    private lateinit var contentView: View
    private lateinit var avatarView: WBAvatarView
    private lateinit var portraitLayout: View
    private lateinit var ivPortrait: RoundedImageView
    private lateinit var tv1: TextView
    private lateinit var tv2: TextView
    private lateinit var commonButton: CommonButton
    /**
     * Model from the last update that held a CardTimeLineFollow; it is null until then, and
     * onClick does nothing while it is null.
     */
    private var timeLineFollow: CardTimeLineFollow? = null
    /**
     * Right margin of the button in pixels, read in initViews and added to the button width in
     * onMeasure.
     */
    private var buttonMarginRight = 0

    override fun inflateContentView() {
        (mLayout.findViewById<View>(R.id.timeline_viewstub) as ViewStub).run {
            // The layout must be set before inflate(), which replaces the stub with that layout
            // and returns its root.
            layoutResource = R.layout.card_tl_follow_content
            contentView = inflate()
            // The children are looked up only after inflation, because they are not in mLayout
            // before it.
            portraitLayout = mLayout.findViewById(R.id.follow_portrait_layout)
            ivPortrait = mLayout.findViewById(R.id.follow_round_iv)
            avatarView = mLayout.findViewById(R.id.follow_avatar)
            tv1 = mLayout.findViewById(R.id.card_follow_tv1)
            tv2 = mLayout.findViewById(R.id.card_follow_tv2)
            commonButton = mLayout.findViewById(R.id.card_f_common_button)
        }
        // The avatar and the card root share this listener, and onClick tells them apart by the
        // view it is given.
        avatarView.setOnClickListener(this)
        this.setOnClickListener(this)

    }

    override fun initMarginValues() {
        mCardMarginLeft = 0
        // The card gets no left margin and an 18dp right margin, and the triangle gets no margin
        // on either side.
        mCardMarginRight = getDp2px(18)

        mIvTriangMarginLeft = 0
        mIvTriangMarginRight = 0
    }

    override fun initViews(root: View) {
        super.initViews(root)
        setBackgroundColor(resources.getColor(R.color.white))
        // getDimension returns pixels as a float, and toInt drops the fraction.
        buttonMarginRight = context.resources.getDimension(R.dimen.tl_follow_button_margin_r).toInt()
    }

    override fun onClick(v: View) {
        if(timeLineFollow == null) return
        if(v == avatarView) {
            // An avatar click opens only the avatar's own scheme; a missing or empty scheme makes
            // the click do nothing rather than fall through to the card scheme.
            if(timeLineFollow!!.getAvatarScheme() != null && (timeLineFollow!!.getAvatarScheme() as String).isNotEmpty()){
                SchemeUtils.openSchemeWithContext(context, timeLineFollow!!.getAvatarScheme()!!)
            }
            return
        }
        // Any click that is not on the avatar, including one on the card root, opens the card's
        // scheme.
        openCardScheme()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The first pass gives the content, the portrait and the button their widths, and the
        // second pass at the end measures again so the new maxWidth on both texts takes effect.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val contentWidth = contentView.measuredWidth
        val portraitWidth = if(portraitLayout.visibility == View.VISIBLE)
            portraitLayout.measuredWidth else 0
        val btnWidth = if(commonButton.visibility == View.VISIBLE)
            commonButton.measuredWidth + buttonMarginRight else 0
        // For example, a 1000px content width, a visible 150px portrait and a visible 192px button
        // with a 30px margin leave 1000 - 150 - 222 = 628px for each text line; a hidden portrait
        // or button frees its width.
        val maxTVWidth = contentWidth - portraitWidth - btnWidth
        tv1.maxWidth = maxTVWidth
        tv2.maxWidth = maxTVWidth

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun update() {
        super.update()
        // Any other model type returns here before any child view is changed.
        if(mCardInfo == null || mCardInfo !is CardTimeLineFollow) return
        timeLineFollow = mCardInfo as CardTimeLineFollow
        //头像图片，没有图片通过头像
        if(timeLineFollow!!.getFollowPic().isNullOrEmpty()) {
            // The two image views are toggled together, so only one of them is visible at a time;
            // the avatar uses the large image size.
            ivPortrait.visibility = View.GONE
            avatarView.visibility = View.VISIBLE
            avatarView.showAvatarV(timeLineFollow!!.getUser())
            avatarView.displayAvatarImage(timeLineFollow!!.getUser(),
                    IAvatarUrlInterface.AvatarUrlType.LARGE)
        } else {
            ivPortrait.visibility = View.VISIBLE
            avatarView.visibility = View.GONE
            Glide.with(context)
                    .load(timeLineFollow!!.getFollowPic())
                    .into(ivPortrait)
        }

        //文字描述
        if(timeLineFollow!!.getFollowTitle().isNullOrEmpty()) {
            // With no title and no screen name, tv1 is cleared.
            if (timeLineFollow!!.getUser() != null && !timeLineFollow!!.getUser()!!.screen_name.isNullOrEmpty()) {
                tv1.text = timeLineFollow!!.getUser()!!.screen_name
            } else {
                tv1.text = ""
            }
        } else {
            // A non-empty title takes precedence over the user's screen name.
            tv1.text = timeLineFollow!!.getFollowTitle()
        }
        tv2.text = timeLineFollow!!.getFollowDesc()
        commonButton.setStatisticContext(mContext)
        commonButton.update(this.timeLineFollow!!.getCommonButtonModel())
        // Visibility is read after update, which may change it from the model, so only a visible
        // button is sized to 64 by 30 dp.
        if (commonButton.visibility == View.VISIBLE) {
            commonButton.setButtonViewSize(getDp2px(64), getDp2px(30))
        }
    }
}
