/*
 * Each public entry wraps a type code and an optional draft in a DraftTaskBean and passes it to
 * load. load runs a DraftLoadTask through ConcurrentManager and relays its callback to the
 * listener. After a successful write, onChanged updates per-user MMKV keys and the in-process
 * unReadDraftSet, then notifies DraftManager observers and sends a broadcast. postDotState then
 * reloads every draft to post the dot event. checkDraftState reads the same MMKV keys, so those
 * keys and the set are the state that all of these methods share.
 */
package com.sina.wbsupergroup.draft

import android.content.Intent
import android.os.Parcelable
import android.text.TextUtils

import com.sina.wbsupergroup.draft.manager.DraftManager
import com.sina.wbsupergroup.draft.manager.DraftState
import com.sina.wbsupergroup.draft.task.DraftLoadTask
import com.sina.wbsupergroup.draft.task.DraftTaskBean
import com.sina.wbsupergroup.draft.task.IDraftLoadListener
import com.sina.wbsupergroup.foundation.bus.BusProvider
import com.sina.wbsupergroup.foundation.business.interfaces.CallBack
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager
import com.sina.weibo.wcfc.utils.Utils
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.utils.SharePrefManager
import com.sina.weibo.wcff.utils.StaticInfo
import com.tencent.mmkv.MMKV

/**
 * The draft box's data. Each request runs as a DraftLoadTask on the user's draft database; after
 * a change the draft observers, the draft list screen ("draft_boardcast_action") and the draft dot
 * (DraftDotStateEvent on the bus) are told. A send that failed is kept as an unread draft until
 * the draft box is opened.
 */
class DraftModel(private val context: WeiboContext) : DraftContacts.Model {

    /**
     * Uses the model's own context, so presenter requests take the same load path and trigger the
     * same change notifications as the static helpers.
     */
    override fun loadData(draftTaskBean: DraftTaskBean, listener: IDraftLoadListener?) {
        load(context, draftTaskBean, listener)
    }

    /**
     * Only SAVE, DELETE, DELETE_ALL, SAVE_ON_SEND, UPDATE and SEND lead to change handling in
     * onChanged. TYPE_SEND_FAILED is used here only as an extra observer code after a TYPE_SEND.
     */
    companion object {
        const val TYPE_SAVE = 1
        const val TYPE_DELETE = 2
        const val TYPE_ALL = 3
        const val TYPE_DELETE_ALL = 4
        const val TYPE_NUM = 5
        const val TYPE_SAVE_ON_SEND = 6
        const val TYPE_SEND_FAILED = 8
        const val TYPE_SEARCH_BY_TYPE = 9
        const val TYPE_UPDATE = 10
        const val TYPE_UPLOADING = 11
        const val TYPE_SEND = 14

        /** The unread_id of the draft box entry in the server's cards. */
        private const val DRAFT_UNREAD_ID = "draftbox"

        /** Ids of failed drafts not yet seen in the draft box. */
        @JvmStatic
        val unReadDraftSet: MutableSet<Int> = HashSet()

        fun save(context: WeiboContext?, struct: DraftStruct?) {
            load(context, DraftTaskBean(TYPE_SAVE, struct), null)
        }

        /** Keeps the draft while it is being sent; the listener gets it back with its id. */
        fun saveOnSend(context: WeiboContext?, struct: DraftStruct?, listener: IDraftLoadListener?) {
            load(context, DraftTaskBean(TYPE_SAVE_ON_SEND, struct), listener)
        }

        /** Stores a draft whose send failed. */
        fun send(context: WeiboContext?, struct: DraftStruct?) {
            load(context, DraftTaskBean(TYPE_SEND, struct), null)
        }

        fun update(context: WeiboContext?, struct: DraftStruct?) {
            load(context, DraftTaskBean(TYPE_UPDATE, struct), null)
        }

        fun delete(context: WeiboContext?, struct: DraftStruct?) {
            load(context, DraftTaskBean(TYPE_DELETE, struct), null)
        }

        /** The drafts of the same kind (send type) as the given one. */
        fun searchDraftByTypeAndId(context: WeiboContext?, struct: DraftStruct?, listener: IDraftLoadListener?) {
            load(context, DraftTaskBean(TYPE_SEARCH_BY_TYPE, struct), listener)
        }

        @JvmStatic
        fun getAllDraft(context: WeiboContext?, listener: IDraftLoadListener?) {
            load(context, DraftTaskBean(TYPE_ALL, null), listener)
        }

        @JvmStatic
        fun getHasUploadingDraft(context: WeiboContext?, listener: IDraftLoadListener?) {
            load(context, DraftTaskBean(TYPE_UPLOADING, null), listener)
        }

        /**
         * The logged-in user's draft state: 1 when failed drafts are unread, 2 when there are new
         * drafts but no unread failure, else 0.
         */
        @JvmStatic
        fun checkDraftState(): DraftState {
            // With no logged-in user the uid is empty, so the keys read become the bare prefixes.
            val uid = StaticInfo.getLoginUser()?.uid ?: ""
            val mmkv = MMKV.defaultMMKV()
            // An unread failure wins over the new-draft flag: with a count of 3 and the flag set,
            // the code is 1.
            val failCode = when {
                mmkv.getInt("un_read_count_draft_$uid", 0) > 0 -> 1
                mmkv.getBoolean("is_have_me_draft_$uid", false) -> 2
                else -> 0
            }
            return DraftState(failCode, uid)
        }

        @JvmStatic
        fun isDraft(unReadId: String?): Boolean {
            return TextUtils.equals(unReadId, DRAFT_UNREAD_ID)
        }

        private fun load(context: WeiboContext?, bean: DraftTaskBean, listener: IDraftLoadListener?) {
            // A null context drops the request entirely, so the listener gets neither start nor
            // finish.
            if (context == null) {
                return
            }
            // The callback is typed Any because the result is either an Int size or a list of
            // drafts.
            val task = DraftLoadTask<Any>(context, bean, object : CallBack<Any> {
                override fun onStart() {
                    listener?.start()
                }

                override fun onSuccess(result: Any?) {
                    // An Int goes to getSize; anything else is cast to a draft list, and a null
                    // result reaches loadData as null.
                    if (result is Int) {
                        listener?.getSize(result)
                    } else {
                        @Suppress("UNCHECKED_CAST")
                        listener?.loadData(result as List<DraftStruct>?)
                    }
                    listener?.finish()
                    // Runs only on success, after the listener's finish, so a failed or cancelled
                    // write changes no flags and notifies nobody.
                    onChanged(context, bean)
                }

                override fun onCancelled() {
                    listener?.finish()
                }

                override fun onError(e: Throwable) {
                    // On failure listeners see null data, the same as an empty or unusable result.
                    listener?.loadData(null)
                    listener?.finish()
                }
            })
            task.setmParams()
            ConcurrentManager.getInsance().execute(task)
        }

        private fun onChanged(context: WeiboContext, bean: DraftTaskBean) {
            // Read-only types (ALL, NUM, SEARCH_BY_TYPE, UPLOADING) stop here. That is also why
            // the TYPE_ALL reload in postDotState does not re-enter onChanged.
            when (bean.type) {
                TYPE_SAVE, TYPE_DELETE, TYPE_DELETE_ALL, TYPE_SAVE_ON_SEND, TYPE_UPDATE, TYPE_SEND -> {}
                else -> return
            }
            val uid = StaticInfo.getLoginUser()?.uid ?: ""
            val mmkv = MMKV.defaultMMKV()
            val struct = bean.draftStructl
            when (bean.type) {
                TYPE_SAVE -> mmkv.putBoolean("is_have_me_draft_$uid", true)
                // add returns false for an id already in the set, so a draft that fails twice is
                // counted once: with count 2 and draft 7 already present, the count stays 2.
                TYPE_SEND -> if (struct != null && unReadDraftSet.add(struct.draftID)) {
                    mmkv.putBoolean("is_have_me_draft_$uid", true)
                    setUnreadCount(mmkv, uid, mmkv.getInt("un_read_count_draft_$uid", 0) + 1)
                }
                // The count drops only when the deleted draft was an unread failure, and it never
                // goes below 0.
                TYPE_DELETE -> if (struct != null && unReadDraftSet.remove(struct.draftID)) {
                    setUnreadCount(mmkv, uid, Math.max(0, mmkv.getInt("un_read_count_draft_$uid", 0) - 1))
                }
                TYPE_DELETE_ALL -> {
                    unReadDraftSet.clear()
                    setUnreadCount(mmkv, uid, 0)
                }
            }
            // SAVE_ON_SEND and UPDATE reach here without touching MMKV, yet still notify and
            // broadcast.
            DraftManager.getInstance()!!.notifyObserver(bean.type)
            if (bean.type == TYPE_SEND) {
                // A send therefore notifies observers twice, once with TYPE_SEND and once with
                // TYPE_SEND_FAILED.
                DraftManager.getInstance()!!.notifyObserver(TYPE_SEND_FAILED)
            }
            val intent = Intent("draft_boardcast_action")
            intent.putExtra("draft_boardcast_extra", bean.type)
            if (struct != null) {
                // The cast requires DraftStruct to be Parcelable; otherwise it throws
                // ClassCastException here.
                intent.putExtra("draft_boardcast_draftstruct", struct as Parcelable)
            }
            context.sourceContext.sendBroadcast(intent)
            postDotState(context)
        }

        private fun setUnreadCount(mmkv: MMKV, uid: String, count: Int) {
            // checkDraftState reads only the MMKV copy; the SharePrefManager copy uses a different
            // key prefix.
            mmkv.putInt("un_read_count_draft_$uid", count)
            SharePrefManager.getDefaultInstance(Utils.getContext()).putInt("draft_unread_sharepref_$uid", count)
        }

        /** Tells the draft dot whether a draft is uploading and how many drafts to count. */
        private fun postDotState(context: WeiboContext) {
            // The reload is asynchronous, so the dot event arrives after the broadcast.
            getAllDraft(context, object : IDraftLoadListener {
                override fun loadData(strings: List<DraftStruct>?) {
                    val drafts = strings ?: emptyList()
                    val uploading = drafts.any { it.upLoading == 1 }
                    val state = checkDraftState()
                    val count = when (state.failCode) {
                        // The unread count is capped by the number of drafts: 5 unread with 3
                        // drafts posts 3. Failure code 2 posts -1.
                        1 -> Math.min(drafts.size, MMKV.defaultMMKV().getInt("un_read_count_draft_${state.uid}", 0))
                        2 -> -1
                        else -> 0
                    }
                    BusProvider.getInstance().post(DraftDotStateEvent(uploading, count))
                }

                override fun start() {}

                override fun finish() {}

                override fun getSize(size: Int) {}
            })
        }
    }
}
