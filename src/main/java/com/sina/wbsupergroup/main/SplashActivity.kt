/*
 * Launch screen that sends the user on to the right place. onCreate registers a bus observer and
 * reads the target scheme from the dest_intent extra. Without stored privacy consent it shows a
 * protocol dialog whose agree button stores consent and runs init. init starts CommonInitTask on
 * ConcurrentManager, and 100 ms later leftToDest either routes to the dest_intent or calls
 * SchemeActionHelper.goMain. If consent exists and AppCore is already initialised, onCreate
 * cancels that delayed step and opens the target scheme or the main or visitor frame at once, then
 * finishes.
 */
package com.sina.wbsupergroup.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import com.sina.wbsupergroup.foundation.action.model.BroadcastActionEvent
import com.sina.wbsupergroup.foundation.base.AbstractActivity
import com.sina.wbsupergroup.foundation.bus.BusProvider
import com.sina.wbsupergroup.foundation.finish.SchemeActionHelper
import com.sina.wbsupergroup.sdk.log.LogHelper
import com.sina.wbsupergroup.sdk.log.LogSourceUtil
import com.sina.weibo.router.Router
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager
import com.sina.weibo.wcfc.utils.Utils
import com.sina.weibo.wcff.account.AccountManager
import com.sina.weibo.wcff.account.model.User
import com.sina.weibo.wcff.core.AppCore
import com.sina.weibo.wcff.utils.PrivacyUtils
import com.sina.weibo.wcff.utils.SchemeUtils
import com.squareup.otto.Subscribe
import org.json.JSONException
import org.json.JSONObject

class SplashActivity : AbstractActivity() {

    /**
     * Created during construction, so it posts to the main thread; it carries the delayed
     * leftToDest step, which onCreate removes on the direct path.
     */
    private val handler: Handler = Handler()

    /**
     * Filled by initData from the dest_intent extra; when it is non-null, leftToDest routes there
     * instead of to the main screen.
     */
    private var destIntent: Intent? = null

    private lateinit var broadcastActionObserver: BroadcastActionObserver;

    /**
     * Data URI string of the dest_intent extra, or empty; an empty value makes generateIntent
     * choose a frame activity.
     */
    private var targetScheme: String = ""

    private fun doActionEnterMain(addAdv: Boolean) {
        val intent = generateIntent()

        // generateIntent returns null when it has already opened the scheme itself, and then only
        // finish runs.
        intent?.let { startActivity(it) }
        finish()
    }

    private fun doInit() {
        val commonInitTask = CommonInitTask()

        ConcurrentManager.getInsance().execute(commonInitTask)
    }

    private fun generateIntent(): Intent? {
        if (TextUtils.isEmpty(targetScheme)) {
            return generateMainFrameIntent()
        }
        SchemeUtils.openScheme(this, targetScheme);
        return null;
    }

    private fun generateMainFrameIntent(): Intent? {
        var intent: Intent? = null

        val user: User? = AppCore.getInstance().getAppManager(AccountManager::class.java).activeUser
        // Only an active user that is not a visitor gets MainFrameActivity; a missing user or a
        // visitor user goes to VisitorFrameActivity.
        if (null != user && user.userType != User.TYPE_VISITOR) {
            intent = Intent(this, MainFrameActivity::class.java)
        } else {
            intent = Intent(this, VisitorFrameActivity::class.java)
        }
        return intent
    }

    private fun getTargetUrl() {
        val origIntent = intent
        // Reads the same dest_intent extra as initData but keeps only its data URI; no extras, no
        // dest_intent or no data leaves targetScheme empty.
        origIntent.extras?.let {
            val destIntent = it.getParcelable<Intent>(KEY_DEST_INTENT)
            destIntent?.let {
                val data = it.data
                targetScheme = data?.toString() ?: ""
            }
        }
    }

    private fun init() {
        initData()
        doInit()

        // leftToDest runs on the handler 100 ms after this post, unless onCreate removes it first
        // on the direct path.
        handler.postDelayed(object : Runnable {
            override fun run() {
                leftToDest()
            }
        }, 100)

    }

    private fun leftToDest() {

        // A dest_intent carrying a data URI is routed by that URI, and one without data is routed
        // as the intent itself; either way this activity then finishes.
        if (destIntent != null) {
            val data = destIntent!!.data
            if (null != data) {
                Router.getInstance().build(data)
                        .navigation(this@SplashActivity)
            } else {
                Router.getInstance().build(destIntent)
                        .navigation(this@SplashActivity)
            }

            finish()
            return
        }

        SchemeActionHelper.goMain(this)
        finish()
    }

    private fun recordChannelLog() {
        intent?.let { intent ->
            var sgSource = intent.getStringExtra("sg_source")
            // A missing or empty sg_source is replaced by the default source value before logging.
            if (TextUtils.isEmpty(sgSource)) {
                sgSource = LogSourceUtil.Source.DEFAULT.value()
            }

            val jsonObject = JSONObject();
            try {
                jsonObject.put("sg_source", sgSource);
            } catch (e: JSONException) {
            }

            LogHelper.log(this, "5324", jsonObject);
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, so the flag is already true while the superclass setup runs.
        AppCore.getInstance().isFromSplash = true;
        super.onCreate(savedInstanceState)

        // Registered before the privacy check, so the agree and disagree events reach it;
        // onDestroy unregisters it.
        broadcastActionObserver = BroadcastActionObserver();
        BusProvider.getInstance().register(broadcastActionObserver)

        initViews()

        // Must run before doActionEnterMain further down, which reads targetScheme.
        getTargetUrl()

        // Without stored consent, init waits for the dialog's agree button or a
        // PRIVACY_ALERT_AGREED event.
        if (!PrivacyUtils.isPrivacyAgreed(applicationContext)) {
            showPrivacyAlert()
        } else {
            init()
        }

        recordChannelLog()

        // With consent and AppCore already initialised, the pending leftToDest is dropped and the
        // target opens immediately. Without consent nothing was posted and this branch is skipped.
        if (PrivacyUtils.isPrivacyAgreed(this) && AppCore.getInstance().isInit) {
            handler.removeCallbacksAndMessages(null)
            doActionEnterMain(false)
        }
    }

    override fun onDestroy() {
        BusProvider.getInstance().unregister(broadcastActionObserver)
        super.onDestroy()
    }

    private fun initData() {
        val intent = getIntent()
        destIntent = intent.getParcelableExtra(KEY_DEST_INTENT)
    }

    private fun initViews() {
        setContentView(R.layout.activity_splash)
    }

    override fun showBackgroundAdv(): Boolean {
        return false
    }

    override fun getUICode(): String? {
        return null
    }

    override fun getFid(): String? {
        return null
    }

    private fun showPrivacyAlert() {
        val agreeListener = View.OnClickListener {
            // commit writes synchronously, so the consent flag is stored before init runs.
            val sp = Utils.getContext().getSharedPreferences(
                    "SharedPreferences", Context.MODE_PRIVATE)
            val editor = sp.edit()
            editor.putBoolean("native.privacy_agreed", true)
            editor.commit()
            init()
        }
        val disAgreeListener = View.OnClickListener {
            Utils.quitApp()
        }

        STPrompt.getInstance().showProtocolDialog(this, agreeListener, disAgreeListener)
    }

    /**
     * Inner class so its handler can call init on this activity; agree runs init, disagree quits
     * the app, and a null or any other type is ignored.
     */
    inner class BroadcastActionObserver {
        @Subscribe
        fun handleBroadcastActionEvent(broadcastActionEvent: BroadcastActionEvent) {
            val type = broadcastActionEvent.type
            type?.also {
                when (it) {
                    PRIVACY_ALERT_AGREED -> {
                        init()
                    }
                    PRIVACY_ALERT_DISAGREED -> {
                        Utils.quitApp()
                    }
                }
            }
        }
    }


    companion object {
        const val KEY_DEST_INTENT = "dest_intent"

        const val PRIVACY_ALERT_AGREED = "privacy_alert_agreed"

        const val PRIVACY_ALERT_DISAGREED = "privacy_alert_disagree"

        private const val PRIVACY_ALERT_URL = "wbchaohua://flutter?route=privacy_alert&none_animate=1&forbid_back=1&forbid_close=1"
    }
}
