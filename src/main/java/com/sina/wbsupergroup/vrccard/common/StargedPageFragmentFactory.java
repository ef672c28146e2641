/*
 * Gives channel pages their child fragments: create ignores the requested name and always returns
 * a StargedCardListFragment built with the given bundle as its arguments.
 */
package com.sina.wbsupergroup.vrccard.common;

import android.os.Bundle;

import com.sina.wbsupergroup.card.fragment.IPageFragment;
import com.sina.wbsupergroup.page.channel.PageChannelContract;

public class StargedPageFragmentFactory implements PageChannelContract.FragmentFactory {
	
	public IPageFragment create(String name, Bundle bundle) {
		return StargedCardListFragment.newInstance(bundle);
	}
}
