/*
 * Hosts each composer screen inside a shared root layout that holds a title bar and a content
 * frame, and sends subclass layouts into that frame by overriding setContentView. onCreate
 * inflates the root, looks up the title views, wires both back controls and keyboard events to
 * overridable hooks, and applies an optional title style read from the launching URI. Subclasses
 * set up the bar through protected setters and reuse helpers for bar heights and permission
 * checks. The setters use views found in onCreate, so they must run after this class's onCreate.
 */
package com.sina.wbsupergroup.composer.page

import android.Manifest
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.LayoutRes

import com.sina.wbsupergroup.composer.R
import com.sina.wbsupergroup.composer.utils.ComposerKeyboardManager
import com.sina.wbsupergroup.foundation.base.AbstractActivity
import com.sina.weibo.wcfc.utils.ColorUtils
import com.sina.weibo.wcfc.utils.DisplayUtils
import com.sina.weibo.wcfc.utils.ImmersiveManager
import com.sina.weibo.wcfc.utils.PhoneSystemUtil
import com.sina.weibo.wcfc.utils.getDp2px
import com.sina.weibo.wcfc.utils.Utils
import com.sina.weibo.wcff.utils.PermissionManager

abstract class ComposerBaseActivity : AbstractActivity() {
    enum class BACK_MODEL {
        IMAGE, TEXT
    }

    private var contentRootView: FrameLayout? = null
    private var titleLayout: RelativeLayout? = null
    private var backBtn: ImageView? = null
    private var textBack: TextView? = null
    private var rightBtn: TextView? = null
    protected var mTitleView: View? = null
    protected var titleText: TextView? = null
    protected var subTitleText: TextView? = null
    protected var titleImage: ImageView? = null
    protected var rootLayout: RelativeLayout? = null

    /**
     * Last style passed to setComposerStyle. Because it starts at 0, a first call with 0 skips
     * changeStyle and leaves the title bar as the layout defines it.
     */
    private var mComposerStyle = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Calls the superclass setContentView directly because the override below only adds
        // children to contentRootView, and that frame does not exist until this root layout is
        // inflated.
        super.setContentView(R.layout.activity_composer_root)

        titleLayout = findViewById(R.id.composer_title_layout)
        contentRootView = findViewById(R.id.composer_root_layout)
        rootLayout = findViewById(R.id.root_layout)

        // Keyboard show and hide events reach subclasses through ComposerSoftKeyboardListener,
        // which forwards them to onKeyboardShow and onKeyboardHide.
        ComposerKeyboardManager.assistActivity(this, ComposerSoftKeyboardListener())

        mTitleView = findViewById(R.id.composer_title)
        titleText = findViewById(R.id.composer_title_text)
        subTitleText = findViewById(R.id.composer_subtitle_text)
        titleImage = findViewById(R.id.composer_title_image)
        rightBtn = findViewById(R.id.composer_right_btn)
        rightBtn!!.setTextColor(ColorUtils.getMainColor())
        // Starts the right button disabled, so subclasses must call setRightEnable(true) to make
        // it usable.
        setRightEnable(false)

        textBack = findViewById(R.id.composer_text_back)
        backBtn = findViewById(R.id.composer_back_btn)
        // Both back controls ask titleBack first, and the activity finishes only when titleBack
        // returns false, so a subclass returns true to take over the click.
        backBtn!!.setOnClickListener {
            if (!titleBack()) {
                finish()
            }
        }
        textBack!!.setOnClickListener {
            if (!titleBack()) {
                finish()
            }
        }


        // A missing or non-numeric composer_launcher_style is caught and leaves the style
        // unchanged. For example, a URI ending in composer_launcher_style=1 hides the title bar.
        val intent = getIntent()
        val uri = intent.getData()
        if (uri != null) {
            try {
                val tmpStyle = uri.getQueryParameter("composer_launcher_style")!!
                val style = Integer.parseInt(tmpStyle)
                setComposerStyle(style)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Style 0 shows the title bar and 1 hides it. Any other value changes nothing here, though
     * setComposerStyle still records it.
     */
    private fun changeStyle(style: Int) {
        when (style) {
            0 -> titleLayout!!.visibility = View.VISIBLE
            1 -> titleLayout!!.visibility = View.GONE
        }
    }

    override fun onBackPressed() {
        // Hardware back falls through to the default handling only when backPress returns false.
        if (!backPress()) {
            super.onBackPressed()
        }
    }

    protected open fun backPress(): Boolean {
        return false
    }

    protected fun setComposerToolbar(title: String?, subTitle: String?) {
        titleText!!.text = title
        if (TextUtils.isEmpty(subTitle)) {
            subTitleText!!.visibility = View.GONE
        } else {
            subTitleText!!.visibility = View.VISIBLE
            subTitleText!!.text = subTitle
        }
    }

    /**
     * Inflates the subclass layout without a parent and adds it to the content frame so that it
     * fills the frame and sits beside the shared title bar. Each call adds another child and does
     * not replace the previous one.
     */
    override fun setContentView(@LayoutRes layoutResID: Int) {
        val childView = layoutInflater.inflate(layoutResID, null)
        contentRootView!!.addView(childView, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT))
    }

    val baseView: View?
        get() = contentRootView
    val rootLayoutView: View?
        get() = rootLayout

    protected fun setComposerTitleImage(drawable: Int) {
        titleImage!!.setImageResource(drawable)
    }

    protected fun setbackMode(model: BACK_MODEL) {
        if (model == BACK_MODEL.IMAGE) {
            backBtn!!.visibility = View.VISIBLE
            textBack!!.visibility = View.GONE
        } else {
            backBtn!!.visibility = View.GONE
            textBack!!.visibility = View.VISIBLE
        }
    }

    /**
     * Only a change from the stored style triggers changeStyle, so repeated calls with the same
     * value do no view work.
     */
    fun setComposerStyle(style: Int) {
        if (style != mComposerStyle) {
            changeStyle(style)
        }
        mComposerStyle = style
    }

    protected fun setRightBtn(str: String?) {
        rightBtn!!.text = str
    }

    protected fun setRightBtnClickListener(listener: View.OnClickListener?) {
        rightBtn!!.setOnClickListener(listener)
    }

    fun setRightEnable(enable: Boolean) {
        rightBtn!!.isEnabled = enable
        // Enabled uses the app main colour, and disabled uses a fixed constant colour.
        rightBtn!!.setTextColor(if (enable) ColorUtils.getMainColor() else -0x424243)
    }

    /**
     * Reuses the title view's layout params, or creates wrap-content ones, and always centres the
     * title. Text mode also places the title between the text back button and the right button
     * with the given margins, so it stays clear of both.
     */
    fun setTitleStyle(left: Int, top: Int, right: Int, bottom: Int, isTextMode: Boolean) {
        var titleParam = mTitleView!!.layoutParams as RelativeLayout.LayoutParams?
        if (titleParam == null) {
            titleParam = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        titleParam.addRule(RelativeLayout.CENTER_IN_PARENT)
        if (isTextMode) {
            titleParam.addRule(RelativeLayout.LEFT_OF, R.id.composer_right_btn)
            titleParam.addRule(RelativeLayout.RIGHT_OF, R.id.composer_text_back)
            titleParam.setMargins(left, top, right, bottom)
        }
        mTitleView!!.layoutParams = titleParam
    }

    /**
     * Returns the system status_bar_height dimension when it is positive, and otherwise 24dp in
     * pixels. For example, a missing resource gives 0, so the result is 24dp, while a system value
     * of 72px returns 72.
     */
    fun getStatusBarHeight(): Int {
        val dp24 = 24.getDp2px()
        var result = 0
        var dp24InChina = dp24
        val statusBarId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (statusBarId > 0) {
            result = resources.getDimensionPixelSize(statusBarId)
        }
        if (result != dp24InChina && result > 0) {
            dp24InChina = result
        }
        return dp24InChina
    }

    /**
     * On MIUI the height comes from DisplayUtils. Elsewhere it is the real screen height from
     * Display.getRealMetrics minus the display height and the status bar height, so 2340 − 2160 −
     * 80 gives 100. Any exception is printed and the result stays 0.
     */
    fun getNavigationBarHeight(): Int {
        var result = 0
        if (PhoneSystemUtil.isMiui()) {
            return DisplayUtils.getNavBarHeight(Utils.getContext())
        }
        val wm = getSystemService(Context.WINDOW_SERVICE)
        if (wm != null) {
            val d = (wm as WindowManager).defaultDisplay
            val realDisplayMetrics = DisplayMetrics()
            try {
                val displayClass = Class.forName("android.view.Display")
                val mGetRawH = displayClass.getMethod("getRealMetrics", DisplayMetrics::class.java)
                mGetRawH.invoke(d, realDisplayMetrics)
                val realHeight = realDisplayMetrics.heightPixels
                result = realHeight - wm.defaultDisplay.height - ImmersiveManager.getInstance().getStatusBarHeight(this)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return result
    }

    protected open fun onKeyboardShow(keyboardHeight: Int) {

    }

    protected open fun onKeyboardHide() {}

    protected open fun titleBack(): Boolean {
        return false
    }

    /**
     * 检测相机权限
     *
     * @return true 有权限，false 没有权限
     */
    protected fun checkCameraPermission(): Boolean {
        // Returns true only when camera permission is already granted. Otherwise it starts a
        // request with code 1001 and returns false, and the caller must handle the user's answer
        // in the activity's permission result under that code.
        var bGranted = false
        if (PermissionManager.isPermissionGranted(this@ComposerBaseActivity, Manifest.permission.CAMERA)) {
            bGranted = true
        } else {
            PermissionManager.requestPermissions(this@ComposerBaseActivity,
                    arrayOf(Manifest.permission.CAMERA), 1001)
        }
        return bGranted
    }

    /**
     * 检测存储权限
     *
     * @return true 有权限，false 没有权限
     */
    protected fun checkStoragePermission(): Boolean {
        // Follows the same pattern for write storage, using request code 1000 so the two results
        // can be told apart.
        var bGranted = false
        if (PermissionManager.isPermissionGranted(this@ComposerBaseActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            bGranted = true
        } else {
            PermissionManager.requestPermissions(this@ComposerBaseActivity,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1000)
        }
        return bGranted
    }

    /**
     * Lets subclasses override the activity's open hooks without implementing the keyboard
     * listener themselves.
     */
    private inner class ComposerSoftKeyboardListener : ComposerKeyboardManager.OnSoftKeyboardListener {
        override fun onShow(keyboardHeight: Int) {
            onKeyboardShow(keyboardHeight)
        }

        override fun onHide() {
            onKeyboardHide()
        }
    }
}
