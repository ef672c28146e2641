package com.sina.wbsupergroup.sdk.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.widget.TextView;

import com.sina.wbsupergroup.card.SearchActivity;
import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The #topic# in a post's body, on the detail page of Leo's chess puzzle. */
@RunWith(RobolectricTestRunner.class)
public class TopicClickableSpanTest {

    /** Tapping "#Chess#" in the body searches for Chess (the post names no topic link for it). */
    @Test
    public void topicSearchesForItsName() {
        AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame().signIn().route("wbchaohua://detail?mblogid=5010");
        TextView body = (TextView) screens.find("#tweet_message");
        Spanned text = (Spanned) body.getText();
        int at = text.toString().indexOf("#Chess#");
        TopicClickableSpan[] spans = text.getSpans(at, at + 7, TopicClickableSpan.class);
        assertEquals(body.getText().toString(), 1, spans.length);
        spans[0].onClick(body);
        String shown = screens.settle().visibleText();
        assertEquals(SearchActivity.class, screens.front().getClass());
        assertTrue(shown, shown.contains("Puzzle of the day"));
    }
}
