/*
 * Shows privacy switches loaded through PrivacySettingViewModel and posts each change back through
 * it. onCreate wires a PrivacyAdapter's switch callback and error-row click, attaches it to the
 * RecyclerView and observes the load. Each result either replaces the adapter data with infoList
 * or shows the adapter's error state with the exception message. Switch states travel as "on" and
 * "off".
 */
package com.sina.wbsupergroup.settings.privacy

import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.activity.viewModels
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.sina.wbsupergroup.foundation.adapter.BaseQuickAdapter
import com.sina.wbsupergroup.foundation.adapter.BaseViewHolder
import com.sina.wbsupergroup.foundation.base.ToolbarBaseActivity
import com.sina.wbsupergroup.sdk.log.LogHelper
import com.sina.wbsupergroup.settings.R
import com.sina.wbsupergroup.settings.data.PrivacyInfo
import com.sina.wbsupergroup.settings.data.PrivacyResult
import com.sina.weibo.wcfc.utils.toColor
import com.sina.weibo.wcfc.utils.toResString

import org.json.JSONObject

class PrivacySettingActivity : ToolbarBaseActivity() {

    /**
     * The viewModels delegate creates it through the factory on first access and keeps it across
     * configuration changes.
     */
    private val viewModel: PrivacySettingViewModel by viewModels {
        PrivacySettingViewModel.provideFactory()
    }

    override fun onToolBarLeftButtonClick() {
        finish()
    }

    override fun onToolBarRightButtonClick() {

    }

    /**
     * The title is a centred TextView in the toolbar's content area; the right button is hidden
     * and its click handler is empty.
     */
    override fun setupToolbar() {
        super.setupToolbar()
        val tv = TextView(this)
        tv.text = R.string.privacy_setting.toResString(this)
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
        tv.gravity = Gravity.CENTER
        tv.setTextColor(R.color.color_333333.toColor(this))
        val titleParams =
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        mToolBar.addContentView(tv, titleParams)
        mToolBar.setLeftButtonBackgroundResource(R.drawable.title_back)
        mToolBar.setRightButtonVisibility(View.INVISIBLE)
    }

    override fun initContentView(): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_privacy_setting, null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val adapter = PrivacyAdapter()
        // Each toggle posts a Bundle with "switch" and "id"; turning off a row with id "7" sends
        // switch=off, id=7.
        adapter.setOnSwitchChanged { isChecked, privacyInfo ->
            val args = Bundle()
            val switch = if (isChecked) SWITCH_ON else SWITCH_OFF
            args.putString("switch", switch)
            args.putString("id", privacyInfo.id)
            viewModel.postPrivacyChange(this, args)
            // A present actLog is parsed as a JSON object, given a "type" with the same on/off
            // value and logged; the JSONObject constructor throws on other text, and nothing here
            // catches it.
            privacyInfo.actLog?.let { log ->
                val jo = JSONObject(log)
                jo.putOpt("type", switch)
                LogHelper.log(this, jo)
            }
        }
        adapter.setOnErrorClickListener {
            // Each retry calls getPrivacyList again and observes the new LiveData with this
            // activity as owner.
            viewModel.getPrivacyList(this).observe(this, Observer {
                if (it.isSuccess) {
                    val result: PrivacyResult = it.getOrNull()!!
                    adapter.setData(result.infoList)
                }
                if (it.isFailure) {
                    adapter.showError(this, it.exceptionOrNull()?.message)
                }
            })
        }
        val rvList = findViewById<RecyclerView>(R.id.rv_list)
        rvList.adapter = adapter
        viewModel.getPrivacyList(this).observe(this, Observer {
            if (it.isSuccess) {
                val result: PrivacyResult = it.getOrNull()!!
                adapter.setData(result.infoList)
            }
            if (it.isFailure) {
                adapter.showError(this, it.exceptionOrNull()?.message)
            }
        })
    }

    private class PrivacyAdapter : BaseQuickAdapter<PrivacyInfo>(ArrayList(), R.layout.item_privacy_setting) {


        private var onChanged: ((isChecked: Boolean, privacyInfo: PrivacyInfo) -> Unit)? = null
        /**
         * Clears the switch listener before setting isChecked, so a recycled row's programmatic
         * change does not post a change the user never made; then reattaches it. Any value but
         * "on" shows unchecked.
         */
        override fun bind(holder: BaseViewHolder, item: PrivacyInfo, position: Int) {
            (holder.getView(R.id.tv_title) as TextView).setText(item.title)
            (holder.getView(R.id.tv_sub_title) as TextView).setText(item.subTitle)
            (holder.getView(R.id.sc_switch) as SwitchCompat).setOnCheckedChangeListener(null)
            (holder.getView(R.id.sc_switch) as SwitchCompat).isChecked = item.switch == SWITCH_ON
            (holder.getView(R.id.sc_switch) as SwitchCompat).setOnCheckedChangeListener { _, isChecked ->
                onChanged?.invoke(isChecked, item)
            }
        }

        /**
         * Only one callback is held; a later call replaces it.
         */
        fun setOnSwitchChanged(changed: (isChecked: Boolean, privacyInfo: PrivacyInfo) -> Unit) {
            onChanged = changed
        }

    }

    companion object {
        private const val SWITCH_ON = "on"
        private const val SWITCH_OFF = "off"
    }
}
