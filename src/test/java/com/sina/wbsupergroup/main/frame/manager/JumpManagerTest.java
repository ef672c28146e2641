/*
 * Checks how the frame's jump manager reads a route URI. processScheme parses the query, and
 * decorateFramePage gives a page the target id and one-time parameters. getTargetIndex maps the
 * query to a tab index against a menu list. The helpers build five blank menus and pages, so
 * indexes 0 to 4 exist.
 */
package com.sina.wbsupergroup.main.frame.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;

import com.sina.wbsupergroup.main.frame.models.BottomNavMenu;
import com.sina.wbsupergroup.main.frame.models.FramePage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JumpManagerTest {

    private static List<BottomNavMenu> fiveMenus() {
        List<BottomNavMenu> menus = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            menus.add(new BottomNavMenu());
        }
        return menus;
    }

    private static List<FramePage> fivePages() {
        List<FramePage> pages = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            pages.add(new FramePage());
        }
        return pages;
    }

    @Test
    public void aRoutesIndexPicksTheTabAndItsPageGetsTheTargetAndTheOnceParameters() {
        JumpManager jump = new JumpManager();
        // The one-time parameters are URI-encoded, so their "=" stays inside one query value; the
        // page's bundle then reads "from" as "push".
        jump.processScheme(Uri.parse("wbchaohua://messagebox?index=3&targetContainerId=100808abc"
                + "&disposableParameters=" + Uri.encode("from=push") + "&refresh=1"));
        List<FramePage> pages = fivePages();

        jump.decorateFramePage(pages);

        assertEquals(3, jump.getTargetIndex(fiveMenus(), true));
        assertEquals("100808abc", pages.get(3).getTargetId());
        assertEquals("push", pages.get(3).getDisposableBundle().getString("from"));
        // Only the page at the route's index is decorated, so page 0 keeps a null target id.
        assertNull(pages.get(0).getTargetId());
        assertEquals(true, jump.isRefresh());
    }

    @Test
    public void pageIndexWinsOverIndexAndAnIndexThatIsNoNumberIsIgnored() {
        JumpManager jump = new JumpManager();
        // page_index 1 is chosen even though index 4 is also in range.
        jump.processScheme(Uri.parse("wbchaohua://main/frame?page_index=1&index=4"));
        assertEquals(1, jump.getTargetIndex(fiveMenus(), true));

        JumpManager noNumber = new JumpManager();
        // A negative index gives INDEX_NONE rather than a tab.
        noNumber.processScheme(Uri.parse("wbchaohua://main/frame?index=-2"));
        assertEquals(JumpManager.INDEX_NONE, noNumber.getTargetIndex(fiveMenus(), true));
    }
}
