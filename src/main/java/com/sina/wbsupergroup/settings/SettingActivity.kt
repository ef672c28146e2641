/*
 * Builds the settings screen: a toolbar with a centred title and a back button, a list of setting
 * cards supplied by SettingViewModel, and a bottom button that asks before quitting the app.
 * Tapping a card branches on its type into a clear confirmation, a scheme launch or a router
 * navigation. The clear flow runs through the view model's clearStart and clearEnd LiveData, which
 * show a progress dialog and then swap it for an end dialog, while settingList pushes fresh cards
 * into the adapter. The list reloads on every resume, and any change of logged-in user closes the
 * screen.
 */
package com.sina.wbsupergroup.settings

import android.app.Dialog
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sina.wbsupergroup.foundation.base.AbstractActivity
import com.sina.wbsupergroup.settings.data.SettingCard
import com.sina.weibo.lightning.widget.toolbar.ToolBar
import com.sina.weibo.router.Router
import com.sina.weibo.wcfc.utils.Utils
import com.sina.weibo.wcfc.utils.toColor
import com.sina.weibo.wcff.account.AccountState
import com.sina.weibo.wcff.account.AccountStateListener
import com.sina.weibo.wcff.account.model.User
import com.sina.weibo.wcff.utils.ProgressDialogUtil
import com.sina.weibo.wcff.utils.SchemeUtils
import com.sina.weibo.wcff.utils.StaticInfo
import com.sina.weibo.wcff.utils.WeiboDialog
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 设置页面
 */
class SettingActivity : AbstractActivity() {
    private lateinit var viewModel: SettingViewModel
    /**
     * Closes the screen on any user change, whatever the old and new users are, so settings for a
     * previous account are not left on display.
     */
    private val accountStateListener = object : AccountStateListener {
        override fun onUserChanged(oldUser: User?, newUser: User?) {
            this@SettingActivity.finish()
        }
    }

    /**
     * 清楚缓存提示框
     */
    private fun showClearDialog(position: Int) {
        val promp = WeiboDialog.Builder.createPromptDialog(this, object : WeiboDialog.OnDialogClickListener {
            override fun onClick(positive: Boolean, button1: Boolean, button2: Boolean) {
                // The clear for this row runs only when the positive button is pressed and a user
                // is still logged in; cancelling, or having no logged-in user, does nothing.
                if (positive && StaticInfo.getLoginUser() != null) {
                    viewModel.onClear(position)
                }

            }
        }).setContentText(getString(R.string.clear_confirm)).setButton1Text(getString(R.string.ok)).setButton2Text(getString(R.string.cancel))
        promp.show()
    }

    /**
     * 退出提示框
     */
    private fun showExitDialog() {
        val promp = WeiboDialog.Builder.createPromptDialog(this, object : WeiboDialog.OnDialogClickListener {
            override fun onClick(positive: Boolean, button1: Boolean, button2: Boolean) {
                // Quits the app only on the positive button with a user logged in; in any other
                // case nothing happens.
                if (positive && StaticInfo.getLoginUser() != null) {
                    Utils.quitApp()
                }

            }
        }).setContentText(getString(R.string.exit_confirm)).setButton1Text(getString(R.string.exit)).setButton2Text(getString(R.string.cancel))
        promp.show()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_setting)
        // Created before any observer below is attached, since every observer and the resume
        // refresh read from it.
        viewModel = SettingViewModel(this)
        val toolBar = findViewById<ToolBar>(R.id.toolbar_tetle)
        val tvTitle = TextView(this)
        tvTitle.text = getString(R.string.setting_title)
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
        tvTitle.gravity = Gravity.CENTER
        tvTitle.setTextColor(toColor(R.color.common_gray_33, this))
        val content = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        toolBar.addContentView(tvTitle, content)
        toolBar.setLeftButtonBackgroundResource(R.drawable.title_back)
        toolBar.setRightButtonVisibility(View.INVISIBLE)
        toolBar.setLeftButtonOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@SettingActivity.finish()
            }
        })
        val settingBtn = findViewById<TextView>(R.id.setting_bottom_btn)
        settingBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showExitDialog()
            }
        })
        val settingAdapter = SettingAdapter()
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.VERTICAL, false)
        recyclerView.adapter = settingAdapter
        // Type 0 asks before clearing at that position, 1 opens the card's url as a scheme, 2
        // routes to the same url; any other type is ignored.
        settingAdapter.setonItemClickListenner(object : SettingAdapter.OnItemClickLestener {
            override fun onItemClick(v: View, position: Int, settingCard: SettingCard) {
                when (settingCard.type) {
                    0 -> showClearDialog(position)
                    1 -> SchemeUtils.openScheme(this@SettingActivity, settingCard.url)
                    2 -> Router.getInstance().build(settingCard.url).navigation(this@SettingActivity)
                }
            }
        })
        // Both dialogs are created once here and reused by every clear cycle; the progress dialog
        // is made non-cancelable so it cannot be dismissed while the clear is running.
        val mPgDialog = ProgressDialogUtil.createProgressDialog(R.string.processing, this) as Dialog
        val ePgDialog = ProgressDialogUtil.endProgressDialog(R.string.end_process, this)
        mPgDialog.setCancelable(false)
        viewModel.clearStart.observe(this, Observer<Boolean> {
            if (it) {
                mPgDialog.show()
            }
        })
        viewModel.clearEnd.observe(this, Observer<Boolean> {
            if (it) {
                mPgDialog.cancel()
                // Runs in the lifecycle scope, so the 1500 ms display of the end dialog is
                // cancelled if the activity is destroyed; the list is reloaded while the end
                // dialog is showing.
                lifecycleScope.launch {
                    ePgDialog.show()
                    viewModel.freshData()
                    delay(1500)
                    ePgDialog.cancel()
                }
            }
        })
        viewModel.settingList.observe(this, Observer<List<SettingCard>> {
            settingAdapter.notifyData(it)
        })
        // Paired with the unregister in onDestroy so the listener does not outlive this activity.
        AccountState.getInstance().registerAccountStateListener(accountStateListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        AccountState.getInstance().unRegisterAccountStateListener(accountStateListener)
    }

    override fun onResume() {
        super.onResume()
        // Reloads the cards each time the screen comes back to the foreground, which also covers
        // the first display after onCreate.
        viewModel.freshData()
    }
}
