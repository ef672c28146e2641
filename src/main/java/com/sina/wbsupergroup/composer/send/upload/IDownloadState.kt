/*
 * Upload progress callback; FileUpload calls only onComplete, passing the fid.
 */
package com.sina.wbsupergroup.composer.send.upload

interface IDownloadState {

    fun onStart(data: Any?)

    fun onProgressChanged(progress: Float)

    fun onComplete(fid: Any?)

    fun onFail(obj: Any?)
}
