/*
 * Shows build details read from the app's config object: from, wm and version code, which come
 * from the ConfigManager's TYPE_APP config cast to AppConfig.
 */
package com.sina.wbsupergroup.settings.project_mode

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.TextView

import com.sina.wbsupergroup.settings.R
import com.sina.weibo.wcff.config.ConfigManager
import com.sina.weibo.wcff.config.impl.AppConfig
import com.sina.weibo.wcff.core.AppCore

class SystemInfoActivity : ProjectTitleActivity() {
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_system_info_layout)
        titleTv.text = "系统信息"
        var fromTv: TextView = findViewById(R.id.from_tv)
        var wmTv: TextView = findViewById(R.id.wm_tv)
        var vcodeTv: TextView = findViewById(R.id.version_code_tv)
        var dbTv: TextView = findViewById(R.id.draft_db_version)
        // The cast fails if the TYPE_APP config is not an AppConfig.
        val config: AppConfig = AppCore.getInstance().getAppManager(ConfigManager::class.java).getConfig(ConfigManager.TYPE_APP) as AppConfig
        fromTv.text = "FROM: " + config.from
        wmTv.text = "WM: " + config.wm
        vcodeTv.text = "VERSION CODE: " + config.versionCode
        // The draft database version is a fixed literal and is not read from the database.
        dbTv.text = "DRAFT DB VERSION: 16"
    }
}
