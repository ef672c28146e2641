/*
 * Lets the user edit a profile introduction and returns it to the caller through the activity
 * result. The starting text arrives in the KEY_CURRENT_CONTENT extra and is kept as the baseline.
 * A text watcher compares the field against that baseline to colour and enable the save button and
 * to update the remaining-length counter. Back and the toolbar left button both go through
 * leftButtonAction, which asks before dropping edits. Save checks length and network, then
 * finishes with RESULT_OK and EXTRA_RESULT_INTRO.
 */
package com.sina.wbsupergroup.card.profile

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.sina.wbsupergroup.cardlist.R
import com.sina.wbsupergroup.foundation.base.ToolbarBaseActivity
import com.sina.weibo.wcfc.utils.ToastUtils
import com.sina.weibo.wcff.utils.NetUtils
import com.sina.weibo.wcff.utils.WeiboDialog
import kotlin.math.floor

/**
 * 用户简介编辑页
 */
class UserIntroEditActivity : ToolbarBaseActivity() {

    private lateinit var etIntro: EditText
    private lateinit var tvTextLimit: TextView
    /**
     * Baseline for change detection; stays empty when the extra is absent.
     */
    private var mInitialIntro: String = ""

    /**
     * Set in setupToolbar and stay 0 until then; the counter and the text watcher both read them.
     */
    private var GRAY_COLOR: Int = 0
    private var GRAY_93_COLOR: Int = 0
    private var RED_COLOR: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent
        if (intent != null) {
            val intro = intent.getStringExtra(
                UserIntroEditActivity.KEY_CURRENT_CONTENT
            )
            if (intro != null) {
                mInitialIntro = intro
            }
        }
        initView()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is consumed, so unsaved edits get the same confirmation as the cancel button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            leftButtonAction()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun setupToolbar() {
        super.setupToolbar()
        GRAY_COLOR = getResources().getColor(R.color.common_gray_33)
        GRAY_93_COLOR = getResources().getColor(R.color.common_gray_93)
        RED_COLOR = getResources().getColor(R.color.main_highlight_text_color)
        val titleTV = TextView(this)
        titleTV.text = getString(R.string.modify_desc_tip)
        titleTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
        titleTV.gravity = Gravity.CENTER
        titleTV.setTextColor(GRAY_COLOR)
        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        mToolBar.addContentView(titleTV, layoutParams)

        val mLeftButton = mToolBar.mLeftButton
        mLeftButton.text = getString(R.string.cancel)
        mLeftButton.setTextColor(GRAY_COLOR)
        mLeftButton.setBackgroundColor(Color.TRANSPARENT)
        mLeftButton.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        mLeftButton.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT


        // rightButton 灰色
        val mRightButton = mToolBar.mRightButton
        mRightButton.text = getString(R.string.save)
        // Starts grey; the text watcher turns it red once the text differs from the baseline.
        mRightButton.setTextColor(GRAY_93_COLOR)
        mRightButton.setBackgroundColor(Color.TRANSPARENT)
        mRightButton.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        mRightButton.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
    }

    private fun checkContentChanged() {
        // Save is enabled only while the text differs from the initial intro, so undoing an edit
        // disables it again.
        mToolBar.mRightButton.isEnabled = isModifiedText(etIntro.text.toString())
    }

    private fun isModifiedText(curContent: String): Boolean {
        // Exact string comparison: any change, even whitespace, counts as modified.
        return if (mInitialIntro == curContent) {
            false
        } else true
    }

    private fun leftButtonAction() {
        val curContent = etIntro.text.toString()
        // curContent is captured here, so the save choice saves the text as it was when the dialog
        // opened.
        if (isModifiedText(curContent)) {
            val builder =
                WeiboDialog.Builder.createSingleChoiceDialog(this, object :
                    WeiboDialog.OnSingleChoiceDialogClickListener {

                    override fun onClick(dialog: String?, value: View?) {

                        // The choice is found by comparing the tapped label with the resource
                        // strings; a rejected save leaves the activity open.
                        if (dialog == getString(R.string.modify_desc_save_tip)) {
                            saveIntro(curContent)
                        } else if (dialog == getString(R.string.modify_desc_cancel_tip)) {
                            finish()
                        }
                    }
                })
            builder.setContextCenter(true)
            builder.setSingleChoiceWithDescMenus(
                arrayOf(
                    WeiboDialog.ChoiceItemWithDesc(
                        getString(R.string.modify_desc_save_tip),
                        "", 0
                    ),
                    WeiboDialog.ChoiceItemWithDesc(
                        getString(R.string.modify_desc_cancel_tip),
                        "", RED_COLOR
                    )
                )
            ).showBottom()
        } else {

            finish()
        }
    }

    private fun saveIntro(curContent: String) {
        // Length is measured in getWordCount units, so 140 allows 140 single-byte characters or 70
        // wider ones. Going over the limit, or having no network, only shows a toast and keeps the
        // page open.
        if (getWordCount(curContent) > INTRO_MAX_LENGTH) {
            ToastUtils.showShortToast(R.string.edit_intro_detail_illegality)
            return
        }
        if (!NetUtils.isNetworkAvalible(this)) {
            ToastUtils.showShortToast(R.string.WeiboIOException)
            return
        }
        // The activity does not send the update itself; it hands the text back as the result.
        val data = Intent()
        data.putExtra(UserIntroEditActivity.EXTRA_RESULT_INTRO, curContent)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    /**
     * Counts by code point: code points 0 to 255 add 1 and all others add 2. A surrogate-pair
     * character moves i forward two chars but still adds only 2. For example, two Latin letters
     * plus one Chinese character give 1 + 1 + 2 = 4.
     */
    private fun getWordCount(s: String): Int {
        var length = 0
        var i = 0
        while (i < s.length) {
            val ch = Character.codePointAt(s, i)
            if (ch in 0..255)
            // 0:纯数字也算1个字
                length++
            else
                length += 2
            i += Character.charCount(ch)
        }
        return length
    }

    private fun initView() {
        tvTextLimit = findViewById(R.id.tv_text_limit)
        etIntro = findViewById(R.id.et_intro)
        // The text is set before the watcher is attached, so the starting state is computed
        // explicitly at the end of this method.
        etIntro.setText(mInitialIntro)
        etIntro.setSelection(etIntro.getText().length)
        etIntro.setOnFocusChangeListener(View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                // Keeps the soft keyboard shown whenever the field has focus.
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
            }
        })
        etIntro.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                mToolBar.mRightButton.setTextColor(if (isModifiedText(s.toString())) RED_COLOR else GRAY_93_COLOR)
            }

            override fun afterTextChanged(s: Editable?) {
                setTextLimit(s.toString())
                checkContentChanged()
            }
        })

        setTextLimit(mInitialIntro)
        checkContentChanged()
    }

    private fun setTextLimit(content: String) {
        val wordCount = getWordCount(content)
        // Remaining room in two-unit characters, rounded down: a count of 125 gives floor(15 / 2)
        // = 7, and 141 gives floor(-0.5) = -1.
        val last = floor((INTRO_MAX_LENGTH - wordCount) / 2.0).toInt()
        // The counter shows only at 10 or fewer remaining, i.e. from a count of 119 up
        // (floor(10.5) = 10); negative values are shown in red.
        if (last <= INTRO_DETAIL_WARN_LENGTH) {
            tvTextLimit.setText("" + last)
            tvTextLimit.setVisibility(View.VISIBLE)
            if (last >= 0) {
                tvTextLimit.setTextColor(GRAY_COLOR)
            } else {
                tvTextLimit.setTextColor(RED_COLOR)
            }
        } else {
            tvTextLimit.setVisibility(View.GONE)
        }
    }

    override fun onToolBarLeftButtonClick() {
        leftButtonAction()
    }

    override fun onToolBarRightButtonClick() {
        // Goes through the same checks as the save choice in the confirmation dialog.
        saveIntro(etIntro.text.toString())
    }

    override fun initContentView(): View {
        return LayoutInflater.from(this).inflate(R.layout.user_intro_edit, null)
    }

    companion object {
        const val EXTRA_RESULT_INTRO = "result_intro"
        const val KEY_CURRENT_CONTENT = "current_content"
        private const val INTRO_MAX_LENGTH = 140
        private const val INTRO_DETAIL_WARN_LENGTH = 10
    }
}
