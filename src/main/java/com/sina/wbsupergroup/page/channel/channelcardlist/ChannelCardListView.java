/*
 * Channel page view that shows an animated loading image while the presenter refreshes and hides
 * it once data is bound or the refresh ends. It also passes the page's output-result listener to
 * each fragment it sets up. Tab, pager and error handling come from PageChannelView.
 */
package com.sina.wbsupergroup.page.channel.channelcardlist;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.sina.wbsupergroup.card.fragment.IPageFragment;
import com.sina.wbsupergroup.card.fragment.PageBaseFragment;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.page.channel.PageChannelView;
import com.sina.wbsupergroup.page.channel.view.ChannelCardListTabLayout;
import com.sina.weibo.wcff.WeiboContext;

public class ChannelCardListView extends PageChannelView implements ChannelCardListContract.View {

    /**
     * Given only to fragments set up after it is assigned, so it must be set before fragments are
     * created to reach all of them.
     */
    private PageBaseFragment.OutputRequestResult mListener = null;

    public ChannelCardListView(WeiboContext weiboContext,
                               FragmentManager fragmentManager,
                               RelativeLayout channelContainer,
                               ChannelCardListTabLayout channelTabLayout,
                               ViewPager pageContainer) {
        super(weiboContext, fragmentManager, channelContainer, channelTabLayout, pageContainer);
    }

    private ImageView mLoadingView;

    private void hideLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(android.view.View.GONE);
        }
    }

    private void showLoadingView() {
        if (mLoadingView == null) {
            // Looked up once, on first use, from the channel container.
            mLoadingView = getChannelContainer().findViewById(R.id.empty_loading_view);
        }
        // If the view or its drawable is missing, the NullPointerException is swallowed and the
        // loading image stays hidden.
        try {
            ((AnimationDrawable) mLoadingView.getDrawable()).start();
            mLoadingView.setVisibility(android.view.View.VISIBLE);
        } catch (NullPointerException e) {
        }
    }

    @Override
    protected void afterBindData() {
        super.afterBindData();
        // Binding data ends loading, so the image is hidden even when no end-of-refresh call
        // follows.
        hideLoadingView();
    }

    @Override
    protected void initFragment(IPageFragment fragment) {
        super.initFragment(fragment);
        if (mListener != null && fragment instanceof PageBaseFragment) {
            ((PageBaseFragment) fragment).setOutputResultListener(mListener);
        }
    }

    @Override
    public void notifyBeginRefresh() {
        // The loading image is not shown while the error view is visible, so the two do not
        // overlap.
        if (!isShowErrorView()) {
            showLoadingView();
        }
    }

    @Override
    public void notifyEndRefresh() {
        hideLoadingView();
    }

    public void setOutputResultListener(PageBaseFragment.OutputRequestResult listener) {
        this.mListener = listener;
    }
}
