/*
 * Lottie view that toggles playback of an audio clip when tapped and animates only while the clip
 * plays. update supplies the URL, or hides the view for a null model. SpeechLoader reports start
 * and completion back through SpeechPlayListener, which starts or resets the animation. Callers
 * stop playback with stopPlayingSpeech and free the loader with release.
 */
package com.sina.wbsupergroup.card.supertopic.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.sina.wbsupergroup.card.supertopic.SpeechLoader;
import com.sina.wbsupergroup.card.supertopic.models.AudioInfoModel;
import com.sina.wbsupergroup.sdk.log.LogHelper;
import com.sina.weibo.wcfc.utils.Utils;

public class SuperPageSpeechTagView extends LottieAnimationView implements View.OnClickListener{

    //语音
    private SpeechLoader mSpeechLoader;

    private String mSpeechUrl;

    public SuperPageSpeechTagView(@NonNull Context context) {
        this(context, null);
    }

    public SuperPageSpeechTagView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperPageSpeechTagView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    private void init(Context context) {
        setClickable(true);
        mSpeechLoader = new SpeechLoader(getContext());
        mSpeechLoader.setAudioListener(new SpeechPlayListener());
        setAnimation("lottie/supertopic_page_speech_playing.json");
        setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
        // REVERSE with INFINITE repeats makes the animation bounce back and forth until it is
        // cancelled.
        setRepeatMode(LottieDrawable.REVERSE);
        setRepeatCount(ValueAnimator.INFINITE);

    }

    @Override
    public void onClick(View v) {
        // A tap stops the clip if it is playing, otherwise loads the URL and logs an event; with
        // no URL the tap does nothing. The animation starts later, from onAudioStartPlay, not
        // here.
        if (!TextUtils.isEmpty(mSpeechUrl) && mSpeechLoader != null) {
            if (mSpeechLoader.isPlaying()) {
                dismissSpeeckingView();
                mSpeechLoader.stopAudio();
            } else {
                mSpeechLoader.load(mSpeechUrl);

                LogHelper.log(Utils.getContext(), "3345");

            }
        }
    }


    public void release() {
        if(mSpeechLoader != null) {
            mSpeechLoader.release();
        }
    }

    //支持语音
    private class SpeechPlayListener implements SpeechLoader.OnPlayAudioListener {
        @Override
        public void onAudioLoading() {

        }

        @Override
        public void onAudioLoaded() {

        }

        @Override
        public void onAudioStartPlay() {
            showSpeekingView();
        }

        @Override
        public void onAudioComplete() {
            dismissSpeeckingView();
        }

    }

    public void stopPlayingSpeech() {
        if (mSpeechLoader != null) {
            if (mSpeechLoader.isPlaying()) {
                dismissSpeeckingView();
                mSpeechLoader.stopAudio();
            }
        }
    }

    private void showSpeekingView() {
        playAnimation();
    }

    private void dismissSpeeckingView() {
        // Rewinds to the first frame before cancelling, so the idle view shows the start frame
        // rather than wherever playback stopped.
        setProgress(0f);
        cancelAnimation();
    }

    public void update(AudioInfoModel model) {

        if(model == null){
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        mSpeechUrl = model.getAudioUrl();

        // The click listener is attached only here, so taps do nothing until a non-null model has
        // been applied.
        setOnClickListener(this);

    }


}
