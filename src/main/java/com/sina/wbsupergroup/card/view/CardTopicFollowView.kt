/*
 * Binds a CardTopicFollow to a topic row. The row shows an optional rank number, an avatar, a
 * title, a description line with small round thumbnails, an optional sub description and an
 * optional action button. initLayout inflates the layout directly into this view, saves the XML
 * margins of the description/title block and installs a click handler. update runs one helper per
 * part and calls resizeLayout last, which picks padding and size from location, layoutType and
 * layoutStyle. Because the view is rebound to different cards, each helper sets visibility,
 * margins or contents in both of its branches rather than relying on the previous state.
 */
package com.sina.wbsupergroup.card.view

import android.graphics.Typeface
import android.text.Html
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.sina.wbsupergroup.card.model.CardTopicFollow
import com.sina.wbsupergroup.cardlist.R
import com.sina.wbsupergroup.foundation.action.CommonAction
import com.sina.wbsupergroup.foundation.action.model.ActionModel
import com.sina.wbsupergroup.foundation.widget.commonbutton.CommonButton
import com.sina.wbsupergroup.foundation.widget.commonbutton.utils.CommonButtonUtils
import com.sina.wbsupergroup.sdk.base_component.commonavartar.WBAvatarView
import com.sina.wbsupergroup.sdk.log.LogHelper
import com.sina.wbsupergroup.sdk.utils.LayoutParamUtils
import com.sina.wbsupergroup.widget.rounded.RoundedImageView
import com.sina.weibo.wcfc.utils.getDp2px
import com.sina.weibo.wcfc.utils.getParseColor
import com.sina.weibo.wcfc.utils.getScreenSize
import com.sina.weibo.wcfc.utils.setVisibleOrGone
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.image.ImageLoader
import androidx.core.content.ContextCompat

class CardTopicFollowView @JvmOverloads constructor(context: WeiboContext,
                                                    attrs: AttributeSet? = null): BaseCardView(context, attrs) {

    /**
     * Edge length of each description thumbnail. Half of it is used as the corner radius, so the
     * thumbnails are circles.
     */
    private val SMALL_PORTRAIT_SIZE = getDp2px(17)

    private lateinit var rankView: TextView
    private lateinit var avatarView: WBAvatarView
    private lateinit var buttonView: CommonButton
    private lateinit var titleView: TextView
    private lateinit var descLayout: LinearLayout
    private lateinit var descs2View: TextView
    private lateinit var descTitleLayout: LinearLayout
    /**
     * Vertical margins of the description/title block as declared in the XML. resizeLayout puts
     * them back when a card with an avatar follows a card without one, which had set them to 15dp.
     */
    private var descTitleTopMargin = 0
    private var descTitleBottomMargin = 0

    override fun initLayout(): View? {
        LayoutInflater.from(context).inflate(R.layout.card_topic_follow_layout, this, true)
        rankView = findViewById(R.id.tv_num)
        rankView.typeface = Typeface.createFromAsset(context.assets, "fonts/Oswald-Bold.ttf")
        avatarView = findViewById(R.id.avartar_view)
        buttonView = findViewById(R.id.common_button)
        titleView = findViewById(R.id.card_title)
        descLayout = findViewById(R.id.descs_layout)
        descs2View = findViewById(R.id.tv_desc2)
        descTitleLayout = findViewById(R.id.ll_desc_title)
        (descTitleLayout.layoutParams as RelativeLayout.LayoutParams).run {
            descTitleTopMargin = topMargin
            descTitleBottomMargin = bottomMargin
        }
        // Nothing happens if the bound data is not a CardTopicFollow. Otherwise the shared click
        // handling runs first, then actionlog is sent only when it is non-empty.
        setOnClickListener {
            val cardTopicFollowView = pageCardInfo as? CardTopicFollow ?: return@setOnClickListener
            handleClickEvent()
            cardTopicFollowView.run {
                if (!actionlog.isNullOrEmpty()) {
                    LogHelper.logJSON(context, actionlog)
                }
            }
        }
        // The inflate call above already attached the layout to this view, so no separate root
        // view is returned.
        return null
    }

    override fun update() {
        // resizeLayout must run last: for the birthday style it rewrites the avatar layout params
        // that onAvatar just set.
        val cardTopicFollowView = pageCardInfo as? CardTopicFollow ?: return
        cardTopicFollowView.run {
            onRank(cardTopicFollowView.rankText, cardTopicFollowView.rankColor)
            onAvatar(cardTopicFollowView)
            showTitle(this)
            titleView.text = cardTopicFollowView.title
            showDesc(cardTopicFollowView)
            showSubDesc( cardTopicFollowView.subDesc)
            showButton(cardTopicFollowView)
            resizeLayout(cardTopicFollowView)
        }
    }

    /**
     * Returns an empty string when the bound data is not a CardTopicFollow or when it has no
     * title.
     */
    override fun getHistoryContent(): String {
        return (pageCardInfo as? CardTopicFollow)?.run {
            this.title ?: ""
        } ?: ""
    }

    private fun onRank(rank: String?, rankTextColor: String?) {
        // The text colour is applied only when one is given. Without one, a reused view keeps the
        // colour from an earlier bind.
        if (rank.isNullOrEmpty()) {
            rankView.setVisibleOrGone(false)
        } else {
            rankView.setVisibleOrGone(true)
            rankView.text = rank
            if (!rankTextColor.isNullOrEmpty()) {
                rankView.setTextColor(getParseColor(rankTextColor))
            }
        }
    }

    private fun onAvatar(card: CardTopicFollow) {
        val avatarUri = card.picUrl
        if (avatarUri.isNullOrEmpty()) {
            avatarView.setVisibleOrGone(false)
        } else {
            avatarView.setVisibleOrGone(true)
            // The avatar edge is 43dp for the birthday style, 50dp for the small layout and 64dp
            // otherwise. layoutStyle wins over layoutType, and both comparisons here are
            // case-sensitive, unlike those in resizeLayout.
            val parentWH = when {
                "birthday" == card.layoutStyle -> {
                    getDp2px(43)
                }
                "small" == card.layoutType -> {
                    getDp2px(50)
                }
                else -> {
                    getDp2px(64)
                }
            }
            // A round picture gets half the edge as its radius, which makes a circle: the small
            // layout gives a 50dp edge and a 25dp radius. Other shapes get 4dp corners in the
            // small layout and 6dp corners otherwise.
            val radius = if ("round" == card.picType) {
                parentWH/2
            } else {
                if ("small" == card.layoutType) {
                    getDp2px(4)
                } else {
                    getDp2px(6)
                }
            }
            avatarView.setAvatarEnableRounded(true)
            avatarView.setAvatarSize(parentWH)
            avatarView.setCornerRadius(radius)
            avatarView.displayAvatarImage(card.picUrl)
            avatarView.showAvatarV(card.user)
            // In the feed location the avatar's vertical margins are set to zero, and resizeLayout
            // then gives the row a fixed 10dp top and bottom padding.
            if ("feed" == card.location) {
                (avatarView.layoutParams as RelativeLayout.LayoutParams).run{
                    topMargin = 0
                    bottomMargin = 0
                }
            }
            LayoutParamUtils.setLayoutParams(avatarView, parentWH, parentWH)
        }

    }

    private fun showDesc(card: CardTopicFollow) {
        // The container is cleared first because the thumbnails and text are rebuilt on every
        // bind. A null picItems list produces only the text.
        descLayout.removeAllViews()
        val desc2s = card.picItems ?: null
        desc2s?.run {
            for (i in 0 until size) {
                val view = RoundedImageView(context)
                view.scaleType = ImageView.ScaleType.FIT_XY
                view.cornerRadius = SMALL_PORTRAIT_SIZE / 2f
                ImageLoader.with(context)
                        .url(this[i])
                        .override(SMALL_PORTRAIT_SIZE, SMALL_PORTRAIT_SIZE)
                        .into(view)
                val params = LinearLayout.LayoutParams(SMALL_PORTRAIT_SIZE, SMALL_PORTRAIT_SIZE)
                params.rightMargin = getDp2px(1)
                descLayout.addView(view, params)
            }
        }
        val textView = TextView(context)
        textView.maxLines = 1
        textView.setTextColor(ContextCompat.getColor(textView.context, R.color.common_gray_93))
        textView.textSize = 11F
        textView.text = Html.fromHtml(card.desc)
        textView.ellipsize = TextUtils.TruncateAt.END
        val width = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        // The 3dp gap before the text is added only when at least one thumbnail comes before it.
        width.leftMargin = if ((desc2s?.size ?: 0) > 0) {
            getDp2px(3)
        } else {
            0
        }
        descLayout.addView(textView, width)
    }

    private fun showSubDesc(subDesc: String?) {
        if (subDesc.isNullOrEmpty()) {
            descs2View.setVisibleOrGone(false)
        } else {
            descs2View.setVisibleOrGone(true)
            descs2View.text = Html.fromHtml(subDesc)
        }
    }

    private fun showTitle(card: CardTopicFollow) {
        titleView.text = card.title
        // Highlighting applies only when q and the title are both non-empty and isSuggestion
        // equals 1. Otherwise the plain title set above stays.
        val q = card.q ?: return
        val title = card.title ?: return
        if (title.isEmpty() || card.isSuggestion != 1 || q.isEmpty())
            return

        // wrap every occurrence of the query in a highlight tag (22 and 7 are the tag lengths)
        val sb = StringBuilder(title)
        var position = sb.indexOf(q)
        // For example, with title "abab" and q "ab": the first match is at 0, so the open tag goes
        // in and position moves to 22. The close tag goes in at 24. The next search starts at 31,
        // past the tags just written, and finds the second "ab" exactly there.
        while (position != -1) {
            sb.insert(position, "<font color='#FC7B00'>")
            position += 22
            sb.insert(position + q.length, "</font>")
            position = sb.indexOf(q, position + q.length + 7)
        }
        titleView.text = Html.fromHtml(sb.toString())
    }

    private fun resizeLayout(card: CardTopicFollow) {
        var width = LayoutParams.MATCH_PARENT
        var height = LayoutParams.WRAP_CONTENT
        // The branches are tried in this order and only one applies: feed location, small layout,
        // birthday style, then the default. The small width is the screen width minus 40dp, so a
        // 360dp-wide screen gives 320dp.
        if ("feed" == card.location) {
            setPadding(getDp2px(18), getDp2px(10), getDp2px(18), getDp2px(10))
        } else if ("small".equals(card.layoutType, true)) {
            setPadding(getDp2px(8), paddingTop, getDp2px(8), paddingBottom)
            width = context.getScreenSize().first.toInt() - getDp2px(40)
        } else if ("birthday".equals(card.layoutStyle, true)) {
            // The birthday style fills its parent. It also rewrites the avatar margins and its
            // 43dp size, overriding the params set in onAvatar.
            setPadding(getDp2px(12), 0, 0, 0)
            width = LayoutParams.MATCH_PARENT
            height = LayoutParams.MATCH_PARENT
            val rlp = avatarView.layoutParams as RelativeLayout.LayoutParams
            rlp.setMargins(0, getDp2px(8), getDp2px(12), getDp2px(6))
            rlp.width = getDp2px(43)
            rlp.height = getDp2px(43)
            avatarView.layoutParams = rlp
        } else {
            setPadding(getDp2px(18), paddingTop, getDp2px(18), paddingBottom)
        }
        // Without an avatar the block gets fixed 15dp vertical margins. With one, the XML margins
        // saved in initLayout are restored.
        if (card.picUrl.isNullOrEmpty()) {
            (descTitleLayout.layoutParams as RelativeLayout.LayoutParams).run {
                topMargin = getDp2px(15)
                bottomMargin = getDp2px(15)
            }
        } else {
            (descTitleLayout.layoutParams as RelativeLayout.LayoutParams).run {
                topMargin = descTitleTopMargin
                bottomMargin = descTitleBottomMargin
            }
        }
        LayoutParamUtils.setLayoutParams(this, width, height)
    }

    private fun showButton(card: CardTopicFollow) {
        if (card.button == null) {
            buttonView.setVisibleOrGone(false)
        } else {
            buttonView.setVisibleOrGone(true)
            // A new listener is set on every bind. When an action returns data that parses into a
            // button, that button replaces card.button, so the model keeps the new state for later
            // binds.
            buttonView.setOperationListener(object: CommonAction.SimpleOperationListener() {
                override fun onActionDone(model: ActionModel, success: Boolean,
                                          data: Any?, err: Throwable?) {
                    val temp = CommonButtonUtils.getCommonButtonFromJson(data)
                    if (temp != null) {
                        card.button = temp
                    }
                }
            })
            buttonView.update(card.button)
        }
    }
}
