package com.sina.push.datacenter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The push sdk's database: the ids of received messages (table pushdata), kept across service
 * restarts so that a message is not shown twice.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    public DataBaseHelper(Context context) {
        super(context, "sinapush.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + Const.TABLENAME_PUSHDATA + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + Const.KEY_MSGID + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}
