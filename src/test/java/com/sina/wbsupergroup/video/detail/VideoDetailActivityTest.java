package com.sina.wbsupergroup.video.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sina.wbsupergroup.composer.page.ComposerHalfActivity;
import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;
import com.sina.wbsupergroup.video.VideoPlayManager;
import com.sina.wbsupergroup.video.autoplay.VideoListActivity;
import com.sina.wbsupergroup.video.immersionstream.VideoImmersionStreamActivity;
import com.sina.wbsupergroup.video.immersionstream.comment.VICommentActivity;
import com.sina.wbsupergroup.video.view.VideoPlayTextureView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The video post of the Film Club topic (Discover → Film Club), as a signed-in user finds it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class VideoDetailActivityTest {

    private static Screens filmClub() {
        AppServer.pointAppAtLocalServer();
        return new Screens().visitorFrame().signIn().tap("Discover").tap("Film Club");
    }

    /** A finger on the video (its duration label lies over the cover): the immersion stream that its open_scheme names. */
    private static Screens immersionStream() {
        return filmClub().tap("#tv_duration");
    }

    /** Tapping the post opens the video detail page with the post and its comment. */
    @Test
    public void aVideoPostOpensTheVideoDetailWithItsComments() {
        Screens screens = filmClub().tap("#main_card");
        assertEquals(VideoDetailActivity.class, screens.front().getClass());
        String text = screens.visibleText();
        assertTrue(text, text.contains("The trailer of Friday's film.") && text.contains("That music!"));
    }

    /** A link to the video post fetches it and shows the post, with the sub-comment sheet closed. */
    @Test
    public void aLinkToTheVideoPostShowsThePostWithoutTheSubComments() {
        AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame().signIn().route("wbchaohua://videocontent?mblogid=5013");
        assertEquals(VideoDetailActivity.class, screens.front().getClass());
        assertTrue(screens.visibleText(), screens.visibleText().contains("The trailer of Friday's film."));
        assertFalse("the sub-comment sheet is open", screens.front().findViewById(com.sina.wbsupergroup.R.id.container2).isShown());
    }

    /** The post's comments are open, so its comment button shows in the button's normal colour. */
    @Test
    public void theCommentButtonOfAnOpenPostShowsInItsNormalColour() {
        Screens screens = filmClub().tap("#main_card");
        TextView comment = (TextView) screens.find("#bottom_bar_comment");
        assertEquals(screens.front().getColor(com.sina.wbsupergroup.R.color.detail_bottom_bar_comment_text_color), comment.getCurrentTextColor());
    }

    /** Mia's reply to Nora's comment keeps its "Mia 回复 Nora" header when her next comment redraws the list. */
    @Test
    public void aReplyKeepsItsHeaderWhenTheListIsDrawnAgain() {
        AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame().signIn()
                .route("wbchaohua://detailbulletincomment?comment_id=7011").tap("#bottom_bar")
                .type("#composer_input_edit", "Reply @Nora: the original score").tap("Send")
                .route("wbchaohua://videocontent?mblogid=5013");
        assertTrue(screens.visibleText(), screens.visibleText().contains("Mia 回复 Nora\n the original score"));
        screens.tap("#bottom_bar_comment").type("#composer_input_edit", "lovely").tap("Send");
        assertTrue(screens.visibleText(), screens.visibleText().contains("Mia 回复 Nora\n the original score"));
    }

    @Test
    public void tappingTheVideoOpensTheImmersionStream() {
        Screens screens = immersionStream();
        assertEquals(VideoImmersionStreamActivity.class, screens.front().getClass());
        String text = screens.visibleText();
        assertTrue(text, text.contains("Sam") && text.contains("The trailer of Friday's film."));
    }

    /** The stream's comment button opens the comment sheet with the post's comments. */
    @Test
    public void theStreamsCommentButtonOpensTheCommentSheet() {
        Screens screens = immersionStream().tap("#midButton");
        assertEquals(VICommentActivity.class, screens.front().getClass());
        String text = screens.visibleText();
        assertTrue(text, text.contains("That music!"));
        TextView comment = (TextView) screens.find("#bottom_bar_comment");
        assertEquals(screens.front().getColor(com.sina.wbsupergroup.R.color.detail_bottom_bar_comment_text_color), comment.getCurrentTextColor());
    }

    private static TextureView player(View v) {
        if (v instanceof VideoPlayTextureView && v.isShown()) {
            return (TextureView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextureView found = player(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The detail page plays its video; the player's full-screen button opens the video list, which plays it on. */
    @Test
    public void theFullScreenButtonOpensTheVideoList() {
        Screens screens = filmClub().tap("#main_card");
        screens.waitFor(1000).tap("#mediacontroller_fullscreen");
        assertEquals(VideoListActivity.class, screens.front().getClass());
        assertNotNull("the list plays no video", player(screens.front().getWindow().getDecorView()));
    }

    /** The comment composer opened over the playing detail page keeps its video playing; the composer's full screen pauses it. */
    @Test
    public void theCommentComposerKeepsTheVideoPlayingUntilItsFullScreen() {
        Screens screens = filmClub().tap("#main_card");
        screens.waitFor(1000);
        assertTrue(VideoPlayManager.getInstance().isPlaying());

        screens.tap("#bottom_bar_comment");
        assertEquals(ComposerHalfActivity.class, screens.front().getClass());
        assertTrue("the video stopped under the half composer", VideoPlayManager.getInstance().isPlaying());
        screens.tap("#half_full_change_btn");
        assertFalse(VideoPlayManager.getInstance().isPlaying());
    }
}
