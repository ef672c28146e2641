/*
 * Builds the main settings screen's view through the base contract view and sets up its bottom
 * button, which posts an exit event on the shared event bus when tapped. bindView finds the button
 * and then calls initLogoutView, so the button field is assigned before it is used.
 */
package com.sina.wbsupergroup.settings.main

import android.os.Build
import android.view.View
import android.widget.TextView

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import com.sina.wbsupergroup.foundation.R
import com.sina.wbsupergroup.foundation.bus.BusProvider
import com.sina.wbsupergroup.settings.base.BaseSettingContractView
import com.sina.wbsupergroup.settings.main.models.MainSettingStruct
import com.sina.wbsupergroup.settings.models.SettingEvent
import com.sina.weibo.wcff.WeiboContext

class SettingView(context: WeiboContext) : BaseSettingContractView(context) {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Lateinit, so it is assigned in bindView, and reading it before bindView runs throws.
     */
    private lateinit var mBottomView: TextView

    override fun bindView(): View {
        // If the patch proxy reports the call as supported, its result replaces the whole method
        // body, and the same early return guards the other method here.
        val result: PatchProxyResult = PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 12536, arrayOf(), View::class.java)
        if (result.isSupported) {
            return result.result as View
        }
        val view = super.bindView()
        // The button id comes from the settings module's R, while the label in initLogoutView
        // comes from the foundation R.
        mBottomView = view.findViewById(com.sina.wbsupergroup.settings.R.id.setting_bottom_btn)
        initLogoutView()
        return view
    }

    private fun initLogoutView() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 12537, arrayOf(), Void.TYPE).isSupported) {
            return
        }
        // The logout button is only offered on API 21 and above
        if (Build.VERSION.SDK_INT < 21) {
            mBottomView.visibility = View.GONE
            return
        }
        mBottomView.visibility = View.VISIBLE
        mBottomView.setText(R.string.exit_supertopic)
        // The handler does not exit anything itself. It only posts a SettingEvent carrying
        // EVENT_EXIT_APP, for whichever bus subscriber handles that event.
        mBottomView.setOnClickListener {
            val event = SettingEvent(MainSettingStruct.EVENT_EXIT_APP)
            BusProvider.getInstance().post(event)
        }
    }
}
