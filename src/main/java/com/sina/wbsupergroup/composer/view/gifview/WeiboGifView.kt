/*
 * Shows a GIF from a Uri inside a FrameLayout, either decoded natively into a GifDrawable held by
 * a plain or zoomable ImageView, or loaded into a WebView as a one-image HTML page. init()
 * rebuilds the single child from the flags mIsUseNativeGif, mIsScaleEnabled and isEditPic, so
 * those flags must be set before it runs; setScaleEnabled throws once a Uri has been shown. The
 * showGif and showGifMatrix calls record the Uri, mark a reset when it changes, size the child
 * from the given and maximum dimensions, and then try native decoding. If decoding fails they
 * switch to the WebView, rebuild and call themselves again. clear() destroys the WebView and makes
 * the five-argument showGif a no-op.
 */
package com.sina.wbsupergroup.composer.view.gifview

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ImageView.ScaleType
import com.sina.gifdecoder.GifDecoder
import com.sina.gifdecoder.GifDrawable
import com.sina.wbsupergroup.sdk.utils.Utils
import com.sina.wbsupergroup.view.WeiboWebGifView
import com.sina.weibo.wcfc.utils.DisplayUtils

class WeiboGifView : FrameLayout {
    // 当前使用的gifview
    var currentGifView: ImageView? = null
        private set

    private var mIsScaleEnabled: Boolean = false

    /**
     * Starts true and is cleared when native decoding fails; only showGif sets it back to true,
     * and only for emotion GIFs.
     */
    private var mIsUseNativeGif = true

    /**
     * Non-null once any GIF has been shown; compared against new Uris to detect a change and
     * checked by setScaleEnabled.
     */
    private var mUri: Uri? = null

    // 如果是表情包gif的话设为true
    private var mIsEmotionGif: Boolean = false

    private var mGifNativeScaleView: NativeScaleGifView? = null
    private var mWebView: WeiboWebGifView? = null
    var nativeGifView: NativeGifView? = null
        private set
    /**
     * Set by clear(); the five-argument showGif returns at once while it is true.
     */
    private var mDetached: Boolean = false
    /**
     * Makes tryShowGif decode again even though the view already holds a GifDrawable; tryShowGif
     * clears it after decoding.
     */
    private var mIsResetGif: Boolean = false
    /**
     * Read only by init(), where it picks MATCH_PARENT instead of WRAP_CONTENT for the WebView, so
     * it takes effect at the next init().
     */
    private var isEditPic: Boolean = false
    /**
     * Both emotion sizes come from EMOTION_PICTURE_WIDTH, so the default emotion box is square,
     * 135dp by 135dp converted to pixels.
     */
    private var emotinWidth: Int = 0
    private var emotionHeight: Int = 0
    // 资源的给定大小
    private var mWidth: Int = 0
    private var mHeight: Int = 0
    // 最大宽高限制
    private var mMaxWidth: Int = 0
    private var mMaxHeight: Int = 0
    // 每个实例各自的加载监听
    private var mOnGifViewLoadCompleteListener: OnGifViewLoadCompleteListener? = null

    interface OnGifViewLoadCompleteListener {
        fun onComplete(view: View?)
    }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    private fun init() {
        // init() can run more than once (from setScaleEnabled and from the decode fallback), so
        // old children are removed rather than stacked.
        removeAllViews()

        emotinWidth = Utils.dipToPX(context, EMOTION_PICTURE_WIDTH.toFloat())
        emotionHeight = Utils.dipToPX(context, EMOTION_PICTURE_WIDTH.toFloat())
        var lp: FrameLayout.LayoutParams

        if (!mIsUseNativeGif) {
            lp = if (isEditPic) {
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            } else {
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            lp.gravity = Gravity.CENTER
            mWebView = WeiboWebGifView(context)
            mWebView!!.setFocusable(false)
            addView(mWebView, lp)
        } else {
            // The zoomable view fills the frame, and scaleGif leaves its size alone; only the
            // plain native view is sized explicitly.
            if (mIsScaleEnabled) {
                lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                lp.gravity = Gravity.CENTER
                mGifNativeScaleView = NativeScaleGifView(context)
                addView(mGifNativeScaleView, lp)
                currentGifView = mGifNativeScaleView
            } else {
                lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                lp.gravity = Gravity.CENTER
                nativeGifView = NativeGifView(context)
                nativeGifView!!.setScaleType(ScaleType.CENTER_INSIDE)
                addView(nativeGifView, lp)
                currentGifView = nativeGifView
            }
        }
    }

    // 按最大宽高等比缩放
    private fun scaleGif() {
        // Fits the given size inside the maximum, keeping the aspect ratio, with integer division.
        // Example: 800x600 with a 400x1000 maximum gives a width of 400 and a height of
        // 400*600/800=300. Example: 300x900 with a 400x600 maximum caps the height at 600 and
        // gives a width of 300*600/900=200.
        var measureWidth = 0
        var measureHeight = 0

        if (mWidth > mMaxWidth) {
            measureWidth = mMaxWidth
            measureHeight = measureWidth * mHeight / mWidth
            if (measureHeight > mMaxHeight) {
                measureHeight = mMaxHeight
                measureWidth = measureHeight * mWidth / mHeight
            }
        } else {
            measureHeight = mHeight
            if (measureHeight > mMaxHeight) {
                measureHeight = mMaxHeight
                measureWidth = mWidth * measureHeight / mHeight
            } else {
                measureWidth = mWidth
            }
        }

        // The WebView gets the size as a measure spec, the plain native view gets it as layout
        // params, and the zoomable view is left at MATCH_PARENT.
        if (!mIsUseNativeGif) {
            setMeasureSpec(measureWidth, measureHeight)
        } else if (!mIsScaleEnabled) {
            val params = nativeGifView!!.layoutParams as FrameLayout.LayoutParams
            params.width = measureWidth
            params.height = measureHeight
            nativeGifView!!.layoutParams = params
        }
    }

    /**
     * 设置WEBVIEW宽高的样式
     * @param measureWidth 宽
     * @param measureHeight 高
     */
    private fun setMeasureSpec(measureWidth: Int, measureHeight: Int) {
        if (mWebView != null) {
            mWebView!!.setMeasureSpec(measureWidth, measureHeight)
        }
    }

    // 如果不缩放只等比例
    private fun maxtrixGif() {
        // The width is always set to mMaxWidth and the height follows the ratio, so small images
        // are enlarged and mMaxHeight is ignored. Example: 200x100 with a maximum width of 600
        // gives 600x300. Callers run this only when mWidth is positive, which avoids division by
        // zero.
        val maxHeight = mHeight * mMaxWidth / mWidth

        if (!mIsUseNativeGif) {
            setMeasureSpec(mMaxWidth, maxHeight)
            return
        }

        if (!mIsScaleEnabled) {
            val params = nativeGifView!!.layoutParams as FrameLayout.LayoutParams
            params.width = mMaxWidth
            params.height = maxHeight
            nativeGifView!!.layoutParams = params
            return
        }
    }

    // 如果使用nativegif设置gif drawable
    private fun tryShowGif(path: Uri): Boolean {
        // Returns false when the target view is missing or decoding throws; callers treat false as
        // the signal to fall back to the WebView.
        if (mIsScaleEnabled) {
            if (mGifNativeScaleView == null) {
                return false
            }
            try {
                // Decodes only when the view has no GifDrawable yet or the Uri changed, so
                // repeated calls with the same Uri keep the running animation.
                if (mGifNativeScaleView!!.drawable !is GifDrawable || mIsResetGif) {
                    mGifNativeScaleView!!.setGifDrawable(path.path)
                    mIsResetGif = false
                }
                return true
            } catch (oom: Throwable) {
                oom.printStackTrace()
                return false
            }

        } else {
            if (nativeGifView == null) {
                return false
            }
            try {
                if (mWebView != null) {
                    mWebView!!.setVisibility(View.GONE)
                }
                if (mGifNativeScaleView != null) {
                    mGifNativeScaleView!!.setVisibility(View.GONE)
                }
                nativeGifView!!.setVisibility(View.VISIBLE)
                // An earlier init() may have removed this view from the frame, so it is re-added
                // with the same centred WRAP_CONTENT layout.
                if (nativeGifView!!.getParent() == null) {
                    val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    layoutParams.gravity = Gravity.CENTER
                    nativeGifView!!.setScaleType(ScaleType.CENTER_INSIDE)
                    addView(nativeGifView, layoutParams)
                }
                if (nativeGifView!!.drawable !is GifDrawable || mIsResetGif) {
                    // 设置path设置gif drawable
                    nativeGifView!!.setGifDrawable(path.path)
                    // 重置false
                    mIsResetGif = false
                }
                return true

            } catch (oom: Throwable) {
                oom.printStackTrace()
                return false
            }

        }
    }

    /**
     * 清空gifview
     */
    fun clear() {
        // Only the WebView is torn down here; the native child views stay attached.
        if (mWebView != null) {
            removeView(mWebView)
            mWebView!!.setFocusable(true)
            mWebView!!.removeAllViews()
            mWebView!!.clearCache(false)
            mWebView!!.destroy()
            mWebView = null
        }
        mDetached = true
    }

    fun resetGifPath(uri: Uri?) {
        if (uri != null) {
            mUri = uri
        }
    }

    fun setEmotionGif(isEmotionGif: Boolean) {
        mIsEmotionGif = isEmotionGif
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // While a WebView exists, the frame takes every touch event itself, so gestures reach this
        // view's own listeners, such as the long-click listener set in setOnLongClick, instead of
        // the WebView.
        if (mWebView != null) {
            return true
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return super.dispatchTouchEvent(ev)
    }

    /**
     * 设置gif动画的加载监听
     * @param onCompleteListener 监听类
     */
    fun setOnCompleteListener(onCompleteListener: GifDecoder.OnCompleteListener?) {
        // 获取view
        if (nativeGifView != null && !mIsScaleEnabled) {
            // The listener goes to the drawable that is already set, so this must be called after
            // a GIF is shown; before that no GifDrawable is found and the listener is dropped.
            nativeGifView!!.setOnCompleteListener(onCompleteListener)
        } else if (mGifNativeScaleView != null) {
            mGifNativeScaleView!!.setOnCompleteListener(onCompleteListener)
        }
    }


    fun setOnLongClick(listener: TouchImageView.OnLongPress?) {
        // The zoomable view handles the long press itself; with a WebView the frame's own
        // long-click listener is used, since onInterceptTouchEvent routes the touches to the
        // frame.
        if (mGifNativeScaleView != null) {
            mGifNativeScaleView!!.setLongpressEnabled(true)
            mGifNativeScaleView!!.setOnLongPressListener(listener)
        } else if (mWebView != null) {
            // Returning false leaves the long click unconsumed.
            setOnLongClickListener { if (listener != null) listener.onLongPress();false }
        }
    }

    fun isEditPics(isEditPic: Boolean) {
        this.isEditPic = isEditPic
    }

    /**
     * 设置加载监听
     * @param onGifViewLoadCompleteListener 监听类
     */
    fun setOnGifViewLoadCompleteListener(onGifViewLoadCompleteListener: OnGifViewLoadCompleteListener) {
        mOnGifViewLoadCompleteListener = onGifViewLoadCompleteListener
    }

    /**
     * 设置可缩放的界面显示gif 必须在showgif之前调用
     */
    @Throws(Exception::class)
    fun setScaleEnabled(isScaleEnabled: Boolean, onClickListener: View.OnClickListener?) {
        // Once a Uri is recorded, a rebuild would discard the shown GIF, so the call is refused.
        if (mUri != null) {
            throw Exception("scaleEnabled must invoked before showGif")
        }
        mIsScaleEnabled = isScaleEnabled
        // Rebuilds the child so the new scale mode takes effect; the click listener below can
        // attach only after that.
        init()
        if (mGifNativeScaleView != null) {
            mGifNativeScaleView!!.setOnClickListener(onClickListener)
        }
    }

    fun showEmotionGif(fileUri: Uri) {
        // Uses the 135dp square as the source size, which the screen-size cap in showGif then
        // limits.
        showGif(fileUri, emotinWidth, emotionHeight)
    }

    /**
     * 设置Gif包
     * @param path 路径
     * @param width 宽
     * @param height 高
     */
    @JvmOverloads
    fun showGif(path: Uri, width: Int = emotinWidth, height: Int = emotionHeight) {
        // 表情gif
        if (mIsEmotionGif) {
            // Emotion GIFs force native decoding again, even after an earlier fallback to the
            // WebView.
            mIsUseNativeGif = true
        }
        // 如果uri改变时需要重置状态
        if (mUri != null && mUri != path) {
            mIsResetGif = true
        }
        mUri = path

        // The screen size is used as the maximum. Because mUri already equals path, the
        // five-argument form finds no change, and the reset flag set here carries through.
        showGif(path, width, height, DisplayUtils.getScreenWidth(context), DisplayUtils.getScreenHeight(context))

    }

    /**
     * 设置Gif包同比例缩放
     * @param path 路径
     * @param width 宽
     * @param height 高
     * @param maxWidth 最大宽
     * @param maxHeight 最大高
     */
    fun showGifMatrix(path: Uri, width: Int, height: Int, maxWidth: Int, maxHeight: Int) {
        // 如果uri改变时需要重置状态
        if (mUri != null && mUri != path) {
            mIsResetGif = true
        }
        mUri = path

        mWidth = width
        mHeight = height
        mMaxWidth = maxWidth
        mMaxHeight = maxHeight
        // 设置原图大小和最大限制
        if (mWidth > 0 && mHeight > 0) {
            // The positive-size check keeps maxtrixGif from dividing by a zero width.
            maxtrixGif()
        }
        // 使用编辑用gifview
        if (!mIsUseNativeGif) {
            val uriString = path.toString()
            val data = getImageHtml(uriString)
            // The GIF Uri is also the base URL for the generated page.
            mWebView!!.loadDataWithBaseURL(path.toString(), data, "text/html", "utf-8", null)
            return
        }
        // 加载本地
        if (!tryShowGif(path)) {
            // Fallback: switch to WebView mode and rebuild. The recursive call then takes the
            // WebView branch, so it recurses only once.
            mIsUseNativeGif = false
            mIsScaleEnabled = false
            init()
            showGifMatrix(path, width, height, maxWidth, maxHeight)
        }
    }

    /**
     * 设置Gif包
     * @param path 路径
     * @param width 宽
     * @param height 高
     * @param maxWidth 最大宽
     * @param maxHeight 最大高度
     */
    fun showGif(path: Uri, width: Int, height: Int, maxWidth: Int, maxHeight: Int) {
        // After clear() the WebView is gone, so nothing further is shown.
        if (mDetached) {
            return
        }
        // 如果uri改变时需要重置状态
        if (mUri != null && mUri != path) {
            mIsResetGif = true
        }
        mUri = path

        mWidth = width
        mHeight = height
        mMaxWidth = maxWidth
        mMaxHeight = maxHeight
        // 设置原图大小和最大限制
        setGifMiddle()
        // 使用编辑用gifview
        if (!mIsUseNativeGif) {
            // The WebView can be null here after clear() or when native mode was never switched
            // off through init().
            if (mWebView == null) {
                return
            }
            val uriString = path.toString()
            val data = getImageHtml(uriString)
            mWebView!!.setVisibility(View.VISIBLE)
            if (mGifNativeScaleView != null) {
                mGifNativeScaleView!!.setVisibility(View.GONE)
            }
            if (nativeGifView != null) {
                nativeGifView!!.setVisibility(View.GONE)
            }
            mWebView!!.loadDataWithBaseURL(path.toString(), data, "text/html", "utf-8", null)
            // The client reports page completion to the listener and passes the WebView as the
            // loaded view.
            mWebView!!.setWebViewClient(object : WebViewClient() {

                override fun onPageFinished(mwView: WebView, url: String) {
                    if (mOnGifViewLoadCompleteListener != null) {
                        mOnGifViewLoadCompleteListener!!.onComplete(mwView)
                    }
                }
            })
            return
        }
        // 加载本地
        if (!tryShowGif(path)) {
            // The same one-step fallback as in showGifMatrix: the rebuilt frame holds a WebView,
            // and the repeated call loads it.
            mIsUseNativeGif = false
            mIsScaleEnabled = false
            init()
            showGif(path, width, height, maxWidth, maxHeight)
        }
    }

    /**
     * 计算原图和给定大小设置默认宽高
     */
    private fun setGifMiddle() {
        if (mWidth > 0 && mHeight > 0) {
            scaleGif()
        }
    }

    private fun getImageHtml(path: String): String {
        val sb = StringBuilder()
        sb.append("<HTML>").append("<body leftmargin=0 topmargin=0>")
        // The path is placed in the src attribute as is, and width 100% stretches the image to the
        // page width, so the WebView's measure spec controls the displayed size.
        sb.append("<IMG src=\"").append(path).append("\" width=\"100%\" />")

        sb.append("</body>").append("</html>")
        return sb.toString()
    }

    // 使用nativegif时的gif view
    class NativeGifView : ImageView {
        private var path: String? = null

        constructor(context: Context?) : super(context) {

        }

        constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {

        }

        constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {

        }

        /**
         * Recycles the GifDrawable when the view leaves the window, so the drawable must not be
         * reused after the view detaches.
         */
        override fun onDetachedFromWindow() {
            if (drawable is GifDrawable) {
                (drawable as GifDrawable).recycle()
            }
            super.onDetachedFromWindow()
        }

        fun setGifDrawable(path: String?) {
            this.path = path
            // The GifDrawable constructor can throw for an unreadable file or a failed allocation;
            // the exception reaches tryShowGif, which catches it.
            val drawable = GifDrawable(path)
            setImageBitmap(drawable.bufferBitmap)
            setImageDrawable(drawable)
        }

        fun setOnCompleteListener(onCompleteListener: GifDecoder.OnCompleteListener?) {
            val drawable = drawable
            if (drawable is GifDrawable) {
                drawable.onCompleteListener(onCompleteListener)
            }
        }
    }


    // 可缩放的nativegif view
    private class NativeScaleGifView : TouchImageView {
        constructor(context: Context?) : super(context) {

        }

        constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {

        }

        constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {

        }

        /**
         * Decodes the same way as NativeGifView but keeps no path; failures also propagate to
         * tryShowGif.
         */
        fun setGifDrawable(path: String?) {
            val drawable = GifDrawable(path)
            setImageBitmap(drawable.bufferBitmap)
            setImageDrawable(drawable)
        }

        override fun onDetachedFromWindow() {
            if (drawable is GifDrawable) {
                (drawable as GifDrawable).recycle()
            }
            super.onDetachedFromWindow()
        }

        fun setOnCompleteListener(onCompleteListener: GifDecoder.OnCompleteListener?) {
            val drawable = drawable
            if (drawable is GifDrawable) {
                drawable.onCompleteListener(onCompleteListener)
            }
        }
    }

    companion object {

        /**
         * A size in dp, used for both the width and the height of emotion GIFs.
         */
        const val EMOTION_PICTURE_WIDTH = 135
    }
}
