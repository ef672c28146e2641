package com.sina.wbsupergroup.foundation.base;

import androidx.fragment.app.Fragment;

/**
 * A fragment that loads its content the first time it is shown (resumed), not when it is built.
 */
public abstract class LazyFragment extends Fragment {

    private boolean mInitialized;

    protected abstract void lazyInit();

    @Override
    public void onResume() {
        super.onResume();
        if (!mInitialized) {
            mInitialized = true;
            lazyInit();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mInitialized = false;
    }
}
