/*
 * Shows the stored accounts as a list and lets the user switch to one, add a new one through the
 * login screen, or log out from a footer row. On creation the active user is captured and
 * UpdateAccountsInfoTask loads the per-account UserState rows. Its success result replaces
 * mUserStateList and gets a synthetic add-account row appended, and AccountAdapter renders that
 * list. Switching runs LoginTask, adding returns through onActivityResult, and logging out runs
 * LogoutTast, and each of these ends on the home or visitor frame. One progress dialog is shared
 * by all these flows, and a bound receiver closes the screen when a user-change broadcast arrives.
 */
package com.sina.wbsupergroup.account

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import com.sina.wbsupergroup.account.task.DeleteAccountTast
import com.sina.wbsupergroup.account.task.LoginTask
import com.sina.wbsupergroup.account.task.LogoutTast
import com.sina.wbsupergroup.account.task.UpdateAccountsInfoTask
import com.sina.wbsupergroup.sdk.base_component.commonavartar.CircularImageView as RoundedImageView
import com.sina.wbsupergroup.foundation.account.task.AccountUtils
import com.sina.wbsupergroup.foundation.base.ToolbarBaseActivity
import com.sina.wbsupergroup.foundation.business.interfaces.CallBack
import com.sina.wbsupergroup.foundation.visitor.AccountHelper
import com.sina.wbsupergroup.sdk.log.LogHelper
import com.sina.weibo.router.Router
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager
import com.sina.weibo.wcfc.utils.Utils
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.account.AccountManager
import com.sina.weibo.wcff.account.model.User
import com.sina.weibo.wcff.core.AppCore
import com.sina.weibo.wcff.exception.APIException
import com.sina.weibo.wcff.exception.WrongPasswordException
import com.sina.weibo.wcff.image.ImageLoader
import com.sina.weibo.wcff.utils.Constants
import com.sina.weibo.wcff.utils.ProgressDialogUtil

import java.lang.ref.WeakReference
import java.util.ArrayList

/**
 * 账户管理页面
 */
class AccountManagerActivity : ToolbarBaseActivity() {

    /**
     * Bound in onCreate and unbound in onDestroy with the same mActivity reference. It reacts only
     * in the synchronous path; onAsyncReceive does nothing.
     */
    private val mAccountHelperReceiver = object : AccountHelper.AccountHelperReceiver() {
        override fun onSyncReceive(wContext: WeiboContext, intent: Intent): Boolean {
            val action = intent.action
            // A null or empty action returns true at once and skips the superclass handling.
            if (TextUtils.isEmpty(action)) {
                return true
            }
            // A successful switch and a successful add-account return both send this action, so
            // the screen can also close through here.
            if (Constants.WEIBO_USER_CHANGE == action) {
                finish()
            }
            return super.onSyncReceive(wContext, intent)
        }

        override fun onAsyncReceive(wContext: WeiboContext, intent: Intent) {

        }
    }

    private lateinit var mListView: ListView

    // 退出帐号view
    private lateinit var mExitLayout: View

    private lateinit var tvTitle: TextView

    private lateinit var mAdapter: AccountAdapter

    private lateinit var mLoginTask: LoginTask

    /**
     * Backs the adapter and the item-click handler. It is replaced whole on each successful
     * refresh, and its last element is then the synthetic add-account row, so list positions match
     * indices.
     */
    private var mUserStateList: MutableList<UserState> = ArrayList()

    /**
     * Created on first use by showProgressDialog and reused afterwards.
     */
    private var mPgDialog: Dialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // mActivity must be set before bind and mSelectedUser before updateUsersInfo, because the
        // receiver and the refresh task both read them.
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

    /**
     * Shared by the receiver bind/unbind calls and by the exit broadcast in logoutAndgoforVisitor.
     */
    private var mActivity: WeakReference<Activity>? = null

    //跳转到首页
    private fun goforHomePage() {
        // CLEAR_TOP brings back an existing home frame instead of stacking a new one, and this
        // screen then finishes.
        Router.getInstance().build("/main/frame").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .navigation(this)
        finish()
    }

    override fun setupToolbar() {
        super.setupToolbar()
        tvTitle = TextView(this)
        tvTitle.text = getString(R.string.account_manger)
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
        tvTitle.gravity = Gravity.CENTER
        tvTitle.setTextColor(resources.getColor(R.color.color_333333))
        // Full width with centred gravity keeps the title centred in the toolbar content area.
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        mToolBar.addContentView(tvTitle, params)
        mToolBar.setLeftButtonBackgroundResource(R.drawable.title_back)
        // INVISIBLE rather than GONE keeps the right button's space, so the toolbar layout does
        // not shift.
        mToolBar.setRightButtonVisibility(View.INVISIBLE)
    }

    override fun onToolBarLeftButtonClick() {
        finish()
    }

    override fun onToolBarRightButtonClick() {

    }

    override fun initContentView(): View {
        val view = LayoutInflater.from(this).inflate(R.layout.account_manager_activity, null)
        return view
    }

    /**
     * Snapshot of the active account taken in onCreate. It is passed to the refresh task and
     * compared against the uid of a wrong-password error.
     */
    private var mSelectedUser: User? = null

    private val activeUser: User?
        get() {
            // Evaluates to null when no AccountManager is registered; otherwise returns that
            // manager's active user.
            return if (AppCore.getInstance().getAppManager(AccountManager::class.java) != null) {
                val appManager = AppCore.getInstance().getAppManager(AccountManager::class.java)
                (appManager as AccountManager).activeUser
            } else null
        }

    private fun initView() {
        mListView = findViewById(R.id.lvAccountManager) as ListView
        mAdapter = AccountAdapter()
        // The size bound keeps the footer exit row and any stale position out of the list. The
        // add-account row opens the login screen, and every other row, including the current
        // account, starts a switch.
        mListView.setOnItemClickListener { adapterView, view, i, l ->
            if (mUserStateList != null) {
                if (i < mUserStateList.size) {
                    val uState = mUserStateList[i]
                    val jumpState = uState.state
                    if (jumpState != null && jumpState == ITEM_ADD_ACCOUNT) {
                        goforlogin()
                        return@setOnItemClickListener
                    } else {
                        login(uState.user)
                    }
                }
            }
        }
        mExitLayout = LayoutInflater.from(application).inflate(
            R.layout.account_manager_exitaccount, null
        )
        // The footer sits after all adapter rows, so its position is always mUserStateList.size.
        mListView.addFooterView(mExitLayout)
        mExitLayout.setOnClickListener {
            // The dialog is shown before the task starts, and every logout callback path hides it
            // again.
            showProgressDialog(true)
            logout()
        }
        mListView.adapter = mAdapter
    }

    private fun goforlogin() {
        // The request code lets onActivityResult recognise the return from this login screen.
        Router.getInstance().build("login").requestCode(REQUEST_CODE_LOGINACTIVITY).navigation(this)
        LogHelper.log(Utils.getContext(), "3182")
    }

    /**
     * 登录
     *
     * @param user 需要登录的帐号信息
     */
    private fun login(user: User?) {
        if (user == null) {
            return
        }
        // Marks the login as coming from account management and carries the stored User; the name
        // is copied onto the params separately.
        val taskParams = LoginTask.LoginTaskParams(LoginTask.ACCOUNT_MANAGER_LOGIN, user)
        taskParams.name = user.name
        mLoginTask = LoginTask(this, object : LoginTask.LoginTaskCallback {

            // Always hides the dialog. Only an APIException with isjump equal to 1 and a non-empty
            // errurl leads anywhere, by routing to that URI; other errors just end the wait.
            override fun handleLoginTaskError(e: Throwable?, uid: String) {
                showProgressDialog(false)
                if (e != null && e is APIException) {
                    val errorMessage = e.errorMessage
                    if (errorMessage.isjump == 1) {
                        if (!TextUtils.isEmpty(errorMessage.errurl)) {
                            val uri = Uri.parse(errorMessage.errurl)
                            Router.getInstance().build(uri).navigation(this@AccountManagerActivity)
                        }
                    }
                }
            }

            // Runs on the worker thread. It records the login through AccountUtils, then sends the
            // switch-done broadcast and then the user-change broadcast.
            override fun onLoginSuccessInWorkThread(user: User) {
                AccountUtils.onLoginSuccess(this@AccountManagerActivity, user)
                val intent = Intent(Constants.WEIBO_SWITCH_USER_DONE)
                Utils.sendAppInsideBroadcast(this@AccountManagerActivity, intent)
                Utils.sendAppInsideBroadcast(
                    this@AccountManagerActivity,
                    Intent(Constants.WEIBO_USER_CHANGE)
                )
            }

            // Runs on the UI thread after the worker step: it hides the dialog, goes to the home
            // frame and logs the event and uid.
            override fun onLoginSuccessInUIThread(user: User) {
                showProgressDialog(false)
                goforHomePage()
                LogHelper.log(Utils.getContext(), "3181")

                LogHelper.loginInAgent(user.uid)
            }
        }, taskParams)
        mLoginTask.enableBackground()
        mLoginTask.execute()
        // Shown after execute; the callbacks above are what hide it.
        showProgressDialog(true)
    }

    //退出登录state
    private fun logoutAndgoforVisitor() {
        // Opens the visitor frame, then the login screen with interceptors disabled on top of it.
        // It then broadcasts the exit and closes this screen.
        Router.getInstance().build("/main/visitorframe").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .navigation(this)
        Router.getInstance().build("login").disableInterceptors().navigation(this)
        AccountHelper.sendExitBroadcast(mActivity)
        finish()
    }

    //更新用户资料并模拟一个add按钮在界面
    private fun updateUsersInfo() {
        // Uses mSelectedUser, so the rows are built relative to the account that was active when
        // the screen opened.
        val updateAccountsInfoTask =
            UpdateAccountsInfoTask(this, mSelectedUser,
                object : CallBack<List<UserState>> {
                    override fun onStart() {

                    }

                    override fun onCancelled() {

                    }

                    override fun onError(throwable: Throwable) {
                    }

                    override fun onSuccess(userStateList: List<UserState>?) {
                        // Only a MutableList result is taken; otherwise the old list stays. The
                        // appended row has a blank User and an empty profile image. For example,
                        // two stored accounts give three rows, and the one at index 2 is the add
                        // row.
                        if (userStateList != null && userStateList is MutableList) {
                            mUserStateList = userStateList
                            mUserStateList.add(UserState(User(), ITEM_ADD_ACCOUNT, ""))
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged()
                            }
                        }
                    }
                })
        ConcurrentManager.getInsance().execute(updateAccountsInfoTask)
    }

    override fun handleCommonThrowable(throwable: Throwable?) {
        // A wrong password deletes that account only when it is not the screen's selected user.
        // The matching is done by uid against AccountManager.users, and the break stops after the
        // first match. When the uid is the selected user, nothing is done and the superclass is
        // not called.
        if (throwable is WrongPasswordException) {         //密码错误时删除该帐号并提示
            if (mSelectedUser?.uid != throwable.targetUid) {
                showProgressDialog(true)
                val appManager = AppCore.getInstance().getAppManager(
                    AccountManager::class.java
                )
                val allusers = (appManager as AccountManager).users
                for (user in allusers) {
                    if (user.uid == throwable.targetUid) {
                        ConcurrentManager.getInsance().execute(
                            DeleteAccountTast(
                                object : CallBack<Boolean> {
                                    override fun onStart() {

                                    }

                                    // On success the server's error message is shown as a long
                                    // toast, and the list is reloaded so the deleted row
                                    // disappears. Any other result only hides the dialog.
                                    override fun onSuccess(isSuccess: Boolean?) {
                                        if (isSuccess!=null && isSuccess) {
                                            showProgressDialog(false)
                                            Toast.makeText(
                                                this@AccountManagerActivity,
                                                throwable.errorMessage.errorMessage,
                                                Toast.LENGTH_LONG
                                            ).show()
                                            updateUsersInfo()
                                        } else {
                                            showProgressDialog(false)
                                        }
                                    }

                                    override fun onCancelled() {
                                        showProgressDialog(false)
                                    }

                                    override fun onError(throwable: Throwable) {
                                        showProgressDialog(false)
                                    }
                                }, user
                            )
                        )
                        break
                    }
                }
            }
        } else super.handleCommonThrowable(throwable)
    }

    /**
     * Renders mUserStateList. It inflates a fresh row on every getView call, so no state from a
     * recycled row can leak into another position.
     */
    inner class AccountAdapter : BaseAdapter() {

        override fun getCount(): Int {
            // The count includes the synthetic add-account row.
            return if (mUserStateList != null) mUserStateList.size else 0
        }

        /**
         * Returns the position itself rather than the UserState at it.
         */
        override fun getItem(i: Int): Any {
            return i
        }

        override fun getItemId(i: Int): Long {
            return i.toLong()
        }

        override fun getView(i: Int, view: View?, viewGroup: ViewGroup?): View {
            val rootView =
                LayoutInflater.from(Utils.getContext())
                    .inflate(R.layout.account_manager_listitem_view, null)
            val ivPortrait =
                rootView.findViewById(R.id.ivPortrait) as RoundedImageView
            ivPortrait.setRoundBackground(true)
            val ivMaskView =
                rootView.findViewById(R.id.ivPortraitMask) as ImageView
            val tvAccountName = rootView.findViewById(R.id.tvAccountName) as TextView
            val userState = mUserStateList[i]
            val jumpFlag = userState.state
            // Only ITEM_SELECTED rows show the mask; the other rows keep the layout's default
            // visibility.
            if (jumpFlag != null && jumpFlag == ITEM_SELECTED) {
                ivMaskView.visibility = View.VISIBLE
            }
            val userLoading = userState.user
            tvAccountName.text = userLoading.screen_name
            // Account rows start with the default avatar. The add row gets the add icon and a
            // fixed label that replaces the blank User's screen_name.
            if ((jumpFlag == null) || (ITEM_ADD_ACCOUNT != jumpFlag)) {
                ImageLoader.with(this@AccountManagerActivity)
                    .res(R.drawable.avatar_default).asCircle()
                    .into(ivPortrait)
            } else {
                ivPortrait.setImageResource(R.drawable.accountmanage_add)
                tvAccountName.setText(R.string.add_new_account)
            }
            // A non-empty profile image URL is loaded over whatever was set above. The add row's
            // empty string keeps its add icon.
            if (!TextUtils.isEmpty(userState.profileImage)) {
                ImageLoader.with(this@AccountManagerActivity)
                    .url(userState.profileImage)
                    .asCircle()
                    .into(ivPortrait)
            }
            return rootView
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK for the login request counts as a new account. It broadcasts the user
        // change and then goes home.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_LOGINACTIVITY) {
                Utils.sendAppInsideBroadcast(this, Intent(Constants.WEIBO_USER_CHANGE))
                goforHomePage()
            }
        }
    }

    /**
     * Showing is ignored once finishing. The dialog is created lazily and made non-cancelable, so only code
     * can close it; later calls reuse it.
     */
    fun showProgressDialog(show: Boolean) {
        // Hiding is still allowed while finishing, so a dialog that is already open can be closed
        // during teardown.
        if (isFinishing && show) {
            return
        }
        if (show) {
            if (mPgDialog == null) {
                mPgDialog = ProgressDialogUtil.createProgressDialog(R.string.processing, this)
                mPgDialog!!.setCancelable(false)
            }
            mPgDialog!!.show()
        } else {
            if (mPgDialog == null) {
                return
            }
            if (mPgDialog!!.isShowing) {
                mPgDialog!!.dismiss()
            }
        }
    }

    private fun logout() {
        // On success it hides the dialog and looks for the first stored account whose userType is
        // 0. If one exists it logs into it, and login shows the dialog again; otherwise it falls
        // back to the visitor flow. A false result, cancellation or error only hides the dialog.
        val logoutTast = LogoutTast(object : CallBack<Boolean> {
            override fun onStart() {

            }

            override fun onSuccess(isSuccess: Boolean?) {
                if (isSuccess !=null && isSuccess) {
                    showProgressDialog(false)
                    val appManager = AppCore.getInstance().getAppManager(AccountManager::class.java)
                    val accountManager = appManager as AccountManager
                    val allUser = accountManager.users
                    LogHelper.loginOUtAgent()
                    for (user in allUser) {
                        if (user.userType == 0) {
                            login(user)
                            return
                        }

                    }
                    logoutAndgoforVisitor()
                } else
                    showProgressDialog(false)
            }

            override fun onCancelled() {
                showProgressDialog(false)
            }

            override fun onError(throwable: Throwable) {
                showProgressDialog(false)
            }
        })
        ConcurrentManager.getInsance().execute(logoutTast)
    }

    companion object {

        /**
         * Sent by goforlogin and matched in onActivityResult.
         */
        const val REQUEST_CODE_LOGINACTIVITY = 1

        /**
         * Values held in UserState.state. ITEM_SELECTED shows the mask and ITEM_ADD_ACCOUNT marks
         * the synthetic add row, and the adapter draws any other value as a plain account row.
         */
        const val ITEM_SELECTED = 0
        const val ITEM_NORMAL = 1
        const val ITEM_ADD_ACCOUNT = 6
    }
}
