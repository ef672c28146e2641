/*
 * Provides a single process-wide Room database named "super_topic" that holds NodeData rows and
 * exposes them through unreadDataDao. getInstance builds the database lazily on first use. When
 * the database file is first created, a callback copies one row from UnreadDBHelper into the
 * node_data table.
 */
package com.sina.wbsupergroup.data

import android.content.ContentValues
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.sina.wbsupergroup.data.unread.NodeData
import com.sina.wbsupergroup.data.unread.UnreadDBHelper
import com.sina.wbsupergroup.data.unread.UnreadDataDao
import com.sina.weibo.wcfc.utils.Utils

@Database(entities = arrayOf(NodeData::class), version = 16, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract val unreadDataDao: UnreadDataDao

    companion object {

        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getInstance(): AppDatabase {
            // The first null check skips locking once the database is built. The second check,
            // inside synchronized, stops two threads that both saw null from building two
            // databases.
            if (INSTANCE == null) {
                synchronized(this) {
                    if (INSTANCE == null) {
                        INSTANCE = buildDatabase()
                    }
                }
            }
            return INSTANCE!!
        }

        private fun buildDatabase(): AppDatabase {
            // Queries are allowed on the main thread. When the version changes and no migration is
            // given, Room drops and recreates the tables, so stored rows are lost.
            return Room.databaseBuilder(Utils.getContext(), AppDatabase::class.java, "super_topic")
                    .allowMainThreadQueries()
                    .fallbackToDestructiveMigration()
                    .addCallback(object : RoomDatabase.Callback() {
                        override fun onCreate(db: SupportSQLiteDatabase) {
                            super.onCreate(db)
                            try {
                                // Runs only when the database file is created. Any failure in the
                                // query or the insert is swallowed so that creation still
                                // completes. Conflict code 5 makes a row with the same key replace
                                // the existing one.
                                val contentValues: ContentValues? = UnreadDBHelper(Utils.getContext()).queryDB()
                                if (contentValues != null) {
                                    db.insert("node_data", 5 /* CONFLICT_REPLACE */, contentValues)
                                }
                            } catch (e: Exception) {
                            }
                        }

                        override fun onOpen(db: SupportSQLiteDatabase) {
                            super.onOpen(db)
                        }
                    })
                    .build()
        }
    }
}
