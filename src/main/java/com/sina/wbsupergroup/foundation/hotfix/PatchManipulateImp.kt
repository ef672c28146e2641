/*
 * Gives the Robust patch executor at most one patch, chosen from the patch version and status that
 * HotFixManager keeps in MMKV. fetchPatchList returns the patch only once the status is apply and
 * the downloaded jar exists. When the stored response or the file is missing, it moves the status
 * back so that a later check() repeats the request or the download. verifyPatch then copies the
 * jar into the app cache before it is loaded.
 */
package com.sina.wbsupergroup.foundation.hotfix

import android.content.Context
import android.util.Log
import com.meituan.robust.Patch
import com.meituan.robust.PatchManipulate
import com.meituan.robust.RobustApkHashUtils
import com.sina.wbsupergroup.foundation.hotfix.patch.download.PatchTaskInfo
import com.tencent.mmkv.MMKV
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList

class PatchManipulateImp : PatchManipulate() {

    /**
     * Copies srcPath to dstPath byte for byte and creates the parent folders of dst; a missing
     * source throws RuntimeException.
     */
    @Throws(IOException::class)
    fun copy(srcPath: String?, dstPath: String?) {
        val src = File(srcPath)
        if (!src.exists()) {
            throw RuntimeException("source patch does not exist ")
        }
        val dst = File(dstPath)

        if (!dst.parentFile.exists()) {
            dst.parentFile.mkdirs()
        }
        val input = FileInputStream(src)
        try {
            val out = FileOutputStream(dst)
            try {
                // Transfer bytes from in to out
                val buf = ByteArray(1024)
                // read returns -1 at end of stream, which ends the loop; the nested finally blocks
                // close both streams even when a read or write throws.
                var len: Int = input.read(buf)
                while (len > 0) {
                    out.write(buf, 0, len)
                    len = input.read(buf)
                }
            } finally {
                out.close()
            }
        } finally {
            input.close()
        }

    }

    override fun fetchPatchList(context: Context): List<Patch>? {
        val robustApkHash: String? = RobustApkHashUtils.readRobustApkHash(context)
        Log.w("robust", "robustApkHash :" + robustApkHash)

        val kv = MMKV.defaultMMKV()
        val masterVersion = kv.getInt(Constants.KEY_PATCH_VERION, 0)
        val patchStatus = kv.getInt(Constants.KEY_PATCH_STATUS, 0)

        var patchs: MutableList<Patch>? = null

        // Only a positive version whose status is apply yields a patch; every other state returns
        // null.
        if (masterVersion > 0 && patchStatus == Constants.VAL_PATCH_STATUS_APPLY) {
            val updatePatch = File(Constants.getSaveDir(),
                    Constants.createPatchFileName(robustApkHash, masterVersion.toString()))

            val resp: String? = kv.getString(Constants.KEY_PATCH_RESPONSE, null)
            val taskInfo = PatchTaskInfo.convertTasksInfo(resp)

            // A missing or unparsable stored response resets the status to notify and deletes the
            // jar, so check() requests task info again.
            if (taskInfo == null) {
                kv.putInt(Constants.KEY_PATCH_STATUS, Constants.VAL_PATCH_STATUS_NOTIFY)
                if (updatePatch.exists()) {
                    updatePatch.delete()
                }
                return patchs
            }

            if (updatePatch.exists()) {
                val patch = Patch()
                patch.name = updatePatch.name
                // localPath drops the .jar extension: for .../patch/patch_abc_5.jar it is
                // .../patch/patch_abc_5.
                patch.localPath = updatePatch.parent + File.separator + updatePatch.nameWithoutExtension
                patch.patchesInfoImplClassFullName = "com.sina.wbsupergroup.hotfix.PatchesInfoImpl"
                patchs = ArrayList()
                patchs.add(patch)
            } else {
                // The status is apply but the jar is missing, so it steps back to request and the
                // next check downloads it again.
                kv.putInt(Constants.KEY_PATCH_STATUS, Constants.VAL_PATCH_STATUS_REQUEST)

            }

        } else {
            return patchs
        }

        return patchs
    }

    override fun verifyPatch(context: Context, patch: Patch): Boolean {
        // The copy target is robust/patch in the app cache; any copy failure is rethrown as
        // RuntimeException instead of returning false.
        patch.tempPath = context.cacheDir.toString() + File.separator + "robust" + File.separator + "patch" + File.separator + patch.name
        try {
            copy(patch.localPath, patch.tempPath)
        } catch (e: Exception) {
            e.printStackTrace()
            throw RuntimeException("copy source patch to local patch error, no patch execute in path " + patch.tempPath)
        }
        return true
    }

    /**
     * Always reports the patch as present; fetchPatchList has already checked that the jar exists.
     */
    override fun ensurePatchExist(patch: Patch): Boolean {

        return true
    }
}
