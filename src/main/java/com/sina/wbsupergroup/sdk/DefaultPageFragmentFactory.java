/*
 * Ignores the page type and wraps every bundle in a new DefaultCardListFragment, so all channel
 * pages get the same card list fragment class.
 */
package com.sina.wbsupergroup.sdk;

import android.os.Bundle;

import com.sina.wbsupergroup.card.fragment.IPageFragment;
import com.sina.wbsupergroup.page.cardlist.DefaultCardListFragment;
import com.sina.wbsupergroup.page.channel.PageChannelContract;

public class DefaultPageFragmentFactory implements PageChannelContract.FragmentFactory {
    @Override
    public IPageFragment create(String pageType, Bundle bundle) {
        return DefaultCardListFragment.newInstance(bundle);
    }
}
