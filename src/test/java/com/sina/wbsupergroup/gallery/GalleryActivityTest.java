package com.sina.wbsupergroup.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.sina.wbsupergroup.feed.view.BaseMblogItemPicView;
import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    /** Tapping a post's picture in the home feed opens it in the gallery, one page a picture of the post. */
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
