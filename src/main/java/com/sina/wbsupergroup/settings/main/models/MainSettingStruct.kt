/*
 * Describes the rows of the main settings screen. init gives each InfoModel a label from the
 * activity's resources and either action 1 with a scheme or action 2 with an event name.
 * createList then arranges those models, with divider rows between groups. init has to run before
 * createList, or the listed rows carry no labels or actions. The clear-cache row shows the current
 * cache size as its hint, and the debug-tools row is added only when a stored preference is set.
 */
package com.sina.wbsupergroup.settings.main.models

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import com.sina.wbsupergroup.settings.R
import com.sina.wbsupergroup.settings.base.models.BaseSettingContractStruct
import com.sina.wbsupergroup.settings.models.BaseSettingModel
import com.sina.wbsupergroup.settings.models.DividerModel
import com.sina.wbsupergroup.settings.models.InfoModel
import com.sina.wbsupergroup.settings.pic.PicShowModeActivity
import com.sina.weibo.wcfc.utils.Utils
import com.sina.weibo.wcfc.utils.dp2px
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.core.AppCore
import com.sina.weibo.wcff.storage.StorageManager
import com.sina.weibo.wcff.utils.SharePrefManager

class MainSettingStruct : BaseSettingContractStruct() {
    private val account: InfoModel = InfoModel()
    private val safeAccount: InfoModel = InfoModel()
    private val message: InfoModel = InfoModel()
    private val calendar: InfoModel = InfoModel()
    private val video: InfoModel = InfoModel()
    private val privacy: InfoModel = InfoModel()
    private val pic: InfoModel = InfoModel()
    private val about: InfoModel = InfoModel()
    /**
     * The only row model that is not private, so code outside this class can reach it and its
     * cache-size hint.
     */
    val clean: InfoModel = InfoModel()
    private val debugTools: InfoModel = InfoModel()

    companion object {
        // These event names go into actionEvent for the action-2 rows, and SettingView posts
        // EVENT_EXIT_APP directly.
        const val EVENT_MULTI_ACCOUNT = "event_multi_account"
        const val EVENT_SAFE_ACCOUNT = "event_safe_account"
        const val EVENT_CLEAR_CACHE = "event_clear_cache"
        const val EVENT_DEBUG_TOOLS = "event_debug_tools"
        const val EVENT_EXIT_APP = "event_exit_account"
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun init(context: WeiboContext) {
        if (PatchProxy.proxy(arrayOf<Any>(context), this, changeQuickRedirect, false, 12539, arrayOf(WeiboContext::class.java), Void.TYPE).isSupported) {
            return
        }
        // The base class is initialised before any row is filled in.
        super.init(context)
        account.content = context.activity.getString(R.string.account_manage)
        account.action = 2
        account.actionEvent = EVENT_MULTI_ACCOUNT

        safeAccount.content = context.activity.getString(R.string.account_safe)
        safeAccount.action = 2
        safeAccount.actionEvent = EVENT_SAFE_ACCOUNT

        message.content = context.activity.getString(R.string.message_setting)
        message.action = 1
        message.scheme = "https://app.example/lclient/account/pushset"

        calendar.content = context.activity.getString(R.string.calendar_remind)
        calendar.action = 1
        calendar.scheme = "wbchaohua://setting/calendar"

        pic.content = context.activity.getString(R.string.pic_setting)
        pic.action = 1
        pic.scheme = "wbchaohua://setting/pic"
        // The hint is read once, when init runs, so it shows the mode as of the last init call.
        pic.hint = PicShowModeActivity.picShowModeName

        video.content = context.activity.getString(R.string.video_setting)
        video.action = 1
        video.scheme = "wbchaohua://setting/video"

        privacy.content = context.activity.getString(R.string.privacy_setting)
        privacy.action = 1
        privacy.scheme = "wbchaohua://setting/privacy"

        about.content = context.activity.getString(R.string.about_supertopic)
        about.action = 1
        about.scheme = "wbchaohua://setting/about"

        clean.content = context.activity.getString(R.string.clear_cache)
        clean.action = 2
        clean.actionEvent = EVENT_CLEAR_CACHE
        // The cache size is read synchronously during init and turned into readable text by
        // Utils.getHumanSize. Nothing in this class updates it afterwards.
        val storageManager = AppCore.getInstance().getAppManager(StorageManager::class.java)
        val size = storageManager.getCacheSize()
        clean.hint = Utils.getHumanSize(size)

        debugTools.content = context.activity.getString(R.string.debug_tools)
        debugTools.action = 2
        debugTools.actionEvent = EVENT_DEBUG_TOOLS
    }

    override fun createList(context: WeiboContext): List<BaseSettingModel> {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(context), this, changeQuickRedirect, false, 12540, arrayOf(WeiboContext::class.java), List::class.java)
        if (result.isSupported) {
            return result.result as List<BaseSettingModel>
        }
        val settings = ArrayList<BaseSettingModel>()
        // One DividerModel instance is added two or three times, so any change to its style
        // changes every divider row.
        val divider = DividerModel()
        // 9.dp2px turns 9 dp into pixels for the current screen density.
        divider.style.height = 9.dp2px
        divider.style.color = "#F7F7F7"

        settings.add(account)
        settings.add(safeAccount)
        settings.add(divider)
        settings.add(message)
        settings.add(calendar)
        settings.add(pic)
        settings.add(video)
        settings.add(privacy)

        settings.add(divider)
        settings.add(clean)
        settings.add(about)

        // Debug tools are listed only when the "p_m_p" preference flag is set
        if (SharePrefManager.getDefaultSystemInstance(Utils.getContext()).getInt("p_m_p", 0) == 1) {
            settings.add(divider)
            settings.add(debugTools)
        }
        // Returns 11 entries, or 13 when the flag is 1. Each call builds a new list, but the lists
        // share the same row models, so a change to a model shows in every list returned.
        return settings
    }

}
