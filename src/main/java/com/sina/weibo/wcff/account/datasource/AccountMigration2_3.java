/*
 * Has the same shape as AccountMigration, but its user table has the fourteen columns that
 * AccountDao_Impl's insert and update statements write, in the same order, and the same uid
 * primary key.
 */
package com.sina.weibo.wcff.account.datasource;

import com.sina.weibo.wcff.db.impl.BaseKeepMigration;

import androidx.sqlite.db.SupportSQLiteDatabase;

public class AccountMigration2_3 extends BaseKeepMigration {
    public AccountMigration2_3(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    protected String[] provideTables() {
        return new String[] {
                AccountDao.TABLE_NAME,
        };
    }

    @Override
    protected void createTable(SupportSQLiteDatabase database, String table) {
        // The table name is not checked; the user table is always created.
        createUserTable(database);
    }

    private void createUserTable(SupportSQLiteDatabase database) {
        // goto_scheme and fastregist_callback_scheme sit between gsid and aid. Because of IF NOT
        // EXISTS, an existing user table is left as it is, and this statement does not add those
        // two columns to it.
        database.execSQL("CREATE TABLE IF NOT EXISTS `" + AccountDao.TABLE_NAME + "` (" +
                "`uid` TEXT NOT NULL," +
                " `gsid` TEXT," +
                " `goto_scheme` TEXT," +
                " `fastregist_callback_scheme` TEXT," +
                " `aid` TEXT," +
                " `name` TEXT," +
                " `pass` TEXT," +
                " `screen_name` TEXT," +
                " `userState` INTEGER NOT NULL," +
                " `userType` INTEGER NOT NULL," +
                " `cookie` TEXT," +
                " `oauth_token` TEXT," +
                " `oauth_token_secret` TEXT," +
                " `oauth2` TEXT," +
                " PRIMARY KEY(`uid`))");
    }

}
