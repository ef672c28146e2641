/*
 * Downloads one hotfix patch at a time and reports the outcome through a callback. download()
 * claims a single global run flag, then hands the task to downloadItem(). downloadItem() reuses a
 * non-empty file that is already in the save directory, or fetches the patch from its URL into
 * that file. In both cases it checks the file against the task's signature and deletes the file
 * when the download or the check fails. If a call arrives while another run is in progress, it
 * returns without calling its callback.
 */
package com.sina.wbsupergroup.foundation.hotfix.patch.download

import com.sina.wbsupergroup.foundation.hotfix.Constants
import com.sina.wbsupergroup.foundation.hotfix.patch.temp.DebugSignatureVerify
import com.sina.weibo.wcfc.utils.LogUtils
import com.sina.weibo.wcfc.utils.Utils
import com.sina.weibo.wcff.core.AppCore
import com.sina.weibo.wcff.network.NetWorkManager
import com.sina.weibo.wcff.network.impl.RequestParam
import com.sina.weibo.wcff.utils.NetUtils
import java.io.File
import java.io.IOException

object PatchDownloader {
    private val TAG = PatchDownloader::class.java.simpleName

    /**
     * Set only inside the class lock and cleared after the callback returns. Volatile so that the
     * unlocked check at the start of download() sees updates made on other threads.
     */
    @Volatile
    private var isRunning = false

    fun download(
        taskInfo: PatchTaskInfo?,
        callBack: DownloadCallBack,
        forceStart: Boolean
    ) {
        // This is a fast path that takes no lock. The check is repeated inside the synchronized
        // block, so two threads that both pass here cannot both start a download.
        if (isRunning) {
            return
        }
        var result = false
        synchronized(PatchDownloader::class.java) {
            if (isRunning) {
                return
            }
            isRunning = true
        }
        // Any exception thrown by downloadItem counts as failure, so the callback still runs.
        try {
            result = downloadItem(taskInfo, forceStart)
        } catch (e: Exception) {
            result = false
        }
        // The callback runs on the calling thread before the flag is cleared. It also runs for a
        // null task, with success = false.
        callBack.finish(taskInfo, result)
        isRunning = false
    }

    private fun downloadItem(task: PatchTaskInfo?, forceStart: Boolean): Boolean {
        if (task == null) {
            return false
        }
        val fileName: String = task.saveName
        val file = File(Constants.getSaveDir(), fileName)
        var result = false
        // A file with non-zero length counts as already downloaded. It skips the network step but
        // still goes through signature verification below.
        if (isExist(file)) {
            LogUtils.d(TAG, task.toString() + "exist")
            result = true
        } else {
            // An empty placeholder is created before the Wi-Fi check. If the method returns early,
            // that zero-length file is left behind, and isExist() will treat it as missing on the
            // next attempt.
            ensureFileExist(file)
            // A Wi-Fi-only task runs on another network only when forceStart is true.
            if (task.isWifiOnly && !NetUtils.isWifi(Utils.getContext()) && !forceStart) {
                LogUtils.d(TAG, "wifi only! $task")
                return false
            }
            result = try {
                LogUtils.d(TAG, "filePath = " + file.absolutePath)
                val netWorkManager =
                    AppCore.getInstance().getAppManager(NetWorkManager::class.java)
                netWorkManager.download(
                    RequestParam.Builder()
                        .setUrl(task.url)
                        .build(), file.absolutePath
                )
                true
            } catch (e: Throwable) {
                false
            }
        }
        if (result) {
            result = DebugSignatureVerify.verify(file.absolutePath, task.signature)
            LogUtils.d(TAG, "verify: " + result + " task url = " + task.url)
        }
        // A failed download or a failed verification removes the file, so a bad patch is never
        // kept for reuse.
        if (!result) {
            file.delete()
        }
        return result
    }

    private fun ensureFileExist(file: File) {
        if (file.exists()) {
            return
        }
        try {
            file.createNewFile()
        } catch (e: IOException) {
        }
    }

    private fun isExist(file: File): Boolean {
        return file.exists() && file.length() != 0L
    }

    interface DownloadCallBack {
        fun finish(task: PatchTaskInfo?, success: Boolean)
    }
}
