/*
 * Fills a RecyclerView with an optional content row at position 0, followed by the recommended
 * videos in statusList. The content row exists only while contentVideo.blog is non-null.
 * getItemViewType, getItemCount and onBindViewHolder all apply this same one-row offset, so they
 * must change together. The content row is drawn by VideoInfoStatueItemView and needs
 * setClickListener to be called before it is first bound. Recommended rows show a cover, title,
 * subtitle and duration. Tapping a recommended row posts a ChangeContentEvent on the bus, carrying
 * that row's data.
 */
package com.sina.wbsupergroup.video.detail.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.sina.wbsupergroup.cardlist.R
import com.sina.wbsupergroup.feed.view.MblogItemHeader
import com.sina.wbsupergroup.foundation.bus.BusProvider
import com.sina.wbsupergroup.foundation.widget.commonbutton.CommonButton
import com.sina.wbsupergroup.foundation.widget.commonbutton.model.CommonButtonJson
import com.sina.wbsupergroup.sdk.base_component.commonavartar.AvatarVImageView
import com.sina.wbsupergroup.sdk.models.StatusExtraButton
import com.sina.wbsupergroup.sdk.models.WeiboSource
import com.sina.wbsupergroup.sdk.video.TimeUtils
import com.sina.wbsupergroup.sdk.video.VideoDetailInitDatas
import com.sina.wbsupergroup.sdk.video.VideoUtils
import com.sina.wbsupergroup.video.blackstream.view.VideoMaxlineTextView
import com.sina.wbsupergroup.video.detail.view.VideoInfoStatueItemView
import com.sina.wbsupergroup.video.event.ChangeContentEvent
import com.sina.wbsupergroup.widget.rounded.RoundedImageView
import com.sina.weibo.wcfc.utils.LogUtils
import com.sina.weibo.wcff.image.glide.GlideApp

class VideoInfoAdapter(var context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds the recommended videos only; the content video is never stored here.
     */
    var statusList: MutableList<VideoDetailInitDatas> = ArrayList()
    /**
     * The row-0 content entry; whether its blog is null decides if row 0 exists at all.
     */
    var contentVideo: VideoDetailInitDatas = VideoDetailInitDatas()
    var onContentClickListener: VideoInfoStatueItemView.OnContentClickListener? = null
    /**
     * Set by updateFocusView and applied to the content row's focus button on every bind while it
     * is non-null.
     */
    var commonButtonJson: CommonButtonJson?=null

    /**
     * Calls no notify method, so the new content shows only after a later notify triggers a bind.
     */
    fun updateContentStatus(data: VideoDetailInitDatas){
        contentVideo = data
        if(data.blog!=null){
            if(data.blog.getCacheHolder()!=null){
                //清空缓存的微博内容
                data.blog.getCacheHolder().setMblogContent(null)
            }
        }
    }

    /**
     * Dereferences contentVideo.blog without a check, so it needs a content blog to be set. It
     * refreshes only position 0, which is the content row in that case.
     */
    fun updateFocusView(button : StatusExtraButton?, commonButtonJson:CommonButtonJson?){
        //更新关注按钮
        contentVideo.blog.setExtraButton(button)
        this.commonButtonJson = commonButtonJson
        notifyItemChanged(0)
    }

    fun setClickListener(listener: VideoInfoStatueItemView.OnContentClickListener){
        onContentClickListener = listener
    }

    /**
     * Synchronized on the adapter instance, like addNewVideos and setVideos; every add redraws all
     * rows.
     */
    @Synchronized
    fun addNewVideo(video: VideoDetailInitDatas) {
        statusList.add(video)
        notifyDataSetChanged()
    }
    @Synchronized
    fun addNewVideos(list: List<VideoDetailInitDatas>){
        statusList.addAll(list)
        LogUtils.d("zbhdetail","addNewVideos")
        notifyDataSetChanged()
    }


    @Synchronized
    fun setVideos(list : MutableList<VideoDetailInitDatas>){
        // Keeps the caller's list object itself, so later changes the caller makes to that list
        // show up here.
        statusList = list
        LogUtils.d("zbhdetail","setVideos")
        notifyDataSetChanged()
    }
    /**
     * Empties only the recommended list; the content row stays while contentVideo.blog is set.
     */
    fun removeAllRecommendVideo(){
        statusList.clear()
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // For example, with a content blog set, position 0 is TYPE_CONTENT and position 1 is
        // TYPE_RECOMMEND; without one, every position is TYPE_RECOMMEND.
        return if(position == 0 && contentVideo.blog != null){
            VideoDetailInitDatas.VideoInfoHolderType.TYPE_CONTENT.ordinal
        }else{
            VideoDetailInitDatas.VideoInfoHolderType.TYPE_RECOMMEND.ordinal
        }
    }

    override fun getItemCount(): Int {
        // For example, 3 recommended videos plus a content blog give 4 rows; without a blog they
        // give 3.
        return statusList.size + if (contentVideo.blog == null) 0 else 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        val videoDetailInitDatas: VideoDetailInitDatas
        // With a content blog, row 0 is the content video and position i reads statusList[i - 1];
        // otherwise position i reads statusList[i]. For example, position 2 reads statusList[1]
        // when a blog is present.
        if (i == 0 && contentVideo.blog != null) {
            videoDetailInitDatas = contentVideo
        } else {
            videoDetailInitDatas = statusList[if (contentVideo.blog == null) i else i - 1]
        }
        val status = videoDetailInitDatas.blog

        when (holder) {
            is VideoInfoContentHolder -> {
                holder.header.setDisableLikeRecommendInfo(true)
                // Every header callback is empty, so taps on the portrait, nickname, title icon,
                // source or background do nothing here.
                holder.header.setHeaderViewClickListener(object : MblogItemHeader.IMblogItemHeaderClickListener{
                    override fun onPortraitClicked() {

                    }

                    override fun onNickNameClicked() {

                    }

                    override fun onTitleIcon(title: String?) {

                    }

                    override fun onFromClicked(weiboSource: WeiboSource?) {

                    }

                    override fun onSelectBgTouchAreaClicked() {

                    }
                })
                // The "next" label shows only when recommended rows follow the content row.
                if(statusList.size == 0){
                    holder.nextTv.visibility = View.GONE
                }else{
                    holder.nextTv.visibility = View.VISIBLE
                }
                val view = holder.itemView as VideoInfoStatueItemView

                // The !! throws if setClickListener has not been called before the content row is
                // bound.
                view.setClickListener(onContentClickListener!!)
                (holder.itemView as VideoInfoStatueItemView).update(videoDetailInitDatas)
                if(commonButtonJson!=null){
                    (holder.itemView as VideoInfoStatueItemView).updateFocusButton(commonButtonJson!!)
                }
            }
            is VideoInfoRecommendHolder -> {
                // Holders are recycled, so the text and click listener are reset first. This way a
                // row with no page_info or media keeps nothing from a previously bound row.
                holder.titleTv.setText("")
                holder.subTitleTv.setText("")
                holder.videoTime.setText("")
                holder.itemView.setOnClickListener(null)
                val pageInfo = status.page_info
                if(pageInfo!=null){

                    val picInfo = pageInfo.getPic_info()
                    val picInfoDetail = picInfo.getPic_big()
                    GlideApp.with(context)
                            .asBitmap()
                            .load(picInfoDetail.getUrl())
                            .into(holder.imageCoverIv)

                    // Without media the bind stops here, leaving the text empty and the row with
                    // no click listener.
                    val media = pageInfo.getMedia() ?: return

                    // The title falls back in order: the video title, then media.nextName, then
                    // status.text. Line breaks become spaces and the ends are trimmed; for
                    // example, "  A\nB " becomes "A B".
                    var title = VideoUtils.getVideoTitle(status)
                    if (TextUtils.isEmpty(title)) {
                        title = media.nextName
                    }
                    //去掉换行符
                    title = title?.replace("\\n".toRegex(), " ")
                    if (title == null) {
                        title = ""
                    }
                    if (title.isNotEmpty()) {
                        title = title.trim()
                    }
                    if (TextUtils.isEmpty(title) || title == "") {
                        title = status.text
                    }
                    holder.titleTv.setText(title)
                    // The subtitle joins the author name and the online-users value with a middle
                    // dot.
                    holder.subTitleTv.setText(media.authorName + "·"+media.onlineUsers)
                    // The duration text is parsed as a float and multiplied by 1000 before
                    // formatting; for example, "12.5" becomes 12500. Text that is not numeric
                    // makes parseFloat throw.
                    if (!TextUtils.isEmpty(media.duration)) {
                        holder.videoTime.setText(TimeUtils.time2String((java.lang.Float
                                .parseFloat(media.duration) * 1000).toInt()))
                    }
                }
                holder.itemView.setOnClickListener {
                    // The event carries a one-element list holding this row's data, tagged
                    // TYPE_CONTENT_CURRENT. All rows are redrawn before the event is posted.
                    val videoDetailInitDatasList: MutableList<VideoDetailInitDatas> = mutableListOf()
                    videoDetailInitDatasList.add(videoDetailInitDatas)
                    notifyDataSetChanged()
                    BusProvider.getInstance().post(ChangeContentEvent(videoDetailInitDatasList,ChangeContentEvent.ContentType.TYPE_CONTENT_CURRENT))
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(context)
        // The content row's view is built in code rather than inflated, and its child views are
        // found by id inside it.
        if (viewType == VideoDetailInitDatas.VideoInfoHolderType.TYPE_CONTENT.ordinal) {
            val itemView = VideoInfoStatueItemView(context)
            return VideoInfoContentHolder(itemView)
        }else if(viewType == VideoDetailInitDatas.VideoInfoHolderType.TYPE_RECOMMEND.ordinal){
            // The layout is inflated against parent for its layout params but is not attached;
            // RecyclerView adds it itself.
            return VideoInfoRecommendHolder(layoutInflater.inflate(R.layout.video_info_item_recomment,parent,false))
        }
        return VideoInfoRecommendHolder(parent)
    }

    //====================================ViewHolder定义====================================
    inner class VideoInfoContentHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var header: MblogItemHeader
        var headerV: AvatarVImageView
        var content: VideoMaxlineTextView
        var focusBtn: CommonButton
        var fromTv: LinearLayout
        var nextTv :TextView

        init {
            // Each lookup is cast without a null check, so an id missing from
            // VideoInfoStatueItemView makes the cast throw when the holder is created.
            header = itemView.findViewById(R.id.detail_item_header) as MblogItemHeader
            headerV = itemView.findViewById(R.id.detail_item_header_v) as AvatarVImageView
            content = itemView.findViewById(R.id.content) as VideoMaxlineTextView
            focusBtn = itemView.findViewById(R.id.focus_button) as CommonButton
            nextTv = itemView.findViewById(R.id.next_title) as TextView
            fromTv = itemView.findViewById(R.id.stub_extra_button_struct) as LinearLayout
        }
    }

    inner class VideoInfoRecommendHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * These views come from the video_info_item_recomment layout inflated in
         * onCreateViewHolder; the casts throw if an id is missing.
         */
        var imageCoverIv: RoundedImageView = itemView.findViewById(R.id.image_cover) as RoundedImageView
        var titleTv: TextView = itemView.findViewById(R.id.recommend_title) as TextView
        var subTitleTv: TextView = itemView.findViewById(R.id.recommend_sub_title) as TextView
        var videoTime: TextView = itemView.findViewById(R.id.video_time) as TextView
    }
}
