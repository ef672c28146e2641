/*
 * Supplies the main frame's ViewPager with one fragment per FramePage and picks the fragment class
 * by page type. Pages must be set through setFramePages before the pager asks for items. getItem
 * reuses a fragment held weakly for its position and builds a new one only when none is held or it
 * has been garbage collected. Both destroyItem overrides do nothing, so the adapter does not tear
 * down fragments for pages that scroll away. The message box fragment is also held strongly in a
 * map that getCacheFragment exposes.
 */
package com.sina.wbsupergroup.main.frame.manager;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.sina.wbsupergroup.card.fragment.DiscoveryFragment;
import com.sina.wbsupergroup.card.fragment.GroupingFragment;
import com.sina.wbsupergroup.card.fragment.MineImmersiveFragment;
import com.sina.wbsupergroup.card.profile.MineHeadModel;
import com.sina.wbsupergroup.feed.newfeed.core.FeedFragment;
import com.sina.wbsupergroup.main.frame.models.FramePage;
import com.sina.wbsupergroup.messagebox.MessageBoxFragment;
import com.sina.weibo.wcfc.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FramePagerAdapter extends FragmentPagerAdapter {

  /**
   * Starts empty, so getCount returns 0 until setFramePages runs. The caller's list is kept by
   * reference, not copied.
   */
  private List<FramePage> mPages = new ArrayList<>();
  /**
   * Held weakly and used only to build the profile header model; it may yield null once the
   * context is gone.
   */
  private WeakReference<Context> contextWeakReference;
  /**
   * Weak cache of created fragments by position. Entries can go stale once a fragment is
   * collected, and getFragment then returns null for that position.
   */
  private SparseArray<WeakReference<Fragment>> mCacheLazyFragment = new SparseArray<>();

  /**
   * Strong map that holds the message box fragment under key 1.
   */
  private Map<Integer,Fragment> cacheFragment = new HashMap<>();

  /**
   * Passed to the grouping fragment only when that fragment is created, so it must be set before
   * the topic page is first built.
   */
  private GroupingFragment.OnGroupingOperationListener
          mGroupingSelectedListener;;


  /**
   * Returns the fragment last created for the position, or null if none was created or it has been
   * collected.
   */
  public Fragment getFragment(int position) {
    WeakReference<Fragment> fragmentWeakReference = mCacheLazyFragment.get(position);
    if (fragmentWeakReference == null) {
      return null;
    }
    return fragmentWeakReference.get();
  }

  public FramePagerAdapter(Context mContext, @NonNull final FragmentManager fm) {
    super(fm);
    contextWeakReference = new WeakReference<>(mContext);
  }

  public FramePagerAdapter(Context mContext, @NonNull FragmentManager fm, int behavior) {
    super(fm, behavior);
    contextWeakReference = new WeakReference<>(mContext);
  }

  public void setFramePages(@NonNull List<FramePage> pages) {
    mPages = pages;
  }

  public void setGroupingItemSelectedListener(GroupingFragment.OnGroupingOperationListener listener) {
    mGroupingSelectedListener = listener;
  }

  @Override
  public Fragment getItem(int position) {

    // A position past the end of the page list, or a null page, gets an empty placeholder fragment
    // that is not cached.
    if (position >= mPages.size()) {
      return new Fragment();
    }

    FramePage page = mPages.get(position);
    if (page == null) {
      return new Fragment();
    }

    Fragment fragment = null;
    boolean needAddToCache = true;

    // A still-live cached fragment is returned as it is and is not added to the cache again.
    WeakReference<Fragment> fragmentWeakReference = mCacheLazyFragment.get(position);
    if (fragmentWeakReference != null) {

      fragment = fragmentWeakReference.get();
      if (fragment != null) {
        LogUtils.d("zbhzbh", "grouping fragment is from cache");
        needAddToCache = false;
      }
    }

    if (fragment == null) {
      // TYPE_FEED and TYPE_FEED_VISITOR both create a FeedFragment. An unknown type leaves
      // fragment null, and the placeholder below is returned uncached.
      if (page.getType() == FramePage.TYPE_FEED) {
        fragment = FeedFragment.Companion.newInstance();
      } else if (page.getType() == FramePage.TYPE_MSG) {
        fragment = new MessageBoxFragment();
        cacheFragment.put(1,fragment);
      } else if (page.getType() == FramePage.TYPE_FEED_VISITOR) {
        fragment = FeedFragment.Companion.newInstance();
      } else if (page.getType() == FramePage.TYPE_DISCOVERY){
        fragment = new DiscoveryFragment();
      } else if (page.getType() == FramePage.TYPE_TOPIC) {
        GroupingFragment groupingFragment = new GroupingFragment();
        fragment = groupingFragment;
        if(mGroupingSelectedListener != null) {
          groupingFragment.setGroupingItemSelectedListener(mGroupingSelectedListener);
        }
      } else if (page.getType() == FramePage.TYPE_ME) {
        // The profile fragment is given a header model built from the weakly held context.
        MineImmersiveFragment mineFragment = new MineImmersiveFragment();
        fragment = mineFragment;
        MineHeadModel mineHeadModel = new MineHeadModel(contextWeakReference.get());
        mineFragment.attach(mineHeadModel);
      }

    }

    if (fragment != null && needAddToCache) {
      // If the cache already has an entry for this position whose fragment was collected, append
      // replaces it with the new weak reference.
      mCacheLazyFragment.append(position, new WeakReference<>(fragment));
    }

    return fragment != null ? fragment : new Fragment();
  }

  /**
   * Left empty so that pages leaving the pager keep their fragments and state.
   */
  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    //不销毁fragment
  }

  @Override
  public int getCount() {
    // The count follows the page list only, so changing the pages means calling setFramePages
    // before the pager asks again.
    return mPages.size();
  }

  @Override
  public void destroyItem(View container, int position, Object object) {

  }

  public Map<Integer, Fragment> getCacheFragment() {
    return cacheFragment;
  }
}
