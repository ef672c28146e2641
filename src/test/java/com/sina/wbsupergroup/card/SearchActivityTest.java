package com.sina.wbsupergroup.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.sina.wbsupergroup.main.VisitorFrameActivity;
import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Search from the home tab's search bar: it opens on the hot topics; typed letters suggest topics; a word searched gives the matching posts; a word
 * that matches nothing first gets no suggestions (the list's failed load shows its error page) and
 * then the server's "nothing found" card.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    @Test
    public void searchFindsTopicsAndPosts() {
        AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame().tap("Search");
        assertEquals(SearchActivity.class, screens.front().getClass());
        String hot = screens.visibleText(); // before a word is typed: the hot topics
        assertTrue(hot, hot.contains("Cats\nPhotos and stories of cats"));

        String suggested = screens.type("#search_text_edit", "Cat").visibleText();
        assertTrue(suggested, suggested.contains("Cats"));

        screens.type("#search_text_edit", "sunniest");
        ((EditText) screens.find("#search_text_edit")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        String text = screens.settle().visibleText();
        assertTrue(text, text.contains("Biscuit found the sunniest spot in the flat again.") && !text.contains("Nothing found"));

        screens.type("#search_text_edit", "zebra");
        ((EditText) screens.find("#search_text_edit")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        text = screens.settle().visibleText();
        assertTrue(text, text.contains("Nothing found for \"zebra\""));
    }

    /** Leaving the search screen ends the threads that its search bar's suggestions ran on. */
    @Test
    public void closedSearchLeavesNoSuggestionThreads() throws InterruptedException {
        AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame();
        int before = suggestionThreads();
        screens.tap("Search").type("#search_text_edit", "Cat").tap("#btn_cancel");
        assertEquals(VisitorFrameActivity.class, screens.front().getClass());
        for (int i = 0; i < 50 && suggestionThreads() != before; i++) {
            Thread.sleep(100);
        }
        assertEquals(before, suggestionThreads());
    }

    /** The live threads of scheduled pools, waiting for their next task. */
    private static int suggestionThreads() {
        int n = 0;
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement e : stack) {
                if (e.getClassName().endsWith("ScheduledThreadPoolExecutor$DelayedWorkQueue")) {
                    n++;
                    break;
                }
            }
        }
        return n;
    }
}
