/*
 * Shows a user's avatar as a circular follow button that pops in and, when tapped, runs a follow
 * task and then plays a confirm-and-dismiss animation. update() loads the avatar, and show()
 * scales and fades the whole view in. onClick() starts DoFollowTask only while the view is
 * showing, no animation is running and no task is pending. When the task reports success, follow()
 * swaps the follow label for the followed mark, waits, then shrinks and fades the view out. The
 * show, click and follow steps share the flags isShowing, isDoFollowTaskRunning and
 * sIsDismissAnimating and the two stored animators.
 */
package com.sina.wbsupergroup.feed.view;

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
import android.widget.Toast;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.weibo.exception.WeiboApiException;
import com.sina.wbsupergroup.foundation.theme.Theme;
import com.sina.wbsupergroup.sdk.utils.Utils;
import com.sina.wbsupergroup.widget.rounded.RoundedImageView;
import com.sina.weibo.wcfc.utils.ToastUtilsNew;
import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.image.ImageLoader;
import com.sina.weibo.wcff.utils.StaticInfo;

public class CircleFollowView extends FrameLayout implements View.OnClickListener {

    /**
     * show() sets this, and the end of the follow animation or removeAnimator() clears it; onClick
     * needs it true before it starts a follow.
     */
    private boolean isShowing;
    private JsonUserInfo mUserInfo;
    private RoundedImageView ivAvatar;
    private View followView;
    private TextView tvFollow;
    private ImageView ivFollowedMark;
    /**
     * These are kept so that show(), onClick() and removeAnimator() can check or cancel the
     * animation in progress.
     */
    private Animator mShowAnimator;
    private Animator mFollowAnimator;
    /**
     * True from the task's onPreExecute until onPostExecute or onCancelled, so repeated taps
     * cannot start a second task.
     */
    private boolean isDoFollowTaskRunning = false;
    /**
     * True from the start of follow() until its animation set ends, including the end that a
     * cancel fires; isDismissAnimating() reads it.
     */
    private boolean sIsDismissAnimating;
    private String mark;

    /**
     * Drives one follow attempt: it captures the user id before running, then on the main thread
     * either plays the follow animation or reports the failure.
     */
    protected class DoFollowTask extends AsyncTask<String, Void, Boolean> {
        private String uid = "";
        private Throwable mThr;

        public DoFollowTask() {}

        @Override
        protected void onPreExecute() {
            // Set before the background step, so onClick's check turns away taps that arrive while
            // the task is pending.
            isDoFollowTaskRunning = true;
            if (mUserInfo != null) {
                // uid stays empty when no user has been bound through update().
                uid = mUserInfo.getId();
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Returns true and does nothing else, so onPostExecute takes the follow() branch.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // The flag is cleared before either branch, so after a failure the view is ready for
            // another tap.
            isDoFollowTaskRunning = false;
            if (success) {
                follow();
            } else {
                handleErrorEvent(mThr, getContext());
            }
        }

        @Override
        protected void onCancelled() {
            isDoFollowTaskRunning = false;
        }

        /**
         * 错误处理逻辑
         */
        private void handleErrorEvent(Throwable e, Context mContext) {

            // With no throwable, a long toast with the add-attention-failed text is shown; a
            // throwable that is present shows no toast here.
            if (e == null) {
                ToastUtilsNew.showToast(com.sina.weibo.wcfc.utils.Utils.getContext(), R.string.add_attention_failed, Toast.LENGTH_LONG);
            } else { // 关注好友-确定将此人加为好友失败
                if (e instanceof WeiboApiException) {
                    StaticInfo.getLoginUser();
                }
            }
        }

    }

    public boolean isDismissAnimating() {
        return sIsDismissAnimating;
    }


    public boolean isShowing() {
        return isShowing;
    }

    public CircleFollowView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Inflates the layout into this frame and resets every child to its pre-show state, with the
     * whole view at scale 0 and alpha 0; the whole view is the click target.
     */
    private void init(Context context) {
        inflate(context, R.layout.circle_follow, this);
        ivAvatar = (RoundedImageView) findViewById(R.id.ivAvatar);
        followView = findViewById(R.id.followView);
        tvFollow = (TextView) findViewById(R.id.tvFollow);
        ivFollowedMark = (ImageView) findViewById(R.id.ivFollowed);
        initViewProperty();
        setOnClickListener(this);
    }

    /**
     * A null user is ignored, so the previously bound user and avatar stay.
     */
    public void update(JsonUserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        mUserInfo = userInfo;
        setAvatar();
    }

    private void setAvatar() {
        // Returns early when there is no user or no profile image URL, so the current image stays;
        // otherwise ImageLoader loads the URL into the rounded avatar.
        if (mUserInfo == null || TextUtils.isEmpty(mUserInfo
                .getProfileImageUrl())) {
            return;
        }
        String avatarUrl = mUserInfo.getProfileImageUrl();

        final Drawable place = Theme.getInstance(getContext()).getDrawableFromIdentifier(R.drawable.portrait);
        if (TextUtils.isEmpty(avatarUrl)) {
            ivAvatar.setBackgroundDrawable(place);
        } else {
            ImageLoader.with(getContext())
                    .url(avatarUrl)
                    .into(ivAvatar);
        }
    }

    /**
     * Restarts the pop-in from scratch. The whole view scales from 0 to 1.1 and fades in over 200
     * ms, then settles from 1.1 to 1 over 100 ms, about 300 ms in all. isShowing is set at once,
     * and during the animation onClick's animator check turns taps away.
     */
    public void show() {
        if (mShowAnimator != null) {
            if (mShowAnimator.isRunning()) {
                mShowAnimator.cancel();
            }
        }
        // A running follow is cancelled too, or its end would clear isShowing after this show.
        if (mFollowAnimator != null && mFollowAnimator.isRunning()) {
            mFollowAnimator.cancel();
        }
        isShowing = true;
        AnimatorSet animatorOne = createShowAnimatorOne();
        AnimatorSet animatorTwo = createShowAnimatorTwo();
        AnimatorSet set = new AnimatorSet();
        set.play(animatorOne).before(animatorTwo);
        set.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                // The properties are reset when the set starts, not when show() is called, and
                // only then is the view made visible, so it grows from scale 0 and alpha 0 instead
                // of flashing at its earlier size.
                initViewProperty();
                setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
        mShowAnimator = set;
        set.start();
    }

    /**
     * Plays the confirm sequence: the follow area pops while the label gives way to the followed
     * mark, then the whole view dismisses.
     */
    public void follow() {
        sIsDismissAnimating = true;
        Animator ao = createFollowAnimatorOne();
        Animator at = createFollowAnimatorTwo();
        Animator dismiss = createDismissAnimator();
        AnimatorSet set1 = new AnimatorSet();
        set1.play(ao).before(at);

        AnimatorSet set2 = new AnimatorSet();
        // after(1000) adds a 1000 ms delay that starts together with set1, and the dismiss waits
        // for both. set1 takes 200 + 100 + 100 = 400 ms, so the dismiss starts at about 1000 ms
        // and ends near 1300 ms.
        set2.play(dismiss).after(1000).after(set1);

        set2.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                // Puts the whole view at full size and opacity and the followed mark at scale 0
                // and alpha 0, so the swap starts from a known state even if show() was cut short.
                initViewFollowProperty();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After the dismiss the view is at alpha 0 but still VISIBLE; with isShowing
                // false, taps do nothing until show() runs again.
                isShowing = false;
                sIsDismissAnimating = false;
            }
        });
        mFollowAnimator = set2;
        set2.start();
    }

    /**
     * Stops both animations and hides the view with GONE; cancelling the follow set also runs its
     * end listener, which clears sIsDismissAnimating.
     */
    public void removeAnimator() {
        if (mShowAnimator != null) {
            mShowAnimator.cancel();
            mShowAnimator = null;
        }

        if (mFollowAnimator != null) {
            mFollowAnimator.cancel();
            mFollowAnimator = null;
        }
        setVisibility(GONE);
        isShowing = false;
    }

    private void doFollowAction() {
        Utils.asyncTaskExcutor(new DoFollowTask(), new String[]{});
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while either animation runs, so a follow cannot start during the pop-in
        // or the confirm and dismiss.
        if (mShowAnimator != null && mShowAnimator.isRunning() ||
                mFollowAnimator != null && mFollowAnimator.isRunning()) {
            return;
        }
        // isShowing limits follows to a shown view, and the task flag stops a second task while
        // one is pending.
        if (isShowing && !isDoFollowTaskRunning) {
            doFollowAction();
        }
    }

    private AnimatorSet createShowAnimatorOne() {
        // Overshoots to 1.1 while fading in, so the second step can settle back to 1.
        AnimatorSet set1 = createScaleAnimator(this, 0, 1.1f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", 0, 1);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(set1, alpha);
        set.setDuration(200);
        set.setInterpolator(new DecelerateInterpolator());

        return set;
    }

    private AnimatorSet createShowAnimatorTwo() {
        AnimatorSet scaleAnimator = createScaleAnimator(this, 1.1f, 1);
        scaleAnimator.setDuration(100);
        scaleAnimator.setInterpolator(new OvershootInterpolator());
        return scaleAnimator;
    }

    /**
     * Over 200 ms the follow area grows to 1.2 while its label fades out, and the followed mark
     * grows from 0 to 1.2. ofInt makes the animator call ImageView's integer setAlpha, whose range
     * is 0 to 255.
     */
    private Animator createFollowAnimatorOne() {
        Animator followScale = createScaleAnimator(followView, 1, 1.2f);
        followScale.setInterpolator(new DecelerateInterpolator());
        Animator followAlpha = ObjectAnimator.ofFloat(tvFollow, "alpha", 1, 0);
        followAlpha.setInterpolator(new AccelerateDecelerateInterpolator());
        Animator ivFollowedMarkScale = createScaleAnimator(ivFollowedMark, 0, 1.2f);
        ivFollowedMarkScale.setInterpolator(new DecelerateInterpolator());
        Animator ivFollowedMarkAlpha = ObjectAnimator.ofInt(ivFollowedMark, "alpha", 0, 255);
        ivFollowedMarkAlpha.setInterpolator(new DecelerateInterpolator());
        AnimatorSet set = new AnimatorSet();
        set.playTogether(followScale, followAlpha, ivFollowedMarkScale, ivFollowedMarkAlpha);
        set.setDuration(200);
        return set;
    }

    /**
     * Settles the mark and then the follow area from 1.2 back to 1, 100 ms each in sequence, 200
     * ms in all.
     */
    private Animator createFollowAnimatorTwo() {
        Animator ivFollowedScale = createScaleAnimator(ivFollowedMark, 1.2f, 1);
        ivFollowedScale.setDuration(100);
        ivFollowedScale.setInterpolator(new OvershootInterpolator());
        Animator followScale = createScaleAnimator(followView, 1.2f, 1);
        followScale.setDuration(100);
        followScale.setInterpolator(new OvershootInterpolator());
        AnimatorSet set = new AnimatorSet();
        set.play(ivFollowedScale).before(followScale);
        return set;
    }

    /**
     * Shrinks the whole view to 0.7 while fading it to 0 over 300 ms.
     */
    private Animator createDismissAnimator() {
        AnimatorSet set1 = createScaleAnimator(this, 1, 0.7f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", 1, 0);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(set1, alpha);
        set.setDuration(300);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        return set;
    }

    /**
     * Returns an unstarted set that scales both axes of view together; the caller sets the
     * duration and interpolator on it or on a parent set.
     */
    private AnimatorSet createScaleAnimator(View view, float from, float to) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", from, to);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", from, to);
        AnimatorSet as = new AnimatorSet();
        as.playTogether(scaleX, scaleY);
        return as;
    }

    /**
     * Resets the children to the pre-follow look, with the label shown and the mark hidden, and
     * puts the whole view at scale 0 and alpha 0, where the show animation begins. The mark's
     * setAlpha(0) takes an int, so it uses the 0 to 255 image alpha rather than the float view
     * alpha.
     */
    public void initViewProperty() {
        tvFollow.setScaleX(1);
        tvFollow.setScaleY(1);
        tvFollow.setAlpha(1.0f);
        ivFollowedMark.setScaleX(1);
        ivFollowedMark.setScaleY(1);
        ivFollowedMark.setAlpha(0);
        followView.setAlpha(1.0f);
        followView.setScaleX(1);
        followView.setScaleY(1);
        ivAvatar.setScaleX(1);
        ivAvatar.setScaleY(1);
        ivAvatar.setAlpha(255);

        setScaleX(0);
        setScaleY(0);
        setAlpha(0.0f);
    }

    /**
     * Differs from initViewProperty in that the mark starts at scale 0 and the whole view stays at
     * scale 1 and alpha 1, the starting point of follow().
     */
    private void initViewFollowProperty() {
        tvFollow.setScaleX(1);
        tvFollow.setScaleY(1);
        tvFollow.setAlpha(1.0f);
        ivFollowedMark.setScaleX(0f);
        ivFollowedMark.setScaleY(0f);
        ivFollowedMark.setAlpha(0);
        followView.setAlpha(1.0f);
        followView.setScaleX(1);
        followView.setScaleY(1);
        ivAvatar.setScaleX(1);
        ivAvatar.setScaleY(1);
        ivAvatar.setAlpha(255);

        setScaleX(1);
        setScaleY(1);
        setAlpha(1.0f);
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

}
