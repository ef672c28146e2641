/*
 * Shows SuperTopicInfo items as RecyclerView rows, using one layout for two row kinds. An item
 * with a suggestionTitle becomes a 48dp header that cannot be clicked. Any other item becomes an
 * 88dp clickable topic row with a highlighted title, a description and a rounded image. setPoiList
 * replaces the adapter's own list and rebinds every row. Each holder stores its row position at
 * bind time, and a click uses that position to hand the matching item to the listener set through
 * setOnItemClickListener.
 */
package com.sina.wbsupergroup.composer.page.supertopic

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.sina.wbsupergroup.composer.R
import com.sina.wbsupergroup.composer.page.supertopic.bean.SuperTopicInfo
import com.sina.wbsupergroup.composer.page.topic.TopicListAdapter
import com.sina.weibo.wcfc.utils.getDp2px
import com.sina.weibo.wcff.image.glide.GlideApp
import com.sina.weibo.wcff.image.glide.transformation.RoundedCornersTransformation

class SuperTopicAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The inflater is built once from the constructor context and reused for every row.
     */
    private val mInflater: LayoutInflater
    /**
     * The adapter owns this list, and setPoiList copies entries into it instead of keeping the
     * caller's list.
     */
    private val topicInfoList: MutableList<SuperTopicInfo> = ArrayList<SuperTopicInfo>()
    private var mOnItemClickListener: OnItemClickListener? = null

    init {
        this.mInflater = LayoutInflater.from(context)
    }


    /**
     * Both row kinds share one holder type and recycled views keep their old state. For that
     * reason each branch sets every visibility, clickable flag and height it uses.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int) {
        (holder as ItemViewHolder).let {
            val info = topicInfoList[pos]
            if (!TextUtils.isEmpty(info.suggestionTitle)) {
                holder.tvSuggestionTitle.visibility = View.VISIBLE
                holder.tvSuggestionTitle.setText(info.suggestionTitle)
                // The holder's click listener has already set the view clickable, so clearing the
                // flag here keeps taps on header rows from reaching onItemClick.
                holder.itemView.isClickable = false
                holder.tvTitle.visibility = View.GONE
                holder.tvDesc.visibility = View.GONE
                holder.topicIconDesc.visibility = View.GONE
                holder.topicImage.visibility = View.GONE
                holder.divideLine.visibility = View.GONE
                // The height is written back through layoutParams so that the new 48dp value takes
                // effect on the row.
                val params = holder.itemView.layoutParams
                params.height = 48f.getDp2px()
                holder.itemView.layoutParams = params
            } else {
                // Only topic rows record their position, which the click listener reads back
                // later.
                holder.itemPosition = pos
                holder.itemView.isClickable = true
                holder.tvSuggestionTitle.visibility = View.GONE
                holder.tvTitle.visibility = View.VISIBLE
                holder.tvDesc.visibility = View.VISIBLE
                holder.topicIconDesc.visibility = View.VISIBLE
                holder.topicImage.visibility = View.VISIBLE
                holder.divideLine.visibility = View.VISIBLE
                // 处理标题高亮
                val keyWord = info.highlight_word
                val title = info.title

                // Wraps each case-sensitive occurrence of keyWord in an orange font tag, then
                // renders the result as HTML; the title's own text is escaped first.
                if (!keyWord.isNullOrEmpty() && title != null) {
                    holder.tvTitle.text = TopicListAdapter.highlight(title, keyWord)
                } else {
                    // If there is no keyword or the title is null, the title is shown as plain
                    // text.
                    holder.tvTitle.text = info.title
                }
                holder.tvDesc.text = info.desc
                // When the URL is empty, clearing the view cancels any pending load, so a recycled
                // row does not show the previous item's image.
                if (!TextUtils.isEmpty(info.image_url)) {
                    val transform = RoundedCornersTransformation(context, 6f.getDp2px(), 0)
                    GlideApp.with(context)
                        .load(info.image_url)
                        .transform(transform)
                        .into(holder.topicImage)

                } else {
                    GlideApp.with(context).clear(holder.topicImage)
                }
                val params = holder.itemView.layoutParams
                params.height = 88f.getDp2px()
                holder.itemView.layoutParams = params
            }
        }


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = mInflater.inflate(R.layout.topic_item_layout, parent, false)
        return ItemViewHolder(view)
    }

    /**
     * 设置列表
     */
    fun setPoiList(list: MutableList<SuperTopicInfo>?) {
        // Clearing first means a null or empty list leaves the adapter empty, and
        // notifyDataSetChanged then rebinds every visible row.
        topicInfoList.clear()
        if (list == null || list.isEmpty()) {
        } else {
            topicInfoList.addAll(list)
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return topicInfoList.size
    }

    /**
     * The holder is an inner class so its click listener can read the adapter's list and listener.
     */
    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvTitle: TextView
        var tvDesc: TextView
        var topicIconDesc: TextView
        var topicImage: ImageView
        var tvSuggestionTitle: TextView
        var divideLine: View
        var itemPosition = 0

        init {
            // The listener is read at click time, so one set after the rows were created still
            // receives clicks, and a null listener ignores them.
            itemView.setOnClickListener {
                mOnItemClickListener?.onItemClick(topicInfoList[itemPosition])
            }
            this.tvTitle = itemView.findViewById(R.id.tvTitle)
            this.tvDesc = itemView.findViewById(R.id.tvDesc)
            this.topicIconDesc = itemView.findViewById(R.id.topicIconDesc)
            this.topicImage = itemView.findViewById(R.id.topicImage)
            this.tvSuggestionTitle = itemView.findViewById(R.id.tvSuggestionTitle)
            this.divideLine = itemView.findViewById(R.id.ivDivider)

        }
    }

    /**
     * Passing null removes the current listener.
     */
    fun setOnItemClickListener(listener: OnItemClickListener?) {
        this.mOnItemClickListener = listener
    }

    interface OnItemClickListener {
        fun onItemClick(info: SuperTopicInfo?)
    }
}
