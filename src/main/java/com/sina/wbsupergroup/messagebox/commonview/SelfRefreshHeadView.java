/*
 * A pull-to-refresh header that inflates its own layout and responds to the calls of a
 * RefreshHeader driver. When the pull distance crosses 40, it changes the title and plays a
 * one-shot arrow animation; pullState makes sure the animation runs only once per crossing.
 * startLoading swaps the arrow for a frame animation, stopLoading stops that animation, and
 * onReset brings back the down arrow and the default text. It reports fixed values: a 60dp content
 * height, a 100dp maximum height and a hold time of 250.
 */
package com.sina.wbsupergroup.messagebox.commonview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.wbsupergroup.foundation.view.loading.WBLoadingView;
import com.sina.wbsupergroup.message.R;
import com.sina.weibo.wcfc.utils.SizeUtils;

public class SelfRefreshHeadView extends FrameLayout implements RefreshHeader {

    private ImageView arrowImage;
    private TextView titleView;
    private WBLoadingView loadingView;
    private Animation arrowAnimation;

    public SelfRefreshHeadView(Context context) {
        this(context, null);
    }

    public SelfRefreshHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelfRefreshHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.self_refresh_layout, this);
        arrowImage = (ImageView) findViewById(R.id.refresh_loading_view);
        titleView = (TextView) findViewById(R.id.refresh_title);
        loadingView = (WBLoadingView) findViewById(R.id.progress_bar_message_header);
    }

    private static final int PULL_DOWN = -1;    //下拉刷新
    private static final int PULL_LOOSEN = 0;  //松开刷新
    /**
     * Starts as PULL_DOWN, so the first pull past 40 plays the "up" animation.
     */
    private int pullState = -1;

    @Override
    public void setPullDistance(int i) {
        // The threshold is compared against the value as passed in, without any dp conversion.
        if (i >= 40) {
            titleView.setText("释放更新");
            // The animation plays only on the transition between states. Later calls on the same
            // side of 40 just set the same text again.
            if (pullState == PULL_DOWN) {
                pullState = PULL_LOOSEN;
                startArrowAnimation(R.anim.refresh_load_anim_change_up);
            }
        } else {
            titleView.setText("下拉刷新");
            if (pullState == PULL_LOOSEN) {
                pullState = PULL_DOWN;
                startArrowAnimation(R.anim.refresh_load_anim_change_down);
            }
        }
    }

    private void startArrowAnimation(int animResId) {
        arrowAnimation = AnimationUtils.loadAnimation(getContext(), animResId);
        LinearInterpolator lir = new LinearInterpolator();
        arrowAnimation.setInterpolator(lir);
        // Fill-after keeps the arrow in its end pose after the animation, until the opposite
        // animation or onReset.
        arrowAnimation.setFillAfter(true);
        arrowImage.startAnimation(arrowAnimation);
    }

    private void cancelArrowAnimation() {
        if (arrowAnimation != null) {
            arrowAnimation.cancel();
        }
    }

    private AnimationDrawable loadingAnimation;

    @Override
    public void startLoading() {
        //正在加载
        titleView.setText("加载中");
        arrowImage.setImageResource(R.drawable.tableview_loading);
        // Assumes tableview_loading inflates to an AnimationDrawable. The reference is kept so
        // that stopLoading can stop it.
        loadingAnimation = (AnimationDrawable) arrowImage.getDrawable();
        loadingAnimation.start();
    }

    @Override
    public void stopLoading() {
        //停止
        pullState = PULL_DOWN;
        if (loadingAnimation != null && loadingAnimation.isRunning()) {
            loadingAnimation.stop();
        }
    }

    @Override
    public void onReset() {
        //重置
        cancelArrowAnimation();
        pullState = PULL_DOWN;
        titleView.setText("下拉刷新");
        arrowImage.setImageResource(R.drawable.tableview_pull_refresh_arrow_down);
    }

    @Override
    public View getView() {
        //头View
        return this;
    }

    @Override
    public int getContentHeight() {
        //头部高度
        return SizeUtils.dp2px(60.0F);
    }

    @Override
    public int getMaxHeight() {
        //最大高度
        return SizeUtils.dp2px(100.0F);
    }

    @Override
    public long getHoldTime() {
        return 250;
    }
}
