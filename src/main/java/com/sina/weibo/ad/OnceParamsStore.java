/*
 * Stores string name/value parameters in a two-column SQLite table, reached through a singleton
 * created on first request. loadParams reads every row into a map, saveParams inserts each entry
 * of a map, and clearParams deletes all rows. All three are synchronized on the instance and go
 * through getDatabase, which reopens the database if it has been closed.
 */
package com.sina.weibo.ad;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sina.weibo.mobileads.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class OnceParamsStore {

    //数据库名称，版本
    public static final String DB_NAME = "sinamobileadparams.db";
    /**
     * Raising this version makes onUpgrade drop and recreate the table, so every stored parameter
     * is lost.
     */
    public static final int DB_VERSION = 2;

    //创建表格
    public static final String CREATE_TABLE_SQL = "create table if not exists tbl_onceparams(paramname varchar(50),paramvalue varchar(50))";
    public static final String TABLE_NAME = "tbl_onceparams";

    public static OnceParamsStore instance;

    /**
     * 数据库辅助类
     */
    public class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }
        
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        	// Upgrades throw away the stored data instead of migrating it.
        	if(newVersion > oldVersion) {
        		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        		onCreate(db);
        	}
        }
        
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_TABLE_SQL);
        }
    }

    public Context context;
    public SQLiteDatabase database = null;

    public OnceParamsStore(Context context) {
        this.context = context;
        getDatabase();
    }

    /**
     * The first context passed creates the instance, and later contexts are ignored.
     */
    public static OnceParamsStore getInstance(Context context) {
        if(instance == null) {
            instance = new OnceParamsStore(context);
        }
        return instance;
    }

    /**
     * 获取可写数据库
     */
    private SQLiteDatabase getDatabase() {
        // A closed handle is replaced with a new writable one, so the stored field can outlive a
        // close.
        if(database == null || !database.isOpen()) {
            DatabaseHelper dbHelp = new DatabaseHelper(context);
            database = dbHelp.getWritableDatabase();
        }
        return database;
    }

    /**
     * Rows go into a HashMap in query order, so a name stored more than once keeps the value of
     * the last row read. On an error, the rows read so far are returned.
     */
    public synchronized Map<String, String> loadParams(){
    	Map<String,String> retvalue=new HashMap<String,String>();
    	Cursor cursor=null;
    	try{
    		
    		String columns[]={"paramname","paramvalue"};
    		cursor=getDatabase().query(TABLE_NAME,columns, null, null, null, null, null);
    		while(cursor.moveToNext()){
    			String paramname=cursor.getString(0);
    			String paramvalue=cursor.getString(1);
    			retvalue.put(paramname, paramvalue);
    		}
        }catch(Exception e){
        	LogUtils.error("clearParams", e);
        }finally{
        	if(cursor!=null){
        		cursor.close();
        	}
        }
    	return retvalue;
    }
    
    /**
     * 保存数据到数据库中
     * @return true 保存数据成功
     *         false 保存数据失败
     */
    public synchronized boolean saveParams(Map<String,String> params) {
        try {
        	if(params!=null){
        		// Each entry is a plain insert with no check for an existing name, so saving the
        		// same name twice leaves two rows. clearParams removes the old rows.
        		for(Map.Entry<String, String> entry:params.entrySet()){
        			ContentValues values = new ContentValues();
                    values.put("paramname", entry.getKey());
                    values.put("paramvalue", entry.getValue());
                    getDatabase().insert(TABLE_NAME, null, values);
        		}
        		// True means the loop finished without an exception; a null map returns false.
        		return true;
        	}
        } catch (Exception e) {
            LogUtils.error("saveParams Error." + e.getMessage(), e);
            return false;
        }
        return false;
    }
    
    public synchronized void clearParams(){
    	try{
    		getDatabase().execSQL("delete from " + TABLE_NAME );
        }catch(Exception e){
        	LogUtils.error("clearParams", e);
        }
    }
    
   
}
