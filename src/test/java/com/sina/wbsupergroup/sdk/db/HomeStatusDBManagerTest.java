/*
 * Checks the per-user post cache in one ordered test. Once the app core is set up, a post is
 * inserted, changed and updated, then read back by id. The same id is looked up under a second
 * uid, and finally the post is deleted. Each assertion reads what the earlier writes left in the
 * store, so the steps cannot be reordered.
 */
package com.sina.wbsupergroup.sdk.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.core.AppCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeStatusDBManagerTest {
    @Test
    public void postsAreKeptPerUserAndALikeUpdatesTheStoredPost() {
        // WeiboApplication's own start steps, until it is the tests' Application
        Utils.init(RuntimeEnvironment.getApplication());
        AppCore core = AppCore.getInstance();
        // Consent is set before initAppManagers, following the same order as the app's own start.
        core.setPrivacyAgreed(true);
        core.initAppManagers();
        User mia = new User();
        mia.setUid("1001");
        HomeStatusDBManager db = HomeStatusDBManager.getInstance(mia);

        Status post = new Status("{\"id\":\"9001\",\"text\":\"hello #topic#\",\"attitudes_count\":2}");
        db.insert(post);
        // Only the like count changes between insert and update. A stored count of 3 together with
        // a getAll size of 1 shows that update overwrote the row rather than adding a second one.
        post.attitudes_count = 3;
        db.update(post);

        Status stored = db.get("9001");
        assertEquals("hello #topic#", stored.text);
        assertEquals(3, stored.attitudes_count);
        assertEquals(1, db.getAll().size());

        User other = new User();
        other.setUid("1002");
        // The same post id under uid 1002 gives null, so rows are scoped to the user the manager
        // was obtained for.
        assertNull(HomeStatusDBManager.getInstance(other).get("9001"));

        db = HomeStatusDBManager.getInstance(mia);
        db.delete(stored);
        assertNull(db.get("9001"));
        // Once the only post is deleted, getAll yields null, not an empty list.
        assertNull(db.getAll());
    }
}
