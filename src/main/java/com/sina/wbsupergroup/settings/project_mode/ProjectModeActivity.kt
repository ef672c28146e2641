/*
 * Builds a debug settings screen from a list of ProjectModeItemData rows, each of which reports
 * clicks and switch toggles back to this activity through the listener interface. onCreate lets
 * the base class set up the title bar, then nests activity_project_mode inside it and calls
 * initView. initView reads each switch's current state from the project config or shared
 * preferences, then adds one view per row. Clicks open other screens, force a test crash, or reset
 * notification-reminder state in MMKV. Toggles write back to the same config and preference keys
 * the initial states were read from, so readers and writers must use matching file names, keys and
 * values.
 */
package com.sina.wbsupergroup.settings.project_mode

import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import com.sina.wbsupergroup.settings.R
import com.sina.weibo.router.Router
import com.sina.weibo.wcfc.utils.LogUtils
import com.sina.weibo.wcfc.utils.ToastUtils
import com.sina.weibo.wcff.bugly.BuglyConfig
import com.sina.weibo.wcff.config.ConfigManager
import com.sina.weibo.wcff.config.impl.ProjectConfig
import com.sina.weibo.wcff.core.AppCore
import com.sina.weibo.wcff.storage.StorageManager
import com.sina.weibo.wcff.utils.SharePrefManager
import com.tencent.mmkv.MMKV

class ProjectModeActivity : ProjectTitleActivity(), ProjectModeItemData.ProjectModeActionListener {

    /**
     * Rows in display order; each row's viewId is the value onItemClick and onSwitchChange compare
     * against.
     */
    private val itemDataList = mutableListOf<ProjectModeItemData>()

    /**
     * Needs titleTv, rightTv and main_container to exist, so it must run only after the base
     * onCreate and setContentView.
     */
    private fun initView() {
        titleTv.text = "调试信息"

        rightTv.visibility = View.VISIBLE
        rightTv.text = "常驻"
        rightTv.setOnClickListener {
            showPermanentDialog()
        }

        // The cast allows null, but the !! on the debug-log row throws if no project config is
        // returned.
        val projectConfig =
            AppCore.getInstance().getAppManager(ConfigManager::class.java).getConfig(ConfigManager.TYPE_PROJECT) as ProjectConfig?

        val rootLinearLayout = findViewById<LinearLayout>(R.id.main_container)
        val rightArrowMore = R.drawable.right_arrow_more
        itemDataList.add(ProjectModeItemData(R.id.select_serve, "选择服务器", rightArrowMore, false).setDataActionListener(this))
        itemDataList.add(ProjectModeItemData(R.id.system_info, "系统信息", rightArrowMore, false).setDataActionListener(this))
        itemDataList.add(ProjectModeItemData(R.id.open_debug_log, "开启调试日志", 0, true).setSwitchStatus(projectConfig!!.logSwitch).setDataActionListener(this))
        itemDataList.add(ProjectModeItemData(R.id.ab_test, "ABTest调试", rightArrowMore, false).setDataActionListener(this))
        itemDataList.add(ProjectModeItemData(R.id.adv_test, "使用主端广告POSID", 0, true).setSwitchStatus(isAdvOptionsChecked()).setDataActionListener(this))
        // Passing 0 as the image id hides the arrow, but the row still takes clicks because it has
        // no switch.
        itemDataList.add(ProjectModeItemData(R.id.crash_test, "测试Crash", 0, false).setDataActionListener(this))
        itemDataList.add(ProjectModeItemData(R.id.gallery_facedecetor_switch, "开启相册壁纸人脸识别", 0, true).setSwitchStatus(isUsedFaceDetector()).setDataActionListener(this))
        itemDataList.add(ProjectModeItemData(R.id.guide_always_show_switch, "开启引导", 0, true).setSwitchStatus(isAlwaysShowGuide()).setDataActionListener(this))
        itemDataList.add(ProjectModeItemData(R.id.clear_notification_remind_state, "清理通知权限提醒状态", 0, false).setDataActionListener(this))
        for (data in itemDataList) {
            rootLinearLayout.addView(data.getItemView(this))
        }
    }

    /**
     * The three readers treat only the stored int 1 as on; a missing key reads as 0, which is off.
     * onSwitchChange writes 1 or 0 to the same files and keys.
     */
    private fun isAdvOptionsChecked(): Boolean {
        return (AppCore.getInstance().getAppManager(StorageManager::class.java).getSharedPreferences("key_adv").getInt(
            "key_adv_posid_type", 0) == 1)
    }

    private fun isAlwaysShowGuide(): Boolean {
        return (AppCore.getInstance().getAppManager(StorageManager::class.java).getSharedPreferences("guide_sp").getInt(
            "guide_test_switch", 0) == 1)
    }

    private fun isUsedFaceDetector(): Boolean {
        return (AppCore.getInstance().getAppManager(StorageManager::class.java).getSharedPreferences("gallery_sp").getInt(
            "key_face_decetor_switch", 0) == 1)
    }

    /**
     * Writes 1 for 选择 or 0 for 关闭 under "p_m_p" in the default preferences; closing the dialog any
     * other way writes nothing.
     */
    private fun showPermanentDialog() {
        val builder = AlertDialog.Builder(this)
            .setTitle("是否选择常驻模式？")
            .setNegativeButton("关闭", DialogInterface.OnClickListener { dialog, which ->
                SharePrefManager.getDefaultInstance(this@ProjectModeActivity)
                    .putInt("p_m_p", 0)
                dialog.dismiss()
            })
            .setPositiveButton("选择", DialogInterface.OnClickListener { dialog, which ->
                SharePrefManager.getDefaultInstance(this@ProjectModeActivity)
                    .putInt("p_m_p", 1)
                dialog.dismiss()
            })
        builder.create().show()
    }


    /**
     * super.onCreate inflates the title layout first, so this setContentView, which is the base
     * override, can nest the page inside it before initView looks up views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_project_mode)
        initView()
    }

    /**
     * Only rows without a switch call this; ids that match no branch are ignored.
     */
    override fun onItemClick(viewId: Int) {
        if (viewId == R.id.select_serve) {
            val build = Router.getInstance().build("/projectmodel/selectserveactivity")
            build.navigation(this)
        } else if (viewId == R.id.system_info) {
            val build = Router.getInstance().build("/projectmodel/systeminfo")
            build.navigation(this)
        } else if (viewId == R.id.ab_test) {
            // Unlike the two route paths above, this destination is given as a full URI.
            val build = Router.getInstance().build(Uri.parse("wbchaohua://setting/ab"))
            build.navigation(this)
        } else if (viewId == R.id.crash_test) {
            BuglyConfig.testCrash()
        } else if (viewId == R.id.clear_notification_remind_state) {
            // 清除通知权限提醒相关的持久化状态
            val mmkv = MMKV.defaultMMKV()
            // Resets the three reminder keys in the default MMKV instance to 0 or false.
            mmkv.encode("noti_first_time_show_banner", 0)
            mmkv.encode("noti_has_clicked_close", false)
            mmkv.encode("noti_last_shown_time", 0)
            
            // 给出视觉响应
            ToastUtils.showShortToast("已清理")
        }
    }

    /**
     * The config is fetched on every toggle; its !! runs only in the debug-log branch.
     */
    override fun onSwitchChange(viewId: Int, isOn: Boolean) {
        val appCore = AppCore.getInstance()
        val projectConfig =
            AppCore.getInstance().getAppManager(ConfigManager::class.java).getConfig(ConfigManager.TYPE_PROJECT) as ProjectConfig?
        if (viewId == R.id.open_debug_log) {
            projectConfig!!.setLogSwitch(isOn)
            // The change goes both to the stored project config and to the LogUtils instance, so
            // both see the new value.
            LogUtils.init().setLogSwitch(isOn)
        } else if (viewId == R.id.adv_test) {
            val sp = appCore.getAppManager(StorageManager::class.java).getSharedPreferences("key_adv")
            if (isOn) {
                // apply() writes asynchronously; this screen reads the value back only the next
                // time initView runs.
                sp.edit().putInt("key_adv_posid_type", 1).apply()
            } else {
                sp.edit().putInt("key_adv_posid_type", 0).apply()
            }
        } else if (viewId == R.id.gallery_facedecetor_switch) {
            val sp = appCore.getAppManager(StorageManager::class.java).getSharedPreferences("gallery_sp")
            if (isOn) {
                sp.edit().putInt("key_face_decetor_switch", 1).apply()
            } else {
                sp.edit().putInt("key_face_decetor_switch", 0).apply()
            }
        } else if (viewId == R.id.guide_always_show_switch) {
            val sp = appCore.getAppManager(StorageManager::class.java).getSharedPreferences("guide_sp")
            if (isOn) {
                sp.edit().putInt("guide_test_switch", 1).apply()
            } else {
                sp.edit().putInt("guide_test_switch", 0).apply()
            }
        }
    }

}
