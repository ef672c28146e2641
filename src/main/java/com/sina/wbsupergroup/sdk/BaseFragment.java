/*
 * Tracks whether a fragment is actually visible by combining resume state, show/hide, the
 * user-visible hint and the same state of every ancestor. It reports changes through
 * onVisibleChanged and a one-time onFirstVisible. Lifecycle callbacks and the hint and hidden
 * setters all funnel into dispatchVisible, which updates mIsVisible and fires the hooks. Hint and
 * hidden changes cascade to visible BaseFragment children, while pause and resume do not cascade.
 */
package com.sina.wbsupergroup.sdk;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sina.wbsupergroup.card.fragment.PageStreamContract;

import java.util.List;

public class BaseFragment extends Fragment {

    /**
     * This is cleared the first time dispatchVisible runs with true. Only onDestroyView sets it
     * again, and only when reset is enabled, so onFirstVisible then fires once per view.
     */
    private boolean mIsFirstVisible = true;
    protected PageStreamContract.PresenterInitListener mPresenterInitListener;
    /**
     * It starts true, so getUserVisibleHint reports visible until setUserVisibleHint(false) is
     * called.
     */
    private boolean mVisibleHint = true;
    private boolean mResetFirstVisibleOnDestroyView;
    public boolean mIsVisible;

    /**
     * Any hidden ancestor, or one whose hint is false, makes this fragment invisible. With no
     * parent the loop never runs and the result is true.
     */
    private boolean isParentFragmentVisible() {
        Fragment fragment = getParentFragment();
        while (fragment != null) {
            // 父Fragment不可见
            if (fragment.isHidden()
                    || !fragment.getUserVisibleHint()) {
                return false;
            }
            fragment = fragment.getParentFragment();
        }
        return true;
    }

    public void dispatchVisible(boolean visible, boolean dispatchChildFragment) {
        mIsVisible = visible;
        // 类型判断，只操作BaseFragment
        if (dispatchChildFragment) {
            FragmentManager fragmentManager = getChildFragmentManager();
            if (fragmentManager != null) {
                List<Fragment> fragments = fragmentManager.getFragments();
                if (fragments != null) {
                    for (Fragment fragment : fragments) {
                        if (fragment instanceof BaseFragment) {
                            // 子Fragment不可见时，不分发
                            if (!fragment.isHidden()
                                    && fragment.getUserVisibleHint()) {
                                ((BaseFragment) fragment).dispatchVisible(visible, dispatchChildFragment);
                            }
                        }
                    }
                }
            }
        }

        // Children are dispatched before this fragment's own hooks, so a child's onVisibleChanged
        // runs before its parent's. On the first visible dispatch, onFirstVisible runs before
        // onVisibleChanged(true).
        if (mIsVisible && mIsFirstVisible) {
            mIsFirstVisible = false;
            onFirstVisible();
        }
        onVisibleChanged(mIsVisible);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mResetFirstVisibleOnDestroyView) {
            mIsFirstVisible = true;
        }
    }

    /**
     * show/hide 是先后顺序的，如果A调用show，B调用hide。则直观的，A先show，B后hide。
     * <p>
     * 而且，这个显示和隐藏与ViewPager是相反的。setUserVisible(true) / setUserVisible(false)
     * ，对应的是  setHide(false)/setHide(true)。
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Nothing is dispatched before resume, and onResume re-checks the hidden state instead.
        // Each branch dispatches only when the new state differs from mIsVisible.
        if (isResumed()) {
            if (mIsVisible && hidden) {
                dispatchVisible(false, true);
            } else if (!mIsVisible && !hidden) {
                dispatchVisible(true, true);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mIsVisible) {
            dispatchVisible(false, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // For example, a pager page whose hint was set to false stays invisible on resume. It
        // becomes visible only when setUserVisibleHint(true) arrives while it is resumed.
        if (!mIsVisible && isParentFragmentVisible() && !isHidden()
                && getUserVisibleHint()) {
            dispatchVisible(true, false);
        }
    }

    public void setResetFirstVisibleOnDestroyView(boolean resetFirstVisibleOnDestroyView) {
        mResetFirstVisibleOnDestroyView = resetFirstVisibleOnDestroyView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isVisibleToUser 此参数与是否可见并不完全等同
        // isVisibleToUser 不一定依赖于 Fragment 的当前属性（isAdded isDetached等）
        // 即没有attach时，也可能会执行到此方法
        mVisibleHint = isVisibleToUser;
        if (isResumed()) {
            if (mIsVisible && isVisibleToUser == false) {
                dispatchVisible(false, true);
            } else if (!mIsVisible && isVisibleToUser) {
                dispatchVisible(true, true);
            }

        }
    }

    public void onVisibleChanged(boolean visible) {
    }

    @Override
    public boolean getUserVisibleHint() {
        // ORing with the stored hint makes the default answer true even when the framework value
        // is false, until false is recorded here.
        return super.getUserVisibleHint() || mVisibleHint;
    }

    protected void onFirstVisible() {
    }

    public boolean isFragmentVisible() {
        return mIsVisible;
    }

    public boolean ismIsFirstVisible() {
        return mIsFirstVisible;
    }

    @Override
    public void onCreate(@Nullable Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
    }
}
