package com.sina.wbsupergroup.start;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

import javax.imageio.ImageIO;

/**
 * The phone's media store, holding the photos and videos that a user took: a file added here gets
 * the row that the phone's media scanner would give it (its folder as its bucket, a picture's size
 * in pixels, a video's length from its MP4 movie header).
 */
public class MediaStoreProvider extends ContentProvider {
    private SQLiteDatabase db;

    /** The media store in place (a new one), holding the .png, .jpg and .mp4 files of this folder. */
    public static void holding(File folder) throws IOException {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        File[] files = folder.listFiles((dir, name) -> name.toLowerCase().matches(".*\\.(png|jpg|mp4)"));
        if (files == null) {
            throw new FileNotFoundException("no folder " + folder.getAbsolutePath());
        }
        Arrays.sort(files);
        for (File file : files) {
            add(file);
        }
    }

    /** Adds a picture (.png, .jpg) or a video (.mp4) to the media store, as the media scanner does. */
    public static void add(File file) throws IOException {
        boolean video = file.getName().toLowerCase().endsWith(".mp4");
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        row.put(MediaStore.MediaColumns.SIZE, file.length());
        row.put(MediaStore.MediaColumns.MIME_TYPE,
                video ? "video/mp4" : file.getName().toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg");
        row.put(MediaStore.MediaColumns.BUCKET_ID, file.getParentFile().getAbsolutePath().hashCode());
        row.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
        row.put(MediaStore.MediaColumns.DATE_TAKEN, file.lastModified());
        row.put(MediaStore.MediaColumns.DATE_ADDED, file.lastModified() / 1000);
        row.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
        if (video) {
            row.put(MediaStore.MediaColumns.DURATION, duration(file));
        } else {
            BufferedImage image = ImageIO.read(file);
            row.put(MediaStore.MediaColumns.WIDTH, image.getWidth());
            row.put(MediaStore.MediaColumns.HEIGHT, image.getHeight());
        }
        RuntimeEnvironment.getApplication().getContentResolver().insert(video
                ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
    }

    /** A video's length in milliseconds: its movie header's (moov/mvhd) duration over its time scale; 0 without one. */
    private static long duration(File video) throws IOException {
        try (RandomAccessFile in = new RandomAccessFile(video, "r")) {
            long end = in.length();
            for (long at = 0; at + 8 <= end; ) {
                in.seek(at);
                long size = in.readInt() & 0xffffffffL;
                String type = new String(new byte[] {in.readByte(), in.readByte(), in.readByte(), in.readByte()}, "ISO-8859-1");
                long header = size == 1 ? 16 : 8;
                size = size == 1 ? in.readLong() : size == 0 ? end - at : size;
                if (size < header) {
                    break;
                } else if (type.equals("moov")) { // the movie box: its header is among its children
                    end = at + size;
                    at += header;
                } else if (type.equals("mvhd")) {
                    int version = in.readByte();
                    in.skipBytes(version == 1 ? 19 : 11); // flags, creation and modification times
                    long scale = in.readInt() & 0xffffffffL;
                    long length = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
                    return scale == 0 ? 0 : length * 1000 / scale;
                } else {
                    at += size;
                }
            }
        }
        return 0;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String table : new String[] {"images", "video"}) {
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, _data TEXT, _size INTEGER,"
                    + " _display_name TEXT, mime_type TEXT, bucket_id INTEGER, bucket_display_name TEXT,"
                    + " datetaken INTEGER, date_added INTEGER, date_modified INTEGER, width INTEGER,"
                    + " height INTEGER, duration INTEGER, resolution TEXT)");
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query(uri.getPathSegments().get(1), projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(uri.getPathSegments().get(1), null, values));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
