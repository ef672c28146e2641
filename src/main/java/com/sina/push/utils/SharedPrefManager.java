/*
 * Each read or write builds a uri naming this file, the key and a type code, acquires the content
 * provider client for it, does one insert or query, and releases the client. A missing provider, a
 * remote or runtime error, or a refused insert becomes MPSPException, which PreferenceWriter
 * catches to fall back to its local file. A missing value reads as the caller's default. One
 * instance exists per file name.
 */
package com.sina.push.utils;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import com.sina.push.exception.MPSPException;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads and writes one preferences file through MPSPContentProvider, so that every process of
 * the app sees the same values. Uris are content://authority/file/key/type, with the types 1
 * string, 2 boolean, 4 int, 5 long as the provider reads them.
 */
public class SharedPrefManager {
    /**
     * Keyed by file name; a second getInstance for the same name returns the first instance,
     * whatever context is passed.
     */
    private static final Map<String, SharedPrefManager> instances = new HashMap<>();

    private final Context context;
    private final String name;

    private SharedPrefManager(Context context, String name) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.name = name;
    }

    public static synchronized SharedPrefManager getInstance(Context context, String name) {
        SharedPrefManager manager = instances.get(name);
        if (manager == null) {
            manager = new SharedPrefManager(context, name);
            instances.put(name, manager);
        }
        return manager;
    }

    private Uri uri(String key, int type) {
        return Uri.parse("content://" + MPSPContentProvider.getAuthority() + "/" + name + "/"
                + Uri.encode(key) + "/" + type);
    }

    /**
     * The provider for the uri; without one (it answers null for a missing key too) the call fails.
     */
    private ContentProviderClient client(Uri uri) {
        ContentProviderClient client = context.getContentResolver().acquireContentProviderClient(uri);
        if (client == null) {
            // No client means no provider answers for the authority, and this surfaces as
            // MPSPException so the caller can fall back.
            throw new MPSPException("no provider for " + uri);
        }
        return client;
    }

    @SuppressWarnings("deprecation")
    private void insert(String key, int type, ContentValues values) {
        Uri uri = uri(key, type);
        ContentProviderClient client = client(uri);
        Uri result;
        try {
            result = client.insert(uri, values);
        } catch (RemoteException | RuntimeException e) {
            throw new MPSPException("write " + key + " failed", e);
        } finally {
            // Released in finally so a failed insert does not leak the client.
            client.release();
        }
        // A null uri from the provider counts as a refused write, not as success.
        if (result == null) {
            throw new MPSPException("write " + key + " refused");
        }
    }

    /**
     * The provider's single value, or null when it holds no value under the key.
     */
    @SuppressWarnings("deprecation")
    private Object query(String key, int type) {
        Uri uri = uri(key, type);
        ContentProviderClient client = client(uri);
        Cursor cursor;
        try {
            cursor = client.query(uri, null, null, null, null);
        } catch (RemoteException | RuntimeException e) {
            throw new MPSPException("read " + key + " failed", e);
        } finally {
            client.release();
        }
        // A null cursor and a cursor with no row both mean no stored value, so the getter returns
        // its default.
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            switch (type) {
                case 1:
                    return cursor.getString(0);
                case 2:
                    // Booleans travel as ints: 1 reads as true and any other number as false.
                    return cursor.getInt(0) == 1;
                case 4:
                    return cursor.getInt(0);
                default:
                    // Type 5, and any other code, reads as a long.
                    return cursor.getLong(0);
            }
        } finally {
            cursor.close();
        }
    }

    public void putString(String key, String value) {
        ContentValues values = new ContentValues();
        // The ContentValues carry the value under the key's own name, while the type code goes in
        // the uri.
        values.put(key, value);
        insert(key, 1, values);
    }

    public void putBoolean(String key, boolean value) {
        ContentValues values = new ContentValues();
        values.put(key, value);
        insert(key, 2, values);
    }

    public void putInt(String key, int value) {
        ContentValues values = new ContentValues();
        values.put(key, value);
        insert(key, 4, values);
    }

    public void putLong(String key, long value) {
        ContentValues values = new ContentValues();
        values.put(key, value);
        insert(key, 5, values);
    }

    public String getString(String key, String defValue) {
        Object value = query(key, 1);
        // The cast matches the type code asked for, since query returns a String for 1, a Boolean
        // for 2, an Integer for 4 and a Long for 5.
        return value == null ? defValue : (String) value;
    }

    public boolean getBoolean(String key, boolean defValue) {
        Object value = query(key, 2);
        return value == null ? defValue : (Boolean) value;
    }

    public int getInt(String key, int defValue) {
        Object value = query(key, 4);
        return value == null ? defValue : (Integer) value;
    }

    public long getLong(String key, long defValue) {
        Object value = query(key, 5);
        return value == null ? defValue : (Long) value;
    }
}
