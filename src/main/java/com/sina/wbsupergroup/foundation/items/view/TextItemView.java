/*
 * Text view that hands a touch on a ClickableSpan to the movement method and lets taps elsewhere
 * fall through to normal TextView handling. isClickNormalText maps a DOWN or UP event to a
 * character offset and checks whether a span covers it. On DOWN, onTouchEvent uses that check to
 * decide whether to claim the gesture. Once claimed, it keeps forwarding MOVE, UP and CANCEL to
 * the movement method until the gesture ends.
 */
package com.sina.wbsupergroup.foundation.items.view;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Scroller;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view that opens clickable spans on touch and ignores scroll requests.
 */
public class TextItemView extends AppCompatTextView {

    public static final String TAG = "CellTextView";
    /**
     * True from a DOWN that lands on a span until the next UP or CANCEL; while it is set, those
     * events go to the movement method.
     */
    private boolean clickSpanFocusable = false;

    public TextItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public TextItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TextItemView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // Color drawn behind a span while it is pressed.
        setHighlightColor(0xffe1ebf1);
        setScroller(new FixedScroller(getContext()));
    }

    /**
     * Returns false only when a DOWN or UP lands on a clickable span; any other action, or a touch
     * past the end of its line, counts as normal text.
     */
    public boolean isClickNormalText(MotionEvent event) {
        boolean ret = true;
        int action = event.getAction();

        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
            return ret;
        }

        int x = (int) event.getX();
        int y = (int) event.getY();

        // Converts view coordinates to layout coordinates: remove the padding, then add the
        // current scroll.
        x -= getTotalPaddingLeft();
        y -= getTotalPaddingTop();

        x += getScrollX();
        y += getScrollY();

        Layout layout = getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        // getOffsetForHorizontal snaps to the nearest offset, so a touch right of a line's text
        // would otherwise hit a span that ends that line.
        float pieceX = x;
        if (pieceX > layout.getLineWidth(line)) {
            return ret;
        }

        CharSequence text = getText();
        if (text instanceof Spannable) {
            Spannable buffer = (Spannable) text;
            // A zero-length range finds the spans covering the touched offset.
            Object[] spans = buffer.getSpans(off, off, ClickableSpan.class);
            if (spans != null && spans.length != 0) {
                ret = false;
            }
        }

        return ret;
    }

    @Override
    public boolean performLongClick() {
        getMovementMethod();
        return super.performLongClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        MovementMethod method = getMovementMethod();

        CharSequence text = getText();
        boolean ret = false;
        switch (event.getAction()) {
            // Only a DOWN on a span, with a movement method present, claims the gesture; any other
            // DOWN breaks out to super.
            case MotionEvent.ACTION_DOWN: {
                if ((method != null) && (text instanceof Spannable)) {
                    if (isClickNormalText(event)) {
                        break;
                    }
                    setFocusable(true);
                    setPressed(true);
                    method.onTouchEvent(this, (Spannable) text, event);
                    clickSpanFocusable = true;
                    return true;
                }
            }
            break;

            case MotionEvent.ACTION_MOVE: {
                if (clickSpanFocusable) {
                    setFocusable(true);
                    setPressed(true);
                    method.onTouchEvent(this, (Spannable) text, event);
                    return true;
                }
            }
            break;

            // UP and CANCEL end a claimed gesture: the flag is cleared, the movement method sees
            // the event and the pressed state is reset. ret stays true, so super is skipped.
            case MotionEvent.ACTION_CANCEL: {
                if (clickSpanFocusable) {
                    clickSpanFocusable = false;
                    method.onTouchEvent(this, (Spannable) text, event);
                    ret = true;
                    setPressed(false);
                    setFocusable(true);
                    invalidate();
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (clickSpanFocusable) {
                    clickSpanFocusable = false;
                    method.onTouchEvent(this, (Spannable) text, event);
                    ret = true;
                    setPressed(false);
                    setFocusable(true);
                    invalidate();
                }
            }
            break;
            // Other actions only reset the pressed state and still reach super.
            default:
                setPressed(false);
                setFocusable(true);
                invalidate();
                break;
        }

        if (!ret) {
            ret = super.onTouchEvent(event);
        }
        return ret;
    }

    /**
     * Keeps each scroll's duration but forces its start and distance to zero, so scroll animations
     * leave the text where it is.
     */
    static class FixedScroller extends Scroller {
        public FixedScroller(Context context) {
            super(context);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(0, 0, 0, 0, duration);
        }
    }
}
