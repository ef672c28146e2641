package com.sina.wbsupergroup.main.frame;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sina.wbsupergroup.main.frame.core.FrameContract;
import com.sina.weibo.wcff.WeiboContext;

/**
 * The logged-in main frame: holds the FramePresenter and FrameView and hands the host's lifecycle
 * and new intents on to the presenter. The host activity must be a WeiboContext.
 */
public class FrameFragment extends Fragment {

    private WeiboContext mContext;
    private FramePresenter mPresenter;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = (WeiboContext) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameView view = new FrameView(mContext);
        mPresenter = new FramePresenter(mContext, view);
        view.setPresenter(mPresenter);
        mPresenter.init(getActivity() == null ? null : getActivity().getIntent());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return mPresenter.createView(container, getChildFragmentManager());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mPresenter.start(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.onDestory();
    }

    /** A scheme that reaches the open frame picks its tab (and channel) as at the start. */
    public void onNewIntent(Intent intent) {
        if (mPresenter == null) {
            return;
        }
        mPresenter.init(intent);
        mPresenter.updateNavJump(false);
    }

    public FrameContract.Presenter getPresenter() {
        return mPresenter;
    }

    /** The page of the tab shown now. */
    public Fragment getCurrentSubFragment() {
        return mPresenter == null ? null : mPresenter.getCurrentFragment();
    }
}
