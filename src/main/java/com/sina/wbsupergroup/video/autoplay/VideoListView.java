/*
 * Wires a video list screen's RecyclerView and title toolbar to a presenter. bindView looks up
 * both views in the context's activity and sets up the toolbar: it is transparent, the back button
 * closes the activity, and the right slot holds either a volume button or a selection checkbox.
 * Toolbar clicks go to the presenter, and refreshAudioIcon and refreshCheckBox switch which
 * control fills the right slot. bindView must run before either refresh method, and setPresenter
 * must run before any toolbar click.
 */
package com.sina.wbsupergroup.video.autoplay;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sina.wbsupergroup.video.R;
import com.sina.wbsupergroup.video.VideoConstants;
import com.sina.weibo.lightning.widget.toolbar.ToolBar;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.setting.VAutoPlayManager;

public class VideoListView implements VideoListContract.View {

    private RecyclerView mRecyclerView;
    private ToolBar mToolBar;
    private WeiboContext mContext;
    private VideoListContract.Presenter mPresenter;

    public VideoListView(WeiboContext context) {
        mContext = context;
    }

    @Override
    public void bindView() {
        mRecyclerView = mContext.getActivity().findViewById(R.id.video_list_recyclerview);
        mToolBar = mContext.getActivity().findViewById(R.id.tb_title);
        // initToolBar dereferences mToolBar, so it can only run after both lookups above.
        initToolBar();
    }

    @Override
    public void setPresenter(VideoListContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    public void scrollTo(int pos) {
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void darkPlayingCard(boolean isHasMedia, boolean isPlaying) {
    }

    private void initToolBar() {
        mToolBar.setBackgroundColor(0);
        mToolBar.setAlpha(VideoConstants.NORMAL_ALPHA);
        mToolBar.setLeftButtonBackgroundResource(R.drawable.navigationbar_back_white);
        // The stored auto-play setting decides whether the button first shows the volume-on or the
        // volume-off icon.
        boolean isAudioOn = VAutoPlayManager.getInstance().getAutoPlay();
        refreshAudioIcon(isAudioOn);
        mToolBar.setDividerVisible(View.GONE);
        // The first listener finishes the activity, which matches the back drawable set above. The
        // second forwards to the presenter and throws NullPointerException if setPresenter has not
        // been called yet.
        mToolBar.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mContext.getActivity().finish();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.changeAudioStatus();
            }
        });

        mToolBar.setRightCheckBoxClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.checkSelected();
            }
        });
    }

    @Override
    public void refreshAudioIcon(boolean isAudioOn) {
        // The right slot shows exactly one control: this method hides the checkbox, and
        // refreshCheckBox hides the button.
        mToolBar.setRightCheckBoxVisibility(View.GONE);
        mToolBar.setRightButtonVisibility(View.VISIBLE);
        if (isAudioOn) {
            mToolBar.setRightButtonBackgroundResource(R.drawable.videofeed_volume_on);
        } else {
            mToolBar.setRightButtonBackgroundResource(R.drawable.videofeed_volume_off);
        }
    }

    @Override
    public void refreshCheckBox(boolean isSelected) {
        mToolBar.setRightCheckBoxVisibility(View.VISIBLE);
        // INVISIBLE, unlike GONE, keeps the button's space in the layout while the checkbox is
        // shown.
        mToolBar.setRightButtonVisibility(View.INVISIBLE);
        mToolBar.setRightCheckBoxBackgroudResource(isSelected ? R.drawable.pic_check_selected : R.drawable.pic_check_selected_default);
        // Resource 0 clears the check mark when the item is not selected.
        mToolBar.setRightCheckBoxResource(isSelected ? R.drawable.choose_circle_checked : 0);
    }
}
