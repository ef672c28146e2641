/*
 * Shows one operation button of a feed post, either as an icon or as a Lottie animation, with a
 * text label and a loading indicator. update stores the JsonButton and hides the row when the
 * button is null or its type is not one of four accepted types. Otherwise it shows the row and
 * calls the listener's onUpdateButton so the caller can fill in the icon and text. A click
 * forwards to onAction only for an accepted type, and setEnabled triggers onUpdateButton again.
 * The listener has to be set before update for that update to reach it.
 */
package com.sina.wbsupergroup.feed.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.sina.wbsupergroup.cardlist.R
import com.sina.wbsupergroup.sdk.models.JsonButton
import com.sina.weibo.wcfc.utils.setVisibleOrGone
import kotlin.jvm.JvmOverloads

/**
 * tblog按钮不同操作按钮
 */
class MBlogListItemOperationButtonView @JvmOverloads constructor(
    context : Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Holds the last button passed to update; the click handler and setEnabled both read it.
     */
    var jsonButton: JsonButton? = null

    /**
     * onAction fires on click, while onUpdateButton fires whenever the view should be redrawn from
     * its data.
     */
    interface ActionListener {
        fun onAction(data: JsonButton, view: MBlogListItemOperationButtonView)
        fun onUpdateButton(data: JsonButton, view: MBlogListItemOperationButtonView)
    }


    /**
     * Layout相关的View
     */
    private lateinit var mLyButton: LinearLayout
    private lateinit var mIvButton: ImageView
    private lateinit var mLottieView: LottieAnimationView
    private lateinit var mTvButton: TextView
    private lateinit var mLoading: ProgressBar

    /**
     * 是否开启lottie动画
     */
    private var lottieEnable = false

    /**
     * 按钮操作监听
     */
    private var actionListener: ActionListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.mblog_operation_button_view, this, true)
    }


    /**
     * Child lookups and the click listener are set up here, after the inflated children exist.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        mLyButton = findViewById(R.id.lyButton)
        mIvButton = findViewById(R.id.ivButton)
        mTvButton = findViewById(R.id.tvButton)
        mLottieView = findViewById(R.id.iv_lottie_button)
        mLoading = findViewById(R.id.pbLoading)

        // The !! cannot fail here, because isValidType returns false whenever jsonButton is null.
        setOnClickListener {
            if (isValidType()) {
                actionListener?.onAction(jsonButton!!, this)
            }
        }
    }

    /**
     * 获取ImageView
     */
    fun getImageView(): ImageView {
        // While Lottie is enabled, the visible Lottie view is returned, so callers that set the
        // icon draw into the view that is shown.
        return if (lottieEnable) {
            mLottieView
        } else {
            mIvButton
        }
    }

    /**
     * 获取TextView
     */
    fun getTextView(): TextView {
        return mTvButton
    }

    /**
     * 控制按钮是否可用
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        mIvButton.isEnabled = enabled
        mTvButton.isEnabled = enabled

        // Calls onUpdateButton again so the listener can restyle the button for its new enabled
        // state; this happens only when both a button and a listener are set.
        if (jsonButton != null && actionListener != null) {
            actionListener?.onUpdateButton(jsonButton!!, this)
        }
    }

    /**
     * 设置使用lottie按钮时的展示
     */
    fun setLottieButtonEnable(lottieEnable: Boolean) {
        this.lottieEnable = lottieEnable
        mIvButton.setVisibleOrGone(!lottieEnable)
        mLottieView.setVisibleOrGone(lottieEnable)

        // forceLayout together with requestLayout makes the row measure again after the icon and
        // the Lottie view swap visibility.
        mLyButton.forceLayout()
        mLyButton.requestLayout()
    }

    /**
     * 设置监听
     */
    fun setOnActionListener(l: ActionListener) {
        this.actionListener = l
    }

    /**
     * 设置监听
     */
    fun setOnActionListener(onAction: (JsonButton, MBlogListItemOperationButtonView) -> Unit = { _, _ -> },
                            onUpdateButton: (JsonButton, MBlogListItemOperationButtonView) -> Unit = { _, _ -> }) {
        // Wraps the two lambdas into an ActionListener that replaces any earlier one; both default
        // to doing nothing, so a caller can pass just one of them.
        this.setOnActionListener(object : ActionListener {
            override fun onAction(data: JsonButton, view: MBlogListItemOperationButtonView) {
                onAction.invoke(data, view)
            }

            override fun onUpdateButton(data: JsonButton, view: MBlogListItemOperationButtonView) {
                onUpdateButton.invoke(data, view)
            }
        })
    }

    /**
     * 展示数据
     */
    fun update(jsonButton: JsonButton?) {
        this.jsonButton = jsonButton
        if (jsonButton == null) {
            // A null button hides both the loading indicator and the whole row.
            mLoading.setVisibleOrGone(false)
            mLyButton.setVisibleOrGone(false)
            return
        }

        // An invalid type hides the button in the same way as a missing one.
        if (!isValidType()) {
            mLoading.setVisibleOrGone(false)
            mLyButton.setVisibleOrGone(false)
            return
        }

        // An accepted type leaves the loading indicator's visibility unchanged.
        mLyButton.setVisibleOrGone(true)
        mTvButton.setVisibleOrGone(true)
        // The listener fills in the icon and text. Without a listener, nothing fills them until a
        // later update or setEnabled call made after a listener is set.
        if (jsonButton != null && actionListener != null) {
            actionListener?.onUpdateButton(jsonButton, this)
        }
    }

    /**
     * 类型校验
     * 避免一些其他的非法type
     */
    private fun isValidType(): Boolean {
        // The type is null when there is no button, and null matches none of the four accepted
        // strings.
        val type = jsonButton?.type
        // Only these four type strings are valid. With any other type, or with no button, clicks
        // do nothing and update hides the button.
        return ("mblog_buttons_forward" == type ||
                "mblog_buttons_comment" == type ||
                "mblog_buttons_like" == type ||
                "mblog_buttons_share" == type)
    }
}
