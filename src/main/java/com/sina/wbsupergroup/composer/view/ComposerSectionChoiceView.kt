/*
 * Shows a titled, horizontally scrolling list of sections where at most one can be picked, plus a
 * guide link that opens SectionGuideDialog. setSection hands the models to the adapter with an
 * optional preselected id. The adapter tracks the pick both in selectedItem and in each model's
 * isSelected flag, which onBindViewHolder uses for styling. Callers read the current pick through
 * selectedItem, which is null when nothing is picked.
 */
package com.sina.wbsupergroup.composer.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sina.wbsupergroup.composer.R
import com.sina.wbsupergroup.composer.model.SectionItemModel
import com.sina.wbsupergroup.composer.model.SectionModel
import com.sina.weibo.wcfc.utils.ColorUtils

class ComposerSectionChoiceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null): FrameLayout(context, attrs) {
    private val titleView : TextView
    private val adapter: ComposerSectionAdapter
    init {
        val view = LayoutInflater.from(context).inflate(R.layout.composer_section_choice_layout, this)
        titleView = view.findViewById(R.id.title)
        view.findViewById<LinearLayout>(R.id.guide).setOnClickListener {
            showGuideDialog()
        }
        val recyclerView = view.findViewById<RecyclerView>(R.id.section_rv)
        adapter = ComposerSectionAdapter(context)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = adapter
    }

    /**
     * Reads straight from the adapter, so it reflects both taps and the latest setSection call.
     */
    val selectedItem: SectionItemModel?
        get() = adapter.selectedItem

    fun setSection(sectionModel: SectionModel, selectId: String?) {
        titleView.text = sectionModel.title
        // Throws if sectionItemModels is null.
        adapter.setItems(sectionModel.sectionItemModels!!, selectId)
    }

    private fun showGuideDialog() {
        val dialog = SectionGuideDialog(context, R.style.SectionGuideDialog)
        dialog.show()
    }

    private class ComposerSectionAdapter(private val context: Context) : RecyclerView.Adapter<ComposerSectionAdapter.SectionItemViewHolder>(){
        private val items: MutableList<SectionItemModel>
        /**
         * Only this class changes it; it must agree with the models' isSelected flags, which
         * decide how each row is drawn.
         */
        var selectedItem: SectionItemModel? = null
            private set

        init {
            this.items = ArrayList<SectionItemModel>()
        }

        class SectionItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val textView: TextView = view as TextView
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ComposerSectionAdapter.SectionItemViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.composer_section_item_layout, parent, false)
            return SectionItemViewHolder(view)
        }

        override fun onBindViewHolder(holder: ComposerSectionAdapter.SectionItemViewHolder, position: Int) {
            // Styling comes from the model's own isSelected flag, not from comparing the item with
            // selectedItem.
            val item = items[position]
            holder.textView.text = item.sectionTitle

            if (item.isSelected) {
                holder.textView.setTextColor(ColorUtils.parseColor("#FF8200"))
                holder.textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                holder.textView.setBackground(ResourcesCompat.getDrawable(context.resources, R.drawable.section_item_selected_bg, null))
            } else {
                holder.textView.setTextColor(ColorUtils.parseColor("#636363"))
                holder.textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                holder.textView.setBackground(ResourcesCompat.getDrawable(context.resources, R.drawable.section_list_item_bg, null))
            }
            // The listener captures this row's item; since every change calls
            // notifyDataSetChanged, rows are rebound and their listeners replaced.
            holder.itemView.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View) {
                    // Three cases: with nothing picked the tapped item is picked; tapping the
                    // picked item clears it; tapping another item moves the pick. With rows A, B,
                    // C and B picked, tapping C clears B's flag, sets C's, and selectedItem
                    // becomes C; tapping C again leaves nothing picked.
                    if(selectedItem == null){
                        selectedItem = item
                        selectedItem!!.isSelected = true
                    }else if (selectedItem == item) {
                            selectedItem!!.isSelected = false
                            selectedItem = null
                    }else {
                            selectedItem!!.isSelected = false
                            selectedItem = item
                            selectedItem!!.isSelected = true
                    }
                    // Rebinds every row so both the old and the new pick are restyled.
                    notifyDataSetChanged()
                }
            })
        }

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * Only the first item whose sectionId equals selectId is marked. When selectId is null or
         * matches nothing, selectedItem keeps its earlier value if that item is still in the list.
         */
        fun setItems(objectList: List<SectionItemModel>, selectId: String?) {
            items.clear()
            items.addAll(objectList)
            // Drops a pick that is not part of the new list, so selectedItem never points outside
            // items.
            if (selectedItem !in objectList) selectedItem = null
            if (selectId != null){
                for (item in objectList){
                    if (item.sectionId.equals(selectId)){
                        // Clears the earlier pick's flag so only one model stays marked.
                        selectedItem?.isSelected = false
                        item.isSelected = true
                        selectedItem = item
                        break
                    }
                }
            }
            notifyDataSetChanged()
        }
    }
}
