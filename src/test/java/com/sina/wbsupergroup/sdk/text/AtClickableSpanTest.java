/*
 * Drives the app against the local test server: visitor frame, sign-in, then a route to one post's
 * detail page. It finds the AtClickableSpan over an @ name in the body and clicks it. It then
 * checks that the started intent targets ProfileActivity and carries the name in its data.
 */
package com.sina.wbsupergroup.sdk.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.widget.TextView;

import com.sina.wbsupergroup.card.profile.ProfileActivity;
import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The @ link in a post's body, on the detail page of Leo's post that names Mia. */
@RunWith(RobolectricTestRunner.class)
public class AtClickableSpanTest {

    /** Tapping "@Mia" in the body opens the profile page for the name Mia. */
    @Test
    public void atNameOpensTheProfile() {
        AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame().signIn().route("wbchaohua://detail?mblogid=5002");
        TextView body = (TextView) screens.find("#tweet_message");
        Spanned text = (Spanned) body.getText();
        // The span query covers the name's start plus four, the length of the @ name, so only a
        // span over that name is returned.
        int at = text.toString().indexOf("@Mia");
        AtClickableSpan[] spans = text.getSpans(at, at + 4, AtClickableSpan.class);
        // The rendered body is the failure message, so a span count other than one shows what text
        // was actually laid out.
        assertEquals(body.getText().toString(), 1, spans.length);
        spans[0].onClick(body);
        // peekNextStartedActivity returns the intent the click started without removing it from
        // Robolectric's queue.
        Intent profile = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertTrue(profile.toString(), String.valueOf(profile.getData()).contains("Mia"));
    }
}
