/*
 * Connects a WebView's browser-chrome events to a WeiboWebClient listener and to the hosting
 * Activity. Progress, title and custom-view events go to the listener set by setWeiboWebClient.
 * That listener must be set before the WebView fires them, because those calls use !!. Full-screen
 * views are placed in the container from setCustomViewContainer, with the window's system UI flags
 * saved and then restored. File uploads keep one pending callback, start a picker with request
 * code FILE_SELECTED, and are answered when the host forwards onActivityResult; destory answers a
 * still-pending one with null.
 */
package com.sina.wbsupergroup.browser.webviewclient

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity

import com.sina.wbsupergroup.browser.interfaces.WeiboWebClient
import com.sina.wbsupergroup.browser.utils.ContentUriUtils
import com.sina.wbsupergroup.browser.utils.WeiboBrowserUtils
import com.sina.weibo.lightning.browser.R

import java.io.File

class WeiboWebChromeClient(private val mActivity: Activity?) :
    WebChromeClient() {

    /**
     * Stays null until setWeiboWebClient; the progress, title and custom-view callbacks throw if
     * it is still null.
     */
    private var mWeiboWebClient: WeiboWebClient? = null

    companion object {
        /**
         * Request code for every picker started here; onActivityResult ignores results carrying
         * any other code.
         */
        private const val FILE_SELECTED = 4
    }

    // flag of recording settings
    private var isRecordSetting = false

    // 视频加载进度 view
    private var mVideoProgressView: View? = null

    private var mCustomView: View? = null
    private var mCustomViewContainer: FrameLayout? = null
    /**
     * Held as Any and answered by calling its method "onCustomViewHidden" by name through
     * WeiboBrowserUtils.invokeVoidMethod.
     */
    private var mCustomViewCallback: Any? = null
    /**
     * Saved in onShowCustomView before the immersive flags overwrite it, and written back in
     * onHideCustomView.
     */
    private var mOriginalSystemUiVisibility: Int = 0
    /**
     * Non-null means a picker is outstanding; it is cleared after each answer so the next
     * chooseFile is accepted.
     */
    private var mUploadMessage: ValueCallback<Uri>? = null
    /**
     * Set by createCameraIntent to the file the camera app should write; reset at the start of
     * each chooseFile.
     */
    private var mCameraFilePath: String? = null

    override fun onGeolocationPermissionsShowPrompt(
        origin: String,
        callback: GeolocationPermissions.Callback
    ) {

    }

    override fun onProgressChanged(view: WebView, progress: Int) {
        // Forwards progress straight to the listener, with no filtering or throttling.
        mWeiboWebClient!!.onWebViewProgressChanged(view, progress)
    }

    override fun onReceivedTitle(view: WebView, title: String) {
        mWeiboWebClient!!.onWebViewReceivedTitle(view, title)
    }

    /**
     * Answers a pending upload with null so the page is not left waiting, then clears it.
     */
    fun destory() {
        if (mUploadMessage != null) {
            mUploadMessage!!.onReceiveValue(null)
            mUploadMessage = null
        }
    }

    override fun getVideoLoadingProgressView(): View {
        // Inflated once with no parent, then the same view is reused on later calls.
        if (mVideoProgressView == null) {
            val inflater = LayoutInflater.from(mActivity)
            mVideoProgressView = inflater.inflate(R.layout.video_loading_progress, null)
        }
        return mVideoProgressView!!
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (requestCode != FILE_SELECTED || mUploadMessage == null) {
            return
        }

        // A picked item comes back as the result Intent's data; cancelled or data-less results
        // start as null.
        var result = if (intent != null && resultCode == Activity.RESULT_OK)
            intent.data
        else
            null

        // The camera app writes to EXTRA_OUTPUT and may return no data. When the result is OK and
        // the photo file exists, that file's Uri is used instead; a cancel still delivers null.
        if (result == null && resultCode == Activity.RESULT_OK && mCameraFilePath != null) {
            val cameraFile = File(mCameraFilePath)
            if (cameraFile.exists()) {
                result = Uri.fromFile(cameraFile)
                // Broadcast to the media scanner that we have a new photo
                // so it will be added into the gallery for the user.
                mActivity!!.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result))
            }
        }
        mUploadMessage!!.onReceiveValue(result)
        mUploadMessage = null
    }

    /**
     * Teardown runs only while a view is shown, but the listener is notified in either case.
     */
    override fun onHideCustomView() {
        if (mCustomView != null) {
            mCustomView!!.visibility = View.GONE
            mCustomViewContainer!!.removeView(mCustomView)
            mCustomViewContainer!!.visibility = View.GONE
            mCustomView = null
            if (mActivity != null) {
                mActivity.window.decorView.systemUiVisibility = mOriginalSystemUiVisibility
            }
            WeiboBrowserUtils.invokeVoidMethod(mCustomViewCallback!!,
                "onCustomViewHidden")
        }
        mWeiboWebClient!!.onWebViewHideCustomView()
    }

    override fun onShowCustomView(view: View, callback: CustomViewCallback) {
        // A second request while one view is shown is refused by telling its own callback that it
        // was hidden.
        if (mCustomView != null) {
            WeiboBrowserUtils.invokeVoidMethod(callback,
                "onCustomViewHidden")
            return
        }
        if (mActivity != null) {
            mOriginalSystemUiVisibility = mActivity.window.decorView.systemUiVisibility
        }
        // Requires setCustomViewContainer to have been called with a non-null container.
        mCustomViewContainer!!.addView(view, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER
        ))
        mCustomView = view
        mCustomViewCallback = callback
        mCustomViewContainer!!.visibility = View.VISIBLE
        mCustomViewContainer!!.bringToFront()
        mWeiboWebClient!!.onWebViewShowCustomView(view, callback)
        // The immersive full-screen flags are applied only on API 23 and above; the original flags
        // were saved just before.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mActivity != null) {
            mActivity.window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION)
        }
    }

    override fun onShowFileChooser(
        webView: WebView, filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: WebChromeClient.FileChooserParams
    ): Boolean {
        var acceptTypes = ""
        for (acceptType in fileChooserParams.acceptTypes) {
            if (acceptType != null && acceptType.length != 0) {
                acceptTypes = acceptTypes + acceptType.toString() + ";"
            }
        }

        var acceptTypesSize = acceptTypes.length

        val acceptType: String = if (acceptTypesSize == 0) "*/*" else acceptTypes

        // Adapts the single-Uri callback to the array form: a Uri becomes a one-element array, and
        // null stays null. Capture is passed as "filesystem" so chooseFile reads any capture=...
        // entry from the list.
        openFileChooser(object : ValueCallback<Uri> {
            override fun onReceiveValue(uri: Uri?) {
                val uris: Array<Uri>? = if (uri != null) {
                    arrayOf<Uri>(uri)
                } else {
                    null
                }
                filePathCallback.onReceiveValue(uris)
            }
        }, acceptType, "filesystem")
        return true
    }

    override fun openFileChooser(
        uploadFile: ValueCallback<Uri>,
        acceptType: String, capture: String
    ) {
        chooseFile(uploadFile, acceptType, capture)
    }

    /**
     * 打开文件选择器
     */
    private fun chooseFile(
        uploadMsg: ValueCallback<Uri>,
        acceptType: String, capture: String
    ) {
        // Only one upload can be pending. While one is outstanding, a later request returns
        // without starting anything and answers its callback with null.
        if (mUploadMessage != null) {
            uploadMsg.onReceiveValue(null)
            return
        }
        // Needs an AppCompatActivity to start the picker; otherwise nothing is stored, no
        // picker opens and the callback is answered with null.
        if (mActivity !is AppCompatActivity) {
            uploadMsg.onReceiveValue(null)
            return
        }
        mUploadMessage = uploadMsg
        val arr = acceptType.split(";").toTypedArray()
        var mediaType = if (arr.size > 0) arr[0] else ""
        var captureType = if (capture.isNotEmpty()) capture else "filesystem"
        // Entries such as "capture=camera" override the capture type only when capture is exactly
        // "filesystem". An empty capture still defaults to "filesystem", but this loop is then
        // skipped.
        if ("filesystem" == capture) {
            for (str in arr) {
                val arr2 = str.split("=").toTypedArray()
                if (arr2.size == 2 && "capture" == arr2[0]) {
                    captureType = arr2[1]
                }
            }
        }
        // Cleared so a path from an earlier pick is never matched in onActivityResult; only the
        // camera intent sets it again.
        mCameraFilePath = null
        if ("image/*" == mediaType) {
            if ("camera" == captureType) {
                // An image request with capture "camera" goes straight to the camera; otherwise a
                // chooser offers the camera beside an image picker.
                mActivity.startActivityForResult(createCameraIntent(), FILE_SELECTED)
            } else {
                // 创建Chooser，包含相机和图片选择
                val chooser = createChooserIntent(createCameraIntent())
                chooser.putExtra(Intent.EXTRA_INTENT, createOpenableIntent("image/*"))
                mActivity.startActivityForResult(chooser, FILE_SELECTED)
            }
        } else if ("video/*" == mediaType) {
            // Video and audio follow the same pattern, using the camcorder and the sound recorder.
            if ("camcorder" == captureType) {
                mActivity.startActivityForResult(createCamcorderIntent(), FILE_SELECTED)
            } else {
                val chooser = createChooserIntent(createCamcorderIntent())
                chooser.putExtra(Intent.EXTRA_INTENT, createOpenableIntent("video/*"))
                mActivity.startActivityForResult(chooser, FILE_SELECTED)
            }
        } else if ("audio/*" == mediaType) {
            if ("microphone" == captureType) {
                mActivity.startActivityForResult(createSoundRecorderIntent(), FILE_SELECTED)
            } else {
                val chooser = createChooserIntent(createSoundRecorderIntent())
                chooser.putExtra(Intent.EXTRA_INTENT, createOpenableIntent("audio/*"))
                mActivity.startActivityForResult(chooser, FILE_SELECTED)
            }
        } else {
            // Any other media type gets the generic chooser, which also prepares a camera file
            // path.
            mActivity.startActivityForResult(createDefaultOpenableIntent(), FILE_SELECTED)
        }
    }

    private fun createCameraIntent(): Intent {
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val externalDataDir = Environment
            .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        // Photos go under DCIM/browser-photos, with the directory created if it is absent.
        val cameraDataDir: File = File(externalDataDir.absolutePath + File.separator + "browser-photos");
        cameraDataDir.mkdirs();
        // A millisecond timestamp names the file, e.g. "<millis>.jpg", so each capture gets its
        // own path.
        mCameraFilePath = cameraDataDir.absolutePath + File.separator + System.currentTimeMillis() + ".jpg"
        cameraIntent.putExtra(
            MediaStore.EXTRA_OUTPUT,
            ContentUriUtils.getCompatibleUriForCamera(
                mActivity,
                Uri.fromFile(File(mCameraFilePath))
            )
        )
        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        return cameraIntent
    }

    private fun createCamcorderIntent(): Intent {
        return Intent(MediaStore.ACTION_VIDEO_CAPTURE)
    }

    private fun createSoundRecorderIntent(): Intent {
        return Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION)
    }

    private fun createChooserIntent(vararg intents: Intent): Intent {
        val chooser = Intent(Intent.ACTION_CHOOSER)
        // Initial intents appear as extra options next to the EXTRA_INTENT that callers add, under
        // the choose_upload title; mActivity must be non-null here.
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents)
        chooser.putExtra(
            Intent.EXTRA_TITLE,
            mActivity!!.resources.getString(R.string.choose_upload)
        )
        return chooser
    }

    // 选择文件 图片、音频
    private fun createDefaultOpenableIntent(): Intent {
        // Create and return a chooser with the default OPENABLE
        // actions including the camera, camcorder and sound
        // recorder options.
        val i = Intent(Intent.ACTION_GET_CONTENT)
        i.addCategory(Intent.CATEGORY_OPENABLE)
        i.type = "*/*"
        // Calling createCameraIntent here also sets mCameraFilePath, so a photo taken from this
        // chooser is recovered in onActivityResult.
        val chooser = createChooserIntent(
            createCameraIntent(), createCamcorderIntent(),
            createSoundRecorderIntent()
        )
        chooser.putExtra(Intent.EXTRA_INTENT, i)
        return chooser
    }

    private fun createOpenableIntent(type: String): Intent {
        val i = Intent(Intent.ACTION_GET_CONTENT)
        i.addCategory(Intent.CATEGORY_OPENABLE)
        i.type = type
        return i
    }

    /**
     * True from a successful onShowCustomView until onHideCustomView removes the view.
     */
    val isCustomViewVisibile: Boolean
        get() = mCustomView != null

    /**
     * 设置 WeiboWebClient
     */
    fun setWeiboWebClient(mWeiboWebClient: WeiboWebClient?) {
        this.mWeiboWebClient = mWeiboWebClient
    }

    fun setCustomViewContainer(container: FrameLayout?) {
        mCustomViewContainer = container
    }

    private fun getHostFromRecord(list: String, host: String?): Boolean {
        if (!TextUtils.isEmpty(list)) {
            val hosts = list.split(",").toTypedArray()
            for (historyUrl in hosts) {
                val uri = Uri.parse(historyUrl)
                val hostName = uri.host
                if (!TextUtils.isEmpty(hostName) && hostName == host) {
                    return true
                }
            }
        }
        return false
    }
}
