/*
 * Shows a feed card as either a looping video or one picture, picked anew on each update from the
 * card data. update casts pageCardInfo to Card1050, turns its margins into padding on the shell,
 * then shows the video container when page_info exists and falls back to showPic for pic_info. The
 * isFirstLoading flag makes the video auto-play only on the first update of this view that has a
 * video. getVideoView hands the video view to IVideoAction callers only while the current card has
 * page_info.
 */
package com.sina.wbsupergroup.feed.view

import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.sina.wbsupergroup.card.model.Card1050
import com.sina.wbsupergroup.card.view.BaseCardView
import com.sina.wbsupergroup.cardlist.R
import com.sina.wbsupergroup.sdk.log.LogHelper
import com.sina.wbsupergroup.video.interfaces.IVideoAction
import com.sina.wbsupergroup.widget.rounded.RoundedImageView
import com.sina.weibo.wcfc.utils.DisplayUtils
import com.sina.weibo.wcfc.utils.getDp2px
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.image.ImageLoader
import com.sina.weibo.wcff.utils.SchemeUtils
import kotlin.jvm.JvmOverloads

class CardView1050 @JvmOverloads constructor(
    ctx: WeiboContext,
    attrs: AttributeSet? = null
) : BaseCardView(ctx,attrs), IVideoAction {

    private lateinit var shellView: FrameLayout
    private lateinit var picImgView: RoundedImageView
    private var cardInfo: Card1050? = null
    private lateinit var videoContainer: CardVideoPlayerWrapView
    var isFirstLoading = true

    /**
     * Picture-only cards yield null here, so no video view is exposed for them; looping is set
     * again each time the view is handed out.
     */
    override fun getVideoView(): View? {
        if (cardInfo != null && cardInfo?.page_info != null) {
            videoContainer.setVideoLooping(true)
            return videoContainer.detectedView
        }
        return null
    }

    override fun initLayout(): View? {
        // With attachToRoot true, the inflated children are attached to this card directly, and
        // the method returns null rather than the inflated view.
        val layVew = LayoutInflater.from(context).inflate(R.layout.card_1050, this, true)
        videoContainer = layVew.findViewById(R.id.video_container)
        picImgView = layVew.findViewById(R.id.card_1050_iv)
        shellView = layVew.findViewById(R.id.play_layout)
        videoContainer.setVideoLooping(true)
        return null
    }

    override fun onSelectedInViewPager() {
    }

    override fun onReleaseInViewPager() {
    }

    override fun enableAuto(): Boolean {
        return true
    }

    /**
     * Hides the video and shows the picture, with the shell's height following the picture's
     * aspect ratio across the full screen width.
     */
    fun showPic(picInfo: Card1050.PicInfo) {
        videoContainer.visibility = View.GONE
        picImgView.visibility = View.VISIBLE
        //动态调整高度
        var picHeight = 0
        // Example: a 1080-pixel screen with a 600x400 picture gives 1080 * 400 / 600 = 720;
        // integer division drops any fraction, and a zero width or height leaves the height at 0.
        if (picInfo.picWidth != 0 && picInfo.picHeight != 0) {
            picHeight =
                DisplayUtils.getScreenWidth(context) * picInfo.picHeight / picInfo.picWidth
        }
        // The current params are copied into a new RelativeLayout.LayoutParams so width and
        // margins carry over and only the height changes.
        val params = RelativeLayout.LayoutParams(shellView.layoutParams)
        params.height = picHeight
        shellView.layoutParams = params

        // corner_radius is in dp and becomes pixels here; a missing value gives square corners.
        picImgView.setCornerRadius((cardInfo?.corner_radius?:0).getDp2px().toFloat())
        val builder = ImageLoader.with(context).url(picInfo.pic)
        builder.into(picImgView)

        picImgView.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                // The click logs the action log's code, or "2885" when there is no actionLog or
                // its log is null, and then opens the picture's scheme.
                if (picInfo.actionLog != null) {
                    val log = picInfo.actionLog!!.log
                    if (log != null) {
                        LogHelper.log(mContext!!.activity, log)
                    } else {
                        LogHelper.log(mContext!!.activity, "2885")
                    }
                } else {
                    LogHelper.log(mContext!!.activity, "2885")
                }
                SchemeUtils.openSchemeWithContext(context, picInfo.scheme)
            }

        })
    }

    override fun update() {
        // Data that is not a Card1050 ends the update early, leaving cardInfo and every view as
        // they were.
        cardInfo = pageCardInfo as? Card1050 ?: return

        // Missing margins count as 0, and each one is converted from dp to pixels.
        shellView.setPadding(
            (cardInfo?.margin_left?:0).getDp2px(), (cardInfo?.margin_top?:0).getDp2px(),
            (cardInfo?.margin_right?:0).getDp2px(), (cardInfo?.margin_bottom?:0).getDp2px()
        )
        val pageInfo =  cardInfo?.page_info
        // When both page_info and pic_info are set, the video wins.
        if (pageInfo != null) {
            videoContainer.visibility = View.VISIBLE
            picImgView.visibility = View.GONE
            videoContainer.setRadius((cardInfo?.corner_radius?:0).getDp2px())
            videoContainer.update(pageInfo)
            // Later updates of the same view refresh the video content without starting playback
            // again.
            if (isFirstLoading) {
                videoContainer.autoPlay()
                isFirstLoading = false
            }
        } else {
            // With neither video nor picture, both child views keep their visibility from the
            // previous update.
            val picInfo =  cardInfo?.pic_info
            if (picInfo != null) {
                showPic(picInfo)
            }
        }
    }
}
