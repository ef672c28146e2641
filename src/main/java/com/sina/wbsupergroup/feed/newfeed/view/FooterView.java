/*
 * A list footer that shows one of five load-more states: pending, loading, no more, error, or
 * hidden. Callers drive it through updateByState, which records the state in loadMoreState and
 * then sets the text and the progress spinner for that state. The text is the caller's tip when
 * one is given, and a string resource otherwise. The view is its own click listener, and a tap
 * only reaches the registered OnRetryListener while the recorded state is STATE_ERROR, so retry
 * depends on updateByState having been called with that state first.
 */
package com.sina.wbsupergroup.feed.newfeed.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sina.wbsupergroup.cardlist.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FooterView extends FrameLayout implements View.OnClickListener {

    /**
     * Source-only marker that lets lint check that an int argument is one of the five STATE_
     * values; it is not kept at run time.
     */
    @IntDef({STATE_PEND, STATE_LOADING, STATE_NO_MORE, STATE_NONE, STATE_ERROR})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LoadMoreState {
    }

    public static final int STATE_PEND = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_NO_MORE = 2;
    public static final int STATE_NONE = 3;
    public static final int STATE_ERROR = 4;

    public ProgressBar mProgressBar;
    public TextView mTvLoadMore;
    public ViewGroup mContainer;

    private OnRetryListener mOnRetryListener;

    /**
     * Last state passed to updateByState, which onClick checks before retrying; it starts at 0,
     * the same value as STATE_PEND.
     */
    public int loadMoreState;

    public FooterView(@NonNull Context context) {
        super(context);
        init();
    }

    public FooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public FooterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Every constructor runs this: it inflates the layout into this frame and keeps its three
     * child views. It gives the progress bar an indeterminate spinner drawable and sets
     * match-parent width with wrap-content height, so the footer spans its parent.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.ly_load_more, this);
        mProgressBar = findViewById(R.id.pb_load_more);
        mTvLoadMore = findViewById(R.id.tv_load_more);
        mContainer = findViewById(R.id.ly_load_container);
        mProgressBar.setIndeterminate(true);
        mProgressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar_style));
        setOnClickListener(this);
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void updateByState(@LoadMoreState int state) {
        updateByState(state, null);
    }

    /**
     * The state is stored before anything is drawn, so an int matching no case is still recorded
     * while the view stays as it was. Example: updateByState(STATE_LOADING, null) shows the
     * loading string with the spinner visible.
     */
    public void updateByState(@LoadMoreState int state, String tips) {
        this.loadMoreState = state;
        switch (state) {
            case STATE_PEND:
                showPendView(tips);
                break;
            case STATE_LOADING:
                showLoadingView(tips);
                break;
            case STATE_NO_MORE:
                showNoMoreView(tips);
                break;
            case STATE_ERROR:
                showErrorView(tips);
                break;
            case STATE_NONE:
                showNoneView();
                break;
        }
    }

    private void showPendView(String tips) {
        mContainer.setVisibility(VISIBLE);
        mTvLoadMore.setVisibility(VISIBLE);
        if (TextUtils.isEmpty(tips)) {
            mTvLoadMore.setText(getContext().getString(R.string.load_more));
        } else {
            mTvLoadMore.setText(tips);
        }
        mProgressBar.setVisibility(GONE);
    }

    private void showLoadingView(String tips) {
        mContainer.setVisibility(VISIBLE);
        mTvLoadMore.setVisibility(VISIBLE);
        if (TextUtils.isEmpty(tips)) {
            mTvLoadMore.setText(getContext().getString(R.string.loading));
        } else {
            mTvLoadMore.setText(tips);
        }
        mProgressBar.setVisibility(VISIBLE);
    }

    private void showNoMoreView(String tips) {
        mContainer.setVisibility(VISIBLE);
        mTvLoadMore.setVisibility(VISIBLE);
        if (TextUtils.isEmpty(tips)) {
            mTvLoadMore.setText(getContext().getString(R.string.no_more));
        } else {
            mTvLoadMore.setText(tips);
        }
        mProgressBar.setVisibility(GONE);
    }

    private void showErrorView(String tips) {
        mContainer.setVisibility(VISIBLE);
        if (TextUtils.isEmpty(tips)) {
            mTvLoadMore.setText(getContext().getString(R.string.something_wrong));
        } else {
            mTvLoadMore.setText(tips);
        }
        mTvLoadMore.setVisibility(VISIBLE);
        mProgressBar.setVisibility(GONE);
    }

    /**
     * Hides only the container; the text and spinner keep their last settings, and every other
     * state makes the container visible again.
     */
    private void showNoneView() {
        mContainer.setVisibility(GONE);
    }

    public int getLoadMoreState() {
        return loadMoreState;
    }

    /**
     * Reacts only to taps on the footer itself and only in STATE_ERROR; in any other state, or
     * with no listener set, the tap does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v == this) {
            if (loadMoreState != STATE_ERROR) {
                return;
            }
            if (mOnRetryListener != null) {
                mOnRetryListener.onRetry();
            }
        }
    }


    public interface OnRetryListener {
        void onRetry();
    }

    public void setOnRetryListener(OnRetryListener listener) {
        mOnRetryListener = listener;
    }
}
