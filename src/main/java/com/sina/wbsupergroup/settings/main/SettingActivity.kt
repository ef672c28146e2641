/*
 * Hosts the main settings screen, wiring a SettingView, a SettingModel holding a MainSettingStruct
 * and a SettingPresenter before the base activity builds its content. SettingEvent posts arriving
 * through Otto are passed to the presenter, which also observes the activity lifecycle. The
 * toolbar gets a centred title and a back button, and an account listener closes the screen
 * whenever the user changes.
 */
package com.sina.wbsupergroup.settings.main

import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.sina.wbsupergroup.foundation.base.ToolbarBaseActivity
import com.sina.wbsupergroup.settings.R
import com.sina.wbsupergroup.settings.main.models.MainSettingStruct
import com.sina.wbsupergroup.settings.models.SettingEvent
import com.sina.weibo.wcfc.utils.getParseColor
import com.sina.weibo.wcff.account.AccountState
import com.sina.weibo.wcff.account.AccountStateListener
import com.sina.weibo.wcff.account.model.User
import com.squareup.otto.Subscribe

class SettingActivity : ToolbarBaseActivity() {

    private lateinit var settingPresenter: SettingPresenter

    /**
     * Finishes the screen on any user change; it is registered in setupToolbar and unregistered in
     * onDestroy.
     */
    private val accountStateListener = object : AccountStateListener {
        override fun onUserChanged(oldUser: User?, newUser: User?) {
            finish()
        }

    }

    @Subscribe
    fun handleSettingEvent(event: SettingEvent) {
        settingPresenter.handleSettingEvent(event)
    }

    override fun initContentView(): View {
        return settingPresenter.bindView(null)
    }

    /**
     * The presenter is built before super.onCreate because initContentView reads the lateinit
     * settingPresenter, which would throw if the base activity asked for content before it was
     * assigned.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val view = SettingView(this)
        val model = SettingModel(this)
        model.settingStruct = MainSettingStruct()
        settingPresenter = SettingPresenter(this, view, model)
        view.setPresenter(settingPresenter)
        super.onCreate(savedInstanceState)
        // The presenter is added as a lifecycle observer before start, and it is removed again in
        // onDestroy.
        lifecycle.addObserver(settingPresenter)
        settingPresenter.start(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        AccountState.getInstance().unRegisterAccountStateListener(accountStateListener)
        lifecycle.removeObserver(settingPresenter)
    }

    override fun onResume() {
        super.onResume()
        settingPresenter.onResume()
    }

    override fun onToolBarRightButtonClick() {
    }

    override fun onToolBarLeftButtonClick() {
        finish()
    }

    override fun setupToolbar() {
        super.setupToolbar()
        val title = TextView(this)
        title.text = "设置"
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17F)
        title.gravity = Gravity.CENTER
        title.setTextColor("#333333".getParseColor())
        val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        mToolBar.addContentView(title, layoutParams)
        mToolBar.setLeftButtonBackgroundResource(R.drawable.title_back)
        mToolBar.setRightButtonVisibility(View.INVISIBLE)
        AccountState.getInstance().registerAccountStateListener(accountStateListener)
    }

}
