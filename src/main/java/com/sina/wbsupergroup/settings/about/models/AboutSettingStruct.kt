package com.sina.wbsupergroup.settings.about.models

import android.graphics.Color
import android.net.Uri
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import com.sina.wbsupergroup.settings.R
import com.sina.wbsupergroup.settings.base.models.BaseSettingContractStruct
import com.sina.wbsupergroup.settings.models.BaseSettingModel
import com.sina.wbsupergroup.settings.models.CenterTextModel
import com.sina.wbsupergroup.settings.models.DividerModel
import com.sina.wbsupergroup.settings.models.ImageModel
import com.sina.weibo.router.Router
import com.sina.weibo.wcfc.utils.AppChannel
import com.sina.weibo.wcfc.utils.ColorUtils
import com.sina.weibo.wcfc.utils.DisplayUtils
import com.sina.weibo.wcfc.utils.ImmersiveManager
import com.sina.weibo.wcfc.utils.Utils
import com.sina.weibo.wcfc.utils.getDp2px
import com.sina.weibo.wcfc.utils.getParseColor
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.config.ConfigManager
import com.sina.weibo.wcff.config.impl.AppConfig
import com.sina.weibo.wcff.core.AppCore
import java.util.Calendar

@Suppress("DEPRECATION")
class AboutSettingStruct : BaseSettingContractStruct() {
    companion object {
        /**
         * Event name attached to the icon model as its twoPointActionEvent.
         */
        const val EVENT_CHECK_PROJECTMODEL = "event_check_projectmodel"
    }

    /**
     * Populated in init and reused by every createList call rather than rebuilt.
     */
    private lateinit var mIcon: ImageModel
    private lateinit var mTitle: CenterTextModel
    private lateinit var mVersion: CenterTextModel
    private lateinit var mInfo: CenterTextModel
    private lateinit var mCopyRight: CenterTextModel
    private lateinit var mTel: CenterTextModel

    override fun init(context: WeiboContext) {
        super.init(context)

        // The channel decides both the icon drawable and whether the version line carries the
        // pre-release tag.
        val channel = AppChannel.getChannel(context.sourceContext.applicationContext)
        mIcon = ImageModel().apply {
            drawableId =
                    if (channel == AppChannel.DEFAULT) R.drawable.set_icon_logo else R.drawable.set_icon_logo_release
            action = 3
            twoPointActionEvent = EVENT_CHECK_PROJECTMODEL
            style.imageWidth = 80.getDp2px()
            style.imageHeight = 80.getDp2px()
        }
        // The cast expects the config manager to return an AppConfig for TYPE_APP; any other type
        // throws ClassCastException here.
        val config = AppCore.getInstance().getAppManager(ConfigManager::class.java).getConfig(ConfigManager.TYPE_APP) as AppConfig

        mTitle = CenterTextModel().apply {
            content = Utils.getContext().getString(R.string.app_name)
            with(style) {
                bgColor = Color.TRANSPARENT
                textHeight = ViewGroup.LayoutParams.WRAP_CONTENT
                textSize = 15.getDp2px()
                textColor = Color.DKGRAY
            }
        }

        mVersion = CenterTextModel().apply {
            // With a non-default channel the tag is empty, so a versionName of 1.2.3 yields "
            // V1.2.3" with a leading space.
            val releaseTag =
                    if (channel == AppChannel.DEFAULT) "内测版" else ""
            content = "$releaseTag V${config.versionName}"
            with(style) {
                bgColor = Color.TRANSPARENT
                textHeight = ViewGroup.LayoutParams.WRAP_CONTENT
                textSize = 12.getDp2px()
                textColor = Color.DKGRAY
            }
        }

        val grayColor = getParseColor("#7f7f7f")
        mInfo = CenterTextModel().apply {
            content = "微博服务使用协议 和 微博超话个人信息保护政策"
            // content was assigned on the previous line, so the non-null assertion holds; the span
            // offsets in initProtocolText depend on this exact wording.
            contentCS = initProtocolText(context, content!!)
            with(style) {
                bgColor = Color.TRANSPARENT
                textHeight = ViewGroup.LayoutParams.WRAP_CONTENT
                textSize = 12.getDp2px()
                textColor = grayColor
            }
        }

        mCopyRight = CenterTextModel().apply {
            // The end year comes from the device calendar when init runs, not when the page is
            // shown.
            content = "Copyright © 2009-${Calendar.getInstance()[Calendar.YEAR]} WEIBO"
            with(style) {
                bgColor = Color.TRANSPARENT
                textHeight = ViewGroup.LayoutParams.WRAP_CONTENT
                textSize = 12.getDp2px()
                textColor = grayColor
            }
        }

        mTel = CenterTextModel().apply {
            content = "客服电话: 0000-000-000"
            with(style) {
                bgColor = Color.TRANSPARENT
                textHeight = ViewGroup.LayoutParams.WRAP_CONTENT
                textSize = 12.getDp2px()
                textColor = grayColor
            }
        }
    }

    private fun getProtocalUrl(context: WeiboContext): String {
        val resources = context.activity.resources
        val config = resources.configuration
        val locale = config.locale
        // The country, not the language, picks the page: a device with country TW or HK gets the
        // zh_HK page, US, UK or GB gets the en_US page, and every other country gets the zh_CN
        // page.
        when (locale.country) {
            "TW", "HK" -> return "http://weibo.cn/dpool/ttt/h5/regagreement.php?from=h5&lang=zh_HK&siminfo=466"
            "US", "UK", "GB" -> return "http://weibo.cn/dpool/ttt/h5/regagreement.php?from=h5&lang=en_US&siminfo="
            else -> return "http://weibo.cn/dpool/ttt/h5/regagreement.php?from=h5&lang=zh_CN&siminfo="
        }
    }

    /**
     * The context parameter is unused; the privacy page address is fixed.
     */
    private fun getPrivateUrl(context: WeiboContext) =
        "https://huati.weibo.cn/lclient/privacypolicy"

    // Colors the two agreement titles in the content and links each to its page.
    private fun initProtocolText(context: WeiboContext, content: CharSequence): CharSequence {
        // Offsets count UTF-16 chars of the fixed text: 0 to 8 spans the eight-character first
        // title, and 11 skips the space, conjunction and space that follow it.
        val sb = SpannableStringBuilder(content)

        var span: ForegroundColorSpan = ForegroundColorSpan(ColorUtils.getMainColor())
        var clickSpan: ClickableSpan = UrlClickSpan(context, getProtocalUrl(context))
        sb.setSpan(span, 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        sb.setSpan(clickSpan, 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        span = ForegroundColorSpan(ColorUtils.getMainColor())
        clickSpan = UrlClickSpan(context, getPrivateUrl(context))
        sb.setSpan(span, 11, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The clickable range 11 to 23 covers the whole twelve-character second title, so any edit
        // to the text must update these offsets.
        sb.setSpan(clickSpan, 11, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        return sb
    }

    class UrlClickSpan(private val mContext: WeiboContext, private val action: String?) :
        ClickableSpan() {

        override fun onClick(view: View) {
            // A null action makes the tap do nothing.
            if (action != null) {
                Router.getInstance().build(Uri.parse(action)).navigation(this@UrlClickSpan.mContext)
            }
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // Drops the default link underline and forces the main color instead of the text
            // view's link color.
            ds.isUnderlineText = false
            ds.color = ColorUtils.getMainColor()
        }
    }

    override fun createList(context: WeiboContext): List<BaseSettingModel> {
        // The base result is discarded; each call builds a new list with new dividers, while the
        // icon and text models are the shared instances from init.
        super.createList(context)
        val modelList = ArrayList<BaseSettingModel>()
        modelList.add(DividerModel().apply {
            style.height = 152.getDp2px()
        })
        modelList.add(mIcon)
        modelList.add(DividerModel().apply {
            style.height = 10.getDp2px()
        })
        modelList.add(mTitle)
        modelList.add(DividerModel().apply {
            style.height = 6.getDp2px()
        })
        modelList.add(mVersion)
        // The spacer takes the leftover screen height so the footer lines sit lower. For example,
        // a 2000px screen at density 3 (429dp = 1287px) with a 72px status bar gives 2000 - 1287 -
        // 72 = 641px.
        val height: Int = try {
            val activity = context.activity
            (DisplayUtils.getScreenHeight(activity)) - (429.getDp2px()) - ImmersiveManager.getInstance().getStatusBarHeight(activity)
        } catch (e: Exception) {
            // Any exception while reading the activity, screen height or status bar height falls
            // back to a fixed 260dp gap.
            260.getDp2px()
        }
        modelList.add(DividerModel().apply {
            style.height = height
        })
        modelList.add(mInfo)
        modelList.add(DividerModel().apply {
            style.height = 10.getDp2px()
        })
        modelList.add(mCopyRight)
        modelList.add(DividerModel().apply {
            style.height = 10.getDp2px()
        })
        modelList.add(mTel)

        return modelList
    }
}
