/*
 * Tests of picking media in the composer's picture choice, run in Robolectric against the local
 * server. Before each test, two generated PNG photos in the external DCIM/Camera folder are handed
 * to MediaStoreProvider. pickBothPhotos selects every shown grid cell and confirms, which returns
 * to the composer. The photo and video tests then post from the composer. The album tests open it
 * from a topic's Album tab and either count the album's pictures in the server's card list before
 * and after the upload, or expect the bind-phone prompt.
 */
package com.sina.wbsupergroup.composer.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.sina.wbsupergroup.composer.R;

import com.sina.wbsupergroup.card.supertopic.SuperTopicActivity;
import com.sina.wbsupergroup.foundation.account.bindphone.BindPhoneTransparentActivity;
import com.sina.wbsupergroup.main.MainFrameActivity;
import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.MediaStoreProvider;
import com.sina.wbsupergroup.start.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** Picture choice from the composer: the device's photos are listed, two are picked, uploaded and posted, or uploaded to a topic's album; a video is picked, uploaded and posted. */
@RunWith(RobolectricTestRunner.class)
public class ChoicePicActivityTest {
    @Before
    public void photosOnTheDevice() throws Exception {
        // Granting both storage permissions up front lets the app read the photos written below
        // without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        for (String name : new String[] {"beach.png", "hills.png"}) {
            File photo = new File(camera, name);
            BufferedImage image = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
            image.setRGB(0, 0, 0x3366cc);
            // ImageIO writes real 640 by 480 PNG files, so the app decodes actual images rather
            // than empty files.
            ImageIO.write(image, "png", photo);
        }
        // This is called after both files are written, so the folder already holds both photos
        // when it is handed over.
        MediaStoreProvider.holding(camera);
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
        Files.copy(new File("src/test/resources/videos/clip.mp4").toPath(), clip.toPath()); // 5 s long
        // The clip is added after the copy, since the @Before method handed over the folder before
        // the clip was in it.
        MediaStoreProvider.add(clip);
        AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame().signIn()
                .route("wbchaohua://composer?composer_launcher_type=0").tap("#composer_pic_btn");
        View grid = screens.find("#pic_gird");
        View cell = screens.find("00:05"); // the video's length on its cell
        // The length label sits inside the cell, so climbing parents until the grid is the parent
        // yields the grid's own child for that video.
        while (cell.getParent() != grid) {
            cell = (View) cell.getParent();
        }
        cell.findViewById(R.id.pic_select_ll).performClick();
        // The button's count reads 1 because only the video is selected; settle lets it update
        // first.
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
        // The album's card list is addressed by the blog_id the composer was opened with plus the
        // _-_album suffix, the same URL read before and after the upload.
        String album = server + "/cardlist/basic?containerid="
                + screens.front().getIntent().getData().getQueryParameter("blog_id") + "_-_album";
        assertEquals(2, picturesIn(album)); // the topic's two photos
        pickBothPhotos(screens);

        screens.tap("Upload");
        assertEquals("Uploaded to the album", screens.toast());
        assertEquals(SuperTopicActivity.class, screens.front().getClass());
        // Two existing photos plus the two just uploaded make four.
        assertEquals(4, picturesIn(album));
    }

    @Test
    public void anAccountWithNoPhoneIsAskedOnceToBindOneWhenItUploadsToAnAlbum() {
        AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame().signIn("Kai", "kai-pass")
                .tap("Discover").tap("Cats").tap("Album").tap("#btn_composer");
        pickBothPhotos(screens);

        screens.tap("Upload"); // the server stand-in refuses the post of an account with no phone
        assertEquals("Uploading to the album failed", screens.toast());
        // showedToast checks every toast shown so far, so this proves the bind message never
        // appeared beside the failure toast.
        assertFalse(ShadowToast.showedToast("Bind a phone number before you post")); // no second toast
        assertEquals(BindPhoneTransparentActivity.class, screens.front().getClass());
        screens.tap("Bind phone").back(); // back from the phone-number page: no second prompt
        assertNotEquals(BindPhoneTransparentActivity.class, screens.front().getClass());
    }

    private static int picturesIn(String album) throws Exception {
        // This reads the whole card list over HTTP from the local server; try-with-resources
        // closes the stream even if reading fails.
        try (InputStream in = new URL(album).openStream()) {
            // This counts "extend_data" keys. With limit -1 the trailing empty piece is kept, so a
            // body ending in the key still counts. Two keys give three pieces, and minus one gives
            // 2.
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
            // A cell whose flag is hidden is skipped; the Done (2) tap below then requires exactly
            // two picks.
            if (flag.isShown()) {
                flag.performClick();
            }
        }
        screens.settle().tap("Done (2)");
        assertEquals(ComposerMainActivity.class, screens.front().getClass());
    }
}
