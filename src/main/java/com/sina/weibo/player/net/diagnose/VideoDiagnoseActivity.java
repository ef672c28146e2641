/*
 * Runs a network diagnosis for the VideoSource passed in the launching Intent under
 * "video_source", and finishes at once if that extra is absent. onCreate binds the views and hands
 * diagnoseListener to the VideoDiagnose singleton. onBegan shows the percentage view and starts a
 * fake progress animation, onProgressUpdate gathers trace lines for the detail fragment, and
 * onFinished stops the animation and shows one of three result layouts. Each result layout sets
 * rerunIfAllowed, which decides whether the action button reruns the diagnosis or closes the
 * screen. When the activity stops while finishing, the animation and the diagnosis are both
 * stopped.
 */
package com.sina.weibo.player.net.diagnose;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.sina.weibo.player.R;
import com.sina.weibo.player.model.VideoSource;
import com.sina.weibo.player.net.NetUtils;

@Keep
public class VideoDiagnoseActivity extends Activity implements View.OnClickListener {

    private LinearLayout mBack;
    private DiagnosePercentageView mPercentageView;
    private ImageView mResultImageView;
    private TextView mResultTextView;
    private TextView mResultHintView;
    private Button mActionButton;
    private TextView mDetailView;
    private TextView mProcessingHintView;

    /**
     * Created on the first trace received while detail display is enabled; each trace is appended
     * after a newline, so the text starts with one, and the whole text is handed to the detail
     * fragment when it opens.
     */
    private StringBuilder diagnoseTraces;

    /**
     * The AnimatorSet built by emulateProgress; onFinished and a finishing onStop cancel and null
     * it, so the next run builds a fresh set.
     */
    private Animator animator;
    private VideoSource targetVideo;
    /**
     * True after a no-network or poor-network result and false after an OK result; it starts
     * false.
     */
    private boolean rerunIfAllowed;

    // 进度条动画关键帧
    private static final int[] PROGRESS_KEYFRAME_TIME = new int[]{0, 1000, 1500, 2500, 3000, 4000, 5000, 60000};
    /**
     * Paired by index with the times above, each adjacent pair is one segment: from 1000 to 1500
     * ms the bar holds at 9, and the last segment climbs from 35 to 99 over 55000 ms, so without a
     * result the bar stops at 99 and never shows 100.
     */
    private static final int[] PROGRESS_KEYFRAME_VALUE = new int[]{1, 9, 9, 27, 27, 35, 35, 99};


    /**
     * Views touched here are bound by initViews, which onCreate runs before startDiagnose hands
     * this listener over.
     */
    private DiagnoseTask.TaskListener diagnoseListener = new DiagnoseTask.TaskListener() {
        @Override
        public void onBegan() {
            mResultImageView.setVisibility(View.GONE);
            mActionButton.setVisibility(View.GONE);
            mPercentageView.setVisibility(View.VISIBLE);
            mResultTextView.setText(getString(R.string.player_video_processing_diagnose));
            mResultHintView.setText(getString(R.string.player_video_processing_diagnose_hint1));

            mProcessingHintView.setVisibility(View.VISIBLE);
            // Starting at 1 matches the first keyframe value, so the bar does not jump when the
            // animation's first frame arrives.
            mPercentageView.setPercentage(1);
            emulateProgress();
        }

        @Override
        public void onFinished(DiagnoseInfo diagnoseInfo) {
            // Cancelling first stops animator updates from writing to the percentage view once it
            // is hidden; clearing the field makes a rerun build a new set.
            if (animator != null) {
                animator.cancel();
                animator = null;
            }
            // A null info becomes -1 and falls to the default case: 2 means poor network, 3 and 4
            // mean OK, and any other value shows the no-network result.
            final int resultCategory = diagnoseInfo != null ? diagnoseInfo.resultCategory : -1;
            switch (resultCategory) {
                case 2:
                    displayPoorNetwork();
                    break;
                case 3:
                case 4:
                    displayNetworkOK();
                    break;
                default:
                    displayNoNetwork();
            }
        }

        @Override
        public void onProgressUpdate(String trace) {
            // Traces are dropped while detail display is off, and onClick opens the detail
            // fragment only under the same check.
            if (VideoDiagnose.getInstance().isDiagnoseDetailVisible()) {
                if (diagnoseTraces == null) {
                    diagnoseTraces = new StringBuilder();
                }
                diagnoseTraces.append("\n").append(trace);

                // An open fragment gets each new trace live; one opened later gets the earlier
                // traces through showIn.
                final DiagnoseDetailFragment fragment = DiagnoseDetailFragment.findIn(VideoDiagnoseActivity.this);
                if (fragment != null) {
                    fragment.append(trace);
                }
            }
        }
    };

    private ValueAnimator.AnimatorUpdateListener animatorListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Values come from ValueAnimator.ofFloat, so the animated value is a Float, read here
            // through Number.
            float percentage = ((Number) animation.getAnimatedValue()).floatValue();
            mPercentageView.setPercentage(percentage);
        }
    };

    /**
     * Like the other two result views, this hides the progress widgets and shows an icon and text;
     * only here does the action button close the screen instead of rerunning.
     */
    private void displayNetworkOK() {
        mPercentageView.setVisibility(View.GONE);
        mProcessingHintView.setVisibility(View.GONE);
        mResultImageView.setVisibility(View.VISIBLE);
        mResultImageView.setImageResource(R.drawable.player_video_diagnose_network_normal);
        mResultTextView.setText(getString(R.string.player_video_diagnose_normal_network));
        mResultHintView.setText(getString(R.string.player_video_diagnose_normal_network_hint));
        mActionButton.setText(getString(R.string.player_ok));
        mActionButton.setVisibility(View.VISIBLE);
        rerunIfAllowed = false;
    }

    /**
     * startDiagnose also calls this directly when no connection is found, in which case onBegan
     * never ran and no animation is active.
     */
    private void displayNoNetwork() {
        mPercentageView.setVisibility(View.GONE);
        mProcessingHintView.setVisibility(View.GONE);
        mResultImageView.setVisibility(View.VISIBLE);
        mResultImageView.setImageResource(R.drawable.player_video_diagnose_no_network);
        mResultTextView.setText(getString(R.string.player_video_diagnose_no_network));
        mResultHintView.setText(getString(R.string.player_video_diagnose_no_network_hint));
        mActionButton.setText(getString(R.string.player_video_rerun_diagnose));
        mActionButton.setVisibility(View.VISIBLE);
        rerunIfAllowed = true;
    }

    private void displayPoorNetwork() {
        mPercentageView.setVisibility(View.GONE);
        mProcessingHintView.setVisibility(View.GONE);
        mResultImageView.setVisibility(View.VISIBLE);
        mResultImageView.setImageResource(R.drawable.player_video_diagnose_poor_network);
        mResultTextView.setText(getString(R.string.player_video_diagnose_poor_network));
        mResultHintView.setText(getString(R.string.player_video_diagnose_poor_network_hint));
        mActionButton.setText(getString(R.string.player_video_rerun_diagnose));
        mActionButton.setVisibility(View.VISIBLE);
        rerunIfAllowed = true;
    }

    /**
     * Builds one ValueAnimator per gap between keyframes, seven for the eight keyframes, and
     * chains them with playSequentially; an existing set is started again without being rebuilt.
     */
    private void emulateProgress() {
        if (animator == null) {
            final int stepCount = PROGRESS_KEYFRAME_TIME.length;

            final ValueAnimator[] subAnimators = new ValueAnimator[stepCount - 1];
            // The index is advanced in the subscript of the assignment at the end of the body, so
            // i still names the current segment while i + 1 is read.
            for (int i = 0; i < subAnimators.length; ) {
                // This local shadows the field animator; inside the loop the name means the
                // segment animator.
                final ValueAnimator animator = ValueAnimator.ofFloat(PROGRESS_KEYFRAME_VALUE[i], PROGRESS_KEYFRAME_VALUE[i + 1]);
                animator.setDuration(PROGRESS_KEYFRAME_TIME[i + 1] - PROGRESS_KEYFRAME_TIME[i]);
                animator.addUpdateListener(animatorListener);
                // The short segments use OvershootInterpolator with tension 1, which carries each
                // step slightly past its target before it settles; the long last segment, 35 to
                // 99, eases in and out.
                if (i == subAnimators.length - 1) {
                    animator.setInterpolator(new AccelerateDecelerateInterpolator());
                } else {
                    animator.setInterpolator(new OvershootInterpolator(1));
                }
                subAnimators[i++] = animator;
            }

            final AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playSequentially(subAnimators);
            animator = animatorSet;
        }
        animator.start();
    }

    private void initViews() {
        // The layout must hold every id looked up below; each cast assumes the widget type
        // declared there.
        setContentView(R.layout.player_video_activity_network_diagnose);
        mDetailView = (TextView) findViewById(R.id.tv_detail);
        // The detail entry is made visible only when detail display is enabled; otherwise it keeps
        // the visibility the layout gives it.
        if (VideoDiagnose.getInstance().isDiagnoseDetailVisible()) {
            mDetailView.setVisibility(View.VISIBLE);
        }
        mBack = (LinearLayout) findViewById(R.id.rl_back);
        mPercentageView = (DiagnosePercentageView) findViewById(R.id.pv_progress);
        mResultImageView = (ImageView) findViewById(R.id.iv_result);
        mResultTextView = (TextView) findViewById(R.id.tv_result);
        mResultHintView = (TextView) findViewById(R.id.tv_result_hint);
        mActionButton = (Button) findViewById(R.id.btn_action);
        mProcessingHintView = (TextView) findViewById(R.id.tv_processing_diagnose_hint);

        mBack.setOnClickListener(this);
        mDetailView.setOnClickListener(this);
        mActionButton.setOnClickListener(this);
    }

    private void startDiagnose() {
        // With no connection the no-network result is shown at once and VideoDiagnose is not
        // started, so the listener gets no callbacks.
        if (!NetUtils.isNetworkConnected()) {
            displayNoNetwork();
            return;
        }
        VideoDiagnose.getInstance().startWith(targetVideo, diagnoseListener);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The action button's meaning follows the last result shown: rerun after no or poor
        // network, close after OK.
        if (R.id.btn_action == id) {
            if (rerunIfAllowed) {
                startDiagnose();
            } else {
                finish();
            }
        } else if (R.id.rl_back == id) {
            finish();
        } else if (R.id.tv_detail == id) {
            if (VideoDiagnose.getInstance().isDiagnoseDetailVisible()) {
                DiagnoseDetailFragment.showIn(this, diagnoseTraces != null ? diagnoseTraces.toString() : null);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        // A missing extra yields null and the screen finishes before initViews, so no view is
        // bound and no diagnosis starts.
        targetVideo = (VideoSource) intent.getSerializableExtra("video_source");
        if (targetVideo == null) {
            finish();
            return;
        }
        initViews();
        startDiagnose();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // isFinishing separates leaving the screen for good from only moving to the background; a
        // screen that is merely stopped keeps the diagnosis and animation running.
        if (isFinishing()) {
            if (animator != null) {
                animator.cancel();
                animator = null;
            }
            VideoDiagnose.getInstance().stop();
            targetVideo = null;
        }
    }
}
