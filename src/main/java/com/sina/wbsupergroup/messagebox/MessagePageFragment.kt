/*
 * Loads the messages of one node, chosen from the page's node ids, through a view model shared
 * with the parent fragment. A first load happens once, when both this page and its tab are
 * visible. Pull-down and error taps reload from the server, and reaching the end loads the next
 * page with the last sinceId. Each request's LiveData is observed with the view's lifecycle.
 */
package com.sina.wbsupergroup.messagebox

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sina.wbsupergroup.data.Result
import com.sina.wbsupergroup.data.doFailure
import com.sina.wbsupergroup.data.doSuccess
import com.sina.wbsupergroup.data.unread.MessageNodeId
import com.sina.wbsupergroup.foundation.adapter.BaseQuickAdapter
import com.sina.wbsupergroup.foundation.adapter.BaseViewHolder
import com.sina.wbsupergroup.message.R
import com.sina.wbsupergroup.messagebox.data.MessageItem
import com.sina.wbsupergroup.messagebox.data.MessageResult
import com.sina.weibo.wcff.utils.SchemeUtils

/**
 * One page of the message tab: the messages of one of its nodes, pulled down to refresh and
 * paged at the end.
 */
class MessagePageFragment : Fragment() {
    private lateinit var nodeIds: List<MessageNodeId>
    private lateinit var currentNode: MessageNodeId
    /**
     * An empty string asks for the first page. It also means there are no more pages after the
     * last result.
     */
    private var sinceId = ""
    /**
     * Set on the first request of any kind, so onTabVisible's automatic load happens at most once
     * for each instance.
     */
    private var loaded = false
    private var pullDownView: PullDownView? = null
    private val provider = MessageItemProvider()
    private val adapter = object : BaseQuickAdapter<MessageItem>(layoutId = provider.getLayoutId()) {
        override fun bind(viewHolder: BaseViewHolder, item: MessageItem, position: Int) {
            provider.bind(viewHolder, item, position)
        }
    }

    /**
     * Scoped to the parent fragment, so all pages and the tab share one view model.
     * requireParentFragment throws if this fragment has no parent.
     */
    private val viewModel by viewModels<MessageViewModel>({ requireParentFragment() }) {
        InjectorUtils.provideMessageViewModelFactory()
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The arguments must hold a non-empty list, since reading nodeIds[0] throws on an empty
        // one.
        nodeIds = requireArguments().getSerializable(KEY_NODE_IDS) as ArrayList<MessageNodeId>
        currentNode = nodeIds[0]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.message_page_fragment_layout, container, false)
        val recyclerView = root.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(root.context)
        recyclerView.adapter = adapter
        // Schemes are nullable and are passed on as they are.
        provider.bindListener(
                avatarClick = { data, _ -> SchemeUtils.openSchemeWithContext(requireContext(), data.title?.avatar_scheme) },
                replyClick = { data, _ -> SchemeUtils.openSchemeWithContext(requireContext(), data.additionContent?.reply_scheme) })
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int, item: Any) {
                SchemeUtils.openSchemeWithContext(view.context, (item as MessageItem).scheme)
            }
        })
        adapter.setOnLoadMoreListener { load(refresh = false, more = true) }
        adapter.setOnErrorClickListener { load(refresh = true, more = false) }
        pullDownView = root.findViewById(R.id.pull_down_view)
        pullDownView?.setOnRefreshListener { load(refresh = true, more = false) }
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Covers the case where the visible hint arrived before the view existed, when
        // onTabVisible could not yet load.
        onTabVisible()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        onTabVisible()
    }

    /**
     * The page loads once it is in front of its tab and the tab in front of the frame: the visitor
     * frame holds the message tab too, and the messages it can't see are not fetched (nor cached).
     */
    fun onTabVisible() {
        if (userVisibleHint && parentFragment?.userVisibleHint == true && !loaded && view != null) {
            load(refresh = false, more = false)
        }
    }

    /**
     * The tab was selected again: the page reloads from the server.
     */
    fun onReload() {
        if (view != null) {
            load(refresh = true, more = false)
        }
    }

    /**
     * Shows the messages of nodeId (one of this page's nodes) from the server.
     */
    fun onReload(nodeId: MessageNodeId) {
        // A node that is not among this page's nodes is ignored and the current node is kept, but
        // the page still reloads.
        if (nodeId in nodeIds) {
            currentNode = nodeId
        }
        onReload()
    }

    private fun load(refresh: Boolean, more: Boolean) {
        // Set before the request starts, so a visibility change while it is in flight does not
        // start a second first load.
        loaded = true
        val context = requireContext()
        // Every call makes a new LiveData. Observing with viewLifecycleOwner ends the observer
        // when the view is destroyed.
        viewModel.getMessages(currentNode, if (more) sinceId else "", refresh, context)
                .observe(viewLifecycleOwner, Observer<Result<MessageResult>> { result ->
                    pullDownView?.endUpdate()
                    result.doSuccess {
                        // A null sinceId becomes "", which ends paging below.
                        sinceId = it.sinceId ?: ""
                        val list = it.messageList.orEmpty()
                        // More results are appended. Otherwise an empty first page shows the
                        // server's remind text, and a non-empty one replaces the list.
                        if (more) {
                            adapter.addData(list)
                        } else if (list.isEmpty()) {
                            adapter.showNoData(context, it.remindText)
                        } else {
                            adapter.setData(list)
                        }
                        // Example: a response with sinceId "" marks the end of the list, while any
                        // other value lets the next scroll to the end load again.
                        if (sinceId.isEmpty()) adapter.loadMoreEnd() else adapter.loadMoreComplete()
                    }
                    result.doFailure {
                        // A failed next page only marks load-more as failed and keeps the list. A
                        // failed first page or refresh shows the error view.
                        if (more) {
                            adapter.loadMoreFail()
                        } else {
                            adapter.showError(context, it?.message ?: getString(R.string.message_load_failed))
                        }
                    }
                })
    }

    companion object {
        private const val KEY_NODE_IDS = "node_ids"

        @JvmStatic
        fun newInstance(nodeIds: ArrayList<MessageNodeId>): MessagePageFragment {
            val fragment = MessagePageFragment()
            // Passing the ids as arguments lets them survive recreation of the fragment.
            fragment.arguments = Bundle().apply { putSerializable(KEY_NODE_IDS, nodeIds) }
            return fragment
        }
    }
}
