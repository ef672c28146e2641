/*
 * Checks the avatar view's verified badge and its default image. The badge child is found by a
 * depth-first search of the view tree. It is then shown or hidden as showAvatarV receives users
 * built from JSON. The type mapping in UserVipUtils is checked directly. A default image with a
 * border set through layout attributes is drawn into a bitmap so that its corner pixel can be
 * read.
 */
package com.sina.wbsupergroup.sdk.base_component.commonavartar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.account.model.JsonUserInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class WBAvatarViewTest {

    private static JsonUserInfo user(String json) throws Exception {
        return new JsonUserInfo(new JSONObject(json));
    }

    @Test
    public void theVerifiedBadgeShowsOnlyForAVerifiedOrRankedUser() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Utils.init(activity.getApplication());
        WBAvatarView avatar = new WBAvatarView(activity);
        AvatarVImageView badge = badge(avatar);
        assertNotNull(badge);

        // A verified user of type 1 shows the badge, and the badge must also get a drawable.
        avatar.showAvatarV(user("{\"id\":\"1\",\"verified\":true,\"verified_type\":1}"));
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertNotNull(badge.getDrawable());

        avatar.showAvatarV(user("{\"id\":\"2\",\"verified\":false,\"verified_type\":-1}"));
        assertEquals(View.GONE, badge.getVisibility());

        // Unverified, but level 7 still shows the badge, so the level alone can decide it.
        avatar.showAvatarV(user("{\"id\":\"3\",\"verified\":false,\"level\":7}"));
        assertEquals(View.VISIBLE, badge.getVisibility());

        // A null user is accepted and hides the badge.
        avatar.showAvatarV(null);
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void verificationDecidesTheBadgeBeforeTheLevel() throws Exception {
        // verified_type 0 splits on verified_type_ext: 0 gives Yellow, 1 gives Golden.
        assertEquals(UserVipType.Yellow, UserVipUtils.getUserVipType(user("{\"verified\":true,\"verified_type\":0,\"verified_type_ext\":0}")));
        assertEquals(UserVipType.Golden, UserVipUtils.getUserVipType(user("{\"verified\":true,\"verified_type\":0,\"verified_type_ext\":1}")));
        // Type 2 with level 7 gives Enterprise, not Vgirl, so verification is checked before the
        // level.
        assertEquals(UserVipType.Enterprise, UserVipUtils.getUserVipType(user("{\"verified\":true,\"verified_type\":2,\"level\":7}")));
        // verified_type 220 gives Daren even with verified false.
        assertEquals(UserVipType.Daren, UserVipUtils.getUserVipType(user("{\"verified\":false,\"verified_type\":220}")));
        assertEquals(UserVipType.Vgirl, UserVipUtils.getUserVipType(user("{\"verified\":false,\"level\":10}")));
        // Being verified is not enough: type 9 maps to None.
        assertEquals(UserVipType.None, UserVipUtils.getUserVipType(user("{\"verified\":true,\"verified_type\":9}")));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aDefaultImageFromTheLayoutIsFramedInTheLayoutsBorderColour() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Utils.init(activity.getApplication());
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(com.sina.wbsupergroup.R.attr.avatar_default_src, "@drawable/avatar_default")
                .addAttribute(com.sina.wbsupergroup.R.attr.border_width, "4px")
                .addAttribute(com.sina.wbsupergroup.R.attr.border_color, "#ffff0000")
                .build();
        // The avatar image must be child 0 of the view, or the CircularImageView cast fails.
        View image = ((ViewGroup) new WBAvatarView(activity, attrs)).getChildAt(0);
        Drawable drawable = ((CircularImageView) image).getDrawable();
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 40, 40);
        drawable.draw(new Canvas(bitmap));
        // The corner pixel must equal the border_color attribute, #ffff0000, which is Color.RED.
        assertEquals(Color.RED, bitmap.getPixel(0, 0));
    }

    /**
     * Depth-first in child order: the first AvatarVImageView found is returned, and null if the
     * tree has none.
     */
    private static AvatarVImageView badge(View view) {
        if (view instanceof AvatarVImageView) {
            return (AvatarVImageView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                AvatarVImageView found = badge(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
