/*
 * Runs a half-height composer for commenting or posting, which can grow to full screen and
 * restores or saves a draft for the item being replied to. The pieces run in this order. onCreate
 * wires the views. initAccessoryView registers the input, picture, video and forward views with
 * the base class, checks login and starts a permission task. checkDraft then loads any matching
 * draft into mTempStruct. Keyboard, emotion-panel, picture and full-screen events set the flags
 * mHasKeyboard, mHasImg and mIsFull, and each event calls changeUI. changeUI asks checkMode for a
 * combined bit mode and resizes the picture area from it. The send button is enabled only when
 * both content validity (dateChanged) and the server permission check agree. onDestroy saves,
 * updates or deletes the draft, depending on whether the post was sent and what changed.
 */
package com.sina.wbsupergroup.composer.page

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import com.sina.wbsupergroup.composer.R
import com.sina.wbsupergroup.composer.emotion.EmotionMixturePanel
import com.sina.wbsupergroup.composer.page.task.CheckComposerPermissionTask
import com.sina.wbsupergroup.composer.send.data.Accessory
import com.sina.wbsupergroup.composer.send.data.CommentWeiboAccessory
import com.sina.wbsupergroup.composer.send.data.PicAccessory
import com.sina.wbsupergroup.composer.send.data.ReplyCommentWeiboAccessory
import com.sina.wbsupergroup.composer.send.data.VideoAccessory
import com.sina.wbsupergroup.composer.utils.DataUtils
import com.sina.wbsupergroup.composer.view.AccessoryView
import com.sina.wbsupergroup.composer.view.ComposerCommentForwardView
import com.sina.wbsupergroup.composer.view.ComposerToolsView
import com.sina.wbsupergroup.composer.view.EditBlogEditBox
import com.sina.wbsupergroup.composer.view.EditVideoItemView
import com.sina.wbsupergroup.composer.view.PicDynamicEditView
import com.sina.wbsupergroup.composer.view.dynamic.dynamicgrid.DynamicGridFrameLayout
import com.sina.wbsupergroup.draft.DraftModel
import com.sina.wbsupergroup.draft.DraftStruct
import com.sina.wbsupergroup.draft.task.IDraftLoadListenerAdapter
import com.sina.wbsupergroup.foundation.action.VICommentEvent
import com.sina.wbsupergroup.foundation.finish.SchemeActionHelper
import com.sina.wbsupergroup.sdk.SDKShareHelper
import com.sina.wbsupergroup.sdk.ThirdAppSharedListener
import com.sina.weibo.router.Router
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager
import com.sina.weibo.wcfc.utils.ColorUtils
import com.sina.weibo.wcfc.utils.DisplayUtils
import com.sina.weibo.wcfc.utils.KeyboardUtils
import com.sina.weibo.wcfc.utils.ToastUtils
import com.sina.weibo.wcfc.utils.dp2px
import com.sina.weibo.wcfc.utils.parseColor
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.account.AccountManager
import com.sina.weibo.wcff.core.AppCore
import com.sina.weibo.wcff.model.PicInfo
import com.sina.weibo.wcff.utils.NetUtils

/**
 * 发微博页面   半屏版
 *
 */
class ComposerHalfActivity : ComposerBaseSendActivity(), ComposerToolsView.ComposerToolsItemClickListener, ThirdAppSharedListener {

    /**
     * Base height of the picture root area, fixed at 140dp in onCreate. Every half-screen layout
     * mode adds its own panel height on top of this value.
     */
    private var mRootViewHeight: Int = 0
    /**
     * These three flags are the state checkMode folds into the requested mode. Each flag must be
     * updated before changeUI is called, or the layout is computed from stale state. Nothing here
     * sets mIsFull back to false, so once the full button is pressed every later layout call stays
     * in full mode.
     */
    private var mHasImg: Boolean = false
    private var mHasKeyboard: Boolean = false
    private var mIsFull: Boolean = false

    override fun getUICode(): String {
        return "30000276"
    }

    override fun immersiveStatus(): Boolean {
        return true
    }
    private lateinit var mPicRootView: DynamicGridFrameLayout
    private lateinit var mOperationLayout: RelativeLayout
    private lateinit var mComposerToolsView: ComposerToolsView
    private lateinit var mLimitTv: TextView
    private lateinit var mLimitTvFull: TextView
    private var mWindow: Window? = null
    /**
     * There are two gates for the send button. mEnableSend holds the server permission result, and
     * mLocalEnableSend holds content validity from dateChanged. Each callback changes the button
     * only when the other gate is already open, and always stores its own value. This means
     * whichever callback arrives last decides the button state.
     */
    private var mEnableSend: Boolean = true
    private var mLocalEnableSend: Boolean = false
    private lateinit var mScrollView: ScrollView
    /**
     * These lazy views are looked up on first access, so they need setContentView to have run.
     * onCreate first touches them only after the layout is set.
     */
    private val mInputText by lazy {
        findViewById<EditBlogEditBox>(R.id.half_input_layout)
    }
    private val mPicChoiceView by lazy {
        findViewById<PicDynamicEditView>(R.id.half_choice_pic_view)
    }

    private val mVideoItemView by lazy {
        findViewById<EditVideoItemView>(R.id.half_video_view)
    }
    private val mForwardView by lazy {
        findViewById<ComposerCommentForwardView>(R.id.half_forward_view)
    }

    private lateinit var mSendBtn: TextView
    private lateinit var mRootView: RelativeLayout
    /**
     * Draft found by checkDraft for the same comment or blog. It is used both to restore content
     * and, in saveContent, to decide whether to update or delete rather than insert.
     */
    private var mTempStruct: DraftStruct? = null
    /**
     * Set by doSend. It makes onDestroy delete the matching draft instead of saving the current
     * content.
     */
    private var mIsSend: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setbackMode(ComposerBaseActivity.BACK_MODEL.TEXT)
        mWindow = window
        // With ADJUST_PAN the window is not resized for the keyboard. The space is made by growing
        // mPicRootView in changeUI from the heights reported to onKeyboardShow.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        setContentView(R.layout.activity_composer_half)
        mRootView = findViewById(R.id.composer_content_layout_half) as RelativeLayout
        mScrollView = findViewById(R.id.half_scroll_layout)
        // Scrolling stays off in the half-height layout and is switched on only by the FULL_MODE
        // branch of changeUI.
        mScrollView.setEnabled(false)
        // Tapping the dimmed area outside the sheet closes the page directly, without the draft or
        // SDK-cancel checks that backPress runs.
        findViewById<View>(R.id.mask).setOnClickListener {
            animBack()
        }
        mLimitTvFull = findViewById(R.id.half_to_full_tv_size)
        mFullBtn = findViewById<ImageView>(R.id.half_full_change_btn)
        // The screen height passed here is not used by the FULL_MODE branch, which reads the
        // screen height itself. Setting mIsFull first is what makes checkMode return FULL_MODE.
        mFullBtn!!.setOnClickListener {
            mIsFull = true
            var screenHeight = DisplayUtils.getScreenHeight(this)
            changeUI(FULL_MODE, screenHeight)
        }
        mOperationLayout = findViewById(R.id.half_operation_layout) as RelativeLayout
        mLimitTv = findViewById(R.id.half_content_limit) as TextView
        mInputText.setPageType(mPageController!!.getmComposerType())
        mInputText.setInputBackgroundColor(R.drawable.bg_half_editbox_all)
        mInputText.setInputTextMargin(15f.dp2px, 8f.dp2px, 0, 0)
        mInputText.setInputTextPadding(10f.dp2px, 6f.dp2px, 0, 0)
        mInputText.setLines(3)
        mInputText.setMiniHeight(60f.dp2px)


        mSendBtn = findViewById(R.id.half_send_btn) as TextView
        // The button stays disabled until dateChanged finds valid content, or the permission task
        // runs after content was already valid.
        mSendBtn.setEnabled(false)
        mSendBtn.setOnClickListener {
            doSend()
        }
        mPicRootView = findViewById(R.id.half_dynamic_layout) as DynamicGridFrameLayout
        // mRootViewHeight is captured from this 140dp value before any mode has changed the
        // height, so DEFAULT_MODE can restore it exactly.
        val layoutParams = mPicRootView.getLayoutParams() as RelativeLayout.LayoutParams
        layoutParams.height = 140f.dp2px
        mRootViewHeight = layoutParams.height
        mPicRootView.setLayoutParams(layoutParams)
        mPicChoiceView.setVisibility(View.GONE)
        mPicChoiceView.setActionListener(mPicActionListener)
        mPicChoiceView.setRootView(mPicRootView)
        mPicChoiceView.setBackgroundResource(R.drawable.bg_half_editbox_bottom)
        mForwardView.setVisibility(View.GONE)
        mComposerToolsView = findViewById(R.id.half_tools_bar) as ComposerToolsView
        mComposerToolsView.setItemClickListener(this)
        mComposerToolsView.setEmotionClickListener(MyEmotionListener())
        mComposerToolsView.updateScope(mPageController!!.isObturate)
        mComposerToolsView.setCheckBoxEnable(mPageController!!.canShare())


        setSwipeBackEnable(false)

        // initAccessoryView must run first, because it registers the accessory views and starts
        // the login and permission checks. The draft search can then fill the registered input
        // view.
        initAccessoryView()
        checkDraft()
    }

    /**
     * 修改窗口模式状态
     * 0 emotion      4
     * 1 pic		  1
     * 2 keyboard	  2
     * 3 pic+keyboard 3
     * 4 pic+emotion   5
     * 5 keyboard+emotion 6
     */
    private fun changeUI(varMode: Int, componentHeight: Int) {
        // Both layout-param objects are edited in place and written back once at the end. A branch
        // that matches nothing therefore reapplies the current sizes unchanged.
        val layoutParams = mPicRootView.getLayoutParams() as RelativeLayout.LayoutParams
        val layoutParamsSend = mSendBtn.getLayoutParams() as RelativeLayout.LayoutParams
        var varHeight = componentHeight
        // checkMode can return combinations not listed in these branches, such as 7 (image,
        // keyboard and emotion together). Such a value matches no branch and leaves the layout as
        // it was.
        when (checkMode(varMode)) {
            DEFAULT_MODE -> {
                layoutParams.height = mRootViewHeight
                layoutParamsSend.bottomMargin = 0f.dp2px
                mInputText.setInputBackgroundColor(R.drawable.bg_half_editbox_all)
                mPicChoiceView.setVisibility(View.GONE)
            }
            IMG_MODE -> {
                // A height of 0 means the caller did not know the panel height. For example,
                // onKeyboardHide with an image attached resolves to IMG_MODE and uses
                // getImageHeight here.
                if (varHeight == 0) {
                    varHeight = getImageHeight()
                }
                layoutParams.height = varHeight + mRootViewHeight
                layoutParamsSend.bottomMargin = 20f.dp2px
                mInputText.setInputBackgroundColor(R.drawable.bg_half_editbox_top)
                mPicChoiceView.setBackgroundResource(R.drawable.bg_half_editbox_bottom)
                mPicChoiceView.setVisibility(View.VISIBLE)
            }
            KEYBOARD_MODE ->  //键盘
            {
                if (varHeight == 0) {
                    // Without a reported height, the value read under keyboard_height is used,
                    // with 250dp as the default passed in.
                    varHeight = DataUtils.getData(this, "keyboard_height", 250f.dp2px)
                }
                layoutParams.height = varHeight + mRootViewHeight
                layoutParamsSend.bottomMargin = 0f.dp2px
                mInputText.setInputBackgroundColor(R.drawable.bg_half_editbox_all)
                mPicChoiceView.setVisibility(View.GONE)
            }
            // Mode 6 (keyboard plus emotion) is sized like the emotion panel alone, because both
            // occupy the same space below the input.
            EMOTION_MODE, KEYBOARD_MODE or EMOTION_MODE ->  //表情面板
            {
                if (varHeight == 0) {
                    varHeight = DataUtils.getData(this, "keyboard_height", 250f.dp2px)
                }
                layoutParams.height = varHeight + mRootViewHeight
                layoutParamsSend.bottomMargin = 0f.dp2px
                mInputText.setInputBackgroundColor(R.drawable.bg_half_editbox_all)
                mPicChoiceView.setVisibility(View.GONE)
            }
            KEYBOARD_MODE or IMG_MODE ->  //图片加键盘
            {
                // The passed height is ignored here, and the image and keyboard heights are
                // summed. For example, a 300px image row, an 800px stored keyboard height and a
                // 420px base give 1520px.
                layoutParams.height = getImageHeight() + DataUtils.getData(this, "keyboard_height", 250f.dp2px) + mRootViewHeight

                layoutParamsSend.bottomMargin = 20f.dp2px
                mInputText.setInputBackgroundColor(R.drawable.bg_half_editbox_top)
                mPicChoiceView.setBackgroundResource(R.drawable.bg_half_editbox_bottom)
                mPicChoiceView.setVisibility(View.VISIBLE)
            }
            EMOTION_MODE or IMG_MODE ->  //图片加表情
            {
                layoutParams.height = getImageHeight() + DataUtils.getData(this, "keyboard_height", 250f.dp2px) + mRootViewHeight
                layoutParamsSend.bottomMargin = 20f.dp2px
                mInputText.setInputBackgroundColor(R.drawable.bg_half_editbox_top)
                mPicChoiceView.setBackgroundResource(R.drawable.bg_half_editbox_bottom)
                mPicChoiceView.setVisibility(View.VISIBLE)
            }
            FULL_MODE ->  //全屏
            {
                // Full mode turns the sheet into a normal page. It sets a full-screen height, adds
                // a title bar with a text send button that calls doSend, hides the bottom
                // operation bar, makes the input unlimited in lines and shows the full-screen
                // length counter.
                mPicRootView.setBackgroundResource(R.color.white)
                layoutParams.height = DisplayUtils.getScreenHeight(this)
                // -1 is RelativeLayout.TRUE, which anchors the picture root to the parent's top.
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1)
                setComposerStyle(0)
                setTitleStyle(38f.dp2px, 0, 38f.dp2px, 0, true)
                setComposerToolbar(mPageController?.titleBar, mPageController?.subTitle)
                setRightBtn(this@ComposerHalfActivity.resources.getString(R.string.composer_title_right_text))
                setRightBtnClickListener(
                        object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                doSend()
                            }
                        }
                )
                mOperationLayout.setVisibility(View.GONE)
                layoutParamsSend.bottomMargin = 0f.dp2px
                mInputText.setInputBackgroundColor(R.color.white)
                mInputText.setMaxLines(Int.MAX_VALUE)
                mInputText.setInputTextMargin(10f.dp2px, 0, 10f.dp2px, 10f.dp2px)
                mInputText.setInputTextPadding(3f.dp2px, 0, 3f.dp2px, 0)
                mPicChoiceView.setBackgroundResource(R.color.white)
                val layoutParamsScroll = mScrollView.getLayoutParams() as RelativeLayout.LayoutParams
                // Placing the scroll view above the full-screen counter keeps the counter visible
                // while the content scrolls.
                layoutParamsScroll.addRule(RelativeLayout.ABOVE, R.id.half_to_full_tv_size)
                mScrollView.setLayoutParams(layoutParamsScroll)
                mScrollView.setEnabled(true)
                mLimitTvFull.setVisibility(View.VISIBLE)
                mPicChoiceView.setVisibility(View.VISIBLE)
                // The broadcast value 1 marks the full-screen state. onResume sends 0 for the
                // half-height state.
                sendOpenAndFullEvent(1)
            }
        }
        mPicRootView.setLayoutParams(layoutParams)
        mSendBtn.setLayoutParams(layoutParamsSend)
    }

    /**
     * 计算窗口模式状态
     */
    private fun checkMode(varMode: Int): Int {

        // Full mode overrides every other flag. As a result, keyboard and emotion events after
        // going full screen rerun the full-screen setup and broadcast again.
        if (mIsFull) {
            return FULL_MODE
        }
        var mode = varMode
        // The requested bit is kept and the flags for the other panels are ORed in. For example,
        // KEYBOARD_MODE (2) with an image attached and the emotion panel open becomes 2 or 1 or 4
        // = 7. The flag for the requested panel itself is not consulted.
        when (mode) {
            KEYBOARD_MODE -> {
                if (mHasImg) {
                    mode = mode or IMG_MODE
                }
                if (mComposerToolsView.isHasEmotionShow()) {
                    mode = mode or EMOTION_MODE
                }
            }
            EMOTION_MODE -> {
                if (mHasImg) {
                    mode = mode or IMG_MODE
                }
                if (mHasKeyboard) {
                    mode = mode or KEYBOARD_MODE
                }
            }
            DEFAULT_MODE -> {
                if (mHasImg) {
                    mode = mode or IMG_MODE
                }
                if (mComposerToolsView.isHasEmotionShow()) {
                    mode = mode or EMOTION_MODE
                }
                if (mHasKeyboard) {
                    mode = mode or KEYBOARD_MODE
                }
            }
            IMG_MODE -> {
                if (mComposerToolsView.isHasEmotionShow()) {
                    mode = mode or EMOTION_MODE
                }
                if (mHasKeyboard) {
                    mode = mode or KEYBOARD_MODE
                }
            }
            else -> {
            }
        }
        return mode
    }

    override fun onKeyboardHide() {
        super.onKeyboardHide()
        // mHasKeyboard is cleared before changeUI, so checkMode does not add the keyboard bit.
        // When the emotion panel is still open, its layout is left in place.
        mHasKeyboard = false
        mComposerToolsView.onKeyboardHide()
        if (!mComposerToolsView.isHasEmotionShow()) {
            changeUI(DEFAULT_MODE, 0)
        }
    }

    override fun onKeyboardShow(keyboradHeight: Int) {
        super.onKeyboardShow(keyboradHeight)
        // The flag is set before changeUI so that a later emotion or image mode includes the
        // keyboard. The tools view is told after the layout has been resized.
        mHasKeyboard = true
        if (!mComposerToolsView.isHasEmotionShow()) {
            changeUI(KEYBOARD_MODE, keyboradHeight)
        }
        mComposerToolsView.onKeyboardShow(keyboradHeight)
    }

    override fun onResume() {
        super.onResume()
        VICommentEvent.postEvent("onResume")
        // Posting waits until the view has been laid out before broadcasting the half-height
        // state.
        mRootView.post {
            sendOpenAndFullEvent(0)
        }
        // The mask fades in 400ms after resume. ArgbEvaluator is needed because ofInt alone would
        // interpolate the packed color as a plain integer and produce wrong intermediate colors.
        mRootView.postDelayed({
            findViewById<View>(R.id.mask).visibility = View.VISIBLE
            val animator = ObjectAnimator.ofInt(findViewById<View>(R.id.mask), "backgroundColor", 0, "#33000000".parseColor)
            animator.duration = 300
            animator.setEvaluator(ArgbEvaluator())
            animator.start()

        }, 400)
    }

    override fun onPause() {
        super.onPause()
        VICommentEvent.postEvent("onPause")
        // Hiding the keyboard and cancelling the pending show-keyboard runnable stop the keyboard
        // from popping up over another screen. Hiding the mask lets the next onResume fade it in
        // again.
        KeyboardUtils.hideSoftInput(this)
        sHandler.removeCallbacks(runnable)
        findViewById<View>(R.id.mask).visibility = View.GONE
    }

    /**
     * Posted through sHandler from onActivityResult to reopen the keyboard after returning from a
     * picker or search screen. onPause removes it if the page leaves first.
     */
    var runnable: Runnable = object : Runnable {
        override fun run() {
            KeyboardUtils.showSoftInput(this@ComposerHalfActivity)
        }
    }

    override fun finish() {
        super.finish()
        // The slide transition is applied after super.finish, so every close path, including
        // animBack, uses it.
        overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The keyboard is reopened 100ms later whatever the result. onActivityResult runs before
        // onResume, so the onPause removal has already happened and does not cancel this post.
        sHandler.postDelayed(runnable, 100)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // 1001 is the request code of gotoPicChoice, and this branch handles 1006 the same
                // way. The extra holds the full selection as chosen, not an addition to the
                // current pictures.
                1001, 1006 -> {
                    val data = data!!.getParcelableArrayListExtra<PicInfo>("composer_pic_select")
                    // A single video replaces any pictures. The picture list is emptied and the
                    // layout collapses to the default mode, because the video view does not use
                    // the image-mode height.
                    if (data.size == 1 && data[0].isVideo) {
                        //只显示视频

                        mVideoItemView.setVisibility(View.VISIBLE)
                        mPicChoiceView.setVisibility(View.GONE)
                        mVideoItemView.data = data[0]
                        mPicChoiceView.setData(ArrayList(), 1)
                        mHasImg = false
                        changeUI(DEFAULT_MODE, 0)
                    } else {
                        mVideoItemView.setVisibility(View.GONE)
                        mPicChoiceView.setVisibility(View.VISIBLE)
                        mPicChoiceView.setData(data, 1)
                        mVideoItemView.data = null
                        var  imageHeight=0
                        if (data.size > 0) {
                            imageHeight = getImageHeight()
                            mHasImg =true
                        } else {
                            mHasImg = false
                        }
                        // An empty selection collapses to DEFAULT_MODE with height 0. Otherwise
                        // the picture row height is getImageHeight, and mHasImg is set first so
                        // that checkMode keeps the image bit.
                        changeUI(if (data.size == 0) DEFAULT_MODE else IMG_MODE, imageHeight)
                    }
                }
                1002 -> {
                    insertAt(data!!)
                }
                1004 -> {

                    data?.run {

                        val topicTitle = getStringExtra("content")
                        val isSoftKeyboard = data.getBooleanExtra("softkeyboard", false)
                        // The trailing space separates the inserted topic from whatever is typed
                        // next. The softkeyboard extra is passed through to the input view.
                        mInputText.insertTopic("$topicTitle ", isSoftKeyboard)
                    }
                }
                1005 -> {

                    data?.run {

                        val topicTitle = getStringExtra("content")
                        mInputText.insertSuperTopic("$topicTitle ")
                    }
                }
            }
        }

        // 1000 is the login request code from checkLogin and is checked for any result code. If
        // the user is still not logged in, the SDK caller receives a cancel response and the page
        // closes.
        if (requestCode == 1000) {
            if (!isLogin()) {
                if (intent != null) {
                    SDKShareHelper.sendSdkCancleResponse(this, intent.getExtras())
                }
                animBack()
            }
        }

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1000) {
            // 0 is PackageManager.PERMISSION_GRANTED. When the request is denied and no rationale
            // should be shown, a toast asks the user to enable storage access.
            if (androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
                gotoPicChoice()
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                ToastUtils.showShortToast(getString(R.string.open_storage_permission))
            }
        }
    }


    private inner class MyEmotionListener : EmotionMixturePanel.OnEmotionClickedListener {
        override fun onEmotionClicked(position: Int, content: String?, type: Byte) {
            // Emotion taps are forwarded unchanged, so the input box handles insertion at the
            // cursor.
            mInputText.onEmotionClicked(position, content, type)
        }
    }


    override fun onItemClick(type: ComposerToolsView.ToolType?, obj: Any?) {
        type?.run {

            when (type) {
                ComposerToolsView.ToolType.PIC -> {
                    //收起键盘
                    KeyboardUtils.hideSoftInput(this@ComposerHalfActivity)
                    // This check runs before the permission check, so users who may not attach
                    // pictures are never asked for storage access.
                    if (!mPageController!!.couldChoicePic()) {
                        ToastUtils.showShortToast("只有会员才可以图片评论哦！")
                        return@run
                    }
                    //检查存储权限
                    if (checkStoragePermission()) {
                        gotoPicChoice()
                    }
                    return@run
                }
                ComposerToolsView.ToolType.AT -> {
                    //收起键盘
                    KeyboardUtils.hideSoftInput(this@ComposerHalfActivity)
                    val router = Router.getInstance().build("/contact/search")
                    // Each search screen is opened with the request code that onActivityResult
                    // maps to its insert action: 1002 for @, 1004 for topic and 1005 for super
                    // topic.
                    router.requestCode(1002).navigation(this@ComposerHalfActivity)
                    return@run
                }
                ComposerToolsView.ToolType.TOPIC -> {
                    //收起键盘
                    KeyboardUtils.hideSoftInput(this@ComposerHalfActivity)
                    val router = Router.getInstance().build("/composer/topic_search")
                    router.requestCode(1004).navigation(this@ComposerHalfActivity)
                    return@run
                }
                ComposerToolsView.ToolType.SUPERTOPIC -> {
                    //收起键盘
                    KeyboardUtils.hideSoftInput(this@ComposerHalfActivity)
                    val router = Router.getInstance().build("/composer/supertopic_search")
                    router.requestCode(1005).navigation(this@ComposerHalfActivity)
                    return@run
                }

                ComposerToolsView.ToolType.EMOTION -> {

                    // For the emotion tool, obj carries the panel height as an Int. A height of 0
                    // leaves the layout untouched.
                    if (obj != null) {
                        var height: Int = obj as Int
                        if (height != 0) {
                            changeUI(EMOTION_MODE, height)
                        }
                    }
                    return@run
                }
                else -> {}
            }
        }
    }


    /**
     * This always reports the back event as handled. An open emotion panel is closed first.
     * Otherwise the page closes with an SDK cancel response, unless checkBack shows a confirmation
     * that takes over.
     */
    override fun backPress(): Boolean {
        //处理表情面板事件
        if (mComposerToolsView.backPress()) {
            return true
        } else {
            if (!checkBack(null, true)) {
                animBack()
                if (intent != null) {
                    SDKShareHelper.sendSdkCancleResponse(this, intent.getExtras())
                }
            }
        }
        return true
    }

    override fun onBackPressed() {
        // This close path and titleBack only hide the keyboard and finish. Unlike backPress, they
        // send no SDK cancel response.
        checkBack()
    }

    /**
     * 检查返回
     */
    private fun checkBack() {
        KeyboardUtils.hideSoftInput(this)
        animBack()
    }

    private fun animBack() {
        // On platforms with activity transitions this runs the exit transition before finishing.
        // Either way it ends in the overridden finish.
        ActivityCompat.finishAfterTransition(this)
    }


    /**
     * 初始化覆盖物控件 在确定类型之后才能调用
     */
    private fun initAccessoryView() {
        // The composer type read from the page controller drives the checkbox state and label
        // below. It must already be set when this runs, as the doc comment says.
        mComposerToolsView.setFocusView(mInputText)
        mComposerToolsView.setCurrentType(mPageController!!.getmComposerType())
        mComposerToolsView.setPicBtnEnable(true)
        mInputText.setPageType(mPageController!!.getmComposerType())
        //pic view init
        mPicChoiceView.setMaxPicSize(1)
        mPicChoiceView.setShowMaxPicSize(1)
        // Only type 0 preselects the checkbox. When the title matches the share title, the
        // checkbox is also hidden, so the selected value is always sent.
        if (mPageController!!.getmComposerType() != 0) {
            mComposerToolsView.setCheckBoxSelect(false)
        } else {
            if (titleText != null && titleText!!.text.toString() == resources.getString(R.string.composer_share_title)) {
                mComposerToolsView.setCheckBoxSelect(true)
                mComposerToolsView.showCheckBtn(false)
            } else {
                mComposerToolsView.setCheckBoxSelect(true)
                mComposerToolsView.setCheckBoxText(resources.getString(R.string.composer_check_send))
            }
        }
        if (mPageController!!.getmComposerType() == 1) {
            mComposerToolsView.setCheckBoxText(resources.getString(R.string.composer_check_sync_comment))
        } else if (mPageController!!.getmComposerType() == 3) {
            mComposerToolsView.setCheckBoxText(resources.getString(R.string.composer_check_sync_comment))
        } else {
            mComposerToolsView.setPicBtnEnable(true)
        }
        // The base class tracks these four views. dateChanged looks them up by type, and
        // checkHasInValidContent iterates over them through allViewList.
        registerAccessoryView(mInputText as AccessoryView<Accessory>)
        registerAccessoryView(mPicChoiceView as AccessoryView<Accessory>)
        registerAccessoryView(mVideoItemView as AccessoryView<Accessory>)
        registerAccessoryView(mForwardView as AccessoryView<Accessory>)
        //检测是否已登陆
        checkLogin()
        //sdk调用时展示的的图和视频
        checkShowView()
        // This starts the asynchronous permission check that later sets mEnableSend and the
        // picture button state.
        checkCommonPermission(this, mForwardView)
    }

    private fun sendOpenAndFullEvent(isFull: Int) {
        // The broadcast carries 0 for the half-height state and 1 for full screen under
        // key_keep_out.
        val intent = Intent()
        intent.setAction("keep_out_detail_video_action")
        intent.putExtra("key_keep_out", isFull)
        sendBroadcast(intent)
    }

    private fun checkShowView() {
        // Accessory 0 is treated as pictures and accessory 5 as video. When both are present, the
        // video is processed second, so it hides the picture view and is the one shown.
        mPageController!!.getAccessory(0)?.run {
            run {
                val accessory = this as PicAccessory
                if (accessory.picInfos != null && accessory.picInfos!!.size > 0) {
                    mVideoItemView.setVisibility(View.GONE)
                    mPicChoiceView.setVisibility(View.VISIBLE)
                    mPicChoiceView.setData(accessory.picInfos, 1)
                }
            }
        }
        mPageController!!.getAccessory(5)?.run {

            val videoAccessory = this as VideoAccessory
            if (videoAccessory.picInfo != null) {

                mVideoItemView.setVisibility(View.VISIBLE)
                mPicChoiceView.setVisibility(View.GONE)

                mVideoItemView.data = videoAccessory.picInfo
            }
        }
    }

    private fun checkCommonPermission(context: WeiboContext, view: ComposerCommentForwardView?) {
        var id: String? = null
        // The permission task receives the forwarded item's id for type 1, the replied item's id
        // for type 3, and null otherwise.
        if (view != null && mPageController!!.getmComposerType() == 1) {
            id = view.getAccessory()?.id
        }
        if (mPageController!!.getmComposerType() == 3) {
            val accessory = mPageController!!.getAccessory(4) as ReplyCommentWeiboAccessory
            id = accessory.id
        }

        var task = CheckComposerPermissionTask(context, object : CheckComposerPermissionTask.OnCheckComposerPermissionListener {
            override fun onFinish(model: CheckComposerPermissionTask.ComposerCheckModel?) {
                model?.run {
                    val pageController = mPageController
                    // Sending is blocked only when the type is 1 and the server does not allow
                    // comments. Every other type, or a missing controller, keeps sending allowed.
                    var tempEnableSend = !(pageController != null
                            && pageController.getmComposerType() == 1
                            && !this.isAllow_comment)

                    // The button is updated only when content is already valid. When it is not,
                    // dateChanged applies mEnableSend later, once content becomes valid.
                    if (mLocalEnableSend) {
                        setRightEnable(tempEnableSend)
                        mSendBtn.setTextColor(if (tempEnableSend) ColorUtils.getMainColor() else ColorUtils.parseColor("#C1C1C1"))
                        mSendBtn.setEnabled(tempEnableSend)
                    }
                    mEnableSend = tempEnableSend
                    // The picture tool follows the server's picture-comment flag. A null model
                    // disables it but leaves the send state unchanged.
                    mComposerToolsView.setPicBtnEnable(this.isPic_cmt_in)
                } ?: kotlin.run {
                    mComposerToolsView.setPicBtnEnable(false)
                }
            }
        })

        task.setmParams(id)

        // The task runs on the shared executor, and onFinish is where its result reaches the UI.
        ConcurrentManager.getInsance().execute(task)
    }


    override fun dateChanged(type: Int) {
        super.dateChanged(type)
        // Only changes from registered accessory views update the send state and counters.
        if (getAccessoryView(type) != null) {
            // Content validity is stored in mLocalEnableSend every time, but the button is changed
            // only while the server check allows sending.
            var tempEnableSend = checkHasInValidContent()
            if (mEnableSend) {
                setRightEnable(tempEnableSend)
                mSendBtn.setTextColor(if (tempEnableSend) ColorUtils.getMainColor() else ColorUtils.parseColor("#C1C1C1"))
                mSendBtn.setEnabled(tempEnableSend)
            }
            mLocalEnableSend = tempEnableSend
            var limit = getContentLength()
            // Length is counted in half-character units, so 280 is the 140-character limit. Above
            // it, the counter shows the overflow rounded up: 283 becomes 284, and (284 - 280) / 2
            // = 2.
            if (limit > 280) {
                limit += 1 //向上取整
                val markNum = (limit - 280) / 2
                mLimitTv.text = "" + markNum
                mLimitTvFull.text = "" + markNum
                mLimitTv.visibility = View.VISIBLE
            } else {
                // At or under 280 the half-height counter is hidden, and the full-screen counter
                // shows the length halved and rounded down. For example, 101 shows 50.
                var maseNum = limit / 2
                mLimitTvFull.text = "" + maseNum
                mLimitTv.text = "" + maseNum
                mLimitTv.visibility = View.GONE
            }
        }
    }

    /**
     * 获取当前应该输入的字符长度
     */
    private fun getContentLength(): Int {
        return if (mInputText != null) {
            mInputText.getContentLength()
        } else 0
    }

    private fun getImageHeight(): Int {
        // The picture row is a third of the screen width less 20dp. On a 1080px-wide screen this
        // is 360px minus 20dp in pixels.
        return DisplayUtils.getScreenWidth(this) / 3 - 20f.dp2px
    }

    /**
     * 跳转到选择图片界面
     */
    private fun gotoPicChoice() {

        KeyboardUtils.hideSoftInput(this)
        val data = Bundle()
        val selectList = ArrayList<PicInfo>()
        // Current pictures, or else the current video, are passed in marked as selected, so the
        // picker opens with them chosen. The result in onActivityResult replaces the whole set.
        if (mPicChoiceView != null && mPicChoiceView.selectPicList != null && mPicChoiceView.selectPicList!!.size > 0) {
            val selectPictureList = mPicChoiceView.selectPicList!!
            for (picInfo in selectPictureList) {
                picInfo.selected = true
            }
            selectList.addAll(mPicChoiceView.selectPicList!!)
        } else {
            if (mVideoItemView != null && mVideoItemView.data != null) {
                var videoInfo = mVideoItemView.data!!
                videoInfo.selected = true
                selectList.add(videoInfo)
            }
        }
        data.putParcelableArrayList("composer_pic_select", selectList)
        // The picker's limit comes from the page controller, not from the single-picture setting
        // on mPicChoiceView.
        data.putInt("pic_selected_max", mPageController!!.maxPic)
        data.putBoolean("has_camera_entrance", mPageController!!.hasCameraEntrance())
        Router.getInstance().build("/picchoice").animation(R.anim.slide_bottom_in, R.anim.slide_bottom_out)
                .with(data).requestCode(1001).navigation(this)
    }

    /**
     * 插入@
     */
    private fun insertAt(data: Intent) {
        mInputText.insertAt(data)
    }

    /**
     * 判断当前已经输入的字符长度除以2 如果大于0 并且小于140字 则可以发送
     */
    private fun checkHasInValidContent(): Boolean {
        // The result is true when the content may be sent. Type 2 only enforces the 280
        // half-character cap. Other types combine the text, picture and video validity of every
        // registered view.
        val allViewList = allViewList
        if (mPageController!!.getmComposerType() == 2) {
            if (mInputText.getContentLength() > 280) {
                return false
            }
        } else {
            var mIsTextAccessory = true
            var mLocalPicValid = true
            var mVideoValid = true
            for (view in allViewList) {
                if (view is EditBlogEditBox) {
                    // A picture or video view counts as invalid only when both of its checks fail.
                    // Text falls back to the input box's own validity.
                    if (!view.isContentValid()) {
                        mIsTextAccessory = mInputText.isContentValid()
                    }
                } else if (view is PicDynamicEditView) {
                    if (!view.isContentValid()) {
                        if (!view.checkContentValid()) {
                            mLocalPicValid = false
                        }
                    }
                } else if (view is EditVideoItemView) {
                    if (!view.isContentValid()) {
                        if (!view.checkContentValid()) {
                            mVideoValid = false
                        }

                    }
                }
            }

            // For non-zero types, valid text is enough. Invalid text blocks sending when text was
            // typed or the picture is invalid. Empty text with a valid picture passes.
            if (mPageController!!.getmComposerType() != 0) {
                if (mIsTextAccessory) {
                    return true
                } else if (mInputText.getContentLength() != 0 || !mLocalPicValid) {
                    return false
                }
            } else {
                // For type 0, sending is blocked only when text, pictures and video are all
                // invalid.
                if (!mIsTextAccessory && !mLocalPicValid && !mVideoValid) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * 查找已有草稿
     */
    private fun checkDraft() {

        // The query struct carries the type, plus the comment id for type 1, or the blog and
        // comment ids for type 3. Other types search by type alone and never match a draft below.
        var draft: DraftStruct = DraftStruct()
        draft.type = mPageController!!.getmComposerType()

        //检查来源
        when (draft.type) {
            1 -> {
                draft.commentId = (mPageController!!.getAccessory(2) as CommentWeiboAccessory).id
            }

            3 -> {
                val contentAccessory = mPageController!!.getAccessory(4) as ReplyCommentWeiboAccessory
                draft.blogId = contentAccessory.id
                draft.commentId = contentAccessory.cid
            }
        }
        DraftModel.searchDraftByTypeAndId(this, draft, object : IDraftLoadListenerAdapter() {

            override fun loadData(data: List<DraftStruct>?) {
                super.loadData(data)
                // The first draft whose ids match the query becomes mTempStruct. Drafts with empty
                // ids never match.
                val varType = draft.type
                data?.run {
                    loop@ for (struct in this) {
                        when (varType) {
                            1 -> {
                                val commentId = draft.commentId
                                if (!TextUtils.isEmpty(commentId) && commentId == struct.commentId) {
                                    mTempStruct = struct
                                    break@loop
                                }
                            }
                            3 -> {
                                val blogId = struct.blogId
                                val commentId = struct.commentId
                                if (!TextUtils.isEmpty(commentId) && commentId == draft.commentId && !TextUtils.isEmpty(blogId) && blogId == draft.blogId) {
                                    mTempStruct = struct
                                    break@loop
                                }
                            }
                        }

                    }
                    // checkTempData runs whenever a list came back, even without a match. It then
                    // does nothing, because mTempStruct is null.
                    checkTempData()
                }
            }
        })
    }

    private fun checkTempData() {

        // Restoration also requires isSameBlog, so only type 1 and type 3 drafts are ever loaded.
        if (mTempStruct != null && isSameBlog()) {
            mTempStruct?.run {
                var content = this.content
                if (!TextUtils.isEmpty(content)) {
                    mInputText.setText(content)
                    mInputText.setInputFocus(true)
                }
                if (!TextUtils.isEmpty(this.picUrl)) {
                    //是照片并且不为空 展示
                    if (!TextUtils.isEmpty(this.picUrl)) {
                        var list = ArrayList<PicInfo>()

                        var pic = PicInfo()
                        pic.originalPath = this.picUrl
                        pic.turmbPath = this.picUrl

                        list.add(pic)
                        mPicChoiceView.setData(list, 1)
                        mPicChoiceView.setVisibility(View.VISIBLE)
                        mPicChoiceView.post {
                            mHasImg = true
                            // This is posted so that the picture view has its data before
                            // resizing. The height here is a full third of the screen width,
                            // without the 20dp subtracted in getImageHeight.
                            changeUI(IMG_MODE, DisplayUtils.getScreenWidth(this@ComposerHalfActivity) / 3)
                        }
                    }

                }
            }
        }
    }

    private fun isLogin(): Boolean {
        // A user counts as logged in only when an account manager exists, has an active user, and
        // that user's type is 0.
        return AppCore.getInstance().getAppManager(AccountManager::class.java) != null && AppCore.getInstance().getAppManager(AccountManager::class.java).getActiveUser() != null && AppCore.getInstance().getAppManager(AccountManager::class.java).getActiveUser().userType == 0
    }

    private fun checkLogin() {
        if (!isLogin()) {
            var router = Router.getInstance().build("login").requestCode(1000)
            router.navigation(this)
        }
    }

    /**
     * 是否为同一微博的草稿箱
     */
    private fun isSameBlog(): Boolean {
        // This is true only for type 1 with a matching comment id, or type 3 with matching comment
        // and blog ids. It is false without a draft, with an empty comment id, or for any other
        // type.
        var result = true

        if (mTempStruct == null) {
            result = false
            return result
        }
        var commentId = mTempStruct!!.commentId
        var blogId = mTempStruct!!.blogId
        if (TextUtils.isEmpty(commentId)) {
            result = false
            return result
        }
        if (mPageController!!.getmComposerType() == 1) {
            if (commentId != (mPageController!!.getAccessory(2) as CommentWeiboAccessory).id) {
                result = false
            }
        } else if (mPageController!!.getmComposerType() == 3) {
            var accessory = mPageController!!.getAccessory(4) as ReplyCommentWeiboAccessory
            if (commentId != accessory.cid) {
                result = false
            } else {
                if (TextUtils.isEmpty(blogId)) {
                    result = false
                } else {
                    if (blogId != accessory.id) {
                        result = false
                    }
                }
            }
        } else {
            result = false
        }
        return result
    }

    /**
     * 返回前检查
     */
    private fun checkBack(title: String?, isWarningBack: Boolean): Boolean {
        // A confirmation is shown only when getForceFinish returns 2, and its result is returned.
        // Both choices close the page and, when isWarningBack is set, send the SDK cancel
        // response. Otherwise this returns false and the caller closes the page itself.
        if (getForceFinish() == 2) {
            return showCheckFinish(title, object : SchemeActionHelper.CheckBackCallback {
                override fun back() {
                    animBack()
                    if (isWarningBack) {
                        if (intent != null) {
                            SDKShareHelper.sendSdkCancleResponse(this@ComposerHalfActivity, intent.getExtras())
                        }
                    }
                }

                override fun stay() {
                    animBack()
                    if (isWarningBack) {
                        if (intent != null) {
                            SDKShareHelper.sendSdkCancleResponse(this@ComposerHalfActivity, intent.getExtras())
                        }
                    }
                }
            })
        }
        return false
    }

    override fun onThirdAppShared(text: String?, picList: ArrayList<PicInfo>?, singlePic: PicInfo?) {
        //设置text
        if (!TextUtils.isEmpty(text)) {
            // Shared pictures are applied only when no single picture is given.
            mInputText?.run {
                mInputText.setText(text)
            }
        }

        //设置图片
        if (singlePic == null) {
            if (picList != null) {
                mPicChoiceView?.run {
                    mPicChoiceView.setVisibility(View.VISIBLE)
                    mPicChoiceView.setData(picList, 1)
                }
            }
        }
    }

    override fun titleBack(): Boolean {
        checkBack()
        return true
    }

    private var mFullBtn: ImageView? = null


    override fun onDestroy() {
        super.onDestroy()
        // The draft is written as the page is destroyed, after every close path, including a
        // finish after sending.
        saveContent()
    }

    /**
     * 保存草稿
     */
    private fun saveContent() {
        // After sending, the matching draft is removed. Otherwise pictures and text are compared
        // with the loaded draft. The states are 1 for changed, 0 for unchanged and -1 for now
        // empty.
        if (mIsSend) {
            //发送后 删除草稿箱
            if (isSameBlog()) {
                DraftModel.delete(this, mTempStruct)
            }
        } else {
            var needUpdate = true
            if (mTempStruct != null) {

                var picurl = mTempStruct!!.picUrl
                var content = mTempStruct!!.content
                var checkPicChanged = checkPicChanged(picurl)

                var checkContentChanged = checkContentChanged(content)
                //文字和图片均已清空 则删除草稿箱
                if (checkPicChanged == -1 && checkContentChanged == -1) {
                    //删除草稿箱
                    DraftModel.delete(this, mTempStruct)
                    return
                } else {
                    // The draft is rewritten when either part changed, or when a part that was
                    // stored is now empty. For example, a stored picture that was removed gives
                    // pic -1, so the draft is updated while text remains.
                    needUpdate = checkPicChanged == 1 || checkContentChanged == 1
                            || (!TextUtils.isEmpty(picurl) && checkPicChanged == -1)
                            || (!TextUtils.isEmpty(content) && checkContentChanged == -1)
                }
            }
            // Without a loaded draft, needUpdate stays true and the new-draft path below decides.
            if (!needUpdate) {
                return
            }
            val draftStruct = mPageController!!.createSaveDraft(false)
            if (draftStruct != null) {
                if (mTempStruct != null) {
                    //更新草稿
                    draftStruct.draftID = mTempStruct!!.draftID
                    // Reusing the loaded draft's id makes this an update of the same record rather
                    // than a second draft.
                    DraftModel.update(this, draftStruct)
                } else {
                    //保存到草稿
                    if (TextUtils.isEmpty(draftStruct.content) && TextUtils.isEmpty(draftStruct.picUrl)) {
                        // A new draft is written only when it holds text or a picture.
                        return
                    }
                    DraftModel.save(this, draftStruct)
                }
            }
        }
    }

    /**
     * 相等 不做操作
     * 修改 ： 更新草稿
     * 删除放弃 删除草稿
     */
    private fun checkPicChanged(picurl: String?): Int {
        // The picture paths are joined with no separator and compared with the stored picUrl. For
        // example, one picture with path p and stored p gives 0.
        var state = 0

        var accessory = mPicChoiceView.getAccessory()
        accessory?.run {
            if (this.picInfos != null && this.picInfos!!.size > 0) {
                this.picInfos!!.let {
                    var pics = StringBuilder()
                    for (pic in it) {
                        pics.append(pic.outPutPicPath)
                    }
                    if (pics.toString() != picurl) {
                        state = 1
                    }
                }
                return state
            }
        }


        // With no pictures, this returns -1 (empty) only when a matching draft exists. Otherwise
        // it returns 0.
        if (isSameBlog()) {
            state = -1
        }
        return state
    }

    private fun checkContentChanged(content: String?): Int {
        // An empty stored text starts at -1. Any current text then counts as changed (1), while
        // non-empty stored text is compared with the current text.
        var state = 0
        var valid = TextUtils.isEmpty(content)
        if (valid) {
            state = -1
        }
        // The return inside run leaves checkContentChanged itself, because run is inline. Control
        // reaches the code below only when the current text is empty.
        mInputText.getAccessory().run {
            var sendContent = this.sendContent
            if (!TextUtils.isEmpty(sendContent)) {
                if (state == -1) {
                    state = 1
                } else {
                    if (sendContent != content) {
                        state = 1
                    }
                }
                return state
            }
        }


        // Current text is empty, so the earlier -1 is discarded. The state is -1 only for a
        // matching draft, which makes saveContent delete or update that draft.
        state = 0
        if (isSameBlog()) {
            state = -1
        }
        return state
    }

    /**
     * 检测网路状态
     */
    private fun checkNet(): Boolean {
        return NetUtils.isNetworkConnected(getApplicationContext())
    }


    companion object {
        /**
         * The mode values are distinct bits, so the combinations built with or in checkMode stay
         * unique. For example, 1 or 2 gives 3, which changeUI matches as KEYBOARD_MODE or
         * IMG_MODE.
         */
        private val DEFAULT_MODE = 0
        private val IMG_MODE = 1
        private val KEYBOARD_MODE = 2
        private val EMOTION_MODE = 4
        private val FULL_MODE = 8
        private val CONTENT_DEFAULT = 0
        private val CONTENT_CHANGED = 1
        private val CONTENT_EMPTY = -1

        /**
         * Created once with the companion object and shared by every instance. onPause removes the
         * runnable so that a closed page does not reopen the keyboard.
         */
        var sHandler = Handler()
    }

    var mPicActionListener: PicDynamicEditView.PicActionListener = object : PicDynamicEditView.PicActionListener {
        override fun onClickNum() {

        }

        // Removing the only picture clears the image flag and collapses the picture row back to
        // the base height.
        override fun onDelete(pic: Any?) {
            mHasImg = false
            changeUI(DEFAULT_MODE, 0)
        }

        override fun onAdd() {
            gotoPicChoice()
        }

        override fun onChanged(num: Int, all: Int) {

        }

    }

    /**
     * 发送
     */
    private fun doSend() {
        // Without a network connection nothing is sent, and only a toast is shown.
        if (checkNet()) {
            mPageController!!.send(mComposerToolsView.getCheckStatus())
            // mIsSend makes onDestroy delete the draft instead of saving it. isWarningBack is
            // false, so no SDK cancel response follows a send.
            mIsSend = true
            KeyboardUtils.hideSoftInput(this@ComposerHalfActivity)
            if (!checkBack(resources.getString(R.string.has_sent), false)) {
                animBack()
            }
        } else {
            ToastUtils.showShortToast(R.string.composer_net_error)
        }
    }
}
