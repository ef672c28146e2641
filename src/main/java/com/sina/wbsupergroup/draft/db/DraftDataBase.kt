/*
 * Declares the Room database of DraftStruct rows at schema version 16, which must equal the end
 * version of the last migration step DraftDatabaseManager passes (15 to 16).
 */
package com.sina.wbsupergroup.draft.db

import androidx.room.Database
import androidx.room.TypeConverters

import com.sina.wbsupergroup.composer.model.BgUtilModelConverter
import com.sina.wbsupergroup.draft.DraftStruct
import com.sina.weibo.wcff.db.AppDatabase

@Database(
        entities = [DraftStruct::class],
        version = 16,
        exportSchema = false)
@TypeConverters(BgUtilModelConverter::class)
abstract class DraftDataBase : AppDatabase() {
    abstract val draftDataDao: DraftDataDao

        companion object{
            /**
             * DraftDatabaseManager passes this name to DBManager.getUserDatabase when opening the
             * database.
             */
            val NAME: String = "draft"
        }
    }
