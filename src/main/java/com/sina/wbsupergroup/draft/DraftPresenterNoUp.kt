/*
 * Drives a draft list screen: it loads drafts through DraftModel into DraftView, sends a chosen
 * draft through SendWeiboManagerFactory, and offers delete-one and clear-all actions from a bottom
 * menu. Every list change goes through reload, which wraps a task type and an optional DraftStruct
 * in a DraftTaskBean and hands the model's result to the view. Sending first marks the draft as
 * uploading and refreshes it. It may then wait for a background verification task before choosing
 * the send call by draft type. A broadcast receiver reloads the list when draft events are posted;
 * start registers it and destory unregisters it, so start must run before destory.
 */
package com.sina.wbsupergroup.draft

import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.LifecycleOwner

import com.sina.wbsupergroup.composer.R
import com.sina.wbsupergroup.composer.model.BgUtilVerifyModel
import com.sina.wbsupergroup.composer.send.SendWeiboManagerFactory
import com.sina.wbsupergroup.composer.send.data.Draft
import com.sina.wbsupergroup.composer.task.BgUtilVerifyTask
import com.sina.wbsupergroup.draft.manager.DraftManager
import com.sina.wbsupergroup.draft.task.DraftTaskBean
import com.sina.wbsupergroup.draft.task.IDraftLoadListenerAdapter
import com.sina.wbsupergroup.draft.view.DraftView
import com.sina.wbsupergroup.foundation.business.impls.SimpleCallBack
import com.sina.wbsupergroup.foundation.widget.BottomVerticalDialog
import com.sina.wbsupergroup.sdk.composer.ComposerLauncherUtil
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager
import com.sina.weibo.wcfc.utils.ToastUtils
import com.sina.weibo.wcfc.utils.ToastUtilsNew
import com.sina.weibo.wcfc.utils.Utils
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.base.BaseBroadcastReceiver
import com.sina.weibo.wcff.utils.SharePrefManager
import com.sina.weibo.wcff.utils.StaticInfo
import com.tencent.mmkv.MMKV

import java.lang.ref.WeakReference

/**
 * Implements DraftContacts.Presenter; the lifecycle and state-saving hooks are empty, and
 * getLifeCycle returns null.
 */
class DraftPresenterNoUp(private val mContext: WeiboContext, private val mView: DraftView, private val mModel: DraftModel) : DraftContacts.Presenter {
    /**
     * Default MMKV store, used only by resetDraftState to clear the per-user draft flags.
     */
    private val mmkv: MMKV = MMKV.defaultMMKV()
    private var mBottomDialog: BottomVerticalDialog? = null
    /**
     * Created and initialised once in init; doSend dereferences it with !! and destory disconnects
     * it.
     */
    private val mSendWeiboManagerFactory: SendWeiboManagerFactory?
    private val mRefPresenter: WeakReference<DraftPresenterNoUp>
    private val mReceiver: DraftBroadCasrReceiver

    init {
        mSendWeiboManagerFactory = SendWeiboManagerFactory().also {
            it.initFactory(mContext)
        }
        mView.setPresenterNoUp(this)
        // sMenuItems lives in the companion and is shared by all instances. It is cleared before
        // the two entries are added; without the clear, each new presenter would append duplicate
        // menu items.
        sMenuItems.clear()
        sMenuItems.add(BottomVerticalDialog.Item("删除草稿"))
        sMenuItems.add(BottomVerticalDialog.Item("清空草稿箱"))
        mRefPresenter = WeakReference(this)
        mReceiver = DraftBroadCasrReceiver(mRefPresenter)

    }

    override fun start(arguments: Bundle?) {
        // Loads the list with task type 3, the same type the receiver uses for its refreshes.
        reload(3, null)

        val finter = IntentFilter("draft_boardcast_action")
        // Registered on the activity, so destory must unregister it on that same activity;
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        mContext.activity.registerReceiver(mReceiver, finter)
    }

    override fun setLifeCycle(owner: LifecycleOwner) {
    }

    override fun getLifeCycle(): LifecycleOwner? {
        return null
    }

    override fun saveSate(outState: Bundle) {
    }

    /**
     * Only type 0 drafts with a non-empty background description are verified by the server first.
     * If verification fails, or the model is null, nothing is sent and the draft is no longer
     * marked uploading; a failed verification also shows its prompt.
     */
    private fun checkBgUtil(struct: DraftStruct, draft: Draft) {
        if (struct.type == 0) {
            if (struct.bgdata?.desc.isNullOrEmpty()) {
                doSend(struct, draft)
            } else {
                val task = BgUtilVerifyTask(mContext, object : SimpleCallBack<BgUtilVerifyModel>() {
                    override fun onSuccess(model: BgUtilVerifyModel?) {
                        model?.let {
                            if (it.result) {
                                doSend(struct, draft)
                            } else {
                                ToastUtilsNew.showToast(mContext.activity, it.prompt)
                            }
                        }
                        if (model?.result != true) {
                            struct.upLoading = 0
                            reload(10, struct)
                        }
                    }

                })
                // The description is the task's only parameter; the !! holds because this branch
                // is reached only when desc is non-empty.
                task.setmParams(*arrayOf(struct.bgdata!!.desc))
                // Runs asynchronously, so checkBgUtil returns before the send happens or the
                // uploading flag is reset.
                ConcurrentManager.getInsance().execute(task)
            }

        } else {
            doSend(struct, draft)
        }
    }

    private fun doSend(struct: DraftStruct, draft: Draft) {
        // Types 0 and 5 both post through sendWeibo. A type outside 0 to 5 matches no branch, so
        // nothing is sent and the draft stays marked as uploading.
        when (struct.type) {
            0 ->
                mSendWeiboManagerFactory!!.sendWeibo(draft, false, null, struct)
            1 ->
                mSendWeiboManagerFactory!!.commentWeibo(draft, null, struct)
            2 ->
                mSendWeiboManagerFactory!!.forwardWeibo(draft, null, struct)
            3 ->
                mSendWeiboManagerFactory!!.replyComment(draft, null, struct)
            4 ->
                mSendWeiboManagerFactory!!.sendToAlbum(draft, null, struct)
            5 ->
                mSendWeiboManagerFactory!!.sendWeibo(draft, false, null, struct)
        }
    }

    override fun onItemClick(struct: DraftStruct?) {
        struct?.let {
            /**
             * Reopens the composer with two bundles built from the draft: the URI bundle carries
             * the draft's fields, and the intent bundle carries album config and background data.
             * A null struct does nothing.
             */
            ComposerLauncherUtil.startComposerForDraft(mContext, DraftUtils.createUriBundleByDraftStruct(it), DraftUtils.createIntentBundleByDraftStruct(it))
        }
    }

    override fun onSendClick(struct: DraftStruct) {
        struct.sectionId?.run {
            // A draft tied to a non-empty section with sectionType 1 needs a positive score; for
            // example, sectionScore 0 shows the toast and returns before any state changes or any
            // send.
            if (isNotEmpty() && struct.sectionType == 1 && struct.sectionScore <= 0) {
                ToastUtils.showShortToast(R.string.section_score_check)
                return
            }
        }
        val draft = struct.createDraft()
        // The new draft's id is stored on the struct, and createUriBundleByDraftStruct passes it
        // on as mtaskdraftid.
        struct.taskDraftId = draft.id
        struct.errorType = 1
        struct.upLoading = 1
        // Refreshes this draft with task type 10 so the view shows it as uploading before the
        // possibly slow verification starts.
        reload(10, struct)
        checkBgUtil(struct, draft)
    }

    override fun onLongClick(struct: DraftStruct?) {
        if (mBottomDialog == null) {
            // The dialog is built once and reused until it is dismissed; the dismiss listener
            // nulls it, so the next long press builds a fresh one.
            mBottomDialog =
                    BottomVerticalDialog.newBuilder(mContext.activity).addList(sMenuItems, object : BottomVerticalDialog.OnDialogItemClickListener {
                        override fun onItemClick(position: Int) {
                            // Position 0 removes only this draft through task type 2. Any other
                            // position clears all drafts through task type 4, and the view is told
                            // to remove null.
                            if (position == 0) {
                                reload(2, struct)
                                mView.removeView(struct)
                            } else {
                                reload(4, null)
                                mView.removeView(null)
                            }
                            mBottomDialog!!.dismiss()
                        }
                    }).show()
            mBottomDialog!!.setOnDismissListener(object : DialogInterface.OnDismissListener {
                override fun onDismiss(dialog: DialogInterface?) {
                    mBottomDialog = null
                }
            })
        } else {
            mBottomDialog?.show()
        }
    }

    override fun destory() {
        // Disconnects the send factory, then drops the receiver that start registered.
        mSendWeiboManagerFactory?.disConnected()
        mContext.activity.unregisterReceiver(mReceiver)
    }

    override fun bindView(parent: ViewGroup): View {
        return mView.bindView()
    }

    fun resetDraftState() {
        // Notifies DraftManager observers with code 7, then zeroes the per-user has-draft flag and
        // unread count in MMKV and SharedPreferences and empties the in-memory unread set. With no
        // logged-in user, the keys end in an empty id.
        DraftManager.getInstance()!!.notifyObserver(7)
        val user = StaticInfo.getLoginUser()
        val userId = if (user != null) user.uid else ""
        mmkv.putBoolean("is_have_me_draft_" + userId, false)
        mmkv.putInt("un_read_count_draft_" + userId, 0)
        DraftModel.unReadDraftSet.clear()

        //sharepref
        SharePrefManager.getDefaultInstance(Utils.getContext()).putInt("draft_unread_sharepref_" + userId, 0)
    }

    /**
     * Every list refresh goes through here. A null result from the model shows the empty state,
     * and the finish callback triggers updateView.
     */
    fun reload(taskType: Int, struct: DraftStruct?) {
        val task = DraftTaskBean(taskType, struct)
        mModel.loadData(task, object : IDraftLoadListenerAdapter() {
            override fun loadData(data: List<DraftStruct>?) {
                data?.let {
                    mView.showContent(it)
                } ?: let {
                    mView.showEmpty()
                }
            }

            override fun finish() {
                mView.updateView()
            }
        })
    }

    /**
     * Holds the presenter weakly; a cleared reference or a finishing activity turns the broadcast
     * into a no-op.
     */
    private class DraftBroadCasrReceiver(private val mPresenter: WeakReference<DraftPresenterNoUp>?) : BaseBroadcastReceiver() {

        override fun onAsyncReceive(quickContext: WeiboContext, intent: Intent) {
        }

        override fun onSyncReceive(context: WeiboContext, intent: Intent): Boolean {
            if ("draft_boardcast_action" == intent.action) {
                mPresenter?.get()?.let {
                    if (it.mContext.activity == null || it.mContext.activity.isFinishing) {
                        return@let
                    }
                    // Missing extras give msg null, which matches no branch.
                    val msg = intent.extras?.getInt("draft_boardcast_extra")
                    // Codes 1, 6 and 2 reload the list with task type 3; code 10 also passes the
                    // DraftStruct carried in the intent.
                    if (msg == 1 || msg == 6) {
                        it.reload(3, null)
                    } else if (msg == 2) {
                        it.reload(3, null)
                    } else if (msg == 10) {
                        val struct = intent.extras?.getParcelable<DraftStruct>("draft_boardcast_draftstruct")
                        it.reload(3, struct!!)
                    }
                }
            }
            // The base class result is returned whichever branch ran.
            return super.onSyncReceive(context, intent)
        }
    }

    companion object {

        /**
         * Shared menu entries for the long-press dialog, refilled by each presenter's init.
         */
        private val sMenuItems = mutableListOf<BottomVerticalDialog.Item>()
    }
}
