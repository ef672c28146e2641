/*
 * Text view that decides whether a touch hits plain text or a clickable span, and cuts long text
 * down with an ellipsis when drawn. onTouchEvent asks isClickNormalText about the touch point and
 * passes the event to the movement method in both cases. A hit on a span is always consumed. A hit
 * on plain text goes to the parent when setDispatchToParent(true) was called, and otherwise to the
 * default TextView handling.
 */
package com.sina.wbsupergroup.messagebox.view;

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

import com.sina.wbsupergroup.sdk.view.ClickableImageSpan;

public class MessageTextView extends AppCompatTextView {

    /**
     * When true, touches on plain text return false from onTouchEvent so the parent can handle
     * them; it is set only through setDispatchToParent.
     */
    private boolean mDispatchToParent;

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
     * Returns true unless a down or up event lands on a ClickableSpan or ClickableImageSpan; other
     * actions and non-Spannable text count as plain text.
     */
    public boolean isClickNormalText(MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Moves the touch point from view coordinates into layout coordinates by removing the
            // padding and adding the scroll offset.
            x -= getTotalPaddingLeft();
            y -= getTotalPaddingTop();

            x += getScrollX();
            y += getScrollY();

            Layout layout = getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            if (x > layout.getLineWidth(line)) {
                return true;
            }
            if (getText() instanceof Spannable) {
                Spannable buffer = (Spannable) getText();
                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

                if (link != null && link.length != 0) {
                    return false;
                }
                ClickableImageSpan[] classes = buffer.getSpans(off, off, ClickableImageSpan.class);
                return classes == null || classes.length == 0;
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Log.e("getlineCount", "" + getLineCount());
        if (getLineCount() > getMaxLines()) {
            CharSequence text = getText();
            // The cut point is the visible end of the second line, whatever the max line count is;
            // with an end of 40, characters 0 to 38 are kept and three dots are added.
            int endLens = getLayout().getLineVisibleEnd(1);

            if (text.length() > endLens) {
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                int index = endLens - 1;
                // When the end is 1 or less the builder stays empty, so the text is replaced by an
                // empty string.
                if (index > 0) {
                    stringBuilder.append(text.subSequence(0, index))
                            .append("...");
                }
                setText(stringBuilder);
            }
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        MovementMethod method = getMovementMethod();
        CharSequence text = getText();

        if (method != null && text instanceof Spannable) {
            // A span hit is consumed here and never reaches the mDispatchToParent check or
            // super.onTouchEvent.
            if (!isClickNormalText(event)) {
                method.onTouchEvent(this, (Spannable) text, event);
                return true;
            }

            method.onTouchEvent(this, (Spannable) text, event);
            if (mDispatchToParent) {
                return false;
            }
        }
        return super.onTouchEvent(event);

    }

    public void setDispatchToParent(boolean dispatchToParent) {
        mDispatchToParent = dispatchToParent;
    }
}
