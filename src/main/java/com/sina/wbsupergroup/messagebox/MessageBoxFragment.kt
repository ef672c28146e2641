package com.sina.wbsupergroup.messagebox

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.sina.wbsupergroup.card.fragment.BaseFrameFragment
import com.sina.wbsupergroup.data.unread.MessageNodeId
import com.sina.wbsupergroup.data.unread.TreeNode
import com.sina.wbsupergroup.data.unread.UnreadEventData
import com.sina.wbsupergroup.foundation.bus.LiveDataBus
import com.sina.wbsupergroup.foundation.interfaces.IPageSupport
import com.sina.wbsupergroup.foundation.notification.NotificationHelper
import com.sina.wbsupergroup.message.R
import com.sina.wbsupergroup.sdk.log.LogHelper
import com.sina.wbsupergroup.view.BannerView
import com.sina.weibo.lightning.widget.CommonMagicIndocator
import com.sina.weibo.router.utils.RouteUtils
import com.sina.weibo.wcfc.utils.ImmersiveManager
import com.sina.weibo.wcfc.utils.LogUtils
import com.sina.weibo.wcfc.utils.getStatusBarHeight
import com.sina.weibo.wcff.statistics.GlobalStatistic
import com.sina.weibo.wcff.statistics.IStatistics
import com.sina.weibo.wcff.statistics.StatisticInfo
import com.tencent.mmkv.MMKV
import org.json.JSONObject

/**
 * String keys for the four message categories.
 */
const val COMMENT = "comment"
const val ATTITUDE = "attitude"
const val MENTION = "mention"
const val NOTICE = "notice"

class MessageBoxFragment : BaseFrameFragment(), IPageSupport, IStatistics {
    private lateinit var mPagerAdapter: MessagePageAdapter
    private var isFirstVisible = false
    private var isFromPush = false
    private var currentIndex = 0
    private val mmkv = MMKV.defaultMMKV()
    private lateinit var pager_channels: ViewPager
    private lateinit var magic_indicator: CommonMagicIndocator
    private lateinit var banner: BannerView

    private val indicators by lazy {
        val divideImgeSize = intArrayOf(50, 8, 50, 0)
        val titles = listOf("通知", "@我", "评论", "赞")
        titles.map { CommonMagicIndocator.IndicatorItem(it, false, divideImgeSize, 2) }
    }

    private val items by lazy {
        listOf(
                arrayListOf(MessageNodeId.NOTICE_ID),
                arrayListOf(MessageNodeId.ALL_MENTION_STATUS_ID, MessageNodeId.ALL_MENTION_CMT_ID),
                arrayListOf(MessageNodeId.ALL_CMT_ID, MessageNodeId.SEND_COMMENT_ID, MessageNodeId.SQUAT_ID),
                arrayListOf(MessageNodeId.MESSAGE_FLOW_ATTITUDE_ID)
        )
    }

    private val viewModel by viewModels<MessageViewModel> {
        InjectorUtils.provideMessageViewModelFactory()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        GlobalStatistic.registerFragment(context, this, this)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        isFirstVisible = true
        ImmersiveManager.getInstance().updateImmersiveStatus(activity, true)

        val root = inflater.inflate(R.layout.message_box_fragment_layout, container, false)
        root.setPadding(root.paddingLeft, root.context.getStatusBarHeight(),
                root.paddingRight, root.paddingBottom)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LogUtils.e("dbg...onViewCreated")
        super.onViewCreated(view, savedInstanceState)
        pager_channels = view.findViewById(R.id.pager_channels)
        magic_indicator = view.findViewById(R.id.magic_indicator)
        banner = view.findViewById(R.id.banner)
        mPagerAdapter = MessagePageAdapter(childFragmentManager, items)
        pager_channels.offscreenPageLimit = 4
        pager_channels.adapter = mPagerAdapter

        magic_indicator.updateData(indicators)
        magic_indicator.bindViewPager(pager_channels)
        LiveDataBus.get()
                .with("message_unread", UnreadEventData::class.java)
                .observe(viewLifecycleOwner, Observer<UnreadEventData> {
                    LogUtils.d("MessageBoxFragment", "unread remind...")
                    updateDotValue()
                })
        pager_channels.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                setBannerText(position)
                currentIndex = position

                when (position) {
                    0 -> {
                        LogHelper.log(context, "2890")
                    }
                    1 -> {
                        LogHelper.log(context, "4206")
                    }
                    2 -> {
                        LogHelper.log(context, "2894")
                    }
                    3 -> {
                        LogHelper.log(context, "2895")
                    }
                }
            }
        })
        updateDotValue()
        onCheckNodeChildFragment()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        GlobalStatistic.registerFragment(context, this, this)
        if (isFirstVisible && isVisibleToUser) {
            LogUtils.e("dbg... true")
            onCheckNodeChildFragment()
        }

        if (isVisibleToUser) {
            LogHelper.onFragmentPageStart(context)
        } else {
            LogHelper.onFragmentPageEnd(context)
        }
    }

    fun onParsePushClick(msgType: String) {
        val messageNodeId: MessageNodeId? = MessageNodeId.getNodeIdByType(msgType)
        if (messageNodeId != null) {
            isFromPush = true
            onReloadChildFragment(messageNodeId)
        }
    }

    override fun onUserVisible() {
        if (::mPagerAdapter.isInitialized) {
            mPagerAdapter.getChildFragment(pager_channels.currentItem)?.onTabVisible()
        }
    }

    override fun onResume() {
        super.onResume()
        updateBannerView()
    }

    override fun isLightBar(): Boolean {
        return true
    }

    override fun onPageSelected() {
        val childFragment = mPagerAdapter.getChildFragment(pager_channels.currentItem)
        childFragment?.onReload()
    }

    override fun statistic(info: StatisticInfo) {
        info.putInfo("uicode", "30000270")
    }

    private fun updateDotValue() {
        val nodeIds = arrayOf(MessageNodeId.NOTICE_ID,
                MessageNodeId.MENTION_ID, MessageNodeId.ALL_CMT_FATHER_ID, MessageNodeId.MESSAGE_FLOW_ATTITUDE_ID)
        viewModel.getTreeNodeLiveData(nodeIds)
                .observe(viewLifecycleOwner, Observer<List<Pair<Int, TreeNode>>> {
                    it.forEach { p ->
                        if (p.first < 0 || p.first >= mPagerAdapter.count) {
                            return@forEach
                        }
                        val indicatorItem = indicators[p.first]
                        indicatorItem.dotValue = "${p.second.data.unreadNum}"
                        magic_indicator.updateChild()
                    }
                })
    }

    private fun onCheckNodeChildFragment() {
        val list = arrayListOf<MessageNodeId>(
                MessageNodeId.NOTICE_ID,
                MessageNodeId.ALL_MENTION_STATUS_ID,
                MessageNodeId.ALL_MENTION_CMT_ID,
                MessageNodeId.ALL_CMT_ID,
                MessageNodeId.SEND_COMMENT_ID,
                MessageNodeId.SQUAT_ID,
                MessageNodeId.MESSAGE_FLOW_ATTITUDE_ID)

        if (!isFromPush) {
            val dotTreeNode = viewModel.getDotTreeNode(list)
            if (dotTreeNode != null) {
                val nodeId = MessageNodeId.getNodeIdByStr(dotTreeNode.data.nodeId)
                if (nodeId != null) {
                    onReloadChildFragment(nodeId)
                }
            }
        }
    }

    private fun onReloadChildFragment(nodeId: MessageNodeId) {
        val index = getScrollIndex(nodeId)
        if (index == -1) {
            return
        }
        magic_indicator.mSetCurrentItem(index)
        val childFragment = mPagerAdapter.getChildFragment(index)
        if (childFragment != null) {
            childFragment.onReload(nodeId)
            isFromPush = false
        }
    }

    // The banner asking to enable notifications stays hidden once closed or 30 days after it was first shown
    private fun updateBannerView() {
        val hasShown = mmkv.decodeLong(KEY_FIRST_TIME_SHOW_BANNER) != 0L && System.currentTimeMillis() - mmkv.decodeLong(KEY_FIRST_TIME_SHOW_BANNER) > THIRTY_DAYS
        val hasClickedClose = mmkv.decodeBool(KEY_HAS_CLICKED_CLOSE, false)
        val enabled = NotificationHelper.instance.areNotificationsEnabled(requireContext())
        val showBanner = !enabled && !hasShown && !hasClickedClose

        if (!showBanner) {
            banner.visibility = View.GONE
        } else {
            if (banner.visibility != View.VISIBLE) {
                banner.visibility = View.VISIBLE
                setBannerText(currentIndex)
                banner.setCloseButtonClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        val jsonObject = JSONObject()
                        jsonObject.put("ext", "close")
                        LogHelper.log(context, "5842", jsonObject)
                        mmkv.encode(KEY_HAS_CLICKED_CLOSE, true)
                        banner.visibility = View.GONE
                    }
                })
                banner.setRightButtonText(resources.getString(R.string.push_banner_button_text))
                banner.setRightButtonClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        val jsonObject = JSONObject()
                        jsonObject.put("ext", "open")
                        LogHelper.log(context, "5842", jsonObject)
                        val intent = RouteUtils.getNotificationSettingsIntent(requireContext())
                        requireContext().startActivity(intent)
                    }
                })
                banner.showRightButton(true)
                if (mmkv.decodeLong(KEY_FIRST_TIME_SHOW_BANNER) == 0L) {
                    mmkv.encode(KEY_FIRST_TIME_SHOW_BANNER, System.currentTimeMillis())
                }
            }
        }

        if (banner.visibility == View.VISIBLE) {
            val jsonObject = JSONObject()
            jsonObject.put("ext", "exposure")
            LogHelper.log(context, "5842", jsonObject)
        }
    }

    private fun setBannerText(position: Int) {
        if (banner.visibility == View.VISIBLE) {
            when (position) {
                0 -> banner.setContent(resources.getString(R.string.push_banner_notify))
                1 -> banner.setContent(resources.getString(R.string.push_banner_at_me))
                2 -> banner.setContent(resources.getString(R.string.push_banner_comments))
                3 -> banner.setContent(resources.getString(R.string.push_banner_like))
            }
        }
    }

    // Maps a message node to the index of the tab that shows it, or -1
    private fun getScrollIndex(nodeId: MessageNodeId?): Int {
        when (nodeId) {
            MessageNodeId.NOTICE_ID -> return 0

            MessageNodeId.ALL_MENTION_STATUS_ID,
            MessageNodeId.ALL_MENTION_CMT_ID,
            -> return 1

            MessageNodeId.ALL_CMT_ID,
            MessageNodeId.SEND_COMMENT_ID,
            MessageNodeId.SQUAT_ID,
            -> return 2

            MessageNodeId.MESSAGE_FLOW_ATTITUDE_ID -> return 3

            else -> {}
        }
        return -1
    }

    companion object {
        private const val KEY_HAS_CLICKED_CLOSE = "noti_has_clicked_close"
        private const val KEY_FIRST_TIME_SHOW_BANNER = "noti_first_time_show_banner"
        private const val THIRTY_DAYS = 30L * 24L * 60L * 60L * 1000L
    }
}
