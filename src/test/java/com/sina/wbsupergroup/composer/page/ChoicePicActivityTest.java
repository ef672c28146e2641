package com.sina.wbsupergroup.composer.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.sina.wbsupergroup.composer.R;

import com.sina.wbsupergroup.card.supertopic.SuperTopicActivity;
import com.sina.wbsupergroup.main.MainFrameActivity;
import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;

import javax.imageio.ImageIO;

/** Picture choice from the composer: the device's photos are listed, two are picked, uploaded and posted, or uploaded to a topic's album; a video is picked, uploaded and posted. */
@RunWith(RobolectricTestRunner.class)
public class ChoicePicActivityTest {
    /** The device's media store, holding the photos that a user took. */
    public static class MediaStoreProvider extends ContentProvider {
        private SQLiteDatabase db;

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

    @Before
    public void photosOnTheDevice() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        for (String name : new String[] {"beach.png", "hills.png"}) {
            File photo = new File(camera, name);
            BufferedImage image = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
            image.setRGB(0, 0, 0x3366cc);
            ImageIO.write(image, "png", photo);
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.Media.DATA, photo.getAbsolutePath());
            row.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            row.put(MediaStore.Images.Media.SIZE, photo.length());
            row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            row.put(MediaStore.Images.Media.BUCKET_ID, camera.getAbsolutePath().hashCode());
            row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
            row.put(MediaStore.Images.Media.DATE_TAKEN, photo.lastModified());
            row.put(MediaStore.Images.Media.DATE_ADDED, photo.lastModified() / 1000);
            row.put(MediaStore.Images.Media.DATE_MODIFIED, photo.lastModified() / 1000);
            row.put(MediaStore.Images.Media.WIDTH, 640);
            row.put(MediaStore.Images.Media.HEIGHT, 480);
            RuntimeEnvironment.getApplication().getContentResolver()
                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }
    }

    @Test
    public void twoPhotosPickedInTheComposerAreUploadedAndPosted() {
        AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame().signIn()
                .route("wbchaohua://composer?composer_launcher_type=0");
        pickBothPhotos(screens);

        screens.tap("Send"); // pictures alone: the server refuses an empty post
        assertEquals("发布成功", screens.toast());
        assertEquals(MainFrameActivity.class, screens.front().getClass());
    }

    @Test
    public void aVideoPickedInTheComposerIsUploadedAndPosted() throws Exception {
        File clip = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/clip.mp4");
        byte[] bytes = new byte[300 * 1024];
        new Random(5).nextBytes(bytes);
        Files.write(clip.toPath(), bytes);
        ContentValues row = new ContentValues();
        row.put(MediaStore.Video.Media.DATA, clip.getAbsolutePath());
        row.put(MediaStore.Video.Media.SIZE, clip.length());
        row.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        row.put(MediaStore.Video.Media.DURATION, 5000);
        row.put(MediaStore.Video.Media.DATE_TAKEN, clip.lastModified());
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame().signIn()
                .route("wbchaohua://composer?composer_launcher_type=0").tap("#composer_pic_btn");
        View grid = screens.find("#pic_gird");
        View cell = screens.find("00:05"); // the video's length on its cell
        while (cell.getParent() != grid) {
            cell = (View) cell.getParent();
        }
        cell.findViewById(R.id.pic_select_ll).performClick();
        screens.settle().tap("Done (1)");
        assertEquals(ComposerMainActivity.class, screens.front().getClass());
        assertTrue(screens.find("#composer_video_view").isShown());

        screens.tap("Send"); // compressed by the media library, uploaded in chunks, then posted
        assertEquals("发布成功", screens.toast());
        assertEquals(MainFrameActivity.class, screens.front().getClass());
    }

    @Test
    public void photosUploadedFromATopicsAlbumTabJoinItsAlbum() throws Exception {
        String server = AppServer.pointAppAtLocalServer().baseUrl();
        Screens screens = new Screens().visitorFrame().signIn()
                .tap("Discover").tap("Cats").tap("Album").tap("#btn_composer");
        assertEquals(ComposerMainActivity.class, screens.front().getClass());
        assertTrue(screens.visibleText(), screens.visibleText().contains("Upload pictures"));
        String album = server + "/cardlist/basic?containerid="
                + screens.front().getIntent().getData().getQueryParameter("blog_id") + "_-_album";
        assertEquals(2, picturesIn(album)); // the topic's two photos
        pickBothPhotos(screens);

        screens.tap("Upload");
        assertEquals("Uploaded to the album", screens.toast());
        assertEquals(SuperTopicActivity.class, screens.front().getClass());
        assertEquals(4, picturesIn(album));
    }

    private static int picturesIn(String album) throws Exception {
        try (InputStream in = new URL(album).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\"extend_data\"", -1).length - 1;
        }
    }

    /** The composer's picture tool: both photos of the device picked in the picture choice. */
    private static void pickBothPhotos(Screens screens) {
        screens.tap("#composer_pic_btn");
        assertEquals(ChoicePicActivity.class, screens.front().getClass());
        ViewGroup grid = (ViewGroup) screens.find("#pic_gird");
        for (int i = 0; i < grid.getChildCount(); i++) { // the camera cell, if any, then the photos
            View flag = grid.getChildAt(i).findViewById(R.id.pic_select_ll);
            if (flag.isShown()) {
                flag.performClick();
            }
        }
        screens.settle().tap("Done (2)");
        assertEquals(ComposerMainActivity.class, screens.front().getClass());
    }
}
