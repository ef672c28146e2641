/*
 * Shows two video entries side by side, each with a cover image, play count, duration, title and
 * description, and opening the entry's scheme when tapped. initLayout inflates the layout and
 * fills one VideoView holder per column, and update later reads those holders to bind the
 * CardVideo2Col model. So initLayout must run before update, or the lateinit fields throw. An
 * entry without a scheme hides its column but keeps its space.
 */
package com.sina.wbsupergroup.card.view

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.sina.wbsupergroup.card.model.CardVideo2Col
import com.sina.wbsupergroup.cardlist.R
import com.sina.wbsupergroup.widget.rounded.RoundedImageView
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.utils.SchemeUtils

/**
 * 两列视频模块
 */
@SuppressLint("ViewConstructor")
class CardVideo2ColView(context: WeiboContext?) : BaseCardView(context) {

    /**
     * One holder per column: index 0 is bound to the views whose ids end in 0, and every other
     * index to the ids ending in 1.
     */
    private val viewList = Array(COLUMN) { VideoView() }

    override fun initLayout(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.card_video_2_col_layout, null)
        viewList.forEachIndexed { index, videoView ->
            if (index == 0) {
                videoView.apply {
                    layout = view.findViewById(R.id.video_layout_0)
                    cover = view.findViewById(R.id.cover_0)
                    icon = view.findViewById(R.id.video_icon_0)
                    counts = view.findViewById(R.id.play_counts_0)
                    duration = view.findViewById(R.id.duration_0)
                    title = view.findViewById(R.id.title_0)
                    desc = view.findViewById(R.id.desc_0)
                }
            } else {
                videoView.apply {
                    layout = view.findViewById(R.id.video__layout_1)
                    cover = view.findViewById(R.id.cover_1)
                    icon = view.findViewById(R.id.video_icon_1)
                    counts = view.findViewById(R.id.play_counts_1)
                    duration = view.findViewById(R.id.duration_1)
                    title = view.findViewById(R.id.title_1)
                    desc = view.findViewById(R.id.desc_1)
                }
            }
        }
        return view
    }

    override fun update() {
        if (mCardInfo is CardVideo2Col) {
            for (index in 0 until COLUMN) {
                // Positions 0 and 1 are always read, so videoList needs at least COLUMN entries; a
                // shorter list throws here.
                val videoBean = (mCardInfo as CardVideo2Col).videoList[index]
                // An empty or null scheme marks the slot as empty, and none of its views are
                // rebound.
                if (!videoBean.scheme.isNullOrEmpty()) {
                    viewList[index].layout.visibility = View.VISIBLE
                    Glide.with(context)
                            .load(videoBean.cover)
                            .placeholder(R.drawable.default_graph)
                            .into(viewList[index].cover)
                    viewList[index].icon.visibility = View.VISIBLE
                    viewList[index].counts.text = videoBean.counts
                    viewList[index].duration.text = videoBean.duration
                    viewList[index].title.text = videoBean.title
                    viewList[index].desc.text = videoBean.desc
                    // Copied into a local so that the click lambda keeps this entry's scheme.
                    val scheme = videoBean.scheme
                    viewList[index].layout.setOnClickListener { SchemeUtils.openScheme(mContext, scheme) }
                } else {
                    // INVISIBLE rather than GONE keeps the column's width, so the remaining video
                    // stays in its own half instead of shifting.
                    viewList[index].layout.visibility = View.INVISIBLE
                }
            }
        }
    }


    /**
     * Plain holder for one column's views; reading any field before initLayout assigns it throws
     * UninitializedPropertyAccessException.
     */
    class VideoView {
        lateinit var layout: ViewGroup
        lateinit var cover: RoundedImageView
        lateinit var icon: ImageView
        lateinit var counts: TextView
        lateinit var duration: TextView
        lateinit var title: TextView
        lateinit var desc: TextView
    }

    companion object {
        /**
         * Sets both the holder array size and the number of entries update reads.
         */
        private const val COLUMN = 2
    }

}
