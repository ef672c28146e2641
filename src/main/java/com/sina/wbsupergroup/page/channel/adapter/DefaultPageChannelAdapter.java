/*
 * Feeds a ViewPager with page fragments and tab titles for a channel page, and hands itself to the
 * channel contract through getWrapperAdapter. The fragment list and the channel title list are
 * kept separately and replaced as whole lists by callers. Page count follows the fragment list,
 * and titles are matched to pages by index. Every data change rebuilds all pages, and the adapter
 * saves no state of its own.
 */
package com.sina.wbsupergroup.page.channel.adapter;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.sina.wbsupergroup.card.fragment.IPageFragment;
import com.sina.wbsupergroup.page.channel.PageChannelContract;
import com.sina.wbsupergroup.sdk.model.Channel;
import com.sina.wbsupergroup.sdk.model.ChannelList;

import java.util.List;

public class DefaultPageChannelAdapter extends FragmentStatePagerAdapter implements PageChannelContract.AdapterWrapper {

    public static class Creator implements PageChannelContract.AdapterCreator {

        @Override
        public DefaultPageChannelAdapter create(FragmentManager fm) {
            return new DefaultPageChannelAdapter(fm);
        }
    }

    private List<? extends IPageFragment> mFragments;
    private List<Channel> mChannelList;

    public DefaultPageChannelAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Returns null when the fragment at that index is not an IPageFragment, so callers must check
     * the result.
     */
    @Override
    public IPageFragment getAdapterItem(int index) {
        Fragment fragment = getItem(index);
        if (fragment instanceof IPageFragment) {
            return (IPageFragment) fragment;
        }
        return null;
    }

    @Override
    public Fragment getItem(int index) {
        // The pager asks only for indexes below getCount, which is zero while no list is set, so a
        // null list is never indexed here.
        return (Fragment) mFragments.get(index);
    }

    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Pages past the end of the channel list, or all pages when no list is set, get an empty
        // title.
        if (mChannelList != null && mChannelList.size() > position) {
            return mChannelList.get(position).getName();
        }
        return "";
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the pager destroy and recreate all pages after
        // notifyDataSetChanged, so a replaced fragment list never leaves stale pages on screen.
        return POSITION_NONE;
    }

    @Override
    public void updateFragments(List<IPageFragment> fragments) {
        mFragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public void updateChannelData(ChannelList channelList) {
        // An empty channel list clears all titles. No notify is sent here, so new titles show only
        // when the pager next reads them, for example after updateFragments.
        mChannelList = ChannelList.isEmpty(channelList) ? null : channelList.getUserChannel_list();
    }

    @Override
    public PagerAdapter getWrapperAdapter() {
        return this;
    }

    @Override
    public Parcelable saveState() {
        // Returning null means the pager keeps no fragment state when it is saved and restored.
        return null;
    }
}
