/*
 * Runs the hot-fix lifecycle as a state machine kept in MMKV: the announced patch version, a
 * status code, the raw task-info response and the APK hash. updateVersion stores a newer version
 * and resets the status to notify. check then requests task info (notify to request) and downloads
 * the patch (request to apply), repeating until the status stops changing. initApplication runs at
 * startup: it wipes patch state when the APK hash has changed, and otherwise starts the Robust
 * PatchExecutor with PatchManipulateImp.
 */
package com.sina.wbsupergroup.foundation.hotfix.patch.download

import android.app.Application
import android.text.TextUtils
import com.meituan.robust.PatchExecutor
import com.meituan.robust.RobustApkHashUtils
import com.sina.wbsupergroup.foundation.hotfix.Constants
import com.sina.wbsupergroup.foundation.hotfix.PatchManipulateImp
import com.sina.wbsupergroup.foundation.hotfix.SuperGroupRobustCallBack
import com.sina.weibo.wcfc.utils.LogUtils
import com.tencent.mmkv.MMKV
import java.io.File

class HotFixManager private constructor() {

    companion object {
        val TAG = HotFixManager::class.java.simpleName
        private const val ROBUST_TAG = "robust"
        //更新补丁版本，只有比当前版本大的才会生效，版本为0时清除补丁
        public fun updateVersion(patchVersion: Int) {
            val kv = MMKV.defaultMMKV()
            val localPatchVersion: Int = kv.getInt(Constants.KEY_PATCH_VERION, 0)

            // With a local version of 3, an incoming 2 or 3 is ignored and 5 is stored; 0 skips
            // this guard and clears everything.
            if (1 <= patchVersion && localPatchVersion >= patchVersion) {
                return
            }
            if (patchVersion == 0) {
                clearPatch()
            } else {
                kv.putInt(Constants.KEY_PATCH_VERION, patchVersion)
                // Resetting the status to notify makes the next check fetch task info for the new
                // version.
                kv.putInt(Constants.KEY_PATCH_STATUS, Constants.VAL_PATCH_STATUS_NOTIFY)
            }
        }

        public fun check() {
            val kv = MMKV.defaultMMKV()
            val localPatchVersion = kv.getInt(Constants.KEY_PATCH_VERION, 0)
            var patchStatus = kv.getInt(Constants.KEY_PATCH_STATUS, 0)
            if (localPatchVersion <= 0) {
                return
            }

            // Each pass acts on the current status and then rereads it. The loop stops after a
            // pass that leaves the status unchanged, so notify, request, apply takes at most three
            // passes, and it stops earlier when a request or download leaves the status unchanged.
            var prePatchStatus = -1
            while (prePatchStatus != patchStatus) {
                when (patchStatus) {
                    Constants.VAL_PATCH_STATUS_NOTIFY -> requestPatchInfo(localPatchVersion)
                    Constants.VAL_PATCH_STATUS_REQUEST -> {
                        val respString: String? = kv.getString(Constants.KEY_PATCH_RESPONSE, null)
                        val patchTaskInfo = PatchTaskInfo.convertTasksInfo(respString)
                        if (patchTaskInfo == null) {
                            //如果上次请求包信息失败，将patch状态设为0，等待下一次请求
                            kv.putInt(Constants.KEY_PATCH_STATUS, Constants.VAL_PATCH_STATUS_NOTIFY)
                        }
                        // With null info this returns at once; because the status was reset to
                        // notify, the loop runs again and requests fresh info.
                        downloadPatch(patchTaskInfo)
                    }
                    Constants.VAL_PATCH_STATUS_APPLY -> {
                    }
                }
                prePatchStatus = patchStatus
                patchStatus = kv.getInt(Constants.KEY_PATCH_STATUS, 0)
            }
        }

        private fun requestPatchInfo(patchVersion: Int) {
            if (patchVersion <= 0) {
                return
            }
            val kv = MMKV.defaultMMKV()
            var localPatchVersion = kv.getInt(Constants.KEY_PATCH_VERION, 0)
            var patchStatus = kv.getInt(Constants.KEY_PATCH_STATUS, 0)

            LogUtils.e(TAG, " device plugin version: $localPatchVersion, server version: $patchVersion")

            // check passes in the stored version, so from there this fires only when the status is
            // notify; a server version larger than the local one also triggers it.
            if (patchVersion > localPatchVersion
                    || (patchVersion == localPatchVersion && patchStatus == Constants.VAL_PATCH_STATUS_NOTIFY)) {
                LogUtils.e(TAG, "need download and update patch")
                var patchResponse = PatchInfoNetManager.requestTaskInfo()
                if (TextUtils.isEmpty(patchResponse)) {
                    LogUtils.e(TAG, "download patch error")
                    return
                }

                val patchTaskeInfo = PatchTaskInfo.convertTasksInfo(patchResponse)
                // The response is kept only if it parses and its version is at least the requested
                // one; asking for 5 and getting 4 leaves the status unchanged.
                if (patchTaskeInfo?.patchVersion == null ||
                        patchTaskeInfo.patchVersion!!.toInt() < patchVersion) {
                    LogUtils.d(TAG, "server error ")
                    return
                }
                // The stored response is read later by check, by the download callback and by
                // fetchPatchList.
                kv.putString(Constants.KEY_PATCH_RESPONSE, patchResponse)
                kv.putInt(Constants.KEY_PATCH_STATUS, Constants.VAL_PATCH_STATUS_REQUEST)
            }
        }

        private fun downloadPatch(patchTaskInfo: PatchTaskInfo?) {
            if (patchTaskInfo == null) {
                return
            }

            PatchDownloader.download(patchTaskInfo, object : PatchDownloader.DownloadCallBack {
                override fun finish(task: PatchTaskInfo?, success: Boolean) {
                    if (task == null) {
                        return
                    }
                    val kv = MMKV.defaultMMKV()

                    //响应可能会被其他地方改变，
                    val resp: String? = kv.getString(Constants.KEY_PATCH_RESPONSE, null)
                    LogUtils.d(TAG, "response $resp")
                    if (TextUtils.isEmpty(resp)) {
                        return
                    }
                    val patchTaskInfo = PatchTaskInfo.convertTasksInfo(resp)
                    if (patchTaskInfo == null) {
                        LogUtils.d(TAG, "tasks null")
                        return
                    }

                    // A download counts only if its URL matches the response stored now, so a
                    // finished download of an older task does not set apply for a newer one.
                    if (TextUtils.equals(task.url, patchTaskInfo.url) && success) {
                        LogUtils.e(ROBUST_TAG, "patch download complete $task, result: $success")
                        //下载成功，更新状态
                        kv.putInt(Constants.KEY_PATCH_STATUS, Constants.VAL_PATCH_STATUS_APPLY)
                    }

                }
            }, false)
        }

        private fun clearPatch() {
            val kv = MMKV.defaultMMKV()
            kv.remove(Constants.KEY_PATCH_VERION)
            kv.remove(Constants.KEY_PATCH_STATUS)
            kv.remove(Constants.KEY_PATCH_RESPONSE)
            val patchDir = File(Constants.getSaveDir())
            // listFiles is used for its filter callback, which deletes each entry directly inside
            // the save folder.
            patchDir.listFiles({
                it.delete()
            })
        }

        @JvmStatic
        public fun initApplication(application: Application) {
            val appHash = RobustApkHashUtils.readRobustApkHash(application)
            val kv = MMKV.defaultMMKV()
            val appLastHash = kv.getString(Constants.KEY_PATCH_APP_HASH, null)
            // A first launch with no stored hash, or a changed APK hash, drops all patch state and
            // files, because patch file names are keyed on this hash; patches load only when the
            // hash matches the one stored before.
            if (!TextUtils.equals(appHash, appLastHash)) {
                kv.putString(Constants.KEY_PATCH_APP_HASH, appHash)
                clearPatch()
            } else {
                PatchExecutor(application, PatchManipulateImp(), SuperGroupRobustCallBack()).start()
            }

        }

    }

}
