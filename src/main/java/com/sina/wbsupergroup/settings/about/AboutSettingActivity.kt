package com.sina.wbsupergroup.settings.about

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.sina.wbsupergroup.foundation.base.AbstractActivity
import com.sina.wbsupergroup.settings.R
import com.sina.weibo.lightning.widget.toolbar.ToolBar
import com.sina.weibo.router.Router
import com.sina.weibo.wcfc.utils.ColorUtils
import com.sina.weibo.wcfc.utils.toColor
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.config.ConfigManager
import com.sina.weibo.wcff.config.impl.AppConfig
import com.sina.weibo.wcff.core.AppCore
import com.sina.weibo.wcff.utils.SchemeUtils

import java.util.Calendar

class AboutSettingActivity : AbstractActivity() {
    /**
     * Millisecond timestamps of the last five logo taps, oldest first. The zero start values keep
     * the check from passing until five real taps are recorded, because the newest time minus zero
     * is far above one second.
     */
    private val hints: Array<Long> = arrayOf(0, 0, 0, 0, 0)

    // Five taps within one second open the verification dialog for the project mode screen.
    private fun debugShow() {
        // Shifts the window left by one and drops the oldest tap, which frees the last slot for
        // the newest time.
        System.arraycopy(hints, 1, hints, 0, hints.size - 1)
        hints[hints.size - 1] = System.currentTimeMillis()
        // Compares the newest tap with the one four taps earlier. For taps at 0, 200, 400, 600 and
        // 800 ms, 800 - 0 = 800, so the dialog opens. The window is not cleared, so a sixth tap at
        // 1000 ms gives 1000 - 200 = 800 and opens it again.
        if (hints[hints.size - 1] - hints[0] <= 1000) {
            val contentView = layoutInflater.inflate(R.layout.project_model_verification_layout, null)
            val editText: EditText = contentView.findViewById(R.id.verification_edit)
            val dialog = AlertDialog.Builder(this@AboutSettingActivity)
                    .setTitle(getString(R.string.setting_key))
                    .setView(contentView)
                    .setNegativeButton(getString(R.string.cancel)) { dialog, _ -> dialog.dismiss() }
                    .setPositiveButton(getString(R.string.ok)) { dialog, _ ->
                        if ("chaohua2018" == editText.text.toString()) {
                            // Navigation happens only when the entered text matches, and this
                            // route path is the same as DEBUG_URL.
                            Router.getInstance().build("/projectmodel/projectmodelactivity").navigation(this@AboutSettingActivity)
                            dialog.dismiss()
                        }
                    }.create()

            dialog.show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_about_setting)
        val toolBar: ToolBar = findViewById(R.id.toolbar_tetle)
        val titleView = TextView(this)
        titleView.text = getString(R.string.setting_about_title)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
        titleView.gravity = Gravity.CENTER
        titleView.setTextColor(R.color.common_gray_33.toColor(this))
        toolBar.addContentView(titleView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
        toolBar.setLeftButtonBackgroundResource(R.drawable.title_back)
        toolBar.setRightButtonVisibility(View.INVISIBLE)
        toolBar.setLeftButtonOnClickListener({ finish() })

        val imageView = findViewById<ImageView>(R.id.iv_logo)
        imageView.setImageDrawable(resources.getDrawable(R.drawable.set_icon_logo_release))
        imageView.setOnClickListener { debugShow() }
        findViewById<TextView>(R.id.tv_title).setTextColor(Color.DKGRAY)

        val tv: TextView = findViewById(R.id.tv_version)
        // The cast assumes the TYPE_APP config is an AppConfig; any other type makes onCreate
        // throw ClassCastException.
        val config = AppCore.getInstance().getAppManager(ConfigManager::class.java)
                .getConfig(ConfigManager.TYPE_APP) as AppConfig
        val version = config.versionName

        // A version name of 2.3 shows as " V2.3", with a leading space.
        tv.text = " V$version"
        tv.setTextColor(Color.DKGRAY)

        val copyright: TextView = findViewById(R.id.tv_copyright)
        val calendar = Calendar.getInstance()

        val year = calendar.get(Calendar.YEAR)
        // The setting_copy_year resource is a format string that takes the device clock's current
        // year as its argument.
        copyright.text = String.format(getString(R.string.setting_copy_year), year)

        val agreement: TextView = findViewById(R.id.tv_agreement)

        agreement.text = initProtocolText(this, getString(R.string.setting_agreement))
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans. The
        // transparent highlight hides the background flash on tap.
        agreement.movementMethod = LinkMovementMethod.getInstance()
        agreement.highlightColor = Color.TRANSPARENT
    }

    private fun getProtocalUrl(context: WeiboContext): String {
        // Picks the page by the locale's country, not its language. TW and HK get the zh_HK page,
        // US and GB the en_US page, and any other or empty country the zh_CN page.
        val current = context.activity.resources.configuration.locale
        val country = current.country
        return if ("TW" == country || "HK" == country) PROTOCOL_URL_TWHK else if ("US" == country || "GB" == country) PROTOCOL_URL_USUK else PROTOCOL_URL_CH
    }

    /**
     * Ignores the context and always returns PRIVACY_URl, unlike the locale-dependent protocol
     * link.
     */
    private fun getPrivateUrl(context: WeiboContext): String = PRIVACY_URl

    private fun initProtocolText(context: WeiboContext, source: CharSequence): CharSequence {
        val sb = SpannableStringBuilder(source)
        // The ranges are fixed character offsets into the setting_agreement text, so that text
        // must be at least 46 characters long, with the four link phrases at 0–10, 11–25, 26–36
        // and 37–46. setSpan throws if an end passes the text length, and any change in wording
        // moves the links onto the wrong characters.
        sb.setSpan(UrlClickSpan(context, getProtocalUrl(context)), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        sb.setSpan(UrlClickSpan(context, getPrivateUrl(context)), 11, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        sb.setSpan(UrlClickSpan(context, PERSONAL_INFO_LIST_URL), 26, 36, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        sb.setSpan(UrlClickSpan(context, THIRD_PARTY_LIST_URL), 37, 46, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return sb
    }

    /**
     * A tap with a null action does nothing; otherwise the action goes to SchemeUtils with the
     * stored context.
     */
    class UrlClickSpan(private val mContext: WeiboContext, private val action: String?) : ClickableSpan() {
        override fun onClick(view: View) {
            if (action != null) {
                SchemeUtils.openScheme(mContext, action)
            }
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // After the superclass applies its link styling, this draws links in the app's main
            // color without the default underline.
            ds.isUnderlineText = false
            ds.color = ColorUtils.getMainColor()
        }
    }

    companion object {
        const val PROTOCOL_URL_CH = "http://site.example/dpool/ttt/h5/regagreement.php?from=h5&lang=zh_CN&siminfo="
        const val PROTOCOL_URL_TWHK = "http://site.example/dpool/ttt/h5/regagreement.php?from=h5&lang=zh_HK&siminfo=466"
        const val PROTOCOL_URL_USUK = "http://site.example/dpool/ttt/h5/regagreement.php?from=h5&lang=en_US&siminfo="
        const val PRIVACY_URl = "https://portal.example/lclient/conciseprivacypolicy"
        const val PERSONAL_INFO_LIST_URL = "https://portal.example/lclient/personalinfolist"
        const val THIRD_PARTY_LIST_URL = "https://portal.example/lclient/thirdpartylist"
        const val DEBUG_URL = "/projectmodel/projectmodelactivity"
    }
}
