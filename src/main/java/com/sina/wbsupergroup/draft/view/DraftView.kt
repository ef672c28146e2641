/*
 * Shows drafts on a screen with two RecyclerViews, one for uploading drafts and one for the rest,
 * and switches a progress layout between content, empty, error and loading states. bindView must
 * run first, because it inflates the layout and creates both adapters, and later methods
 * dereference those fields with !!. Each adapter gets the whole draft list together with its mode,
 * 1 or 0. Clicks from each list go through their own listener to their own presenter: one is set
 * by setPresenter, the other by setPresenterNoUp. The error retry reloads both presenters.
 */
package com.sina.wbsupergroup.draft.view

import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sina.wbsupergroup.composer.R
import com.sina.wbsupergroup.draft.DraftContacts
import com.sina.wbsupergroup.draft.DraftPresenter
import com.sina.wbsupergroup.draft.DraftPresenterNoUp
import com.sina.wbsupergroup.draft.DraftStruct
import com.sina.weibo.lightning.widget.progressview.ProgressFrameLayout
import com.sina.weibo.wcfc.utils.Utils
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.utils.ProgressDialogUtil

/**
 * mContext is nullable, but bindView and showProgressDialog(true) dereference it with !!, so it
 * must be non-null for those calls.
 */
class DraftView(private val mContext: WeiboContext?) : DraftContacts.View {

    private var mPresenter: DraftPresenter? = null

    private var mPresenterNoUp: DraftPresenterNoUp? = null

    private var mRecyclerView: RecyclerView? = null
    private var mRecycleViewNoUp: RecyclerView? = null

    private var draftUpLoadingView: View? = null
    private var draftUpLoadingNoView: View? = null
    private var draftTitleTv: TextView? = null

    private var mAdapter: DraftAdapter? = null
    private var mAdapterNoUp: DraftAdapter? = null
    private var mProgressLayout: ProgressFrameLayout? = null
    protected var mPgDialog: Dialog? = null

    override fun bindView(): View {
        // The layout is inflated with a null parent, and the view returned here is what the caller
        // attaches.
        val view = LayoutInflater.from(mContext!!.activity).inflate(R.layout.draft_main_activity, null)

        draftUpLoadingView = view.findViewById(R.id.draft_uploading)
        draftUpLoadingNoView = view.findViewById(R.id.draft_uploading_no)
        draftTitleTv = view.findViewById(R.id.draft_uploading_no_title)

        mRecyclerView = view.findViewById(R.id.recycler_view)
        mRecycleViewNoUp = view.findViewById(R.id.recycler_view_2)

        mRecyclerView!!.layoutManager = LinearLayoutManager(mContext.activity)
        mRecycleViewNoUp!!.layoutManager = LinearLayoutManager(mContext.activity)
        mProgressLayout = view.findViewById(R.id.ly_progress)
        // 1: list of drafts that are uploading
        mAdapter = DraftAdapter(mContext, 1, DraftItemClickListener())
        mRecyclerView!!.adapter = mAdapter

        // 0: list of drafts that are not uploading
        mAdapterNoUp = DraftAdapter(mContext, 0, DraftItemClickListenerNoUp())
        mRecycleViewNoUp!!.adapter = mAdapterNoUp
        // The screen starts in the empty state until showContent receives drafts.
        showEmpty()
        return view
    }

    /**
     * A null or empty list falls back to showEmpty; otherwise each section is shown only if at
     * least one draft belongs to it.
     */
    override fun showContent(list: List<DraftStruct>?) {
        if (list == null || list.isEmpty()) {
            showEmpty()
        } else {

            var isUpLoading = false
            var isNoUpLoading = false
            // upLoading equal to 1 marks an uploading draft, and any other value counts as not
            // uploading.
            list.forEach {
                if (1 == it.upLoading) {
                    isUpLoading = true
                } else {
                    isNoUpLoading = true
                }
            }
            if (isUpLoading) {
                draftUpLoadingView!!.visibility = View.VISIBLE
            } else {
                draftUpLoadingView!!.visibility = View.GONE
            }
            if (isNoUpLoading) {
                draftUpLoadingNoView!!.visibility = View.VISIBLE
                // With values [1, 0] both sections and the second title show; with [0, 0] only the
                // second section shows and its title is hidden, since it is the sole section.
                if (!isUpLoading) {
                    draftTitleTv!!.visibility = View.GONE
                } else {
                    draftTitleTv!!.visibility = View.VISIBLE
                }
            } else {
                draftUpLoadingNoView!!.visibility = View.GONE
            }

            mContext?.let {
                mProgressLayout?.showContent()
            }
            // Both adapters receive the same full list.
            mAdapter!!.setDrafts(list)
            mAdapterNoUp!!.setDrafts(list)
        }
    }

    override fun showEmpty() {
        draftUpLoadingView!!.visibility = View.GONE
        draftUpLoadingNoView!!.visibility = View.GONE
        mContext?.let {
            // The empty message is read through Utils.getContext() rather than the activity.
            mProgressLayout?.showEmpty(R.drawable.empty_default, Utils.getContext().getString(R.string.draft_empty), null)
        }
    }

    override fun showError(errormsg: String?) {
        mContext?.let {
            // Retry reloads both presenters with 3 and null, so both must have been set, since
            // each is dereferenced with !!.
            mProgressLayout?.showError(R.drawable.anomaly_icon_logo, errormsg, "", it.activity.getString(R.string.retry), object : View.OnClickListener {
                override fun onClick(v: View) {
                    mPresenter!!.reload(3, null)
                    mPresenterNoUp!!.reload(3, null)
                }
            })
        }
    }

    override fun showLoading() {
        mProgressLayout?.showLoading()
    }

    /**
     * The dialog is created once, made non-cancelable and reused; hiding cancels it only when it
     * is showing, and does nothing if it was never created.
     */
    override fun showProgressDialog(show: Boolean) {
        if (show) {
            if (mPgDialog == null) {
                mPgDialog = ProgressDialogUtil.createProgressDialog(R.string.processing, mContext!!.activity)
                mPgDialog!!.setCancelable(false)
            }
            mPgDialog!!.show()
        } else {
            if (mPgDialog == null) {
                return
            }
            if (mPgDialog!!.isShowing) {
                mPgDialog!!.cancel()
            }

        }
    }

    /**
     * The list is empty only when neither the uploading nor the other drafts have any.
     */
    override fun updateView() {
        // It reads the lists the adapters currently hold, so it reflects the last setDrafts and
        // any later removals.
        val draftList = mAdapter!!.getDraftList()
        val draftListNoUp = mAdapterNoUp!!.getDraftList()
        if (draftList != null && draftList.size > 0 || draftListNoUp != null && draftListNoUp.size > 0) {
            mAdapter!!.notifyDataSetChanged()
            mAdapterNoUp!!.notifyDataSetChanged()
        } else {
            showEmpty()
        }
    }

    override fun setPresenter(presenter: DraftContacts.Presenter?) {
        // The cast is to non-null DraftPresenter, so a null or a presenter of another type throws
        // ClassCastException.
        mPresenter = presenter as DraftPresenter
    }

    override fun removeView(draft: DraftStruct?) {
        // Only the uploading adapter is asked to remove the draft.
        mAdapter!!.removeDraft(draft)
    }

    fun setPresenterNoUp(presenter: DraftContacts.Presenter?) {
        // The cast is to a nullable type, so passing null clears the second presenter.
        mPresenterNoUp = presenter as DraftPresenterNoUp?
    }

    /**
     * These are the callbacks the adapters use for a tap, a long press or a send action on a
     * draft.
     */
    interface OnDraftItemClickListener {
        fun onItemClick(draft: DraftStruct?)
        fun onItemLongClick(draft: DraftStruct?)
        fun onSendClick(draft: DraftStruct)
    }


    /**
     * Forwards events from the uploading list to mPresenter and drops them while no presenter is
     * set.
     */
    inner class DraftItemClickListener : OnDraftItemClickListener {
        override fun onItemClick(draft: DraftStruct?) {
            if (mPresenter != null) {
                mPresenter!!.onItemClick(draft)
            }
        }

        override fun onItemLongClick(draft: DraftStruct?) {
            if (mPresenter != null) {
                mPresenter!!.onLongClick(draft)
            }
        }

        override fun onSendClick(struct: DraftStruct) {
            if (mPresenter != null) {
                mPresenter!!.onSendClick(struct)
            }
        }
    }

    /**
     * Forwards events from the other list to mPresenterNoUp and drops them while it is unset.
     */
    inner class DraftItemClickListenerNoUp : OnDraftItemClickListener {
        override fun onItemClick(draft: DraftStruct?) {
            if (mPresenterNoUp != null) {
                mPresenterNoUp!!.onItemClick(draft)
            }
        }

        override fun onItemLongClick(draft: DraftStruct?) {
            if (mPresenterNoUp != null) {
                mPresenterNoUp!!.onLongClick(draft)
            }
        }

        override fun onSendClick(struct: DraftStruct) {
            if (mPresenterNoUp != null) {
                mPresenterNoUp!!.onSendClick(struct)
            }
        }
    }
}
