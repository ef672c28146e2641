/*
 * Records calendar events in memory so the code under test can add and remove them. Inserts to the
 * events path are kept in arrival order, every insert gets the next id in its returned URI, and
 * deletes remove events by title. Queries, types and updates give nothing back.
 */
package com.sina.wbsupergroup.start;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.ArrayList;
import java.util.List;

/** The phone's calendar: keeps the events inserted and deletes them by title. */
public class PhoneCalendar extends ContentProvider {
    public final List<ContentValues> events = new ArrayList<>();
    /**
     * The last id handed out; the first insert returns 1.
     */
    private long nextId;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (uri.getPath().equals(CalendarContract.Events.CONTENT_URI.getPath())) {
            events.add(values);
        }
        // Other paths still use up an id. Clearing the query makes the first result the path with
        // /1 appended.
        return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), ++nextId);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int before = events.size();
        // Only args[0] counts, as a title, so args must hold at least one element. With three
        // events, two of them titled alike, a delete of that title returns 2.
        events.removeIf(e -> args[0].equals(e.getAsString(CalendarContract.Events.TITLE)));
        return before - events.size();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
