/*
 * Turns ViewPager visibility hints into onUserVisible and onUserInvisible calls, but only once the
 * fragment's view exists. onViewCreated reports the current hint once, and every hint after that
 * is forwarded as it arrives.
 */
package com.sina.weibo.lightning.widget;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class InPagerFragment extends Fragment {

    private static final String TAG = "InPagerFragment";

    protected boolean isVisible = false;

    /**
     * Set after the first report and never cleared, so a recreated view does not report again from
     * onViewCreated.
     */
    private boolean isLoaded = false;

    private void onFirstLoad() {
        if (isLoaded) {
            return;
        }

        if (getUserVisibleHint()) {
            onUserVisible();
        } else {
            onUserInvisible();
        }

        isLoaded = true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.e("dev", "onViewCreated = " + hashCode() + "," + getUserVisibleHint());
        onFirstLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e("dev", "setUserVisibleHint = " + hashCode() + "," + isVisibleToUser);
        if (!isLoaded) {
            return;
        }

        if (isVisibleToUser) {
            onUserVisible();
        } else {
            onUserInvisible();
        }
    }

    /**
     * Overrides should call super, because isVisible is updated only here and in onUserInvisible.
     */
    public void onUserVisible() {
        isVisible = true;
    }

    public void onUserInvisible() {
        isVisible = false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
