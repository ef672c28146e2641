/*
 * A toolbar for the post composer. It inflates a half or a full layout, sends each tool tap to a
 * single item-click listener, and runs an emotion panel whose height follows the soft keyboard. In
 * the full layout it also shows a horizontal list of text backgrounds. loadDefaultBackgrouod
 * fetches that list, a cache task sets the shared BG_UTIL_ENABLE flag that gates the background
 * button, and chosen backgrounds are posted to a BgUtilViewModel. The same view model's live data,
 * observed in initData, decides whether the control bar or the background list is visible and
 * whether the picture and background buttons work. The host must report keyboard changes through
 * onKeyboardShow and onKeyboardHide, and must call setFocusView and setItemClickListener before
 * the emotion button is used.
 */
package com.sina.wbsupergroup.composer.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.sina.wbsupergroup.composer.R
import com.sina.wbsupergroup.composer.emotion.EmotionMixturePanel
import com.sina.wbsupergroup.composer.model.BgUtilItemModel
import com.sina.wbsupergroup.composer.model.BgUtilLoadModel
import com.sina.wbsupergroup.composer.model.BgUtilViewModel
import com.sina.wbsupergroup.composer.page.ComposerBaseActivity
import com.sina.wbsupergroup.composer.send.data.BgUtilAccessory
import com.sina.wbsupergroup.composer.task.BgUtilCacheTask
import com.sina.wbsupergroup.composer.task.BgUtilLoadTask
import com.sina.wbsupergroup.composer.utils.CTools
import com.sina.wbsupergroup.composer.utils.DataUtils
import com.sina.wbsupergroup.foundation.business.impls.SimpleCallBack
import com.sina.wbsupergroup.sdk.log.LogHelper
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager
import com.sina.weibo.wcfc.utils.SizeUtils
import com.sina.weibo.wcfc.utils.setVisibleOrGone
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.account.AccountManager
import com.sina.weibo.wcff.core.AppCore
import com.sina.weibo.wcff.image.glide.GlideApp
import com.sina.weibo.wcff.utils.SharePrefManager
import com.sina.weibo.wcff.utils.StaticInfo

import kotlin.jvm.JvmOverloads

/**
 * JvmOverloads generates the (Context) and (Context, AttributeSet) constructors that layout
 * inflation needs. Everything in init runs before any public setter can be called.
 */
class ComposerToolsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) :
    LinearLayout(context, attrs) {

    private var emotionBtn: ImageButton? = null

    /**
     * Container of the sync check. getCheckStatus reports false while it is null.
     */
    private var checkBtn: LinearLayout? = null
    private var checkImage: ImageView? = null
    private var checkTv: TextView? = null
    private var topicBtn: ImageView? = null
    private var superTopicBtn: ImageView? = null
    private var atBtn: ImageView? = null
    private var picBtn: ImageView? = null
    /**
     * Optional label that updateScope swaps in for the check; it is null-checked before use.
     */
    private var txtObturatePage: TextView? = null
    private var backgroundBtn: ImageView? = null
    /**
     * The background views are looked up only when isHalf is false, so they stay null in the half
     * layout.
     */
    private var backgroundLayout: ConstraintLayout? = null
    private var backgroundNew: ImageView? = null
    private var backgroundRv: RecyclerView? = null
    private var controlView: View? = null
    /**
     * Container that is sized to keyboardHeight so the emotion panel fills the space the keyboard
     * used. isHasEmotionShow and backPress test its visibility.
     */
    private var emotionContent: View? = null
    /**
     * The panel is inflated lazily from this stub by initEmotionPage, so emotionPage stays null
     * until then.
     */
    private var emotionStub: ViewStub? = null
    private var emotionPage: EmotionMixturePanel? = null
    private var contentLengthText: TextView? = null
    /**
     * True by default. Taps on checkBtn toggle it, and setCheckBoxSelect overwrites it.
     */
    private var checkFlag: Boolean = true
    private var focusView: View? = null
    private var itemClickListener: ComposerToolsItemClickListener? = null
    /**
     * Set when the emotion button hides the keyboard, so the next onKeyboardHide keeps the emotion
     * area open instead of collapsing it. It is cleared after every hide.
     */
    private var clickColoseKeyboard: Boolean = false
    /**
     * True while the emotion panel stands in for the keyboard. In that state a tap on the emotion
     * button reopens the keyboard.
     */
    private var hasEmotionShow: Boolean = false
    private var hasKeyboardShow: Boolean = false
    /**
     * Last measured keyboard height in pixels. It is persisted under "keyboard_height" and
     * defaults to 250dp when nothing is stored.
     */
    private var keyboardHeight: Int = 0
    /**
     * When true, the observer keeps the background button disabled even after the background
     * editor closes.
     */
    private var hasMedia: Boolean = false
    /**
     * A value of 0 disables the negative over-limit display in setContentLength.
     */
    private var mCurrentPageType: Int = 0
    private var isHalf: Boolean = false

    /**
     * Set only when the context is a ComposerBaseActivity; otherwise every view-model update in
     * this class is skipped.
     */
    private var bgUtilViewModel: BgUtilViewModel? = null
    private var emotionClickedListener: EmotionMixturePanel.OnEmotionClickedListener? = null

    /**
     * Shared by the adapter and the item click handler, whose positions index straight into it. It
     * is cleared at the start of each load and refilled on success.
     */
    private val backgroundList = mutableListOf<BgUtilItemModel>()
    private val bgUtilAdapter = BackgroundUtilAdapter()
    /**
     * -1 means nothing is selected. onBindViewHolder compares against it to decide which recycled
     * row gets the orange ring.
     */
    private var currentSelectPosition = -1

    private var layoutManager: LinearLayoutManager? = null

    /**
     * Stored by loadDefaultBackgrouod and passed as the load task's only parameter.
     */
    private var superTopicid:String? = null

    init {
        isHalf = false
        // The TypedArray is recycled right after reading. is_half falls back to false when the
        // attribute is absent.
        val ta = context.theme.obtainStyledAttributes(attrs, R.styleable.ComposerToolsView, 0, 0)
        if (ta != null) {
            isHalf = ta.getBoolean(R.styleable.ComposerToolsView_is_half, false)
            ta.recycle()
        }
        // initView must run before initData, because the observer registered there touches
        // controlView and the buttons that initView looks up.
        initView()
        initData()
    }

    /**
     * Restores the saved keyboard height. When hosted by ComposerBaseActivity, it subscribes to
     * the activity-scoped BgUtilViewModel, so state posted anywhere in that activity updates this
     * toolbar.
     */
    private fun initData() {
        keyboardHeight = DataUtils.getData(context, "keyboard_height", SizeUtils.dp2px(250F))
        if (context is ComposerBaseActivity) {
            bgUtilViewModel = ViewModelProvider(context as ComposerBaseActivity).get(BgUtilViewModel::class.java)
            // For each non-null accessory, visibility follows showToolsView and keyboardShow.
            // While the background editor is shown, the picture and background buttons are
            // disabled. Once it closes, the picture button comes back and the background button
            // comes back only when there is no media.
            val observer: Observer<BgUtilAccessory> = Observer<BgUtilAccessory> { data ->
                if (data != null) {
                    val showBgEditView = data.showBgEditView
                    val showToolsView = data.showToolsView
                    val keyboardShow = data.keyboardShow
                    showToolsAndBgUtil(showToolsView, keyboardShow)
                    if (!showBgEditView) {
                        setPicBtnEnable(true)
                        setBgUtilBtnEnable(!hasMedia)
                    } else {
                        if (showBgEditView && showToolsView) {
                            setPicBtnEnable(false)
                            setBgUtilBtnEnable(false)
                        } else {
                            setPicBtnEnable(false)
                            setBgUtilBtnEnable(false)
                        }
                    }
                }
            }

            // The observation is bound to the activity's lifecycle, so updates stop when the
            // activity is destroyed.
            bgUtilViewModel?.livedata?.observe(context as ComposerBaseActivity, observer)
        }
    }

    /**
     * Runs once: it inflates the stub, keeps the panel hidden, and forwards emotion clicks.
     * emotionClickedListener is read at click time, so it may be set later.
     */
    private fun initEmotionPage() {
        if (emotionPage == null) {
            emotionStub = findViewById(R.id.composer_emotion_stub)
            emotionStub!!.inflate()
            emotionPage = findViewById(R.id.composer_emotion_page)
            emotionPage!!.visibility = View.GONE
            emotionPage!!.setOnEmotionClickedListener { trans, value, label ->
                if (emotionClickedListener != null) {
                    emotionClickedListener!!.onEmotionClicked(trans, value, label)
                }
            }
        }
    }

    private fun initView() {
        // The two layouts differ; only the full layout has its background views looked up below.
        if (isHalf) {
            LayoutInflater.from(context).inflate(R.layout.composer_tool_half_view, this, true)
        } else {
            LayoutInflater.from(context).inflate(R.layout.composer_tool_view, this, true)
        }
        emotionBtn = findViewById(R.id.composer_emotion_btn)
        picBtn = findViewById(R.id.composer_pic_btn)
        picBtn!!.setImageResource(R.drawable.composer_ic_pic)
        atBtn = findViewById(R.id.composer_at_btn)
        checkBtn = findViewById(R.id.composer_tool_check)
        txtObturatePage = findViewById(R.id.obturate_page)
        checkImage = findViewById(R.id.composer_sync_image)
        checkTv = findViewById(R.id.composer_sync_text)
        // The half layout shows the sync label at 15sp in gray.
        if (isHalf) {
            checkTv!!.setTextSize(15F)
            checkTv!!.setTextColor(resources.getColor(R.color.common_gray_93))
        }
        topicBtn = findViewById(R.id.composer_topic_btn)
        superTopicBtn = findViewById(R.id.composer_supertopic_btn)
        controlView = findViewById(R.id.composer_control_layout)
        emotionContent = findViewById(R.id.emotion_content)
        contentLengthText = findViewById(R.id.composer_content_length)


        if (!isHalf) {
            backgroundRv = findViewById(R.id.composer_background_rv)
            backgroundRv!!.visibility = View.GONE
            layoutManager = LinearLayoutManager(context)
            layoutManager!!.setOrientation(LinearLayoutManager.HORIZONTAL)
            backgroundRv!!.setLayoutManager(layoutManager)
            // Each background item gets a 6dp offset on its right edge.
            val decoration = BgUtiLItemDecoration(SizeUtils.dp2px(6.0f))
            backgroundRv!!.addItemDecoration(decoration)

            // Selecting a background marks its model as selected and stores it in the current
            // accessory, or in a new one if none exists. It then posts the accessory so the
            // observer and other subscribers see the choice.
            bgUtilAdapter.setOnItemClickListener(object : OnItemClickListener {
                override fun onClick(position: Int) {
                    if (bgUtilViewModel != null) {
                        currentSelectPosition = position
                        val value = bgUtilViewModel!!.livedata.value
                        if (value == null) {
                            val accessory = BgUtilAccessory()
                            val model = backgroundList.get(position)
                            model.select = true
                            accessory.model = model
                            // postValue delivers on the main thread later. If several values are
                            // posted before dispatch, only the last one is delivered.
                            bgUtilViewModel!!.livedata.postValue(accessory)
                        } else {
                            val model = backgroundList.get(position)
                            model.select = true
                            value.model = model
                            bgUtilViewModel!!.livedata.postValue(value)
                        }

                        // Only rows that are laid out have a view, so this loop repaints the
                        // visible rows directly. Off-screen rows get the ring from
                        // currentSelectPosition when they are rebound.
                        val totalCount = bgUtilAdapter.getItemCount()
                        for (i in 0 until totalCount) {
                            val childView = layoutManager!!.findViewByPosition(i)
                            if (childView != null) {
                                val viewHolder = backgroundRv!!.findContainingViewHolder(childView)
                                if (viewHolder != null) {
                                    if (i == position) {
                                        viewHolder.itemView.setBackgroundResource(R.drawable.bg_orange_circle)
                                    } else {
                                        viewHolder.itemView.setBackgroundResource(0)
                                    }
                                }
                            }
                        }
                    }
                }

            });
            backgroundRv!!.adapter = bgUtilAdapter
            backgroundLayout = findViewById(R.id.composer_background_layout)
            backgroundBtn = findViewById(R.id.composer_background_btn)
            backgroundNew = findViewById(R.id.composer_background_new)
            // Starts disabled. setBgUtilBtnEnable also requires BG_UTIL_ENABLE, which only a
            // successful cache task sets.
            setBgUtilBtnEnable(false)
        }
        // Three cases. With the keyboard up, it hides the keyboard and sets clickColoseKeyboard so
        // onKeyboardHide keeps the emotion area, already sized by onKeyboardShow, open. With
        // neither the keyboard nor the emotion area shown, it sizes the area to keyboardHeight and
        // shows it. With the emotion area shown, it reopens the keyboard.
        emotionBtn!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                initEmotionPage()
                if (hasKeyboardShow) {
                    // Reports 0 here because the keyboard already holds the space; the other
                    // branch reports keyboardHeight. The listener must be set before this button
                    // is tapped.
                    itemClickListener!!.onItemClick(ToolType.EMOTION, 0)
                    clickColoseKeyboard = true
                    CTools.hideSoftInput(focusView)
                    emotionPage!!.visibility = View.VISIBLE
                } else {
                    if (!hasEmotionShow) {
                        hasEmotionShow = true
                        itemClickListener!!.onItemClick(ToolType.EMOTION, keyboardHeight)
                        val params = emotionContent!!.layoutParams as LinearLayout.LayoutParams
                        params.height = keyboardHeight
                        emotionContent!!.layoutParams = params
                        emotionPage!!.visibility = View.VISIBLE
                        emotionContent!!.visibility = View.VISIBLE
                    } else {
                        CTools.showSoftInput(focusView!!)
                    }
                }
            }
        });
        picBtn!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (itemClickListener != null) {
                    itemClickListener!!.onItemClick(ToolType.PIC, null)
                }
            }
        })
        atBtn!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (itemClickListener != null) {
                    itemClickListener!!.onItemClick(ToolType.AT, null)
                }
            }
        })

        topicBtn!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (itemClickListener != null) {
                    itemClickListener!!.onItemClick(ToolType.TOPIC, null)
                }
            }
        })

        superTopicBtn!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (itemClickListener != null) {
                    itemClickListener!!.onItemClick(ToolType.SUPERTOPIC, null)
                }
            }
        })

        if (!isHalf) {
            // Opens the background editor. It flags the current accessory to show the editor, hide
            // the tools and request focus, clears this user's "new" badge, and disables the
            // picture and background buttons.
            backgroundBtn!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {

                    if (bgUtilViewModel != null) {
                        val data = bgUtilViewModel!!.livedata.value
                        if (data != null) {
                            data.needFocus = true
                            data.showBgEditView = true
                            data.showToolsView = false
                        }
                        bgUtilViewModel!!.livedata.postValue(data)
                    }

                    val userId = getUserId()
                    // The key is the prefix plus the user id, so the badge is tracked separately
                    // for each account.
                    val bgNew = SharePrefManager.getComposerSharedPrefernece(getContext()).getBoolean("composer_bg_util_show_new" + userId, false)
                    if (bgNew) {
                        SharePrefManager.getComposerSharedPrefernece(getContext()).edit().putBoolean("composer_bg_util_show_new" + userId, false).commit()
                    }
                    showBgUtilNew(false)
                    setPicBtnEnable(false)
                    setBgUtilBtnEnable(false)
                    LogHelper.log(getContext(), "8026")
                }
            });
        }
        // Toggles checkFlag, redraws the same two drawables that setCheckBoxSelect uses, then
        // reports SYNC.
        checkBtn!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                checkFlag = !checkFlag
                checkImage!!.setBackgroundResource(
                        if (checkFlag) R.drawable.composer_forward_check_selected else R.drawable.composer_forward_check_default
                );
                checkImage!!.setImageResource(
                        if (checkFlag) R.drawable.choose_circle_checked_green else 0
                )
                if (itemClickListener != null) {
                    itemClickListener!!.onItemClick(ToolType.SYNC, null)
                }
            }
        });
    }


    /**
     * For EMOTION it makes sure the emotion panel has been inflated; other types do nothing.
     */
    private fun setItemStatus(type: ToolType, flag: Boolean) {
        when (type) {
            ToolType.EMOTION -> {
                initEmotionPage()
                isEmotionPageVisible()
            }
            else -> {
            }
        }
    }

    /**
     * With showToolsView true, the control bar is shown and the list is hidden, whatever the
     * keyboard state. With tools hidden, the background list shows only while the keyboard is up;
     * if the keyboard is also down, both are hidden.
     */
    private fun showToolsAndBgUtil(showToolsView: Boolean, keyboardShow: Boolean) {
        if (keyboardShow && showToolsView) {
            controlView!!.visibility = View.VISIBLE
            if (backgroundRv != null) {
                backgroundRv!!.visibility = View.GONE
            }
        } else if (keyboardShow && !showToolsView) {
            controlView!!.visibility = View.GONE
            if (backgroundRv != null) {
                backgroundRv!!.visibility = View.VISIBLE
            }
        } else if (!keyboardShow && showToolsView) {
            controlView!!.visibility = View.VISIBLE
            if (backgroundRv != null) {
                backgroundRv!!.visibility = View.GONE
            }
        } else {
            controlView!!.visibility = View.GONE
            if (backgroundRv != null) {
                backgroundRv!!.visibility = View.GONE
            }
        }
    }

    /**
     * emotionPage is null until initEmotionPage has run, so that must happen first.
     */
    private fun isEmotionPageVisible(): Boolean {
        return emotionPage!!.visibility == View.VISIBLE
    }

    /**
     * Tests the container rather than the panel, and returns false when the container is missing.
     */
    fun isHasEmotionShow(): Boolean {
        return emotionContent != null && emotionContent!!.visibility == View.VISIBLE
    }

    /**
     * hide replaces the sync check with the txtObturatePage label, which may be absent from the
     * layout.
     */
    fun updateScope(hide: Boolean) {
        checkBtn!!.visibility = if (hide) View.GONE else View.VISIBLE
        if (txtObturatePage != null) {
            txtObturatePage!!.visibility = if (hide) View.VISIBLE else View.GONE
        }
    }


    /**
     * backgroundLayout is looked up only in the full layout, so this applies only when isHalf is
     * false.
     */
    fun showBgUtil(show: Boolean) {
        backgroundLayout!!.visibility = if (show) View.VISIBLE else View.GONE
    }


    /**
     * Only records the flag. It takes effect the next time the observer handles an accessory with
     * the background editor closed.
     */
    fun hasMedia(hasMedia: Boolean) {
        this.hasMedia = hasMedia
    }

    fun showCheckBtn(show: Boolean) {
        checkBtn!!.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Hides the label and the image but leaves checkBtn itself in place.
     */
    fun hideCheckBoxVisible() {
        checkTv!!.setVisibleOrGone(false)
        checkImage!!.setVisibleOrGone(false)
    }

    fun setCheckBoxText(text: String?) {
        checkTv!!.text = text
    }

    /**
     * Changes only checkFlag and the visuals. Unlike a tap, it does not notify itemClickListener.
     */
    fun setCheckBoxSelect(select: Boolean) {
        checkFlag = select
        checkImage!!.setBackgroundResource(
                if (checkFlag) R.drawable.composer_forward_check_selected else R.drawable.composer_forward_check_default
        );
        checkImage!!.setImageResource(
                if (checkFlag) R.drawable.choose_circle_checked_green else 0
        )
    }

    /**
     * Used to show and hide the soft input. The emotion button needs it to be non-null when it
     * reopens the keyboard.
     */
    fun setFocusView(view: View?) {
        focusView = view
    }

    /**
     * Two display modes. When len is over 280 and the page type is not 0, a negative overrun is
     * shown in the over-limit colour. For example, len 300 gives (280 - 301) / 2 = -10. Otherwise
     * len / 2 is shown, so len 101 gives 50, because integer division truncates.
     */
    fun setContentLength(len: Int) {
        if (len > 280 && mCurrentPageType != 0) {
            contentLengthText!!.text = ((280 - (len + 1)) / 2).toString()
            contentLengthText!!.setTextColor(resources.getColor(R.color.composer_edit_text_length_over));
        } else {
            contentLengthText!!.text = "" + (len / 2)
            contentLengthText!!.setTextColor(resources.getColor(R.color.composer_edit_text_length));
        }

    }

    /**
     * Returns false when no check container was found, otherwise the current checkFlag.
     */
    fun getCheckStatus(): Boolean {
        return if (checkBtn != null) {
            checkFlag
        } else {
            false
        }
    }

    /**
     * Both enabling and disabling also uncheck the box, so a re-enabled check starts unchecked.
     */
    fun setCheckBoxEnable(flag: Boolean) {
        checkBtn!!.setEnabled(flag)
        setCheckBoxSelect(false)
    }


    /**
     * Consumes the back press when the emotion area is open: it collapses the area, resets the
     * emotion state and icon, and hides the keyboard. Returns false otherwise so the caller
     * handles back.
     */
    fun backPress(): Boolean {
        if (emotionContent!!.visibility == View.VISIBLE) {
            emotionContent!!.visibility = View.GONE
            hasEmotionShow = false
            emotionBtn!!.setImageResource(R.drawable.composer_ic_emotion)
            CTools.hideSoftInput(focusView)
            return true
        }
        return false
    }

    fun setItemClickListener(listener: ComposerToolsItemClickListener?) {
        itemClickListener = listener
    }

    fun setEmotionClickListener(listener: EmotionMixturePanel.OnEmotionClickedListener?) {
        emotionClickedListener = listener
    }

    /**
     * Records the measured height and persists it only when it changed. For example, a stored 660
     * and a reported 800 saves 800. The height is also applied to the emotion area, so the area
     * keeps the keyboard's size when the emotion button swaps the keyboard out.
     */
    fun onKeyboardShow(height: Int) {
        hasKeyboardShow = true
        if (height != keyboardHeight) {
            keyboardHeight = height
            DataUtils.saveData(context, "keyboard_height", height)
        }
        val params = emotionContent!!.layoutParams as LinearLayout.LayoutParams
        params.height = height
        emotionContent!!.layoutParams = params
        emotionContent!!.visibility = View.VISIBLE
        emotionBtn!!.setImageResource(R.drawable.composer_ic_emotion)
        if (bgUtilViewModel != null) {
            val data = bgUtilViewModel!!.livedata.value
            if (data != null) {
                data.keyboardShow = true
            }
            // setValue updates subscribers synchronously and must run on the main thread. It
            // re-publishes the same accessory object with keyboardShow now true.
            bgUtilViewModel!!.livedata.value = data
        }
    }

    /**
     * If the emotion button caused the hide, the area stays open and the icon becomes the keyboard
     * icon. Any other hide collapses the area. clickColoseKeyboard is cleared every time, so it
     * covers a single hide.
     */
    fun onKeyboardHide() {
        hasKeyboardShow = false
        if (!clickColoseKeyboard) {
            emotionContent!!.visibility = View.GONE
            hasEmotionShow = false
            emotionBtn!!.setImageResource(R.drawable.composer_ic_emotion)
        } else {
            hasEmotionShow = true
            emotionBtn!!.setImageResource(R.drawable.composer_ic_keyboard)
        }
        clickColoseKeyboard = false
        if (bgUtilViewModel != null) {
            val data = bgUtilViewModel!!.livedata.value
            if (data != null) {
                data.keyboardShow = false
            }
            bgUtilViewModel!!.livedata.value = data
        }
    }

    /**
     * Prefers the full active user from AccountManager and falls back to the StaticInfo login
     * user. Returns an empty string when neither yields an id.
     */
    fun getUserId(): String {
        var userId = ""
        val accountManger = AppCore.getInstance().getAppManager(AccountManager::class.java)
        val user = accountManger?.getFullActiveUser(false)
        if (accountManger != null && user != null) {
            userId = user.id
        }
        if (TextUtils.isEmpty(userId)) {
            val userModel = StaticInfo.getLoginUser();
            if (userModel != null) {
                userId = userModel.getUid()
            }
        }
        return userId
    }

    /**
     * Runs in two asynchronous stages. The load task fetches backgrounds for superTopicid. On a
     * non-null result with is_show set, the list is filled and a cache task fetches every item,
     * and only that task's success enables the button and may show the badge. Load errors, a null
     * model or is_show false disable the button. The context is cast for both tasks, so the view
     * must be hosted by a context of that type.
     */
    fun loadDefaultBackgrouod(superTopicid: String?) {
        this.superTopicid = superTopicid
        backgroundList.clear();
        val bgLoadTask = BgUtilLoadTask(
                context as WeiboContext,
                object : SimpleCallBack<BgUtilLoadModel>() {
                    override fun onError(error: Throwable) {
                        super.onError(error)
                        setBgUtilBtnEnable(false)
                    }

                    override fun onSuccess(model: BgUtilLoadModel?) {
                        if (model != null) {
                            if (model.is_show) {
                                backgroundList.clear()
                                backgroundList.addAll(model.text_bg)
                                bgUtilAdapter.notifyDataSetChanged()

                                if (bgUtilViewModel != null) {
                                    // If the current accessory has no background url yet, the
                                    // first fetched background becomes its default. The accessory
                                    // is changed in place, without posting.
                                    if (model.text_bg != null && model.text_bg.isNotEmpty()) {
                                        val data = bgUtilViewModel!!.livedata.value
                                        if (data != null && TextUtils.isEmpty(data.model.url)) {
                                            val model = model.text_bg[0]
                                            data.model = model
                                        }
                                    }
                                }

                                val cacheTask = BgUtilCacheTask(
                                    getContext() as WeiboContext,
                                    object : SimpleCallBack<Void>() {
                                        override fun onCancelled() {
                                            super.onCancelled()
                                            BG_UTIL_ENABLE = false
                                            setBgUtilBtnEnable(false)
                                        }

                                        override fun onError(error: Throwable) {
                                            super.onError(error)
                                            BG_UTIL_ENABLE = false
                                            setBgUtilBtnEnable(false)
                                        }

                                        override fun onSuccess(aVoid: Void?) {
                                            BG_UTIL_ENABLE = true
                                            setBgUtilBtnEnable(true)
                                            val userId = getUserId()
                                            // -1 means no update time has been stored for this
                                            // user.
                                            val lastTime = SharePrefManager.getComposerSharedPrefernece(getContext()).getLong("composer_bg_util_time" + userId, -1);
                                            val bgUtilNew =
                                                SharePrefManager.getComposerSharedPrefernece(getContext())
                                                        .getBoolean("composer_bg_util_show_new" + userId, false)
                                            // The badge shows when nothing was stored, when the
                                            // fetched timestamp is newer, or when it was still
                                            // pending for the same timestamp. For example, stored
                                            // 100 and fetched 120 shows it and stores 120. Stored
                                            // 120, fetched 120 and a flag already cleared by
                                            // opening the editor keeps it hidden.
                                            if (lastTime == -1L || lastTime < model.last_update_timestamp || (bgUtilNew && lastTime == model.last_update_timestamp)) {
                                                showBgUtilNew(true)
                                                SharePrefManager.getComposerSharedPrefernece(getContext()).edit().putBoolean("composer_bg_util_show_new" + userId, true).commit()
                                                SharePrefManager.getComposerSharedPrefernece(getContext()).edit().putLong("composer_bg_util_time" + userId, model.last_update_timestamp).commit()
                                            }
                                        }
                                    })
                                // Copies the items into an array so they can be spread into the
                                // task's vararg parameters.
                                val imagesUrl =
                                    arrayOfNulls<BgUtilItemModel>(model.text_bg.size)
                                for (i in model.text_bg.indices) {
                                    imagesUrl[i] = model.text_bg[i]
                                }
                                cacheTask.setmParams(*imagesUrl)
                                ConcurrentManager.getInsance().execute(cacheTask)
                            } else {
                                setBgUtilBtnEnable(false)
                            }
                        } else {
                            setBgUtilBtnEnable(false)
                        }
                    }
                })
        // superTopicid may be null and is passed as the single parameter.
        bgLoadTask.setmParams(*arrayOf(superTopicid))
        ConcurrentManager.getInsance().execute(bgLoadTask)
    }

    /**
     * The effective state is enable AND BG_UTIL_ENABLE, so no caller can turn the button on before
     * a cache task succeeds. Only clickability and the icon change; the disabled state uses the
     * highlighted drawable.
     */
    public fun setBgUtilBtnEnable(enable: Boolean) {
        val setBgUtilEnable = enable && BG_UTIL_ENABLE
        if (backgroundBtn != null) {
            backgroundBtn!!.isClickable = setBgUtilEnable
            backgroundBtn!!.setImageResource(
                    if (setBgUtilEnable) R.drawable.compose_toolbar_background
                    else R.drawable.compose_toolbar_background_highlighted
            )
        }
    }

    /**
     * Does nothing in the half layout, where backgroundNew is null.
     */
    public fun showBgUtilNew(show: Boolean) {
        if (backgroundNew != null) {
            backgroundNew!!.visibility = if (show) View.VISIBLE else View.GONE
        }
    }


    /**
     * Adds the space on each item's right edge only, the last item included.
     */
    inner class BgUtiLItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            outRect.right = space
        }

    }

    /**
     * Binds backgroundList items to item views. As an inner class it reads the outer list, the
     * selected position and the context directly.
     */
    inner class BackgroundUtilAdapter() : RecyclerView.Adapter<BackgroundUtilHolder>() {

        var listener: OnItemClickListener? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BackgroundUtilHolder {
            val view: View = LayoutInflater.from(context).inflate(R.layout.item_bgutil_view, parent, false)
            return BackgroundUtilHolder(view)
        }

        override fun onBindViewHolder(holder: BackgroundUtilHolder, position: Int) {

            val model = backgroundList[position];
            if (model == null) {
                return
            }

            val localCoverid = model.localCoverId;
            val url = model.coverurl;
            // Set on every bind because holders are recycled; otherwise a reused row could keep
            // another item's ring.
            holder.itemView.setBackgroundResource(if (position == currentSelectPosition) R.drawable.bg_orange_circle else 0)
            // Cancels any pending Glide load for this holder first, so an earlier slow request
            // cannot draw an old cover into a recycled row.
            GlideApp.with(context).clear(holder.coverTarget)
            holder.coverTarget = null
            // A remote url takes priority, and a non-zero local resource id is the fallback.
            if (!TextUtils.isEmpty(url)) {
                holder.coverTarget = GlideApp.with(context).load(url).into(object : SimpleTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        holder.coverImg.setImageDrawable(resource)
                    }
                })
            } else if (localCoverid != 0) {
                holder.coverTarget = GlideApp.with(context!!).asBitmap().load(localCoverid).into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        holder.coverImg.setImageBitmap(resource)
                    }
                })
            }
            // The listener is set in initView before the adapter is attached.
            holder.itemView.setOnClickListener {
                listener!!.onClick(position)

            }
        }

        override fun getItemCount(): Int {
            return backgroundList.size
        }

        fun setOnItemClickListener(listener: OnItemClickListener?) {
            this.listener = listener
        }
    }

    /**
     * coverTarget holds the holder's current Glide target so the next bind can cancel it.
     */
    inner class BackgroundUtilHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val coverImg: ImageView = itemView.findViewById(R.id.bgutil_item_img)
        var coverTarget: Target<*>? = null
    }

    /**
     * Toggles clickability and swaps in the disabled icon; the observer and the background flow
     * call it.
     */
    fun setPicBtnEnable(enable: Boolean) {
        picBtn!!.setClickable(enable)
        picBtn!!.setImageResource(
                if (enable) R.drawable.composer_ic_pic else R.drawable.composer_ic_pic_disable
        );
    }

    /**
     * Only setContentLength reads this value.
     */
    fun setCurrentType(mCurrentPageType: Int) {
        this.mCurrentPageType = mCurrentPageType
    }

    /**
     * Identifies which tool was tapped when calling ComposerToolsItemClickListener.onItemClick.
     */
    enum class ToolType {
        EMOTION,
        PIC,
        AT,
        TOPIC,
        SUPERTOPIC,
        SYNC,
        BACKGROUND
    }

    /**
     * From this view, obj carries the emotion-area height for EMOTION (0 when the keyboard was up)
     * and null for the other tools.
     */
    interface ComposerToolsItemClickListener {
        fun onItemClick(type: ToolType?, obj: Any?)
    }


    /**
     * Row tap callback from the adapter. The position indexes backgroundList.
     */
    interface OnItemClickListener {
        fun onClick(position: Int)
    }

    /**
     * A single flag shared by every instance. The last cache task to finish sets it, and
     * setBgUtilBtnEnable requires it, so a success in one composer lets the button be enabled in
     * later ones until a failure or cancellation clears it.
     */
    companion object {
        var BG_UTIL_ENABLE = false
    }

}
