/*
 * Shows the account-safety screen for the active user: a list headed by the user's avatar and
 * screen name, followed by two hard-coded setting entries. onCreate reads the active user, builds
 * the list and header through initView and updateUsersInfo, then binds a receiver that closes the
 * screen when the user changes. AccountSettingAdapter draws rows from mSettingStateList, which
 * stays empty until updateUsersInfo fills it. A successful result for request code 1 broadcasts a
 * user change and routes to the main frame.
 */
package com.sina.wbsupergroup.account

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import com.sina.wbsupergroup.account.models.SettingInfoModel
import com.sina.wbsupergroup.sdk.base_component.commonavartar.CircularImageView as RoundedImageView
import com.sina.wbsupergroup.account.view.SettingInfoView
import com.sina.wbsupergroup.foundation.base.ToolbarBaseActivity
import com.sina.wbsupergroup.foundation.visitor.AccountHelper
import com.sina.weibo.router.Router
import com.sina.weibo.wcfc.utils.Utils
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.account.AccountManager
import com.sina.weibo.wcff.account.model.JsonUserInfo
import com.sina.weibo.wcff.account.model.User
import com.sina.weibo.wcff.core.AppCore
import com.sina.weibo.wcff.image.ImageLoader
import com.sina.weibo.wcff.utils.Constants

import java.lang.ref.WeakReference

class AccountSafeManagerActivity : ToolbarBaseActivity() {

    private lateinit var mAdapter: AccountSettingAdapter
    private lateinit var mListView: ListView
    private lateinit var mActivity: WeakReference<Activity>
    private var mSelectedUser: User? = null
    /**
     * Backs AccountSettingAdapter; getCount returns its size, so the list has no rows until
     * updateUsersInfo adds entries.
     */
    private var mSettingStateList: MutableList<SettingInfoModel> = ArrayList()

    private lateinit var tvTitle: TextView

    private val mAccountHelperReceiver = object : AccountHelper.AccountHelperReceiver() {

        override fun onAsyncReceive(context: WeiboContext, intent: Intent) {

        }

        // An intent with an empty action returns true at once without reaching super; a
        // user-change action closes this screen before falling through to the default handling.
        override fun onSyncReceive(context: WeiboContext, intent: Intent): Boolean {

            val action = intent.action
            if (TextUtils.isEmpty(action)) {
                return true
            }

            if (Constants.WEIBO_USER_CHANGE == action) {
                finish()
            }

            return super.onSyncReceive(context, intent)
        }
    }

    /**
     * Returns null when AccountManager has no registered instance, so callers must handle a
     * missing user.
     */
    private val activeUser: User?
        get() {
            var activeUser: User? = null
            if (AppCore.getInstance().getAppManager(AccountManager::class.java) != null) {
                activeUser = (AppCore.getInstance().getAppManager(
                    AccountManager::class.java
                ) as AccountManager).activeUser
            }
            return activeUser
        }

    private fun goforHomePage() {
        // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing instance of the routed
        // target in the task, and finish then closes this screen as well.
        Router.getInstance().build("/main/frame").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation(this)
        finish()
    }

    private fun initView() {
        mListView = findViewById(R.id.lvAccountManager)
        mAdapter = AccountSettingAdapter()
        mListView.onItemClickListener = AdapterView.OnItemClickListener { adapterView, view, i, l ->

        }
        mListView.adapter = mAdapter
    }

    /**
     * Relies on onCreate having set mSelectedUser before it runs. Any error from getFullUser is
     * swallowed, leaving info null, so the header keeps the default avatar.
     */
    private fun updateUsersInfo() {
        val state = UserState(mSelectedUser!!)
        var info: JsonUserInfo? = null
        try {
            val appManager = AppCore.getInstance().getAppManager(AccountManager::class.java)
            if (appManager != null) {
                info = appManager.getFullUser(
                    mSelectedUser!!
                )
            }
        } catch (e: Throwable) {
        }

        if (info != null)
            state.setProfileImage(info.profileImageUrl)

        val layoutInflater = LayoutInflater.from(Utils.getContext())
        val headerView = layoutInflater.inflate(R.layout.account_manager_listitem_view, null)
        val ivPortrait = headerView.findViewById<View>(R.id.ivPortrait) as RoundedImageView
        ivPortrait.setRoundBackground(true)
        val ivPortraitMask = headerView.findViewById<View>(R.id.ivPortraitMask) as ImageView
        val tvAccountName = headerView.findViewById<View>(R.id.tvAccountName) as TextView
        ivPortraitMask.visibility = View.VISIBLE

        val user = state.user
        tvAccountName.text = user.screen_name
        // The default drawable goes in first so the portrait still has an image when info is null
        // or the profile URL is empty.
        ImageLoader.with(this)
            .res(R.drawable.avatar_default)
            .asCircle()
            .into(ivPortrait)
        if (!TextUtils.isEmpty(state.profileImage)) {
            ImageLoader.with(this)
                .url(state.profileImage)
                .asCircle()
                .into(ivPortrait)
        }
        // The header occupies list position 0, so adapter row i appears at list position i + 1.
        mListView.addHeaderView(headerView)

        val phoneNumState = SettingInfoModel()
        phoneNumState.setContent("手机号码")
        phoneNumState.setScheme("https://security.weibo.com/mobile/index?r=wbchaohua://browser/close")

        val logoutState = SettingInfoModel()
        logoutState.setContent("注销账号")
        logoutState.setScheme("https://security.weibo.com/logout/notice")

        mSettingStateList.add(phoneNumState)
        mSettingStateList.add(logoutState)
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK for REQUEST_CODE_LOGINACTIVITY triggers the user-change broadcast and
        // the jump home; every other result is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_LOGINACTIVITY) {
            Utils.sendAppInsideBroadcast(this, Intent(Constants.WEIBO_USER_CHANGE))
            goforHomePage()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The same WeakReference is passed to bind and to unbind in onDestroy, and the receiver
        // holds no strong reference to the activity.
        mActivity = WeakReference(this)
        mSelectedUser = activeUser
        initView()
        updateUsersInfo()

        mAccountHelperReceiver.bind(mActivity)
    }

    override fun onDestroy() {
        super.onDestroy()
        mAccountHelperReceiver.unbind(mActivity)
    }

    override fun setupToolbar() {
        super.setupToolbar()
        tvTitle = TextView(this)
        tvTitle.text = getString(R.string.account_safe)
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
        tvTitle.gravity = Gravity.CENTER
        tvTitle.setTextColor(resources.getColor(R.color.color_333333))
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the title fills the toolbar width and is
        // centred by its gravity.
        val layoutParams = FrameLayout.LayoutParams(-1, -2)
        mToolBar.addContentView(tvTitle, layoutParams)
        mToolBar.setLeftButtonBackgroundResource(R.drawable.title_back)
        mToolBar.setRightButtonVisibility(View.INVISIBLE)
    }

    override fun initContentView(): View {
        val layout = LayoutInflater.from(this).inflate(R.layout.account_manager_activity, null)
        return layout
    }

    override fun onToolBarRightButtonClick() {

    }

    override fun onToolBarLeftButtonClick() {
        finish()
    }

    inner class AccountSettingAdapter : BaseAdapter() {

        override fun getCount(): Int {
            return mSettingStateList.size
        }

        override fun getItem(position: Int): Any {
            return position
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Builds a new SettingInfoView on every call rather than reusing convertView, and fills it
         * from the model at the same position in mSettingStateList.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val context = Utils.getContext()
            val rltv = SettingInfoView(context)
            rltv.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            val settingState = mSettingStateList[position]
            rltv.update(settingState)
            return rltv
        }
    }

    companion object {
        const val REQUEST_CODE_LOGINACTIVITY = 1
    }

}
