/*
 * Floating back button that shows a label chosen by source and, when tapped, opens the callback
 * URI given to setUri in a new task. Construction inflates one of two layouts by source, wires the
 * tap and close targets, and starts the slide-in animation right away. Closing plays the
 * slide-out, clears FloatBackViewManager.needShow so the manager stops showing the button, and
 * when the animation ends hides the view and notifies the close listener. The static flags
 * hasViewShow and isClickView live on the class and are shared by all instances.
 */
package com.sina.wbsupergroup.foundation.floatview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.wbsupergroup.foundation.R;

/**
 * 浮球
 */
public class FloatBackView extends LinearLayout {

    /**
     * Target of clickCallBack; while it is null, taps open nothing.
     */
    private String mUri;
    /**
     * Text shown in tv_third_float; the manager passes its page float key here.
     */
    private String mContent;
    /**
     * Source key compared with FloatBackViewManager.WIFIKEY and BAIDUKEY to choose the layout and
     * the icon.
     */
    private String mFloatFrom;
    private Context mContext;

    private AnimationSet mHidenAnimaSet;
    private AnimationSet mShowAnimaSet;

    private LinearLayout smallWindow;
    private LinearLayout closeWindow;

    private FloatBackViewcloseListene mFloatBackViewcloseListene;
    /**
     * Set true by every constructor call and not cleared anywhere in this class.
     */
    public static boolean hasViewShow;
    /**
     * Set by a tap on the view or by FloatBackViewManager.goBackUrl, and reset at the end of
     * clickCallBack when the context is an Activity.
     */
    public static boolean isClickView;
    /**
     * Set only by closeFloatView; the hide listener acts only once it is true.
     */
    private boolean isClose = false;

    private class HideAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationEnd(Animation animation) {
            // Hiding the view and the onClose notice both wait for the slide-out to end, so the
            // button stays visible while it fades.
            if (isClose) {
                setVisibility(View.GONE);
                if (mFloatBackViewcloseListene != null) {
                    mFloatBackViewcloseListene.onClose();
                }
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

    }

    private class ShowAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

    }

    /**
     * hasViewShow is marked before the view is built, and init needs mContext, mContent and
     * mFloatFrom to be set before it runs.
     */
    public FloatBackView(Context context, String floatFrom, String content) {
        super(context);
        mContext = context;
        mContent = content;
        mFloatFrom = floatFrom;
        hasViewShow = true;
        init();
    }

    private void closeFloatView() {
        isClose = true;
        // Cleared here so FloatBackViewManager.showFloatBackView will not show the button again
        // until the next successful createFloatBackView.
        FloatBackViewManager.needShow = false;
        smallWindow.startAnimation(mHidenAnimaSet);
    }

    private void init() {
        // The WIFIKEY source gets its own layout; every other source, including null, uses
        // third_float_view.
        if (FloatBackViewManager.WIFIKEY.equals(mFloatFrom)) {
            LayoutInflater.from(mContext).inflate(R.layout.wifikey_float_view, this);
        } else {
            LayoutInflater.from(mContext).inflate(R.layout.third_float_view, this);
        }
        ImageView imageView = findViewById(R.id.float_icon);
        // Only the BAIDUKEY source sets and shows the icon; for other sources float_icon keeps
        // whatever the layout defines.
        if(FloatBackViewManager.BAIDUKEY.equals(mFloatFrom)){
            imageView.setImageResource(R.drawable.baidu);
            imageView.setVisibility(View.VISIBLE);
        }
        TextView tv = findViewById(R.id.tv_third_float);
        tv.setText(mContent);
        tv.setTextSize(10f);
        smallWindow = findViewById(R.id.small_window_layout);
        RelativeLayout rl = findViewById(R.id.hide_window);
        // Both click targets are optional; a layout without hide_window or close_window simply has
        // no such action.
        if (rl != null) {
            rl.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    isClickView = true;
                    // Passing true means the hosting activity is finished after the URI is opened.
                    clickCallBack(true);
                }
            });
        }

        closeWindow = findViewById(R.id.close_window);
        if (closeWindow != null) {
            closeWindow.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    closeFloatView();
                }
            });
        }


        // AnimationSet(true) makes the child animations share the set's interpolator.
        mHidenAnimaSet = new AnimationSet(true);
        mShowAnimaSet = new AnimationSet(true);
        AlphaAnimation hideAlphaAnima = new AlphaAnimation(1.0f, 0.0f);
        hideAlphaAnima.setDuration(1000);
        AlphaAnimation showAlphaAnima = new AlphaAnimation(0.0f, 1.0f);
        showAlphaAnima.setDuration(1000);

        // Slides left by 90% of the view's own width, e.g. 180 px for a 200 px view, over 800 ms
        // while fading over 1000 ms, so the fade finishes last.
        TranslateAnimation hideTranslateAnima = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, -0.9f,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.ABSOLUTE, 0);
        hideTranslateAnima.setDuration(800);

        // Starts one full width to the left and slides into place while fading in.
        TranslateAnimation showTranslateAnima = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, -1f,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0);

        mHidenAnimaSet.addAnimation(hideAlphaAnima);
        mHidenAnimaSet.addAnimation(hideTranslateAnima);
        mHidenAnimaSet.setAnimationListener(new HideAnimationListener());

        mShowAnimaSet.addAnimation(showAlphaAnima);
        mShowAnimaSet.addAnimation(showTranslateAnima);
        mShowAnimaSet.setAnimationListener(new ShowAnimationListener());
        // Started here, so every new instance slides in when it is first drawn.
        smallWindow.startAnimation(mShowAnimaSet);
    }

    public void clickCallBack(boolean isClickIcon) {
        Context context = getContext();
        Activity act = null;
        // Nothing runs, not even the isClickView reset, unless the context is an Activity.
        if (context instanceof Activity) {
            act = (Activity) context;
        }
        if (act != null) {
            try {
                if (mUri != null) {
                    // URIs containing this one substring are not launched, but with isClickIcon
                    // the activity is still finished.
                    if(!mUri.contains("iqiyi")){
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUri));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        // Clearing the component and selector lets the system resolve the URI by
                        // itself rather than send it to a fixed target; NEW_TASK starts it outside
                        // the current task.
                        intent.setComponent(null);
                        intent.setSelector(null);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }

                    if (isClickIcon) {
                        act.finish();
                    }
                }
            } catch (Exception e) {
                // Failures here, such as no activity handling the URI, are printed, and
                // isClickView is still reset afterwards.
                e.printStackTrace();
            }

            isClickView = false;
        }
    }

    public interface FloatBackViewcloseListene {
        void onClose();
    }

    /**
     * Passing true hides the close button; the manager passes the parsed cancelable flag, so
     * cancelable=true hides it.
     */
    public void needHideCancel(boolean needHide) {
        if (closeWindow == null) {
            return;
        }
        if (needHide) {
            closeWindow.setVisibility(View.GONE);
        } else {
            closeWindow.setVisibility(View.VISIBLE);
        }
    }


    public void setUri(String uri) {
        mUri = uri;
    }

    public void setmFloatBackViewcloseListene(
            FloatBackViewcloseListene floatBackViewcloseListene) {
        this.mFloatBackViewcloseListene = floatBackViewcloseListene;
    }

}
