package com.sina.wbsupergroup.browser.utils

import android.content.Context
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import java.io.File
import kotlin.jvm.JvmStatic

/**
 * 这里主要用Android提供的FileProvider类把File类型的Uri转换为content类型的Uri。
 * @see FileProvider
 */
object ContentUriUtils {

    /**
     * On Android N and above return a content:uri for the file at the uri's path,
     * otherwise return uri as it is.
     *
     * @param uri
     * @return Uri
     */
    @JvmStatic
    fun getCompatibleUriForCamera(context: Context?, uri: Uri): Uri {
        // Only uri.path is used below, so the scheme and authority of the incoming uri are dropped
        // on N and above.
        var contentUri = uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val path = uri.path
            val cameraFile = File(path)
            contentUri = createCameraContentUri(context, cameraFile)
        }
        return contentUri
    }

    /**
     * Use FileProvider.getUriForFile to obtained content:uri instead
     * of file:uri
     *
     * @param context
     * @param file   image file for camera to save
     * @return Uri
     */
    fun createCameraContentUri(context: Context?, file: File?): Uri {
        // Must match the authority of a FileProvider declared in the manifest, e.g. package "a.b"
        // gives "a.b.fileprovider"; null context or file throws here.
        val authority = context!!.packageName + ".fileprovider"
        return FileProvider.getUriForFile(context, authority, file!!)
    }
}
