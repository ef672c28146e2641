/*
 * Supplies a ViewPager with one DefaultCardListFragment per Channel, built from that channel's
 * containerid, and uses the channel name as the page title. notifyData replaces the list in place
 * and then notifies the pager.
 */
package com.sina.wbsupergroup.adapter

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter

import com.sina.wbsupergroup.sdk.model.Channel
import com.sina.wbsupergroup.sdk.utils.PageArgsBuilder

class CardPagerAdapter(
    fm: FragmentManager,
    val data: MutableList<Channel> = mutableListOf()
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment {
        val bundle = PageArgsBuilder().run {
            setContainerId(data[position].containerid)
            build()
        }
        return DefaultCardListFragment.newInstance(bundle)
    }

    /**
     * Because this id is keyed on containerid instead of position, a channel keeps its fragment
     * when the list is reordered.
     */
    override fun getItemId(position: Int): Long {
        return data[position].containerid.hashCode().toLong()
    }

    override fun getItemPosition(`object`: Any): Int {
        // Forces every page to be rebuilt after notifyDataSetChanged.
        return PagerAdapter.POSITION_NONE
    }

    fun notifyData(channelList: List<Channel>) {
        this.data.clear()
        this.data.addAll(channelList)
        this.notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return data.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return data[position].name
    }

}
