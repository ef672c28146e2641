/*
 * Shows the composer's section picker: a horizontal RecyclerView of SectionItemModel entries, and
 * a frame below it that holds the IDetailSection view built by SectionDetailFactory for the chosen
 * item. The items' isSelected flags are the only record of the choice. A tap reaches
 * onClickSection through the adapter's item listener; it toggles or moves the selection, rebuilds
 * the detail view and calls the registered section listener. update() rebinds a SectionModel and
 * reselects either the given id or the one saved by updateViewData, so updateViewData must run
 * first for a saved choice to come back. getAccessory and isContentValid read the same flags when
 * the post is built.
 */
package com.sina.wbsupergroup.composer.view.section

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sina.wbsupergroup.composer.R
import com.sina.wbsupergroup.composer.model.SectionItemModel
import com.sina.wbsupergroup.composer.model.SectionModel
import com.sina.wbsupergroup.composer.send.data.SectionAccessory
import com.sina.wbsupergroup.composer.view.AccessoryView
import com.sina.wbsupergroup.foundation.adapter.BaseQuickAdapter
import com.sina.wbsupergroup.foundation.adapter.BaseViewHolder
import com.sina.weibo.wcfc.utils.getDp2px
import com.sina.weibo.wcfc.utils.getParseColor
import com.sina.weibo.wcfc.utils.setMarginLR
import com.sina.weibo.wcff.image.ImageLoader
import com.sina.weibo.wcff.utils.DeviceInfo

class ComposerSectionChoiceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AccessoryView<SectionAccessory>(context, attrs, defStyleAttr){
    private val title: TextView
    private val sectionsView: RecyclerView
    private val detailSectionView: FrameLayout
    private var detailSection: IDetailSection? = null
    private var detailDivider: View? = null
    private var sectionDivider: View? = null

    /**
     * Binds one section chip; the background, title colour and icon URL all follow
     * item.isSelected, and a disabled item gets a fixed text colour instead.
     */
    private val adapter = object : BaseQuickAdapter<SectionItemModel>(
        layoutId = R.layout.composer_section_item_layout
    ) {
        override fun bind(holder: BaseViewHolder, item: SectionItemModel, position: Int) {
            val view = holder.itemView
            // Reset on every bind because holders are recycled; an item bound after a disabled one
            // would otherwise stay disabled.
            view.isEnabled = true
            val key = if (item.isSelected) {
                holder.itemView.setBackgroundResource(R.drawable.section_item_selected_bg)
                "#FF8200"
            } else {
                holder.itemView.setBackgroundResource(R.drawable.section_list_item_bg)
                "#636363"
            }
            val title = holder.getView<TextView>(R.id.section_name)
            title.text = item.sectionTitle
            // op is the title's leading margin: 13dp when neither icon URL is set and the icon is
            // hidden, otherwise 0 so the title sits right next to the icon.
            var op = 0
            val iconViewContainer = holder.getView<ImageView>(R.id.section_icon)
            if (item.iconNormal.isNullOrEmpty() && item.iconSelected.isNullOrEmpty()){
                op = 13/*dp*/
                iconViewContainer.visibility = View.GONE
            }else{
                iconViewContainer.visibility = View.VISIBLE
                // The icon shows when either URL is set, but only the URL for the current
                // selection state is loaded.
                if (item.isSelected){
                    ImageLoader.with(iconViewContainer.context).url(item.iconSelected).into(iconViewContainer)
                }else{
                    ImageLoader.with(iconViewContainer.context).url(item.iconNormal).into(iconViewContainer)
                }
            }
            title.setMarginLR(intArrayOf(DeviceInfo.convertDpToPx(op), DeviceInfo.convertDpToPx(13)))
            if (item.disable) {
                holder.itemView.isEnabled = false
                title.setTextColor("#CCCCCC".getParseColor())
            } else {
                title.setTextColor(key.getParseColor())
            }
        }
    }

    private var sectionClick: ((item: SectionItemModel) -> Unit)? = null

    fun setOnSectionClickListener(click: ((item: SectionItemModel) -> Unit)) {
        this.sectionClick = click
    }

    /**
     * Tapping the selected item clears the selection, the detail view and the divider without
     * calling the listener. Tapping any other item selects it and every item with the same
     * sectionId, deselects the rest, swaps in its detail view at SECTIO_SCORE_HEIGHT, and then
     * notifies the listener.
     */
    private fun onClickSection(model: SectionItemModel) {
        if (model.isSelected) {
            model.isSelected = false
            adapter.notifyDataSetChanged()
            detailSectionView.removeAllViews()
            detailSection = null
            sectionDivider!!.visibility = View.GONE
        } else {
            adapter.datalist.forEach {
                it.isSelected = model.sectionId == it.sectionId
            }
            adapter.notifyDataSetChanged()
            detailSectionView.removeAllViews()
            detailSection = SectionDetailFactory.createDetailSectionView(context, model)
            detailSection?.apply {
                val params = RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    SECTIO_SCORE_HEIGHT
                )
                detailSectionView.addView(this.view, params)
            }

            sectionDivider!!.visibility = View.VISIBLE
            sectionClick?.invoke(model)
        }
    }

    /**
     * Blocks sending only when the selected item's sectionType is 1 and its score is not above 0,
     * for example the -1 that update() assigns when no score was recorded; with no selection this
     * passes.
     */
    override fun isContentValid(): Boolean {
        val selectedModel = adapter.datalist.firstOrNull { it.isSelected }
        return if (selectedModel != null && selectedModel.sectionType == 1) {
            selectedModel.score > 0
        } else {
            true
        }
    }

    /**
     * Id and score saved by updateViewData; update() uses this id when it gets none and copies the
     * score into the matching item.
     */
    private var recordSection: Pair<String, Int?>? = null

    /**
     * Disabled items are always deselected. An enabled item is selected when its sectionId equals
     * the chosen id, and it takes recordSection's score, or -1 when nothing or a null score was
     * recorded.
     */
    fun update(sectionModel: SectionModel, sectionId: String?) {
        var id = sectionId
        if (id.isNullOrEmpty()) { // 未传入板块时沿用已记录的板块
            id = recordSection?.first
        }
        title.text = sectionModel.title
        detailDivider!!.visibility =
            if (sectionModel.hideDivider) View.GONE else View.VISIBLE
        sectionModel.sectionItemModels?.forEach {
            if (it.disable) {
                it.isSelected = false
            } else {
                it.isSelected = it.sectionId == id
                if (it.sectionId == id) {
                    it.score = recordSection?.second ?: -1
                }
            }
        }
        adapter.setData(sectionModel.sectionItemModels)
        // 选择板块
        sectionModel.sectionItemModels?.let {  list ->
            val sectionId = id
            // Only an enabled item gets a detail view; index is -1 when none matches.
            val index = list.indexOfFirst { it.sectionId == sectionId && !it.disable }
            // Brings the item just before the selection into view so one neighbour shows; index 4
            // scrolls to 3, and indexes 0 and 1 need no scroll.
            if (index > 1) {
                (sectionsView.layoutManager as LinearLayoutManager).scrollToPosition(index - 1)
            }
            // Unlike onClickSection, this path calls the listener before the detail view is built
            // and leaves sectionDivider unchanged.
            if (index >= 0) {
                detailSectionView.removeAllViews()
                detailSection = sectionModel.sectionItemModels?.get(index)?.let { model ->
                    sectionClick?.invoke(model)
                    SectionDetailFactory.createDetailSectionView(context, model)
                }
                detailSection?.apply {
                    val params = RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        SECTIO_SCORE_HEIGHT
                    )
                    detailSectionView.addView(this.view, params)
                }
            }
        }
    }

    override fun getViewType(): Int = 9

    /**
     * Reports the first selected item, with its score only for sectionType 1 and -1 otherwise;
     * with nothing selected the id is null, the score -1 and sectionType is left unset.
     */
    override fun getAccessory(): SectionAccessory = SectionAccessory().apply {
        val selectedModel = adapter.datalist.firstOrNull { it.isSelected }
        if (selectedModel != null) {
            val model = selectedModel
            this.sectionId = model.sectionId
            this.sectionType = model.sectionType
            this.sectionScore = if (model.sectionType == 1) model.score else -1
        } else {
            this.sectionId = null
            this.sectionScore = -1
        }
    }

    /**
     * Only records the values; the list changes on the next update() call. A null or empty id
     * keeps any earlier record.
     */
    override fun updateViewData(accessory: SectionAccessory) {
        if (!accessory.sectionId.isNullOrEmpty()) {
            recordSection = accessory.sectionId!! to accessory.sectionScore
        }
    }

    init {
        // Inflating into this view has to come first, since every findViewById below looks up its
        // children.
        LayoutInflater.from(context).inflate(R.layout.composer_section_choice_layout, this)
        title = findViewById(R.id.title)
        val guide = findViewById<LinearLayout>(R.id.guide)
        guide.setOnClickListener {
            SectionGuideDialog(context, R.style.SectionGuideDialog).show()
        }
        sectionsView = findViewById(R.id.section_rv)
        detailSectionView = findViewById(R.id.fl_section_container)
        sectionDivider = rootView.findViewById(R.id.sectionDivider)
        detailDivider = rootView.findViewById(R.id.section_detail_divider)

        sectionsView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        sectionsView.adapter = adapter
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(view: View, pos: Int, item: Any) {
                // Clicks arrive typed as Any, so anything other than a SectionItemModel is
                // ignored.
                if (item is SectionItemModel) {
                    onClickSection(item)
                }
            }
        })
    }

    companion object {
        /**
         * 板块评分view高度
         * 参照
         * @see com.sina.wbsupergroup.composer.view.section.ScoreView
         */
        private val SECTIO_SCORE_HEIGHT = getDp2px(55)
    }
}
