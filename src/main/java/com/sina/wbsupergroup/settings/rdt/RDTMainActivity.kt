/*
 * Runs a remote debugging screen. It builds a user name from the signed-in account, wires the
 * login and logout buttons to the shared RDTService, and registers a DebugTool callback whose
 * messages are appended to a text view. Session state lives in the RDTStatus object rather than in
 * the activity, and changeStatus both writes it and repaints the status label. The first
 * "onMessage" callback while not already debugging moves the state to DEBUG_ING; logout moves it
 * to END, and a later login reconnects the core first. Views are looked up before the callback is
 * registered, so callbacks find them assigned.
 */
package com.sina.wbsupergroup.settings.rdt

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ScrollView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.sina.wbsupergroup.settings.R
import com.sina.weibo.rdt.core.DebugTool
import com.sina.weibo.rdt.core.RDTCore
import com.sina.weibo.rdt.core.RDTService
import com.sina.weibo.wcfc.utils.ToastUtils
import com.sina.weibo.wcff.utils.StaticInfo

class RDTMainActivity : AppCompatActivity() {

    /**
     * Time of the first tap in the current tap sequence; 0 means no sequence is running.
     */
    private var startTime: Long = 0
    private var clickCount: Int = 0

    private lateinit var txtMessage: AppCompatTextView

    private lateinit var statusView: AppCompatTextView

    private lateinit var logView: ScrollView

    private lateinit var rdtService: RDTService

    /**
     * Set once in onCreate as user id, "_", then screen name; login and logout both send this same
     * value.
     */
    private lateinit var userName: String

    /**
     * The shared status is written before the label changes, so a later instance of this screen
     * sees it too; a value other than the three constants changes no view.
     */
    private fun changeStatus(status: Int) {
        RDTStatus.status = status
        when (status) {
            RDTStatus.READY -> {
                statusView.text = "准备调试"
                statusView.setBackgroundColor(Color.GRAY)
            }
            RDTStatus.DEBUG_ING -> {
                statusView.text = "正在调试"
                statusView.setBackgroundColor(Color.RED)
            }
            RDTStatus.END -> {
                statusView.text = "调试结束"
                statusView.setBackgroundColor(Color.GRAY)
                ToastUtils.showShortToast("已关闭调试")
            }
        }
    }

    private fun initService() {
        rdtService = RDTService.getInstance()
        // appendMessage posts its work to the UI thread, so it does not matter which thread
        // delivers remoteData.
        rdtService.debug(object : DebugTool {
            override fun remoteData(action: String, data: String) {
                appendMessage(action, data)
            }
        })
    }

    private fun initStatus() {
        statusView = findViewById(R.id.status)
        logView = findViewById(R.id.logView)
        // ten taps within three seconds reveal the log view
        statusView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val currentTimeMillis = System.currentTimeMillis()
                // Example: the first tap at 0 ms starts a sequence. A tap at 3500 ms is more than
                // 3000 ms later, so the counters reset and that tap becomes the first tap of a new
                // sequence. A startTime of 0 skips this check.
                if (startTime != 0.toLong() && currentTimeMillis - startTime > 3000) {
                    resetCount()
                }
                clickCount++
                if (clickCount == 1) {
                    startTime = currentTimeMillis
                } else if (clickCount == 10) {
                    // Nothing here hides the log view again; the reset only makes the next ten
                    // taps count from zero.
                    logView.setVisibility(View.VISIBLE)
                    resetCount()
                }
            }
        })
        // Restores the label from the shared state, so reopening the screen shows what an earlier
        // instance left.
        changeStatus(RDTStatus.status)
    }

    private fun initViews() {
        txtMessage = findViewById(R.id.txtMessage)
        val btnLogin: AppCompatButton = findViewById(R.id.btnLogin)
        val btnLogout: AppCompatButton = findViewById(R.id.btnLogout)
        btnLogin.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Only a session ended by logout reconnects before login; from READY it logs in
                // directly. Login itself sets no status, since DEBUG_ING comes from the first
                // "onMessage".
                if (RDTStatus.status == RDTStatus.END) {
                    RDTCore.getInstance().Reconnect()
                }
                rdtService.login(userName)
            }
        })
        btnLogout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                rdtService.logout(userName)
                // END is set right after the logout call, without waiting for any reply.
                changeStatus(RDTStatus.END)
            }
        })
        initStatus()
    }

    private fun resetCount() {
        clickCount = 0
        startTime = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rdt)
        userName = StaticInfo.getUserId() + "_" + StaticInfo.getUser().screen_name
        initViews()
        initService()

    }

    private fun appendMessage(action: String, data: String) {
        runOnUiThread(Runnable {
            // Only the first "onMessage" outside a debug session shows the toast and changes
            // state; every other action, and later messages, are only logged.
            if (RDTStatus.status != RDTStatus.DEBUG_ING && "onMessage" == action) {
                ToastUtils.showShortToast("开始调试")
                changeStatus(RDTStatus.DEBUG_ING)

            }
            // Each entry is the action line, the data line, then a blank line.
            txtMessage.append(action + "\n" + data + "\n\n")
        })
    }
}
