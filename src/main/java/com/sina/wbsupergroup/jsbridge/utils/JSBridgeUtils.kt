/*
 * Helpers the bridge uses to check device capabilities and to read file or content data into
 * memory. The capability checks pair a device condition, such as mounted storage or a camera
 * feature, with isPermissionEnable. isPermissionEnable only looks for the name among the
 * permissions the app's package requests, not at a runtime grant. Both getBytes overloads copy in
 * 1024-byte chunks, and the Uri overload gives up once a size limit is passed.
 */
package com.sina.wbsupergroup.jsbridge.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.text.TextUtils

import com.sina.weibo.wcfc.common.exttask.Reflection

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream

import kotlin.jvm.JvmStatic

object JSBridgeUtils {

    @JvmStatic
    fun canAccessExternalStorage(context: Context): Boolean {
        return Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED && isPermissionEnable(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    @JvmStatic
    fun getBytes(filePath: String?): ByteArray? {
        var byteArray: ByteArray? = null
        var inputStream: FileInputStream? = null
        var os: ByteArrayOutputStream? = null
        try {
            // A missing or unreadable file throws FileNotFoundException, which is an IOException,
            // so the method prints the stack trace and returns null.
            inputStream = FileInputStream(File(filePath))
            os = ByteArrayOutputStream(1024)
            val buffer = ByteArray(1024)
            var length: Int
            while ((inputStream.read(buffer).also { length = it }) != -1) {
                os.write(buffer, 0, length)
            }
            // The streams are closed here and again in finally. A second close has no effect on
            // these stream types, and ByteArrayOutputStream still returns its bytes after close.
            inputStream.close()
            os.close()
            byteArray = os.toByteArray()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                inputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            try {
                os?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return byteArray
    }

    /**
     * 判断应用是否声明了指定的权限
     * @param context
     * @param permissionName 权限名称Manifest.permission.**,需要传入具体的名称
     * @return 已声明该权限时返回 true
     */
    private fun isPermissionEnable(context: Context, permissionName: String?): Boolean {
        try {
            // A null or empty permission name skips the scan and falls through to false.
            if (!TextUtils.isEmpty(permissionName)) {
                //返回包名
                val packname = context.packageName
                //返回包的信息在packageInfo中
                val info = context.packageManager.getPackageInfo(packname, PackageManager.GET_PERMISSIONS)
                //获取到app所有的permission信息
                val ps = info.requestedPermissions
                for (s in ps) {
                    if (permissionName == s) {
                        return true
                    }
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
        }
        return false
    }

    fun canAccessCamera(context: Context): Boolean {
        // hasSystemFeature is called through Reflection with a single String parameter and the
        // result is cast to Boolean, so the camera permission is checked only when FEATURE_CAMERA
        // is reported.
        val isSystemFeature = Reflection().invokeMethod(context.packageManager, "hasSystemFeature",
                arrayOf<Class<*>?>(String::class.java), arrayOf(PackageManager.FEATURE_CAMERA)) as Boolean
        return if (isSystemFeature) {
            isPermissionEnable(context, Manifest.permission.CAMERA)
        } else {
            false
        }
    }

    /**
     * Reads a content Uri into memory and returns null for a null Uri, for any IOException, or for
     * input larger than maxSize. Example: with maxSize 1500, the first 1024-byte chunk passes, the
     * second brings the size to 2048, which is over 1500, and the thrown IOException turns into
     * null.
     */
    fun getBytes(context: Context, uri: Uri?, maxSize: Long): ByteArray? {
        if (uri == null) return null
        var inputStream: InputStream? = null
        var outputStream: ByteArrayOutputStream? = null
        return try {
            inputStream = context.contentResolver.openInputStream(uri)
            outputStream = ByteArrayOutputStream(1024)
            val buffer = ByteArray(1024)
            var length = 0
            while ((inputStream!!.read(buffer).also { length = it }) != -1) {
                outputStream.write(buffer, 0, length)
                // The size is checked after each write, so input of exactly maxSize bytes still
                // succeeds. The thrown exception reaches the catch below, which returns null.
                if (outputStream.size() > maxSize) {
                    inputStream.close()
                    outputStream.close()
                    throw IOException("file size overload")
                }
            }
            outputStream.toByteArray()
        } catch (e: IOException) {
            null
        } finally {
            // Whatever was opened is closed quietly here, including after the early close above.
            try {
                inputStream?.close()
            } catch (e: Exception) {
            }
            try {
                outputStream?.close()
            } catch (e: Exception) {
            }
        }
    }

    fun canAccessLocation(context: Context): Boolean {
        return false
    }

    fun canAccessNetworkState(context: Context): Boolean {
        return isPermissionEnable(context, Manifest.permission.ACCESS_NETWORK_STATE)
    }
}
