/*
 * A vertical ticker built on ViewFlipper that shows one child view per item from an
 * AbstractMarqueeManager. setMarqueeFactory links the manager. The manager's setData builds views
 * and calls refreshViews to replace the children, then startMarquee posts a self-repeating
 * runnable that calls showNext every mFlipInterval milliseconds until stopMarquee clears it. All
 * touches are intercepted, so a tap anywhere reaches onClick. onClick maps the displayed child
 * index back to the manager's data list and reports it to the item listener.
 */
package com.sina.wbsupergroup.widget.marquee;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.sina.weibo.widget.R;

import java.util.List;

public class MarqueeView<T extends View, E> extends ViewFlipper implements View.OnClickListener {
    /**
     * Value in milliseconds, used as the default flip interval.
     */
    private final int DEFAULT_ANIM_DURATION = 2000;
    private OnMarqueeItemClickListener<T, E> mOnMarqueeItemClickListener;

    private AbstractMarqueeManager<T, E> mAbstractMarqueeManager;

    /**
     * Delay used by this class's own handler loop. It is kept alongside the value set on
     * ViewFlipper.
     */
    private int mFlipInterval = DEFAULT_ANIM_DURATION;


    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Runs before any animations exist, so the duration check in setFlipInterval does nothing
        // here.
        setFlipInterval(DEFAULT_ANIM_DURATION);
        setInAndOutAnim(R.anim.discover_in_bottom, R.anim.discover_out_top);
        setOnClickListener(this);
    }


    /**
     * Returning true keeps touches from ever reaching the children, so taps are handled only by
     * this view's click listener.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //阻止事件传递
        return true;
    }

    public void setOnMarqueeItemClickListener(OnMarqueeItemClickListener<T, E> listener) {
        mOnMarqueeItemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // getDisplayedChild serves as the index into the data list, which holds because setData
        // builds views in data order. The size check avoids indexing an empty list, and a manager
        // must already be set.
        if(mOnMarqueeItemClickListener != null && mAbstractMarqueeManager.getData().size() > 0) {
            mOnMarqueeItemClickListener.onItemClickListener((T) getCurrentView(),
                    mAbstractMarqueeManager.getData().get(getDisplayedChild()),
                    getDisplayedChild());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        //设置子控件的最大宽度
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child != null && child instanceof TextView) {
                ((TextView) child).setMaxWidth(widthSize);
            }

        }
        // Measures again so the new max widths apply to this pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The manager's view list must be non-null, which setData guarantees. Children are re-added in
     * list order.
     */
    public void refreshViews() {
        if (getChildCount() > 0) {
            removeAllViews();
        }
        clearAnimation();
        List<T> views = mAbstractMarqueeManager.getMarqueeViews();
        for (int i = 0; i < views.size(); i++) {
            addView(views.get(i));
        }
    }


    public void setAnimDuration(long duration) {
        if (getInAnimation() != null) {
            getInAnimation().setDuration(duration);
        }
        if (getOutAnimation() != null) {
            getOutAnimation().setDuration(duration);
        }
    }

    @Override
    public void setFlipInterval(int flipInterval) {
        super.setFlipInterval(flipInterval);
        mFlipInterval = flipInterval;

        // If the in-animation outlasts the interval, both animations are shortened to interval
        // minus 1000, floored at 0. For example, an interval of 1500 with a 2000 animation gives
        // 500, and an interval of 800 gives 0.
        if (getInAnimation() != null && (int) getInAnimation().getDuration() > flipInterval) {
            setAnimDuration(Math.max(0, flipInterval - 1000));
        }
    }

    public void setInAndOutAnim(int resourceIdIn, int resourceIdOut) {
        setInAnimation(getContext(), resourceIdIn);
        setOutAnimation(getContext(), resourceIdOut);
    }


    public void setMarqueeFactory(AbstractMarqueeManager<T, E> marqueeFactory) {
        mAbstractMarqueeManager = marqueeFactory;
        mAbstractMarqueeManager.attachedToMarqueeView(this);
    }

    /**
     * Bound to the looper of the thread that builds the view, so flips run on that thread.
     */
    private Handler mHandler = new Handler(Looper.myLooper());
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            showNext();
            // Reschedules itself, so flipping repeats every flip interval until stopMarquee.
            startMarquee();
        }

    };

    public void startMarquee() {
        // With zero or one child there is nothing to flip.
        if(getChildCount() <= 1) {
            return;
        }
        if (mHandler != null) {
            // Removing first keeps at most one pending runnable, so repeated starts don't speed up
            // the flipping.
            mHandler.removeCallbacks(runnable);
            mHandler.postDelayed(runnable, mFlipInterval);
        }
    }

    public void stopMarquee() {
        if (mHandler != null) {
            // A null token removes every pending callback and message on this handler.
            mHandler.removeCallbacksAndMessages(null);
        }

    }

}
