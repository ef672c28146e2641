/*
 * Declares the Room queries on the draftstruct table: listing newest first by time, counting,
 * inserting with replacement, updating, deleting, clearing, and filtering on the sendtype,
 * uploading or errortype column.
 */
package com.sina.wbsupergroup.draft.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.sina.wbsupergroup.draft.DraftStruct

@Dao
interface DraftDataDao {
    @Query("SELECT * FROM draftstruct ORDER BY time DESC")
    fun getAllDraft() : List<DraftStruct>

    @Query("SELECT count(1) from draftstruct")
    fun getNum(): Int

    /**
     * If a row with the same primary key exists, REPLACE overwrites it; the returned Long is the
     * row id SQLite assigned.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(draftStruct: DraftStruct): Long

    /**
     * Yields one row per table row, each with the same last_insert_rowid() value of the
     * connection; Room reads the first.
     */
    @Query("SELECT last_insert_rowid() FROM draftstruct")
    fun getLastInsertId(): Int

    @Delete
    fun delete(draftStruct: DraftStruct)

    @Update
    fun update(vararg draftStruct: DraftStruct)

    @Query("SELECT * FROM draftstruct WHERE sendtype = :sendtype")
    fun searchByType(sendtype: Int): List<DraftStruct>

    @Query("SELECT * FROM draftstruct WHERE uploading = :uploadings")
    fun searchByUploading(uploadings: Int): List<DraftStruct>

    @Query("SELECT * FROM draftstruct WHERE errortype = :error")
    fun searchByError(error: Int): List<DraftStruct>

    @Query("DELETE from draftstruct")
    fun clear()
}
