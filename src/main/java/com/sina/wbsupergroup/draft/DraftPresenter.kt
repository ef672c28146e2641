/*
 * Presenter tying a draft list view to its model: every load goes through mModel.loadData with a
 * request type, and the listener shows the returned list or the empty state. A long press opens a
 * cached bottom dialog whose first item removes the pressed draft and whose other item removes all
 * drafts. A send click checks the section score, marks the draft as cancelled and requests a
 * cancel load, after which the send job is cancelled through the factory. start loads the list and
 * registers a broadcast receiver that destory later unregisters, so destory must follow start. The
 * receiver reaches the presenter only through a weak reference and triggers reloads for certain
 * broadcast types.
 */
package com.sina.wbsupergroup.draft

import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.sina.wbsupergroup.composer.R
import com.sina.wbsupergroup.composer.send.SendWeiboManagerFactory
import com.sina.wbsupergroup.draft.manager.DraftManager
import com.sina.wbsupergroup.draft.task.DraftTaskBean
import com.sina.wbsupergroup.draft.task.IDraftLoadListenerAdapter
import com.sina.wbsupergroup.draft.view.DraftView
import com.sina.wbsupergroup.foundation.widget.BottomVerticalDialog
import com.sina.wbsupergroup.sdk.composer.ComposerLauncherUtil
import com.sina.weibo.wcfc.utils.ToastUtils
import com.sina.weibo.wcfc.utils.Utils
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.base.BaseBroadcastReceiver
import com.sina.weibo.wcff.utils.SharePrefManager
import com.sina.weibo.wcff.utils.StaticInfo
import com.tencent.mmkv.MMKV
import java.lang.ref.WeakReference

class DraftPresenter(private var mContext: WeiboContext, private val mView: DraftView, private val mModel: DraftModel) : DraftContacts.Presenter {

    /**
     * Kept while the dialog is showing so later long presses reuse it; the dismiss listener sets
     * it back to null so the next long press builds a fresh one.
     */
    private var mBottomDialog: BottomVerticalDialog? = null
    /**
     * Default MMKV store used only by resetDraftState for per-user flags.
     */
    private val mmkv: MMKV

    private val mSendWeiboManagerFactory: SendWeiboManagerFactory

    /**
     * The receiver holds only this weak reference, so it does not keep the presenter alive.
     */
    private val mRefPresenter: WeakReference<DraftPresenter>
    private val mReceiver: DraftBroadCasrReceiver

    init {
        mmkv = MMKV.defaultMMKV()
        mSendWeiboManagerFactory = SendWeiboManagerFactory()
        mSendWeiboManagerFactory.initFactory(mContext)
        mView.setPresenter(this)
        // sMenuItems is shared by all instances, so it is cleared before refilling; each
        // construction leaves exactly two items.
        sMenuItems.clear()
        sMenuItems.add(BottomVerticalDialog.Item("删除草稿"))
        sMenuItems.add(BottomVerticalDialog.Item("清空草稿箱"))

        mRefPresenter = WeakReference(this)
        mReceiver = DraftBroadCasrReceiver(mRefPresenter)
    }

    override fun bindView(container: ViewGroup?): View {
        return mView.bindView()
    }

    override fun setLifeCycle(owner: LifecycleOwner) {
        //DO NOTHING
    }

    override fun getLifeCycle(): LifecycleOwner? {
        return null
    }

    override fun onItemClick(struct: DraftStruct?) {
        if (struct == null) {
            return
        }
        ComposerLauncherUtil.startComposerForDraft(mContext,
                                                   DraftUtils.createUriBundleByDraftStruct(
                                                           struct),
                                                   DraftUtils.createIntentBundleByDraftStruct(
                                                           struct))
    }

    override fun onLongClick(bean: DraftStruct?) {
        // The item click lambda captures bean when the dialog is built; a reused dialog still
        // holds that captured value.
        if (mBottomDialog == null) {
            mBottomDialog = BottomVerticalDialog.newBuilder(mContext.activity)
                    .addList(DraftPresenter.sMenuItems) { position ->
                        if (position == 0) {
                            // Position 0 sends request type 2 with the pressed draft and removes
                            // its view; any other position sends type 4 with null for both calls.
                            reload(2, bean)
                            mView.removeView(bean)
                        } else {
                            reload(4, null)
                            mView.removeView(null)
                        }
                        // Dismissing also fires the listener set below, which clears
                        // mBottomDialog.
                        mBottomDialog!!.dismiss()
                    }.show()
            mBottomDialog!!.setOnDismissListener { dialog -> mBottomDialog = null }
        } else {
            mBottomDialog!!.show()
        }
    }

    override fun onSendClick(draftStructl: DraftStruct) {
        // A null or zero-length sectionId counts as having no section.
        val isNoSectionId = draftStructl.sectionId == null || draftStructl.sectionId!!.length == 0
        // For example, sectionId "a", sectionType 1 and sectionScore 0 shows the toast and stops;
        // with sectionScore 5, or with no sectionId, the draft goes on to be cancelled.
        if (!isNoSectionId && draftStructl.sectionType == 1 && draftStructl.sectionScore <= 0) {
            ToastUtils.showShortToast(R.string.section_score_check)
            return
        }
        // State is set on the struct before cancelTask, so both the model request and the
        // cancelled job carry it.
        draftStructl.upLoading = 0
        draftStructl.errorType = 3
        draftStructl.errorInfo = "已手动取消上传"
        cancelTask(10, draftStructl)
    }

    override fun saveSate(outState: Bundle) {
        //DO NOTHING
    }

    override fun start(saveState: Bundle?) {
        // The first load uses request type 3, the same type the receiver uses for its reloads.
        reload(3, null)
        val filter = IntentFilter()
        filter.addAction("draft_boardcast_action")
        mContext.activity.registerReceiver(mReceiver, filter)
    }

    override fun destory() {
        if (mSendWeiboManagerFactory != null) {
            mSendWeiboManagerFactory.disConnected()
        }
        // Android throws if the receiver was never registered, so this relies on start having run.
        mContext.activity.unregisterReceiver(mReceiver)

    }

    /**
     * Notifies observers with 7, then zeroes the unread state in three places: MMKV, the in-memory
     * unReadDraftSet and shared preferences, all keyed by the login user's uid.
     */
    fun resetDraftState() {
        DraftManager.getInstance()!!.notifyObserver(7)
        val user = StaticInfo.getLoginUser()
        val uid = if (user != null) user.uid else ""
        mmkv.putBoolean("is_have_me_draft_" + uid, false)
        mmkv.putInt("un_read_count_draft_" + uid, 0)
        DraftModel.unReadDraftSet.clear()
        SharePrefManager.getDefaultInstance(Utils.getContext())
                .putInt("draft_unread_sharepref_" + uid, 0)
    }

    /**
     * A null list shows the empty state; finish then asks the view to update in both cases.
     */
    fun reload(requestType: Int, currentDraft: DraftStruct?) {
        mModel.loadData(DraftTaskBean(requestType, currentDraft),
                        object : IDraftLoadListenerAdapter() {
                            override fun loadData(list: List<DraftStruct>?) {
                                if (list != null) {
                                    mView.showContent(list)
                                } else {
                                    mView.showEmpty()
                                }
                            }

                            override fun finish() {
                                mView.updateView()
                            }
                        })
    }

    /**
     * Unlike reload, finish does nothing here; the cancel runs inside loadData, after the list is
     * shown.
     */
    fun cancelTask(requestType: Int, currentDraft: DraftStruct) {
        mModel.loadData(DraftTaskBean(requestType, currentDraft),
                        object : IDraftLoadListenerAdapter() {
                            override fun loadData(list: List<DraftStruct>?) {
                                if (list != null) {
                                    mView.showContent(list)
                                } else {
                                    mView.showEmpty()
                                }
                                val draft = currentDraft.createDraft()
                                // The draft built from the struct takes taskDraftId as its id, so
                                // cancelJob can match the running send task.
                                draft.id = currentDraft.taskDraftId
                                mSendWeiboManagerFactory.cancelJob(draft, null, currentDraft)
                            }

                            override fun finish() {
                                //DO NOTHING
                            }
                        })
    }

    private class DraftBroadCasrReceiver(private val mPresenter: WeakReference<DraftPresenter>?) : BaseBroadcastReceiver() {

        override fun onSyncReceive(context: WeiboContext, intent: Intent): Boolean {
            // Acts only when the action matches, the presenter is still reachable and its activity
            // exists and is not finishing.
            if (intent.action == "draft_boardcast_action" && mPresenter != null && mPresenter.get() != null && mPresenter.get()!!.mContext.activity != null && !mPresenter.get()!!.mContext.activity.isFinishing) {
                val type = intent.extras?.getInt("draft_boardcast_extra")
                // A missing extras bundle ends handling here with the superclass result.
                type ?: return super.onSyncReceive(context, intent)
                // Types 1, 6 and 2 reload the list with no current draft; type 10 passes the
                // struct carried in the intent; other types cause no reload.
                if (type == 1 ||
                        type == 6 ||
                        type == 2) {
                    mPresenter.get()!!
                            .reload(3, null)
                } else if (type == 10) {
                    val extra = intent.extras?.getParcelable<DraftStruct>(
                            "draft_boardcast_draftstruct")
                    mPresenter.get()!!
                            .reload(3, extra!!)

                }
            }
            // Every path returns the superclass result, whether or not a reload happened.
            return super.onSyncReceive(context, intent)
        }

        override fun onAsyncReceive(context: WeiboContext, intent: Intent) {
            //DO NOTHING
        }


    }

    fun getMContext(): WeiboContext {
        return mContext
    }

    fun setMContext(mContext: WeiboContext) {
        // The new context is used by later composer launches and dialogs; the receiver stays
        // registered on the activity that was used in start.
        this.mContext = mContext
    }

    companion object {
        /**
         * Static, so the two menu items are shared by every presenter instance.
         */
        private val sMenuItems = ArrayList<BottomVerticalDialog.Item>()
    }
}
