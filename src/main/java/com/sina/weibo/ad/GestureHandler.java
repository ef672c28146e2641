/*
 * Wraps a GestureDetector that uses this object as its listener. onTouch forwards each event and
 * returns the detector's result, or false when the detector is null. Scroll and fling only log the
 * vertical distance, and an upward fling also shows a short toast.
 */
package com.sina.weibo.ad;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Toast;

public class GestureHandler implements GestureDetector.OnGestureListener {

    public GestureDetector detector;
    public Context context;

    public GestureHandler(Context context) {
        this.context = context;
        detector = new GestureDetector(context, this);
    }

    public boolean onTouch(MotionEvent event) {
        if (detector != null) {
            return detector.onTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // A positive e1.getY() - e2.getY() means the finger moved up, since screen y grows
        // downward.
        Log.e("TAG", "onScroll: " + (e1.getY() - e2.getY()));
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A negative vertical velocity is an upward fling, because y grows downward.
        if (velocityY < 0) {
            Toast.makeText(context, "上划", Toast.LENGTH_SHORT).show();
        }
        Log.e("TAG", "onFling: " + (e1.getY() - e2.getY()));
        return false;
    }

}
