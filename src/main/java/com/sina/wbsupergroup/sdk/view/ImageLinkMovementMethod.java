/*
 * Maps each down and up to the span under the finger through the text layout, with
 * ClickableImageSpan taking priority over ClickableSpan; onTap is shared by the TextView and
 * LayoutTextView entry points. A down on an image span is remembered in mPressedImageSpan, and the
 * up clicks it only if it lands on that same span, while a cancel, a touch elsewhere or a long
 * click cancels it instead. Text links are highlighted through the buffer's selection between down
 * and up. The long-click flag from LongClickMovementMethod is reset on each down and consumed on
 * the up.
 */
package com.sina.wbsupergroup.sdk.view;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Movement method for post and comment text: a tap on a ClickableSpan (topic, @name, link)
 * highlights it while pressed and clicks it when the finger lifts; a ClickableImageSpan (a link
 * card) shows its pressed state and is clicked the same way. A long click cancels the click.
 */
public class ImageLinkMovementMethod extends LongClickMovementMethod {
    /**
     * Created on the first call and shared by all callers, so every widget using it shares the
     * pressed span and the long-click flag.
     */
    private static ImageLinkMovementMethod sInstance;

    private ClickableImageSpan mPressedImageSpan;

    public static ImageLinkMovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new ImageLinkMovementMethod();
        }
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        // A cancel releases any pressed image span and removes the link highlight.
        if (action == MotionEvent.ACTION_CANCEL) {
            cancelImageSpan(widget);
            Selection.removeSelection(buffer);
            return false;
        }
        // Moves and other actions go to Touch for scrolling; only down and up are hit-tested.
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_UP) {
            return Touch.onTouchEvent(widget, buffer, event);
        }
        Layout layout = widget.getLayout();
        if (layout == null) {
            return false;
        }
        // Converts to layout coordinates by subtracting the total padding (compound drawables
        // included) and adding the scroll, since the layout is drawn inside both.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        if (onTap(widget, layout, buffer, action, x, y)) {
            return true;
        }
        // No span was hit, so any leftover highlight is cleared and Touch handles the event.
        Selection.removeSelection(buffer);
        return Touch.onTouchEvent(widget, buffer, event);
    }

    /**
     * The same for a LayoutTextView, which draws a prepared layout without scrolling: a touch
     * that hits no span is left to the view.
     */
    public boolean onTouchEvent(LayoutTextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_CANCEL) {
            cancelImageSpan(widget);
            Selection.removeSelection(buffer);
            // The widget is redrawn here and below so that the selection change becomes visible.
            widget.invalidate();
            return false;
        }
        Layout layout = widget.getLayout();
        if ((action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_UP) || layout == null) {
            return false;
        }
        // Only the padding is subtracted because this widget's layout is not scrolled.
        int x = (int) event.getX() - widget.getPaddingLeft();
        int y = (int) event.getY() - widget.getPaddingTop();
        boolean hit = onTap(widget, layout, buffer, action, x, y);
        if (!hit) {
            Selection.removeSelection(buffer);
        }
        widget.invalidate();
        // Returning false hands the touch back to the view's own handling.
        return hit;
    }

    /** Clicks or presses the span under (x, y) of the layout; false when there is none. */
    private boolean onTap(View widget, Layout layout, Spannable buffer, int action, int x, int y) {
        if (action == MotionEvent.ACTION_DOWN) {
            // Each down starts with no long click, so a long click from an earlier touch cannot
            // cancel this one.
            resetLongClick();
        }
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        ClickableImageSpan[] imageSpans = buffer.getSpans(off, off, ClickableImageSpan.class);
        // getOffsetForHorizontal snaps to the nearest character, so isPointInSpan confirms that
        // the point lies on the image itself.
        if (imageSpans.length != 0 && imageSpans[0].isPointInSpan(x, y)) {
            ClickableImageSpan imageSpan = imageSpans[0];
            if (action == MotionEvent.ACTION_DOWN) {
                mPressedImageSpan = imageSpan;
                imageSpan.onActionDown(widget);
            } else if (mPressedImageSpan == imageSpan) {
                mPressedImageSpan = null;
                // A long click during the press ends with the pressed look cancelled instead of a
                // click.
                if (consumeLongClick()) {
                    imageSpan.onActionCancel(widget);
                } else {
                    imageSpan.onActionUp(widget);
                }
            }
            return true;
        }
        // The touch is off every image span, so any span pressed earlier is released.
        cancelImageSpan(widget);

        // The nearest offset is returned even past the end of a line's text, so without this bound
        // a tap in the blank space after a line would click a link at its end.
        boolean inLine = x >= layout.getLineLeft(line) && x <= layout.getLineRight(line);
        ClickableSpan[] links = inLine ? buffer.getSpans(off, off, ClickableSpan.class) : new ClickableSpan[0];
        if (links.length != 0) {
            ClickableSpan link = links[0];
            if (action == MotionEvent.ACTION_DOWN) {
                // Selecting the span's range draws it highlighted while the finger is down.
                Selection.setSelection(buffer, buffer.getSpanStart(link), buffer.getSpanEnd(link));
            } else {
                Selection.removeSelection(buffer);
                // The up clicks whatever link lies under it, even when the down was elsewhere;
                // after a long click it only clears the highlight.
                if (!consumeLongClick()) {
                    link.onClick(widget);
                }
            }
            return true;
        }
        return false;
    }

    private void cancelImageSpan(View widget) {
        if (mPressedImageSpan != null) {
            mPressedImageSpan.onActionCancel(widget);
            mPressedImageSpan = null;
        }
    }
}
