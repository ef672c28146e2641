/*
 * Adapts BaseKeepMigration to the account database. The start and end versions pass straight to
 * the base constructor, provideTables names the user table, and createTable builds it.
 */
package com.sina.weibo.wcff.account.datasource;

import com.sina.weibo.wcff.db.impl.BaseKeepMigration;

import androidx.sqlite.db.SupportSQLiteDatabase;

public class AccountMigration extends BaseKeepMigration {
    public AccountMigration(int startVersion, int endVersion) {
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
        // Builds twelve columns, without goto_scheme or fastregist_callback_scheme. uid is the
        // TEXT primary key, and userState and userType are NOT NULL. IF NOT EXISTS leaves an
        // existing table untouched.
        database.execSQL("CREATE TABLE IF NOT EXISTS `" + AccountDao.TABLE_NAME + "` (" +
                "`uid` TEXT NOT NULL," +
                " `gsid` TEXT," +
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
