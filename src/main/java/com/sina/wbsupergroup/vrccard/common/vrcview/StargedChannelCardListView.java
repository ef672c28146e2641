/*
 * Channel card list view built on StargedPageChannelView that adds a loading animation and passes
 * an output listener down to page fragments. notifyBeginRefresh shows the animated loading image
 * unless the error view is showing. notifyEndRefresh hides the image, and so does the base class's
 * afterBindData hook. A listener set here is handed to each PageBaseFragment that goes through
 * initFragment.
 */
package com.sina.wbsupergroup.vrccard.common.vrcview;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.sina.wbsupergroup.card.fragment.IPageFragment;
import com.sina.wbsupergroup.card.fragment.PageBaseFragment;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.page.channel.channelcardlist.ChannelCardListContract;
import com.sina.wbsupergroup.page.channel.view.ChannelCardListTabLayout;
import com.sina.weibo.wcff.WeiboContext;

public class StargedChannelCardListView extends StargedPageChannelView implements ChannelCardListContract.View {

    /**
     * Looked up lazily from the channel container on the first showLoadingView; until then
     * hideLoadingView does nothing.
     */
    private ImageView mLoadingView;

    private PageBaseFragment.OutputRequestResult mListener = null;

    public StargedChannelCardListView(WeiboContext context,
                                      FragmentManager fragmentManager,
                                      RelativeLayout channelContainer,
                                      ChannelCardListTabLayout tabLayout,
                                      ViewPager viewPager) {
        super(context, fragmentManager, channelContainer, tabLayout, viewPager);
    }

    @Override
    protected void afterBindData() {
        super.afterBindData();
        hideLoadingView();
    }

    @Override
    public void notifyBeginRefresh() {
        // Keeps the loading animation from covering an error view that is already shown.
        if (!isShowErrorView()) {
            showLoadingView();
        }
    }

    @Override
    public void notifyEndRefresh() {
        hideLoadingView();
    }

    @Override
    protected void initFragment(IPageFragment pageFragment) {
        super.initFragment(pageFragment);
        // Only PageBaseFragment instances accept the listener, and fragments initialised before
        // setOutputResultListener is called do not receive it.
        if (mListener != null && pageFragment instanceof PageBaseFragment) {
            ((PageBaseFragment) pageFragment).setOutputResultListener(mListener);
        }
    }

    private void hideLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    private void showLoadingView() {
        if (mLoadingView == null) {
            mLoadingView = (ImageView) getChannelContainer().findViewById(R.id.empty_loading_view);
        }
        // The image's drawable is cast to AnimationDrawable and started before the view is made
        // visible.
        AnimationDrawable animationDrawable = (AnimationDrawable) mLoadingView.getDrawable();
        animationDrawable.start();
        mLoadingView.setVisibility(View.VISIBLE);
    }

    public void setOutputResultListener(
            PageBaseFragment.OutputRequestResult listener) {
        mListener = listener;
    }
}
