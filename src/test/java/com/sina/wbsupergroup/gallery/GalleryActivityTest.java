package com.sina.wbsupergroup.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import com.sina.wbsupergroup.composer.page.ChoicePicActivity;
import com.sina.wbsupergroup.composer.page.ChoicePicActivityTest;
import com.sina.wbsupergroup.feed.detail.view.MblogDetailPicView;
import com.sina.wbsupergroup.foundation.gallery.data.GalleryItem;
import com.sina.wbsupergroup.gallery.photo.PhotoFragment;
import com.sina.wbsupergroup.gallery.photo.core.PhotoContract;
import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;
import com.sina.wbsupergroup.video.VideoPlayManager;
import com.sina.weibo.lightning.widget.scalimage.SubsamplingScaleImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    /** Tapping a post's picture in the home feed opens it big in the gallery, one page a picture of the post. */
    @Test
    public void aFeedPostsPictureOpensInTheGallery() {
        AppServer.pointAppAtLocalServer();
        Screens screens = tapFirstPicture(new Screens().visitorFrame().signIn());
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
        Screens screens = openCatsAlbumPicture();
        GalleryItem other = pagePicture(screens, 1);
        screens.tap("#bigphoto_more").tap("Delete comment").tap("Delete this picture?");
        assertEquals(GalleryActivity.class, screens.front().getClass());
        ViewPager pager = screens.front().findViewById(R.id.pager_gallery);
        assertEquals(1, pager.getAdapter().getCount());
        assertSame(other, pagePicture(screens, 0));
    }

    /** The picture of the gallery's page at the position, as its fragment holds it. */
    private static GalleryItem pagePicture(Screens screens, int position) {
        String tag = "android:switcher:" + R.id.pager_gallery + ":" + position;
        Fragment page = ((FragmentActivity) screens.front()).getSupportFragmentManager().findFragmentByTag(tag);
        return ((PhotoContract.Presenter) ((PhotoFragment) page).getPresenter()).getPhotoInit();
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

    /**
     * From a post's page (Cats' "Two cats, one box."), its second picture opens in the gallery on it;
     * swiping to the first moves the counter. The page sizes its pictures by the popup nine-patch,
     * which must be packed compiled (a plain PNG threw there under the start's native graphics).
     */
    @Test
    public void aPostsTappedPictureOpensInTheGalleryAndSwipingMovesTheCounter() throws IOException {
        AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame().route("wbchaohua://detail?mblogid=5003");
        try (InputStream popup = screens.front().getResources().openRawResource(R.drawable.popup)) {
            // aapt's crunch writes the npTc chunk (these tests' graphics take any .9.png as a nine-patch)
            assertTrue("popup.9.png is packed uncompiled",
                    new String(popup.readAllBytes(), StandardCharsets.ISO_8859_1).contains("npTc"));
        }
        screens.tap("#ivPic12");
        assertEquals(GalleryActivity.class, screens.front().getClass());
        TextView note = screens.front().findViewById(R.id.tv_note);
        assertEquals("2/2", note.getText().toString());

        screens.swipe("#pager_gallery", "right");
        assertEquals("1/2", note.getText().toString());
    }

    /** A double tap on a picture zooms it in to the gallery's double-tap scale; spreading two fingers zooms it further. */
    @Test
    public void aDoubleTapAndAPinchZoomThePictureIn() throws Exception {
        AppServer.pointAppAtLocalServer();
        Screens screens = openTwoCatsPicture(new Screens().visitorFrame().signIn());
        SubsamplingScaleImageView picture = (SubsamplingScaleImageView) firstShown(
                screens.front().getWindow().getDecorView(), SubsamplingScaleImageView.class);
        drawFrames(picture, 1); // places the picture in its view, as the display's first frame does
        float fitted = picture.getScale();
        long now = SystemClock.uptimeMillis();
        for (long at : new long[] {now, now + 100}) {
            picture.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 200, 200, 0));
            picture.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, 200, 200, 0));
        }
        drawFrames(picture, 20); // the zoom animates frame by frame while the view is drawn
        float zoomed = picture.getScale();
        assertTrue(zoomed > fitted);
        assertEquals(picture.getDoubleTapZoomScale(), zoomed, 0.01f);

        // two fingers 100 px apart move to 200 px apart
        now = SystemClock.uptimeMillis() + 1000;
        picture.dispatchTouchEvent(fingers(now, MotionEvent.ACTION_DOWN, 150, 150));
        picture.dispatchTouchEvent(fingers(now, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150, 250));
        picture.dispatchTouchEvent(fingers(now + 50, MotionEvent.ACTION_MOVE, 100, 300));
        picture.dispatchTouchEvent(fingers(now + 100, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 300));
        picture.dispatchTouchEvent(fingers(now + 100, MotionEvent.ACTION_UP, 100, 100));
        assertEquals(2 * zoomed, picture.getScale(), 0.01f);
    }

    /** A touch event of one finger at (x, top) or, past the first down, of two fingers at (x, top) and (x, bottom). */
    private static MotionEvent fingers(long at, int action, float top, float bottom) {
        int count = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP ? 1 : 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 200;
            coords[i].y = i == 0 ? top : bottom;
        }
        return MotionEvent.obtain(at - 100, at, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Draws the view as the display does, a frame each 50 ms (the zoom animation reads the wall clock). */
    private static void drawFrames(View view, int frames) throws InterruptedException {
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < frames; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            view.draw(canvas);
        }
    }

    /** With normal pictures chosen in the settings, a picture posted as an original shows small; View original loads the original. */
    @Test
    public void anOriginalPictureLoadsOnRequest() throws Exception {
        Screens screens = originalCatPictureWithNormalPictures();
        View page = (View) screens.find("#show_origin").getParent();

        screens.tap("View original");
        assertNull(screens.find("#show_origin"));
        assertTrue(((SubsamplingScaleImageView) page.findViewById(R.id.siv_original)).hasImage());
    }

    /** A long press on a picture shown small offers Save and View original; Save stores the picture. */
    @Test
    public void longPressMenuSavesThePicture() throws Exception {
        Screens screens = originalCatPictureWithNormalPictures();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        screens.hold("#siv_original");
        assertTrue(screens.visibleText(), screens.visibleText().contains("Save\nView original"));

        screens.tap("Save");
        assertEquals("Picture saved", screens.toast());
    }

    /** "Normal pictures" in the settings, then the original-status second picture of "Two cats, one box.", no picture cached by an earlier test. */
    private static Screens originalCatPictureWithNormalPictures() throws InterruptedException {
        Glide.get(RuntimeEnvironment.getApplication()).clearMemory();
        Thread clear = new Thread(() -> Glide.get(RuntimeEnvironment.getApplication()).clearDiskCache());
        clear.start();
        clear.join();
        AppServer.pointAppAtLocalServer();
        Screens screens = openTwoCatsPicture(new Screens().visitorFrame().signIn()
                .route("wbchaohua://setting/pic").tap("Normal pictures").back());
        screens.swipe("#pager_gallery", "left");
        assertTrue(screens.find("#show_origin").isShown());
        return screens;
    }

    /** The first picture of post 5003 on its own page. */
    private static Screens openTwoCatsPicture(Screens screens) {
        screens.route("wbchaohua://detail?mblogid=5003");
        View pictures = firstShown(screens.front().getWindow().getDecorView(), MblogDetailPicView.class);
        assertNotNull("no pictures on\n" + screens.visibleText(), pictures);
        firstClickable(pictures).performClick();
        screens.settle();
        assertEquals(GalleryActivity.class, screens.front().getClass());
        return screens;
    }

    private static View firstClickable(View v) {
        if (v.isClickable() && v.isShown()) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = firstClickable(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Screens tapFirstPicture(Screens screens) {
        screens.tap("#blog_picture_view");
        assertEquals(GalleryActivity.class, screens.front().getClass());
        return screens;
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
