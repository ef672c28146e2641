package com.sina.wbsupergroup.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.SurfaceTexture;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.sina.wbsupergroup.composer.page.ChoicePicActivity;
import com.sina.wbsupergroup.composer.page.ChoicePicActivityTest;
import com.sina.wbsupergroup.feed.view.BaseMblogItemPicView;
import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;
import com.sina.wbsupergroup.video.VideoPlayManager;
import com.sina.weibo.lightning.widget.scalimage.SubsamplingScaleImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    /** Tapping a post's picture in the home feed opens it big in the gallery, one page a picture of the post. */
    @Test
    public void aFeedPostsPictureOpensInTheGallery() {
        AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame().signIn();
        View pictures = firstShown(screens.front().getWindow().getDecorView(), BaseMblogItemPicView.class);
        assertNotNull("no post with pictures on\n" + screens.visibleText(), pictures);

        long now = SystemClock.uptimeMillis();
        pictures.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pictures.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        screens.settle();

        assertEquals(GalleryActivity.class, screens.front().getClass());
        ViewPager pager = screens.front().findViewById(R.id.pager_gallery);
        assertTrue(pager.getAdapter().getCount() > 0);
        assertEquals(0, pager.getCurrentItem());
        SubsamplingScaleImageView picture = (SubsamplingScaleImageView) firstShown(
                screens.front().getWindow().getDecorView(), SubsamplingScaleImageView.class);
        assertTrue("the big picture shows", picture != null && picture.hasImage());
    }

    /** A topic's album tab opens its pictures in the gallery, one page a picture, the tapped one in front; liking one counts it. */
    @Test
    public void albumPicturesPageInTheGalleryAndALikeCounts() {
        Screens screens = openCatsAlbumPicture();
        ViewPager pager = screens.front().findViewById(R.id.pager_gallery);
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        screens.settle();
        assertEquals(1, pager.getCurrentItem());

        TextView like = screens.front().findViewById(R.id.bigphoto_good);
        String before = like.getText().toString();
        screens.tap("#bigphoto_good");
        assertEquals(before.equals("Like") ? "1" : String.valueOf(Integer.parseInt(before) + 1), like.getText().toString());
    }

    /** With storage allowed, the download button saves the album picture's original (the signed-in user follows the topic). */
    @Test
    public void albumPictureIsSaved() {
        Screens screens = openCatsAlbumPicture();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        screens.tap("#bigphoto_download");
        assertEquals("Picture saved", screens.toast());
    }

    /** The owner deletes an album picture from its menu after confirming; the gallery keeps the album's other picture. */
    @Test
    public void ownerDeletesAnAlbumPicture() {
        Screens screens = openCatsAlbumPicture().tap("#bigphoto_more").tap("Delete comment").tap("Delete this picture?");
        assertEquals(GalleryActivity.class, screens.front().getClass());
        ViewPager pager = screens.front().findViewById(R.id.pager_gallery);
        assertEquals(1, pager.getAdapter().getCount());
    }

    /** A topic album's video item (Film Club's trailer) opens in the gallery and plays in its page. */
    @Test
    @Config(qualifiers = "w360dp-h1400dp") // Film Club shows in Discover without scrolling
    public void anAlbumVideoPlaysInTheGallery() {
        AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame().signIn().tap("Discover").tap("Film Club").tap("Album")
                .tap("#photo_album_bg_iv");
        assertEquals(GalleryActivity.class, screens.front().getClass());
        View video = screens.find("#ly_video");
        assertTrue(video.isShown());
        assertSame(video, VideoPlayManager.getInstance().getCurrentCardContainer());

        // the device's renderer hands the player's texture its surface (Robolectric draws none)
        TextureView texture = (TextureView) firstShown(video, TextureView.class);
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), 720, 720);
        screens.settle();
        assertTrue(VideoPlayManager.getInstance().isPlaying());
    }

    /** In the composer's picture choice a photo opens in the preview; checked there and confirmed, it comes back picked. */
    @Test
    public void aPhotoCheckedInThePreviewComesBackPicked() throws Exception {
        new ChoicePicActivityTest().photosOnTheDevice();
        AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame().signIn()
                .route("wbchaohua://composer?composer_launcher_type=0").tap("#composer_pic_btn");
        ((ViewGroup) screens.find("#pic_gird")).getChildAt(1).performClick(); // the first photo, after the camera cell
        screens.settle();
        assertEquals(GalleryActivity.class, screens.front().getClass());

        screens.tap("#pb_check").tap("#next");
        assertEquals(ChoicePicActivity.class, screens.front().getClass());
        assertTrue(screens.visibleText(), screens.visibleText().contains("Done (1)"));
    }

    private static Screens openCatsAlbumPicture() {
        AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame().signIn().tap("Discover").tap("Cats").tap("Album")
                .tap("#photo_album_bg_iv");
        assertEquals(GalleryActivity.class, screens.front().getClass());
        return screens;
    }

    private static View firstShown(View v, Class<?> type) {
        if (type.isInstance(v) && v.isShown() && v.getWidth() > 0) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = firstShown(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
