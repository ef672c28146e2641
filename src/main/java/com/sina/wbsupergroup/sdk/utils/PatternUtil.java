/*
 * Scans post text once with a small state machine and sets spans for mentions, #topics#, $stock$
 * tags, web links, bracketed emotion names and emoji. Separately, it rewrites card short urls and
 * bare web links into card text made of an icon plus a title. In each matcher run, every character
 * goes to the handler for the current state, which is held in one StateData. A handler either
 * extends the pending token, closes it with a span, or switches state. A static stack lets a topic
 * or stock tag that contains an emotion resume afterwards, so each run clears the stack first.
 */
package com.sina.wbsupergroup.sdk.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.sina.wbsupergroup.foundation.R;
import com.sina.wbsupergroup.foundation.theme.Theme;
import com.sina.wbsupergroup.sdk.FontSizeSettingActivity;
import com.sina.wbsupergroup.sdk.models.ImageSize;
import com.sina.wbsupergroup.sdk.models.MblogCard;
import com.sina.wbsupergroup.sdk.models.MblogTopic;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.wbsupergroup.sdk.text.AtClickableSpan;
import com.sina.wbsupergroup.sdk.text.CardSpan;
import com.sina.wbsupergroup.sdk.text.DollerClickableSpan;
import com.sina.wbsupergroup.sdk.text.TopicClickableSpan;
import com.sina.wbsupergroup.sdk.view.ClickableImageSpan;
import com.sina.wbsupergroup.sdk.view.LayoutTextView;
import com.sina.wbsupergroup.sdk.view.text.StatusLinkImageSpan;
import com.sina.weibo.wcff.spannableparse.emotion.Emotion;
import com.sina.weibo.wcff.spannableparse.emotion.EmotionHelper;
import com.sina.weibo.wcff.spannableparse.emotion.EmotionLocalSource;
import com.sina.weibo.wcff.utils.DeviceInfo;
import com.sina.weibo.wcff.utils.MD5Helper;
import com.sina.weibo.wcff.utils.SharePrefManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.regex.Matcher;

/**
 * All members are static. The parse state that outlives one character (the prefix stack and both
 * colors) lives in static fields shared by every caller.
 */
public class PatternUtil {
    /**
     * checkEmoji returns NOT_EMOJI, UCS16_EMOJI or this value. This value marks a surrogate half,
     * whose code point must be read from two chars.
     */
    public static final int UCS32_EMOJI = 3;

    /**
     * This prefix, followed by LINK_CARD_ICON_IDENTIFIER, marks stock-article card text and
     * selects its icon.
     */
    private static final String STOCK_CARD_IDENTIFIER = "$";
    /**
     * Placed at the start of card text, where the card icon's image span is laid over it.
     * PUNCTUATION includes it, so a mention ends before card text.
     */
    public static final String LINK_CARD_ICON_IDENTIFIER = "\uFFFC";
    /**
     * Default card title width used when shared preferences hold no positive limit. Width is
     * counted as in getCardDerc: two chars up to 0xff, or one wider char, make one unit.
     */
    static public final int LINK_CARD_DEFAULT_WORD_CMT = 21;

    /**
     * Cached default card title, filled by the first getDefaultUrlTitle call that has a non-null
     * context.
     */
    private static String DEFAULT_URL_TITLE;

    private static final String KEY_LINK_CARD_WORD_LIMIT = "key_link_card_word_limit";//链接卡片的字数显示限制，要考虑到中英文的情况。

    /**
     * -1 means not loaded yet. Each matcher run loads it from SpanUtils, and clearOldRes sets it
     * back to -1 so the next run reloads it.
     */
    private static int highLightTextColor = -1;//高亮显示文本颜色

    /**
     * Values stored in StateData.state. STATE_NORMAL must stay 1, because StateData starts with
     * state = 1.
     */
    private static final int STATE_NORMAL = 1;
    private static final int STATE_AT = 4;
    private static final int STATE_TOPIC = 5;
    private static final int STATE_WEB = 6;
    private static final int STATE_WEB_HASDOT = 7;
    private static final int STATE_EMOTION = 8;
    private static final int STATE_DOLLER = 9;


    /**
     * Chars that end a mention in dealAtState. The card marker is included, so a mention never
     * runs into card text.
     */
    private static final String PUNCTUATION = "`~!@#\\$%^&*()=+[]{}/?<>,.:×"+LINK_CARD_ICON_IDENTIFIER;
    /**
     * One-char regex used by isLegalAtChar: ASCII letters, digits, underscore, an ideograph range
     * and two further symbols.
     */
    private static final String LEGAL_AT_CHAR = "[\\u4e00-\\u9fa5A-Za-z0-9_\\u00b7\\-]";
    /**
     * Apart from ASCII letters and digits, these are the only chars isLegalUrlChar accepts inside
     * a link; any other char ends or interrupts the link.
     */
    private static final String LEGAL_URL_PUNCTUATION = "/?:-._~!$&\'()*+,;=";


    /**
     * checkEmoji searches this table with Arrays.binarySearch, so entries must stay in ascending
     * order.
     */
    private static final char[] UCS_2_EMOJI = {
            '\u2600',
            '\u2601',
            '\u2614',
            '\u2615',
            '\u26A1',
            '\u26BD',
            '\u270A',
            '\u270C',
            '\u2764'
    };

    /**
     * Holds the exact list reference passed to setLinkCardsForCopy.
     */
    private static List<MblogCard> cardsForCopy = null;


    public static final int NOT_EMOJI = 1;
    public static final int UCS16_EMOJI = 2;

    public static final String TOPIC_PAGE_SHEME = "sinaweibo://pageinfo?containerid=100808";
    public static final String WB_COPY_TEXT_INDENTIFIER_START = "[cp]";
    public static final String WB_COPY_TEXT_INDENTIFIER_END = "[/cp]";

    /**
     * Passed as fontSize to mean that getImageSpan should size emotions from the current font-size
     * setting.
     */
    public static final int DEFAULT_EMOTION_HEIGHT = -1;

    /**
     * Color given to every AtClickableSpan. matcher(context, spannable, color) sets it for one
     * run, and each full matcher run resets it to 0 at the end.
     */
    private static int linkClickColor=0;

    private static String themeVersion;
    /**
     * Card icon drawables keyed by resource id, shared by all getDrawable calls.
     */
    private static final Map<Integer, Drawable> drawableCache = new HashMap<>();

    /**
     * Builds a topic page link by appending the hex MD5 of the title to TOPIC_PAGE_SHEME, followed
     * by the URL-encoded title as extparam.
     */
    public static final String getTopicPageScheme(String topicTitle) {
        String id = MD5Helper.hexdigest(topicTitle);
        String extparam = null;
        try {
            extparam = URLEncoder.encode(topicTitle, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        String schemeUrl = TOPIC_PAGE_SHEME + id;
        if (!TextUtils.isEmpty(schemeUrl)) {
            schemeUrl = schemeUrl + "&extparam=" + extparam;
        }
        return schemeUrl;
    }

    /**
     * Sets an emoji image span on the single char at i, but only when the emoji source has an
     * entry for that char; other chars get no span.
     */
    public static void checkAndInsertEmojiUCS16(Context context, Spannable spannable, char ch, int i, int fontSize) {
        Emotion emotion = EmotionHelper.EMOJI_ANALYSE_SOURCE.get(ch);
        if (null != emotion) {
            ImageSpan span = getImageSpan(context, emotion, fontSize);
            spannable.setSpan(span, i, i + Character.charCount(ch), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }


    /**
     * Reads the whole code point starting at i, so i must point at the high surrogate. The span
     * then covers both chars of the pair, and normal-state callers add 1 to i to step past the low
     * half.
     */
    public static void checkAndInsertEmojiUCS32(Context context, Spannable spannable, int i, int fontSize) {
        int codePoint = Character.codePointAt(spannable, i);
        Emotion emotion = EmotionHelper.EMOJI_ANALYSE_SOURCE.get(codePoint);
        if (null != emotion) {
            ImageSpan span = getImageSpan(context, emotion, fontSize);
            spannable.setSpan(span, i, i + Character.charCount(codePoint), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Configured emotions come from EmotionHelper; every other emotion resolves its resource id
     * through the current theme.
     */
    private static Drawable getDrawableById(Context context, Emotion emotion) {
        if (EmotionHelper.isConfigEmotion(emotion.getResId())) {
            return EmotionHelper.getConfigEmotionDrawable(emotion);
        }
        return Theme.getInstance(context).getDrawableFromIdentifier(emotion.getResId());
    }

    private static ImageSpan getImageSpan(Context context, Emotion emotion, int fontSize) {
        // -1 is replaced by the user's current font size, read through the app-wide context rather
        // than the context passed in.
        if (fontSize == DEFAULT_EMOTION_HEIGHT) {
            fontSize = FontSizeSettingActivity.getCurrentFontsize(com.sina.weibo.wcfc.utils.Utils.getContext());
        }
        Drawable drawable = getDrawableById(context, emotion);
        if (drawable != null) {
            // Bounds are a square as large as the font size, so the emotion matches the text
            // height.
            drawable.setBounds(0, 0, fontSize, fontSize);
        }
        return new ImageSpan(drawable) {
            @Override
            public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                             int bottom, Paint paint) {
                Drawable emotionDrawable = getDrawable();
                // save and restore keep the translation from affecting later drawing on the
                // canvas. Example: top 0, bottom 60 and a 40 px drawable give a downward shift of
                // (60 - 0 - 40) / 2 = 10.
                canvas.save();
                // center the emotion vertically within the line
                canvas.translate(x, top + (bottom - top - emotionDrawable.getBounds().bottom) / 2);
                emotionDrawable.draw(canvas);
                canvas.restore();
            }
        };
    }

    private static int checkHttp(Spannable spannable, int index, char ch) {
        if (spannable.length() >= index + 10 && (ch == 'H' || ch == 'h')
                && spannable.subSequence(index + 1, index + 7).toString().equalsIgnoreCase(HTTPPREFIX)) {
            return STATE_WEB;
        } else if (spannable.length() >= index + 10 && (ch == 'H' || ch == 'h')
                && spannable.subSequence(index + 1, index + 8).toString().equalsIgnoreCase(HTTPSPREFIX)) {
            return STATE_WEB_HASDOT;
        }
        return -1;
    }


    private static void dealAtState(Context context, Spannable spannable, Status status, StateData stateData,
                                   int i, char ch, int fontSize, boolean supportStock) {
        if (ch == '@') {
            if(i != stateData.spanStart+1){//处理连续at类似@@测试的格式
                stateData.spanEnd = i;
                spannable.setSpan(new AtClickableSpan(context,
                                spannable.subSequence(stateData.spanStart + 1, stateData.spanEnd).toString(),
                                status, linkClickColor), stateData.spanStart, stateData.spanEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            stateData.state = STATE_AT;
            stateData.spanStart = i;
        } else if (ch == '[') {
            if (i != stateData.spanStart + 1) {
                stateData.spanEnd = i;
                spannable.setSpan(new AtClickableSpan(context,
                                spannable.subSequence(stateData.spanStart + 1, stateData.spanEnd).toString(),
                                status, linkClickColor), stateData.spanStart, stateData.spanEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            stateData.state = STATE_EMOTION;
            stateData.spanStart = i;

        } else if (ch == '#') {
            if (i != stateData.spanStart + 1) {
                stateData.spanEnd = i;
                spannable.setSpan(new AtClickableSpan(context,
                                spannable.subSequence(stateData.spanStart + 1, stateData.spanEnd).toString(),
                                status, linkClickColor), stateData.spanStart, stateData.spanEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            stateData.state = STATE_TOPIC;
            stateData.spanStart = i;
        } else if (ch == '$' && supportStock) {
            if (i != stateData.spanStart + 1) {
                stateData.spanEnd = i;
                spannable.setSpan(new AtClickableSpan(context,
                                spannable.subSequence(stateData.spanStart + 1, stateData.spanEnd).toString(),
                                status, linkClickColor), stateData.spanStart, stateData.spanEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            stateData.state = STATE_DOLLER;
            stateData.spanStart = i;
        } else if (ch != ' ' && !isPunctuation(ch) && isLegalAtChar(ch)) {
            int emojiFlag = checkEmoji(ch);
            if (emojiFlag == UCS32_EMOJI) {
                checkAndInsertEmojiUCS32(context, spannable, i, fontSize);
            } else if (emojiFlag == UCS16_EMOJI) {
                checkAndInsertEmojiUCS16(context, spannable, ch, i, fontSize);
            }
        } else {
            if (i != stateData.spanStart + 1) {
                stateData.spanEnd = i;
                spannable.setSpan(new AtClickableSpan(context,
                                spannable.subSequence(stateData.spanStart + 1, stateData.spanEnd).toString(),
                                status, linkClickColor), stateData.spanStart, stateData.spanEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            stateData.state = STATE_NORMAL;
            stateData.spanStart = i;
        }
    }


    /**
     * Handles a topic open since the '#' at spanStart. A second '#' closes it through
     * setTopicSpan, unless it comes right after the first ("##"); in that case the topic restarts
     * at the new '#'. '@' and '$' drop the topic without setting a span.
     */
    private static void dealTopicState(Context context, Spannable spannable, List<MblogTopic> topics, Status status,
                                       StateData stateData, int i, char ch, int fontSize, boolean supportStock) {
        if (ch == '@') {
            stateData.state = STATE_AT;
            stateData.spanStart = i;
        } else if (ch == '#') {
            if (stateData.spanStart + 1 == i) {
                stateData.state = STATE_TOPIC;
                stateData.spanStart = i;
            } else {
                setTopicSpan(context, spannable, topics, status, stateData, i);
                stateData.state = STATE_NORMAL;
                stateData.spanStart = i;
            }
        } else if (ch == '$' && supportStock) {
            stateData.state = STATE_DOLLER;
            stateData.spanStart = i;
        } else if (ch == '[') {
            StateData data = new StateData();
            data.state = STATE_TOPIC;
            data.spanStart = stateData.spanStart;
            sPrefixStack.push(data);
            stateData.state = STATE_EMOTION;
            stateData.spanStart = i;
        } else {
            int emojiFlag = checkEmoji(ch);
            if (emojiFlag == UCS32_EMOJI) {
                checkAndInsertEmojiUCS32(context, spannable, i, fontSize);
            } else if (emojiFlag == UCS16_EMOJI) {
                checkAndInsertEmojiUCS16(context, spannable, ch, i, fontSize);
            }
        }
    }

    /**
     * Handles a link started by "http(s)://". Legal URL chars extend it, and a '.' that is not
     * right after the start moves to STATE_WEB_HASDOT, the only state that emits a link span. An
     * illegal char opens another token or a new link, or returns to normal on an emoji. The
     * returned i may be advanced past a prefix or a surrogate pair.
     */
    private static int dealWebState(Context context, Spannable spannable, StateData stateData, int i
            , char ch, int fontSize, boolean supportStock) {
        if (!isLegalUrlChar(ch)) {
            if (ch == '@') {
                stateData.state = STATE_AT;
                stateData.spanStart = i;
            } else if (ch == '[') {
                stateData.state = STATE_EMOTION;
                stateData.spanStart = i;
            } else if (ch == '#') {
                stateData.state = STATE_TOPIC;
                stateData.spanStart = i;
            } else if (ch == '$' && supportStock) {
                stateData.state = STATE_DOLLER;
                stateData.spanStart = i;
            } else {
                int tmp = checkHttp(spannable, i, ch);
                if (tmp > -1) {
                    stateData.state = STATE_WEB;
                    stateData.spanStart = i;
                    i = i + tmp;
                } else {
                    int emojiFlag = checkEmoji(ch);
                    if (emojiFlag == UCS32_EMOJI) {
                        checkAndInsertEmojiUCS32(context, spannable, i, fontSize);
                        // Steps past the low surrogate of the pair just spanned; spanStart then
                        // points at that low surrogate.
                        i = i + 1;
                        stateData.state = STATE_NORMAL;
                        stateData.spanStart = i;
                    } else if (emojiFlag == UCS16_EMOJI) {
                        checkAndInsertEmojiUCS16(context, spannable, ch, i, fontSize);
                        stateData.state = STATE_NORMAL;
                        stateData.spanStart = i;
                    }

                }
            }
        } else if (ch == '.') {
            if (stateData.spanStart + 1 != i) {
                stateData.state = STATE_WEB_HASDOT;
            }
        }
        return i;
    }

    /**
     * Starts a token when it sees its trigger char. With textView true, mentions, topics, stock
     * tags and links are suppressed here, leaving emotions and emoji. The exception is an '@' at
     * index 0, which still opens a mention when enableAtAtStrategy is false. Returns i, advanced
     * past a link prefix or a surrogate pair.
     */
    private static int dealNormalState(Context context, Spannable spannable, StateData stateData
            , int i, char ch, int fontSize, boolean supportStock, boolean textView, boolean enableAtAtStrategy) {
        if (ch == '@') {
            if (!textView || (i == 0 && !enableAtAtStrategy)) {
                stateData.state = STATE_AT;
                stateData.spanStart = i;
            }
        } else if (ch == '[') {
            stateData.state = STATE_EMOTION;
            stateData.spanStart = i;
        } else if (ch == '#') {
            if (!textView) {
                stateData.state = STATE_TOPIC;
                stateData.spanStart = i;
            }
        } else if (ch == '$' && supportStock) {
            if (!textView) {
                stateData.state = STATE_DOLLER;
                stateData.spanStart = i;
            }

        } else {
            int tmp = checkHttp(spannable, i, ch);
            if (tmp > -1) {
                if (!textView) {
                    stateData.state = STATE_WEB;
                    stateData.spanStart = i;
                    i = i + tmp;
                }
            } else {
                int emojiFlag = checkEmoji(ch);
                if (emojiFlag == UCS32_EMOJI) {
                    checkAndInsertEmojiUCS32(context, spannable, i, fontSize);
                    i = i + 1;
                } else if (emojiFlag == UCS16_EMOJI) {
                    checkAndInsertEmojiUCS16(context, spannable, ch, i, fontSize);
                }
            }
        }
        return i;
    }

    /**
     * Normal-state handler for matcherEmotion: only '[' opens a token, and every other char is
     * only checked for emoji.
     */
    private static int dealNormalStateOnlyEmotion(Context context, Spannable spannable, StateData stateData
            , int i, char ch, int fontSize) {
        if (ch == '[') {
            stateData.state = STATE_EMOTION;
            stateData.spanStart = i;
        } else {
            int emojiFlag = checkEmoji(ch);
            if (emojiFlag == UCS32_EMOJI) {
                checkAndInsertEmojiUCS32(context, spannable, i, fontSize);
                i = i + 1;
            } else if (emojiFlag == UCS16_EMOJI) {
                checkAndInsertEmojiUCS16(context, spannable, ch, i, fontSize);
            }
        }
        return i;
    }

    private static int dealWebDotState(Context context, Spannable spannable, Status status, List<MblogCard> cards,
                                          StateData stateData, int i, char ch, int fontSize, boolean supportStock) {
        if (!isLegalUrlChar(ch)) {
            if (stateData.spanStart + 10 <= i) {
                stateData.spanEnd = i;
                highlightClickableUrlCardSpan(context, spannable, status, cards,
                        stateData.spanStart, i);
                stateData.state = STATE_NORMAL;
                stateData.spanStart = i;
            }
            if (ch == '@') {
                stateData.state = STATE_AT;
                stateData.spanStart = i;
            } else if (ch == '[') {
                stateData.state = STATE_EMOTION;
                stateData.spanStart = i;
            } else if (ch == '#') {
                stateData.state = STATE_TOPIC;
                stateData.spanStart = i;
            } else if (ch == '$' && supportStock) {
                stateData.state = STATE_DOLLER;
                stateData.spanStart = i;
            } else {
                int tmp = checkHttp(spannable, i, ch);
                if (tmp > -1) {
                    stateData.state = STATE_WEB;
                    stateData.spanStart = i;
                    // Unlike dealWebState, this subtracts 1, so after the loop's i++ the next char
                    // read is the last '/' of the prefix. That char is a legal URL char, so
                    // STATE_WEB continues.
                    i = i + tmp - 1;
                } else {
                    int emojiFlag = checkEmoji(ch);
                    if (emojiFlag == UCS32_EMOJI) {
                        checkAndInsertEmojiUCS32(context, spannable, i, fontSize);
                        i = i + 1;
                        stateData.state = STATE_NORMAL;
                        stateData.spanStart = i;
                    } else if (emojiFlag == UCS16_EMOJI) {
                        checkAndInsertEmojiUCS16(context, spannable, ch, i, fontSize);
                        stateData.state = STATE_NORMAL;
                        stateData.spanStart = i;
                    }
                }
            }
        }
        return i;
    }

    /**
     * The stock span covers both '$' marks, from spanStart through i inclusive, hence spanEnd + 1.
     */
    private static void setDollerSpan(Context context, Spannable spannable, StateData stateData, int i) {
        stateData.spanEnd = i;
        spannable.setSpan(new DollerClickableSpan(), stateData.spanStart, stateData
                .spanEnd + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * The span covers both '#' marks inclusive, and the title is the trimmed text between them.
     * With a topic list, the first entry whose trimmed title is equal supplies the schema, or
     * blocks the span if it is marked invalid. A title with no match keeps the span with the
     * schema set at construction, and a null or empty list sets an empty schema.
     */
    private static void setTopicSpan(Context context, Spannable spannable, List<MblogTopic> topics, Status status,
                                     StateData stateData, int i) {
        stateData.spanEnd = i;
        String topicTitle = spannable.subSequence(stateData.spanStart + 1, i).toString().trim();
        TopicClickableSpan span = new TopicClickableSpan(context, topicTitle, status);
        if (topics != null && !topics.isEmpty()) {
            for (MblogTopic topic : topics) {
                if (topicTitle.trim().equals(topic.getTopic_title().trim())) {
                    // invalid topics are left without a span
                    if (topic.getIsInvalid() == 1) {
                        return;
                    }
                    span.setSchema(topic.getTopic_url());
                    break;
                }
            }
        } else {
            span.setSchema("");
        }
        spannable.setSpan(span, stateData.spanStart, stateData.spanEnd + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Handles a stock tag open since the '$' at spanStart, in the same way as dealTopicState. A
     * second '$' closes it unless it is adjacent ("$$" restarts the tag). '@' and '#' drop the
     * tag, and '[' saves it on sPrefixStack for the emotion. This state is entered only through
     * '$' checks that require supportStock, or by restoring a tag saved from it.
     */
    private static void dealDollerState(Context context, Spannable spannable, StateData stateData, int i
            , char ch, int fontSize) {
        if (ch == '@') {
            stateData.state = STATE_AT;
            stateData.spanStart = i;

        } else if (ch == '$') {
            if (stateData.spanStart + 1 == i) {
                stateData.state = STATE_DOLLER;
                stateData.spanStart = i;

            } else {
                setDollerSpan(context, spannable, stateData, i);
                stateData.state = STATE_NORMAL;
                stateData.spanStart = i;
            }
        } else if (ch == '#') {
            stateData.state = STATE_TOPIC;
            stateData.spanStart = i;
        } else if (ch == '[') {
            StateData data = new StateData();
            data.state = STATE_DOLLER;
            data.spanStart = stateData.spanStart;
            sPrefixStack.push(data);
            stateData.state = STATE_EMOTION;
            stateData.spanStart = i;
        } else {
            int emojiFlag = checkEmoji(ch);
            if (emojiFlag == UCS32_EMOJI) {
                checkAndInsertEmojiUCS32(context, spannable, i, fontSize);
            } else if (emojiFlag == UCS16_EMOJI) {
                checkAndInsertEmojiUCS16(context, spannable, ch, i, fontSize);
            }

        }
    }


    /**
     * Handles a bracket opened at spanStart. On ']', the trimmed name between the brackets is
     * looked up, and a found emotion gets an image span over "[name]" inclusive; "[]" is skipped.
     * A saved outer topic or stock tag then resumes with its own start; otherwise the state
     * returns to normal. '[' restarts the bracket at i, and '@' drops it in favor of a mention.
     */
    private static void dealEmotionState(Context context, Spannable spannable, List<MblogTopic> topics,
                                         Status status, StateData stateData, int i
            , char ch, int fontSize, boolean supportStock) {
        if (ch == '@') {
            stateData.state = STATE_AT;
            stateData.spanStart = i;
        } else if (ch == '[') {
            stateData.state = STATE_EMOTION;
            stateData.spanStart = i;
        } else if (ch == ']') {
            if (stateData.spanStart + 1 != i) {
                stateData.spanEnd = i;
                Emotion emotion = EmotionLocalSource.getEmotionByName(spannable.subSequence(stateData.spanStart + 1
                        , stateData.spanEnd).toString().trim());
                if (null != emotion) {
                    ImageSpan span = getImageSpan(context, emotion, fontSize);
                    // Exceptions from setSpan are swallowed, so that emotion is simply left as
                    // text.
                    try {
                        spannable.setSpan(span, stateData.spanStart, stateData.spanEnd + 1, Spannable
                                .SPAN_EXCLUSIVE_EXCLUSIVE);

                    } catch (Exception e) {

                    }
                }

            }
            if (!sPrefixStack.isEmpty()) {
                StateData tmp = sPrefixStack.pop();
                stateData.state = tmp.state;
                stateData.spanStart = tmp.spanStart;
            } else {
                stateData.state = STATE_NORMAL;
                stateData.spanStart = i;
            }
        } else if (ch == '#') {
            if (!sPrefixStack.isEmpty()) {
                StateData tmp = sPrefixStack.pop();
                stateData.state = tmp.state;
                stateData.spanStart = tmp.spanStart;
                if (stateData.state == STATE_TOPIC) {
                    setTopicSpan(context, spannable, topics, status, stateData, i);
                    stateData.state = STATE_NORMAL;
                    stateData.spanStart = i;
                }
            } else {
                stateData.state = STATE_TOPIC;
                stateData.spanStart = i;
            }

        } else if (ch == '$' && supportStock) {
            if (!sPrefixStack.isEmpty()) {
                StateData tmp = sPrefixStack.pop();
                stateData.state = tmp.state;
                stateData.spanStart = tmp.spanStart;
                if (stateData.state == STATE_DOLLER) {
                    setDollerSpan(context, spannable, tmp, i);
                    stateData.state = STATE_NORMAL;
                    stateData.spanStart = i;
                }
            } else {
                stateData.state = STATE_DOLLER;
                stateData.spanStart = i;
            }
        } else {
            int emojiFlag = checkEmoji(ch);
            if (emojiFlag == UCS32_EMOJI) {
                checkAndInsertEmojiUCS32(context, spannable, i, fontSize);
            } else if (emojiFlag == UCS16_EMOJI) {
                checkAndInsertEmojiUCS16(context, spannable, ch, i, fontSize);
            }
        }
    }


    /**
     * Outer topic or stock tokens interrupted by '[', together with their starts. The stack is
     * static, so every run shares it, and each run clears it at the start.
     */
    private static final Stack<StateData> sPrefixStack = new Stack<>();
    private static final String HTTPPREFIX = "ttp://";
    private static final String HTTPSPREFIX = "ttps://";

    /**
     * Any UTF-16 surrogate half counts as UCS32_EMOJI, and an image is set only if the emoji
     * source knows the full code point. Any other char is an emoji only if it is listed in
     * UCS_2_EMOJI.
     */
    public static int checkEmoji(char c) {
        if (c >= 0xd800 && c <= 0xdfff) {
            return UCS32_EMOJI;
        } else if (Arrays.binarySearch(UCS_2_EMOJI, c) > -1) {
            return UCS16_EMOJI;
        } else {
            return NOT_EMOJI;
        }
    }

    /**
     * match http://, # topic#, @at, emotion [],
     *
     * @param context
     * @param spannable
     */
    public static void matcher(Context context, Spannable spannable) {
        // Default run: no topics, status or cards, emotion size taken from the font-size setting,
        // and no stock tags.
        matcher(context, spannable, null, null, null, DEFAULT_EMOTION_HEIGHT);
    }

    /**
     * Emotion-only pass: bracketed names become images and emoji get spans. Topics and status are
     * passed only so that dealEmotionState has its arguments.
     */
    public static void matcherEmotion(Context context, Spannable spannable, List<MblogTopic> topics, Status status,
                                      List<MblogCard> cards, int fontSize) {
        SpanUtils.loadColor(context);

        // Loads the highlight color once; -1 means it has not been loaded yet.
        if(highLightTextColor == -1) {
            highLightTextColor = SpanUtils.getSpanColor(com.sina.weibo.wcfc.utils.Utils.getContext());
        }

        // Removes tokens left on the shared stack by an earlier run that ended inside brackets.
        if (sPrefixStack.size() != 0) {
            sPrefixStack.clear();
        }

        StateData stateData = new StateData();
        char ch;
        int i = 0;
        int length = spannable.length();

        // The loop adds 1 after every handler, so a handler that consumes several chars returns i
        // pointing at the last char it consumed.
        while (i < length) {
            ch = spannable.charAt(i);
            int state = stateData.state;
            switch (state) {
                case STATE_NORMAL:
                    i = dealNormalStateOnlyEmotion(context, spannable, stateData, i, ch, fontSize);
                    break;
                case STATE_EMOTION:
                    dealEmotionState(context, spannable, topics, status, stateData, i, ch, fontSize, false);
                    break;
                // Other states are reachable from a bracket through '@' or '#'. They are reset to
                // normal and the char is handled as plain text, so mentions and topics never form
                // in this pass.
                default:
                    stateData.state = STATE_NORMAL;
                    i = dealNormalStateOnlyEmotion(context, spannable, stateData, i, ch, fontSize);
                    break;
            }
            i++;
        }
    }

    public static void matcherSmallEmotion(Context context, Spannable spannable) {
        matcher(context, spannable, null, null, null, context.getResources().getDimensionPixelSize(R.dimen.timeline_mblog_comment_emotion_height));
    }

    /**
     * Same loop as the full matcher, but normal state runs with textView and enableAtAtStrategy
     * both true. From plain text, only brackets and emoji start anything; mention, topic and stock
     * states are reached only through an '@', '#' or '$' inside a bracket.
     */
    public static void matcherWithMessageBox(Context context, Spannable spannable, List<MblogTopic> topics, Status status,
                                  List<MblogCard> cards, int fontSize, boolean supportStock, boolean enableAtAtStrategy) {
        SpanUtils.loadColor(context);

        if(highLightTextColor == -1) {
            highLightTextColor = SpanUtils.getSpanColor(com.sina.weibo.wcfc.utils.Utils.getContext());
        }

        if (sPrefixStack.size() != 0) {
            sPrefixStack.clear();
        }

        StateData stateData = new StateData();
        char ch;
        int i = 0;
        int length = spannable.length();

        while (i < length) {
            ch = spannable.charAt(i);
            int state = stateData.state;
            switch (state) {
                case STATE_NORMAL:
                    i = dealNormalState(context, spannable, stateData, i, ch, fontSize, supportStock, true, true);
                    break;
                case STATE_AT:
                    dealAtState(context, spannable, status, stateData, i, ch, fontSize, supportStock);
                    break;
                case STATE_TOPIC:
                    dealTopicState(context, spannable, topics, status, stateData, i, ch, fontSize, supportStock);
                    break;
                case STATE_WEB:
                    i = dealWebState(context, spannable, stateData, i, ch, fontSize, supportStock);
                    break;
                case STATE_WEB_HASDOT:
                    i = dealWebDotState(context, spannable, status, cards, stateData, i, ch, fontSize, supportStock);
                    break;
                case STATE_EMOTION:
                    dealEmotionState(context, spannable, topics, status, stateData, i, ch, fontSize, supportStock);
                    break;
                case STATE_DOLLER:
                    dealDollerState(context, spannable, stateData, i, ch, fontSize);
                    break;
                default:
                    break;
            }
            i++;
        }

        // After the loop, an open mention runs to the end of the text unless its '@' is the last
        // char. An open dotted link is closed at the end unless it began exactly ten chars before
        // the end.
        if (stateData.state == STATE_AT && stateData.spanStart != spannable.length() - 1) {
            stateData.spanEnd = spannable.length();
            spannable.setSpan(new AtClickableSpan(context,
                            spannable.subSequence(stateData.spanStart + 1, stateData.spanEnd).toString(),
                            status, linkClickColor), stateData.spanStart, stateData.spanEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (stateData.state == STATE_WEB_HASDOT && stateData.spanStart != spannable.length() - 10) {
            stateData.spanEnd = spannable.length();
            highlightClickableUrlCardSpan(context, spannable, status, cards,
                    stateData.spanStart, stateData.spanEnd);
        }
        // Resets the one-run click color so that later runs use the default.
        linkClickColor =0;
    }


    public static void matcher(Context context, Spannable spannable, List<MblogTopic> topics, Status status,
                               List<MblogCard> cards, int fontSize) {
        matcher(context, spannable, topics, status, cards, fontSize, false);
    }

    public static void matcher(Context context, Spannable spannable, List<MblogTopic> topics, Status status,
                               List<MblogCard> cards) {
        matcher(context, spannable, topics, status, cards, DEFAULT_EMOTION_HEIGHT);
    }

    /**
     * match http://, # topic#, @at, emotion [], $ stock$,
     *
     * @param context
     * @param spannable
     * @param status
     */
    public static void matcher(Context context, Spannable spannable, List<MblogTopic> topics, Status status,
                               List<MblogCard> cards, int fontSize, boolean supportStock) {
        // Full parse with every state active; supportStock additionally enables $stock$ tags.
        SpanUtils.loadColor(context);

        if(highLightTextColor == -1) {
            highLightTextColor = SpanUtils.getSpanColor(com.sina.weibo.wcfc.utils.Utils.getContext());
        }

        if (sPrefixStack.size() != 0) {
            sPrefixStack.clear();
        }

        StateData stateData = new StateData();
        char ch;
        int i = 0;
        int length = spannable.length();

        while (i < length) {
            ch = spannable.charAt(i);
            int state = stateData.state;
            switch (state) {
                case STATE_NORMAL:
                    // With textView false, every trigger char in plain text opens its token.
                    i = dealNormalState(context, spannable, stateData, i, ch, fontSize, supportStock, false, false);
                    break;
                case STATE_AT:
                    dealAtState(context, spannable, status, stateData, i, ch, fontSize, supportStock);
                    break;
                case STATE_TOPIC:
                    dealTopicState(context, spannable, topics, status, stateData, i, ch, fontSize, supportStock);
                    break;
                case STATE_WEB:
                    i = dealWebState(context, spannable, stateData, i, ch, fontSize, supportStock);
                    break;
                case STATE_WEB_HASDOT:
                    i = dealWebDotState(context, spannable, status, cards, stateData, i, ch, fontSize, supportStock);
                    break;
                case STATE_EMOTION:
                    dealEmotionState(context, spannable, topics, status, stateData, i, ch, fontSize, supportStock);
                    break;
                case STATE_DOLLER:
                    dealDollerState(context, spannable, stateData, i, ch, fontSize);
                    break;
                default:
                    break;
            }
            i++;
        }

        // Closes tokens still open at the end of the text, under the same conditions as the
        // message-box run.
        if (stateData.state == STATE_AT && stateData.spanStart != spannable.length() - 1) {
            stateData.spanEnd = spannable.length();
            spannable.setSpan(new AtClickableSpan(context,
                            spannable.subSequence(stateData.spanStart + 1, stateData.spanEnd).toString(),
                            status, linkClickColor), stateData.spanStart, stateData.spanEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (stateData.state == STATE_WEB_HASDOT && stateData.spanStart != spannable.length() - 10) {
            stateData.spanEnd = spannable.length();
            highlightClickableUrlCardSpan(context, spannable, status, cards,
                    stateData.spanStart, stateData.spanEnd);
        }
        linkClickColor =0;
    }

    public static void matcher(Context context, Spannable spannable, int linkClickColor) {
        // The color applies only to mention spans in this run, because the full matcher sets it
        // back to 0 when done.
        PatternUtil.linkClickColor = linkClickColor;
        matcher(context, spannable,null,null,null,DEFAULT_EMOTION_HEIGHT);

    }

    public static void matcher(Context context, Spannable spannable, List<MblogTopic> topics, Status status) {
        matcher(context, spannable, topics, status, null, DEFAULT_EMOTION_HEIGHT);
    }

    public static void matcher(Context context, Spannable spannable, boolean supportStock) {
        matcher(context, spannable, null, null, null, DEFAULT_EMOTION_HEIGHT, supportStock);
    }

    /**
     * True when the text at index begins with LINK_CARD_ICON_IDENTIFIER. Returns false when fewer
     * chars remain than the marker has.
     */
    private static boolean isCard(CharSequence charSequence, int index) {
        int length = LINK_CARD_ICON_IDENTIFIER.length();
        if(length > (charSequence.length() - index)) {
            return false;
        }

        CharSequence subString = charSequence.subSequence(index, index + length);
        if(LINK_CARD_ICON_IDENTIFIER.equals(subString.toString())) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Same test as isCard, but for its own article marker.
     */
    private static boolean isArticleCard(CharSequence charSequence, int index) {
        String articleIcon = "\ufffd";
        int length = articleIcon.length();
        if(length > (charSequence.length() - index)) {
            return false;
        }

        CharSequence subString = charSequence.subSequence(index, index + length);
        if(articleIcon.equals(subString.toString())) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Same test as isCard, but for the stock prefix followed by the card marker.
     */
    private static boolean isArticalCard(CharSequence charSequence, int index) {
        String articalIcon = STOCK_CARD_IDENTIFIER + LINK_CARD_ICON_IDENTIFIER;
        int length = articalIcon.length();
        if(length > (charSequence.length() - index)) {
            return false;
        }

        CharSequence subString = charSequence.subSequence(index, index + length);
        if(articalIcon.equals(subString.toString())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Holds the current state and token bounds for one run; the defaults mean STATE_NORMAL with no
     * open token. transferDefaultWebCards also uses it as a plain start/end pair.
     */
    private static class StateData {
        public int state = 1;
        public int spanStart = -1;
        public int spanEnd = -1;
    }


    /**
     * True only when some card's short url equals urlTitle exactly and that card has a non-empty
     * title. Empty text, or a null or empty card list, gives false.
     */
    private static boolean isCardUrl(String urlTitle, List<MblogCard> cards) {
        if (TextUtils.isEmpty(urlTitle)) {
            return false;
        }

        if (cards == null || cards.size() == 0) {
            return false;
        }

        for (int i = 0; i < cards.size(); i++) {
            MblogCard card = cards.get(i);
            if (urlTitle.equals(card.getShort_url())) {
                if (!TextUtils.isEmpty(card.getUrl_title())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Chooses the card icon in a fixed order. A url with the stock-article prefix gets the article
     * icon. Otherwise, a card type picture url is returned with a transparent placeholder
     * drawable. Failing that, a positive icon resource id comes from the theme, and anything else
     * gets the default web icon. A null card gives two nulls.
     */
    private static Pair<Drawable, String> getCardIcon(Context context, MblogCard card, String url) {
        if (card == null)
            return new Pair<>(null, null);
        Drawable drawable = null;
        Theme theme = Theme.getInstance(context);
        String iconUrl = null;

        if (url == null) {
            url = "";
        }
        // The prefix is checked on the url argument, not on the card's own fields.
        if (url.startsWith(STOCK_CARD_IDENTIFIER + LINK_CARD_ICON_IDENTIFIER)) {
            drawable = getDrawable( theme, R.drawable.timeline_card_small_article);
        } else {
            iconUrl = getCardTypePicUrl(context, card.getUrl_type_pic());
            if (!TextUtils.isEmpty(iconUrl)) {
                drawable = getDrawable(theme, R.drawable.transparent);
            } else {
                int iconResId = card.getIconResId();
                if (iconResId > 0) {
                    drawable = theme.getDrawableFromIdentifier(iconResId);
                } else {
                    drawable = getDrawable(theme, R.drawable.timeline_card_small_web);
                }
            }
        }

        return new Pair<>(drawable, iconUrl);
    }

    /**
     * A null context returns "" and leaves the cache untouched. Otherwise the string resource is
     * read once and then served from DEFAULT_URL_TITLE.
     */
    private static String getDefaultUrlTitle(Context context) {
        if (context == null) {
            return "";
        }
        if (DEFAULT_URL_TITLE == null) {
            DEFAULT_URL_TITLE = context.getResources()
                    .getString(R.string.url_card_span_title);
        }
        return DEFAULT_URL_TITLE;
    }

    /**
     * Returns null for a null or empty url, which getCardIcon treats as a card without a type
     * picture.
     */
    private static String getCardTypePicUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        } else {
            Theme.getInstance(context);
            url = url.replace(".png", ".png");
            return url;
        }
    }

    /**
     * A null theme gives null. Lookups go through drawableCache, which is filled from the theme on
     * a miss.
     */
    private static Drawable getDrawable(Theme theme, int resId) {
        if (theme == null) {
            return null;
        }

        if(drawableCache.size() >= 10) {
            Set<Integer> keys = drawableCache.keySet();
            if(keys != null)  {
                Iterator<Integer> iterator = keys.iterator();
                int index = 0;
                while(index <= 5 && iterator.hasNext()) {
                    int key = iterator.next();
                    drawableCache.remove(key);
                    index++;
                }
            }
        }

        // A null drawable from the theme is stored as well, so the next lookup misses again and
        // asks the theme again.
        Drawable drawable = drawableCache.get(resId);
        if(drawable == null) {
            drawable = theme.getDrawableFromIdentifier(resId);
            drawableCache.put(resId, drawable);
        }

        return drawable;
    }

    /**
     * Builds card text from three parts. First comes a marker chosen by the short url prefix: the
     * stock-article pair, the other article marker, or the plain card marker. Then comes the
     * title, cut to the word limit with "..." when cut, and finally a space. A null card uses the
     * default title and the plain marker.
     */
    public static String getCardDerc(Context context, MblogCard card) {
        StringBuffer sb = new StringBuffer();
        String url = null;
        String urlTitle = null;
        if (card == null) {
            urlTitle = getDefaultUrlTitle(context);
        } else {
            url = card.getShort_url();
            urlTitle = card.getUrl_title();
        }
        if (url != null && url.startsWith(STOCK_CARD_IDENTIFIER + LINK_CARD_ICON_IDENTIFIER)) {
            sb.append(STOCK_CARD_IDENTIFIER + LINK_CARD_ICON_IDENTIFIER);
        }else if (url != null && url.startsWith("\ufffd")) {
            sb.append("\ufffd");
        }
        else {
            sb.append(LINK_CARD_ICON_IDENTIFIER);
        }

        final int DEFAULT_LINK_CARD_WORD_LIMIT = LINK_CARD_DEFAULT_WORD_CMT;

        if (TextUtils.isEmpty(urlTitle)) {
            urlTitle = " ";
        }

        // Reads the limit from shared preferences; a zero, negative or absent value falls back to
        // LINK_CARD_DEFAULT_WORD_CMT.
        int wordLimit = SharePrefManager.getDefaultInstance(context).getInt(KEY_LINK_CARD_WORD_LIMIT, -1);
        if (wordLimit <= 0) {
            wordLimit = DEFAULT_LINK_CARD_WORD_LIMIT;
        }
        int charCount = 0;
        int i = 0;
        // Chars above 0xff count 2 and others count 1. The title stops before the char that makes
        // ceil(count / 2) exceed the limit. With a limit of 21, 30 wide chars keep 21: the 22nd
        // brings the count to 44, a width of 22. An ASCII title keeps 42 chars, and the 43rd gives
        // ceil(43 / 2) = 22.
        for (; i < urlTitle.length(); i++) {
            char ch = (char) urlTitle.codePointAt(i);
            if (ch > 0xff) {
                charCount += 2;
            } else {
                charCount += 1;
            }
            if ((int) Math.ceil((double) charCount / 2) > wordLimit) {
                break;
            }
        }

        sb.append(urlTitle.subSequence(0, i));
        // "..." is added only when the title was cut.
        if (i < urlTitle.length()) {
            sb.append("...");
        }
        sb.append(" ");

        return sb.toString();
    }

    /**
     * Builds card text without a marker: the whole title, uncut, followed by a space. An empty
     * title gives two spaces.
     */
    private static String getCardDercNoIcon(Context context, MblogCard card) {
        StringBuffer sb = new StringBuffer();
        String url = null;
        String urlTitle = null;
        if (card == null) {
            urlTitle = getDefaultUrlTitle(context);
        } else {
            url = card.getShort_url();
            urlTitle = card.getUrl_title();
        }

        if (TextUtils.isEmpty(urlTitle)) {
            urlTitle = " ";
        }

        int i = 0;
        for (; i < urlTitle.length(); i++) {
            char ch = (char) urlTitle.codePointAt(i);
        }

        sb.append(urlTitle.subSequence(0, i));
        sb.append(" ");

        return sb.toString();
    }

    /**
     * An icon is needed if the card has a type picture url, a positive icon id, or a stock-article
     * short url. The short url must be non-null. transferSingleCard reaches this only for cards
     * whose short url it found non-empty.
     */
    private static boolean needCardIcon(MblogCard card) {
        return !(TextUtils.isEmpty(card.getUrl_type_pic()) &&
                card.getIconResId() <= 0 && !card.getShort_url().startsWith(STOCK_CARD_IDENTIFIER + LINK_CARD_ICON_IDENTIFIER));
    }

    /**
     * Points every StatusLinkImageSpan in the text at targetView. A null view leaves the spans
     * unchanged, and a null text returns at once.
     */
    public static void updateCardIcon(View targetView, Spannable spannable) {
        if(spannable == null) {
            return ;
        }

        if(targetView != null) {
            StatusLinkImageSpan[] spans = spannable.getSpans(0,spannable.length(),StatusLinkImageSpan.class);
            if(spans != null) {
                for(final StatusLinkImageSpan span : spans) {
                    span.setTargetView(targetView);
                }
            }
        }
    }

    /**
     * Only rebinds the icon spans to the text view and returns false; the other parameters are not
     * read.
     */
    public static boolean showCardIcon(Context context, LayoutTextView textView, Spannable spannable, Status status,
                                       String containerId, boolean largeFont) {
        updateCardIcon(textView, spannable);
        return false;
    }

    /**
     * Default matcher run over timeline content.
     */
    public static void highlightContentTimeline(Context context, Spannable content) {
        matcher(context, content);
    }

    public static void showCardIcon(View targetView, Spannable spannable) {
        updateCardIcon(targetView, spannable);
    }

    /**
     * 将各种url卡片化
     */
    public static SpannableStringBuilder transferCards(Context context, TextView tv,
                                                       List<MblogCard> originCards, String srcText) {
        // Calls the full overload with no status, no container id and normal font size.
        return transferCards(context, tv, originCards, srcText, null, null);
    }

    /**
     * 将各种url卡片化
     *
     * @param context
     * @param tv
     * @param originCards
     * @param srcText
     * @param oriText
     * @param containerId
     * @return
     */
    public static SpannableStringBuilder transferCards(Context context, TextView tv,
                                                       List<MblogCard> originCards, String srcText, Status oriText, String containerId) {
        return transferCards(context, tv, originCards, srcText, oriText, containerId, false);
    }

    /**
     * 将各种url卡片化
     *
     * @param context
     * @param view
     * @param originCards 原cards列表
     * @param srcText     原text
     * @param statusBean  状态bean
     * @param containerId 容器id
     * @return SpannableStringBuild adaped
     */
    public static SpannableStringBuilder transferCards(Context context, TextView view,
                                                       List<MblogCard> originCards, String srcText, Status statusBean, String containerId, boolean largeFont) {
        // Null or empty text becomes "", so the result is never null.
        if (TextUtils.isEmpty(srcText)) {
            srcText = "";
        }
        SpannableStringBuilder spannableString = new SpannableStringBuilder(srcText);
        // buffer holds a plain copy of the builder's text for indexOf. transferSingleCard edits
        // both in step, so positions in one match positions in the other.
        StringBuffer buffer = new StringBuffer(srcText);

        if (originCards != null && originCards.size() > 0) {
            // Cards are applied in list order, and each one rewrites the text before the next card
            // searches for its url.
            for (MblogCard card : originCards) {
                transferSingleCard(context, view, card,
                        buffer, spannableString, statusBean, containerId, largeFont);
            }
        }

        // Runs after card replacement, so it converts only web-pattern matches still left in the
        // text. A non-null card list passed in receives a new entry for each match.
        transferDefaultWebCards(context, view, spannableString, statusBean, containerId, largeFont, originCards);
        return spannableString;
    }

    /**
     * Performs the same card replacement as transferCards, but does not convert other links into
     * default web cards.
     */
    public static SpannableStringBuilder transferCardsWithMessageBox(Context context, TextView view,
                                                       List<MblogCard> originCards, String srcText, Status statusBean, String containerId, boolean largeFont) {
        if (TextUtils.isEmpty(srcText)) {
            srcText = "";
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(srcText);
        StringBuffer buffer = new StringBuffer(srcText);

        if (originCards != null && originCards.size() > 0) {
            for (MblogCard card : originCards) {
                transferSingleCard(context, view, card,
                        buffer, builder, statusBean, containerId, largeFont);
            }
        }

        return builder;
    }

    /**
     * Accepts ASCII letters and digits plus LEGAL_URL_PUNCTUATION. '@', '[', '#', spaces and
     * non-ASCII chars all end a link.
     */
    private static boolean isLegalUrlChar(char ch) {
        if (ch >= 'a' && ch <= 'z') {
            return true;
        } else if (ch >= 'A' && ch <= 'Z') {
            return true;
        } else if (ch >= '0' && ch <= '9') {
            return true;
        }
        return LEGAL_URL_PUNCTUATION.indexOf(ch) > -1;
    }

    /**
     * Tests a single char against LEGAL_AT_CHAR.
     */
    private static boolean isLegalAtChar(char ch) {
        return String.valueOf(ch).matches(LEGAL_AT_CHAR);
    }

    private static boolean isPunctuation(char s) {
        boolean isPunctuation = PUNCTUATION.indexOf(s) != -1;

        // Besides PUNCTUATION, chars strictly inside three ranges bounded by the full-width marks
        // shown count as punctuation; the bounds themselves do not.
        boolean isChinesePucs = s > '—' && s < '…' || s > '、' && s < '】' || s > '︰' && s < '￥';

        return isPunctuation || isChinesePucs;
    }

    /**
     * Colors spanStart..spanEnd-1 first. Cards come from the argument, or from the status's url
     * list when none were passed. If the link text is a card short url that has a title, only the
     * color is kept. Otherwise a ClickableImageSpan with the default title and the website icon
     * covers the link.
     */
    private static void highlightClickableUrlCardSpan(Context context, Spannable content, Status status,
                                                     List<MblogCard> cardFormatResults, final int spanStart, final int spanEnd) {
        content.setSpan(new ForegroundColorSpan(highLightTextColor),
                spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        String urlTitle = content.subSequence(spanStart, spanEnd)
                .toString().trim();

        List<MblogCard> cards = null;
        if (status != null && cardFormatResults == null) {
            cardFormatResults = status.getUrlList();
        }
        cards = cardFormatResults;

        if (isCardUrl(urlTitle, cards)) {
            return;
        }

        if (status != null && !TextUtils.isEmpty(status.getMark())){
            int markType = status.getMblogType();
            String mark = status.getMark();
        }
        if (status != null) {
            String blogId = status.getId();
            String boxId = status.getUserId();
        }
        if (status != null && status.isRetweetedBlog()) {
            String retweetedBlogId = status.getRetweeted_status()
                    .getId();
            String retweetedBoxId = status.getRetweeted_status()
                    .getUserId();
        }

        String sourceType = null;
        if (status != null) {
            sourceType =  status.getId() ;
        }
        Drawable icon;
        icon = SpanUtils.getCardWebsiteIcon(context);

        urlTitle = getDefaultUrlTitle(context);
        ClickableImageSpan span = new ClickableImageSpan(context, urlTitle, icon) {
            @Override
            public void onClick(View widget) {
            }
        };

        content.setSpan(span,
                spanStart, spanEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Replaces each occurrence of the card's short url, working left to right. Card text is built
     * afresh for each occurrence, so every copy carries its own spans.
     */
    private static void transferSingleCard(Context context, TextView targetView, MblogCard card, StringBuffer buffer,
                                           SpannableStringBuilder builder, Status statusBean, String containerId,
                                           boolean largeFont) {
        if (card == null || buffer == null) {
            return;
        }
        String shortUrl = card.getShort_url();
        if (TextUtils.isEmpty(shortUrl)) {
            return;
        }
        int start = buffer.indexOf(shortUrl);
        int end = start + shortUrl.length();
        // replace every occurrence of the short url with its card text
        while (start > -1) {
            SpannableStringBuilder cardText = transferSingleCard(context, targetView, card, shortUrl, statusBean,
                    containerId, largeFont);
            // Buffer and builder get the same replacement at the same indexes, which keeps them
            // aligned for the next indexOf.
            buffer.replace(start, end, cardText.toString());
            builder.replace(start, end, cardText);
            // The search resumes after the inserted card text, so a title that contains the url is
            // not replaced again.
            start = buffer.indexOf(shortUrl, start + cardText.length());
            end = start + shortUrl.length();
        }
    }

    /**
     * Builds the card text for one card. A null card gives srcText plus a space, and an empty url
     * gives srcText unchanged. Otherwise the icon image span is set over the marker at 0, and a
     * CardSpan covers the whole text.
     */
    private static SpannableStringBuilder transferSingleCard(Context context, final TextView targetView, final MblogCard card,
                                            final String srcText, final Status statusBean, final String containerId, boolean largeFont) {
        Theme theme = Theme.getInstance(context);

        if (card == null) {
            return new SpannableStringBuilder(srcText + " ");
        }

        String url = card.getShort_url();
        // When srcText itself begins with the card marker, it is used as the url for choosing the
        // icon.
        if (isCard(srcText, 0)) {
            url = srcText;
        }
        if (TextUtils.isEmpty(url)) {
            return  new SpannableStringBuilder(srcText);
        }

        // A card without a title gets the default title written into the card object itself.
        if (TextUtils.isEmpty(card.getUrl_title())) {
            card.setUrl_title(getDefaultUrlTitle(context));
        }

        boolean needCardIcon = needCardIcon(card);
        String desc = needCardIcon ? getCardDerc(context, card) : getCardDercNoIcon(context, card);

        SpannableStringBuilder spanStringBuilder = new SpannableStringBuilder(desc);

        if (needCardIcon) {
            Pair<Drawable, String> cardIcon = getCardIcon(context, card, url);
            Drawable drawable = cardIcon.first;
            String iconUrl = cardIcon.second;
            if(drawable != null) {
                setStatusLinkImageSpan(context, targetView, spanStringBuilder, 0, drawable,
                        iconUrl, largeFont);
            }
        }

        setCardSpan(
                context, spanStringBuilder, 0, spanStringBuilder.length(), card, statusBean, containerId);

        return spanStringBuilder;
    }

    /**
     * Collects every match before editing anything, because each replacement shifts the text that
     * follows. Each replaced link gets a new MblogCard with the link as its short url and the
     * default title. That card is added to cardList, a default web icon span is set at the link's
     * start, and a CardSpan covers the desc.
     */
    private static void transferDefaultWebCards(Context context, final View targetView, final SpannableStringBuilder spanStringBuilder,
                                                final Status statusBean, final String containerId, boolean largeFont, List<MblogCard> allCards) {

        final List<StateData> cards = new ArrayList<>();
        // When allCards is non-null, it is the caller's list, and the new cards are appended to
        // it.
        List<MblogCard> cardList = allCards != null ? allCards : new ArrayList<MblogCard>();
        {
            Matcher matcher = Utils.getWebPattern().matcher(spanStringBuilder);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                StateData stateData = new StateData();
                stateData.spanStart = start;
                stateData.spanEnd = end;
                cards.add(stateData);
            }
        }

        // One desc serves every link: the plain marker plus the default title, as getCardDerc
        // returns for a null card.
        final String desc = getCardDerc(context, null);
        int offset = 0;

        Theme theme = Theme.getInstance(context);
        Drawable drawable = getDrawable(theme, R.drawable.timeline_card_small_web);

        for(StateData card : cards) {
            // offset is the total change in length caused by earlier replacements. With a desc of
            // length 8 and links at 5..24 and 40..59, the first becomes 5..12 and offset becomes
            // 12, so the second moves to 28..47.
            card.spanStart -= offset;
            card.spanEnd -= offset;
            CharSequence source = spanStringBuilder.subSequence(card.spanStart, card.spanEnd);
            offset += ((card.spanEnd - card.spanStart) - desc.length());

            spanStringBuilder.replace(card.spanStart, card.spanEnd, desc);

            // Empty matches get the replacement text but no card or spans.
            if (card.spanEnd > card.spanStart) {
                MblogCard cardInfo = new MblogCard();
                cardInfo.setShort_url(source.toString());
                cardInfo.setUrl_title(getDefaultUrlTitle(context));
                cardList.add(cardInfo);
                setStatusLinkImageSpan(context, targetView, spanStringBuilder,  card.spanStart, drawable, null, largeFont);
                setCardSpan(context, spanStringBuilder, card.spanStart, card.spanStart+desc.length(), cardInfo, statusBean, containerId);
            }
        }
    }

    /**
     * @param context
     * @param targetView
     * @param spanStringBuilder
     * @param start
     * @param drawable
     * @param largeFont
     */
    private static void setStatusLinkImageSpan(Context context, View targetView, Spannable spanStringBuilder,
                                               int start, Drawable drawable, String url, boolean largeFont) {
        // The image covers whichever marker starts the text at start: the plain marker, the
        // stock-article pair or the other article marker. If none matches, it covers the length of
        // the plain marker.
        boolean isCard = isCard(spanStringBuilder, start);
        String iconString = LINK_CARD_ICON_IDENTIFIER;
        if(!isCard) {
            iconString = isArticalCard(spanStringBuilder, start) ?
                    STOCK_CARD_IDENTIFIER + LINK_CARD_ICON_IDENTIFIER :
                    isArticleCard(spanStringBuilder, start) ?
                            "\ufffd" : iconString;
        }

        int end = start + iconString.length();

        android.util.Pair<Integer, Integer> ret
                = getStatusImageSpanSize(context, largeFont);
        int iconWidth = ret.first.intValue();
        int iconHeight = ret.second.intValue();

        int padding = DeviceInfo.convertDpToPx(1);
        // The bounds shift the icon right by 1 dp. Width and height come from
        // getStatusImageSpanSize.
        drawable.setBounds(padding, 0, padding + iconWidth, iconHeight);

        StatusLinkImageSpan imageSpan =
                new StatusLinkImageSpan(targetView, drawable, url, new ImageSize(iconWidth, iconHeight));
        spanStringBuilder.setSpan(imageSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Reads the icon size from theme dimensions, using the large-font dimension when largeFont is
     * set, and returns it as (width, height).
     */
    public static android.util.Pair<Integer, Integer> getStatusImageSpanSize(Context context, boolean largeFont) {
        int iconWidth = Theme.getInstance(context).getDimensionPixelSizeFromIdentifier(R.dimen.timeline_small_card_icon_width);
        int iconHeight = Theme.getInstance(context).getDimensionPixelSizeFromIdentifier(R.dimen.timeline_small_card_icon_height);
        if (largeFont) {
            iconWidth = Theme.getInstance(context).
                    getDimensionPixelSizeFromIdentifier(R.dimen.timeline_small_card_icon_width_4_large_font);
            iconHeight = Theme.getInstance(context).
                    getDimensionPixelSizeFromIdentifier(R.dimen.timeline_small_card_icon_width_4_large_font);
        }

        return new android.util.Pair<>(iconWidth, iconHeight);
    }

    /**
     * Returns a new builder holding the content and its spans. Null or empty content is returned
     * as given.
     */
    public static CharSequence setCopyedText(CharSequence content) {
        if (TextUtils.isEmpty(content)) {
            return content;
        }

        SpannableStringBuilder result = new SpannableStringBuilder();
        result.append(content);

        return result;
    }

    /**
     * Makes the next matcher run reload the highlight color.
     */
    public static void clearOldRes() {
        highLightTextColor = -1;
    }


    /**
     * Empty text gets no span. The CardSpan title is the text from start to the end of the whole
     * spannable, not just to end; for card text built at 0, the two are the same.
     */
    private static void setCardSpan(Context context, Spannable spanStringBuilder, int start, int end,
                                    MblogCard card, Status status, String containerId) {
        if (TextUtils.isEmpty(spanStringBuilder)) {
            return ;
        }

        String title = spanStringBuilder.subSequence(start, spanStringBuilder.length()).toString();

        CardSpan span = new CardSpan(context, title, card, status, containerId);
        spanStringBuilder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Stores the caller's list itself in the static field.
     */
    public static void setLinkCardsForCopy(List<MblogCard> cardList) {
        PatternUtil.cardsForCopy = cardList;
    }
}
