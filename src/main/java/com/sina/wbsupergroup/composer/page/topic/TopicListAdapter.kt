package com.sina.wbsupergroup.composer.page.topic

import android.content.Context
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.sina.wbsupergroup.composer.R
import com.sina.wbsupergroup.composer.page.topic.bean.TopicInfo
import com.sina.weibo.wcff.image.ImageLoader

/**
 * Rows of the topic picker: the recent topics, or the search results with the searched word
 * highlighted in each title.
 */
class TopicListAdapter(val context: Context) : RecyclerView.Adapter<TopicListAdapter.ItemViewHolder>() {
    private val mInflater: LayoutInflater = LayoutInflater.from(context)
    private val topicInfoList: MutableList<TopicInfo> = ArrayList()
    private var mOnItemClickListener: OnItemClickListener? = null
    private var isRecent = false

    fun setPoiList(list: List<TopicInfo>?, isRecent: Boolean) {
        this.isRecent = isRecent
        topicInfoList.clear()
        if (list != null) {
            topicInfoList.addAll(list)
        }
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        mOnItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(mInflater.inflate(R.layout.topic_item_layout, parent, false))
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val info = topicInfoList[position]
        holder.itemPosition = position
        holder.tvSuggestionTitle.visibility = View.GONE
        val keyWord = info.highlight_word
        val title = info.title
        if (!isRecent && !keyWord.isNullOrEmpty() && title != null && title.contains(keyWord)) {
            holder.tvTitle.text = highlight(title, keyWord)
        } else {
            holder.tvTitle.text = title
        }
        holder.tvDesc.text = info.desc
        holder.topicIconDesc.text = info.category_name
        holder.topicIconDesc.visibility = if (TextUtils.isEmpty(info.category_name)) View.GONE else View.VISIBLE
        val image = if (TextUtils.isEmpty(info.image_url)) info.icon else info.image_url
        if (!TextUtils.isEmpty(image)) {
            ImageLoader.with(context).url(image).into(holder.topicImage)
        } else {
            holder.topicImage.setImageDrawable(null)
        }
    }

    override fun getItemCount(): Int {
        return topicInfoList.size
    }

    companion object {
        /**
         * The title as HTML with each case-sensitive occurrence of keyWord in orange; the text is
         * escaped first and its line breaks kept.
         */
        fun highlight(title: String, keyWord: String): Spanned {
            return Html.fromHtml(title.split(keyWord).joinToString("<font color='#FC7B00'>${toHtml(keyWord)}</font>") { toHtml(it) })
        }

        private fun toHtml(text: String): String {
            return TextUtils.htmlEncode(text).replace("\r\n", "<br>").replace("\n", "<br>")
        }
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        val tvDesc: TextView = itemView.findViewById(R.id.tvDesc)
        val topicIconDesc: TextView = itemView.findViewById(R.id.topicIconDesc)
        val topicImage: ImageView = itemView.findViewById(R.id.topicImage)
        val tvSuggestionTitle: TextView = itemView.findViewById(R.id.tvSuggestionTitle)
        var itemPosition = 0

        init {
            itemView.setOnClickListener {
                mOnItemClickListener?.onItemClick(topicInfoList[itemPosition])
            }
        }
    }

    interface OnItemClickListener {
        fun onItemClick(item: TopicInfo?)
    }
}
