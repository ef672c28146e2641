/*
 * Shows the first video of a Status inside an inflated card layout and plays it automatically on
 * loop, with its controller cleared and state display turned off. The init block wires the
 * container and a click overlay once; update() then builds an MblogCardInfo from the blog's first
 * video and first picture and hands it to the container. Tapping the overlay opens the blog's
 * pictures in a gallery from the first image.
 */
package com.sina.wbsupergroup.feed.detail.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.sina.wbsupergroup.cardlist.R
import com.sina.wbsupergroup.feed.detail.model.OriginalPicItem
import com.sina.wbsupergroup.feed.utils.VideoImageSizeUtils
import com.sina.wbsupergroup.feed.view.CardVideoPlayerWrapView
import com.sina.wbsupergroup.foundation.gallery.util.GalleryBuilder
import com.sina.wbsupergroup.pagecard.MblogCardInfo
import com.sina.wbsupergroup.sdk.models.PicInfo
import com.sina.wbsupergroup.sdk.models.Status
import com.sina.wbsupergroup.sdk.video.MediaDataObject
import com.sina.weibo.wcfc.utils.getDp2px

/**
 * Can be created from code or XML; the inflated layout must contain both views looked up in init,
 * or findViewById fails to fill the non-null fields.
 */
class DetailVideoPlayerView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val videoContainer: CardVideoPlayerWrapView
    private val detailClickView: View


    init {
        // Attaches the layout to this view, so the two lookups below search its children.
        LayoutInflater.from(context).inflate(R.layout.card_1050, this, true)
        videoContainer = findViewById(R.id.video_container)
        detailClickView = findViewById(R.id.card_1050_click_view)
        detailClickView.visibility = View.VISIBLE
        videoContainer.setVideoLooping(true)
        videoContainer.setCanToBigShow(false)
    }

    /**
     * Passes the blog's picInfos to the gallery and starts at index 0.
     */
    private fun viewBigsizeBmp(mMblog: Status) {
        val picInfos = mMblog.picInfos
        val bmps = ArrayList<String>()
        for (picInfo in picInfos) {
            OriginalPicItem().setPicInfo(picInfo)
            bmps.add(picInfo.largeUrl)
        }
         GalleryBuilder(context)
            .setPicInfoList(mMblog.picInfos)
            .setShowIndex(0)
            .go()
    }


    /**
     * Takes the PicInfo size that VideoImageSizeUtils.selectFirstNotNullElement chooses from large
     * and bmiddle, and returns width divided by height, computed in double. For example, 1280 by
     * 720 gives about 1.778. Returns 0f when no size is chosen.
     */
    fun getVideoRatio(picInfo: PicInfo): Float {
        val largeInfo = VideoImageSizeUtils.selectFirstNotNullElement(picInfo.large, picInfo.bmiddle)
        if (largeInfo != null) {
            return (1.0 * largeInfo.width / largeInfo.height).toFloat()
        }
        return 0f
    }

    /**
     * Returns early when the blog has no video list or the list is empty. Only the first entry is
     * used. If that entry is null, the container is left as it was, but the click listener is
     * still set.
     */
    fun update(mMblog: Status) {
        val videoInfos = mMblog.videoInfos?.getmVideoInfos()
        if (videoInfos != null) {
            if (videoInfos.size == 0) return
            val videoInfo = videoInfos.get(0)
            videoInfo?.let {
                videoContainer.visibility = View.VISIBLE
                videoContainer.setRadius(getDp2px(10))

                val mVidoCardInfo = MblogCardInfo()
                val mediaDataObject = MediaDataObject()
                mediaDataObject.streamUrl = videoInfo.videoUrl
                mVidoCardInfo.media = mediaDataObject
                mVidoCardInfo.objectType = "video"
                // Fixed card type and objectType that mark this card info as a video card.
                mVidoCardInfo.type = 11
                mVidoCardInfo.object_id = mMblog.id
                val picInfos=mMblog.picInfos
                // Picture and ratio are set only when the blog has at least one picture; otherwise
                // they stay at their defaults.
                if (picInfos != null && picInfos.size != 0) {
                    mVidoCardInfo.pic_info = picInfos[0]
                    mVidoCardInfo.ratio = getVideoRatio(picInfos[0])
                }
                // The card info is loaded before playback starts, and looping is set again
                // afterwards.
                videoContainer.update(mVidoCardInfo)
                videoContainer.autoPlay()
                videoContainer.setVideoLooping(true)
                videoContainer.clearController()
                videoContainer.canShowState(false)
            }
            detailClickView.setOnClickListener {
                //查看视频中的图片
                viewBigsizeBmp(mMblog)
            }
        }
    }

}
