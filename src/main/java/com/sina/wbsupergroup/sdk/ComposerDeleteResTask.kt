/*
 * Background task that empties the .composerTem folder under the app's external files directory.
 * It recurses into subfolders and deletes only files, so the folder tree stays; if the path is a
 * plain file, it deletes that file. Its result is always null.
 */
package com.sina.wbsupergroup.sdk

import android.content.Context
import com.sina.wbsupergroup.foundation.business.base.BaseTask
import com.sina.wbsupergroup.foundation.business.interfaces.CallBack
import java.io.File

/**
 * 删除分享任务剩余的临时文件
 */
class ComposerDeleteResTask(context: Context, callBack: CallBack<Boolean>) : BaseTask<Any, Any, Boolean>(context, callBack) {
    override fun doInBackground(vararg params: Any?): Boolean? {

        // This is the same folder where SDKShareHelper saves _tempPic.jpg, so running this task
        // removes saved share pictures.
        val cachePath = context.getExternalFilesDir(null).toString()+"/.composerTem"
        val cacheFile = File(cachePath)
        if (cacheFile.exists()) {
            if (cacheFile.isDirectory) {
                deleteDirectory(cacheFile)
            } else {
                deleteFile(cacheFile)
            }
        }
        return null
    }

    // 只删除目录下的文件，目录本身保留
    private fun deleteDirectory(cacheFile: File) {
        for (file in cacheFile.listFiles()) {

            if (file.exists()) {
                if (file.isDirectory) {
                    deleteDirectory(file)
                } else {
                    deleteFile(file)
                }
            }
        }
    }

    private fun deleteFile(cacheFile: File) {
        if (cacheFile.exists()) {
            cacheFile.delete()
        }
    }

    override fun onPostExecute(aBoolean: Boolean?) {
        super.onPostExecute(aBoolean)
    }


}
