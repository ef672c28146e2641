/*
 * Holds the settings for one debug row and turns them into a view. getItemView inflates
 * project_mode_item_layout, fills in the title and an optional right image, and wires up either a
 * switch that reports onSwitchChange or a click on the whole row that reports onItemClick, never
 * both. The setters return the same instance so that row creation can be chained. The switch state
 * should be set before getItemView so that it is applied before the listener is attached.
 */
package com.sina.wbsupergroup.settings.project_mode

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.sina.wbsupergroup.settings.R

class ProjectModeItemData(viewId: Int, title: String, rightImgId: Int, isNeedSwitch: Boolean) {

    private val title: String
    private val rightImgId: Int
    private val isNeedSwitch: Boolean
    /**
     * Refers to the switch in the most recently inflated view; it is null until getItemView runs.
     */
    private var mSwitch: SwitchCompat? = null
    private var switchStatus = false
    private val viewId: Int
    private var projectModeActionListener: ProjectModeActionListener? = null

    /**
     * Because the view is inflated without a parent, the layout's root params are lost, so
     * explicit ones are set below.
     */
    @SuppressLint("InflateParams")
    fun getItemView(context: Context?): View {
        val itemView =
            LayoutInflater.from(context).inflate(R.layout.project_mode_item_layout, null)
        itemView.layoutParams =
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        itemView.id = viewId

        val titleTv = itemView.findViewById<TextView>(R.id.title_tv)
        val rightImg = itemView.findViewById<ImageView>(R.id.right_img)
        mSwitch = itemView.findViewById(R.id.right_switch)

        // An empty title keeps whatever text the layout defines.
        if (title.isNotEmpty()) {
            titleTv.text = title
        }
        // An id of zero or less leaves the image at its layout-defined visibility.
        if (rightImgId > 0) {
            rightImg.visibility = View.VISIBLE
            rightImg.setImageResource(rightImgId)
        }
        if (isNeedSwitch) {
            mSwitch?.visibility = View.VISIBLE
            // The state is set before the listener exists, so this line never calls
            // onSwitchChange.
            mSwitch?.isChecked = switchStatus
            mSwitch?.setOnCheckedChangeListener { buttonView, isChecked ->
                projectModeActionListener?.onSwitchChange(viewId, isChecked)
            }
        } else {
            itemView.setOnClickListener {
                projectModeActionListener?.onItemClick(viewId)
            }
        }

        return itemView
    }

    /**
     * After getItemView this also updates the live switch, which fires the checked listener and so
     * onSwitchChange.
     */
    fun setSwitchStatus(open: Boolean): ProjectModeItemData {
        mSwitch?.isChecked = open
        switchStatus = open
        return this
    }

    fun setDataActionListener(projectModeActionListener: ProjectModeActionListener):
            ProjectModeItemData {
        this.projectModeActionListener = projectModeActionListener
        return this
    }

    interface ProjectModeActionListener {
        fun onItemClick(viewId: Int)
        fun onSwitchChange(viewId: Int, isOn: Boolean)
    }

    init {
        this.viewId = viewId
        this.title = title
        this.rightImgId = rightImgId
        this.isNeedSwitch = isNeedSwitch
    }
}
