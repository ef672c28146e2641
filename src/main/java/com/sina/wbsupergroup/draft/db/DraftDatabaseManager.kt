/*
 * Gives per-user access to the draft database by caching one manager for the most recently
 * requested user and rebuilding it when the uid changes. Construction asks DBManager for that
 * user's DraftDataBase with the migration chain 1→3→6→…→16 and keeps its DAO. Each public method
 * forwards to that DAO through a non-null assertion, so if the open returned null, the first call
 * throws a NullPointerException.
 */
package com.sina.wbsupergroup.draft.db

import com.sina.wbsupergroup.draft.DraftStruct
import com.sina.wbsupergroup.draft.db.migration.DraftMigration
import com.sina.weibo.wcff.account.model.User
import com.sina.weibo.wcff.core.AppCore
import com.sina.weibo.wcff.db.DBManager

class DraftDatabaseManager private constructor(user: User){

    private var mDraftDataDao: DraftDataDao? = null

    companion object{

        private var instance: DraftDatabaseManager? = null

        // Recreates the manager whenever the requested user differs from the cached one
        @Synchronized
        fun getInstance(user: User): DraftDatabaseManager {
            // instance and currentUser are always assigned together, so the null checks only
            // matter on the first call; a different User object with the same uid reuses the
            // cached manager.
            if (instance == null || currentUser == null || user.uid != currentUser!!.uid) {
                instance = DraftDatabaseManager(user)
                currentUser = user
            }
            return instance!!
        }

        private var currentUser: User? = null

    }

    init {
        val database = AppCore.getInstance().getAppManager(DBManager::class.java)
            .getUserDatabase(
                DraftDataBase::class.java,
                DraftDataBase.NAME,
                user,
                false,
                DraftMigration.DraftMigration1_3(1, 3),
                DraftMigration.DraftMigration3_6(3, 6),
                DraftMigration.DraftMigration6_7(6, 7),
                DraftMigration.DraftMigration7_8(7, 8),
                DraftMigration.DraftMigration8_9(8, 9),
                DraftMigration.DraftMigration9_10(9, 10),
                DraftMigration.DraftMigration10_11(10, 11),
                DraftMigration.DraftMigration11_12(11, 12),
                DraftMigration.DraftMigration12_13(12, 13),
                DraftMigration.DraftMigration13_14(13, 14),
                DraftMigration.DraftMigration14_15(14, 15),
                DraftMigration.DraftMigration15_16(15, 16))
            // getUserDatabase may return null; mDraftDataDao then stays null.
            database?.let {
                mDraftDataDao = it.draftDataDao
            }
    }

    /**
     * Sets uploading from 1 to 0 on every matching row, issuing one UPDATE per row.
     */
    fun resetUploadingState() {

        val list = mDraftDataDao!!.searchByUploading(1)

        if (list.isNotEmpty()) {
            for (struct in list) {
                struct.upLoading = 0
                mDraftDataDao!!.update(struct)
            }
        }
    }

    fun deleteAllDraft() = mDraftDataDao!!.clear()

    fun deleteDraft(struct: DraftStruct?) {
        if (struct != null)
            mDraftDataDao!!.delete(
                struct
            )
    }

    fun getAllDraft(): List<DraftStruct> = mDraftDataDao!!.getAllDraft()

    fun getDraftNum(): Int? = mDraftDataDao!!.getNum()

    /**
     * A null draft is not inserted and yields -1 instead of a row id.
     */
    fun insertDraft(draft: DraftStruct?): Long = if (draft != null) mDraftDataDao!!.insert(draft) else -1L

    fun searchByError(error: Int): List<DraftStruct> = mDraftDataDao!!.searchByError(error)

    /**
     * Only struct.type is used, matched against the sendtype column.
     */
    fun searchByType(struct: DraftStruct): List<DraftStruct> = mDraftDataDao!!.searchByType(struct.type)

    fun searchByUploading(uploading: Int): List<DraftStruct> = mDraftDataDao!!.searchByUploading(uploading)

    fun update(draftStruct: DraftStruct) {
        mDraftDataDao!!.update(
            draftStruct
        )
    }

    /**
     * Spreads the array into the vararg update, so all rows go through one DAO call.
     */
    fun updateList(list: Array<DraftStruct>) {
        mDraftDataDao!!.update(
            *list
        )
    }
}
