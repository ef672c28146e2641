/*
 * Builds and shows prompt dialogs in two forms: CustomDialog, which assembles a text or
 * custom-view body plus a row of footer buttons from the Builder's settings, and PrivacyDialog,
 * which shows a caller-supplied root layout as its whole content. A Builder obtained from
 * createPromptDialog holds all settings; show() creates a CustomDialog, hands it the Builder and
 * shows it, while build() returns an unshown PrivacyDialog wired the same way. When a CustomDialog
 * is created, its onCreate asks the Factory for a content view and a button group view, and both
 * read the Builder back through the dialog's mBuilder. A footer button click first dismisses the
 * dialog and then reports which button was pressed to the OnDialogClickListener. Both dialog types
 * fix their window width on show and cap the window height with a layout listener.
 */
package com.sina.wbsupergroup.jsbridge.utils

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import com.sina.weibo.lightning.browser.R

import kotlin.jvm.JvmStatic

/**
 * Nothing here creates an instance of this class; callers use its nested types and companion
 * constants.
 */
class WeiboDialog private constructor(context: Context) {
    /**
     * Callbacks reach this listener from the footer buttons only after the dialog's dismiss has
     * been attempted, so an implementation must not assume the dialog is still showing.
     */
    interface OnDialogClickListener {
        /**
         * Each click sets exactly one flag: which for the right (rightBtnText) button, isMidButton
         * for the middle one, and isBtn2 for the left (leftBtnText) one.
         */
        fun onClick(which: Boolean, isMidButton: Boolean, isBtn2: Boolean)
    }

    /**
     * Holds the data for one entry of a choice list. Only name and type are set through the
     * two-argument constructor; the rest are filled in by direct assignment.
     */
    class ChoiceItem {
        var iconUrl = ""
        var name: String? = null
        var itemView: View? = null
        /**
         * Computed property with no backing field, so it returns an empty string on every read and
         * cannot be set; actionLog below behaves the same way.
         */
        val scheme: String
            get() = ""
        val actionLog: String
            get() = ""
        var type: String = ""
        var description = ""

        constructor() {}

        /**
         * Leaves iconUrl and description as empty strings and itemView as null; a null itemText is
         * stored unchanged.
         */
        constructor(itemText: String?, type: String) {
            name = itemText
            this.type = type
        }
    }

    /**
     * Supplies the default content and button group implementations. Builder creates one lazily in
     * build() or show() when none is present, and its setter is private, so dialogs built here use
     * these defaults.
     */
    class Factory {
        fun createContentView(context: Context, dialog: CustomDialog): AbstractDialogContentView {
            return DialogContentView(context, dialog)
        }

        fun createButtonGroupView(context: Context, dialog: CustomDialog): AbstractDialogButtonGroupView {
            return DialogButtonGroupView(context, dialog)
        }
    }

    /**
     * Collects the settings for one dialog. The constructor is private, so createPromptDialog is
     * the way to get one. The dialog keeps a reference to this Builder and reads it again while
     * creating its views, so later changes made before the dialog is created still take effect.
     */
    open class Builder private constructor(private val mContext: Context) {
        /**
         * A value of zero or below makes build() fall back to PromptDialogTheme; show() ignores
         * this field and always uses PromptDialogTheme.
         */
        var style = 0
        var factory: Factory? = null
            private set
        var contentText: String? = null
            private set
        var contentView: View? = null
            private set
        var button1Text: String? = null
            private set
        var button2Text: String? = null
            private set
        /**
         * Read by DialogContentView with "true ==", so null acts like false: true puts the body
         * into a plain FrameLayout, while false or null puts it into a ScrollView.
         */
        var mScrollable: Boolean? = false
        /**
         * When true the body text is always centered; when false its gravity is chosen after
         * layout from the number of lines it wraps to.
         */
        var mIsContextCenter = false
            private set
        /**
         * Passed straight to the button group view; a null listener means clicks only dismiss the
         * dialog.
         */
        var dialogClickListener: OnDialogClickListener? = null
        // 是否点击外面可以取消，背景色是否能点击可以使用
        private var mCancelable = true
        /**
         * Chooses the branch in build(); both branches create a PrivacyDialog with the same cancel
         * settings, and only the true branch copies mRootView into it.
         */
        private var mIsPromptDialog = true
        /**
         * Becomes the whole content of a PrivacyDialog from build(). If it is null, the dialog's
         * lateinit mRootView stays unset and creating the dialog throws when onCreate reads it.
         */
        var mRootView: LinearLayout? = null

        /**
         * Always true, so every footer button tries to dismiss the dialog before notifying the
         * listener.
         */
        val isAutoDismiss = true

        /**
         * Returns a PrivacyDialog that is configured but not shown; the caller shows it. Content
         * text, content view and button labels are not used by this dialog type, because its
         * content is mRootView alone.
         */
        open fun build(): PrivacyDialog? {
            if (factory == null) {
                factory = Factory()
            }
            var mDialog: PrivacyDialog
            var tmpStyle = style
            if (tmpStyle <= 0) {
                tmpStyle = R.style.PromptDialogTheme
            }
            if (mIsPromptDialog) {
                mDialog = PrivacyDialog(mContext, tmpStyle)
                if (mRootView != null) {
                    mDialog.mRootView = mRootView!!
                }
                mDialog.setCancelable(mCancelable)
                mDialog.setCanceledOnTouchOutside(mCancelable)
                mDialog.setBuilder(this)
            } else {
                mDialog = PrivacyDialog(mContext, tmpStyle)
                mDialog.setCancelable(mCancelable)
                mDialog.setCanceledOnTouchOutside(mCancelable)
                mDialog.setBuilder(this)
            }
            return mDialog
        }

        /**
         * Non-empty text takes precedence over any content view, because DialogContentView
         * replaces the custom view with a TextView when text is present.
         */
        fun setContentText(text: String?): Builder {
            this.contentText = text
            return this
        }

        /**
         * Resets mScrollable to false, so a custom view ends up wrapped in a ScrollView unless
         * mScrollable is set to true afterwards.
         */
        fun setContentView(contentView: View?): Builder {
            this.contentView = contentView
            mScrollable = false
            return this
        }

        /**
         * This label becomes the right-hand footer button, whose click is reported with which =
         * true.
         */
        fun setButton1Text(text: String?): Builder {
            this.button1Text = text
            return this
        }

        /**
         * This label becomes the left-hand footer button, whose click is reported with isBtn2 =
         * true.
         */
        fun setButton2Text(text: String?): Builder {
            this.button2Text = text
            return this
        }

        /**
         * One flag drives both back-key cancellation and cancellation by touching outside the
         * dialog.
         */
        fun setCancelable(cancelable: Boolean): Builder {
            mCancelable = cancelable
            return this
        }

        /**
         * Creates, configures and shows a CustomDialog in one call and returns it so the caller
         * can dismiss it later.
         */
        fun show(): Dialog {
            if (factory == null) {
                factory = Factory()
            }
            val mDialog = CustomDialog(mContext, R.style.PromptDialogTheme)
            mDialog.setCancelable(mCancelable)
            mDialog.setCanceledOnTouchOutside(mCancelable)
            // Must run before show(): the first show() triggers onCreate, whose initView
            // dereferences mBuilder with !!, so a missing Builder would throw there.
            mDialog.setBuilder(this)
            mDialog.show()
            return mDialog
        }

        companion object {
            @JvmStatic
            fun createPromptDialog(context: Context, l: OnDialogClickListener?, rootView: LinearLayout? = null): Builder {
                val builder = Builder(context)
                builder.dialogClickListener = l
                builder.mRootView = rootView
                return builder
            }
        }
    }

    /**
     * Reports a choice by text and view; kept for older callers.
     */
    @Deprecated("use {@link OnExtSingleChoiceDialogClickListener} instead")
    interface OnSingleChoiceDialogClickListener {
        @Deprecated("use {@link OnExtSingleChoiceDialogClickListener#onClick(ChoiceItem, View)} instead")
        fun onClick(text: String?, depiction: View?)
    }

    /**
     * Extends the deprecated interface, so an implementer must provide both onClick overloads.
     */
    interface OnExtSingleChoiceDialogClickListener : OnSingleChoiceDialogClickListener {
        fun onClick(choiceItem: ChoiceItem?, view: View?)
    }

    /**
     * Holds the context and owning dialog for subclasses that build the dialog body. mDialog is
     * nullable here, so subclasses decide how to treat a missing dialog.
     */
    abstract class AbstractDialogContentView(context: Context, dialog: CustomDialog?) {
        protected var mContext: Context
        protected var mDialog: CustomDialog?
        abstract fun getStyle2PromptDialogContentView(contentText: String?, customView: View?): ViewGroup

        init {
            mContext = context
            mDialog = dialog
        }
    }

    /**
     * Default body builder that Factory returns.
     */
    class DialogContentView(context: Context, dialog: CustomDialog?) : AbstractDialogContentView(context, dialog) {
        /**
         * Builds an outer LinearLayout that holds one scroll container, which in turn holds the
         * body. The body is a new TextView when contentText is non-empty; otherwise it is
         * customView. The dialog's Builder is read for mScrollable and mIsContextCenter.
         */
        override fun getStyle2PromptDialogContentView(contentText: String?, customView: View?): ViewGroup {
            //提示框逻辑
            var contextView: View? = customView
            // The minimum height keeps short messages from shrinking the body, and weight 1 lets
            // the body take the leftover vertical space in the dialog's vertical parent.
            val layout = LinearLayout(mContext)
            val dialogMinHeight = mContext.resources.getDimensionPixelSize(R.dimen.prompt_dialog_content_height)
            val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            layout.minimumHeight = dialogMinHeight
            layoutParams.weight = 1f
            layout.layoutParams = layoutParams
            layout.setBackgroundDrawable(mContext.resources.getDrawable(R.drawable.weibodialog_headview_background))
            val scrollable: FrameLayout
            val scrollLayoutParams: ViewGroup.LayoutParams
            // The container type is chosen here, while the child layout params are the same in
            // both branches: match width and wrap height.
            scrollLayoutParams = if (true == mDialog?.mBuilder?.mScrollable) {
                scrollable = FrameLayout(mContext)
                FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            } else {
                scrollable = ScrollView(mContext)
                FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            }
            // Scrollbars and fading edges are turned off, so an overflowing ScrollView scrolls
            // without any visible indicator.
            scrollable.isVerticalFadingEdgeEnabled = false
            scrollable.isVerticalScrollBarEnabled = false
            scrollable.isHorizontalFadingEdgeEnabled = false
            scrollable.isHorizontalScrollBarEnabled = false
            // These margins position the container inside the outer layout, with its width
            // matching the parent and its height wrapping the content.
            val scrollLayoutParams2 = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            scrollLayoutParams2.leftMargin = mContext.resources.getDimensionPixelSize(R.dimen.prompt_dialog_content_left_margin_15)
            scrollLayoutParams2.rightMargin = mContext.resources.getDimensionPixelSize(R.dimen.prompt_dialog_content_right_margin_15)
            scrollLayoutParams2.topMargin = mContext.resources.getDimensionPixelSize(R.dimen.prompt_dialog_header_top_padding)
            scrollLayoutParams2.bottomMargin = mContext.resources.getDimensionPixelSize(R.dimen.prompt_dialog_content_bottom_margin)
            scrollLayoutParams2.gravity = Gravity.CENTER
            scrollable.layoutParams = scrollLayoutParams2
            // TextUtils.isEmpty treats null and "" alike, so either one falls through and uses
            // customView.
            if (!TextUtils.isEmpty(contentText)) {
                val contentTextView = TextView(mContext)
                contextView = contentTextView
                contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CONTENT_VIEW_TEXT_SIZE.toFloat())
                contentTextView.text = contentText
                contentTextView.setLineSpacing(mContext.resources.getDimensionPixelSize(R.dimen.prompt_dialog_content_line_space).toFloat(), 1.0f)
                // When the text equals the dialog_wrong_psw_login string resource, it is drawn at
                // the 17dip header size instead of 14dip.
                if (mContext.getString(R.string.dialog_wrong_psw_login) == contentText) {
                    contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, HEAD_VIEW_TEXT_SIZE.toFloat())
                    contentTextView.setTextColor(mContext.getResources().getColor(R.color.pop_title_text_color))
                }
                // Both !! require this view to have been created with a dialog that already has
                // its Builder, which CustomDialog.initView guarantees.
                if (mDialog!!.mBuilder!!.mIsContextCenter) {
                    contentTextView.setGravity(Gravity.CENTER)
                } else {
                    // Gravity depends on the wrapped line count, which is known only after layout,
                    // so it is set from a global layout listener that runs on every later layout
                    // pass too.
                    contentTextView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            // For example, a message that wraps to 2 lines is centered, while one
                            // that wraps to 3 lines is left-aligned.
                            if (contentTextView.lineCount == 1 || contentTextView.lineCount == 2) {
                                contentTextView.setGravity(Gravity.CENTER)
                            } else {
                                contentTextView.setGravity(Gravity.LEFT)
                            }
                        }
                    })
                }
                contentTextView.setTextColor(mContext.resources.getColor(R.color.main_content_text_color))
            }
            // At least one of contentText and customView must be present; with an empty text and a
            // null custom view, this !! throws.
            contextView!!.layoutParams = scrollLayoutParams
            scrollable.addView(contextView)
            layout.addView(scrollable)
            return layout
        }


    }

    /**
     * Holds the context and owning dialog for subclasses that build the footer. The dialog is
     * non-null here because the click handlers dismiss it and read its Builder.
     */
    abstract class AbstractDialogButtonGroupView(context: Context, dialog: CustomDialog) {
        protected var mContext: Context
        protected var mDialog: CustomDialog
        abstract fun getDialogButtonGroupView(leftBtnText: String?, midBtnText: String?,
                                              rightBtnText: String?, l: OnDialogClickListener?): ViewGroup

        init {
            mContext = context
            mDialog = dialog
        }
    }

    /**
     * Default footer builder that Factory returns.
     */
    class DialogButtonGroupView(context: Context, dialog: CustomDialog) : AbstractDialogButtonGroupView(context, dialog) {
        /**
         * Lays out one button per non-empty label, reading isAutoDismiss from the dialog's Builder
         * when a button is clicked. Each button dismisses and then calls listener.onClick with the
         * flag pattern documented on OnDialogClickListener.
         */
        override fun getDialogButtonGroupView(leftBtnText: String?, midBtnText: String?,
                                              rightBtnText: String?, listener: OnDialogClickListener?): ViewGroup {
            // True only when all three labels are non-empty; it then selects a vertical stack of
            // full-width buttons instead of a single horizontal row.
            var TMText: Boolean
            var hasLeftText = true
            var hasMidText = true
            var hasRightText = true
            // Counts the non-empty labels from 0 to 3; the horizontal layout uses it to choose
            // single-button styling or dividers.
            var num = 0
            if (TextUtils.isEmpty(leftBtnText)) {
                hasLeftText = false
            } else {
                num++
            }
            if (TextUtils.isEmpty(midBtnText)) {
                hasMidText = false
            } else {
                num++
            }
            if (TextUtils.isEmpty(rightBtnText)) {
                hasRightText = false
            } else {
                num++
            }
            // 如果是底部按钮状态是确定和取消和其他，按钮排列方式alert dialog样式
            TMText = hasLeftText && hasMidText && hasRightText
            val layout = LinearLayout(mContext)
            layout.orientation = LinearLayout.VERTICAL
            layout.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT)
            layout.setBackgroundDrawable(mContext.resources.getDrawable(R.drawable.weibodialog_footview_background))
            // A thin horizontal divider across the top of the footer separates it from the body.
            val span = TextView(mContext)
            span.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mContext.resources.getDimensionPixelSize(R.dimen.prompt_dialog_bg_line_width))
            span.setBackgroundDrawable(mContext.resources.getDrawable(R.drawable.weibodialog_span_line))
            layout.addView(span)
            val buttonParentLayout = LinearLayout(mContext)
            val contentParamHeight = mContext.resources.getDimensionPixelSize(R.dimen.prompt_dialog_button_group_height)
            // Stacked layout: left, middle and right buttons as rows of equal fixed height, with a
            // horizontal divider after the first two rows.
            if (TMText) {
                buttonParentLayout.orientation = LinearLayout.VERTICAL
                buttonParentLayout.layoutParams = ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT)
                buttonParentLayout.setBackgroundDrawable(mContext.resources.getDrawable(R.drawable.weibodialog_footview_background))
                buttonParentLayout.setPadding(0, 0, 0, 0)
                (0..2).forEach {
                    var button: TextView = TextView(mContext)
                    button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FOOT_VIEW_TEXT_SIZE.toFloat())
                    button.setGravity(Gravity.CENTER)
                    button.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, contentParamHeight)
                    if (it == 0) {
                        button.setTextColor(mContext.getResources().getColor(R.color.weibodialog_footview_cancle_selector))
                        button.text = leftBtnText
                        button.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.weibodialog_canclebutton_three_background))//取消按钮背景颜色
                        // When the left label equals the dialog_find_psw_back string resource, it
                        // takes the confirm color instead of the cancel color.
                        if (mContext.getString(R.string.dialog_find_psw_back) == leftBtnText) {
                            button.setTextColor(mContext.getResources().getColor(R.color.weibodialog_footview_confirm_selector))
                        }
                        // Dismissal comes first and any exception from it is swallowed, so the
                        // listener is still notified even if the window is already gone.
                        button.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                if (mDialog.mBuilder!!.isAutoDismiss) {
                                    try {
                                        mDialog.dismiss()
                                    } catch (e: Exception) {
                                    }
                                }
                                listener?.onClick(false, false, true)
                            }
                        })
                        // Divider between the first and second rows; the last row gets none.
                        val spanline1 = TextView(mContext)
                        spanline1.setLayoutParams(ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_bg_line_width)))//横线
                        spanline1.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.weibodialog_span_line))//横线
                        buttonParentLayout.addView(button)
                        buttonParentLayout.addView(spanline1)
                    } else if (it == 1) {
                        button.setTextColor(mContext.getResources().getColor(R.color.weibodialog_footview_mid_selector))
                        button.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.weibodialog_middlebutton_three_background))//其他背景颜色
                        button.text = midBtnText
                        button.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                if (mDialog.mBuilder!!.isAutoDismiss) {
                                    try {
                                        mDialog.dismiss()
                                    } catch (e: Exception) {
                                    }
                                }
                                listener?.onClick(false, true, false)
                            }

                        })
                        val mlLine = TextView(mContext)
                        mlLine.setLayoutParams(ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_bg_line_width)))//横线
                        mlLine.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.weibodialog_span_line))//横线
                        buttonParentLayout.addView(button)
                        buttonParentLayout.addView(mlLine)
                    } else if (it == 2) {
                        button.setTextColor(mContext.getResources().getColor(R.color.weibodialog_footview_confirm_selector))
                        button.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.weibodialog_middlebutton_background))//确定背景颜色
                        // 特殊处理
                        if (mContext.getString(R.string.auto_rotate_set_tips_setting) == rightBtnText) {
                            button.setTextColor(mContext.getResources().getColor(R.color.common_yellow))
                        }
                        // When the right label equals the cancel string resource, it is colored
                        // like a cancel button.
                        if (mContext.getString(R.string.cancel) == rightBtnText) {
                            button.setTextColor(mContext.getResources().getColor(R.color.weibodialog_footview_cancle_selector))
                        }
                        button.text = rightBtnText
                        // rightBtnText is non-empty here because TMText requires it. Labels longer
                        // than 12 characters drop to 12dip text.
                        if (rightBtnText!!.length > 12) {
                            button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, COMMON_SMALL_TEXT_SIZE.toFloat())
                        }
                        button.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                if (mDialog.mBuilder!!.isAutoDismiss) {
                                    try {
                                        mDialog.dismiss()
                                    } catch (e: Exception) {
                                    }
                                }
                                listener?.onClick(true, false, false)
                            }
                        })
                        buttonParentLayout.addView(button)
                    }
                }
            } else {
                // Single-row layout of fixed height, in left, middle, right order. Empty labels
                // produce no view.
                buttonParentLayout.orientation = LinearLayout.HORIZONTAL
                buttonParentLayout.layoutParams = ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, contentParamHeight)
                buttonParentLayout.setBackgroundDrawable(mContext.resources.getDrawable(R.drawable.weibodialog_footview_background))
                //默认样式
                buttonParentLayout.setPadding(0, 0, 0, 0)
                (0..2).forEach {
                    // Each iteration builds a button but adds it only when its label is non-empty.
                    val button = TextView(mContext)
                    button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FOOT_VIEW_TEXT_SIZE.toFloat())
                    button.gravity = Gravity.CENTER
                    if (it == 0) {
                        if (!TextUtils.isEmpty(leftBtnText)) {
                            button.setTextColor(mContext.resources.getColor(R.color.weibodialog_footview_cancle_selector))
                            button.text = leftBtnText
                            button.setBackgroundDrawable(mContext.resources.getDrawable(R.drawable.weibodialog_canclebutton_background))//取消按钮背景颜色
                            button.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    if (mDialog.mBuilder!!.isAutoDismiss) {
                                        try {
                                            mDialog.dismiss()
                                        } catch (e: Exception) {
                                        }
                                    }
                                    listener?.onClick(false, false, true)
                                }
                            })
                        } else {
                            // Skips only this iteration, so the button is not added and no weight
                            // or divider logic runs for this position.
                            return@forEach
                        }
                    } else if (it == 1) {
                        if (!TextUtils.isEmpty(midBtnText)) {
                            button.setTextColor(mContext.resources.getColor(R.color.weibodialog_footview_confirm_selector))
                            button.setBackgroundDrawable(mContext.resources.getDrawable(R.drawable.weibodialog_middlebutton_background))//其他背景颜色
                            button.text = midBtnText
                            button.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    if (mDialog.mBuilder!!.isAutoDismiss) {
                                        try {
                                            mDialog.dismiss()
                                        } catch (e: Exception) {
                                        }
                                    }
                                    listener?.onClick(false, true, false)
                                }

                            })
                        } else {
                            return@forEach
                        }
                    } else if (it == 2) {
                        if (!TextUtils.isEmpty(rightBtnText)) {
                            button.setTextColor(mContext.resources.getColor(R.color.weibodialog_footview_confirm_selector))
                            button.setBackgroundDrawable(mContext.resources.getDrawable(R.drawable.weibodialog_confirmbutton_background))//确定背景颜色
                            // 特殊处理
                            if (mContext.getString(R.string.auto_rotate_set_tips_setting) == rightBtnText) {
                                button.setTextColor(mContext.resources.getColor(R.color.weibodialog_footview_confirm_selector))
                            }
                            button.text = rightBtnText
                            // This branch is reached only for a non-empty rightBtnText. The same
                            // 12-character rule applies: a 13-character label is drawn at 12dip
                            // instead of 16dip.
                            if (rightBtnText!!.length > 12) {
                                button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, COMMON_SMALL_TEXT_SIZE.toFloat())
                            }
                            button.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    if (mDialog.mBuilder!!.isAutoDismiss) {
                                        try {
                                            mDialog.dismiss()
                                        } catch (e: Exception) {
                                        }
                                    }
                                    listener?.onClick(true, false, false)
                                }
                            })
                        } else {
                            return@forEach
                        }
                    }
                    // Weight 1 with full width splits the row equally among the added buttons; two
                    // buttons each take half.
                    val textParam = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    textParam.weight = 1f
                    buttonParentLayout.addView(button, textParam)

                    // With a single button, its background is replaced by the middle-button
                    // drawable, whichever position it came from.
                    if (num == 1) {
                        button.setBackgroundDrawable(mContext.resources.getDrawable(R.drawable.weibodialog_middlebutton_background))
                    } else if (num == 2) {
                        if (it == 0) {
                            if (!TextUtils.isEmpty(leftBtnText)) {
                                val spanline = TextView(mContext)
                                spanline.setBackgroundDrawable(mContext.resources.getDrawable(R.drawable.weibodialog_span_line))
                                buttonParentLayout.addView(spanline, LinearLayout.LayoutParams(mContext.resources.getDimensionPixelSize(R.dimen.prompt_dialog_bg_line_width), LinearLayout.LayoutParams.MATCH_PARENT))
                            }
                        } else if (it == 1 && TMText) {
                            button.setBackgroundDrawable(mContext.resources.getDrawable(R.drawable.weibodialog_middlebutton_three_background))//其他背景颜色
                            val mlLine = TextView(mContext)
                            mlLine.setBackgroundDrawable(mContext.resources.getDrawable(R.drawable.weibodialog_span_line))
                            buttonParentLayout.addView(mlLine, LinearLayout.LayoutParams(mContext.resources.getDimensionPixelSize(R.dimen.prompt_dialog_bg_line_width), LinearLayout.LayoutParams.MATCH_PARENT))
                        }
                    }
                }
            }
            // The returned layout is the top divider followed by the button container.
            layout.addView(buttonParentLayout)
            return layout
        }
    }

    /**
     * Dialog whose body and footer are built from its Builder when it is created. The Builder must
     * be set before the first show().
     */
    class CustomDialog : Dialog {
        var mFooterButton: ViewGroup? = null
        var mContextView: ViewGroup? = null
        var mBuilder: Builder? = null

        /**
         * Builds a vertical column with the body on top and the footer below. Each call creates
         * fresh views and overwrites mContextView and mFooterButton.
         */
        private fun initView(context: Context): View {
            val parent = LinearLayout(context)
            parent.layoutParams = ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT)
            parent.orientation = LinearLayout.VERTICAL

            //Factory
            val contentFactory = mBuilder!!.factory!!.createContentView(context, this)
            // Both factory calls rely on the Builder having a Factory, which show() guarantees.
            // The footer call passes button2Text as left, null as middle and button1Text as right,
            // so this dialog always uses the single-row footer with at most two buttons.
            val buttonGroupFactory = mBuilder!!.factory!!.createButtonGroupView(context, this)

            mContextView = contentFactory.getStyle2PromptDialogContentView(mBuilder!!.contentText, mBuilder!!.contentView)
            parent.addView(mContextView)
            //底部
            mFooterButton = buttonGroupFactory.getDialogButtonGroupView(mBuilder!!.button2Text, null, mBuilder!!.button1Text, mBuilder!!.dialogClickListener)
            parent.addView(mFooterButton)
            return parent
        }

        /**
         * Must be called before the dialog is created, since initView reads the Builder with !!.
         */
        fun setBuilder(builder: Builder?) {
            mBuilder = builder
        }

        /**
         * The footer buttons call this override, so it runs for button clicks as well as for
         * direct dismiss calls; the Dialog dismissal happens before sendDialogBroadCast is called.
         */
        override fun dismiss() {
            super.dismiss()
            sendDialogBroadCast(context, ACTION_WEIBO_DIALOG_DISMISS)
        }

        private fun dismiss(view: View) {
            super.dismiss()
            sendDialogBroadCast(context, ACTION_WEIBO_DIALOG_DISMISS)
        }

        override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
            return super.onKeyDown(keyCode, event)
        }

        /**
         * Views are built here instead of in the constructor because the Builder is set only after
         * construction; onCreate runs on the first show().
         */
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(initView(context))
        }

        /**
         * super.show() runs first so that onCreate has built the content and the window exists
         * before its attributes are changed; if there is no window, the rest is skipped.
         */
        override fun show() {
            super.show()
            // The width is fixed to a dimension resource, so the dialog does not fill the screen
            // width.
            val maxWidth = context.resources.getDimensionPixelSize(R.dimen.prompt_dialog_width)
            val window = window ?: return
            val layoutParams1 = window.attributes
            layoutParams1.width = maxWidth
            // Only clip flags are combined here; no centering or edge gravity is set on the
            // window.
            layoutParams1.gravity = Gravity.CLIP_HORIZONTAL or Gravity.CLIP_VERTICAL

            window.attributes = layoutParams1
            val maxHeight = context.resources.getDimensionPixelSize(R.dimen.prompt_dialog_max_height)

            // Keeps the window height at WRAP_CONTENT until the decor view reaches maxHeight, then
            // pins it there. dialogHeight remembers the last applied value, so window.attributes
            // is reassigned only when that value changes, not on every layout pass.
            window.decorView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                var dialogHeight = LinearLayout.LayoutParams.WRAP_CONTENT

                override fun onGlobalLayout() {
                    val layoutParams2 = window.attributes
                    val height = window.decorView.height
                    // For example, with maxHeight 800px and a laid-out decor height of 1000px, the
                    // height is set to 800; the next pass measures 800, which is not below the
                    // cap, and dialogHeight is already 800, so nothing is reassigned.
                    if (height >= maxHeight) {
                        if (maxHeight != dialogHeight) {
                            dialogHeight = maxHeight
                            layoutParams2.height = dialogHeight
                            window.attributes = layoutParams2
                        }
                    } else {
                        if (LinearLayout.LayoutParams.WRAP_CONTENT != dialogHeight) {
                            dialogHeight = LinearLayout.LayoutParams.WRAP_CONTENT
                            layoutParams2.height = dialogHeight
                            window.attributes = layoutParams2
                        }
                    }
                }
            })

            // 更新当前dialog状态
            sendDialogBroadCast(context, ACTION_WEIBO_DIALOG_SHOW)
        }

        constructor(context: Context) : super(context) {}
        constructor(context: Context, themeResId: Int) : super(context, themeResId) {}
    }

    /**
     * Dialog whose whole content is a caller-supplied root layout, created through
     * Builder.build(). It shares the show and dismiss handling of CustomDialog but has no body or
     * footer of its own.
     */
    class PrivacyDialog : Dialog {
        var mFooterButton: ViewGroup? = null
        var mContextView: ViewGroup? = null
        /**
         * Must be assigned before the dialog is created; onCreate reads it, and an unset lateinit
         * throws.
         */
        lateinit var mRootView: LinearLayout
        var mBuilder: Builder? = null

        /**
         * Returns the stored layout itself, so a layout that already has a parent cannot be used
         * here.
         */
        private fun initView(): View {
            return mRootView
        }

        fun setBuilder(builder: Builder?) {
            mBuilder = builder
        }

        override fun dismiss() {
            super.dismiss()
            sendDialogBroadCast(context, ACTION_WEIBO_DIALOG_DISMISS)
        }

        private fun dismiss(view: View) {
            super.dismiss()
            sendDialogBroadCast(context, ACTION_WEIBO_DIALOG_DISMISS)
        }

        override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
            return super.onKeyDown(keyCode, event)
        }

        /**
         * The content is attached on creation; mRootView must be set before the first show().
         */
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(initView())
        }

        /**
         * Same width setting and height capping as CustomDialog.show(), except that the cap comes
         * from privacy_dialog_max_height.
         */
        override fun show() {
            super.show()
            val maxWidth = context.resources.getDimensionPixelSize(R.dimen.prompt_dialog_width)
            val window = window ?: return
            val layoutParams1 = window.attributes
            layoutParams1.width = maxWidth
            layoutParams1.gravity = Gravity.CLIP_HORIZONTAL or Gravity.CLIP_VERTICAL

            window.attributes = layoutParams1
            val maxHeight = context.resources.getDimensionPixelSize(R.dimen.privacy_dialog_max_height)

            window.decorView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                var dialogHeight = LinearLayout.LayoutParams.WRAP_CONTENT

                override fun onGlobalLayout() {
                    val layoutParams2 = window.attributes
                    val height = window.decorView.height
                    if (height >= maxHeight) {
                        if (maxHeight != dialogHeight) {
                            dialogHeight = maxHeight
                            layoutParams2.height = dialogHeight
                            window.attributes = layoutParams2
                        }
                    } else {
                        if (LinearLayout.LayoutParams.WRAP_CONTENT != dialogHeight) {
                            dialogHeight = LinearLayout.LayoutParams.WRAP_CONTENT
                            layoutParams2.height = dialogHeight
                            window.attributes = layoutParams2
                        }
                    }
                }
            })

            // 更新当前dialog状态
            sendDialogBroadCast(context, WeiboDialog.ACTION_WEIBO_DIALOG_SHOW)
        }

        constructor(context: Context) : super(context) {}
        constructor(context: Context, themeResId: Int) : super(context, themeResId) {}
    }

    /**
     * Holds the shared action strings and the dip text sizes that both dialog types use.
     */
    companion object{
        private fun sendDialogBroadCast(context: Context, action: String) {
            Intent().setAction(action)
        }
        /**
         * Action strings passed to sendDialogBroadCast when a dialog is shown and when it is
         * dismissed.
         */
        const val ACTION_WEIBO_DIALOG_SHOW = "com.sina.weibo.ACTION_WEIBO_DIALOG_SHOW"
        const val ACTION_WEIBO_DIALOG_DISMISS = "com.sina.weibo.ACTION_WEIBO_DIALOG_DISMISS"
        /**
         * All sizes are in dip: 17 for emphasized body text, 14 for normal body text, 16 for
         * footer buttons, and 12 for right-hand button labels longer than 12 characters.
         */
        private const val HEAD_VIEW_TEXT_SIZE = 17
        private const val CONTENT_VIEW_TEXT_SIZE = 14
        private const val FOOT_VIEW_TEXT_SIZE = 16
        private const val COMMON_SMALL_TEXT_SIZE = 12
    }


}
