package com.sina.weibo.wcff.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.Request;
import com.sina.wbsupergroup.R;
import com.sina.wbsupergroup.card.profile.ProfileActivity;
import com.sina.wbsupergroup.sdk.base_component.commonavartar.CircularDrawable;
import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The app's picture loader (Glide behind ImageLoader) on the screens that the start reaches. It runs
 * in the other tests' sandbox: a second one could not load the log SDK's native library again.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    /** Kai's avatar is at a picture the server no longer has: his profile shows the default avatar. */
    @Test
    public void aPictureTheServerRefusesShowsTheErrorPicture() throws Exception {
        AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame().route("wbchaohua://userinfo?user_domain=1006");
        ImageView avatar = (ImageView) ((ViewGroup) screens.find("#user_avatar_other_profile")).getChildAt(0);
        Request load = (Request) avatar.getTag(R.id.tag_glide); // the app's Glide view tag (WeiboApplication)
        for (int i = 0; i < 100 && load.isRunning(); i++) {
            screens.waitFor(100);
        }
        assertFalse("the load ended without a picture", load.isRunning() || load.isComplete());
        // the avatar view draws its picture round, from the picture's bitmap
        Field picture = CircularDrawable.class.getDeclaredField("mBitmap");
        picture.setAccessible(true);
        Bitmap shown = (Bitmap) picture.get(avatar.getDrawable());
        assertEquals(R.drawable.avatar_default, Shadows.shadowOf(shown).getCreatedFromResId());
        // the screen goes on
        assertEquals(ProfileActivity.class, screens.front().getClass());
        assertTrue(screens.visibleText(), screens.visibleText().contains("Kai"));
    }
}
