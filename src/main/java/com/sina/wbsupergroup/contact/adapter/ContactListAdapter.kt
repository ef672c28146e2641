/*
 * Shows a mixed list of contact rows, all built from one inflated cell layout: group headers, user
 * entries, an @-mention prompt and a footer. getItemViewType picks the row kind from the fields
 * that are set on each ContactBean. onBindViewHolder then shows only the matching section of the
 * cell and hides the others. setContacts swaps the whole list and triggers a full rebind. A tap on
 * any row hands the bean at that position to the listener set through setOnItemClickListener. User
 * names and the mention prompt get the search word highlighted in orange through escaped HTML.
 */
package com.sina.wbsupergroup.contact.adapter

import android.content.Context
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sina.wbsupergroup.cardlist.R
import com.sina.wbsupergroup.contact.model.ContactBean
import com.sina.wbsupergroup.foundation.items.utils.AvatarUtils
import com.sina.wbsupergroup.foundation.items.view.AvatarView

class ContactListAdapter(context: Context?) : RecyclerView.Adapter<ContactListAdapter.ViewHolder>() {

    /**
     * 布局
     */
    private val mInflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * This backing list serves counts, type lookup, binding and clicks. It is internal, so outside
     * code that changes it must also notify the adapter, as setContacts does.
     */
    internal val mContacts: MutableList<ContactBean> = ArrayList()

    /**
     * Null means taps are ignored. The holder's click lambda reads this field at tap time, so a
     * listener set later still applies to rows that already exist.
     */
    internal var mOnItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(contactBean: ContactBean)
    }

    /**
     * Escapes the text and wraps every case-sensitive occurrence of hightlightString in an orange
     * font tag, then parses the result as HTML. For example, with source "abab" and highlight
     * "ab", both occurrences are wrapped. Each search resumes just past the previous match, so
     * matches never overlap.
     */
    private fun decorateHighlightWord(sourceString: String, hightlightString: String): Spanned {
        val decorateStash = StringBuilder()
        var last = 0
        var index = sourceString.indexOf(hightlightString)
        while (index != -1) {
            val startSpan = "<font color='#FC7B00'>"
            val endSpan = "</font>"
            // Text between matches is escaped, so characters such as < or & in a name show
            // literally and Html.fromHtml does not parse them as markup.
            decorateStash.append(TextUtils.htmlEncode(sourceString.substring(last, index)))
            decorateStash.append(startSpan).append(TextUtils.htmlEncode(hightlightString)).append(endSpan)
            // Resumes the search after the match, so text already inside the tags is never
            // matched twice.
            last = index + hightlightString.length
            index = sourceString.indexOf(hightlightString, last)
        }
        // This appends whatever follows the last match, and when nothing matched it is the whole
        // escaped source.
        decorateStash.append(TextUtils.htmlEncode(sourceString.substring(last)))
        return Html.fromHtml(decorateStash.toString())
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var avatarView: AvatarView
        var titleView: TextView
        var normalLayout: LinearLayout
        var dividerLine: View
        var concernTitleTv: TextView
        var atContentTv: TextView
        var viewType = 0
        var footerTv: TextView
        var footerLayout: LinearLayout

        init {
            // 初始化事件
            itemView.setOnClickListener {
                // layoutPosition is read when the row is tapped, so the bean passed on matches the
                // row as it is currently laid out.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener!!.onItemClick(mContacts[layoutPosition])
                }
            }
            // Every row kind shares the same cell layout, so all sections are looked up once here
            // and then shown or hidden per type during binding.
            avatarView = itemView.findViewById(R.id.iv_avatar)
            titleView = itemView.findViewById(R.id.tv_title)
            normalLayout = itemView.findViewById(R.id.normal_ly)
            dividerLine = itemView.findViewById(R.id.divider_ly)
            concernTitleTv = itemView.findViewById(R.id.title_tv)
            atContentTv = itemView.findViewById(R.id.at_content_tv)
            footerLayout = itemView.findViewById(R.id.footer_ly)
            footerTv = itemView.findViewById(R.id.footer_tv)
        }
    }

    /**
     * 设置联系人数据源
     *
     * @param contacts 返回的联系人信息
     */
    fun setContacts(contacts: List<ContactBean>) {
        mContacts.clear()
        mContacts.addAll(contacts)
        // The whole list is swapped, so a full refresh is reported instead of per-item changes.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = mContacts[position]
        // Holders are recycled across row kinds, so every branch sets the visibility of all five
        // sections. A section left unset would keep the state from the previous row it showed.
        holder.viewType = getItemViewType(position)
        when (getItemViewType(position)) {
            TYPE_HEADER -> {
                // 关注分组title
                holder.concernTitleTv.visibility = View.VISIBLE
                holder.concernTitleTv.text = data.title
                holder.atContentTv.visibility = View.GONE
                holder.dividerLine.visibility = View.GONE
                holder.normalLayout.visibility = View.GONE
                holder.footerLayout.visibility = View.GONE
            }
            TYPE_NORMAL -> {
                // 正常显示状态
                holder.normalLayout.visibility = View.VISIBLE
                // A normal row needs jsonUserInfo. The !! throws for a bean that has no title, no
                // prompt flag and no footer text, and also lacks user info.
                var jsonUserInfo = data.jsonUserInfo!!
                if (!TextUtils.isEmpty(jsonUserInfo.profileImageUrl)) {
                    val v_level = AvatarUtils.getLevelFromJsonUserInfo(data.jsonUserInfo)
                    holder.avatarView.update(data.jsonUserInfo!!.profileImageUrl, v_level);
                }
                jsonUserInfo = data.jsonUserInfo!!
                if (!TextUtils.isEmpty(jsonUserInfo.screenName)) {
                    // With a non-empty search word the screen name is highlighted. For example,
                    // the name "Anna" with the word "nn" renders "A", then an orange "nn", then
                    // "a".
                    if (!TextUtils.isEmpty(data.highheightWord)) {
                        holder.titleView.text = decorateHighlightWord(data.jsonUserInfo!!.screenName,
                                data.highheightWord!!)
                    } else {
                        holder.titleView.text = data.jsonUserInfo!!.screenName
                    }
                }
                holder.concernTitleTv.visibility = View.GONE
                holder.atContentTv.visibility = View.GONE
                holder.dividerLine.visibility = View.VISIBLE
                holder.footerLayout.visibility = View.GONE
            }
            TYPE_At -> {
                // 显示关注提示内容
                holder.atContentTv.visibility = View.VISIBLE
                // 创建at内容的拼装, 对内容进行处理 显示 @ + content 并高亮|color
                holder.atContentTv.text = decorateHighlightWord("@" + data.highheightWord,
                        data.highheightWord!!)
                holder.concernTitleTv.visibility = View.GONE
                holder.dividerLine.visibility = View.GONE
                holder.normalLayout.visibility = View.GONE
                holder.footerLayout.visibility = View.GONE
            }
            TYPE_FOOTER -> {
                // FOOTER
                holder.footerLayout.visibility = View.VISIBLE
                holder.footerTv.text = data.bottomText
                holder.concernTitleTv.visibility = View.GONE
                holder.atContentTv.visibility = View.GONE
                holder.dividerLine.visibility = View.GONE
                holder.normalLayout.visibility = View.GONE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The viewType argument is not used, because one layout serves every row kind.
        val view = mInflater.inflate(R.layout.ly_cell_user_info, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mContacts.size
    }

    override fun getItemViewType(position: Int): Int {
        val content = mContacts[position]
        // The checks run in priority order: a non-empty title beats isHasAt, which beats
        // bottomText. A bean with both a title and bottomText therefore renders as a header.
        return when {
            !TextUtils.isEmpty(content.title) -> {
                // 如果有title 代表为关注分组title
                TYPE_HEADER
            }
            content.isHasAt -> {
                // 如果是提示功能
                TYPE_At
            }
            !TextUtils.isEmpty(content.bottomText) -> {
                // 底部positionItem
                TYPE_FOOTER
            }
            else -> {
                // 正常item布局
                TYPE_NORMAL
            }
        }
    }

    /**
     * Passing null removes the current listener.
     */
    fun setOnItemClickListener(mOnItemClickListener: OnItemClickListener?) {
        this.mOnItemClickListener = mOnItemClickListener
    }

    /**
     * These are the type codes returned by getItemViewType. They only choose which section of the
     * shared cell onBindViewHolder shows.
     */
    companion object {

        private const val TYPE_HEADER = 0
        private const val TYPE_NORMAL = 1
        private const val TYPE_At = 2
        private const val TYPE_FOOTER = 3
    }

}
