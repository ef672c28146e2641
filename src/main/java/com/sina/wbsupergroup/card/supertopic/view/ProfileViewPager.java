/*
 * Extends the magic-header pager with a tab strip area that starts hidden. initTabsArea builds
 * that area and must run before getTabHeight or showTab, which read it. While the area is gone,
 * getTabHeight reports zero, so the header layout reserves no space for it; showTab toggles the
 * area and re-measures the header.
 */
package com.sina.wbsupergroup.card.supertopic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sina.wbsupergroup.card.supertopic.magicheader.MagicHeaderViewPager;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.sdk.view.PageSlidingTabStrip;

public class ProfileViewPager extends MagicHeaderViewPager {
	private View mTabsContainer;


	public ProfileViewPager(Context context) {
		super(context);
	}

	public ProfileViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getTabHeight() {
		if (mTabsContainer.getVisibility() == View.GONE) {
			return 0;
		}
		return super.getTabHeight();
	}
	@Override
	protected void initTabsArea(final LinearLayout parentView) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Inflated without a parent, so its size comes from buttonParam when it is added below.
		mTabsContainer = (ViewGroup)inflater.inflate(R.layout.profile_tab_layout, null);
		mTabsContainer.setVisibility(View.GONE);
		int tabContainerHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.profile_tab_container_height);
		LinearLayout.LayoutParams buttonParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, tabContainerHeight);
		buttonParam.gravity = Gravity.CENTER;
		parentView.addView(mTabsContainer, buttonParam);

		PageSlidingTabStrip mTabStrip = (PageSlidingTabStrip) mTabsContainer.findViewById(R.id.tab_strip);

		setTabsArea(mTabsContainer);
		setPagerSlidingTabStrip(mTabStrip);
	}

	public void showTab(boolean isShow) {
		mTabsContainer.setVisibility(isShow ? View.VISIBLE : View.GONE);
		// Re-measuring is needed because the height returned by getTabHeight has just changed.
		reMeasureCustomHeader();
	}

	public  void scrollByIndex(int index) {
		getViewPager().setCurrentItem(index);
	}
}
