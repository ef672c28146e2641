package com.sina.wbsupergroup.composer.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sina.wbsupergroup.main.MainFrameActivity;
import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The composer from the start: a new post with a topic and a super topic, a post from a topic page filed under a section, a repost, and a super topic shared from its menu. */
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
        assertTrue(screens.visibleText(), screens.visibleText().contains("#Cats# #Baking[超话]# fresh bread today"));

        screens.tap("Send");
        assertEquals("发布成功", screens.toast());
        assertEquals(MainFrameActivity.class, screens.front().getClass());
    }

    @Test
    public void aRepostOfAPostIsSent() {
        AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame().signIn()
                .route("wbchaohua://composer?composer_launcher_type=2&forward_blog_id=5006"
                        + "&forward_blog_title=@Nora&forward_blog_content=Sourdough%20day.");
        assertTrue(screens.visibleText(), screens.visibleText().contains("Repost\n"));
        assertTrue(screens.visibleText().contains("@Nora\nSourdough day."));

        screens.type("#composer_input_edit", "worth trying").tap("Send");
        assertEquals("转发成功", screens.toast());
    }

    @Test
    public void aSuperTopicSharedFromItsMenuIsPostedWithItsTag() {
        AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame().signIn()
                .tap("Discover").tap("Cats").tap("More").tap("Weibo");
        assertEquals(ComposerMainActivity.class, screens.front().getClass());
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
        assertTrue(screens.visibleText(), screens.visibleText().contains("Choose a section\nAbout sections\nPhotos\nQuestions"));

        screens.tap("Questions").type("#composer_input_edit", "how often do you feed yours?").tap("Send");
        assertEquals("发布成功", screens.toast());
    }
}
