/*
 * Loads the message IDs saved in the pushdata table into the owning handler's in-memory list, then
 * empties the table so they are not loaded twice.
 */
package com.sina.push.service;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sina.push.utils.LogUtil;

class CachedPushListLoader implements Runnable{
    final MessageReceiveHandler owner;
    
    CachedPushListLoader(MessageReceiveHandler m){ owner = m; }
    @Override
    public void run(){
			Cursor c = null;
			try {
				SQLiteDatabase db = owner.mDBHelper.getReadableDatabase();
				String[] field = new String[] { "msgid" };
				c = db.query("pushdata", field, null, null, null, null, null);
				while (c.moveToNext()) {
					String msgid = c.getString(0);
					LogUtil.info("initPushList msgid=" + msgid);
					owner.mInitPushList.add(msgid);
				}
				// Reached only if every row was read; an exception before this skips the delete
				// and leaves the rows in place.
				db = owner.mDBHelper.getWritableDatabase();
				db.delete("pushdata", null, null);
			} catch (Exception e) {
				LogUtil.error("initPushList", e);
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}
}
