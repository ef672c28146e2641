/*
 * Text view for post bodies that sends taps on clickable spans to the movement method, while other
 * taps can pass to the parent. onTouchEvent uses isTouchOffSpan to decide whether a touch hits a
 * ClickableSpan or TouchableSpan, and notifies the TextTouchCallBack on hits. When a movement
 * method is set and the text is Spannable, the event reaches that method whether or not a span was
 * hit. Long presses are forwarded to a LongClickMovementMethod, and init installs a scroller that
 * ignores scroll distances so the text stays put.
 */
package com.sina.wbsupergroup.view;

import android.content.Context;
import androidx.appcompat.widget.AppCompatTextView;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Scroller;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.sina.wbsupergroup.feed.R;
import com.sina.wbsupergroup.sdk.view.LongClickMovementMethod;
import com.sina.wbsupergroup.sdk.view.TouchableSpan;

public class MBlogTextView extends AppCompatTextView {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * When true, touches that miss every span return false from onTouchEvent so the parent view
     * can handle them.
     */
    private boolean dispatchToParent;
    private TextTouchCallBack callBack;

    public MBlogTextView(Context context) {
        super(context);
        init(context);
    }

    public MBlogTextView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public MBlogTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Sets the highlight color for pressed spans and installs InstantScroller so movement-method
     * scrolling does not move the text.
     */
    private void init(final Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 4314, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        setHighlightColor(getContext().getResources().getColor(R.color.timeline_clickable_text_highlighted_background));
        setScroller(new InstantScroller(getContext()));
    }

    public void setDispatchToParent(boolean dispatchToParent) {
        this.dispatchToParent = dispatchToParent;
    }

    public TextTouchCallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(TextTouchCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 4315, new Class[]{MotionEvent.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        MovementMethod method = getMovementMethod();
        CharSequence text = getText();
        if (method != null && text instanceof Spannable) {
            // A hit consumes the event after the movement method has handled it. A miss still
            // reaches the movement method, then returns false when dispatchToParent is set, or
            // otherwise falls through to TextView's own handling.
            if (!this.isTouchOffSpan(event)) {
                if (callBack != null) { // 点中了span，通知回调
                    callBack.onTextTouched(this);
                }
                method.onTouchEvent(this, (Spannable) text, event);
                return true;
            } else {
                method.onTouchEvent(this, (Spannable) text, event);
                if (dispatchToParent) { // 让事件向父控件传递
                    return false;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Only ACTION_DOWN and ACTION_UP are tested; move, cancel and other actions always count as
     * off span, so they skip the callback and follow the miss path.
     */
    public boolean isTouchOffSpan(MotionEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 4316, new Class[]{MotionEvent.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts view coordinates into layout coordinates, as the Layout queries below
            // expect: subtract the padding, then add the scroll offset.
            x -= getTotalPaddingLeft();
            y -= getTotalPaddingTop();

            x += getScrollX();
            y += getScrollY();

            Layout layout = getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            // getOffsetForHorizontal snaps to the nearest character, so a tap to the right of a
            // line's end would otherwise land on a span that ends the line. Such taps are treated
            // as misses; for example, a 200 px line tapped at x 250 returns true.
            if (x > layout.getLineWidth(line)) {
                return true;
            }
            if (getText() instanceof Spannable) {
                Spannable spannable = (Spannable) getText();

                // Either a ClickableSpan or a TouchableSpan at the tapped offset counts as a hit.
                ClickableSpan[] spans = spannable.getSpans(off, off, ClickableSpan.class);
                if (spans != null && spans.length != 0) {
                    return false;
                }
                TouchableSpan[] otherSpans = spannable.getSpans(off, off, TouchableSpan.class);
                if (otherSpans != null && otherSpans.length != 0) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public boolean performLongClick() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4317, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Lets a LongClickMovementMethod react before the standard long-click handling, whose
        // result is returned.
        MovementMethod method = getMovementMethod();
        if (method != null && method instanceof LongClickMovementMethod) {
            ((LongClickMovementMethod) method).onLongClick(this);
        }
        return super.performLongClick();
    }

    /**
     * Scroller whose startScroll keeps only the duration. Because init installs it with
     * setScroller, any animated scroll the TextView requests travels zero distance.
     */
    class InstantScroller extends Scroller {

        public static ChangeQuickRedirect changeQuickRedirect;

        public InstantScroller(Context context) {
            super(context);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            if (PatchProxy.proxy(new Object[]{new Integer(startX), new Integer(startY), new Integer(dx), new Integer(dy), new Integer(duration)}, this, changeQuickRedirect, false, 4318, new Class[]{int.class, int.class, int.class, int.class, int.class}, Void.TYPE).isSupported) {
                return;
            }
            // 忽略位移，文本不滚动
            super.startScroll(0, 0, 0, 0, duration);
        }
    }

    /**
     * Receives the touched view when a touch lands on a span, before the movement method sees the
     * event.
     */
    public interface TextTouchCallBack {
        public void onTextTouched(TextView textView);
    }
}
