/*
 * Video list activity that reads its entry source from the intent, can fix the screen orientation,
 * and hands setup and lifecycle to a VideoListPresenter built around a VideoListView. Lifecycle
 * calls, new intents, saved state and orientation requests coming from AutoPlayFragment are all
 * forwarded to that presenter.
 */
package com.sina.wbsupergroup.video.autoplay;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.sina.wbsupergroup.foundation.base.AbstractActivity;
import com.sina.wbsupergroup.foundation.base.MediaHandler;
import com.sina.wbsupergroup.video.R;
import com.sina.weibo.wcfc.utils.LogUtils;

public class VideoListActivity extends AbstractActivity {

    private int mFrom;
    private VideoListContract.Presenter mPresenter;

    @Override
    public void attach(MediaHandler handler) {
        super.attach(handler);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent mIntent = getIntent();
        // The source defaults to 1. Only sources 7 and 8 apply the orientation extra, which itself
        // defaults to 1, and they do so before the layout is set.
        mFrom = mIntent.getIntExtra("video_list_from", 1);
        final int orientation;
        if (mFrom == 7 || mFrom == 8) {
            orientation = mIntent.getIntExtra("activity_orientation", 1);
            changeOrientation(orientation);
        }
        setContentView(R.layout.videl_list_activity);
        final VideoListView rootView = new VideoListView(this);
        // View and presenter refer to each other, so the view gets its presenter before bindView
        // and start run; start receives the saved state, which is null on first launch.
        mPresenter = new VideoListPresenter(this, rootView);
        rootView.setPresenter(mPresenter);

        mPresenter.setFrom(mFrom);
        mPresenter.bindView();
        mPresenter.start(savedInstanceState);
        LogUtils.d("zbhorientation", "onCreate");
    }

    @Override
    protected boolean immersiveStatus() {
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPresenter != null) {
            mPresenter.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPresenter != null) {
            mPresenter.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestory();
        }
    }

    /**
     * AutoPlayFragment calls this with true when back is pressed in full screen; the presenter
     * carries out the sensor change.
     */
    public void changeScreenOrientation(boolean isPortrait) {
        if (mPresenter != null) {
            mPresenter.changeScreenSensor(isPortrait);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A relaunch restarts the presenter with the new intent's extras in place of a saved state
        // bundle; getIntent is not updated here.
        mPresenter.start(intent.getExtras());
        LogUtils.d("zbhorientation", "onNewIntent");

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils.d("zbhorientation", "onConfigurationchanged");
    }

    /**
     * The presenter's state is saved through the one-argument overload, which the framework
     * always calls, also from the persistable overload.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mPresenter.saveSate(outState);
    }

    /**
     * Thin wrapper over setRequestedOrientation that takes an ActivityInfo screen orientation
     * constant.
     */
    public void changeOrientation(int orientation) {
        setRequestedOrientation(orientation);
    }
}
