/*
 * Hosts the post composer screen: an input box, a picture grid with an overflow panel, a video
 * item, a background-text panel, a section choice and a tools bar, all registered as accessory
 * views with the base send activity. Each edit reaches dateChanged, which recomputes whether
 * sending is allowed from checkHasInValidContent and gates it with the server permission result
 * kept in mEnableSend. The send button runs checkBgUtil, which may verify background text
 * asynchronously before doSend hands the post to mPageController. Other screens are opened through
 * Router with request codes, and onActivityResult routes their results back into the views. Back
 * handling either closes the overflow panel, finishes, or offers a save-draft dialog.
 */
package com.sina.wbsupergroup.composer.page

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.TranslateAnimation

import androidx.core.app.ActivityCompat
import androidx.lifecycle.ViewModelProvider

import com.sina.wbsupergroup.composer.R
import com.sina.wbsupergroup.composer.emotion.EmotionMixturePanel
import com.sina.wbsupergroup.composer.interfaces.ComposerCommonCallback
import com.sina.wbsupergroup.composer.model.BgUtilVerifyModel
import com.sina.wbsupergroup.composer.model.BgUtilViewModel
import com.sina.wbsupergroup.composer.model.CommonDataModel
import com.sina.wbsupergroup.composer.page.task.CheckComposerPermissionTask
import com.sina.wbsupergroup.composer.send.data.Accessory
import com.sina.wbsupergroup.composer.send.data.BgUtilAccessory
import com.sina.wbsupergroup.composer.send.data.PicAccessory
import com.sina.wbsupergroup.composer.send.data.ReplyCommentWeiboAccessory
import com.sina.wbsupergroup.composer.send.data.VideoAccessory
import com.sina.wbsupergroup.composer.task.BgUtilVerifyTask
import com.sina.wbsupergroup.composer.view.AccessoryView
import com.sina.wbsupergroup.composer.view.BgUtilView
import com.sina.wbsupergroup.composer.view.ComposerCommentForwardView
import com.sina.wbsupergroup.composer.view.ComposerToolsView
import com.sina.wbsupergroup.composer.view.EditBlogEditBox
import com.sina.wbsupergroup.composer.view.EditVideoItemView
import com.sina.wbsupergroup.composer.view.MorePicView
import com.sina.wbsupergroup.composer.view.PicDynamicEditView
import com.sina.wbsupergroup.composer.view.ShareSGView
import com.sina.wbsupergroup.composer.view.TooltipElementView
import com.sina.wbsupergroup.composer.view.WeiboBlogView
import com.sina.wbsupergroup.composer.view.dynamic.dynamicgrid.DynamicGridFrameLayout
import com.sina.wbsupergroup.composer.view.section.ComposerSectionChoiceView
import com.sina.wbsupergroup.composer.view.section.SectionSubTitleView
import com.sina.wbsupergroup.draft.DraftModel
import com.sina.wbsupergroup.draft.DraftStruct
import com.sina.wbsupergroup.foundation.business.impls.SimpleCallBack
import com.sina.wbsupergroup.foundation.finish.SchemeActionHelper
import com.sina.wbsupergroup.foundation.widget.BottomVerticalDialog
import com.sina.wbsupergroup.sdk.SDKShareHelper
import com.sina.wbsupergroup.sdk.ThirdAppSharedListener
import com.sina.weibo.router.Router
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager
import com.sina.weibo.wcfc.utils.ColorUtils
import com.sina.weibo.wcfc.utils.DisplayUtils
import com.sina.weibo.wcfc.utils.KeyboardUtils
import com.sina.weibo.wcfc.utils.ToastUtils
import com.sina.weibo.wcfc.utils.ToastUtilsNew
import com.sina.weibo.wcfc.utils.dp2px
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.account.AccountManager
import com.sina.weibo.wcff.core.AppCore
import com.sina.weibo.wcff.model.PicInfo
import com.sina.weibo.wcff.utils.NetUtils

import androidx.core.content.ContextCompat

import java.util.ArrayList

/**
 * Implements the tools bar click listener, the third-app share listener and the common-data
 * callback, so the tools bar and the base class call straight back into this page.
 */
class ComposerMainActivity : ComposerBaseSendActivity(), ComposerToolsView.ComposerToolsItemClickListener, ThirdAppSharedListener, ComposerCommonCallback {

    companion object {
        /**
         * Lives in the companion, so it is shared by all instances. onActivityResult posts
         * runnable on it with a 100 ms delay and onPause removes it, so a pending keyboard reopen
         * is dropped when the page pauses.
         */
        var sHandler: Handler = Handler()
    }

    private lateinit var mInputText: EditBlogEditBox
    var mPicChoiceView: PicDynamicEditView? = null
    /**
     * Found on first access, which must come after setContentView in onCreate; initAccessoryView
     * and checkCommonPermission are the first users.
     */
    private val mBlogView: WeiboBlogView by lazy {
        findViewById<WeiboBlogView>(R.id.composer_blog_view)
    }
    private var mVideoItemView: EditVideoItemView? = null
    private var mBgUtilView: BgUtilView? = null
    private lateinit var mComposerToolsView: ComposerToolsView
    private lateinit var mRootView: DynamicGridFrameLayout
    private val mShareSGView: ShareSGView by lazy {
        findViewById<ShareSGView>(R.id.composer_share_sg_view)
    }
    private val mForwardView: ComposerCommentForwardView by lazy {
        findViewById<ComposerCommentForwardView>(R.id.composer_forward_view)
    }
    private var mBackDialog: BottomVerticalDialog? = null
    /**
     * Filled in onCreate with two entries in a fixed order. checkBack() relies on that order:
     * position 0 saves a draft and position 1 just finishes.
     */
    private lateinit var mBackDialogItems: ArrayList<BottomVerticalDialog.Item>
    /**
     * Server permission result from checkCommonPermission. dateChanged pushes its local result to
     * the send button only while this is true.
     */
    private var mEnableSend = true
    /**
     * Last local content result from dateChanged. checkCommonPermission pushes its result to the
     * send button only while this is true, so each of the two checks is applied only when the
     * other one allows sending.
     */
    private var mLocalEnableSend = false
    private lateinit var sectionChoiceView: ComposerSectionChoiceView
    private lateinit var tooltipElementView: TooltipElementView
    /**
     * Non-null while the overflow panel is shown. showOrDismissMorePicView(false) resets it to
     * null, and hasMorePicView and onClickNum test it to know whether the panel is open.
     */
    var mMorePicView: MorePicView? = null
    /**
     * Reopens the soft keyboard. It is scheduled after every activity result and cancelled in
     * onPause.
     */
    var runnable: Runnable = Runnable { KeyboardUtils.showSoftInput(this@ComposerMainActivity) }
    /**
     * Captured in onCreate before anything changes the status bar, so dismissing the overflow
     * panel can restore the original colour.
     */
    private var defaultStateBarColor = 0
    private lateinit var mWindow: Window
    /**
     * Listener for the main picture grid. Tapping the count opens the overflow panel, and adding
     * opens the picker with request 1001.
     */
    var mPicActionListener: PicDynamicEditView.PicActionListener = object : PicDynamicEditView.PicActionListener {
        override fun onClickNum() {

            // Only one panel exists at a time; a second tap while it is open does nothing.
            if (mMorePicView == null) {
                val selectPicList = mPicChoiceView!!.selectPicList!!
                // The panel opens only for 9 or more selected pictures. For example, with 12
                // picked the grid shows 9 and the panel lists all 12 under a title built from 12;
                // with 5 picked the tap is ignored.
                if (selectPicList.size > 8) {
                    val morePicView = MorePicView(this@ComposerMainActivity)
                    mMorePicView = morePicView
                    morePicView.setActionListener(mMorePicActionListener)
                    morePicView.setOnCloseClickListener {
                        showMorePicAnim(false)
                        showOrDismissMorePicView(false)
                    }
                    val accessory = mPicChoiceView!!.getAccessory()!!
                    // The panel receives the accessory's full list with a limit of 18, while the
                    // grid itself is always fed with a limit of 9.
                    morePicView.setData(accessory.picInfos, 18)
                    // The panel is attached before showMorePicAnim runs, because the slide-in
                    // animation plays on the attached view.
                    showOrDismissMorePicView(true)
                    morePicView.setTitle(resources.getString(R.string.little_pic_title,
                            "${accessory.picInfos!!.size}"))
                    showMorePicAnim(true)
                    KeyboardUtils.hideSoftInput(this@ComposerMainActivity)
                }
            }
        }

        override fun onChanged(index: Int, count: Int) {

        }

        override fun onDelete(obj: Any?) {

        }

        override fun onAdd() {
            gotoPicChoice(false)
        }

    }

    /**
     * Listener for the overflow panel. Reorders and deletions made there are copied back into the
     * grid, so both views show the same pictures.
     */
    var mMorePicActionListener: PicDynamicEditView.PicActionListener = object : PicDynamicEditView.PicActionListener {
        override fun onClickNum() {

        }

        override fun onChanged(index: Int, count: Int) {
            // After a reorder in the panel, the panel's list is handed back to the grid with the
            // same limit of 9 that the grid uses everywhere.
            mPicChoiceView!!.setData(mMorePicView!!.data, 9)
        }

        override fun onDelete(obj: Any?) {
            // The deleted item is removed from the list read from the grid's accessory, and that
            // list is passed back to the grid. With no accessory an empty list is used, which
            // clears the grid.
            val accessory = mPicChoiceView!!.getAccessory()
            var picInfos = ArrayList<PicInfo>()
            if (accessory != null) {
                picInfos = accessory.picInfos!!
            }
            if (picInfos.size > 0) {
                picInfos.remove(obj)
            }
            mPicChoiceView!!.setData(picInfos, 9)
            mMorePicView!!.setTitle(resources.getString(R.string.little_pic_title, "" + "${picInfos.size}"))
            // The max notice shows only when exactly 9 pictures remain. Deleting from 10 down to 9
            // turns it on; deleting down to 8 turns it off.
            mMorePicView!!.showMaxNotice(picInfos.size == 9)
        }

        override fun onAdd() {
            gotoPicChoice(false)
        }

    }

    /**
     * overridePendingTransition must follow finish() directly to replace the exit animation with
     * the slide-out.
     */
    private fun animBack() {
        finish()
        overridePendingTransition(0, R.anim.slide_bottom_out)
    }

    /**
     * Returns true only when getForceFinish() is 2. In that case the value of showCheckFinish is
     * returned, and both of its callbacks close the page with the slide-out; when cancel is set
     * they also send the SDK cancel response. Any other value returns false, so callers run their
     * own close path.
     */
    private fun checkBack(content: String?, cancel: Boolean): Boolean {
        return if (getForceFinish() == 2) {
            showCheckFinish(content, object : SchemeActionHelper.CheckBackCallback {
                override fun back() {
                    animBack()

                    if (cancel && intent != null) {
                        SDKShareHelper.sendSdkCancleResponse(this@ComposerMainActivity, intent.extras)
                    }
                }

                override fun stay() {
                    animBack()
                    if (cancel && intent != null) {
                        SDKShareHelper.sendSdkCancleResponse(this@ComposerMainActivity, intent.extras)
                    }

                }

            })
        } else false
    }

    /**
     * Entry point of the send button. Only composer type 0 runs checks. If the background panel is
     * visible with its edit view shown, empty text stops with a toast; otherwise the text is
     * checked by BgUtilVerifyTask and sending continues in its callback. Without that panel, only
     * the section check runs before doSend. Every other type sends at once.
     */
    private fun checkBgUtil() {
        if (mPageController!!.getmComposerType() == 0) {
            if (mBgUtilView != null && mBgUtilView!!.visibility == View.VISIBLE) {
                if (mBgUtilView!!.getAccessory() != null && mBgUtilView!!.getAccessory().showBgEditView) {
                    val model = mBgUtilView!!.getAccessory().model
                    if (model == null || TextUtils.isEmpty(model.desc)) {
                        ToastUtilsNew.showToast(this@ComposerMainActivity, R.string.bg_util_empty_input)
                        return
                    }
                    // The verify result arrives asynchronously. A null model does nothing, a false
                    // result shows the server prompt, and a true result repeats the section check
                    // before doSend.
                    val task = BgUtilVerifyTask(this@ComposerMainActivity, object : SimpleCallBack<BgUtilVerifyModel>() {
                        override fun onSuccess(model: BgUtilVerifyModel?) {
                            model?.let {
                                if (it.getResult()) {
                                    if (!checkSection()) {
                                        ToastUtilsNew.showToast(this@ComposerMainActivity, R.string.section_score_check)
                                        return
                                    }
                                    doSend()
                                } else {
                                    ToastUtilsNew.showToast(this@ComposerMainActivity, it.getPrompt())
                                }
                            }

                        }
                    })
                    task.setmParams(*arrayOf<String>(model.desc!!))
                    ConcurrentManager.getInsance().execute(task)
                    // Returning here keeps the synchronous path below from sending too; on this
                    // path doSend must run only from the verify callback.
                    return
                }
            }
            if (!checkSection()) {
                ToastUtilsNew.showToast(this@ComposerMainActivity, R.string.section_score_check)
                return
            }
            doSend()
        } else {
            doSend()
        }
    }

    /**
     * The id is taken from the blog view when it is non-null, else from the forward view, else
     * from accessory 4 cast to ReplyCommentWeiboAccessory. The two view accessories are asserted
     * non-null, so a missing one throws here.
     */
    private fun checkCommonPermission(context: WeiboContext, blogView: WeiboBlogView?, forwardView: ComposerCommentForwardView?) {
        val id: String?
        if (blogView != null) {
            val accessory = blogView.getAccessory()!!
            id = accessory.id
        } else if (forwardView != null) {
            val accessory = forwardView.getAccessory()!!
            id = accessory.id
        } else {
            val accessory = mPageController!!.getAccessory(4)
            id = (accessory as ReplyCommentWeiboAccessory).id
        }
        val task = CheckComposerPermissionTask(context, object : CheckComposerPermissionTask.OnCheckComposerPermissionListener {

            override fun onFinish(model: CheckComposerPermissionTask.ComposerCheckModel?) {
                model?.let {
                    // Only composer type 1 can be refused, through isAllow_comment; for every
                    // other type isValid stays true.
                    var isValid = true
                    if (mPageController?.getmComposerType() == 1) {
                        if (!model.isAllow_comment) {
                            isValid = false
                        }
                    }
                    if (mLocalEnableSend) {
                        setRightEnable(isValid)
                    }

                    mEnableSend = isValid
                    // isPic_cmt_in sets the picture button for every type once the task finishes,
                    // overriding the earlier setPicBtnEnable calls in initAccessoryView.
                    mComposerToolsView.setPicBtnEnable(model.isPic_cmt_in)
                }

            }
        })
        task.setmParams(*arrayOf<Any?>(id))
        ConcurrentManager.getInsance().execute(task)
    }

    /**
     * Reads picks stored under composer_pic_select, from a picker result or from the launch
     * intent; the intent itself must be non-null. A missing or empty list leaves the views
     * untouched.
     */
    private fun checkIntentData(intent: Intent?) {
        val parcelableArrayListExtra: ArrayList<PicInfo> =
                intent!!.getParcelableArrayListExtra<PicInfo>("composer_pic_select") ?: return
        if (parcelableArrayListExtra.size == 0) {
            return
        }
        // Video mode is chosen only for a one-item list whose item is a video. Switching to it
        // empties the grid and closes the overflow panel; a list of two or more items always takes
        // the grid branch.
        if (parcelableArrayListExtra.size == 1 && parcelableArrayListExtra.get(0).isVideo) {
            mVideoItemView!!.setVisibility(View.VISIBLE)
            mPicChoiceView!!.setVisibility(View.GONE)
            mVideoItemView!!.data = parcelableArrayListExtra.get(0)
            mPicChoiceView!!.setData(ArrayList<PicInfo>(), 9)
            if (mMorePicView != null) {
                showMorePicAnim(false)
                showOrDismissMorePicView(false)
            }
        } else {
            mVideoItemView!!.setVisibility(View.GONE)
            mPicChoiceView!!.setVisibility(View.VISIBLE)
            mPicChoiceView!!.setData(parcelableArrayListExtra, 9)
            mVideoItemView!!.data = null
            var morePicView = mMorePicView
            if (morePicView != null) {
                // If the overflow panel is open, it is refreshed with the same list and a title
                // built from its size.
                morePicView.setData(parcelableArrayListExtra, 18)
                morePicView.setTitle(resources.getString(R.string.little_pic_title, "" + "${parcelableArrayListExtra.size}"))
            }
        }
    }

    /**
     * Request 1000 goes to login. onActivityResult finishes the page and sends the SDK cancel
     * response if the user is still not logged in.
     */
    private fun checkLogin() {
        if (!isLogin()) {
            Router.getInstance().build("login").requestCode(1000).navigation(this)
        }
    }

    /**
     * A flag turns false only when its view reports invalid on both isContentValid and
     * checkContentValid. The method returns true unless both the picture and the video view fail;
     * dateChanged uses it for the media state and the background button.
     */
    private fun checkMeidaEnable(): Boolean {
        var picContentValid = true
        var videoContentValid = true
        for (accessoryView in allViewList) {
            if (accessoryView is PicDynamicEditView && (!accessoryView.isContentValid() && !accessoryView.checkContentValid())) {
                picContentValid = false
            } else if (accessoryView is EditVideoItemView && (!accessoryView.isContentValid() && !accessoryView.checkContentValid())) {
                videoContentValid = false
            }
        }
        return picContentValid || videoContentValid
    }

    /**
     * A hidden section view counts as valid. It becomes visible only through handleCommonData,
     * when the section model has items.
     */
    private fun checkSection(): Boolean {
        return if (sectionChoiceView.getVisibility() == View.VISIBLE) {
            sectionChoiceView.isContentValid()
        } else true
    }

    /**
     * Restores accessories from the page controller in this order: 0 for pictures, 5 for video, 7
     * for background text. A later match overrides earlier visibility, so a restored video hides
     * the grid even if pictures were restored first.
     */
    private fun checkShowView() {
        val accessory = mPageController!!.getAccessory(0)
        if (accessory != null) {
            accessory as PicAccessory
            if (accessory.picInfos != null) {
                val picInfos: ArrayList<PicInfo> = accessory.picInfos!!
                val size: Int = picInfos.size
                if (size > 0) {
                    mVideoItemView!!.setVisibility(View.GONE)
                    mPicChoiceView!!.setVisibility(View.VISIBLE)
                    mPicChoiceView!!.setData(accessory.picInfos, 9)
                }
            }
        }
        val videoAccessory = mPageController!!.getAccessory(5)
        if (videoAccessory != null) {
            videoAccessory as VideoAccessory
            if (videoAccessory.picInfo != null) {
                mVideoItemView!!.setVisibility(View.VISIBLE)
                mPicChoiceView!!.setVisibility(View.GONE)
                mVideoItemView!!.data = videoAccessory.picInfo
            }
        }
        val bgUtilAccessory = mPageController!!.getAccessory(7)
        if (bgUtilAccessory != null) {
            bgUtilAccessory as BgUtilAccessory
            // Background text with content hides both media views. It is then published through
            // the activity-scoped BgUtilViewModel live data, with flags that show the edit view
            // and keyboard and hide the tools view, so any observer of that live data receives it.
            if (bgUtilAccessory.model != null && !TextUtils.isEmpty(bgUtilAccessory.model.desc)) {
                mPicChoiceView!!.setVisibility(View.GONE)
                mVideoItemView!!.setVisibility(View.GONE)
                val model = ViewModelProvider(this).get(BgUtilViewModel::class.java)
                if (model != null) {
                    bgUtilAccessory.keyboardShow = true
                    bgUtilAccessory.needFocus = true
                    bgUtilAccessory.showBgEditView = true
                    bgUtilAccessory.showToolsView = false
                    model.livedata.value = bgUtilAccessory
                }

            }
        }
    }

    /**
     * When offline it shows a toast and keeps the page open. When online it sends with the tools
     * bar's check state and hides the keyboard; type 4 also shows a long upload notice. The page
     * then closes unless checkBack takes over closing with the sent message.
     */
    private fun doSend() {
        if (checkNet()) {
            updateSectionInfo()
            mPageController!!.send(mComposerToolsView.getCheckStatus())
            KeyboardUtils.hideSoftInput(this)
            if (mPageController!!.getmComposerType() == 4) {
                ToastUtils.showLongToast(R.string.composer_album_upload_info)
            }
            if (!checkBack(resources.getString(R.string.has_sent), false)) {
                animBack()
            }
        } else {
            ToastUtils.showShortToast(R.string.composer_net_error)
        }
    }

    private fun getContentLength(): Int {
        var contentLength = 0
        if (mInputText != null) {
            contentLength = mInputText.getContentLength()
        }
        return contentLength
    }

    /**
     * Called from onCreate after mComposerToolsView and the grid have been found. It looks up the
     * input, grid, video and background views and configures the tools bar per composer type. The
     * grid keeps up to 18 pictures but shows 9.
     */
    private fun initAccessoryView() {
        mInputText = findViewById(R.id.composer_input_layout)
        mPicChoiceView = findViewById(R.id.choice_pic_view)
        mPicChoiceView!!.setActionListener(mPicActionListener)
        mVideoItemView = findViewById(R.id.composer_video_view)
        mBgUtilView = findViewById(R.id.composer_bg_view)
        mBgUtilView!!.visibility = View.GONE
        mComposerToolsView.setFocusView(mInputText)
        mComposerToolsView.setCurrentType(mPageController!!.getmComposerType())
        // The picture button starts disabled. The final else below re-enables it for types without
        // their own branch, and checkCommonPermission sets it again from the server result.
        mComposerToolsView.setPicBtnEnable(false)
        mComposerToolsView.loadDefaultBackgrouod(mPageController!!.superTopicId)
        mInputText.setPageType(mPageController!!.getmComposerType())
        mPicChoiceView!!.setMaxPicSize(18)
        mPicChoiceView!!.setShowMaxPicSize(9)
        if (mPageController!!.getmComposerType() != 0) {
            mComposerToolsView.setCheckBoxSelect(false)
            mComposerToolsView.showBgUtil(false)
        } else {
            // For type 0, the shown title text is compared with the share title string. A match
            // hides the check box; otherwise the box is labelled for sending.
            if (titleText != null && titleText!!.text.toString() == resources.getString(R.string.composer_share_title)) {
                mComposerToolsView.setCheckBoxSelect(true)
                mComposerToolsView.showCheckBtn(false)
            } else {
                mComposerToolsView.setCheckBoxSelect(true)
                mComposerToolsView.setCheckBoxText(resources.getString(R.string.composer_check_send))
            }
            mComposerToolsView.showBgUtil(true)
        }
        if (mPageController!!.getmComposerType() == 2) {
            mBlogView.setVisibility(View.VISIBLE)
            mComposerToolsView.setCheckBoxText(resources.getString(R.string.composer_check_sync_foward))
        } else if (mPageController!!.getmComposerType() == 1) {
            mForwardView.setVisibility(View.GONE)
            mComposerToolsView.setCheckBoxText(resources.getString(R.string.composer_check_sync_comment))
        } else if (mPageController!!.getmComposerType() == 3) {
            mComposerToolsView.setCheckBoxText(resources.getString(R.string.composer_check_sync_comment))
        } else if (mPageController!!.getmComposerType() == 5) {
            mShareSGView.setVisibility(View.VISIBLE)
            mComposerToolsView.hideCheckBoxVisible()
        } else {
            mComposerToolsView.setPicBtnEnable(true)
        }
        // Every accessory view, including the lazily found ones, is registered with the base class
        // so that allViewList and dateChanged see it.
        registerAccessoryView(mInputText as AccessoryView<Accessory>)
        registerAccessoryView(mPicChoiceView as AccessoryView<Accessory>)
        registerAccessoryView(mVideoItemView as AccessoryView<Accessory>)
        registerAccessoryView(mBlogView as AccessoryView<Accessory>)
        registerAccessoryView(mShareSGView as AccessoryView<Accessory>)
        registerAccessoryView(mForwardView as AccessoryView<Accessory>)
        registerAccessoryView(mBgUtilView as AccessoryView<Accessory>)
        registerAccessoryView(sectionChoiceView as AccessoryView<Accessory>)
    }

    /**
     * Counts as logged in only when an AccountManager exists, it has an active user, and that
     * user's type is 0.
     */
    private fun isLogin(): Boolean {
        var isLogin = false
        var appManager: AccountManager? = AppCore.getInstance().getAppManager(AccountManager::class.java)
        if (appManager != null) {
            appManager = AppCore.getInstance().getAppManager(AccountManager::class.java)
            var activeUser = appManager!!.getActiveUser()
            if (activeUser != null && activeUser.getUserType() == 0) {
                isLogin = true
            }
        }
        return isLogin
    }

    /**
     * Slides the panel vertically by one screen height over 300 ms: in from below when showing,
     * out downward when hiding. mMorePicView must be non-null.
     */
    fun showMorePicAnim(show: Boolean) {
        if (show) {
            val translateAnimation = TranslateAnimation(0.0f, 0.0f, DisplayUtils.getScreenHeight(this).toFloat(), 0.0f)
            translateAnimation.duration = 300
            mMorePicView!!.startAnimation(translateAnimation)
            return
        }
        var translateAnimation = TranslateAnimation(0.0f, 0.0f, 0.0f, DisplayUtils.getScreenHeight(this).toFloat())
        translateAnimation.duration = 300
        mMorePicView!!.startAnimation(translateAnimation)
    }

    /**
     * Showing adds the panel at full width and screen height to the root layout and tints the
     * status bar. Dismissing restores the captured colour, removes the panel and sets the field to
     * null, so callers run showMorePicAnim(false) before this.
     */
    fun showOrDismissMorePicView(show: Boolean) {
        if (show) {
            (rootLayout as ViewGroup).addView(mMorePicView, ViewGroup.LayoutParams(-1, DisplayUtils.getScreenHeight(this)))
            mWindow.statusBarColor = resources.getColor(R.color.little_statu_bar_color)
            return
        }
        mWindow.statusBarColor = defaultStateBarColor
        (rootLayout as ViewGroup).removeView(mMorePicView)
        mMorePicView = null
    }

    /**
     * The tools bar gets the first chance at back, for example to close its own panel. Next comes
     * checkBack(null, true); otherwise the page closes and sends the SDK cancel response. It
     * always returns true, so the base class treats the back as handled.
     */
    override fun backPress(): Boolean {
        if (mComposerToolsView.backPress()) {
            return true
        }
        if (checkBack(null, true)) {
            return true
        }
        animBack()
        if (intent != null) {
            SDKShareHelper.sendSdkCancleResponse(this, intent.extras)
        }
        return true
    }

    /**
     * Used by checkBack() to decide whether leaving needs the draft dialog. Type 4 reuses
     * checkHasInValidContent and type 2 always counts as having content. Other types return true
     * if any of the four flags stays true; for example, an empty input sets contentValid false,
     * but the result stays true unless the picture, video and section checks fail as well.
     */
    protected fun checkContentValid(): Boolean {
        val allViewList = allViewList
        if (mPageController!!.getmComposerType() == 4) {
            return checkHasInValidContent()
        } else if (mPageController!!.getmComposerType() == 2) {
            return true
        } else {
            var contentValid = true
            var picContentValid = true
            var videoContentValid = true
            var sectionValid = true
            for (accessoryView in allViewList) {
                if (accessoryView is EditBlogEditBox) {
                    contentValid = if (mInputText.getContentLength() != 0) true else 0 != 0
                } else if (accessoryView is PicDynamicEditView && (!accessoryView.isContentValid() && !accessoryView.checkContentValid())) {
                    picContentValid = false
                } else if (accessoryView is EditVideoItemView && (!accessoryView.isContentValid() && !accessoryView.checkContentValid())) {
                    videoContentValid = false
                } else if (accessoryView is ComposerSectionChoiceView && (!accessoryView.isContentValid())) {
                    sectionValid = false
                }
            }
            if (contentValid || picContentValid || videoContentValid || sectionValid) {
                return true
            }
        }
        return false
    }

    /**
     * Decides whether the send button is enabled; dateChanged passes the result to setRightEnable.
     * Type 4 needs the picture view not to fail, and type 2 needs at most 280 characters, so 281
     * disables sending. Other non-zero types need valid text, or empty text with a picture view
     * that does not fail. Type 0 accepts a valid background panel outright, else any of text,
     * picture or video staying valid.
     */
    protected fun checkHasInValidContent(): Boolean {
        val allViewList = allViewList
        if (mPageController!!.getmComposerType() == 4) {
            var count = true
            for (accessoryView in allViewList) {
                if (accessoryView is PicDynamicEditView && (!accessoryView.isContentValid() && !accessoryView.checkContentValid())) {
                    count = false
                }
            }
            return count
        } else if (mPageController!!.getmComposerType() == 2) {
            val count = mInputText.getContentLength() <= 280
            return count
        } else {
            var contentValid = true
            var picContentValid = true
            var videoContentValid = true
            var bgUtilValid = false
            for (accessoryView in allViewList) {
                if (accessoryView is EditBlogEditBox && !accessoryView.isContentValid()) {
                    contentValid = mInputText.isContentValid()
                } else if (accessoryView is PicDynamicEditView && (!accessoryView.isContentValid() && !accessoryView.checkContentValid())) {
                    picContentValid = false
                } else if (accessoryView is EditVideoItemView && (!accessoryView.isContentValid() && !accessoryView.checkContentValid())) {
                    videoContentValid = false
                } else if (accessoryView is BgUtilView && accessoryView.isContentValid()) {
                    bgUtilValid = true
                }
            }
            return if (mPageController!!.getmComposerType() != 0) {
                if (contentValid) {
                    return true
                }
                mInputText.getContentLength() == 0 && picContentValid
            } else {
                if (bgUtilValid) {
                    return bgUtilValid
                }
                contentValid || picContentValid || videoContentValid
            }
        }
    }

    /**
     * Called by the base class after an accessory changes; a type with no registered view stops
     * early. It recomputes the send state, stores it for checkCommonPermission, then updates the
     * tools bar's length counter and media state. The background button is disabled whenever
     * checkMeidaEnable returns true.
     */
    override fun dateChanged(accessoryType: Int) {
        super.dateChanged(accessoryType)
        getAccessoryView(accessoryType) ?: return
        val checkHasInValidContent = checkHasInValidContent()
        if (mEnableSend) {
            setRightEnable(checkHasInValidContent)
        }
        mLocalEnableSend = checkHasInValidContent
        mComposerToolsView.setContentLength(getContentLength())
        mComposerToolsView.hasMedia(checkMeidaEnable())
        mComposerToolsView.setBgUtilBtnEnable(!checkMeidaEnable())
    }

    /**
     * Request 1006 marks an automatic open from the launch link, so onActivityResult finishes the
     * page if that pick is not confirmed. Request 1001 is a normal open whose cancel leaves the
     * page as it is. Both results feed checkIntentData.
     */
    protected fun gotoPicChoice(autoGoPic: Boolean) {
        val requestCode = if (autoGoPic) 1006 else 1001
        KeyboardUtils.hideSoftInput(this)
        val prepareGoChoicePicParams: Bundle = prepareGoChoicePicParams()
        Router.getInstance().build("/picchoice").animation(R.anim.slide_bottom_in, R.anim.fake).with(prepareGoChoicePicParams).requestCode(requestCode).navigation(this)
    }

    /**
     * The section list appears only when the model has section items. Both updates are posted to
     * the views' message queues, so they run on the main thread whichever thread calls this.
     */
    override fun handleCommonData(data: CommonDataModel) {
        data.sectionModel.sectionItemModels?.let {
            sectionChoiceView.post {
                sectionChoiceView.setVisibility(View.VISIBLE)
                sectionChoiceView.update(data.sectionModel, data.sectionModel.selectId)
            }
        }
        tooltipElementView.post {
            tooltipElementView.updateView(data.tooltipModel)
        }
    }

    /**
     * Every result, including a cancel, schedules the keyboard to reopen after 100 ms. OK results
     * are routed as follows: 1001, 1006 and 1007 go to checkIntentData, 1002 to insertAt, and 1004
     * and 1005 insert the returned content plus a trailing space. A cancelled 1006 pick closes the
     * page.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        sHandler.postDelayed(runnable, 100)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1001, 1006, 1007 -> checkIntentData(data)
                1002 -> insertAt(data!!)
                1004 -> {
                    if (data != null) {
                        val content = data.getStringExtra("content")
                        val keyboard = data.getBooleanExtra("softkeyboard", false)
                        mInputText.insertTopic("$content ", keyboard)
                    }
                }
                1005 -> {
                    if (data != null) {
                        val content = data.getStringExtra("content")
                        mInputText.insertSuperTopic("$content ")
                    }
                }
            }
        }
        if (requestCode == 1006 && resultCode != Activity.RESULT_OK) {
            finish()
        }

        if (requestCode == 1000) {
            if (!isLogin()) {
                if (intent != null) {
                    SDKShareHelper.sendSdkCancleResponse(this, intent.extras)
                }
                finish()
            }
        }
    }

    /**
     * Order matters here. setContentView comes before every findViewById, the tools bar is found
     * before initAccessoryView uses it, and the window's original status bar colour is captured
     * before the overflow panel can change it. After setup the page checks login, restores
     * accessories and starts the permission check.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setbackMode(ComposerBaseActivity.BACK_MODEL.TEXT)
        this.window.setSoftInputMode(32)
        setContentView(R.layout.activity_composer_main)
        mWindow = window
        defaultStateBarColor = mWindow.statusBarColor
        if (mPageController!!.getmComposerType() == 0) {
            setComposerToolbar(mPageController!!.title, mPageController!!.subTitle)
        } else {
            setComposerToolbar(mPageController!!.titleBar, mPageController!!.subTitle)
        }

        sectionChoiceView = findViewById(R.id.section_list)
        // Clicking a section rebinds the subtitle strip. Tapping a subtitle inserts it, followed
        // by a full-width colon, into the input.
        sectionChoiceView.setOnSectionClickListener {
            val sectionSubTitleView: SectionSubTitleView = findViewById(R.id.section_sub_title)
            sectionSubTitleView.bindTitles(it.subTitles)
        }
        val sectionSubTitleView: SectionSubTitleView = findViewById(R.id.section_sub_title)
        sectionSubTitleView.setOnSubTitleClickListener {
            mInputText.insertSubTitle("$it：")
        }
        tooltipElementView = findViewById(R.id.tooltip_view)
        launchCommonTask(this)
        mInputText = findViewById(R.id.composer_input_layout)
        mInputText.setPageType(mPageController!!.getmComposerType())
        mRootView = findViewById(R.id.composer_content_layout)
        mPicChoiceView = findViewById(R.id.choice_pic_view)
        mPicChoiceView!!.setActionListener(mPicActionListener)
        mPicChoiceView!!.setRootView(mRootView)
        mComposerToolsView = findViewById(R.id.composer_tools_bar)

        mComposerToolsView.setItemClickListener(this)
        mComposerToolsView.setEmotionClickListener(MyEmotionListener())
        mComposerToolsView.updateScope(mPageController!!.isObturate)
        mComposerToolsView.setCheckBoxEnable(mPageController!!.canShare())
        setTitleStyle(38F.dp2px, 0, 38F.dp2px, 0, true)
        setRightBtn(mPageController!!.getRightBtnStr(this))
        // The send button goes through checkBgUtil rather than doSend, so the background-text and
        // section checks run first.
        setRightBtnClickListener(View.OnClickListener { checkBgUtil() })
        setSwipeBackEnable(false)
        mBackDialogItems = ArrayList()
        mBackDialogItems.add(BottomVerticalDialog.Item(getString(R.string.draft_add)))
        mBackDialogItems.add(BottomVerticalDialog.Item(getString(R.string.draft_nothing), ColorUtils.getMainColor()))
        initAccessoryView()
        checkLogin()
        checkShowView()
        checkCommonPermission(this, mBlogView, mForwardView)
        // The picker opens at once only when the launch URI has auto_go_pic equal to 1. A
        // non-numeric value throws in toInt, and the empty catch swallows it.
        try {
            val data = intent.data
            val queryParameter = data?.getQueryParameter("auto_go_pic")
            val autoGoPic = if (data != null && queryParameter != null) {
                queryParameter.toInt()
            } else {
                null
            }
            if (autoGoPic != null && autoGoPic == 1) {
                gotoPicChoice(true)
            }
        } catch (e: Exception) {
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Resets a static flag on ComposerToolsView, so it does not carry over into the next
        // composer page.
        ComposerToolsView.BG_UTIL_ENABLE = false
    }

    /**
     * Each tool hides the keyboard and opens a route with the request code that onActivityResult
     * matches. The picture tool first requires couldChoicePic and then checkStoragePermission;
     * onRequestPermissionsResult handles request 1000 by opening the picker once write storage is
     * granted.
     */
    override fun onItemClick(type: ComposerToolsView.ToolType?, obj: Any?) {
        type ?: return
        when (type) {
            ComposerToolsView.ToolType.AT -> {
                KeyboardUtils.hideSoftInput(this)
                Router.getInstance().build("/contact/search").requestCode(1002).navigation(this)
            }
            ComposerToolsView.ToolType.TOPIC -> {
                KeyboardUtils.hideSoftInput(this)
                Router.getInstance().build("/composer/topic_search").requestCode(1004).navigation(this)
            }
            ComposerToolsView.ToolType.PIC -> {
                KeyboardUtils.hideSoftInput(this)
                if (!mPageController!!.couldChoicePic()) {
                    ToastUtils.showShortToast("只有会员才可以图片评论哦！")
                    return
                }
                if (checkStoragePermission()) {
                    gotoPicChoice(false)
                }
            }
            ComposerToolsView.ToolType.SUPERTOPIC -> {
                KeyboardUtils.hideSoftInput(this)
                Router.getInstance().build("/composer/supertopic_search").requestCode(1005).navigation(this)
            }
            else -> {
            }
        }
    }

    override fun onKeyboardHide() {
        super.onKeyboardHide()
        mComposerToolsView.onKeyboardHide()
    }

    override fun onKeyboardShow(keyboardHeight: Int) {
        super.onKeyboardShow(keyboardHeight)
        mComposerToolsView.onKeyboardShow(keyboardHeight)
    }

    override fun onPause() {
        super.onPause()
        KeyboardUtils.hideSoftInput(this)
        sHandler.removeCallbacks(runnable)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1000) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                gotoPicChoice(false)
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ToastUtils.showShortToast(getString(R.string.open_storage_permission))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Applies the launch intent's picks once, on the first resume.
        checkIntentData(intent)
        // After the key is removed, later resumes find no list, so checkIntentData returns early
        // and does not overwrite the user's edits.
        intent?.removeExtra("composer_pic_select")
    }

    /**
     * Non-empty text replaces the input. A picture list fills the grid only when no single info
     * item is given; the info item itself is not applied here.
     */
    override fun onThirdAppShared(text: String?, list: ArrayList<PicInfo>?, info: PicInfo?) {
        if (!TextUtils.isEmpty(text)) {
            mInputText.setText(text)
        }
        if (info == null) {
            list?.let {
                if (mPicChoiceView != null) {
                    mPicChoiceView!!.setVisibility(View.VISIBLE)
                    mPicChoiceView!!.setData(it, 9)
                }
            }
        }
    }

    /**
     * Marks the current picks as selected and passes them on, so the picker opens with them. Grid
     * pictures take precedence over the video. The controller's maximum, camera flag and album
     * config are passed as well.
     */
    protected fun prepareGoChoicePicParams(): Bundle {
        val bundle = Bundle()
        val prepareSelectedPics = ArrayList<PicInfo>()
        if (mPicChoiceView != null && mPicChoiceView!!.selectPicList != null && mPicChoiceView!!.selectPicList!!.size > 0) {
            mPicChoiceView!!.selectPicList!!.forEach { picInfo ->
                picInfo.selected = true
            }
            prepareSelectedPics.addAll(mPicChoiceView!!.selectPicList!!)
        } else if (mVideoItemView != null && mVideoItemView!!.data != null) {
            val videoData = mVideoItemView!!.data!!
            videoData.selected = true
            prepareSelectedPics.add(videoData)
        }
        bundle.putParcelableArrayList("composer_pic_select", prepareSelectedPics)
        bundle.putInt("pic_selected_max", mPageController!!.maxPic)
        bundle.putBoolean("has_camera_entrance", mPageController!!.hasCameraEntrance())
        bundle.putSerializable("param_album_config", mPageController!!.albumConfig)
        return bundle
    }

    /**
     * The back key and the title back button both end up here. An open overflow panel is closed
     * first and nothing else happens. With nothing worth keeping the page finishes; otherwise a
     * bottom dialog is built, and mBackDialog stays non-null until it is dismissed, so repeated
     * presses do not stack dialogs.
     */
    private fun checkBack() {
        KeyboardUtils.hideSoftInput(this)
        if (hasMorePicView()) {
            showMorePicAnim(false)
            showOrDismissMorePicView(false)
            return
        }

        if (!checkContentValid()) {
            finish()
            return
        }

        if (mBackDialog == null) {
            mBackDialog = BottomVerticalDialog.newBuilder(this)
                    .addList(mBackDialogItems, object : BottomVerticalDialog.OnDialogItemClickListener {
                        override fun onItemClick(position: Int) {
                            mBackDialog!!.dismiss()
                            // Position 0 saves a draft with errorType 1 and then finishes. Any
                            // position other than 0 and 2 finishes without saving.
                            if (position == 0) {
                                updateSectionInfo()
                                val createSaveDraft: DraftStruct = mPageController!!.createSaveDraft(
                                        mComposerToolsView.getCheckStatus())!!

                                createSaveDraft.errorType = 1
                                DraftModel.save(this@ComposerMainActivity, createSaveDraft)
                                finish()
                            } else if (position != 2) {
                                finish()
                            }
                        }
                    }).show()

            // Clearing the field on dismiss lets the next back press build a fresh dialog.
            mBackDialog!!.setOnDismissListener { mBackDialog = null }
        }
    }

    private fun checkNet(): Boolean {
        return NetUtils.isNetworkConnected(getApplicationContext())
    }

    private fun hasMorePicView(): Boolean {
        return mMorePicView != null
    }

    private fun insertAt(intent: Intent) {
        mInputText.insertAt(intent)
    }

    override fun getUICode(): String {
        return "30000276"
    }

    override fun onBackPressed() {
        checkBack()
    }

    override fun titleBack(): Boolean {
        checkBack()
        return true
    }

    private fun updateSectionInfo() {
    }

    /**
     * Forwards emoticon taps from the tools bar's panel to the input box, which does the
     * insertion.
     */
    private inner class MyEmotionListener : EmotionMixturePanel.OnEmotionClickedListener {

        override fun onEmotionClicked(phraseID: Int, phraseContent: String?, type: Byte) {
            mInputText.onEmotionClicked(phraseID, phraseContent, type)
        }
    }
}
