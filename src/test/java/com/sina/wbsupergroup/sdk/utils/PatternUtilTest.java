/*
 * Runs PatternUtil.matcher over plain SpannableStringBuilder text and checks which spans it
 * attaches. Topics and @ names get clickable spans, a known bracketed emotion name gets an
 * ImageSpan, and a web address gets a ClickableImageSpan. Each test initialises Utils with the
 * application context before matching. The span helper maps any span back to the text it covers,
 * so each assertion compares plain strings.
 */
package com.sina.wbsupergroup.sdk.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.sina.wbsupergroup.sdk.text.AtClickableSpan;
import com.sina.wbsupergroup.sdk.text.TopicClickableSpan;
import com.sina.wbsupergroup.sdk.view.ClickableImageSpan;
import com.sina.weibo.wcfc.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PatternUtilTest {
    @Test
    public void topicsAndNamesOfAPostBecomeClickableSpans() {
        Context context = RuntimeEnvironment.getApplication();
        Utils.init(context);
        SpannableStringBuilder text = new SpannableStringBuilder("Go #Cats# with @Mia, and @Leo");

        // The matcher attaches its spans to the builder it is given, and the test reads them back
        // from that same builder.
        PatternUtil.matcher(context, text, null, null, null);

        TopicClickableSpan[] topics = text.getSpans(0, text.length(), TopicClickableSpan.class);
        assertEquals(1, topics.length);
        assertEquals("#Cats#", span(text, topics[0]));
        AtClickableSpan[] names = text.getSpans(0, text.length(), AtClickableSpan.class);
        // Two names give two spans, and the assertions expect them in text order. The comma after
        // the first name is not part of its span.
        assertEquals(2, names.length);
        assertEquals("@Mia", span(text, names[0]));
        assertEquals("@Leo", span(text, names[1]));
    }

    /** A known emotion name in brackets becomes its picture; an unknown one stays text. */
    @Test
    public void knownEmotionNamesBecomePictures() {
        Context context = RuntimeEnvironment.getApplication();
        Utils.init(context);
        SpannableStringBuilder text = new SpannableStringBuilder("Nice [微笑] and [nope]");

        PatternUtil.matcher(context, text, null, null, null);

        ImageSpan[] pictures = text.getSpans(0, text.length(), ImageSpan.class);
        // Only the known name becomes a picture; the unknown bracketed word stays text, so exactly
        // one ImageSpan is found.
        assertEquals(1, pictures.length);
        assertEquals("[微笑]", span(text, pictures[0]));
    }

    /** A web address in a post shows as a web-link chip in its place. */
    @Test
    public void webAddressesBecomeLinkChips() {
        Context context = RuntimeEnvironment.getApplication();
        Utils.init(context);
        SpannableStringBuilder text = new SpannableStringBuilder("See http://example.com/cats today");

        PatternUtil.matcher(context, text, null, null, null);

        ClickableImageSpan[] links = text.getSpans(0, text.length(), ClickableImageSpan.class);
        assertEquals(1, links.length);
        // The chip's span covers exactly the address, ending at the space before the next word.
        assertEquals("http://example.com/cats", span(text, links[0]));
    }

    /**
     * Cuts the text between the span's start and end as the builder reports them. A span not
     * attached to this builder would give -1 bounds, and subSequence would throw.
     */
    private static String span(SpannableStringBuilder text, Object span) {
        return text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
    }
}
