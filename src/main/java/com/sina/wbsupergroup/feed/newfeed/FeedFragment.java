/*
 * Delays the presenter's data load until the fragment's activity is created and the fragment is
 * visible, then loads once per visible period. Losing the view or the visibility clears the flags,
 * so the next visible period loads again.
 */
package com.sina.wbsupergroup.feed.newfeed;

import android.os.Bundle;

import com.sina.wbsupergroup.foundation.business.base.MVPLCLazyFragment;

public class FeedFragment extends MVPLCLazyFragment {

    protected boolean isCreated = false;
    protected boolean isVisible = false;
    protected boolean isDataLoaded = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isCreated = true;
        tryLoadData();
    }

    // Loads data once, after the view is created and the fragment is visible
    public void tryLoadData() {

        // All three flags must line up and the presenter must be a FeedPresenter; otherwise
        // nothing happens.
        if (isCreated && isVisible && !isDataLoaded && presenter != null && presenter instanceof FeedPresenter) {
            ((FeedPresenter) presenter).loadData();
            isDataLoaded = true;
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isCreated = false;
        isVisible = false;
        isDataLoaded = false;
    }

    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        isVisible = true;
        tryLoadData();
    }

    @Override
    public void onFragmentInvisible() {
        super.onFragmentInvisible();
        isVisible = false;
        // Clearing this flag makes the next onFragmentVisible reload the data.
        isDataLoaded = false;
    }
}
