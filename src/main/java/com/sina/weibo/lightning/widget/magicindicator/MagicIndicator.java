/*
 * Hosts at most one pager navigator as a full-size child and forwards page scroll callbacks and
 * child refreshes to it. Each forward is a no-op while no navigator is set.
 */
package com.sina.weibo.lightning.widget.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.sina.weibo.lightning.widget.magicindicator.abs.IPagerNavigator;

/**
 * Indicator 容器
 */
public class MagicIndicator extends FrameLayout {
    protected IPagerNavigator mNavigator;

    public MagicIndicator(Context context) {
        super(context);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onPageScrollStateChanged(int state) {
        if (mNavigator != null) {
            mNavigator.onPageScrollStateChanged(state);
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mNavigator != null) {
            mNavigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        if (mNavigator != null) {
            mNavigator.onPageSelected(position);
        }
    }

    public IPagerNavigator getNavigator() {
        return mNavigator;
    }

    /**
     * Setting the same instance again returns early, so the navigator is not detached and
     * re-added. The old navigator is detached before the views are removed. A navigator that is
     * not a View is stored and still gets forwards, but it is never added or told it was attached.
     * Passing null detaches the old one and empties the container.
     */
    public void setNavigator(IPagerNavigator navigator) {
        if (mNavigator == navigator) {
            return;
        }
        if (mNavigator != null) {
            mNavigator.onDetachFromMagicIndicator();
        }
        mNavigator = navigator;
        removeAllViews();
        if (mNavigator instanceof View) {
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView((View) mNavigator, params);
            mNavigator.onAttachToMagicIndicator();
        }
    }

    public void updateChild() {
        if (mNavigator != null) {
            mNavigator.updateChild();
        }
    }
}
