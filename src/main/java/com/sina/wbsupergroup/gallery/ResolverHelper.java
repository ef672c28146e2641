/*
 * Thin wrappers around ContentResolver calls used by MediaStoreHelper. delete and update first
 * check the target URI: if it is one of four whole-collection image or video URIs and no selection
 * or arguments are given, they throw IllegalArgumentException instead of reaching the resolver.
 * insert and query pass straight through.
 */
package com.sina.wbsupergroup.gallery;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.CancellationSignal;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.LinkedList;
import java.util.List;

public class ResolverHelper {

    /**
     * Compared with Uri.equals, so an item URI such as one returned by insert does not match.
     */
    private static final List<Uri> sBlackList;
    static {
        sBlackList = new LinkedList<>();
        sBlackList.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        sBlackList.add(MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        sBlackList.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        sBlackList.add(MediaStore.Video.Media.INTERNAL_CONTENT_URI);
    }
    private static void checkUrl(Uri uri, String selection, String[] selectionArgs) {
        if(sBlackList.contains(uri)) {
            // A non-empty selection or at least one argument is enough to pass, whatever rows it
            // selects.
            if(TextUtils.isEmpty(selection) && (selectionArgs == null || selectionArgs.length == 0)) {
                throw new java.lang.IllegalArgumentException("delete system url");
            }
        }
    }

    public static int delete(@NonNull ContentResolver resolver, @NonNull Uri url, @Nullable String selection, @Nullable String[] selectionArgs) {
        checkUrl(url, selection, selectionArgs);
        return resolver.delete(url, selection, selectionArgs);
    }

    public static int update(@NonNull ContentResolver resolver, @NonNull Uri uri, ContentValues values, @Nullable String where, @Nullable String[] selectionArgs) {
        checkUrl(uri, where, selectionArgs);
        return resolver.update(uri, values, where, selectionArgs);
    }

    public static Uri insert(@NonNull ContentResolver resolver, @NonNull Uri uri, ContentValues values) {
        return resolver.insert(uri, values);
    }

    public static Cursor query(@NonNull ContentResolver resolver, Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder, @Nullable CancellationSignal cancellationSignal) {
        return resolver.query(uri,projection,selection,selectionArgs,sortOrder,cancellationSignal);
    }
}
