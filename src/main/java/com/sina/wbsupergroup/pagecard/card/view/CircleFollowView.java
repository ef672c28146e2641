/*
 * Shows a user's avatar with a follow badge that pops in; on tap it runs a follow task, swaps the
 * badge for a check icon and then fades out. show() resets every child transform, scales the whole
 * view from 0 to 1.1 and bounces it back to 1. onClick() starts FollowTask only when the view is
 * shown, no animation is running and no request is pending. The task's result chooses between
 * playFollowAnimation() and an error message. The fields shown, requesting, showAnimator and
 * followAnimator are shared by these paths and by the task callbacks, which run on the main
 * thread.
 */
package com.sina.wbsupergroup.pagecard.card.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.wbsupergroup.feed.R;
import com.sina.weibo.exception.WeiboApiException;
import com.sina.wbsupergroup.foundation.skin.SkinManager;
import com.sina.wbsupergroup.sdk.utils.DrawableUtils;
import com.sina.wbsupergroup.widget.rounded.RoundedImageView;
import com.sina.weibo.wcfc.utils.LogTagUtils;
import com.sina.weibo.wcfc.utils.ToastUtils;
import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.image.ImageLoader;
import com.sina.weibo.wcff.image.ImageLoadApi.ImageRequestBuilder;
import com.sina.weibo.wcff.utils.ApiErrorUtils;

public class CircleFollowView extends FrameLayout implements View.OnClickListener {

    /**
     * True from show() until hide() or the end of the follow sequence; taps are ignored while it
     * is false.
     */
    private boolean shown;
    private boolean animating;
    /**
     * Set by FollowTask while a request is in flight, so repeated taps cannot start a second task.
     */
    private boolean requesting = false;
    /**
     * Hold the running show and follow sets, so later calls can cancel them before starting new
     * ones or hiding.
     */
    private Animator showAnimator;
    private Animator followAnimator;

    private RoundedImageView avatarView;
    private View followView;
    private TextView followText;
    private ImageView followedIcon;

    /**
     * Last non-null user passed to setUserInfo; a null argument leaves the previous user and
     * avatar in place.
     */
    private JsonUserInfo userInfo;

    public CircleFollowView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as the parent makes the layout's views children of this frame.
        inflate(context, R.layout.circle_follow, this);
        avatarView = (RoundedImageView)findViewById(R.id.ivAvatar);
        followView = findViewById(R.id.followView);
        followText = (TextView)findViewById(R.id.tvFollow);
        followedIcon = (ImageView)findViewById(R.id.ivFollowed);
        // Leaves the container at scale 0 and alpha 0, so the view stays invisible until show()
        // animates it in.
        resetState();
        // The whole frame is the tap target, not only the follow badge.
        setOnClickListener(this);
    }

    /**
     * Restores the pre-show state: label visible, check icon hidden, badge and avatar at full
     * scale, and the container collapsed to scale 0 and alpha 0, ready for the show animation.
     */
    public void resetState() {
        followText.setScaleX(1);
        followText.setScaleY(1);
        followText.setAlpha(1f);

        followedIcon.setScaleX(1);
        followedIcon.setScaleY(1);
        followedIcon.setAlpha(0);

        followView.setAlpha(1f);
        followView.setScaleX(1);
        followView.setScaleY(1);

        avatarView.setScaleX(1);
        avatarView.setScaleY(1);
        avatarView.setAlpha(255);

        setScaleX(0);
        setScaleY(0);
        setAlpha(0f);
    }

    public void setUserInfo(JsonUserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        this.userInfo = userInfo;
        loadAvatar();
    }

    private void loadAvatar() {
        // Loads only when a URL is present; with no URL the current avatar image is left as it is.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getProfileImageUrl())) {
            String avatarUrl = userInfo.getProfileImageUrl();
            Drawable portraitDrawable = SkinManager.getInstance(getContext()).getDrawable(R.drawable.portrait);
            if (TextUtils.isEmpty(avatarUrl)) {
                avatarView.setBackgroundDrawable(portraitDrawable);
            } else {
                // ImageLoader fetches the URL and binds the result into avatarView.
                ImageRequestBuilder builder = ImageLoader.with(getContext());
                builder.load(avatarUrl);
                builder.into(avatarView);
            }
        }
    }

    public void setMark(String mark) {

    }

    /**
     * Plays the pop-in: 200 ms scaling from 0 to 1.1 with a fade in, then 100 ms from 1.1 to 1
     * with overshoot, 300 ms in all.
     */
    public void show() {
        // Cancelling a running show or follow first keeps two sets from driving the same scale and
        // alpha at once.
        if (showAnimator != null && showAnimator.isRunning()) {
            showAnimator.cancel();
        }
        if (followAnimator != null && followAnimator.isRunning()) {
            followAnimator.cancel();
        }

        // Set after the cancels because cancelling the follow set runs its end listener, which
        // clears shown.
        shown = true;
        // This local shadows the field; the field receives the combined set below.
        AnimatorSet showAnimator = createShowAnimator();
        AnimatorSet bounceAnimator = createBounceAnimator();
        AnimatorSet animatorSet = new AnimatorSet();
        // The bounce starts only once the scale-up has finished.
        animatorSet.play(showAnimator).before(bounceAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Resetting when the animation starts, not when it is built, collapses the view to
                // scale 0 at the first frame, even if it was left mid-animation or fully visible.
                resetState();
                setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }
        });
        this.showAnimator = animatorSet;
        this.showAnimator.start();
    }

    /**
     * Cancels and drops both sets, so a later onClick finds no running animator; cancelling the
     * follow set also runs its end listener.
     */
    public void hide() {
        if (showAnimator != null) {
            showAnimator.cancel();
            showAnimator = null;
        }
        if (followAnimator != null) {
            followAnimator.cancel();
            followAnimator = null;
        }
        setVisibility(GONE);
        shown = false;
    }

    /**
     * A tap does nothing unless no show or follow animation is running, the view is shown and no
     * request is pending.
     */
    @Override
    public void onClick(View v) {
        if (showAnimator != null && showAnimator.isRunning()) {
            return;
        }
        if (followAnimator != null && followAnimator.isRunning()) {
            return;
        }
        if (!shown) {
            return;
        }
        if (requesting) {
            return;
        }
        requestFollow();
    }

    private void requestFollow() {
        FollowTask followTask = new FollowTask();
        // An empty argument array is passed; doInBackground does not read its arguments.
        DrawableUtils.executeTask(followTask, new String[0]);
    }

    /**
     * Runs the follow work off the UI thread; its pre, post and cancel callbacks run on the main
     * thread and keep requesting in step with the task's life.
     */
    protected class FollowTask extends AsyncTask<String, Void, Boolean> {
        private Throwable error;

        public FollowTask() {
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            // Returns true, so onPostExecute takes the follow-animation branch.
            return true;
        }

        @Override
        protected void onCancelled() {
            // Clears the flag on cancellation, because onPostExecute is not called in that case.
            requesting = false;
        }

        @Override
        protected void onPreExecute() {
            requesting = true;
            if (userInfo != null) {
                userInfo.getId();
            }
        }

        @Override
        protected void onPostExecute(Boolean s) {
            // Cleared before branching, so a failure still allows another tap.
            requesting = false;
            if (s) {
                playFollowAnimation();
            } else {
                showError(error, getContext());
            }
        }

        /**
         * A null error shows a generic failure toast, a WeiboApiException goes to ApiErrorUtils,
         * and any other throwable produces no message.
         */
        private void showError(Throwable throwable, Context context) {
            if(throwable == null){
                ToastUtils.showToast(LogTagUtils.getContext(), R.string.add_attention_failed, 1);
            } else if (throwable instanceof WeiboApiException) {
                ApiErrorUtils.handleApiError();
            }
        }
    }

    /**
     * The label fades while the badge grows to 1.2 and the check icon scales from 0 to 1.2 (200
     * ms). The icon and then the badge settle back to 1 (100 ms each), so this part takes 400 ms.
     * The fade-out waits for both that and a 1000 ms delay, so it starts at 1000 ms and ends at
     * 1300 ms.
     */
    public void playFollowAnimation() {
        Animator followedAnimator = createFollowedAnimator();
        Animator settleAnimator = createSettleAnimator();
        Animator fadeOutAnimator = createFadeOutAnimator();
        AnimatorSet partOne = new AnimatorSet();
        partOne.play(followedAnimator).before(settleAnimator);
        AnimatorSet allAnimator = new AnimatorSet();
        allAnimator.play(fadeOutAnimator).after(1000).after(partOne);
        allAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Puts the container at full scale and alpha and the icon at scale 0, matching the
                // start values of the sets about to run.
                resetAfterFollow();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing shown makes the faded view ignore taps until show() is called again.
                shown = false;
                animating = false;
            }
        });
        followAnimator = allAnimator;
        followAnimator.start();
    }

    private void resetAfterFollow() {
        followText.setScaleX(1);
        followText.setScaleY(1);
        followText.setAlpha(1f);

        followedIcon.setScaleX(0);
        followedIcon.setScaleY(0);
        followedIcon.setAlpha(0);

        followView.setAlpha(1f);
        followView.setScaleX(1);
        followView.setScaleY(1);

        avatarView.setScaleX(1);
        avatarView.setScaleY(1);
        avatarView.setAlpha(255);

        setScaleX(1);
        setScaleY(1);
        setAlpha(1f);
    }

    /**
     * Shrinks the whole view from 1 to 0.7 while fading it out; the 300 ms on the set overrides
     * its children's durations.
     */
    private Animator createFadeOutAnimator() {
        AnimatorSet scaleAnimator = createScaleAnimator(this, 1f, 0.7f);
        Animator alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleAnimator, alphaAnimator);
        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        return animatorSet;
    }

    private Animator createFollowedAnimator() {
        Animator tvScaleAnimator = createScaleAnimator(followView, 1f, 1.2f);
        tvScaleAnimator.setInterpolator(new DecelerateInterpolator());
        Animator tvAlphaAnimator = ObjectAnimator.ofFloat(followText, "alpha", 1f, 0f);
        tvAlphaAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        Animator followedScaleAnimator = createScaleAnimator(followedIcon, 0f, 1.2f);
        followedScaleAnimator.setInterpolator(new DecelerateInterpolator());
        // This alpha is on the integer 0 to 255 scale, unlike the float alpha used for the label.
        Animator followedAlphaAnimator = ObjectAnimator.ofInt(followedIcon, "alpha", 0, 255);
        followedAlphaAnimator.setInterpolator(new DecelerateInterpolator());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(tvScaleAnimator, tvAlphaAnimator, followedScaleAnimator, followedAlphaAnimator);
        // One duration on the set makes all four parts run together for 200 ms.
        animatorSet.setDuration(200);
        return animatorSet;
    }

    private Animator createSettleAnimator() {
        Animator followedScaleAnimator = createScaleAnimator(followedIcon, 1.2f, 1f);
        followedScaleAnimator.setDuration(100);
        followedScaleAnimator.setInterpolator(new OvershootInterpolator());
        Animator tvScaleAnimator = createScaleAnimator(followView, 1.2f, 1f);
        tvScaleAnimator.setDuration(100);
        tvScaleAnimator.setInterpolator(new OvershootInterpolator());
        AnimatorSet animatorSet = new AnimatorSet();
        // The icon settles first and the badge after it; the set has no duration of its own, so
        // each child keeps its 100 ms and the settle takes 200 ms.
        animatorSet.play(followedScaleAnimator).before(tvScaleAnimator);
        return animatorSet;
    }

    private AnimatorSet createShowAnimator() {
        // Overshooting to 1.1 gives the bounce set a point to come back from.
        AnimatorSet scaleAnimator = createScaleAnimator(this, 0f, 1.1f);
        Animator alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleAnimator, alphaAnimator);
        animatorSet.setDuration(200);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        return animatorSet;
    }

    private AnimatorSet createBounceAnimator() {
        AnimatorSet scaleAnimator = createScaleAnimator(this, 1.1f, 1f);
        scaleAnimator.setDuration(100);
        scaleAnimator.setInterpolator(new OvershootInterpolator());
        return scaleAnimator;
    }

    /**
     * Scales X and Y in lock step; the parameter shadows the field, so the target is whatever view
     * is passed in.
     */
    private AnimatorSet createScaleAnimator(View followView, float from, float to) {
        AnimatorSet animatorSet;
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(followView, "scaleX", from, to);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(followView, "scaleY", from, to);
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorX, animatorY);
        return animatorSet;
    }

}
