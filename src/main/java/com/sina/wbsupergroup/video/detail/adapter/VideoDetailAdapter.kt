/*
 * Supplies a ViewPager with two fragments, video info first and comments second, which are created
 * once when the adapter is built. Both fragments receive the same VideoDetailInitDatas, stored as
 * a Serializable under VIDEO_DETAIL_INIT_DATAS. Page count and items come straight from the
 * fragments list, and each tab title comes from its fragment when that fragment implements
 * FeedDetailTabView.
 */
package com.sina.wbsupergroup.video.detail.adapter

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.sina.wbsupergroup.sdk.video.VideoDetailInitDatas
import com.sina.wbsupergroup.video.detail.CommentsFragment
import com.sina.wbsupergroup.video.detail.VideoInfoFragment
import com.sina.wbsupergroup.video.detail.interfaces.VideoDetailContract

class VideoDetailAdapter(fm: FragmentManager, private val datas: VideoDetailInitDatas) : FragmentPagerAdapter(fm) {
    val fragments: MutableList<Fragment> = ArrayList()

    init {
        // Runs during construction, after the primary-constructor property datas is set, so the
        // list is already filled when the pager first asks for getCount or getItem.
        initFragments()
    }

    override fun getPageTitle(position: Int): CharSequence? {
        val fragment = fragments[position]
        if (fragment is VideoDetailContract.FeedDetailTabView) {
            return fragment.getTitle()
        }
        // Fragments that do not implement FeedDetailTabView fall back to the base adapter's title.
        return super.getPageTitle(position)
    }

    fun initFragments() {

        val videoInfoFragment = VideoInfoFragment()
        val args = Bundle()
        args.putSerializable(VideoDetailAdapter.VIDEO_DETAIL_INIT_DATAS, datas)
        videoInfoFragment.arguments = args
        fragments.add(videoInfoFragment)

        val commentsFragment = CommentsFragment()
        // Each fragment gets its own Bundle, so the arguments of one fragment are separate from
        // the other's.
        val commentsArgs = Bundle()
        commentsArgs.putSerializable(VideoDetailAdapter.VIDEO_DETAIL_INIT_DATAS, datas)
        commentsFragment.arguments = commentsArgs
        fragments.add(commentsFragment)
    }



    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }


    companion object {
        const val VIDEO_DETAIL_INIT_DATAS = "video_detail_init_datas"
        private const val ITEM_COUNT = 2
    }
}
