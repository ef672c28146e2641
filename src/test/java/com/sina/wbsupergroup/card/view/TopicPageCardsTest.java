package com.sina.wbsupergroup.card.view;

import static org.junit.Assert.assertTrue;

import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The cards that a topic's posts open with, on Hiking's page as Mia (who doesn't follow it) sees
 * it: the follow prompt follows the topic, the poll sends a vote, counts it and takes it back, and the
 * related-topics group fetches its topics itself; on Baking's page that group shows one topic and
 * its "Show more" row fetches the others.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp") // the cards show below the topic's header without scrolling
public class TopicPageCardsTest {
    private Screens screens;

    @Before
    public void openDiscover() {
        AppServer.pointAppAtLocalServer();
        screens = new Screens().visitorFrame().signIn().tap("Discover");
    }

    @After
    public void signOut() {
        screens.signOut();
    }

    @Test
    public void followPromptFollowsTheTopic() {
        String before = screens.tap("Hiking").visibleText();
        String after = screens.tap("#card_f_common_button").visibleText();
        assertTrue(before, before.contains("Follow Hiking for trail reports every week\nFollow\n"));
        assertTrue(after, after.contains("Follow Hiking for trail reports every week\nFollowing\n"));
    }

    @Test
    public void aVoteIsSentAndCountedAndTakenBack() {
        String before = screens.tap("Hiking").visibleText();
        String after = screens.tap("Lake path").visibleText();
        assertTrue(before, before.contains("Where should the spring walk go?\n") && before.contains("0 people voted"));
        assertTrue(after, after.contains("1 people voted"));
        // a tap on an option after voting offers to take the vote back
        String back = screens.tap("Lake path").tap("Cancel my vote").visibleText();
        assertTrue(back, back.contains("0 people voted"));
    }

    @Test
    public void relatedTopicsGroupFetchesItsTopics() {
        String text = screens.tap("Hiking").visibleText();
        assertTrue(text, text.contains("Photos and stories of cats"));
    }

    @Test
    public void relatedTopicsGroupShowsMoreOnTap() {
        String before = screens.tap("Baking").visibleText();
        String after = screens.tap("Show more").visibleText();
        assertTrue(before, before.contains("Photos and stories of cats") && !before.contains("Talk about the films we watch"));
        assertTrue(after, after.contains("Photos and stories of cats") && after.contains("Talk about the films we watch")
                && !after.contains("Show more"));
    }
}
