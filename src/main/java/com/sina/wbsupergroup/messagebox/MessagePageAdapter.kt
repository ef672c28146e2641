/*
 * Builds one MessagePageFragment per list of node ids and keeps the live ones by position for
 * getChildFragment. BEHAVIOR_SET_USER_VISIBLE_HINT makes the pager call setUserVisibleHint on its
 * pages, which those pages use to decide when to load.
 */
package com.sina.wbsupergroup.messagebox

import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.sina.wbsupergroup.data.unread.MessageNodeId

/**
 * The message tab's pages, one a list of message nodes.
 */
class MessagePageAdapter(fm: FragmentManager, private val items: List<ArrayList<MessageNodeId>>)
    : FragmentPagerAdapter(fm, BEHAVIOR_SET_USER_VISIBLE_HINT) {
    /**
     * Holds only pages that are currently instantiated, keyed by pager position.
     */
    private val fragments = SparseArray<MessagePageFragment>()

    override fun getItem(position: Int): Fragment {
        return MessagePageFragment.newInstance(items[position])
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // super may return a fragment that the FragmentManager already holds, without calling
        // getItem, so caching happens here to catch reused pages as well.
        val fragment = super.instantiateItem(container, position)
        if (fragment is MessagePageFragment) {
            fragments.put(position, fragment)
        }
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The entry is dropped first, so getChildFragment returns null for a destroyed page.
        fragments.remove(position)
        super.destroyItem(container, position, `object`)
    }

    fun getChildFragment(position: Int): MessagePageFragment? {
        return fragments.get(position)
    }
}
