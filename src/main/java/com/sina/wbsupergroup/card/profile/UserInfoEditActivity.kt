/*
 * Shows the user's avatar, nick name, gender and description for editing, and sends each change to
 * the view model. Both view-model streams feed updateUserInfo, which stores the user, redraws the
 * rows and marks the activity result. Each row starts its own flow: a picture chooser followed by
 * a crop, a nick-name web page, a bottom gender dialog, or the intro editor. The progress dialog
 * is shown before each request and hidden when a stream emits. State shared across callbacks:
 * userInfo, the avatar path carried from request 103 to 105, and the nick flag checked in
 * onResume.
 */
package com.sina.wbsupergroup.card.profile

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.viewModels
import androidx.core.app.ActivityOptionsCompat

import com.sina.wbsupergroup.cardlist.R
import com.sina.wbsupergroup.foundation.base.ToolbarBaseActivity
import com.sina.wbsupergroup.foundation.utils.AlbumUtils
import com.sina.wbsupergroup.sdk.base_component.commonavartar.WBAvatarView
import com.sina.weibo.router.Router
import com.sina.weibo.wcfc.utils.ToastUtils
import com.sina.weibo.wcfc.utils.Utils
import com.sina.weibo.wcff.account.model.JsonUserInfo
import com.sina.weibo.wcff.utils.NetUtils
import com.sina.weibo.wcff.utils.SchemeUtils
import com.sina.weibo.wcff.utils.WeiboDialog

class UserInfoEditActivity : ToolbarBaseActivity() {

    /**
     * Created lazily through the factory on first access, which happens in initData.
     */
    private val viewModel: UserInfoViewModel by viewModels { UserInfoViewModel.provideFactory() }

    private lateinit var llAvatar: LinearLayout
    private lateinit var ivAvatar: WBAvatarView


    private lateinit var llName: LinearLayout
    private lateinit var tvName: TextView

    private lateinit var llGender: LinearLayout
    private lateinit var tvGender: TextView

    private lateinit var llDesc: LinearLayout
    private lateinit var tvDesc: TextView

    /**
     * Set when the 103 result arrives and read when the 105 result arrives, so 103 must come
     * first; if it is still null, an empty string is sent.
     */
    private var mAvatarFilePath: String? = null

    /**
     * Built in initView, which onCreate runs before initData, whose code shows this dialog.
     */
    private lateinit var mUpdatingDialog: Dialog

    /**
     * Set when the nick page opens; the next onResume clears it and reloads the user once.
     */
    private var pauseWhenSetNick = false

    /**
     * Assigned only in updateUserInfo; the click and gender code checks isInitialized because a
     * click can come before the first load.
     */
    private lateinit var userInfo: JsonUserInfo

    companion object {
        private const val NICK_NAME_SCHEME = "https://m.weibo.cn/setting/nick"
        /**
         * Must differ from 103 and 105, which onActivityResult also handles.
         */
        private const val REQUEST_CODE_MODIFY_INTRO = 100

        /**
         * Edit types passed as the second argument of viewModel.updateUserInfo.
         */
        const val EDIT_TYPE_AVATAR = "1"
        const val EDIT_TYPE_GENDER = "2"
        const val EDIT_TYPE_DESC = "3"
    }

    override fun onToolBarLeftButtonClick() {
        finish()
    }

    override fun onToolBarRightButtonClick() {
    }

    /**
     * dimAmount 0.001 keeps FLAG_DIM_BEHIND set but leaves the screen almost undimmed; outside
     * touches do not cancel the dialog, so it stays up until updateProgressingDialogState(false).
     */
    private fun createProgressingDialog(): Dialog {
        val dialog = Dialog(this)
        val lp = dialog.window!!.attributes
        lp.flags = lp.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
        lp.dimAmount = 0.001f
        dialog.window!!.attributes = lp
        // Android requires requestFeature before setContentView below.
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(
            Utils.createLoadingLayout(R.string.operationg_wait,
                this),
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT))
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    /**
     * The edited text comes back in onActivityResult under REQUEST_CODE_MODIFY_INTRO as the
     * "result_intro" extra.
     */
    private fun editUserIntroInfo(currentContent: String?) {
        val intent = Intent(this, UserIntroEditActivity::class.java)
        intent.putExtra("current_content", currentContent)
        startActivityForResult(intent, REQUEST_CODE_MODIFY_INTRO)
    }

    override fun setupToolbar() {
        super.setupToolbar()
        val title = TextView(this)
        title.text = getString(R.string.edit_userinfo)
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
        title.gravity = Gravity.CENTER
        title.setTextColor(resources.getColor(R.color.color_333333))
        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT)
        mToolBar.addContentView(title, params)
        mToolBar.setLeftButtonBackgroundResource(R.drawable.title_back)
        mToolBar.setRightButtonVisibility(View.INVISIBLE)
    }

    override fun initContentView(): View {
        return LayoutInflater.from(this).inflate(R.layout.user_info_edit, null)
    }

    private fun initData() {
        // One Intent is shared by both observers and passed to setResult, so the last user put
        // into it is the one returned.
        val intent = Intent()
        viewModel.loadUser.observe(this) { jsonUserInfo ->
            updateProgressingDialogState(false)
            updateUserInfo(jsonUserInfo, intent, false)
        }
        viewModel.updateUser.observe(this) { jsonUserInfo ->
            updateProgressingDialogState(false)
            updateUserInfo(jsonUserInfo, intent, true)
        }

        // Shown before the request; the loadUser observer hides it.
        updateProgressingDialogState(true)
        viewModel.loadUserInfo(true)
    }

    private fun initView() {
        mUpdatingDialog = createProgressingDialog()
        llAvatar = findViewById(R.id.ll_avatar)
        ivAvatar = findViewById(R.id.iv_avatar)
        llName = findViewById(R.id.ll_name)
        tvName = findViewById(R.id.tv_name)
        llGender = findViewById(R.id.ll_gender)
        tvGender = findViewById(R.id.tv_gender)
        llDesc = findViewById(R.id.ll_desc)
        tvDesc = findViewById(R.id.tv_desc)

        // 103: request code for picking the new avatar picture
        llAvatar.setOnClickListener { startToMediaActivity(103) }
        // The flag is set before the page opens so that returning to this screen triggers a reload
        // in onResume.
        llName.setOnClickListener {
            pauseWhenSetNick = true
            SchemeUtils.openScheme(this, NICK_NAME_SCHEME)
        }
        llGender.setOnClickListener { showGenderDialog() }
        llDesc.setOnClickListener {
            // Passes null when no user has loaded yet.
            editUserIntroInfo(if (this::userInfo.isInitialized) userInfo.getDescription() else null)
        }
    }

    /**
     * Returns true when no gender is stored. Example: stored "男" and isMale true gives isSrcMale
     * true, and !isMale is false, so the result is false and no request is made. Stored "x" with
     * isMale true gives true.
     */
    private fun isGenderChange(isMale: Boolean): Boolean {
        val gender = if (this::userInfo.isInitialized) userInfo.getGender() else null
        return if (gender.isNullOrEmpty()) {
            true
        } else {
            val isSrcMale = (gender == "m" || gender == "男")
            val isSrcFemale = (gender == "f" || gender == "女")
            return if (isMale && !isSrcMale) {
                true
            } else {
                !isMale && !isSrcFemale
            }
        }
    }

    private fun refreshView() {
        ivAvatar.displayAvatarImage(userInfo.profileImageUrl)
        tvName.text = userInfo.screenName
        val gender = userInfo.gender
        // Single-letter codes and Chinese characters map to the same labels; any other value shows
        // blank.
        val genderStr = when (gender) {
            "f" -> getString(R.string.female)
            "m" -> getString(R.string.male)
            "女" -> getString(R.string.female)
            "男" -> getString(R.string.male)
            else -> ""
        }
        tvGender.text = genderStr
        // The hint is shown only when there is no description.
        tvDesc.hint = if (userInfo.description.isNullOrEmpty()) {
            getString(R.string.edit_user_desc_tip)
        } else {
            ""
        }
        tvDesc.text = userInfo.description
    }

    private fun showGenderDialog() {
        val builder: WeiboDialog.Builder =
            WeiboDialog.Builder.createSingleChoiceDialog(this, object : WeiboDialog.OnSingleChoiceDialogClickListener {
                override fun onClick(text: String, view: View?) {
                    // Maps the chosen label back to a code; any other text falls back to "m".
                    val gender = when (text) {
                        getString(R.string.male) -> "m"
                        getString(R.string.female) -> "f"
                        else -> "m"
                    }

                    // Skips the request and the progress dialog when the choice matches the stored
                    // gender.
                    if (isGenderChange(gender == "m")) {
                        updateProgressingDialogState(true)
                        viewModel.updateUserInfo(this@UserInfoEditActivity, EDIT_TYPE_GENDER, gender)
                    }
                }
            })
        val choiceMenus = arrayOf(getString(R.string.male), getString(R.string.female))
        builder.setButton2Text(getString(R.string.cancel))
        builder.setContextCenter(true)
        builder.setSingleChoiceStringMenus(choiceMenus).showBottom()
    }

    private fun startToMediaActivity(reqCode: Int) {
        val bundle = Bundle()
        // Limits the chooser to one picture.
        bundle.putInt("pic_selected_max", 1)

        val animationActive = com.sina.wbsupergroup.composer.R.anim.slide_bottom_in
        val animationDeactivated = com.sina.wbsupergroup.composer.R.anim.fake

        val intent = Router.getInstance().build("/picchoice")
            .animation(animationActive, animationDeactivated)
            .with(bundle)
            .requestCode(reqCode)
            .getIntent(this)

        // The same animations go to the router and to the start options.
        val option = ActivityOptionsCompat.makeCustomAnimation(this, animationActive, animationDeactivated)
        startActivityForResult(intent, reqCode, option.toBundle())
    }

    /**
     * The isShowing checks make repeated calls harmless: no second show, and no dismiss of a
     * hidden dialog.
     */
    private fun updateProgressingDialogState(updating: Boolean) {
        if (updating && !mUpdatingDialog.isShowing) {
            mUpdatingDialog.show()
        } else if (!updating && mUpdatingDialog.isShowing) {
            mUpdatingDialog.dismiss()
        }
    }

    /**
     * On null, shows a toast chosen by connectivity and keeps the previous user and result. A load
     * (isSet false) marks the result only when the screen name differs from the stored one. The
     * first load never marks it. Example: the name changes from A to B on the nick page, the
     * onResume reload emits B, and RESULT_OK is set. An update (isSet true) always sets the
     * result.
     */
    private fun updateUserInfo(userInfo: JsonUserInfo?, intent: Intent, isSet: Boolean) {
        if (userInfo == null) {
            ToastUtils.showShortToast(if (NetUtils.isNetConnected(this)) {
                R.string.weibo_api_error_normal
            } else {
                R.string.WeiboIOException
            })
            return
        }

        var isNeedUpdate = true
        if (!isSet) {
            if (this::userInfo.isInitialized) {
                isNeedUpdate = this.userInfo.screen_name != userInfo.screen_name
            } else {
                isNeedUpdate = false
            }
        }
        this.userInfo = userInfo
        refreshView()

        if (isNeedUpdate) {
            intent.putExtra("edit_user_info", this.userInfo)
            setResult(Activity.RESULT_OK, intent)
        }
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        when (requestCode) {
            103 -> {
                // Stores the path that case 105 later uploads.
                mAvatarFilePath = AlbumUtils.startAlbumCrop(data, requestCode, this, null)
            }
            105 -> {
                updateProgressingDialogState(true)
                viewModel.updateUserInfo(this, EDIT_TYPE_AVATAR, mAvatarFilePath ?: "")
            }
            REQUEST_CODE_MODIFY_INTRO -> {
                // Only a non-null intro is sent; an empty string is still sent.
                if (data != null) {
                    val intro = data.getStringExtra("result_intro")
                    if (intro != null) {
                        updateProgressingDialogState(true)
                        viewModel.updateUserInfo(this@UserInfoEditActivity, EDIT_TYPE_DESC, intro)
                    }
                }
            }
            else -> {}
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initView must run first because initData shows mUpdatingDialog, and the observers use
        // the views.
        initView()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Hides a dialog still shown for a pending request when the activity is destroyed.
        updateProgressingDialogState(false)
    }

    override fun onResume() {
        super.onResume()
        // Clearing the flag keeps later resumes from reloading.
        if (pauseWhenSetNick) {
            pauseWhenSetNick = false
            updateProgressingDialogState(true)
            viewModel.loadUserInfo()
        }
    }
}
