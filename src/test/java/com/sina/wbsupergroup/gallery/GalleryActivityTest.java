package com.sina.wbsupergroup.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.sina.wbsupergroup.feed.view.BaseMblogItemPicView;
import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;
import com.sina.weibo.lightning.widget.scalimage.SubsamplingScaleImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
