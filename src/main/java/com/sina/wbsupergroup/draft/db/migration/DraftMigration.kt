/*
 * Defines the Room migration steps for the draftstruct table; each step only appends columns with
 * ALTER TABLE, leaving existing values untouched. Room selects steps by the start and end versions
 * passed to their constructors, not by the class names, and DraftDatabaseManager passes the chain
 * 1→3→6→7…→16, ending at DraftDataBase's version 16. A new schema change needs a step starting at
 * 16 and a matching raise of that version.
 */
package com.sina.wbsupergroup.draft.db.migration

import androidx.room.migration.Migration

import androidx.sqlite.db.SupportSQLiteDatabase

class DraftMigration {
    /**
     * After migrate runs, Room checks the resulting table against the DraftStruct entity, so every
     * added column's type and nullability must match the entity field or opening fails.
     */
    class DraftMigration1_3(startVersion: Int, endVersion: Int) : Migration(startVersion, endVersion) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // Added nullable with no default, so rows already present read NULL for m_local_id.
            database.execSQL("ALTER TABLE `draftstruct` ADD COLUMN `m_local_id` TEXT")
        }
    }

    /**
     * Adds in one step the same three columns that DraftMigration1_3 followed by DraftMigration3_6
     * add.
     */
    class DraftMigration1_6(startVersion: Int, endVersion: Int) : Migration(startVersion, endVersion) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE `draftstruct` ADD COLUMN `m_local_id` TEXT")
            database.execSQL("ALTER TABLE `draftstruct` ADD COLUMN `errorinfo` TEXT")
            database.execSQL("ALTER TABLE `draftstruct` ADD COLUMN `uid` TEXT")
        }
    }

    class DraftMigration3_6(startVersion: Int, endVersion: Int) : Migration(startVersion, endVersion) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE `draftstruct` ADD COLUMN `errorinfo` TEXT")
            database.execSQL("ALTER TABLE `draftstruct` ADD COLUMN `uid` TEXT")
        }
    }

    class DraftMigration6_7(startVersion: Int, endVersion: Int) : Migration(startVersion, endVersion) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE `draftstruct` ADD COLUMN `uploadpicids` TEXT")
        }
    }

    class DraftMigration7_8(startVersion: Int, endVersion: Int) : Migration(startVersion, endVersion) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // Two statements because SQLite's ALTER TABLE adds only one column at a time.
            database.execSQL("ALTER TABLE `draftstruct` ADD COLUMN `albumconfig` TEXT")
            database.execSQL("ALTER TABLE `draftstruct` ADD COLUMN `uploadedAlbumPics` TEXT")
        }
    }

    class DraftMigration8_9(startVersion: Int, endVersion: Int) : Migration(startVersion, endVersion) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE `draftstruct` ADD COLUMN `placeholder` TEXT")
        }
    }

    class DraftMigration9_10(startVersion: Int, endVersion: Int) : Migration(startVersion, endVersion) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // SQLite requires a non-null default when adding a NOT NULL column, so existing rows
            // get 0; the uploading column added here is what searchByUploading filters and
            // resetUploadingState clears.
            database.execSQL("ALTER TABLE `draftstruct` ADD COLUMN `progesscount` INTEGER NOT NULL DEFAULT 0 ")
            database.execSQL("ALTER TABLE `draftstruct` ADD COLUMN `currentprogress` INTEGER NOT NULL DEFAULT 0 ")
            database.execSQL("ALTER TABLE `draftstruct` ADD COLUMN `uploading` INTEGER NOT NULL DEFAULT 0 ")
            database.execSQL("ALTER TABLE `draftstruct` ADD COLUMN `mtaskdraftid` TEXT")
        }
    }

    class DraftMigration10_11(startVersion: Int, endVersion: Int) : Migration(startVersion, endVersion) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE `draftstruct` ADD COLUMN `bgdata` TEXT")
        }
    }

    class DraftMigration11_12(startVersion: Int, endVersion: Int) : Migration(startVersion, endVersion) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE `draftstruct` ADD COLUMN `is_obturate` INTEGER NOT NULL DEFAULT 0 ")
        }
    }

    class DraftMigration12_13(startVersion: Int, endVersion: Int) : Migration(startVersion, endVersion) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE `draftstruct` ADD COLUMN `function_limit` INTEGER NOT NULL DEFAULT 0 ")
        }
    }

    class DraftMigration13_14(startVersion: Int, endVersion: Int) : Migration(startVersion, endVersion) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE `draftstruct` ADD COLUMN `share_sg` TEXT")
        }
    }

    class DraftMigration14_15(startVersion: Int, endVersion: Int) : Migration(startVersion, endVersion) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE `draftstruct` ADD COLUMN `section_id` TEXT")
        }
    }

    class DraftMigration15_16(startVersion: Int, endVersion: Int) : Migration(startVersion, endVersion) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // Existing rows receive section_score -1 and section_type 0 from these defaults;
            // topic_name is nullable and reads NULL.
            database.execSQL("ALTER TABLE `draftstruct` ADD COLUMN `section_score` INTEGER NOT NULL DEFAULT -1")
            database.execSQL("ALTER TABLE `draftstruct` ADD COLUMN `section_type` INTEGER NOT NULL DEFAULT 0")
            database.execSQL("ALTER TABLE `draftstruct` ADD COLUMN `topic_name` TEXT")
        }
    }
}
