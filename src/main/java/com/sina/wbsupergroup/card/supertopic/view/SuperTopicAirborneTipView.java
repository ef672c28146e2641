/*
 * Small tip that slides in from the right, showing a live avatar and one line of text, and opens
 * the live's scheme when tapped. update fills the views and starts the slide-in; dismiss slides it
 * out and then hides it. The isShowing flag is kept in step by overriding setVisibility, so the
 * visibility changes made by the animations also update it. A repeated update while the tip is
 * visible refreshes the content without replaying the slide-in.
 */
package com.sina.wbsupergroup.card.supertopic.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sina.wbsupergroup.card.supertopic.models.AirborneLiveInfo;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.foundation.theme.Theme;
import com.sina.wbsupergroup.widget.rounded.RoundedImageView;
import com.sina.weibo.wcfc.utils.SizeUtils;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.image.ImageLoader;
import com.sina.weibo.wcff.utils.SchemeUtils;

public class SuperTopicAirborneTipView extends RelativeLayout implements View.OnClickListener{
    private RoundedImageView roundedImageView;
    private TextView mTextView;

    private AirborneLiveInfo mLiveInfo;
    /**
     * Slide distance in pixels for both animations; 112dp is 336px at 3x density.
     */
    private int viewWidth = SizeUtils.dp2px(112);

    private boolean isShowing = false;
    public SuperTopicAirborneTipView(@NonNull Context context) {
        this(context, null);
    }

    public SuperTopicAirborneTipView(@NonNull Context context,
                                     @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperTopicAirborneTipView(@NonNull Context context,
                                     @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        setBackgroundResource(R.drawable.airborne_toast_background);
        roundedImageView = new RoundedImageView(getContext());
        roundedImageView.setId(R.id.id_supertopic_airborne_image);
        roundedImageView.setCornerRadius(SizeUtils.dp2px(14));
        // A 28dp image with a 14dp corner radius, half its side, so it draws as a circle.
        LayoutParams params = new LayoutParams(SizeUtils.dp2px(28), SizeUtils.dp2px(28));
        params.addRule(ALIGN_PARENT_LEFT);
        params.leftMargin = SizeUtils.dp2px(25);
        params.addRule(CENTER_VERTICAL);
        addView(roundedImageView, params);

        mTextView = new TextView(getContext());
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        mTextView.setMaxLines(1);
        mTextView.setEllipsize(TextUtils.TruncateAt.END);
        mTextView.setTextColor(Theme.getInstance().getColorFromIdentifier(R.color.main_color));
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The text is anchored to the image's id, which is why the image is given an id above.
        layoutParams.addRule(RIGHT_OF, R.id.id_supertopic_airborne_image);
        layoutParams.leftMargin = SizeUtils.dp2px(6);
        layoutParams.addRule(CENTER_VERTICAL);
        addView(mTextView, layoutParams);

        
        setClickable(true);
        setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        if(mLiveInfo != null && !TextUtils.isEmpty(mLiveInfo.getScheme())){
            // The cast requires the view's context to be a WeiboContext; any other context throws
            // ClassCastException.
            SchemeUtils.openScheme((WeiboContext) getContext(), mLiveInfo.getScheme());
        }
    }

    /**
     * show dismiss anims
     */
    private void doDismissAnim(){
        // Slides from its resting place to viewWidth pixels right over 500ms, and goes GONE only
        // at the end, which also clears isShowing.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationX", 0, viewWidth);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setDuration(500);
        animator.start();
    }

    /**
     * show Showing anims
     */
    private void doShowingAnim(){
        // Starts viewWidth pixels to the right and slides to 0. Becoming VISIBLE on start sets
        // isShowing at once, so an update arriving mid-slide does not start a second one.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationX", viewWidth, 0);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }
            @Override
            public void onAnimationCancel(Animator animation) {
            }
            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.setDuration(500);
        animator.start();


    }

    public void update(AirborneLiveInfo liveInfo){
        mLiveInfo = liveInfo;
        // A null info hides the tip immediately, with no animation.
        if(mLiveInfo == null){
            isShowing = false;
            setVisibility(GONE);
            return;
        }

        // An empty avatar URL or text leaves the previous image or text in place rather than
        // clearing it.
        if(!TextUtils.isEmpty(mLiveInfo.getAvatarImage())){
            ImageLoader.with(getContext())
                    .url(mLiveInfo.getAvatarImage())
                    .into(roundedImageView);
        }
        if(!TextUtils.isEmpty(mLiveInfo.getLiveText())){
            mTextView.setText(mLiveInfo.getLiveText());
        }
        if(!isShowing) {
            doShowingAnim();
        }
    }

    public void dismiss(){
        doDismissAnim();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Only GONE and VISIBLE change the flag; INVISIBLE leaves it as it was.
        if(visibility == GONE){
            isShowing = false;
        }else if(visibility == VISIBLE){
            isShowing = true;
        }
    }
}
