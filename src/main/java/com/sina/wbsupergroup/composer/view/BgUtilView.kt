/*
 * Shows a background image with a text box laid over it as a composer accessory, and keeps it in
 * step with a BgUtilViewModel shared through the host activity. When the context is a
 * ComposerBaseActivity, init observes the model's live data, and each non-null BgUtilAccessory
 * posted there reaches updateViewData, which sets visibility, focus, image, text style and hint.
 * Edits flow the other way: the text watcher limits the line count, writes the text into the live
 * value's model desc and calls notifyDataChanged. Focus changes and the confirmed close button
 * change flags on the live value and post it again, which brings it back through updateViewData.
 */
package com.sina.wbsupergroup.composer.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import com.sina.wbsupergroup.composer.R
import com.sina.wbsupergroup.composer.model.BgUtilItemModel
import com.sina.wbsupergroup.composer.model.BgUtilViewModel
import com.sina.wbsupergroup.composer.page.ComposerBaseActivity
import com.sina.wbsupergroup.composer.send.data.BgUtilAccessory
import com.sina.weibo.wcfc.utils.DisplayUtils
import com.sina.weibo.wcfc.utils.KeyboardUtils
import com.sina.weibo.wcfc.utils.LogUtils
import com.sina.weibo.wcfc.utils.SizeUtils
import com.sina.weibo.wcfc.utils.ToastUtilsNew
import com.sina.weibo.wcff.image.glide.GlideApp
import com.sina.weibo.wcff.utils.WeiboDialog

import kotlin.jvm.JvmOverloads

import com.bumptech.glide.request.target.SimpleTarget

import com.bumptech.glide.request.transition.Transition

class BgUtilView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AccessoryView<BgUtilAccessory>(context, attrs, defStyleAttr) {

    val bgImgView: ImageView by lazy { findViewById<ImageView>(R.id.bg_img) }
    /**
     * The listeners are attached on first access, and updateViewData always reads this property,
     * so they exist once an accessory has arrived.
     */
    val bgEditView: EditText by lazy {
        findViewById<EditText>(R.id.bg_edit).apply {
            // Gaining focus hides the tools view and losing it shows it again. The current live
            // value is changed in place and then reposted, so observers, this view included, run
            // again.
            onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                bgUtilViewModel?.livedata?.value?.let {
                    it.showToolsView = !hasFocus
                    bgUtilViewModel?.livedata?.postValue(it)
                }
            }
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {

                    val lineHeight = bgEditView.lineHeight
                    val lineCount = bgEditView.lineCount
                    val totalHeight = bgEditView.height

                    // Before layout the height is 0 and no limit can be computed, so that edit
                    // neither updates desc nor calls notifyDataChanged.
                    if (totalHeight <= 0) return

                    // The limit is computed only once, from the first laid-out height: 600 px tall
                    // with 50 px lines gives 12 lines, or 11 on a screen with a notch.
                    if (maxLineCount < 0) {
                        maxLineCount = totalHeight / lineHeight
                        bgEditView.maxLines = maxLineCount
                        if (DisplayUtils.hasNotchInScreen(context as Activity)) {
                            bgEditView.maxLines = --maxLineCount
                        }
                    }

                    // Over the limit, one character is removed. With a collapsed caret inside the
                    // text it is the one before the caret, so "abcd" with the caret at 2 becomes
                    // "acd". Otherwise the last character goes, so a caret at the end of "abcd"
                    // gives "abc".
                    if (lineCount > maxLineCount) {
                        ToastUtilsNew.showToast(
                            context, R.string.bg_util_edit_max_input
                        )
                        val str = s.toString()
                        val selectionStart = bgEditView.selectionStart
                        val selectionEnd = bgEditView.selectionEnd
                        var newStr: String? = null
                        newStr = if (selectionStart == selectionEnd && selectionStart < str.length && selectionStart >= 1) {
                            val beforeCaret = str.substring(0, selectionStart - 1)
                            val afterCaret = str.substring(selectionStart)
                            beforeCaret + afterCaret
                        } else {
                            str.substring(0, if (str.length - 1 >= 0) str.length - 1 else 0)
                        }
                        // For empty text the result equals the current text, and returning here
                        // avoids a setText that changes nothing.
                        if (TextUtils.equals(newStr, bgEditView.text)) {
                            return
                        }
                        bgEditView.setText(newStr)
                        // 主动移动光标
                        bgEditView.setSelection(bgEditView.text.length)
                        return
                    }

                    // desc is written into the live value without posting it, so observers are not
                    // rerun by typing.
                    if (bgUtilViewModel != null && bgUtilViewModel?.livedata?.value != null) {
                        bgUtilViewModel?.livedata?.value?.model?.desc = s!!.toString()
                    }
                    notifyDataChanged()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })
        }
    }
    val bgCloseView: ImageView by lazy {
        findViewById<ImageView>(R.id.bg_close).apply {
            // Confirming with the positive button hides this view, resets the flags and clears
            // both the model desc and the text box; cancelling leaves everything as it is.
            setOnClickListener {
                WeiboDialog.Builder.createPromptDialog(context, object :
                    WeiboDialog.OnDialogClickListener {
                    override fun onClick(isPositiveBtnClick: Boolean, isMidBtnClick: Boolean, isNegativeBtnClick: Boolean) {
                        if (isPositiveBtnClick) {
                            this@BgUtilView.visibility = View.GONE
                            bgUtilViewModel?.let {
                                it.livedata.value?.apply {
                                    showBgEditView = false
                                    needFocus = false
                                    showToolsView = true
                                    if (model != null) {
                                        model.desc = null
                                        // setText runs the text watcher again, which can write the
                                        // now empty text back into desc.
                                        bgEditView.setText(null)
                                    }
                                }
                                // A post happens here only when the text box is not focused; on
                                // focus changes the focus listener above posts instead.
                                if (!bgEditView.hasFocus()) {
                                    it.livedata.postValue(it.livedata.value)
                                }
                            }
                        }
                    }
                }).setButton2Text(context.getString(com.sina.wbsupergroup.foundation.R.string.cancel))
                    .setButton1Text(context.getString(com.sina.wbsupergroup.foundation.R.string.confirm))
                    .setTitleText(context.getString(R.string.bg_util_close_dialog_content))
                    .setContentText(context.getString(R.string.bg_util_close_dialog_sub))
                    .show()
            }
        }
    }

    /**
     * Set only in init for a ComposerBaseActivity context; while null, every live-data sync in
     * this view does nothing.
     */
    var bgUtilViewModel: BgUtilViewModel? = null
    /**
     * The last accessory given to updateViewData, or the one getAccessory creates.
     */
    var backgroundAccessory: BgUtilAccessory? = null

    /**
     * -1 means the limit has not been measured yet; the text watcher fills it in.
     */
    var maxLineCount: Int = -1

    init {
        LayoutInflater.from(context).inflate(R.layout.composer_bg_util_view, this, true)
        if (context is ComposerBaseActivity) {
            // The model is scoped to the activity, so views in the same activity get the same
            // instance and live data.
            bgUtilViewModel = ViewModelProvider(context as ViewModelStoreOwner).get(BgUtilViewModel::class.java)
            val observer = Observer<BgUtilAccessory> { value ->
                if (value != null) {
                    updateViewData(value)
                }
            }
            bgUtilViewModel?.livedata?.observe(context as LifecycleOwner, observer)
        }
    }

    /**
     * Valid when there is no accessory or the editor is hidden; when shown, a model is required
     * and the text must not be empty.
     */
    override fun checkContentValid(): Boolean {
        backgroundAccessory ?: return true

        return when {
            backgroundAccessory!!.model == null && backgroundAccessory!!.showBgEditView -> false
            backgroundAccessory!!.model != null && backgroundAccessory!!.showBgEditView -> !TextUtils.isEmpty(
                bgEditView.text
            )
            else -> true
        }

    }


    /**
     * Unlike checkContentValid, this ignores the text: once a model exists, validity equals
     * showBgEditView, so a hidden editor with a model gives false.
     */
    override fun isContentValid(): Boolean {
        return if (backgroundAccessory == null) true else {
            if (backgroundAccessory!!.model == null && backgroundAccessory!!.showBgEditView) false
            else if (backgroundAccessory!!.model != null) backgroundAccessory!!.showBgEditView
            else true
        }
    }

    /**
     * Never returns null. It creates a missing accessory or model and always overwrites desc with
     * the current text box contents.
     */
    override fun getAccessory(): BgUtilAccessory {
            if (backgroundAccessory == null) {
                backgroundAccessory = BgUtilAccessory()
            }
            if (backgroundAccessory!!.model == null) {
                backgroundAccessory!!.model = BgUtilItemModel()
            }
            backgroundAccessory!!.model.desc = bgEditView.text.toString()
            return backgroundAccessory!!
        }

    @SuppressLint("CheckResult", "SetTextI18n")
    override fun updateViewData(accessory: BgUtilAccessory) {
        // On the first call the accessory is posted into the live data, so the observer calls this
        // method again with it. By then backgroundAccessory is set, so it is not posted a second
        // time.
        if (backgroundAccessory == null) {
            bgUtilViewModel?.livedata?.postValue(accessory)
        }
        backgroundAccessory = accessory
        visibility =
            if (accessory.showBgEditView) View.VISIBLE else View.GONE
        // needFocus is cleared on the live value after use, so later updates do not request focus
        // or open the keyboard again.
        if (accessory.showBgEditView && accessory.needFocus) {
            bgCloseView.visibility = View.VISIBLE
            bgEditView.run {
                isFocusable = true
                isFocusableInTouchMode = true
                requestFocus()
            }
            KeyboardUtils.showSoftInput(context, bgEditView)
            bgUtilViewModel?.livedata?.value?.needFocus = false
        }
        accessory.model.apply {
            if (isLocal) {
                // A localId of 0 means no resource, and the image is left unchanged.
                localId.takeIf { it != 0 }?.also {
                    bgImgView.setImageResource(localId)
                }
            } else {
                url.takeIf { !TextUtils.isEmpty(it) }?.also {
                    val width =
                        DisplayUtils.getScreenWidth(context) - SizeUtils.dp2px(18f) * 2
                    val height = width * 2 / 3
                    GlideApp.with(context).asBitmap().load(url).into(object : SimpleTarget<Bitmap>(
                        width, height
                    ) {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            bgImgView.setImageBitmap(resource)
                        }
                    })
                }
            }
            // desc is copied in only while the box is empty, so it does not overwrite typed text.
            // The posted setText runs after the current pass and goes through the text watcher.
            if (!TextUtils.isEmpty(desc) && TextUtils.isEmpty(bgEditView.text)) {
                bgEditView.post { bgEditView.setText(desc) }
            }
            LogUtils.d("BgUtilView", "edittext 0", SizeUtils.sp2px(descTextSize.toFloat()))
            // descTextSize is read as sp, converted to pixels and applied in pixel units, so the
            // conversion is not applied twice.
            bgEditView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.sp2px(descTextSize.toFloat()).toFloat())
            if (!TextUtils.isEmpty(descColor)) {
                try {
                    // An unparsable colour falls back to white; an empty colour leaves the current
                    // text colour.
                    bgEditView.setTextColor(Color.parseColor(descColor))
                } catch (e: IllegalArgumentException) {
                    bgEditView.setTextColor(Color.WHITE)
                }
            }
            bgEditView.hint = hint
            if (!TextUtils.isEmpty(place_holder_color)) {
                // A color string that cannot be parsed keeps the current hint color.
                try {
                    bgEditView.setHintTextColor(Color.parseColor(place_holder_color))
                } catch (e: IllegalArgumentException) {
                }
            }

            LogUtils.d("BgUtilView", "edit w : ${bgEditView.width}  h : ${bgEditView.height}")
            LogUtils.d("BgUtilView", "img w : ${bgImgView.width}  h : ${bgImgView.height}")
        }
        // Called after every update, whether or not anything visible changed.
        notifyDataChanged()
    }

    override fun getViewType(): Int = 7
}
