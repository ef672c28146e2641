/*
 * Shows the album header on an immersive page. Construction inflates the layout and caches its
 * child views. updateHeaderUI then binds an AlbumHeadData to them and ignores every card whose
 * data_type is not 6. It toggles an optional button and an optional "all albums" link with an
 * arrow, and attaches click handlers that open schemes and log events. It then posts a width check
 * that shrinks the fonts and limits the user name width once the title reaches its maximum width.
 * The other ImmersiveHeadView callbacks do nothing.
 */
package com.sina.wbsupergroup.vrccard.topic

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.sina.wbsupergroup.card.supertopic.view.ImmersiveHeadView
import com.sina.wbsupergroup.cardlist.R
import com.sina.wbsupergroup.foundation.base.AbstractActivity
import com.sina.wbsupergroup.foundation.widget.commonbutton.CommonButton
import com.sina.wbsupergroup.sdk.log.LogHelper
import com.sina.wbsupergroup.sdk.model.ImmersiveHeadCard
import com.sina.weibo.wcfc.utils.DisplayUtils
import com.sina.weibo.wcfc.utils.getDp2px
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.utils.SchemeUtils

class AlbumHeaderView : RelativeLayout, ImmersiveHeadView {

    /**
     * Set by casting in init, so both constructors need a context that is an AbstractActivity; the
     * click handlers further cast it to WeiboContext.
     */
    private lateinit var mContext: AbstractActivity

    private lateinit var albumTypeTV: TextView
    private lateinit var userNameTV: TextView
    private lateinit var numberTV: TextView
    private lateinit var infoButton: CommonButton
    private lateinit var allAlbumTv: TextView
    private lateinit var rightArrowIv: ImageView//右侧箭头

    constructor(context: WeiboContext) : super(context.activity) {
        init(context.activity)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    private fun init(context: Context) {
        mContext = context as AbstractActivity
        LayoutInflater.from(context).inflate(R.layout.vr_album_info_header, this)
        albumTypeTV = findViewById(R.id.photo_album_head_type_name_tv)
        userNameTV = findViewById(R.id.photo_album_head_user_name_tv)
        numberTV = findViewById(R.id.photo_album_head_pic_number_tv)
        allAlbumTv = findViewById(R.id.all_album_tv)
        rightArrowIv = findViewById(R.id.right_arrow_iv)
        infoButton = findViewById(R.id.btn_cover)
        // Fixes the button view at 19dp by 19dp.
        infoButton.setButtonViewSize(getDp2px(19), getDp2px(19))
    }

    override fun updateHeaderUI(headCard: ImmersiveHeadCard) {
        // The cast below relies on this check; only data_type 6 cards are album headers.
        if (headCard.data_type != 6) {//不是相册
            return
        }
        val wrapperData = headCard as AlbumHeadData

        albumTypeTV.text = wrapperData.title//相册类型
        userNameTV.text = wrapperData.subTitle
        numberTV.text = wrapperData.desc
        // The statistics context is set before the button is bound with its data.
        if (wrapperData.cardButton != null) {//有按钮时显示
            infoButton.setStatisticContext(mContext)
            infoButton.visibility = View.VISIBLE
            infoButton.update(wrapperData.cardButton)
        } else {
            infoButton.visibility = View.GONE
        }

        // The text and the arrow are shown or hidden together, and only when both rightDesc and
        // rightScheme are non-empty.
        if (wrapperData.rightDesc.isNotEmpty() && wrapperData.rightScheme.isNotEmpty()) {
            allAlbumTv.text = wrapperData.rightDesc//查看全部相册
            allAlbumTv.visibility = View.VISIBLE
            rightArrowIv.visibility = View.VISIBLE
            // Each update replaces the listener, so a click uses the scheme from the most recent
            // data.
            allAlbumTv.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    SchemeUtils.openScheme(this@AlbumHeaderView.mContext as WeiboContext, wrapperData.rightScheme)
                    // Here the event is logged after the scheme opens; the user name handler logs
                    // before opening.
                    LogHelper.log(this@AlbumHeaderView.mContext, "5182")
                }
            })
        } else {
            allAlbumTv.visibility = View.GONE
            rightArrowIv.visibility = View.GONE
        }

        // Set on every update, even when subScheme is empty.
        userNameTV.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                LogHelper.log(mContext, "4041")
                SchemeUtils.openScheme(mContext as WeiboContext, wrapperData.subScheme)
            }
        })

        // Posting defers the check until after layout, when the title's measured width is
        // available.
        albumTypeTV.post(object : Runnable {
            override fun run() {
                var screenwidth = DisplayUtils.getScreenWidth(mContext as Context)
                var maxwidth = resources.getDimension(R.dimen.album_header_title_max_width)
                if (albumTypeTV.width >= maxwidth) {//相册标题达到最大宽度时，缩小字号并限制用户名宽度
                    var availableWidth = screenwidth - getDp2px(36)
                    var buttonWidth = infoButton.width
                    // Example at density 3: screen 1080, available 1080-108=972, button 57, max
                    // width 600 gives 315, minus 51 for 17dp leaves 264px for the user name.
                    userNameTV.maxWidth = (availableWidth - buttonWidth - maxwidth).toInt() - getDp2px(17)
                    userNameTV.textSize = 14f
                    albumTypeTV.textSize = 21f
                    // Locks the title at its current width so the smaller font does not narrow it.
                    albumTypeTV.minWidth = albumTypeTV.width
                }
            }

        })
    }

    override fun onRelease() {}

    override fun onStop() {}

    override fun updateTopicImage(url: String) {}

    override fun setLoadingVisibility(visibility: Int) {}
}
