/*
 * Shows a user status card with an avatar, a name, a description and an online indicator, all
 * filled from a CardUserState model. setCardInfo stores the model, update binds it to the views
 * initLayout cached, and the avatar opens a scheme when tapped.
 */
package com.sina.wbsupergroup.card.view

import android.annotation.SuppressLint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.sina.wbsupergroup.card.model.CardUserState
import com.sina.wbsupergroup.card.model.PageCardInfo
import com.sina.wbsupergroup.cardlist.R
import com.sina.wbsupergroup.sdk.base_component.commonavartar.WBAvatarView
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.account.model.IAvatarUrlInterface
import com.sina.weibo.wcff.utils.SchemeUtils

@SuppressLint("ViewConstructor")
class CardUserStateView @JvmOverloads constructor(
    weiboContext: WeiboContext,
    attrs: AttributeSet? = null
) : BaseCardView(weiboContext, attrs) {

    private lateinit var mAvatarView: WBAvatarView
    override fun getvCardForSubCard(): CardUserStateView {
        return this
    }

    override fun initLayout(): View? {
        val view = LayoutInflater.from(context).inflate(R.layout.card_user_state_layout, this, true)
        initViews(view)
        return null
    }

    private lateinit var mNameView: TextView
    private lateinit var mDescView: TextView
    private lateinit var mOnlineStateView: ImageView
    /**
     * Nullable, so update can return early and the avatar listener can safely do nothing before a
     * model arrives.
     */
    private var mModel: CardUserState? = null

    override fun initMarginValues() {
        mCardMarginLeft = 0
        mCardMarginRight = 0
    }

    override fun setCardInfo(cardInfo: PageCardInfo) {
        super.setCardInfo(cardInfo)
        // The cast throws if the card info is any other type, so this view must only receive
        // CardUserState cards.
        mModel = cardInfo as CardUserState
    }

    private fun initViews(view: View) {
        mAvatarView = view.findViewById(R.id.card_portrait)
        // The scheme is read when the avatar is tapped, not when the listener is set, so it always
        // follows the latest model; a null or empty scheme makes the tap do nothing.
        mAvatarView.setOnClickListener {
            val avatarScheme = mModel?.avatarScheme
            if (!avatarScheme.isNullOrEmpty()) {
                SchemeUtils.openSchemeWithContext(this.context, avatarScheme)
            }
        }
        mNameView = view.findViewById(R.id.card_name)
        mDescView = view.findViewById(R.id.card_desc)
        mOnlineStateView = view.findViewById(R.id.online_state)

        // Taps anywhere else on the card go to the shared card click handling.
        setOnClickListener {
            handleClickEvent()
        }
    }

    override fun update() {
        val model = mModel ?: return
        val userInfo = model.userInfo
        // A null userInfo is passed through as is to the avatar calls and the name field.
        mAvatarView.displayAvatarImage(userInfo, IAvatarUrlInterface.AvatarUrlType.LARGE)
        mAvatarView.showAvatarV(userInfo)
        mNameView.text = userInfo?.screenName
        mDescView.text = model.desc
        // The indicator is coloured by setting a colour resource as its background, one for online
        // and one for offline.
        val resourceId =
            if (model.isOnline) R.color.card_user_state_online else R.color.card_user_state_offline
        mOnlineStateView.background = ResourcesCompat.getDrawable(resources, resourceId, null)
    }


}
