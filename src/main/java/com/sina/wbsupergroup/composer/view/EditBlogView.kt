/*
 * An EditText that treats each ClickableSpan range as one unit: selection moves are snapped to
 * span edges, and backspace next to a span first selects it or, on a few devices, deletes it
 * whole. Text typed by the keyboard is first moved out of any ReplacementSpan, and it replaces
 * whatever range is selected. init runs from every constructor and installs the selection filter,
 * plus the key listener on the listed devices. onSelectionChanged compares each change with the
 * last one kept in fields, adjusts the selection, and then notifies registered listeners unless
 * they are muted.
 */
package com.sina.wbsupergroup.composer.view

import android.content.Context
import android.os.Build
import android.text.InputFilter
import android.text.Selection
import android.text.Spannable
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.text.style.ReplacementSpan
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper
import android.widget.EditText

class EditBlogView : EditText {

    /**
     * Last selection passed to onSelectionChanged; used to spot a collapsed cursor turning into a
     * range.
     */
    private var oldSelectionStart: Int = 0
    private var oldSelectionEnd: Int = 0
    /**
     * Created in init, which every constructor calls, so setOnSelectionListener can use !! on it.
     */
    private var listeners: MutableList<OnSelectionListener>? = null
    private var mOnEnterListener: OnEnterListener? = null
    /**
     * Gates only the listener notification; span snapping of the selection still happens when this
     * is false.
     */
    private var canSelectionChanged = true

    constructor(context: Context?) : super(context) {
        init()
    }

    /**
     * Returns false only for the listed manufacturer, model and brand combinations. Then init
     * installs elementDeletionListener and deleteElement is allowed to act; every other device
     * returns true.
     */
    private fun doSeletionBeforeDeletion(): Boolean {
        val deviceManufacturer: String = Build.MANUFACTURER
        return when {
            "QiKU".equals(deviceManufacturer, true) -> false
            "oppo".equals(deviceManufacturer, true) && "r7plus".equals(Build.MODEL, true) -> false
            "yulong".equals(deviceManufacturer, true) && "coolpad".equals(Build.BRAND, true) -> false

            else -> true

        }
    }

    /**
     * Widens each end outward to the bounds of a ClickableSpan found there. Example: with a span
     * at [3,8), a selection of (5,10) becomes (3,10) if no span covers 10.
     */
    private fun extractSelection(start: Int, end: Int): IntArray {
        val si = intArrayOf(start, end)
        val startSpan = getSpanAtPosition(start, ClickableSpan::class.java)
        if (startSpan != null) {
            si[0] = getText().getSpanStart(startSpan)
        }
        val endSpan = getSpanAtPosition(end, ClickableSpan::class.java)
        if (endSpan != null) {
            si[1] = getText().getSpanEnd(endSpan)
        }

        return si
    }

    /**
     * Takes only the first span getSpans reports, so when spans overlap, that order decides which
     * one is used.
     */
    private fun <T> getSpanAtPosition(index: Int, type: Class<T>): T? {
        val spans = text.getSpans(index, index, type)
        return if (spans.isNotEmpty()) spans[0] else null
    }

    private fun init() {
        listeners = ArrayList<OnSelectionListener>()
        // Assigning the array leaves the selection filter as the only filter; addFilter appends
        // later filters after it.
        filters = arrayOf(seletionFilter)

        if (!doSeletionBeforeDeletion()) {
            setOnKeyListener(elementDeletionListener)
        }
    }

    /**
     * A collapsed cursor revises one index and uses it for both ends, so it stays collapsed; a
     * range revises each end on its own.
     */
    private fun reviseSelection(start: Int, end: Int): IntArray {
        val si = IntArray(2)
        if (start == end) {
            si[1] = reviseSelection(end)
            si[0] = si[1]
        } else {
            si[0] = reviseSelection(start)
            si[1] = reviseSelection(end)
        }
        return si
    }

    /**
     * Consumes a DEL key-down only when the cursor is collapsed and deleteElement removed a span;
     * returning false lets normal deletion run.
     */
    private val elementDeletionListener: View.OnKeyListener = View.OnKeyListener { _, keyCode, event ->
        if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL) {
            val selectionStart = selectionStart
            if (selectionStart == selectionEnd && deleteElement(selectionStart)) {
                return@OnKeyListener true
            }
        }

        false
    }

    private val seletionFilter: InputFilter = object : InputFilter {

        // An empty source deleting exactly one character is treated as a single backspace or
        // delete. If that character is the last one of a ClickableSpan, the span is selected and
        // the deletion is cancelled, so a second delete removes the selected span.
        override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
            if (TextUtils.isEmpty(source)) {
                if (dend - dstart == 1) {
                    // 删除动作
                    val spans = dest.getSpans(dstart, dend, ClickableSpan::class.java)
                    if (spans != null && spans.isNotEmpty() && dest is Spannable) {
                        var toBeDeleteSpan: ClickableSpan? = null
                        for (span in spans) {
                            val spanEnd = dest.getSpanEnd(span)
                            if (spanEnd == dend) {
                                toBeDeleteSpan = span
                                break
                            }
                        }
                        if (toBeDeleteSpan != null) {
                            // 选择整个Span
                            var spanStart = dest.getSpanStart(toBeDeleteSpan)
                            var spanEnd = dest.getSpanEnd(toBeDeleteSpan)
                            // Moves the ends one step inside the span. Example: span [4,9) gives
                            // (5,8); onSelectionChanged then sees a cursor becoming a range, and
                            // extractSelection widens (5,8) back to (4,9).
                            if (spanStart > 0) {
                                spanStart++
                            }
                            // Clamps keep start <= end for very short spans before setSelection.
                            if (spanStart > spanEnd) {
                                spanStart = spanEnd
                            }
                            spanEnd--
                            if (spanEnd < spanStart) {
                                spanEnd = spanStart
                            }
                            Selection.setSelection(dest, spanStart, spanEnd)
                            // Returning the removed text replaces it with itself, which cancels
                            // the deletion.
                            return dest.subSequence(dstart, dend)
                        }
                    }
                }
            }

            // Null accepts the edit unchanged.
            return null
        }

    }

    /**
     * Null is ignored; existing filters, the selection filter included, are kept and the new one
     * goes last.
     */
    fun addFilter(filter: InputFilter?) {
        if (filter == null) {
            return
        }

        val filters = getFilters()
        val newFilters = arrayOfNulls<InputFilter>(filters.size + 1)
        System.arraycopy(filters, 0, newFilters, 0, filters.size)
        newFilters[filters.size] = filter
        setFilters(newFilters)
    }

    /**
     * 如果光标位于不可编辑元素内部，返回元素结尾处；否则就返回原有位置
     */
    fun correctPosition(pos: Int): Int {
        // -1 (no selection) and positions at or past the end are returned unchanged.
        if (pos == -1) {
            return pos
        }

        val editable = getText()
        if (pos >= editable.length) {
            return pos
        }

        // Checks ReplacementSpan, not ClickableSpan. A position equal to the span start counts as
        // outside. Example: span [2,6), pos 4 gives 6 and pos 2 gives 2.
        val spans = editable.getSpans(pos, pos, ReplacementSpan::class.java)

        if (!(spans == null || spans.isEmpty() || pos == editable.getSpanStart(spans[0]))){
            return editable.getSpanEnd(spans[0])
        }

        return pos
    }

    fun deleteElement(position: Int): Boolean {
        // Only acts on devices where doSeletionBeforeDeletion is false; elsewhere the input filter
        // handles span deletion.
        if (doSeletionBeforeDeletion()) {
            return false
        }
        val editText = getEditableText()

        if (editText != null) {

            // The zero-width query also finds a span that ends exactly at position, which the loop
            // below looks for.
            val spans = editText.getSpans(position, position, ClickableSpan::class.java)
            if (spans != null) {

                var span: ClickableSpan? = null
                for (s in spans) {
                    if (editText.getSpanEnd(s) == position) {
                        span = s
                        break
                    }
                }
                if (span != null) {
                    val startPosition = editText.getSpanStart(span)
                    // Removes the whole span text up to the cursor. Example: span [3,7) with
                    // position 7 deletes [3,7) and returns true.
                    editText.replace(startPosition, position, "")
                    return true
                }
            }
        }
        return false
    }

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection {
        val ic = super.onCreateInputConnection(outAttrs)
        // Both overrides move the selection out of ReplacementSpans and delete any remaining range
        // before passing the text on.
        return object : InputConnectionWrapper(ic, false) {
            override fun commitText(text: CharSequence, newCursorPosition: Int): Boolean {
                val editable = getEditableText()

                val oldSelectionStart = Selection.getSelectionStart(editable)
                val oldSelectionEnd = Selection.getSelectionEnd(editable)
                if (oldSelectionStart != -1 && oldSelectionEnd != -1) {
                    var newSelectionStart = correctPosition(oldSelectionStart)
                    var newSelectionEnd = correctPosition(oldSelectionEnd)

                    // Swapping keeps start <= end after the two ends were corrected separately.
                    if (newSelectionStart > newSelectionEnd) {
                        val temp = newSelectionStart
                        newSelectionStart = newSelectionEnd
                        newSelectionEnd = temp
                    }
                    if (newSelectionStart != oldSelectionStart
                            || newSelectionEnd != oldSelectionEnd) {
                        Selection.setSelection(editable, newSelectionStart, newSelectionEnd)
                    }

                    // Deletes a non-empty selection first, so the committed text replaces it.
                    if (newSelectionStart != newSelectionEnd) {
                        getText().delete(newSelectionStart, newSelectionEnd)
                    }
                }

                var result: Boolean
                // Any exception from the wrapped commit is reported as false instead of being
                // thrown.
                try {
                    result = super.commitText(text, newCursorPosition)
                } catch (e: Exception) {
                    result = false
                }

                return result
            }

            override fun setComposingText(text: CharSequence, newCursorPosition: Int): Boolean {
                val editable = getEditableText()

                val oldSelectionStart = Selection.getSelectionStart(editable)
                val oldSelectionEnd = Selection.getSelectionEnd(editable)
                if (oldSelectionStart != -1 && oldSelectionEnd != -1) {
                    var newSelectionStart = correctPosition(oldSelectionStart)
                    var newSelectionEnd = correctPosition(oldSelectionEnd)

                    if (newSelectionStart > newSelectionEnd) {
                        val temp = newSelectionStart
                        newSelectionStart = newSelectionEnd
                        newSelectionEnd = temp
                    }
                    if (newSelectionStart != oldSelectionStart
                            || newSelectionEnd != oldSelectionEnd) {
                        Selection.setSelection(editable, newSelectionStart, newSelectionEnd)
                    }

                    if (newSelectionStart != newSelectionEnd) {
                        getText().delete(newSelectionStart, newSelectionEnd)
                    }
                }
                // Unlike commitText, exceptions here are not caught.
                return super.setComposingText(text, newCursorPosition)
            }
        }
    }

    //处理回车键
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The listener runs on every Enter key-down before default handling and does not change
        // the return value.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if (mOnEnterListener != null)
                mOnEnterListener!!.onEnterKey()
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onSelectionChanged(start: Int, end: Int) {
        // True only when the previous selection was a cursor and this one is a range, such as the
        // start of a drag selection; that case widens the range to whole spans, and every other
        // change snaps to the nearer edges.
        val selectionChanged = (oldSelectionStart == oldSelectionEnd && start != end)
        // Fields are updated before setSelection, which can call back here with adjusted values;
        // that inner call revises the selection, and the calls stop once nothing changes.
        oldSelectionStart = start
        oldSelectionEnd = end
        var si: IntArray
        if (selectionChanged) {
            si = extractSelection(start, end)
        } else {
            si = reviseSelection(start, end)
        }
        if (si[0] != start || si[1] != end) {
            Selection.setSelection(text, si[0], si[1])
        }
        // super and the listeners receive the original start and end, not the adjusted ones.
        super.onSelectionChanged(start, end)
        if (canSelectionChanged) {
            if (listeners != null && listeners!!.isNotEmpty()) {
                for (listener in listeners!!) {
                    listener.onSelectionChanged(start, end)
                }
            }
        }
    }

    /**
     * Only an index strictly inside a span moves, to the nearer edge, with ties going to the
     * start. Example: span [10,20), 16 gives 20 and 15 gives 10.
     */
    private fun reviseSelection(index: Int): Int {
        var newIndex = index
        val span = getSpanAtPosition(newIndex, ClickableSpan::class.java)
        if (span != null) {
            val spanStart = getText().getSpanStart(span)
            val spanEnd = getText().getSpanEnd(span)
            if (newIndex > spanStart && newIndex < spanEnd) {
                val spanStartIndex = newIndex - spanStart
                val spanEndIndex = spanEnd - newIndex
                if (spanStartIndex > spanEndIndex) {
                    newIndex = spanEnd
                } else {
                    newIndex = spanStart
                }
            }
        }

        return newIndex
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    /**
     * Mutes or restores listener callbacks only.
     */
    fun enableSelectionChanged(enable: Boolean) {
        canSelectionChanged = enable
    }

    fun setOnEnterListener(mOnEnterListener: OnEnterListener?) {
        this.mOnEnterListener = mOnEnterListener
    }

    /**
     * Listeners accumulate with no removal; adding one twice makes it be called twice.
     */
    fun setOnSelectionListener(listener: OnSelectionListener) {
        this.listeners!!.add(listener)
    }

    interface OnSelectionListener {
        fun onSelectionChanged(selStart: Int, selEnd: Int)
    }

    interface OnEnterListener {
        fun onEnterKey()
    }
}
