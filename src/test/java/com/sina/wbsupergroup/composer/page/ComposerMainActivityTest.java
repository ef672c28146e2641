/*
 * Robolectric tests that open the full composer from several places, fill it, send it and check
 * the toast. The entry points are its route, the home feed's share panel, a comment floor's menu,
 * a super topic's More menu, a topic page's composer button and the profile share sheet. The
 * helpers work on the composer's views directly: emotionCell picks a cell from the emotion pager's
 * current page, and keyboardUp shrinks the display so the composer measures a raised keyboard.
 * shareMyProfile walks to the share sheet and checks the saved card file.
 */
package com.sina.wbsupergroup.composer.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sina.wbsupergroup.main.MainFrameActivity;
import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplay;

import java.io.File;

/** The composer from the start: a new post with a topic and a super topic, a post from a topic page filed under a section, a repost from a post's share panel and of a reply from its menu, emotions, a background card, a super topic shared from its menu, and one's profile card shared to Weibo or as a post. */
@RunWith(RobolectricTestRunner.class)
public class ComposerMainActivityTest {
    @Test
    public void aPostWithATopicAndASuperTopicIsSent() {
        AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame().signIn()
                .route("wbchaohua://composer?composer_launcher_type=0")
                .type("#composer_input_edit", "fresh bread today")
                .tap("#composer_topic_btn").tap("Cats")
                .tap("#composer_supertopic_btn").tap("Baking");
        // Both tags land ahead of the typed text, with the plain topic first.
        assertTrue(screens.visibleText(), screens.visibleText().contains("#Cats# #Baking[超话]# fresh bread today"));

        screens.tap("Send");
        assertEquals("发布成功", screens.toast());
        assertEquals(MainFrameActivity.class, screens.front().getClass());
    }

    @Test
    public void aPostRepostedFromItsSharePanelIsSent() {
        AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame().signIn().tap("Share").tap("Forward");
        assertEquals(ComposerMainActivity.class, screens.front().getClass());
        assertTrue(screens.visibleText(), screens.visibleText().contains("Repost\n"));
        // The repost quotes the original post's author and text below the input.
        assertTrue(screens.visibleText().contains("@Mia\nBiscuit found the sunniest spot in the flat again."));

        screens.type("#composer_input_edit", "worth trying").tap("Send");
        // A repost ends with its own toast, not the one that plain posts show.
        assertEquals("转发成功", screens.toast());
    }

    @Test
    public void aReplyRepostedFromItsMenuQuotesTheReply() {
        AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame().signIn()
                .route("wbchaohua://detailbulletincomment?comment_id=7004"); // the floor of Sam's comment on Leo's post
        View row = screens.find("The north loop, about six hours."); // Leo's reply (its text takes taps on its links)
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        // Clicking the row through its AdapterView, with the position found for it, acts as an
        // item tap and brings up the Repost choice tapped next.
        list.performItemClick(row, list.getPositionForView(row), 0);
        screens.settle().tap("Repost");
        assertEquals(ComposerMainActivity.class, screens.front().getClass());
        // The quote chains the reply as //@Leo: before the original post, which is shown with its
        // author.
        assertTrue(screens.visibleText(), screens.visibleText().contains("//@Leo:The north loop, about six hours.\n@Leo\nFog on the ridge"));

        screens.tap("Send");
        assertEquals("转发成功", screens.toast());
    }

    @Test
    public void anEmotionPickedInThePanelGoesIntoTheTextAndDeleteTakesItOut() {
        AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame().signIn()
                .route("wbchaohua://composer?composer_launcher_type=0")
                .type("#composer_input_edit", "hello").tap("#composer_emotion_btn");
        EditText input = (EditText) screens.find("#composer_input_edit");
        // The cursor is moved to the end so the emotion goes after "hello", not wherever typing
        // left it.
        input.setSelection(input.length());
        emotionCell(screens, 0).performClick(); // the first emotion of the default package
        screens.settle();
        assertEquals("hello[微笑]", input.getText().toString());

        // Delete removes the whole bracketed code, all four characters, in one step, not just the
        // closing bracket.
        emotionCell(screens, -1).performClick(); // the page's delete cell
        screens.settle();
        assertEquals("hello", input.getText().toString());

        // an emoji typed after other text is drawn as its picture, once
        screens.type("#composer_input_edit", "hi \uD83D\uDE43 there");
        ImageSpan[] pictures = input.getText().getSpans(0, input.length(), ImageSpan.class);
        assertEquals(1, pictures.length);
        assertEquals(3, input.getText().getSpanStart(pictures[0]));
        // The emoji is a surrogate pair of two chars, so after the three chars of "hi " its span
        // runs from 3 to 5.
        assertEquals(5, input.getText().getSpanEnd(pictures[0]));
    }

    /** A cell of the emotion panel's current page (-1: the last, the delete cell). */
    private static View emotionCell(Screens screens, int index) {
        ViewPager pager = (ViewPager) screens.find("#emotion_viewpager");
        // The pager's pages are looked up by a tag equal to their position, so this finds the page
        // now showing.
        ViewGroup page = pager.findViewWithTag(pager.getCurrentItem());
        // A negative index counts from the end: with n cells, -1 gives n - 1.
        return page.getChildAt(index < 0 ? page.getChildCount() + index : index);
    }

    @Test
    public void aSuperTopicSharedFromItsMenuIsPostedWithItsTag() {
        AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame().signIn()
                .tap("Discover").tap("Cats").tap("More").tap("Weibo");
        assertEquals(ComposerMainActivity.class, screens.front().getClass());
        // The composer opens in its share mode with the super topic's name shown.
        assertTrue(screens.visibleText(), screens.visibleText().contains("Share the super topic\n"));
        assertTrue(screens.visibleText().contains("Cats"));

        screens.type("#composer_input_edit", "come and join").tap("Send");
        assertEquals("发布成功", screens.toast());
    }

    @Test
    public void aPostFromATopicPageIsFiledUnderTheChosenSection() {
        AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame().signIn()
                .tap("Discover").tap("Cats").tap("#btn_composer");
        assertEquals(ComposerMainActivity.class, screens.front().getClass());
        // A post started from a topic page first asks for a section.
        assertTrue(screens.visibleText(), screens.visibleText().contains("Choose a section\nAbout sections\nPhotos\nQuestions"));

        screens.tap("Questions").type("#composer_input_edit", "how often do you feed yours?").tap("Send");
        assertEquals("发布成功", screens.toast());
    }

    @Test
    public void theBackgroundListShowsWhileTheKeyboardIsUpAndTheCardIsPosted() {
        AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame().signIn()
                .route("wbchaohua://composer?composer_launcher_type=0").tap("#composer_background_btn");
        assertTrue(screens.find("#composer_bg_view").isShown());
        // find returns null when no view matches, so the list is not in the layout yet.
        assertNull(screens.find("#composer_background_rv")); // no keyboard, no list

        keyboardUp(screens, 200);
        RecyclerView list = (RecyclerView) screens.find("#composer_background_rv");
        assertEquals(2, list.getChildCount()); // the server's backgrounds, Sky and Rose
        // The second cell is picked, then its own edit field takes the text.
        list.getChildAt(1).performClick();
        screens.settle().type("#bg_edit", "a rosy day").tap("Send");
        assertEquals("发布成功", screens.toast());
    }

    /** The soft keyboard rising as the composer measures it: Robolectric's visible window frame is the display, which the keyboard's height leaves. */
    private static void keyboardUp(Screens screens, int height) {
        View decor = screens.front().getWindow().getDecorView();
        // The display shrinks by the keyboard's height: a decor 1000 pixels tall gives a display
        // of 800 for a height of 200.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(decor.getHeight() - height);
        // The layout request and settle make the composer measure again and see the smaller frame.
        decor.requestLayout();
        screens.settle();
    }

    @Test
    public void aProfileSharedToWeiboPostsItsCardWithItsWords() {
        Screens screens = shareMyProfile("Weibo");
        assertTrue(screens.visibleText(), screens.visibleText().contains("Mia has been in the Cats super topic for 2 days"));

        screens.tap("Send");
        assertEquals("发布成功", screens.toast());
    }

    @Test
    public void aProfileSharedAsAPostGoesIntoItsTopic() {
        Screens screens = shareMyProfile("Post");
        // Shared as a post, the card goes through the same section choice as a post from a topic
        // page.
        assertTrue(screens.visibleText(), screens.visibleText().contains("Choose a section\nAbout sections\nPhotos"));

        screens.tap("Photos").type("#composer_input_edit", "my card").tap("Send");
        assertEquals("发布成功", screens.toast());
    }

    /** Me → my page → its share button → a channel of the share sheet: the composer with the saved share card. */
    private static Screens shareMyProfile(String channel) {
        AppServer.pointAppAtLocalServer();
        // Write permission lets the share card be saved to storage, whose file is checked below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Screens screens = new Screens().visitorFrame().signIn().tap("Me").tap("#mine_ly_header").tap("#share_profile");
        assertTrue(screens.visibleText(), screens.visibleText().contains("加入Cats\n超话2天"));
        screens.tap(channel);
        assertEquals(ComposerMainActivity.class, screens.front().getClass());
        // The composer is handed the card as a file path in its common_pics parameter, which must
        // point at a real file.
        String card = screens.front().getIntent().getData().getQueryParameter("common_pics");
        assertTrue(card, new File(card).isFile());
        // The picture view shows the card as the post's attachment.
        assertTrue(screens.find("#choice_pic_view").isShown());
        return screens;
    }
}
