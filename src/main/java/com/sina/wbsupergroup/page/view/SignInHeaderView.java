/*
 * Shows a sign-in header card: a remote button image, a main description, a secondary description
 * whose highlighted phrases are tappable links, and a tip line that opens a scheme. Tapping the
 * button may show a toast and, when the card carries a request URL, queues a sign-in task whose
 * callback also drives a three-phase lottie animation in place of the button. The phases run as
 * chained ValueAnimators that share resultStr, currentAnimator and isReleased with the view. The
 * loading phase repeats until a result arrives; the end phase then posts a SignInEvent on the bus
 * and brings the button back.
 */
package com.sina.wbsupergroup.page.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.sina.wbsupergroup.card.event.SignInEvent;
import com.sina.wbsupergroup.card.supertopic.view.ImmersiveHeadView;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.foundation.bus.BusProvider;
import com.sina.wbsupergroup.foundation.business.interfaces.CallBack;
import com.sina.wbsupergroup.page.task.SignInAllTask;
import com.sina.wbsupergroup.sdk.model.ImmersiveHeadCard;
import com.sina.wbsupergroup.sdk.model.SingInHeadCard;
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager;
import com.sina.weibo.wcfc.utils.ToastUtils;
import com.sina.weibo.wcfc.utils.ToastUtilsNew;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.image.ImageLoader;
import com.sina.weibo.wcff.utils.DeviceInfo;
import com.sina.weibo.wcff.utils.SchemeUtils;

public class SignInHeaderView extends FrameLayout implements ImmersiveHeadView {
    private static final int text_num_change_textsize = 10;
    private TextView tvTip;
    private TextView tvMainDesc;
    private TextView tvDesc;
    private ImageView ivBtn;

    private LottieAnimationView lottieBtnView;

    private WeiboContext mContext;

    /**
     * Written only by onSuccess and cleared by onStart, onCancelled and onError; while it is null
     * or empty the loading loop keeps repeating, and once set the end phase posts it in the
     * SignInEvent.
     */
    private String resultStr = null;

    /**
     * Whichever phase animator started last; onRelease, onError and onCancelled cancel it, so
     * every phase must store its animator here before starting.
     */
    private ValueAnimator currentAnimator;
    /**
     * Blocks the loading phase and the final event once set; updateHeaderUI clears it so a later
     * bind can animate again.
     */
    private boolean isReleased = false;

    public SignInHeaderView(@NonNull Context context) {
        super(context);
    }

    public SignInHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this constructor inflates the layout and binds the child views; the two framework
     * constructors leave every view field null, so updateHeaderUI and onRelease need an instance
     * built here.
     */
    public SignInHeaderView(@NonNull WeiboContext context) {
        this(context.getActivity());
        mContext = context;
        init();
    }

    private void init() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        layoutInflater.inflate(R.layout.sign_in_layout, this, true);

        tvTip = findViewById(R.id.tv_tip);
        tvMainDesc = findViewById(R.id.tv_main_desc);

        tvDesc = findViewById(R.id.tv_desc);
        // A highlight colour of 0 is transparent, so tapping a link span in the description paints
        // no background box.
        tvDesc.setHighlightColor(0);

        ivBtn = findViewById(R.id.iv_btn);
        lottieBtnView = findViewById(R.id.btn_lottie);
        // The animation is fitted in the view (lottie sizes the composition to the view).
        // A density of 0 leaves the scale type as it is.
        float density = DeviceInfo.getDefaultDisplayMetrics().density;
        if (density > 0) {
            lottieBtnView.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
        }
    }

    /**
     * Each tap creates a fresh task and callback; the toast, if any, appears first, and the
     * request starts only when request_url is non-empty.
     */
    private void showBtn(final SingInHeadCard signHeadCard) {
        ImageLoader.with(getContext())
                .url(signHeadCard.btn_img)
                .into(ivBtn);
        ivBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(signHeadCard.toast_text)) {
                    ToastUtils.showShortToast(signHeadCard.toast_text);
                }
                if (!TextUtils.isEmpty(signHeadCard.request_url)) {
                    doSignIn(signHeadCard);
                }
            }
        });
    }

    private void doSignIn(SingInHeadCard signHeadCard) {
        // Constructing SignInCallback starts the start-phase lottie immediately, before the task
        // is even queued.
        SignInAllTask task = new SignInAllTask(mContext, signHeadCard, new SignInCallback(signHeadCard.lottie_name));
        ConcurrentManager.getInsance().execute(task);
    }

    private void showDesc(final SingInHeadCard signHeadCard) {
        if (signHeadCard == null) {
            return;
        }
        tvMainDesc.setText(signHeadCard.main_desc);
        final String desc = signHeadCard.desc;
        String highlighedText = signHeadCard.highlighedText;
        // A null desc becomes an empty builder, so the description is cleared rather than left
        // with the previous card's text.
        SpannableStringBuilder ss = new SpannableStringBuilder(desc != null ? desc : "");
        if (!TextUtils.isEmpty(desc) && !TextUtils.isEmpty(highlighedText)) {
            int start = desc.indexOf(highlighedText);
            if (start != -1) {
                int length = highlighedText.length();
                // Each search resumes one character past the last match start, so overlapping
                // matches each get a span: desc "aaa" with highlight "aa" is spanned at 0–2 and
                // 1–3.
                while (start != -1) {
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public CharacterStyle getUnderlying() {
                            return super.getUnderlying();
                        }

                        @Override
                        public void onClick(@NonNull View view) {
                            SchemeUtils.openScheme(mContext, signHeadCard.scheme);
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            // Setting only the colour and not calling super keeps the default link
                            // underline and link colour off.
                            ds.setColor(Color.parseColor("#CC9E2104"));
                        }
                    };
                    ss.setSpan(clickableSpan, start, start + length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    start = desc.indexOf(highlighedText, start + 1);
                }
            }
        }
        tvDesc.setText(ss);
        // LinkMovementMethod is what routes touches to the ClickableSpans; without it onClick
        // never runs.
        tvDesc.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void updateTopicImage(String pic) {

    }

    @Override
    public void setLoadingVisibility(int visibility) {

    }

    @Override
    public void updateHeaderUI(ImmersiveHeadCard headCard) {
        if (headCard != null && headCard instanceof SingInHeadCard) {
            // Cleared here so a header released earlier can run the sign-in animation again after
            // rebinding.
            isReleased = false;
            final SingInHeadCard signHeadCard = (SingInHeadCard) headCard;
            showBtn(signHeadCard);
            showDesc(signHeadCard);
            // Reset to the static button in case an animation from a previous card was still
            // showing.
            lottieBtnView.setVisibility(GONE);
            ivBtn.setVisibility(VISIBLE);
            tvTip.setText(signHeadCard.tip_text);
            tvTip.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    SchemeUtils.openSchemeWithContext(getContext(), signHeadCard.tip_scheme);
                }
            });
        }
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onRelease() {
        if (currentAnimator != null) {
            // Set only when an animator exists; this is also what stops playEndLottie from posting
            // its event after release.
            isReleased = true;
            currentAnimator.cancel();
        }
    }

    /**
     * Plays the lottie in three slices of its progress: 0 to about 0.517 over 1033 ms, a 0.517 to
     * 0.75 loop of 466 ms per pass until a result is stored, then 0.75 to 1 over 500 ms.
     */
    private class SignInCallback implements CallBack<String> {
        private static final int LOTTIE_PLAY_COMPLETE_TIME = 2000;
        private static final float LOTTIE_LOADING_START_PROGRESS = 0.51666665f; //lottie进入加载态的动画起始进度 0.51666665
        private static final float LOTTIE_LOADING_END_PROGRESS = 0.75f; //lottie结束加载态的动画结束进度
        String lottieName;

        public SignInCallback(String lottieName) {
            this.lottieName = lottieName;
            playStartLottie();
        }

        /**
         * Lottie起始态动画
         */
        private void playStartLottie() {
            // With no lottie name nothing animates and the button stays visible; the task still
            // runs and its result is only stored.
            if (TextUtils.isEmpty(lottieName)) {
                return;
            }
            lottieBtnView.setVisibility(VISIBLE);
            ivBtn.setVisibility(GONE);
            lottieBtnView.setAnimation(lottieName);
            lottieBtnView.playAnimation();
            ValueAnimator anim = ValueAnimator.ofFloat(0f, LOTTIE_LOADING_START_PROGRESS).setDuration(1033);
            anim.setInterpolator(new LinearInterpolator());
            currentAnimator = anim;
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float progress = (float) animation.getAnimatedValue();
                    lottieBtnView.setProgress(progress);
                }
            });
            anim.addListener(new AnimatorListenerAdapter() {
                private boolean cancelled;

                @Override
                public void onAnimationCancel(Animator animation) {
                    cancelled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // onAnimationEnd also runs after cancel(), so a cancelled start phase does
                    // not go on to the loading loop.
                    if (!cancelled) {
                        playLoadingLottie();
                    }
                }
            });
            anim.start();
        }

        /**
         * Lottie加载动画
         */
        private void playLoadingLottie() {
            // Checked once at the hand-off from the start phase, since onRelease may run while the
            // start phase is on its final frame.
            if (isReleased) {
                return;
            }
            ValueAnimator loadingAnim = ValueAnimator.ofFloat(LOTTIE_LOADING_START_PROGRESS, LOTTIE_LOADING_END_PROGRESS).setDuration(466);
            loadingAnim.setInterpolator(new LinearInterpolator());
            // A repeat count of 100 gives at most 101 passes, about 47 s at 466 ms each.
            loadingAnim.setRepeatCount(100);
            currentAnimator = loadingAnim;
            loadingAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float progress = (float) animation.getAnimatedValue();
                    lottieBtnView.setProgress(progress);
                    // A result only ends the loop near the top of a pass: if it arrives at
                    // progress 0.6 the loop runs on to about 0.74, within 0.01 of 0.75, and only
                    // then switches phase.
                    if (LOTTIE_LOADING_END_PROGRESS - progress < 0.01f && !TextUtils.isEmpty(resultStr)) {
                        // Cancelling first stops later frames of this loop from calling
                        // playEndLottie a second time.
                        loadingAnim.cancel();
                        playEndLottie();
                    }
                }
            });
            loadingAnim.start();
        }

        /**
         * Lottie结束动画
         */
        private void playEndLottie() {
            ValueAnimator anim = ValueAnimator.ofFloat(LOTTIE_LOADING_END_PROGRESS, 1f).setDuration(500);
            anim.setInterpolator(new LinearInterpolator());
            currentAnimator = anim;
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float progress = (float) animation.getAnimatedValue();
                    lottieBtnView.setProgress(progress);
                    // A linear ValueAnimator reports its exact end value on the last frame, so
                    // this branch runs once per end phase.
                    if (progress == 1f) {
                        if (isReleased) {
                            return;
                        }
                        SignInEvent signInEvent = new SignInEvent(resultStr);
                        BusProvider.getInstance().post(signInEvent);
                        lottieBtnView.setVisibility(GONE);
                        ivBtn.setVisibility(VISIBLE);
                    }
                }
            });
            anim.start();
        }

        @Override
        public void onStart() {
            // Clears any result left from an earlier tap so the loading loop waits for this
            // request's result.
            resultStr = null;
        }

        /**
         * Puts the static button back and cancels whichever phase is running; a cancelled start
         * phase skips the loading phase through its cancelled flag.
         */
        @Override
        public void onCancelled() {
            resultStr = null;
            lottieBtnView.setVisibility(GONE);
            ivBtn.setVisibility(VISIBLE);
            if (currentAnimator != null) {
                currentAnimator.cancel();
            }
        }

        @Override
        public void onSuccess(String resultStr) {
            // The parameter shadows the field, so the outer instance is named explicitly; the
            // running loading loop reads this value on its next frame.
            SignInHeaderView.this.resultStr = resultStr;
        }

        @Override
        public void onError(Throwable throwable) {
            // Clearing the result and cancelling the current phase keeps playEndLottie from
            // running and posting an event for a failed request.
            resultStr = null;
            lottieBtnView.setVisibility(GONE);
            ivBtn.setVisibility(VISIBLE);
            if (currentAnimator != null) {
                currentAnimator.cancel();
            }
            if (throwable != null) {
                // The toast text comes from the throwable through the SDK helper; a null throwable
                // restores the button without any message.
                ToastUtilsNew.showToast(Utils.getContext(), com.sina.wbsupergroup.sdk.utils.Utils.translationThrowable(getContext(), throwable));
            }
        }
    }
}
