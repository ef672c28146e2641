/*
 * Delays a page's data loading until its activity is created and the page is visible to the user,
 * whichever of the two comes first. It then calls startPagerFragment once per view, with the saved
 * state bundle from onActivityCreated.
 */
package com.sina.weibo.lightning.widget;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sina.weibo.wcfc.utils.LogUtils;

public class LazyPagerFragment extends Fragment {

    protected boolean isViewInitiated;
    protected boolean isVisibleToUser;
    protected boolean isDataInitiated;
    protected Bundle savedinstance;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.i("onActivityCreated");
        savedinstance = savedInstanceState;
        isViewInitiated = true;

        startPresenter();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing all three flags makes the next view run startPagerFragment again, but only
        // after a new visible hint arrives.
        isViewInitiated = false;
        isDataInitiated = false;
        isVisibleToUser = false;
    }

    public boolean prepareFetchData(boolean forceUpdate) {
        // forceUpdate reruns startPagerFragment even if it has already run, but still only while
        // the view exists and the page is visible.
        if (isVisibleToUser && isViewInitiated && (!isDataInitiated || forceUpdate)) {
            startPagerFragment(savedinstance);
            isDataInitiated = true;
            return true;
        }
        return false;
    }

    public void startPagerFragment(Bundle savedinstance) {

    }

    public boolean startPresenter() {
        return prepareFetchData(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;

        // Runs before the visibility callbacks, so data loading starts before onUserVisible; a
        // hint that arrives before onActivityCreated loads nothing, because isViewInitiated is
        // still false.
        startPresenter();

        if (isVisibleToUser) {
            onUserVisible();
        } else {
            onUserInvisible();
        }

    }

    public void onUserVisible() {

    }

    public void onUserInvisible() {

    }
}
