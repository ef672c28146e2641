/*
 * Shows a video status from a Card1054 through a VideoItemView and turns a card click into opening
 * the card's scheme. initLayout creates the item view and the click listener, and update passes
 * the status to the view when one is present. The scheme opens only for a Card1054 with a status,
 * a non-empty scheme and media info that VideoSourceUtils can parse, and the opened page receives
 * that status as a one-item list under "video_list_content".
 */
package com.sina.wbsupergroup.card.view

import android.os.Bundle
import android.util.AttributeSet
import android.view.View

import com.sina.wbsupergroup.card.model.Card1054
import com.sina.wbsupergroup.sdk.log.LogHelper
import com.sina.wbsupergroup.sdk.models.Status
import com.sina.wbsupergroup.sdk.video.VideoSourceUtils
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.utils.SchemeUtils

import java.util.ArrayList

import kotlin.jvm.JvmOverloads

class CardView1054 @JvmOverloads constructor(context: WeiboContext, attrs: AttributeSet ?= null):BaseCardView(context, attrs) {

    private lateinit var videoItemView: VideoItemView

    override fun initLayout(): View {
        videoItemView = VideoItemView(mContext)
        setCardOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                val card = pageCardInfo
                if(card is Card1054) {
                    if(card.status != null){
                        if (!pageCardInfo.scheme.isNullOrEmpty()) {
                            if(VideoSourceUtils.parseMediaInfo(card.status!!) != null) {
                                val bundle = Bundle()
                                val videoList = ArrayList<Status>()
                                videoList.add(card.status!!)
                                bundle.putSerializable("video_list_content", videoList)
                                SchemeUtils.openScheme(context as WeiboContext, pageCardInfo.scheme, bundle)
                            }
                        }
                    }

                }
                // The action log is sent on every click, whether or not the scheme opened.
                LogHelper.logJSON(context, mCardInfo!!.actionlog)
            }

        })
        return videoItemView
    }

    /**
     * Gives this card horizontal margins of 5 and no triangle margins.
     */
    override fun initMarginValues() {
        mCardMarginLeft = 5
        mCardMarginRight = 5
        mIvTriangMarginLeft = 0
        mIvTriangMarginRight = 0
    }

    override fun update() {

        val card = mCardInfo
        if (card != null && card is Card1054) {
            val status = card.status
            if (status != null) videoItemView.update(status)
        }
    }
}
