/*
 * Room access to the ABConfig table: single rows are written with replace-on-conflict, lists are
 * inserted or deleted in bulk, and reads return every row or the one matching ab_key.
 */
package com.weibo.abtest.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface ABConfigDao {
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(config: ABConfig)

    @Delete
    fun delete(config: ABConfig)

    /**
     * A row with a key already stored replaces the stored one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(config: ABConfig)

    /**
     * Uses Room's default abort strategy, so a key already stored makes this insert throw.
     */
    @Insert
    fun insert(configures: List<ABConfig>)

    @Delete
    fun delete(configures: List<ABConfig>)

    @Query("select * from ABConfig")
    fun getConfigures(): List<ABConfig>

    @Query("select * from ABConfig where ab_key = :abKey")
    fun getConfigByKey(abKey: String): ABConfig?
}
