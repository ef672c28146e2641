/*
 * Switches a frame between its own content and one generated state view. Every child added from
 * outside is recorded as content. setState either hides all content and adds a freshly built,
 * full-size state view, or removes that view and shows the content again. Each state call builds a
 * new view and discards the previous one.
 */
package com.sina.weibo.lightning.widget.progressview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Frame that shows either its content (the children it was given) or, in their place, a
 * loading spinner, an empty state or an error state with a retry button.
 */
public class ProgressFrameLayout extends FrameLayout {
    /**
     * Children added through addView other than the state view. They are hidden rather than
     * removed while a state shows.
     */
    private final List<View> mContentViews = new ArrayList<>();
    /**
     * Current loading, empty or error view, or null while the content shows.
     */
    private View mStateView;

    public ProgressFrameLayout(Context context) {
        super(context);
    }

    public ProgressFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Filters out the state view by identity, which is why setState assigns mStateView before
        // adding it.
        if (child != mStateView) {
            mContentViews.add(child);
        }
    }

    public void showContent() {
        setState(null);
    }

    public void showLoading() {
        // A centred vertical column that holds only a spinner.
        LinearLayout layout = newStateLayout();
        layout.addView(new ProgressBar(getContext()));
        setState(layout);
    }

    public void showEmpty(int drawableRes, String title, String description) {
        setState(stateLayout(drawableRes, title, description, null, null));
    }

    public void showError(int drawableRes, String title, String description, String buttonText, OnClickListener buttonClickListener) {
        setState(stateLayout(drawableRes, title, description, buttonText, buttonClickListener));
    }

    private LinearLayout newStateLayout() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        return layout;
    }

    /**
     * Each part is added only when given: a zero resource skips the image, and null or empty text
     * skips the title, description or button, so showEmpty never gets a button.
     */
    private View stateLayout(int drawableRes, String title, String description, String buttonText, OnClickListener listener) {
        LinearLayout layout = newStateLayout();
        if (drawableRes != 0) {
            ImageView image = new ImageView(getContext());
            image.setImageResource(drawableRes);
            layout.addView(image);
        }
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(getContext());
            titleView.setText(title);
            titleView.setGravity(Gravity.CENTER);
            layout.addView(titleView);
        }
        if (!TextUtils.isEmpty(description)) {
            TextView descriptionView = new TextView(getContext());
            descriptionView.setText(description);
            descriptionView.setGravity(Gravity.CENTER);
            layout.addView(descriptionView);
        }
        if (!TextUtils.isEmpty(buttonText)) {
            Button button = new Button(getContext());
            button.setText(buttonText);
            button.setOnClickListener(listener);
            layout.addView(button);
        }
        return layout;
    }

    private void setState(View stateView) {
        if (mStateView != null) {
            // Removing the previous state view first keeps at most one in the frame.
            removeView(mStateView);
        }
        mStateView = stateView;
        for (View content : mContentViews) {
            // Content stays attached while hidden, so its state survives the switch.
            content.setVisibility(stateView == null ? VISIBLE : GONE);
        }
        if (stateView != null) {
            addView(stateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void removeView(View view) {
        super.removeView(view);
        // Keeps the content list in step when callers remove a child. Removing the state view
        // leaves the list unchanged.
        mContentViews.remove(view);
    }
}
