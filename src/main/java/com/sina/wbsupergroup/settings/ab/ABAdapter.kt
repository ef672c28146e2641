/*
 * Shows A/B plan name and value pairs in a RecyclerView and lets values of true or false be
 * flipped with a switch. The map holds the values, and mAbNameList holds the keys in the order
 * that maps adapter positions to plans; addABPlan and setAbMap keep the two in step. Toggling a
 * switch writes the new value to the map, to the row label and to ABManager's debug plans. Row
 * clicks pass the plan and its current map value to the registered listener.
 */
package com.sina.wbsupergroup.settings.ab

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.sina.wbsupergroup.settings.R
import com.sina.weibo.wcff.ab.ABManager
import com.sina.weibo.wcff.core.AppCore

class ABAdapter constructor(private var mAbMap: MutableMap<String, String>) :
    RecyclerView.Adapter<ABAdapter.ABViewHolder>() {
    /**
     * Position i shows the plan named mAbNameList[i]; the list is filled from the map's keys at
     * construction.
     */
    private var mAbNameList: MutableList<String> = mutableListOf()
    private val mAbManager: ABManager = AppCore.getInstance().getAppManager(ABManager::class.java)
    private var onItemClickListener: OnItemClickListener? = null

    init {
        mAbNameList.addAll(mAbMap.keys)
    }

    /**
     * The map put overwrites an existing value, and a name already in the list is not added again.
     * For example, calling addABPlan("x", "true") twice still yields one row for x, showing the
     * latest value.
     */
    fun addABPlan(planName: String, planFeature: String) {
        mAbMap[planName] = planFeature
        if (!mAbNameList.contains(planName)) {
            mAbNameList.add(planName)
        }
        notifyDataSetChanged()
        AppCore.getInstance().getAppManager(ABManager::class.java)
            .addDebugPlans(planName, planFeature)
    }

    /**
     * Replaces both the map and the name list for display only; unlike addABPlan, it sends nothing
     * to ABManager.
     */
    fun setAbMap(mAbMap: MutableMap<String, String>) {
        this.mAbMap = mAbMap
        mAbNameList = mutableListOf()
        mAbNameList.addAll(mAbMap.keys)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ABViewHolder, position: Int) {
        val planName = mAbNameList[position]
        holder.bindView(planName, mAbMap[planName])
    }

    @SuppressLint("InflateParams")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ABViewHolder {
        val layoutView =
            LayoutInflater.from(parent.context).inflate(R.layout.ab_test_item, null)
        return ABViewHolder(layoutView)
    }

    /**
     * Counted from the map; this matches the name list because the list holds exactly the map's
     * keys.
     */
    override fun getItemCount(): Int {
        return mAbMap.size
    }

    inner class ABViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvPlanName: TextView = itemView.findViewById(R.id.tv_ab_name)
        val tvPlanValue: TextView = itemView.findViewById(R.id.tv_ab_value)
        private val abSwitch: SwitchCompat = itemView.findViewById(R.id.ab_switch)

        @SuppressLint("SetTextI18n")
        fun bindView(
            planName: String, planValue: String?
        ) {
            tvPlanName.text = planName
            tvPlanValue.text = planValue
            // A recycled holder still carries the listener bound for its previous plan. Removing
            // it before setting isChecked keeps that old listener from firing and writing to the
            // wrong plan.
            abSwitch.setOnCheckedChangeListener(null)
            // Matching ignores case, so "TRUE" checks the switch. A value such as "1" hides the
            // switch, and INVISIBLE keeps its layout space.
            if ("True".equals(planValue, true)) {
                abSwitch.isChecked = true
                abSwitch.visibility = View.VISIBLE
            } else if ("False".equals(planValue, true)) {
                abSwitch.isChecked = false
                abSwitch.visibility = View.VISIBLE
            } else {
                abSwitch.visibility = View.INVISIBLE
            }
            // Writes the lowercase strings "true" or "false" into the map, the label and ABManager
            // without rebinding the row.
            abSwitch.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    mAbMap[planName] = "true"
                    tvPlanValue.text = "true"
                    mAbManager.addDebugPlans(planName, "true")
                } else {
                    mAbMap[planName] = "false"
                    tvPlanValue.text = "false"
                    mAbManager.addDebugPlans(planName, "false")
                }
            }
            itemView.setOnClickListener {
                // Reads the map at click time, so the listener sees values changed by the switch
                // after binding.
                onItemClickListener?.onItemClicked(planName, mAbMap[planName]!!)
            }
        }
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }


    interface OnItemClickListener {
        fun onItemClicked(planName: String, planValue: String)
    }
}
