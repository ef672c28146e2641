/*
 * Receives the Robust hot-fix callbacks for fetching the patch list, fetching each patch, applying
 * each patch, and its free-form log and exception notices. It writes each one to the debug or
 * error log under the tag robust. It keeps no state and changes no result.
 */
package com.sina.wbsupergroup.foundation.hotfix

import com.meituan.robust.Patch
import com.meituan.robust.RobustCallBack
import com.sina.weibo.wcfc.utils.LogUtils

/**
 * Writes each step of applying the hot-fix patches to the log.
 */
class SuperGroupRobustCallBack : RobustCallBack {

    override fun onPatchListFetched(result: Boolean, isNet: Boolean, patches: List<Patch>?) {
        // A null list is logged as 0 patches.
        LogUtils.d(TAG, "patch list fetched: $result, ${patches?.size ?: 0} patches")
    }

    override fun onPatchFetched(result: Boolean, isNet: Boolean, patch: Patch?) {
        LogUtils.d(TAG, "patch fetched: $result, ${patch?.name}")
    }

    override fun onPatchApplied(result: Boolean, patch: Patch?) {
        LogUtils.d(TAG, "patch applied: $result, ${patch?.name}")
    }

    override fun logNotify(log: String?, where: String?) {
        LogUtils.d(TAG, "$where: $log")
    }

    override fun exceptionNotify(throwable: Throwable?, where: String?) {
        LogUtils.e(TAG, "$where: ${throwable?.message}")
    }

    companion object {
        private const val TAG = "robust"
    }
}
