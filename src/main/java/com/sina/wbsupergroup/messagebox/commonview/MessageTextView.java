/*
 * Text view that tells touches on clickable or touch-blocking spans apart from touches on plain
 * text, and cuts overflowing text with an ellipsis while drawing. onTouchEvent uses
 * isTouchOnPlainText to choose between two paths. Either the movement method alone handles the
 * event, or, when dispatchToParent is set, the event passes up to the parent.
 */
package com.sina.wbsupergroup.messagebox.commonview;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.sina.wbsupergroup.sdk.view.TouchBlockingSpan;

public class MessageTextView extends AppCompatTextView {
    private boolean dispatchToParent;

    public MessageTextView(Context context) {
        super(context);
    }

    public MessageTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only ACTION_DOWN and ACTION_UP are examined; every other action counts as plain text.
     */
    public boolean isTouchOnPlainText(MotionEvent event) {
        boolean isTouchOnPlainText = true;
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts view coordinates to layout coordinates by removing padding and adding
            // scroll. For example, x 50 with left padding 10 and no scroll becomes 40.
            x -= getTotalPaddingLeft();
            y -= getTotalPaddingTop();

            x += getScrollX();
            y += getScrollY();

            Layout layout = getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            // 触点超出该行文字宽度时，不使用行内的字符位置
            if (x > layout.getLineWidth(line)) {
                return isTouchOnPlainText;
            }

            if (getText() instanceof Spannable) {
                Spannable buffer = (Spannable) getText();
                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
                if (link != null && link.length != 0) {
                    return false;
                }

                TouchBlockingSpan[] blockingSpans = buffer.getSpans(off, off, TouchBlockingSpan.class);
                if (blockingSpans != null && blockingSpans.length != 0) {
                    return false;
                }
            }
        }

        return isTouchOnPlainText;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Log.e("getlineCount", getLineCount() + "");
        // With more layout lines than allowed, the text is cut at the visible end of the second
        // line (index 1), its last character is dropped and "..." is appended. If that leaves
        // nothing, the text becomes empty.
        if (getLineCount() > getMaxLines()) {
            CharSequence txt = getText();
            int off = getLayout().getLineVisibleEnd(1);
            if (txt.length() > off) {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                if (off - 1 > 0) {
                    builder.append(txt.subSequence(0, off - 1)).append("...");
                }
                setText(builder);
            }
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final MovementMethod method = getMovementMethod();
        final CharSequence text = getText();
        if (method != null && text instanceof Spannable) {
            // Touches on a link or blocking span go only to the movement method and are consumed.
            if (!isTouchOnPlainText(event)) {
                method.onTouchEvent(this, (Spannable) text, event);
                return true;
            }

            method.onTouchEvent(this, (Spannable) text, event);
            // Plain-text touches still reach the movement method. With dispatchToParent set,
            // returning false leaves the gesture to the parent; otherwise TextView handles it too.
            if (dispatchToParent) {
                return false;
            }
        }
        return super.onTouchEvent(event);
    }

    public void setDispatchToParent(boolean dispatch) {
        dispatchToParent = dispatch;
    }
}
