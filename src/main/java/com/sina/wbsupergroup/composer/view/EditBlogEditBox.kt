/*
 * Provides the composer's main text box as an accessory view around an EditBlogView: it inserts
 * contacts, topics, super topics, emotions and subtitles at the cursor, measures content in GBK
 * bytes, and converts its state to and from a SendWeiboAccessory. Typing a single '@' or '#' hides
 * the keyboard and routes to a contact or topic search page with request codes 1002 or 1004.
 * insertAt reads a "contact" Intent extra, and insertTopic can drop the first character of its
 * topic when one has just been typed. The page type set by setPageType is shared state read by
 * isContentValid and updateViewData, so it must be set before updateViewData runs. Every text
 * change ends in notifyDataChanged through the registered TextWatcher.
 */
package com.sina.wbsupergroup.composer.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.sina.wbsupergroup.composer.R
import com.sina.wbsupergroup.composer.send.data.SendWeiboAccessory
import com.sina.wbsupergroup.composer.utils.CTools
import com.sina.wbsupergroup.sdk.utils.PatternUtil
import com.sina.weibo.router.Router
import com.sina.weibo.wcfc.utils.KeyboardUtils
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.spannableparse.ParseManager
import com.sina.weibo.wcff.spannableparse.emotion.EmotionLocalSource

import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

import kotlin.jvm.JvmOverloads

class EditBlogEditBox @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : AccessoryView<SendWeiboAccessory>(context, attrs, defStyle) {

    private val inputText: EditBlogView
    /**
     * 0 is the default page; any other value turns on the 280-byte limit in isContentValid, and 1
     * and 3 get special draft and hint handling in updateViewData.
     */
    private var currentPageType = 0
    private val myInputListener: MyInputListener
    /**
     * Never shown in the box; it is only carried from updateViewData back out through
     * getAccessory.
     */
    private var superTopicId: String? = null

    /**
     * Places the cursor after the last character; empty text leaves the selection untouched.
     */
    private fun setTextInputCursorToEnd() {
        if (null == inputText) return
        if (null == inputText.text) return
        val contextContent = inputText.text.toString()
        if (!TextUtils.isEmpty(contextContent)) {
            inputText.setSelection(contextContent.length)
        }
    }

    /**
     * Length is counted as GBK bytes, not characters: ASCII takes one byte and a CJK character
     * two, so "ab中" gives 4. Empty text returns 0.
     */
    override fun getContentLength(): Int {
        if (TextUtils.isEmpty(inputText.text.toString())) {
            return 0
        }
        try {
            return inputText.text
                    .toString().toByteArray(Charset.forName("GBK")).size
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        return 0
    }

    /**
     * Inserts the contact name at the cursor, with spans applied by PatternUtil.matcher.
     */
    fun insertAt(data: Intent) {
        val name = data.getStringExtra("contact")
        if (TextUtils.isEmpty(name)) {
            return
        }
        val ssb = SpannableStringBuilder(name)
        PatternUtil.matcher(context.applicationContext, ssb)

        val start = inputText.selectionStart
        val end = inputText.selectionEnd
        // A valid cursor or selection inserts at its start without replacing the selected text;
        // otherwise the name is appended at the end.
        if (start != -1 && end != -1 && start <= end) {
            val editable = inputText.text
            if (start > 0) {
                // When the character before the cursor is '@', the first character of the name is
                // dropped, so "hi @" plus "@bob" becomes "hi @bob" rather than "hi @@bob".
                if (editable[start - 1] == '@') {
                    val ssb1 = SpannableStringBuilder(name!!.substring(1))
                    PatternUtil.matcher(context.applicationContext, ssb1)
                    editable.insert(start, ssb1)
                } else {
                    editable.insert(start, ssb)
                }
            } else {
                editable.insert(start, ssb)
            }

        } else {
            inputText.append(ssb)
        }
        // The TextWatcher hides the keyboard when '@' opens contact search, so it is shown again
        // after 300 ms.
        inputText.postDelayed({ KeyboardUtils.showSoftInput(context, inputText) }, 300)
    }

    /**
     * Inserts a block so that it is set off by one blank line. Empty text just gets the block
     * appended; in non-empty text it only acts when the cursor is past position 0.
     */
    fun insertSubTitle(text: CharSequence) {
        var content: CharSequence = text
        val editable = inputText.text
        if (editable == null || editable.isEmpty()) {
            inputText.append(content)
        } else {
            val sb = StringBuilder(content)
            val selectionStart = inputText.selectionStart
            if (selectionStart > 0) {
                var endContent = editable.subSequence(selectionStart - 1, selectionStart).toString()
                // A non-newline before the cursor gets "\n\n" prepended. A single newline gets one
                // more. Two newlines get nothing. For "abc" with the cursor at 3 and "T", the
                // result is "abc\n\nT".
                if ("\n" != endContent) {
                    sb.insert(0, "\n\n")
                } else {
                    if (selectionStart > 1) {
                        endContent = editable.subSequence(selectionStart - 2, selectionStart - 1).toString()
                        if ("\n" != endContent) {
                            sb.insert(0, "\n")
                        }
                    }
                }
                val length = sb.length
                // The cursor is computed before any trailing newlines are added, so it lands right
                // after the inserted text. In the example, 3 + 3 gives 6.
                val cursor = selectionStart + length
                // When text follows the cursor and does not start with a newline, "\n\n" is
                // appended so the following text starts after a blank line.
                if (editable.length != selectionStart) {
                    val lastChar = editable.subSequence(selectionStart, selectionStart + 1)
                            .toString()
                    if ("\n" != lastChar) {
                        sb.append("\n\n")
                    }
                }
                content = sb.toString()
                editable.insert(selectionStart, content)
                inputText.setSelection(cursor)
            }
        }
    }

    /**
     * Replaces a forward selection with the highlighted text, otherwise inserts it at the cursor.
     */
    fun insertSuperTopic(text: String?) {
        val ssb = SpannableStringBuilder(text)
        PatternUtil.matcher(context.applicationContext, ssb)
        val selectionStart = inputText.selectionStart
        val selectionEnd = inputText.selectionEnd
        if (selectionEnd > selectionStart) {
            //选中文本，替换
            inputText.text.replace(selectionStart, selectionEnd, ssb)
        } else {
            inputText.text.insert(selectionStart, ssb)
        }
    }

    /**
     * A selection is replaced by the full topic. Without one, and when forceTopic is true, the
     * first character is dropped, so "#abc#" inserts "abc#" after a typed '#'. When forceTopic is
     * false, the full topic is inserted.
     */
    fun insertTopic(topic: String, forceTopic: Boolean) {
        if (TextUtils.isEmpty(topic)) {
            return
        }
        var topic = topic

        val ssb = SpannableStringBuilder(topic)
        PatternUtil.matcher(context.applicationContext, ssb)
        val selectionStart = inputText.selectionStart
        val selectionEnd = inputText.selectionEnd
        if (selectionEnd > selectionStart) {
            //选中文本，替换
            inputText.text.replace(selectionStart, selectionEnd, ssb)
        } else {
            topic = topic.substring(1)

            val ssb1 = SpannableStringBuilder(topic)
            PatternUtil.matcher(context.applicationContext, ssb1)
            inputText.text.insert(selectionStart, if (forceTopic) ssb1 else ssb)
        }
    }

    /**
     * Empty text is invalid. On any non-zero page type, more than 280 GBK bytes is also invalid,
     * e.g. 141 CJK characters (282 bytes).
     */
    override fun isContentValid(): Boolean {
        if (TextUtils.isEmpty(inputText.text.toString())) {
            return false
        }
        try {
            // 非默认页面类型时，内容的GBK字节数不能超过280
            if (currentPageType != 0) {
                val repostMaxLength = 280
                val length = inputText.text
                        .toString().toByteArray(Charset.forName("GBK")).size
                if (length > repostMaxLength) {
                    return false
                }
            }
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        return true
    }

    override fun checkContentValid(): Boolean {
        return true
    }

    override fun getViewType(): Int {
        return 1
    }

    /**
     * Handles three cases: the delete icon, the d_zuiyou icon, and any other emotion name.
     */
    fun onEmotionClicked(id: Int, name: String?, sensitive: Byte) {
        var name = name
        val selectionStart = inputText.selectionStart
        val selectionEnd = inputText.selectionEnd
        if (id == R.drawable.emotion_delete_icon) {
            val editable = inputText.text
            // Deletion needs non-empty text and a cursor past 0. A selection is deleted as a
            // range; otherwise ParseManager.deleteElement removes whatever element ends at the
            // cursor.
            if (editable.length > 0) {
                if (selectionStart > 0) {
                    if (selectionEnd != selectionStart) {
                        editable.delete(selectionStart, selectionEnd)
                    } else {
                        ParseManager.deleteElement(editable, selectionEnd)
                    }
                }
            }
        } else if (id == R.drawable.d_zuiyou) {
            if (selectionEnd > selectionStart) {
                //选中文本，替换
                inputText.text.replace(selectionStart, selectionEnd, "→_→")
            } else {
                inputText.text.insert(selectionStart, "→_→")
            }
        } else {
            // Brackets are stripped only when the bare key is in the USC key set, so "[abc]" is
            // inserted as "abc" only if "abc" is listed; otherwise the bracketed name is kept.
            val key = name?.replace("[", "")?.replace("]", "")
            if (EmotionLocalSource.getEmotionUSCKey().contains(key)) {
                name = key
            }
            if (selectionEnd > selectionStart) {
                //选中文本，替换
                inputText.text.replace(selectionStart, selectionEnd, name)
            } else {
                inputText.text.insert(selectionStart, name)
            }
        }
    }

    fun setHintText(hint: String?) {
        inputText.hint = hint
    }

    fun setInputBackgroundColor(resSrc: Int) {
        inputText.setBackgroundResource(resSrc)
    }

    /**
     * The argument only sets isFocusable. Focus in touch mode is always enabled, focus is always
     * requested and the cursor moved to the end.
     */
    fun setInputFocus(focus: Boolean) {
        if (null == inputText) {
            return
        }
        inputText.isFocusable = focus
        inputText.isFocusableInTouchMode = true
        inputText.requestFocus()
        setTextInputCursorToEnd()
    }

    /**
     * Margins are applied only for RelativeLayout or LinearLayout params; any other params type is
     * left unchanged.
     */
    fun setInputTextMargin(left: Int, top: Int, right: Int, bottom: Int) {
        val layoutParams = inputText.layoutParams
        if (layoutParams is RelativeLayout.LayoutParams) {
            layoutParams.setMargins(left, top, right, bottom)
        } else if (layoutParams is LinearLayout.LayoutParams) {
            layoutParams.setMargins(left, top, right, bottom)
        }
    }

    fun setInputTextPadding(left: Int, top: Int, right: Int, bottom: Int) {
        inputText.setPadding(left, top, right, bottom)
    }

    fun setLines(line: Int) {
        inputText.setLines(line)
    }

    fun setMaxLines(maxLines: Int) {
        inputText.maxLines = maxLines
    }

    fun setMiniHeight(heightPixels: Int) {
        inputText.minHeight = heightPixels
    }

    /**
     * Read by isContentValid and updateViewData, so call it before updateViewData for
     * page-specific handling.
     */
    fun setPageType(pageType: Int) {
        currentPageType = pageType
    }

    fun setText(sequence: CharSequence?) {
        inputText.setText(sequence)
    }

    private inner class MyInputListener : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        /**
         * Only insertions (count > 0) are inspected, and only the last inserted character.
         * Requiring count == 1 means longer programmatic inserts such as "#topic#" do not reopen a
         * search page. '#' additionally needs before == 0, so replacing text with '#' does not
         * trigger it.
         */
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            if (count > 0) {
                val last = s.subSequence(start, start + count)[count - 1]
                if (last == '@' && count == 1) {
                    // 打开联系人控件
                    KeyboardUtils.hideSoftInput(context, inputText)
                    val context = context
                    // Navigation happens only when the hosting context is a WeiboContext;
                    // otherwise the keyboard is just hidden.
                    if (context is WeiboContext) {
                        Router.getInstance().build("/contact/search")
                                .requestCode(1002).navigation((context))
                    }
                } else if (last == '#' && count == 1 && before == 0) {
                    // 打开话题搜索页面
                    KeyboardUtils.hideSoftInput(context, inputText)
                    val context = context
                    if (context is WeiboContext) {
                        val bundle = Bundle()
                        bundle.putBoolean("softkeyboard", true)
                        Router.getInstance()
                                .build("/composer/topic_search")
                                .with(bundle).requestCode(1004).navigation(context)
                    }
                }
            }
            // Runs for every change, deletions included, over the changed range given by start and
            // count.
            ParseManager.getParseCardList(context, s as Spannable, false, start, count)
        }

        /**
         * Each edit notifies accessory listeners through notifyDataChanged.
         */
        override fun afterTextChanged(s: Editable) {
            notifyDataChanged()
        }
    }

    private inner class SelectionListener : EditBlogView.OnSelectionListener {
        override fun onSelectionChanged(startSelectMid: Int, endSelectMid: Int) {
        }
    }

    /**
     * Empty text leaves sendContent unset. A non-empty hint is copied into both hideContent and
     * placeHolder.
     */
    override fun getAccessory(): SendWeiboAccessory {
        val accessory = SendWeiboAccessory()
        if (!TextUtils.isEmpty(inputText.text.toString())) {
            accessory.sendContent = inputText.text.toString()
        }

        if (!TextUtils.isEmpty(inputText.hint)) {
            accessory.hideContent = inputText.hint.toString()
            accessory.placeHolder = inputText.hint.toString()
        }

        accessory.superTopicId = superTopicId
        return accessory
    }

    /**
     * The hint comes from placeHolder, falling back to hideContent. Non-empty content is
     * highlighted and then placed according to currentPageType.
     */
    override fun updateViewData(accessory: SendWeiboAccessory) {
        superTopicId = accessory.superTopicId
        if (!TextUtils.isEmpty(accessory.placeHolder)) {
            inputText.hint = accessory.placeHolder
        } else {
            inputText.hint = accessory.hideContent
        }
        val content = accessory.sendContent
        if (!TextUtils.isEmpty(content)) {
            val ssb = SpannableStringBuilder(content)
            PatternUtil.matcher(context.applicationContext, ssb)
            when (currentPageType) {
                0 -> inputText.setText((ssb))
                // Page type 1 shows the content only for drafts; otherwise the content is
                // discarded and a fixed comment hint is shown.
                1 -> if (accessory.isDraft && !TextUtils.isEmpty(content)) {
                    inputText.setText(ssb)
                } else {
                    inputText.hint = resources.getString(R.string.composer_commont)
                }
                // Page type 3 likewise shows only drafts; otherwise the hint becomes the reply
                // string plus "@" plus the content.
                3 -> if (accessory.isDraft && !TextUtils.isEmpty(content)) {
                    inputText.setText(ssb)
                } else {
                    inputText.hint = (resources.getString(R.string.composer_reply_commont) + "@" + ssb)
                }
                else -> {
                    inputText.setText((ssb))
                }
            }
            // Content containing "//" keeps the cursor where setText left it; other content moves
            // it to the end.
            if (!content!!.contains("//")) {
                setTextInputCursorToEnd()
            }
        }
    }

    /**
     * Inflates the layout, wires the text and selection listeners, and shows the keyboard once
     * after the first layout.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.composer_editbox_layout, this, true)
        inputText = findViewById<View>(R.id.composer_input_edit) as EditBlogView
        myInputListener = MyInputListener()
        inputText.addTextChangedListener(myInputListener)
        inputText.setOnSelectionListener(SelectionListener())
        inputText.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (inputText != null) {
                    // The listener removes itself first, so the keyboard is shown only on the
                    // first layout pass and not on every later one.
                    inputText.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    CTools.showSoftInput(inputText, 0L)
                }
            }
        })
    }

}
