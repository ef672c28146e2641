/*
 * Extends the channel card-list view with a draft notification banner, which it shows or hides
 * according to the current draft state. As a DraftObserver it reacts to draft events for the
 * logged-in user, and FeedPresenter.start also calls checkShowDraftNotification directly.
 */
package com.sina.wbsupergroup.feed.newfeed.core

import android.view.View
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.sina.wbsupergroup.draft.DraftModel
import com.sina.wbsupergroup.draft.manager.DraftObserver
import com.sina.wbsupergroup.draft.manager.DraftState
import com.sina.wbsupergroup.draft.view.DraftNotifyView
import com.sina.wbsupergroup.page.channel.channelcardlist.ChannelCardListView
import com.sina.wbsupergroup.page.channel.view.ChannelCardListTabLayout
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.utils.StaticInfo

class FeedView(
    context: WeiboContext?, fm: FragmentManager?, root: RelativeLayout?, tab: ChannelCardListTabLayout?,
    pager: ViewPager?, var mDraftNotifyView: DraftNotifyView
) :
    ChannelCardListView(context, fm, root, tab, pager), DraftObserver {

    override fun notifyData(event: Int) {
        val draftState: DraftState = DraftModel.checkDraftState()
        val loginUser = StaticInfo.getLoginUser()
        // Events are ignored when no user is logged in, or when the draft state belongs to a
        // different uid.
        if (loginUser != null) {
            if (draftState.uid != loginUser.uid) {
                return
            }
            // only these draft events can change whether the notification is shown
            if (event == 1 || event == 8) {
                checkShowDraftNotification()
            }
        }
    }

    fun checkShowDraftNotification() {
        val draftState: DraftState = DraftModel.checkDraftState()
        // failCode 1 shows the banner and 0 or 2 hides it. Any other code leaves its visibility
        // unchanged.
        when (draftState.failCode) {
            0 -> mDraftNotifyView.setVisibility(View.GONE)
            1 -> mDraftNotifyView.setVisibility(View.VISIBLE)
            2 -> mDraftNotifyView.setVisibility(View.GONE)
        }
    }


}
