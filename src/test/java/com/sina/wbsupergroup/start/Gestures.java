package com.sina.wbsupergroup.start;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sina.wbsupergroup.sdk.view.LayoutTextView;

import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * A finger on the screen: taps, long presses and swipes sent as touch events through the window's
 * dispatch (the decor view, which hands them to its activity or dialog), at the part of a view that
 * shows on screen, the looper's clock moving between them as a finger's would.
 */
final class Gestures {
    private static final int MOVES = 10;
    private static final long MOVE_MILLIS = 10;

    private Gestures() {
    }

    /**
     * Whether a finger on the found view (not a layout) reaches another view inside the clickable one
     * that a tap on it clicks: the topmost, deepest view at its centre that takes touches or clicks.
     */
    static boolean reachesOther(View window, View found, View clickable) {
        Rect r = new Rect();
        if (found == clickable || found instanceof ViewGroup || !found.getGlobalVisibleRect(r)) {
            return false;
        }
        View reached = reached(window, r.centerX(), r.centerY());
        for (Object p = reached == null ? null : reached.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p == clickable) {
                return true;
            }
        }
        return false;
    }

    private static View reached(View v, int x, int y) {
        Rect r = new Rect();
        if (!v.isShown() || !v.getGlobalVisibleRect(r) || !r.contains(x, y)) {
            return null;
        }
        for (int i = v instanceof ViewGroup ? ((ViewGroup) v).getChildCount() - 1 : -1; i >= 0; i--) {
            View child = reached(((ViewGroup) v).getChildAt(i), x, y);
            if (child != null) {
                return child;
            }
        }
        return v.isClickable() || v.isLongClickable() || takesTouches(v) ? v : null;
    }

    /**
     * Whether the view handles touches itself rather than clicks: not clickable, and a touch listener
     * is set on it, or it is a view (the app's own, text views aside) with its own onTouchEvent, as a
     * post's picture grid is.
     */
    private static boolean takesTouches(View v) {
        Object listeners = ReflectionHelpers.getField(v, "mListenerInfo");
        if (v.isClickable()) {
            return false;
        } else if (listeners != null && ReflectionHelpers.getField(listeners, "mOnTouchListener") != null) {
            return true;
        } else if (v instanceof ViewGroup || v instanceof TextView || v instanceof LayoutTextView) {
            return false;
        }
        for (Class<?> c = v.getClass(); !c.getName().startsWith("android"); c = c.getSuperclass()) {
            try {
                c.getDeclaredMethod("onTouchEvent", MotionEvent.class);
                return true;
            } catch (NoSuchMethodException e) {
                // the class above may have it
            }
        }
        return false;
    }

    /** A finger's touch down and up at the centre of the view's part on screen. */
    static void tap(View window, View v) {
        press(window, v, 50);
    }

    /** Two taps on the view's centre, the second 60 ms after the first (sooner than 40 ms is no double tap). */
    static void doubleTap(View window, View v) {
        tap(window, v);
        run(60);
        tap(window, v);
    }

    /** A finger held on the view's centre past the long-press timeout, then lifted. */
    static void hold(View window, View v) {
        press(window, v, ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100);
    }

    /** A finger down on the centre of the view's part on screen, lifted this many milliseconds later. */
    private static void press(View window, View v, long millis) {
        Rect r = onScreen(v);
        long down = SystemClock.uptimeMillis();
        send(window, down, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY());
        run(millis);
        send(window, down, MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY());
    }

    /**
     * A finger drawn through the centre of the view's part on screen in 100 ms, across two thirds of
     * it and at least a third of the window: "up" moves it up (a list shows what is below), "left"
     * moves it left (a pager's next page).
     */
    static void swipe(View window, View v, String direction) {
        Rect r = onScreen(v);
        float dx = 0;
        float dy = 0;
        switch (direction) {
            case "up": dy = -Math.max(r.height() / 3f, window.getHeight() / 6f); break;
            case "down": dy = Math.max(r.height() / 3f, window.getHeight() / 6f); break;
            case "left": dx = -Math.max(r.width() / 3f, window.getWidth() / 6f); break;
            case "right": dx = Math.max(r.width() / 3f, window.getWidth() / 6f); break;
            default: throw new IllegalArgumentException("swipe up, down, left or right, not " + direction);
        }
        // from one side of the centre to the other, inside the window
        float x = within(r.exactCenterX() - dx, window.getWidth());
        float y = within(r.exactCenterY() - dy, window.getHeight());
        float toX = within(r.exactCenterX() + dx, window.getWidth());
        float toY = within(r.exactCenterY() + dy, window.getHeight());
        long down = SystemClock.uptimeMillis();
        send(window, down, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= MOVES; i++) {
            run(MOVE_MILLIS);
            send(window, down, MotionEvent.ACTION_MOVE, x + (toX - x) * i / MOVES, y + (toY - y) * i / MOVES);
        }
        send(window, down, MotionEvent.ACTION_UP, toX, toY);
        frames(window);
    }

    /**
     * The display's frames, one each 16 ms of the looper's clock, until nothing more is to be drawn
     * (at most 0.8 s): what scrolls by frame (a pager's page, a scroll view's fling) comes to rest,
     * as it would on a device, where Robolectric draws nothing by itself.
     */
    static void frames(View window) {
        if (window == null || window.getWidth() == 0) {
            return;
        }
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 50 && (i == 0 || window.isDirty()); i++) {
            try {
                window.draw(canvas);
            } catch (RuntimeException e) {
                System.out.println("=== frame not drawn: " + e);
                return;
            }
            run(16);
        }
    }

    private static float within(float at, int size) {
        return Math.max(1, Math.min(size - 1, at));
    }

    /** The part of the view that shows in its window, in the window's coordinates. */
    private static Rect onScreen(View v) {
        Rect r = new Rect();
        if (!v.getGlobalVisibleRect(r) || r.isEmpty()) {
            throw new AssertionError(v + " is not on the screen");
        }
        return r;
    }

    private static void send(View window, long downTime, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        window.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Runs the main looper this long: its clock moves on, and what the app posted meanwhile runs. */
    private static void run(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
