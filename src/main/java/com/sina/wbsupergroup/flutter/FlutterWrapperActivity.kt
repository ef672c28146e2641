/*
 * Hosts a Flutter page inside a native activity that reuses one engine across every instance.
 * provideFlutterEngine returns the stored engine, configureFlutterEngine stores a newly created
 * one and registers plugins only then, and shouldDestroyEngineWithHost keeps the engine alive
 * after the activity ends. Launch parameters are read from the intent after the first Flutter
 * frame and passed on through the shared RouterPlugin instance. Navigation requests arrive through
 * openUrl and popCurActivity, and onDestroy tells Flutter to pop and then opens any URL that
 * popCurActivity saved.
 */
package com.sina.wbsupergroup.flutter

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent

import swipeback.SwipeBackActivityHelper

import com.sina.wbsupergroup.flutter.core.FlutterActivityChecker
import com.sina.wbsupergroup.flutter.manager.FlutterUiCodeManager
import com.sina.wbsupergroup.flutter.plugins.ActionLogPlugin
import com.sina.wbsupergroup.flutter.plugins.BroadCastPlugin
import com.sina.wbsupergroup.flutter.plugins.CheckGuestPlugin
import com.sina.wbsupergroup.flutter.plugins.CommonNetPlugin
import com.sina.wbsupergroup.flutter.plugins.ImagePlugin
import com.sina.wbsupergroup.flutter.plugins.RouterPlugin
import com.sina.wbsupergroup.flutter.plugins.UiCodePlugin
import com.sina.wbsupergroup.foundation.action.model.BroadcastActionEvent
import com.sina.wbsupergroup.foundation.bus.BusProvider
import com.sina.wbsupergroup.sdk.log.LogHelper
import com.sina.wbsupergroup.sdk.utils.Utils
import com.sina.wbsupergroup.settings.calendar.CalendarHelper
import com.sina.weibo.wcfc.utils.ImmersiveManager
import com.sina.weibo.wcff.CompatWBContext
import com.sina.weibo.wcff.statistics.IStatistics
import com.sina.weibo.wcff.statistics.StatisticInfo
import com.sina.weibo.wcff.utils.PermissionManager
import com.sina.weibo.wcff.utils.SchemeUtils
import com.squareup.otto.Subscribe

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.android.TransparencyMode
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.plugins.FlutterPlugin

import androidx.core.app.ActivityCompat

import java.util.HashMap
import java.util.HashSet

class FlutterWrapperActivity : FlutterActivity(), FlutterActivityChecker, IStatistics {
    private var pageName: String = ""
    /**
     * Starts true, so launches through extras skip the exit animation; a data URI without
     * none_animate=1 sets it to false.
     */
    private var noAnimation = true
    private var enableSwipe = true
    private var mSwipeBackActivityHelper: SwipeBackActivityHelper? = null
    private var attachEngine = false
    /**
     * Kept as the raw query value; only the exact text "1" blocks the back key and swipe gesture.
     */
    private var isForbidBack = ""
    private var isForbidClose = false
    private var isActive = false
    private var spm: HashMap<*, *>? = null
    private var uiCode: String? = null
    private var targetUrl: String? = null

    companion object {
        // Engine shared by all instances of this activity
        private var mFlutterEngine: FlutterEngine? = null
    }

    /**
     * Reads launch options from a hierarchical data URI first and falls back to the extras only
     * when no such URI exists. Either way the target is forwarded to RouterPlugin so the Flutter
     * side opens the page.
     */
    private fun initialIntent() {
        val intent = intent
        val bundle = intent.extras
        val uri = intent.data
        if (uri != null && uri.isHierarchical) {
            noAnimation = "1" == uri.getQueryParameter("none_animate")
            RouterPlugin.Holder.instance.openUrlFromFlutter(uri.toString(), null, null)
            isForbidBack = uri.getQueryParameter("forbid_back") ?: ""
            if (!TextUtils.isEmpty(isForbidBack) && "1" == isForbidBack) {
                // The helper exists here because onCreate builds it and this method runs only
                // after the first frame, which comes later.
                if (mSwipeBackActivityHelper != null) {
                    if (mSwipeBackActivityHelper?.getSwipeBackLayout() != null)
                        mSwipeBackActivityHelper?.getSwipeBackLayout()?.setEnableGesture(false)
                }
            }
            isForbidClose = "1" == uri.getQueryParameter("forbid_close")
            val uiCodeWithId = uri.getQueryParameter("route")
            // The route parameter holds a UI code plus an id; FlutterUiCodeManager separates the
            // UI code that statistic reports.
            uiCode = FlutterUiCodeManager.getUiCodeWithId(uiCodeWithId)
        } else if (bundle != null) {
            val url = intent.getStringExtra("url")
            // A missing extra, or one that is not a HashMap, becomes null instead of throwing.
            val query = intent.getSerializableExtra("query") as? HashMap<*, *>
            val params = intent.getSerializableExtra("params") as? HashMap<*, *>
            RouterPlugin.Holder.instance.openUrlFromFlutter(url, query, params)
        }
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        // Later instances receive the same engine from provideFlutterEngine, so this check keeps
        // the plugins from being registered twice on it.
        if (mFlutterEngine != flutterEngine) {
            mFlutterEngine = flutterEngine
            super.configureFlutterEngine(flutterEngine)
            val plugins = HashSet<FlutterPlugin>()
            plugins.add(ImagePlugin())
            plugins.add(CommonNetPlugin())
            plugins.add(BroadCastPlugin())
            plugins.add(CheckGuestPlugin())
            plugins.add(ActionLogPlugin())
            plugins.add(UiCodePlugin())
            // The shared Holder instance is registered, so its methodChannel is the one used by
            // initialIntent and onDestroy.
            plugins.add(RouterPlugin.Holder.instance)
            flutterEngine.plugins.add(plugins)
        }
    }

    override fun getTransparencyMode(): TransparencyMode {
        return TransparencyMode.transparent
    }

    /**
     * Returns null on the first launch, which lets FlutterActivity create an engine;
     * configureFlutterEngine then saves it for later instances.
     */
    override fun provideFlutterEngine(context: Context): FlutterEngine? {
        return mFlutterEngine
    }

    override fun onResume() {
        super.onResume()
        isActive = true
        // Registration is paired with onPause, so onReceiveBroadcast runs only while this page is
        // in the foreground.
        BusProvider.getInstance().register(this)
    }

    override fun onPause() {
        super.onPause()
        isActive = false
        BusProvider.getInstance().unregister(this)
    }

    override fun onStart() {
        super.onStart()
        isActive = true
    }

    override fun finish() {
        super.finish()
        if (noAnimation) {
            // Called after super.finish so the zero transition replaces the default exit
            // animation.
            overridePendingTransition(0, 0)
        }
    }

    override fun onBackPressed() {
        // With forbid_close=1 the back press is ignored, and finish is not called.
        if (isForbidClose) {
            return
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (enableSwipe) {
            mSwipeBackActivityHelper = SwipeBackActivityHelper(this).apply { setColor(0xFFFFFF) }
            mSwipeBackActivityHelper?.initSwipeBack()
            mSwipeBackActivityHelper?.getSwipeBackLayout()?.setScrimEnable(false)
        }
    }

    override fun onDestroy() {
        // Tells the Flutter side to pop its page before the host goes away; the engine itself
        // survives because shouldDestroyEngineWithHost returns false.
        RouterPlugin.Holder.instance.methodChannel!!.invokeMethod("popFromFlutter", null)
        // Opens the URL that popCurActivity stored, so the next screen appears as this one closes.
        SchemeUtils.openScheme(CompatWBContext(this, this), targetUrl)
        super.onDestroy()
    }

    // Handles the intent only once, after the first Flutter frame is shown
    override fun onFlutterUiDisplayed() {
        super.onFlutterUiDisplayed()
        // Later frame notifications on the same activity return here, so launch handling and
        // router calls happen only once.
        if (attachEngine) {
            return
        }
        attachEngine = true
        initialIntent()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Consuming the key press here stops the default back handling, so forbid_back=1 blocks
        // back even when forbid_close is not set.
        if (keyCode == KeyEvent.KEYCODE_BACK && !TextUtils.isEmpty(isForbidBack) && "1" == isForbidBack) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        if (enableSwipe) {
            mSwipeBackActivityHelper?.onPostCreate()
        }
    }

    override fun onPostResume() {
        super.onPostResume()
        ImmersiveManager.getInstance().updateImmersiveStatus(this, true)
    }

    @Subscribe
    fun onReceiveBroadCast(event: BroadcastActionEvent) {
        // Adds the calendar reminder and logs the action; a sign-in finish event only refreshes
        // reminders that already exist.
        if (event.type == "add_calendar_remind") {
            CalendarHelper.autoSetRemind(this)
            LogHelper.log(getContext(), "5087")
        } else if (event.type == "signin_finish") {
            CalendarHelper.autoUpdateRemind(this)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val context = getContext()
        PermissionManager.hideTips(context)
        // For request code 1224, a grant adds the reminder. On denial, if Android will not show a
        // rationale for WRITE_CALENDAR, the app opens its own calendar permission page.
        if (requestCode == 1224) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                CalendarHelper.autoSetRemind(this)
            } else {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_CALENDAR)) {
                    SchemeUtils.openSchemeWithContext(this,
                            "wbchaohua://calendar/permission")
                }
            }
        }
    }

    override fun isActive(): Boolean {
        return isActive
    }

    override fun statistic(info: StatisticInfo) {
        // Writes this page's uiCode when the info has no uicode yet, or when uiCode is anything
        // but this class's name. Only an info that already has a uicode, with uiCode equal to the
        // class name, keeps its own value.
        if (TextUtils.isEmpty(info.getInfo("uicode"))
                || FlutterWrapperActivity::class.java.name != uiCode) {
            info.putInfo("uicode", uiCode)
        }
    }

    fun setPageName(pageName: String) {
        this.pageName = pageName
    }

    fun setSpm(spm: HashMap<*, *>) {
        this.spm = spm
    }

    override fun openUrl(url: String) {
        val uri = Uri.parse(url)
        val isScheme = TextUtils.equals(uri.scheme, "wbchaohua")
        val isFlutter = TextUtils.equals(uri.host, "flutter")
        if (isScheme and isFlutter) {
            val newIntent = Intent(this, FlutterWrapperActivity::class.java)
            newIntent.action = Intent.ACTION_RUN
            newIntent.data = Uri.parse(url)
            startActivity(newIntent)
        } else {
            SchemeUtils.openScheme(CompatWBContext(this, this), url)
        }
    }

    override fun popCurActivity(targetUrl: String?) {
        if (!TextUtils.isEmpty(targetUrl)) {
            if (targetUrl!!.contains("wbchaohua://poptoroot")) {
                val openUrl = "wbchaohua://messagebox?index=${Uri.parse(targetUrl).getQueryParameter("index")}&refresh=${Uri.parse(
                        targetUrl).getQueryParameter("refresh")}"
                // Cleared so onDestroy does not open a second destination after the message box.
                this.targetUrl = null
                SchemeUtils.openScheme(CompatWBContext(this, this), openUrl)
                Utils.visitorInstance?.let {
                    it.finish()
                }
            } else {
                // Saved rather than opened now; onDestroy opens it once this activity is torn
                // down.
                this.targetUrl = targetUrl
            }
        }
        // Runs for every call, even with an empty targetUrl, so the current page always closes.
        finish()
    }

    override fun shouldDestroyEngineWithHost(): Boolean {
        return false
    }
}
