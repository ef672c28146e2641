/*
 * Builds the ordered list of cards for the settings screen, publishes it through LiveData and runs
 * cache clearing in a coroutine. freshData empties and refills the shared list, then posts it to
 * settingList. onClear clears the storage cache and reposts that same list between a clearStart
 * and a clearEnd signal. Because onClear posts whatever freshData last put in the list, it posts
 * an empty list if freshData has not run.
 */
package com.sina.wbsupergroup.settings

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sina.wbsupergroup.settings.data.SettingCard
import com.sina.wbsupergroup.settings.pic.PicShowModeActivity
import com.sina.weibo.wcfc.utils.Utils
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.core.AppCore
import com.sina.weibo.wcff.storage.StorageManager
import com.sina.weibo.wcff.utils.SharePrefManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SettingViewModel(val context: WeiboContext) : ViewModel() {
    companion object {
        const val ACCOUNT_URL = "/account/accountmanager"
        const val SAFEACCOUNT_URL = "/account/safeaccountmanager"
        const val DEBUG_URL = "/projectmodel/projectmodelactivity"

        const val MESSAGE_URL = "https://topics.example/lclient/account/pushset"
        const val CALENDAR_URL = "wbchaohua://setting/calendar"
        const val VIDEO_URL = "wbchaohua://setting/video"
        const val PRIVACY_URL = "wbchaohua://setting/privacy"
        const val PIC_URL = "wbchaohua://setting/pic"
        const val ABOUT_URL = "wbchaohua://setting/about"
    }

    /**
     * Screen-facing flags that all start as false; onClear posts true to clearStart and then to
     * clearEnd.
     */
    val clearError = MutableLiveData<Boolean>(false)
    val clearStart = MutableLiveData<Boolean>(false)
    val clearEnd = MutableLiveData<Boolean>(false)

    val settingList = MutableLiveData<List<SettingCard>>()

    /**
     * Backing list reused by every freshData call; settingList is given this same instance rather
     * than a copy.
     */
    val list = mutableListOf<SettingCard>()

    fun freshData() {
        list.clear()

        // Read once per refresh and turned into the clear-cache card's text by Utils.getHumanSize,
        // so the shown size changes only when freshData runs again.
        val cacheSize = AppCore.getInstance().getAppManager(StorageManager::class.java).cacheSize

        val settingCardAccount = SettingCard(
            2, context.activity.getString(R.string.account_manage), null, false, false,
            ACCOUNT_URL
        )
        val settingCardSecurity = SettingCard(
            2, context.activity.getString(R.string.account_safe), null, false, true,
            SAFEACCOUNT_URL
        )
        val settingCardMessage = SettingCard(
            1, context.activity.getString(R.string.message_setting), null, false, false,
            MESSAGE_URL
        )
        val settingCardCalendar = SettingCard(
            1, context.activity.getString(R.string.calendar_remind), null, false, false,
            CALENDAR_URL
        )
        val settingCardVideo = SettingCard(
            1, context.activity.getString(R.string.video_setting), null, false, false,
            VIDEO_URL
        )
        val settingCardPrivacy = SettingCard(
            1, context.activity.getString(R.string.privacy_setting), null, false, true,
            PRIVACY_URL
        )
        val settingCardPic = SettingCard(
            1, context.activity.getString(R.string.pic_setting), PicShowModeActivity.picShowModeName, true, false,
            PIC_URL
        )
        val settingCardAbout = SettingCard(
            1, context.activity.getString(R.string.about_supertopic), null, false, false,
            ABOUT_URL
        )
        val settingCardClear = SettingCard(
            0, context.activity.getString(R.string.clear_cache), Utils.getHumanSize(cacheSize),
            true, false, null
        )
        val settingCardDebug = SettingCard(
            2, context.activity.getString(R.string.debug_tools), null, false, false,
            DEBUG_URL
        )

        // Add order sets display order and differs from declaration order: the picture card goes
        // before video, giving account, security, message, calendar, picture, video, privacy,
        // clear cache, then about.
        list.add(settingCardAccount)
        list.add(settingCardSecurity)
        list.add(settingCardMessage)
        list.add(settingCardCalendar)
        list.add(settingCardPic)
        list.add(settingCardVideo)
        list.add(settingCardPrivacy)
        list.add(settingCardClear)

        // The stored int defaults to 0 when absent. Only the value 1 sets isLine on the about card
        // and appends the debug card after it, giving ten cards; any other value gives nine.
        if (SharePrefManager.getDefaultSystemInstance(Utils.getContext()).getInt("p_m_p", 0) == 1) {
            settingCardAbout.isLine = true
            list.add(settingCardAbout)
            list.add(settingCardDebug)
        } else {
            list.add(settingCardAbout)
        }

        // postValue lets freshData run off the main thread; observers get the value later on the
        // main thread, and if several posts happen before delivery, only the last one arrives.
        settingList.postValue(list)
    }

    fun onClear(position: Int) {
        // Runs in viewModelScope, so the work is cancelled if the ViewModel is cleared before it
        // finishes.
        viewModelScope.launch {
            clearStart.postValue(true)
            val storageManager =
                AppCore.getInstance().getAppManager(StorageManager::class.java)
            storageManager.clearCache()
            // clearEnd is posted at least 500 ms after clearCache returns, and the list is then
            // reposted exactly as the last freshData call built it.
            delay(500)
            clearEnd.postValue(true)
            settingList.postValue(list)
        }
    }
}
