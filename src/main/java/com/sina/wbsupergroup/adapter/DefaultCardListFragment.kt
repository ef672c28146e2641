/*
 * Shows a paged list of cards in a RecyclerView with pull-to-refresh, load-more and a post button.
 * Each load path observes a fresh LiveData result from CardListViewModel and feeds the cards into
 * CardListAdapter. The page info goes into the fragment's view model, and the first-load and
 * reload paths also put it into the activity's view model; the post button's visibility and icon
 * follow that page info. The adapter's data-changed callback unfolds or removes card groups, and a
 * bus event removes a blog card by status id.
 */
package com.sina.wbsupergroup.adapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.sina.wbsupergroup.card.model.CardGroup
import com.sina.wbsupergroup.card.model.CardMblog
import com.sina.wbsupergroup.card.model.PageCardInfo
import com.sina.wbsupergroup.card.supertopic.models.RemoveItemEvent
import com.sina.wbsupergroup.foundation.action.ActionOperator
import com.sina.wbsupergroup.foundation.action.CommonAction
import com.sina.wbsupergroup.foundation.adapter.BaseQuickAdapter
import com.sina.wbsupergroup.foundation.base.LazyFragment
import com.sina.wbsupergroup.foundation.bus.LiveDataBus
import com.sina.wbsupergroup.cardlist.R
import com.sina.wbsupergroup.sdk.log.LogHelper
import com.sina.wbsupergroup.video.util.AutoPlayUtils
import com.sina.weibo.wcfc.utils.setVisibleOrGone
import com.sina.weibo.wcfc.utils.toResString
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.image.ImageLoader
import com.sina.weibo.wcff.utils.SchemeUtils
import com.sina.wbsupergroup.foundation.view.IPullDownView
import com.sina.wbsupergroup.foundation.view.PullDownView

class DefaultCardListFragment : LazyFragment() {

    // The views of fragment_card_list.
    private val rv_list: RecyclerView get() = requireView().findViewById(R.id.rv_list)
    /**
     * Each access runs findViewById again through requireView, so these getters throw
     * IllegalStateException whenever the fragment has no view, for example before onViewCreated or
     * after onDestroyView.
     */
    private val btn_post: ImageView get() = requireView().findViewById(R.id.btn_post)
    private val pull_down: PullDownView get() = requireView().findViewById(R.id.pull_down)
    private val loading_view: View get() = requireView().findViewById(R.id.loading_view)

    /**
     * Created on first use and kept for the fragment's whole life, so it outlives any single view.
     */
    private val mAdapter: CardListAdapter by lazy { CardListAdapter() }

    /**
     * The factory receives the fragment's arguments, or an empty Bundle when none were set.
     */
    private val viewModel: CardListViewModel by viewModels {
        CardListViewModel.provideFactory(arguments ?: Bundle())
    }

    /**
     * Scoped to the activity, so the factory runs only if the activity has no instance yet; an
     * existing instance is reused as is.
     */
    private val mainViewModel: CardListViewModel by activityViewModels {
        CardListViewModel.provideFactory(arguments ?: Bundle())
    }

    companion object {
        @JvmStatic
        fun newInstance(bundle: Bundle): DefaultCardListFragment {
            val fragment = DefaultCardListFragment()
            // Both view model factories read these arguments, so they must be set before the
            // fragment is added.
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        btn_post.setOnClickListener {
            // Runs the action of the current page's post button; a tap does nothing until page
            // info with a button has arrived, and the host context must be a WeiboContext.
            viewModel.cardInfo.value?.postButton?.let { button ->
                val operator = ActionOperator(context as WeiboContext)
                operator.action(
                    button.action,
                    CommonAction.SimpleOperationListener()
                )
            }
        }

        mAdapter.setCardListDataSetObserver(object : CardListAdapter.CardListDataSetObserver {
            override fun notifyDataChanged(position: Int, item: Any?) {
                // The item is found by equality in the adapter's list, not by the position
                // argument.
                val index = mAdapter.datalist.indexOf(item)
                // A CardGroup with cards is replaced by those cards at the group's index. A group
                // with a null or empty card list is removed.
                if (index != -1 && item is CardGroup) {
                    // Example: a group at index 3 holding two cards becomes those cards at indices
                    // 3 and 4, reported as one removal at 3 and an insertion of two at 3.
                    item.cardsList?.takeIf {
                        it.isNotEmpty()
                    }?.let {
                        mAdapter.datalist.remove(item)
                        mAdapter.datalist.addAll(index, it)
                        mAdapter.notifyItemRemoved(index)
                        mAdapter.notifyItemRangeInserted(index, it.size)
                    } ?: {
                        mAdapter.datalist.remove(item)
                        mAdapter.notifyItemRemoved(index)
                    }()
                    // unfold item
                } else {
                    // just remove item
                    mAdapter.datalist.remove(item)
                    mAdapter.notifyItemRemoved(index)
                }
            }
        })

        mAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int, item: Any) {
                if (item is PageCardInfo) {
                    // Only PageCardInfo items with a non-empty scheme react, and the action log is
                    // sent only after the scheme has been opened.
                    item.scheme?.takeIf { it.isNotEmpty() }?.let { scheme ->
                        SchemeUtils.openSchemeWithContext(
                            requireContext(),
                            scheme
                        )
                        LogHelper.logJSON(
                            context,
                            item.actionlog
                        )
                    }
                }
            }
        })
        mAdapter.setOnErrorClickListener {
            // Tapping the error view repeats the full first load.
            onLoad()
        }
        mAdapter.setOnLoadMoreListener {
            onLoadMore()
        }
        rv_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Video autoplay is re-evaluated on every scroll-state change.
                AutoPlayUtils.autoPlay(recyclerView, newState, false, -1, null, activity)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }
        })

        // The vlayout manager is set before the adapter is attached.
        rv_list.layoutManager = VirtualLayoutManager(requireContext())
        rv_list.adapter = mAdapter

        pull_down.setUpdateHandle(object : IPullDownView.IUpdateHandle {
            override fun onUpdate() {
                // A pull-down refreshes through onReload, whose observer calls endUpdate to close
                // the indicator.
                onReload()
            }
        })

        viewModel.cardInfo
            .observe(viewLifecycleOwner, androidx.lifecycle.Observer {
                // Runs for each new page info; when the icon URL is null or empty, no image is
                // loaded and the button keeps whatever it showed before.
                btn_post.setVisibleOrGone(it.postButton != null)
                it.postButton?.state?.icon.takeIf { it.isNullOrEmpty().not() }?.let { url ->
                    ImageLoader
                        .with(requireContext())
                        .url(url)
                        .into(btn_post)
                }
            })

        // The bus channel is keyed by the event class name. The first CardMblog whose status id
        // equals the event's status id is removed.
        LiveDataBus.get().with(RemoveItemEvent::class.java.name, RemoveItemEvent::class.java)
            .observe(viewLifecycleOwner, androidx.lifecycle.Observer {
                val index = mAdapter.datalist.indexOfFirst { data ->
                    data is CardMblog && data.status?.id == it?.status?.id
                }
                if (index != -1) {
                    mAdapter.datalist.removeAt(index)
                    // The data list excludes header rows, so the adapter position adds
                    // headerCount: with one header, list index 2 becomes position 3.
                    mAdapter.notifyItemRemoved(index + mAdapter.headerCount)
                }
            })
    }

    private fun onLoad() {
        // Every call observes a new LiveData returned by the view model.
        viewModel.onLoad(requireContext())
            .observe(viewLifecycleOwner, androidx.lifecycle.Observer { result ->
                if (result.isSuccess) {
                    result.getOrNull()!!.also {
                        // An empty or null card list shows the empty-state view instead of setting
                        // data.
                        if (it.cardList.isNullOrEmpty()) {
                            mAdapter.showNoData(
                                requireContext(),
                                R.string.empty_prompt_default.toResString(requireContext()),
                                R.drawable.empty_messages
                            )
                        } else {
                            mAdapter.setData(it.cardList)
                        }
                        // Hands the page's sinceId, which may be null, to the view model before
                        // any load-more request is made.
                        viewModel.setRequestPagingType(it.info?.sinceId)
                        // postValue hands the value over to the main thread, so the observers at
                        // 141 run afterwards, not inside this call.
                        viewModel.cardInfo.postValue(it.info)
                        mainViewModel.cardInfo.postValue(it.info)
                        if (viewModel.isEnd(it)) {
                            mAdapter.loadMoreEnd()
                        } else {
                            mAdapter.loadMoreComplete()
                        }
                    }
                }
                if (result.isFailure) {
                    val error = result.exceptionOrNull()
                    // The error view shows the exception message, which may be null, and a tap on
                    // it calls onLoad again.
                    mAdapter.showError(
                        requireContext(),
                        error?.message
                    )
                }
                // Both outcomes hide the loading view and close any running pull-down refresh.
                loading_view.visibility = View.GONE
                pull_down.endUpdate(null)
            })
    }

    private fun onLoadMore() {
        viewModel.onLoadMore(requireContext())
            .observe(viewLifecycleOwner, androidx.lifecycle.Observer { result ->
                if (result.isSuccess) {
                    result.getOrNull()!!.also {
                        // Page info is updated only in the fragment's view model here, not in the
                        // activity's.
                        viewModel.cardInfo.postValue(it.info)
                        mAdapter.addData(it.cardList)
                        // Paging stops when a page comes back empty or the view model reports the
                        // end; otherwise the adapter may ask for another page.
                        if (!it.cardList.isNullOrEmpty() && !viewModel.isEnd(it)) {
                            mAdapter.loadMoreComplete()
                        } else {
                            mAdapter.loadMoreEnd()
                        }
                    }
                }
                if (result.isFailure) {
                    val error = result.exceptionOrNull()
                    // The list is left unchanged and only the load-more footer is marked as
                    // failed.
                    mAdapter.loadMoreFail()
                }
            })
    }

    private fun onReload() {
        // Same success handling as onLoad. On failure no error view is shown: the existing list
        // stays and only the loading and refresh indicators are closed.
        viewModel.onReload(requireContext())
            .observe(viewLifecycleOwner, androidx.lifecycle.Observer { result ->
                if (result.isSuccess) {
                    result.getOrNull()!!.also {
                        if (it.cardList.isNullOrEmpty()) {
                            mAdapter.showNoData(
                                requireContext(),
                                R.string.empty_prompt_default.toResString(requireContext()),
                                R.drawable.empty_messages
                            )
                        } else {
                            mAdapter.setData(it.cardList)
                        }
                        viewModel.setRequestPagingType(it.info?.sinceId)
                        viewModel.cardInfo.postValue(it.info)
                        mainViewModel.cardInfo.postValue(it.info)
                        if (viewModel.isEnd(it)) {
                            mAdapter.loadMoreEnd()
                        } else {
                            mAdapter.loadMoreComplete()
                        }
                    }
                }
                loading_view.visibility = View.GONE
                pull_down.endUpdate(null)
            })
    }

    override fun lazyInit() {
        // onLoad observes with viewLifecycleOwner, so the first load needs the view to exist
        // already.
        onLoad()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return LayoutInflater.from(context).inflate(
            R.layout.fragment_card_list,
            container,
            false
        )
    }
}
