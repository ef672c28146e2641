/*
 * Exposes SharedPreferences files through content URIs so other components can read and write them
 * through a ContentResolver. insert writes one value, query reads one value, a string set, all
 * entries or a presence flag, and delete removes a key or clears a file. The last path segment is
 * a type code: 0 all, 1 string, 2 boolean, 3 float, 4 int, 5 long, 6 string set, 7 contains.
 * Writes take the write lock and reads take the read lock of one per-provider lock, and all of
 * them share preference objects through getPreferences.
 */
package com.sina.push.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class MPSPContentProvider extends ContentProvider {

	public static String authority = "com.sina.push.sp_provider";
	//path pattern:  '*/*/#' (shared preferences file name / key / value type)
	final static int SINGLE_ROW = 1911;
	//path pattern:  'remove/*/*' (shared preferences file name / key)
	final static int DELETE_ENTRY = 2184;
	//path pattern:  'clear/*'  (shared preferences file name)
	final static int CLEAR_FILE = 2457;


	private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
	private static UriMatcher uriMatcher;
	/**
	 * Preferences cached by file name in an access-ordered map; nothing is ever removed, so it
	 * grows with each distinct file name requested.
	 */
	private static final Map<String, SharedPreferences> preferencesCache = Collections
			.synchronizedMap(new LinkedHashMap<String, SharedPreferences>(5, 0.75f, true));

	static {
		initUriMatcher();
	}


	/**
	 * Rebuilds the matcher, since patterns are bound to the authority at registration; URIs built
	 * with the old authority stop matching afterwards.
	 */
	public static void setAuthority(String authority) {
		MPSPContentProvider.authority = authority;
		initUriMatcher();
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	private static void initUriMatcher() {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		//path pattern:  delete entry
		uriMatcher.addURI(authority, "remove/*/*", DELETE_ENTRY);
		//path pattern:  clear file
		uriMatcher.addURI(authority, "clear/*", CLEAR_FILE);
		//path pattern:  get entry (after the literal ones: the matcher takes the first pattern that fits a segment)
		uriMatcher.addURI(authority, "*/*/#", SINGLE_ROW);
	}


	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Segments are file name, key and type code, e.g. .../settings/token/1 with ContentValues
		// {token: "abc"} stores the string "abc" under token in file settings. Returns the URI on
		// success, null on a non-matching URI, an unknown type or a failed commit.
		try {
			lock.writeLock().lock();
			int uriType = uriMatcher.match(uri);
			if (uriType != SINGLE_ROW) {
				return null;
			}
			List<String> paths = uri.getPathSegments();
			SharedPreferences sp = getPreferences(getContext(), paths.get(0));
			int valueType = Integer.parseInt(paths.get(2));
			//string
			if (valueType == 1) {
				String key = paths.get(1);
				String v = values.getAsString(key);
				if (!sp.edit().putString(key, v).commit()) {
					return null;
				}
			}
			//boolean
			else if (valueType == 2) {
				String key = paths.get(1);
				// The ContentValues must hold the key itself; a missing entry yields null, and
				// unboxing it into the primitive throws.
				boolean v = values.getAsBoolean(key);
				if (!sp.edit().putBoolean(key, v).commit()) {
					return null;
				}
			}
			//float
			else if (valueType == 3) {
				String key = paths.get(1);
				float v = values.getAsFloat(key);
				if (!sp.edit().putFloat(key, v).commit()) {
					return null;
				}
			}
			//int
			else if (valueType == 4) {
				String key = paths.get(1);
				int v = values.getAsInteger(key);
				if (!sp.edit().putInt(key, v).commit()) {
					return null;
				}
			}
			//long
			else if (valueType == 5) {
				String key = paths.get(1);
				long v = values.getAsLong(key);
				if (!sp.edit().putLong(key, v).commit()) {
					return null;
				}
			}
			//String array
			else if (valueType == 6) {
				// Every value in the ContentValues goes into the set whatever its key; the key
				// segment only names the preference. The loop's update clause adds each value
				// after the body has read its key.
				Set<String> valueSet = new HashSet<String>();
				String key;
				for (Iterator<String> iterator = values.keySet().iterator();
				     iterator.hasNext(); valueSet.add(values.getAsString(key))) {
					key = iterator.next();
				}
				String field = paths.get(1);
				if (!sp.edit().putStringSet(field, valueSet).commit()) {
					return null;
				}
			}
			//null
			else {
				return null;
			}
		} finally {
			lock.writeLock().unlock();
		}
		return uri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		try {
			lock.writeLock().lock();
			List<String> paths = uri.getPathSegments();
			// Segment 1 is the file name in both accepted forms: clear/name, and remove/name/key,
			// where the key is segment 2.
			SharedPreferences sp = getPreferences(getContext(), paths.get(1));
			int uriType = uriMatcher.match(uri);
			switch (uriType) {
				//clear file
				case CLEAR_FILE:
					// Returns 1 when the commit succeeds, 0 otherwise, not the number of entries
					// removed.
					return sp.edit().clear().commit() ? 1 : 0;
				//delete entry
				case DELETE_ENTRY:
					String key = paths.get(2);
					return sp.edit().remove(key).commit() ? 1 : 0;
				//nothing to do
				default:
					return 0;
			}
		} finally {
			lock.writeLock().unlock();
		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[]
			selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[]
			selectionArgs, String sortOrder) {
		try {
			// Holds only the read lock, so several queries can run at once while inserts and
			// deletes wait; the finally block releases it on every early return.
			lock.readLock().lock();
			int uriType = uriMatcher.match(uri);
			MatrixCursor matrixCursor = null;
			switch (uriType) {
				case SINGLE_ROW:
					List<String> paths = uri.getPathSegments();
					SharedPreferences sp = getPreferences(getContext(), paths.get(0));
					int i = 0;
					int valueType = Integer.parseInt(paths.get(2));
					//get all entries
					if (valueType == 0) {
						Map<String, ?> all = sp.getAll();
						if (all == null || all.size() == 0) {
							// A missing key or an empty file yields a null cursor rather than a
							// default value, so callers can tell absence apart from a stored
							// value.
							return null;
						}
						Object[] row = new Object[all.size()];
						String[] keys = new String[all.size()];
						for (Iterator<String> iterator = all.keySet().iterator(); iterator.hasNext
								(); i++) {
							row[i] = all.get(keys[i] = iterator.next());
						}
						matrixCursor = new MatrixCursor(keys, 1);
						matrixCursor.addRow(row);
					}
					//string
					else if (valueType == 1) {
						if (sp.contains(paths.get(1))) {
							matrixCursor = new MatrixCursor(new String[]{"v"}, 1);
							matrixCursor.addRow(new Object[]{sp.getString
									(paths.get(1), "")});
						} else {
							return null;
						}
					}
					//boolean
					else if (valueType == 2) {
						if (sp.contains(paths.get(1))) {
							matrixCursor = new MatrixCursor(new String[]{"v"}, 1);
							// Booleans come back as 1 or 0, since the cursor returns numbers.
							matrixCursor.addRow(new Object[]{sp.getBoolean
									(paths.get(1), false) ? 1 : 0});
						} else {
							return null;
						}
					}
					//float
					else if (valueType == 3) {
						if (sp.contains(paths.get(1))) {
							matrixCursor = new MatrixCursor(new String[]{"v"}, 1);
							matrixCursor.addRow(new Object[]{sp.getFloat
									(paths.get(1), 0)});
						} else {
							return null;
						}
					}
					//int
					else if (valueType == 4) {
						if (sp.contains(paths.get(1))) {
							matrixCursor = new MatrixCursor(new String[]{"v"}, 1);
							matrixCursor.addRow(new Object[]{sp.getInt
									(paths.get(1), 0)});
						} else {
							return null;
						}
					}
					//long
					else if (valueType == 5) {
						if (sp.contains(paths.get(1))) {
							matrixCursor = new MatrixCursor(new String[]{"v"}, 1);
							matrixCursor.addRow(new Object[]{sp.getLong
									(paths.get(1), 0)});
						} else {
							return null;
						}
					}
					//String array
					else if (valueType == 6) {
						String field = paths.get(1);
						if (!sp.contains(field)) {
							return null;
						}
						Set<String> ss = sp.getStringSet(field, null);
						if (ss == null || ss.size() == 0) {
							return null;
						}
						// Columns are named v0, v1, ... in the set's iteration order, which
						// carries no order of insertion.
						String[] keys = new String[ss.size()];
						Object[] row = new Object[ss.size()];
						String value;
						for (Iterator<String> iterator = ss.iterator(); iterator.hasNext
								(); row[i++] = value) {
							keys[i] = "v" + i;
							value = iterator.next();
						}
						matrixCursor = new MatrixCursor(keys, 1);
						matrixCursor.addRow(row);
					}
					//contains ?
					else if (valueType == 7) {
						String key = paths.get(1);
						if (!sp.contains(key)) {
							return null;
						}
						matrixCursor = new MatrixCursor(new String[]{"v"}, 1);
						// A cursor holding 1 means the key exists; absence returns null as above.
						matrixCursor.addRow(new Object[]{1});
					}
					//nothing to do
					else {
						return null;
					}
					break;
			}
			// A URI that matches no pattern skips the switch and returns the null cursor.
			return matrixCursor;
		} finally {
			lock.readLock().unlock();
		}
	}

	public static String getAuthority() {
		return authority;
	}


	/**
	 * Synchronized so that two callers asking for the same name can't both miss the cache and
	 * store separate objects.
	 */
	public static synchronized SharedPreferences getPreferences(Context context, String
			name) {
		Map<String, SharedPreferences> pc = preferencesCache;
		SharedPreferences sp = pc.get(name);
		if (sp == null) {
			sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
			pc.put(name, sp);
		}
		return sp;
	}

}
