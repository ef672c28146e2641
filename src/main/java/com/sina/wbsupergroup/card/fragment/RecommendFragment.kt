/*
 * Hosts a basic card list for one container id as a child ChannelCardListFragment, below a title
 * bar stretched by the status bar height. Each list result rebuilds the title bar from the
 * result's nav buttons and passes the full button list to the GroupSubListener set by the host.
 * The container id comes from setContainerId, as FragmentFactory uses it, or from saved state. It
 * must be non-null by the time getContainId or onUserVisible runs. Visibility hints are forwarded
 * to the child through dispatchVisible, and becoming visible un-docks the host and broadcasts the
 * container id.
 */
package com.sina.wbsupergroup.card.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.FragmentTransaction
import com.sina.wbsupergroup.card.model.CardList
import com.sina.wbsupergroup.cardlist.R
import com.sina.wbsupergroup.foundation.widget.commonbutton.CommonButton
import com.sina.wbsupergroup.foundation.widget.commonbutton.model.CommonButtonJson
import com.sina.wbsupergroup.page.channel.ChannelCardListFragment
import com.sina.wbsupergroup.sdk.utils.CollectionUtil
import com.sina.wbsupergroup.sdk.utils.PageArgsBuilder
import com.sina.weibo.wcfc.utils.ImmersiveManager
import com.sina.weibo.wcfc.utils.Utils
import com.sina.weibo.wcfc.utils.getDp2px
import java.lang.ref.WeakReference

/**
 * 推荐frameFragment
 */
class RecommendFragment : BaseFrameFragment(), GroupSubFragment {
    private lateinit var channelCardListFragment: ChannelCardListFragment
    private var containerId: String? = null
    /**
     * Weak reference to the child, checked in setUserVisibleHint, which can run before
     * onCreateView sets it.
     */
    private var channelRef: WeakReference<ChannelCardListFragment>? = null
    private lateinit var titleLayout: LinearLayout
    private var immersiveListener: GroupSubFragment.GroupSubListener? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val contentView = LayoutInflater.from(context).inflate(R.layout.ly_recommend_frame, container, false)
        titleLayout = contentView.findViewById(R.id.title_bar)
        val statusBarHeight = ImmersiveManager.getInstance().getStatusBarHeight(context)
        val params = titleLayout.layoutParams as LinearLayout.LayoutParams
        // A 48px title bar with a 24px status bar becomes 72px tall.
        params.height += statusBarHeight
        titleLayout.layoutParams = params
        val ft: FragmentTransaction = childFragmentManager.beginTransaction()
        // containerId is read here, after onCreate has had the chance to restore it from saved
        // state.
        channelCardListFragment = ChannelCardListFragment.newInstance(PageArgsBuilder().apply { setApiPath(API_PATH).setContainerId(containerId) }.build())
        channelCardListFragment.setOutputResultListener(object : PageBaseFragment.OutputRequestResult {
            override fun outputRequestData(cardList: CardList?) {
                cardList?.let { cardList ->
                    cardList.info?.let { info ->
                        // 清空上一次的数据
                        titleLayout.removeAllViews()
                        // The listener gets the whole list, including the transparent buttons that
                        // are skipped below.
                        val commonButtonJsons: MutableList<out CommonButtonJson>? = info.navButtons
                        immersiveListener?.updateCommonButtons(commonButtonJsons)
                        if (!CollectionUtil.isEmpty(commonButtonJsons)) {
                            // One params object with a 12dp right margin is shared by every button
                            // added.
                            val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                                rightMargin = getDp2px(12f)
                            }
                            // Buttons with alpha flags 0, 1 and 0 give two CommonButton views;
                            // return@forEach skips only the current button.
                            commonButtonJsons?.forEach { json ->
                                // 1透明，0 不透明
                                if (json.getNavTransAlpha() == 1) {
                                    return@forEach
                                }
                                val button = CommonButton(requireContext())
                                button.update(json)
                                titleLayout.addView(button, layoutParams)
                            }
                        }
                    }
                }
            }
        })
        channelRef = WeakReference(channelCardListFragment)
        ft.replace(R.id.cardlist_fragment_container, channelCardListFragment)
        ft.commit()
        return contentView
    }

    override fun onUserVisible() {
        // Overrides the empty base hook: it tells the host the title is not docked, then
        // broadcasts the container id, and getContainId throws if containerId is still null.
        immersiveListener?.dockTop(false)
        sendIconUrlByBroadcast(getContainId())
    }

    private fun sendIconUrlByBroadcast(containerId: String?) {
        // Sends the container id under a fixed action and extra key, through the context returned
        // by Utils.getContext().
        val intent = Intent()
        intent.action = "action_immersivehead_iconurl"
        intent.putExtra("immersivehead_containerid_key", containerId)
        Utils.getContext().sendBroadcast(intent)
    }

    fun setContainerId(containerId: String?) {
        this.containerId = containerId
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A container id set before onCreate is kept. A fragment the system recreates gets no
        // setter call, so it falls back to the value written by onSaveInstanceState.
        if (containerId == null) {
            containerId = savedInstanceState?.getString(KEY_CONTAINER_ID)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_CONTAINER_ID, containerId)
    }

    fun refresh() {
        // Scrolls to the top before reloading, so the refreshed list is shown from its start; both
        // calls need onCreateView to have run.
        channelCardListFragment.scrollToTop()
        channelCardListFragment.refreshCurrentList()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Forwards only while the child exists and is added; before onCreateView, or after the
        // reference is cleared, the hint reaches only the base class.
        if (channelRef != null && channelRef?.get() != null && channelRef!!.get()!!.isAdded) {
            channelRef!!.get()!!.dispatchVisible(isVisibleToUser, true)
        }
    }

    companion object {
        const val API_PATH = "/cardlist/basic"
        private const val KEY_CONTAINER_ID = "recommend_container_id"
    }

    override fun setGroupSubListener(immersiveListener: GroupSubFragment.GroupSubListener) {
        // Stored listener, used by onUserVisible and by every list result.
        this.immersiveListener = immersiveListener
    }

    override fun getContainId(): String {
        return containerId!!
    }

    override fun showTitle(boolean: Boolean) {

    }

    override fun titleLight(): Boolean {
        return false
    }

    /**
     * Returns false, unlike DiscoveryFragment; the base class passes this value to the immersive
     * status bar update whenever the page becomes visible.
     */
    override fun isLightBar(): Boolean {
        return false
    }
}
