/*
 * Holds the MMKV keys and patch status codes shared by the hot-fix code, and builds the
 * external-storage folder and file name for a downloaded patch.
 */
package com.sina.wbsupergroup.foundation.hotfix

import android.os.Environment
import android.text.TextUtils
import com.meituan.robust.RobustApkHashUtils
import com.sina.weibo.wcfc.utils.Utils
import java.io.File

object Constants {

    /**
     * Status steps: 0 waits to request task info, 1 has a stored response awaiting download, 2 has
     * a downloaded patch ready to load.
     */
    const val VAL_PATCH_STATUS_NOTIFY = 0
    const val VAL_PATCH_STATUS_REQUEST = 1
    const val VAL_PATCH_STATUS_APPLY = 2
    const val KEY_PATCH_RESPONSE = "patch_version_response"
    const val KEY_PATCH_VERION = "patch_version"
    const val KEY_PATCH_STATUS = "patch_status"
    const val KEY_PATCH_APP_HASH = "patch_app_Hash"

    fun createPatchFileName(
            deployCurrentMd5: String?,
            patchVersion: String?): String {
        // An empty hash falls back to the APK's Robust hash; hash abc with version 5 gives
        // patch_abc_5.jar.
        val patchMd5 = if (TextUtils.isEmpty(deployCurrentMd5))
            RobustApkHashUtils.readRobustApkHash(Utils.getContext())
        else deployCurrentMd5

        return "patch_${patchMd5}_${patchVersion}.jar"
    }

    fun getSaveDir(): String {
        val saveDir = Environment.getExternalStorageDirectory().path +
                File.separator + "robust" + File.separator + "patch"
        val patchDir = File(saveDir)
        if (!patchDir.exists()) {
            patchDir.mkdirs()
        }

        return saveDir
    }

}
