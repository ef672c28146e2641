/*
 * Turns raw post text into styled, clickable rich text, and restyles text that is being edited.
 * analysisContent uses the private finders to locate URL, @mention, #topic#, super-topic and
 * [emotion] ranges. It can trim the text to a visible-character budget, then applies color and
 * click spans. It also replaces links, and super topics that match a UrlStruct, with icon-prefixed
 * labels, and appends an optional action link. getParseCardList runs the same finders over an
 * existing Spannable, recolors it in place and returns the found ranges grouped by kind. The
 * nested span classes draw vertically centered emotion icons and route clicks through Router or an
 * IHitStruct.
 */
package com.sina.weibo.wcff.spannableparse;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;

import com.sina.weibo.router.Router;
import com.sina.weibo.wcfc.utils.ColorUtils;
import com.sina.weibo.wcfc.utils.SizeUtils;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.R;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.model.SpanLinkAction;
import com.sina.weibo.wcff.spannableparse.emotion.Emotion;
import com.sina.weibo.wcff.spannableparse.emotion.EmotionHelper;
import com.sina.weibo.wcff.spannableparse.emotion.EmotionLocalSource;
import com.sina.weibo.wcff.spannableparse.hitstruct.interfaces.IHitStruct;
import com.sina.weibo.wcff.spannableparse.hitstruct.models.UrlStruct;
import com.sina.weibo.wcff.utils.MD5Helper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 处理富文本解析、转换的管理类
 */
public class ParseManager {

    private static final String LEGAL_AT_CHAR = "[\\u4e00-\\u9fa5A-Za-z0-9_\\u00b7\\-]";

    private static final String LINK_NAME = "*网页连接";
    /**
     * U+FFFC is the Unicode object replacement character, the placeholder Android text
     * conventionally uses for a position covered by an inline object.
     */
    public static final String LINK_REPLACE = "\uFFFC";

    /**
     * 计算每个emoji表情转换oc后的ucs32的index，因为每一个编码都会占用一个index，导致再次添加到EmotionImageSpan的时候显示错乱
     * @param content
     * @param curIndex
     * @param indexUCS4s
     */
    private static void addEmojiUCS32Index(String content, int curIndex, ArrayList<Pair<Integer, Integer>> indexUCS4s) {
        // Empty content adds nothing; the list passed in is extended in place, and the caller here
        // passes the list that already holds the bracketed emotion ranges.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        for (int i = curIndex; i < content.length(); i++) {
            // codePointAt reads a whole surrogate pair when i sits on a high surrogate, so c is
            // the full emoji code point rather than half of it.
            int c = Character.codePointAt(content, i);
            if (EmotionHelper.EMOJI_ANALYSE_SOURCE.get(c) != null) {
                // The range covers every char of the code point, e.g. a supplementary emoji at 4
                // gives (4, 6), so a later image span hides both halves.
                indexUCS4s.add(new Pair(i, i + Character.charCount(c)));
                // Skips the low surrogate so it is not read again as a separate code point.
                i += Character.charCount(c) - 1;
            }
        }
    }

    /**
     * 解析网络数据
     *
     * @param context
     * @param content
     * @return
     */
    public static SpannableStringBuilder analysisContent(WeiboContext context, String content, SpanLinkAction spanLinkAction) {
        // Shorthand with no length limit (-1 skips truncation), 16dp emotion icons and URL parsing
        // turned on.
        return analysisContent(context, content, spanLinkAction, -1, SizeUtils.dp2px(16), true);
    }

    public static SpannableStringBuilder analysisContent(WeiboContext context, String content, SpanLinkAction spanLinkAction, boolean isTranslateUrl) {
        // Same defaults as above, but lets the caller keep URLs as plain text.
        return analysisContent(context, content, spanLinkAction, -1, SizeUtils.dp2px(16), isTranslateUrl);
    }

    /**
     * Builds a square w-by-w image span for one emotion. It prefers the configured drawable when
     * the emotion is a config emotion with a local path, and otherwise loads the app resource
     * named by its id.
     */
    public static EmotionImageSpan createEmotion(Context context, int w, Emotion emotion) {
        Drawable dr;
        if (EmotionHelper.isConfigEmotion(emotion.getResId()) && !TextUtils.isEmpty(emotion.getLocalPath())) {
            dr = EmotionHelper.getConfigEmotionDrawable(emotion);
        } else {
            dr = context.getResources().getDrawable(emotion.getResId());
        }
        // Bounds must be set here because EmotionImageSpan reads both its drawn size and its
        // measured width from them.
        dr.setBounds(0, 0, w, w);
        return new EmotionImageSpan(dr);
    }

    /**
     * 删除指定位置的表情
     *
     * @param content
     * @param index
     * @return
     */
    public static Editable deleteElement(Editable content, int index) {
        // Backspace-style delete. If an ImageSpan ends exactly at index, the whole text it covers
        // goes in one step; otherwise only the single char before index is removed, so index is
        // expected to be at least 1.
        int end = 0;
        ImageSpan[] spans = content.getSpans(0, index, ImageSpan.class);
        if (spans.length > 0) {
            ImageSpan imageSpan = null;
            // Walks the spans from the end of the array and stops at the first one whose end
            // equals index. If none matches, imageSpan is left on the last span tried and end on
            // its end, which sends control to the single-char branch.
            for (int i = spans.length - 1; i >= 0; i--) {
                imageSpan = spans[i];
                end = content.getSpanEnd(imageSpan);
                if (end == index) {
                    break;
                }
            }
            // Example: an emotion span over [3, 7) with index 7 deletes chars 3 to 6 together, so
            // the bracketed name is not left half deleted.
            if (end == index) {
                int start = content.getSpanStart(imageSpan);
                content.removeSpan(imageSpan);
                content.delete(start, end);
            } else {
                content.delete(index - 1, index);
            }
        } else {
            content.delete(index - 1, index);
        }
        return content;
    }


    /**
     * 查找@title的索引区域
     *
     * @param content
     * @param ignoreStart
     * @return
     */
    private static Pair<Integer, Integer> findAtItemIndex(String content, int ignoreStart) {
        // Returns the range [@, end) of the next mention at or after ignoreStart, or null when
        // there is none; any exception while scanning is swallowed and also gives null.
        try {
            final String prefix = "@";
            int index = content.indexOf(prefix, ignoreStart);
            // The lookahead only runs when the @ is not the first char and at least two chars
            // follow it; an @ at position 0 goes straight to the end search.
            if (index > 0 && index + 2 < content.length()) {
                // An @ followed by a space is not a mention, so the search restarts just past it.
                if (content.substring(index + 1, index + 2).equals(" ")) {
                    return findAtItemIndex(content, index + 1);
                }
                // For a run such as "@@bob", the range starts at the last @, so only "@bob" is
                // linked.
                while (content.length() > index + 1 && content.substring(index + 1, index + 2).equals("@")) {
                    index++;
                }
            }
            if (index >= 0 && index < content.length()) {
                // end starts as the next space at or after the @, or -1 when no space follows.
                int end = content.indexOf(" ", index);
                int minChar = findNextMineChar(content, index);
                // The delimiter wins when there is no space at all, or when it comes before the
                // space. Example: in "hi @bob: yo" the @ is at 3, the space at 8 and ':' at 7, so
                // end becomes 7 and the mention is (3, 7).
                if (((minChar != -1) && (minChar < content.length())) && end == -1 || (minChar > 0 && minChar < end)) {
                    end = minChar;
                }
                if (end > 0) {
                    return new Pair(index, end);
                } else {
                    // With no space or delimiter, a lone trailing @ gives no mention, while any
                    // other @ runs to the end of the text.
                    if (index == content.length() - 1) {
                        return null;
                    } else {
                        return new Pair(index, content.length());
                    }
                }
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Returns the smallest position after ignoreIndex of any of these delimiters, in both ASCII
     * and full-width forms, or -1 when none occurs; a match at position 0 is ignored.
     */
    private static int findNextMineChar(String content, int ignoreIndex) {
        final String[] chars = new String[]{"/", ":", "#", "@", "：", ",", "，", "、", ")", "("};
        int index = -1;
        for (int i = 0; i < chars.length; i++) {
            int tmp = content.indexOf(chars[i], ignoreIndex + 1);
            if (tmp > 0) {
                if (index == -1) {
                    index = tmp;
                } else if (tmp < index) {
                    index = tmp;
                }
            }
        }
        return index;
    }

    /**
     * 查找话题的起始位置
     *
     * @param content
     * @param location
     * @return
     */
    private static Pair<Integer, Integer> findTopicItemIndex(String content, int location) {
        // Returns [opening #, closing # + 1) for the next topic at or after location, or null when
        // no closed pair remains.
        int start, finish;
        start = content.indexOf("#", location);
        if (start >= 0) {
            finish = content.indexOf("#", start + 1);
            // 跳过相邻的空话题"##"
            while (true) {
                // Each step moves start to the adjacent # and looks for the next one, so "##x#"
                // yields (1, 4), covering "#x#". When no further # exists, min(length, -1) is -1
                // and the loop stops.
                if ((finish - start) <= 1 && finish > 0) {
                    start = finish;
                    finish = Math.min(content.length(), content.indexOf("#", finish + 1));
                } else {
                    break;
                }
            }
            if (start >= 0 && finish > 0) {
                if (start == finish) {
                    return null;
                }
                // The end includes the closing #, e.g. "a #tag# b" gives (2, 7).
                return new Pair(start, finish + 1);
            }
        }
        return null;
    }

    /**
     * 查找表情的区域
     *
     * @param content
     * @param location
     * @return
     */
    private static Pair<Integer, Integer> findEmotionItemIndex(String content, int location) {
        // Returns ["[", "]" + 1) for the next bracketed name at or after location, or null if no
        // '[' remains or no ']' follows it.
        int start, finish;
        start = content.indexOf("[", location);
        if (start >= 0) {

            // indexOf returns -1 when there is no closing bracket, so finish becomes 0 and the
            // range is rejected below.
            finish = content.indexOf("]", start + 1) + 1;
            int i = content.indexOf("[", start + 1);
            // 在"]"之前又出现"["时，以最后一个"["作为起点
            while (true) {
                // Example: "[a[b]" first has start 0 and finish 5. The '[' at 2 lies before 5, so
                // the range becomes (2, 5), i.e. "[b]".
                if (i < finish && i > 0) {
                    start = i;
                    finish = content.indexOf("]", i + 1) + 1;
                    i = content.indexOf("[", i + 1);
                } else {
                    break;
                }
            }
            if (start >= 0 && finish > 0) {
                return new Pair(start, finish);
            }
            return null;
        }
        return null;
    }

    private static void getMinePair(ArrayList<Pair<Integer, Integer>> firstSpans, ArrayList<Pair<Integer, Integer>> secondSpans,
            ArrayList<Pair<Integer, Integer>> thirdSpans, int firstIndex, int secondIndex, int thirdIndex) {
        getSafePair(firstSpans, firstIndex);
        getSafePair(secondSpans, secondIndex);
        getSafePair(thirdSpans, thirdIndex);
    }

    /**
     * 从指定的列表中获取指定位置的Pair数据
     *
     * @param data
     * @param index
     * @return
     */
    private static Pair<Integer, Integer> getSafePair(ArrayList<Pair<Integer, Integer>> data, int index) {
        // Empty and out-of-range cases give the (-1, -1) sentinel instead of throwing; a negative
        // index is not checked.
        if (data == null || data.size() == 0) {
            return new Pair(-1, -1);
        }
        if (index < data.size()) {
            return data.get(index);
        } else {
            return new Pair(-1, -1);
        }
    }

    private static int getMinePair(Pair<Integer, Integer> atData, Pair<Integer, Integer> urlData, int maxTextLength) {
        return -1;
    }

    /**
     * 转换字符串【富文本】
     *
     * @param content
     * @return
     */
    public static SpannableStringBuilder analysisContent(WeiboContext context, String content, SpanLinkAction spanLinkAction, int maxTextLength, int imageSize, boolean isTranslateUrl) {
        // Same as the full overload with no UrlStruct list, so each matched URL gets the generic
        // link label and each super topic gets the default channel link.
        return analysisContent(context, content, spanLinkAction, maxTextLength, imageSize, isTranslateUrl, null);
    }

    /**
     * 转换字符串【富文本】
     *
     * @param context     上下文
     * @param content     需要转换的内容
     * @param maxTextLength   上限值
     * @param imageSize   表情尺寸
     * @param isTranslateUrl 是否转换链接数据
     * @param urlStructs  链接结构数据
     * @return
     */
    public static SpannableStringBuilder analysisContent(WeiboContext context, String content, SpanLinkAction spanLinkAction, int maxTextLength, int imageSize, boolean isTranslateUrl, List<UrlStruct> urlStructs) {
        // Empty or null content gives null, not an empty builder.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            // 链接解析数据列表
            ArrayList<Pair<Integer, Integer>> urlColorSpan = new ArrayList<Pair<Integer, Integer>>();
            // Matches http, https or ftp URLs whose host is a dotted name or a dotted IPv4
            // address, with an optional port and path. Only these ranges count as links below.
            String regex = "((http|ftp|https)://)(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)?";
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(content);
            // With isTranslateUrl false, the URL list stays empty. URLs are then neither replaced
            // nor left out of the length count, and mentions are not clipped at them.
            if (isTranslateUrl) {
                while (m.find()) {
                    int start = m.start();
                    int end = m.end();
                    //添加到链接区域列表中
                    urlColorSpan.add(new Pair(start, end));
                }
            }
            // @链接解析数据列表
            ArrayList<Pair<Integer, Integer>> atSpan = new ArrayList<Pair<Integer, Integer>>();
            // A negative start makes indexOf search from position 0.
            Pair<Integer, Integer> spanItem = findAtItemIndex(content, -1);
            while (spanItem != null) {
                if (urlColorSpan != null && urlColorSpan.size() > 0) {
                    for (int i = 0; i < urlColorSpan.size(); i++) {
                        Pair<Integer, Integer> urlSpan = urlColorSpan.get(i);
                        if (spanItem.first < urlSpan.first && spanItem.second > urlSpan.first) {
                            spanItem = new Pair(spanItem.first, urlSpan.first);
                            break;
                        }
                    }
                }
                atSpan.add(spanItem);
                // The next search starts at the clipped end, so the URL text is not scanned as
                // part of this mention.
                spanItem = findAtItemIndex(content, spanItem.second);
            }

            // 话题数据
            ArrayList<Pair<Integer, Integer>> topicSpan = new ArrayList<Pair<Integer, Integer>>();
            ArrayList<Pair<Integer, Integer>> supertopicSpan = new ArrayList<Pair<Integer, Integer>>();
            spanItem = findTopicItemIndex(content, -1);
            while (spanItem != null) {
                // The text between the # marks decides the kind: any topic containing "[超话]" is a
                // super topic and is handled separately further down.
                String target = content.substring(spanItem.first + 1, spanItem.second - 1);
                if (!TextUtils.isEmpty(target) && target.contains("[超话]")) {
                    supertopicSpan.add(spanItem);
                } else {
                    // 普通的话题
                    topicSpan.add(spanItem);
                }
                spanItem = findTopicItemIndex(content, spanItem.second);
            }

            // 表情数据
            ArrayList<Pair<Integer, Integer>> imageSpan = new ArrayList<Pair<Integer, Integer>>();
            // Emotion ranges are collected by bracket shape only; whether the name is a known
            // emotion is checked when the spans are applied.
            spanItem = findEmotionItemIndex(content, -1);
            while (spanItem != null) {
                imageSpan.add(spanItem);
                spanItem = findEmotionItemIndex(content, spanItem.second);
            }

            // cutIndex is the position in content where the text will be cut, with -1 meaning no
            // cut; offsetIndex counts the visible chars kept so far.
            int cutIndex = -1;
            int textLength = content.length();
            int offsetIndex = 0;
            // Emotion and URL ranges count as zero visible chars, since they are shown as an icon
            // or a short label. The limit only applies when the remaining plain text reaches
            // maxTextLength.
            if (maxTextLength > 0) {
                // 表情区域
                for (Pair<Integer, Integer> item : imageSpan) {
                    textLength = textLength - (item.second - item.first);
                }
                // 链接区域数据
                for (Pair<Integer, Integer> item : urlColorSpan) {
                    textLength = textLength - (item.second - item.first);
                }
                if (textLength >= maxTextLength) {
                    // getSafePair returns (-1,-1) once a list is used up. In the loop below, a
                    // negative first value means there is no further span of that kind.
                    Pair emotionSpan = getSafePair(imageSpan, 0);
                    Pair urlSpan = getSafePair(urlColorSpan, 0);
                    // The walk takes the next emotion or URL range in text order, adds the plain
                    // gap before it to offsetIndex, and jumps cutIndex to the range end. Once a
                    // gap would reach the limit, cutIndex stops inside that gap at exactly the
                    // remaining budget. Example: "abcde[x]fghij" with limit 6 counts "abcde" (5),
                    // skips "[x]" to 8, then, with no ranges left, cuts at 8 + 1 = 9, keeping
                    // "abcde[x]f".
                    cutIndex = 0;
                    int emotionIndex = 0;
                    int urlIndex = 0;
                    while (true) {
                        if (offsetIndex >= maxTextLength) {
                            cutIndex = -1;
                            break;
                        }
                        if ((int) emotionSpan.first >= 0 && (int) urlSpan.first >= 0) {
                            // When both kinds remain, the range that starts first is consumed; on
                            // equal starts, the URL is taken.
                            if ((int) emotionSpan.first >= (int) urlSpan.first) {
                                //由于有emoji存在，无法确定与之对应的字符串的实际长度，导致有可能把表情放置到一半后续就无法显示
                                if ((((int) urlSpan.first - cutIndex) + offsetIndex) >= maxTextLength) {
                                    cutIndex = cutIndex + (maxTextLength - offsetIndex);
                                    break;
                                }
                                offsetIndex = offsetIndex + ((int) urlSpan.first - cutIndex);
                                cutIndex = (int) urlSpan.second;
                                urlIndex = urlIndex + 1;
                                urlSpan = getSafePair(urlColorSpan, urlIndex);
                            } else {
                                //由于有emoji存在，无法确定与之对应的字符串的实际长度，导致有可能把表情放置到一半后续就无法显示
                                if (((int) emotionSpan.first - cutIndex + offsetIndex) >= maxTextLength) {
                                    cutIndex = cutIndex + (maxTextLength - offsetIndex);
                                    break;
                                }
                                offsetIndex = offsetIndex + ((int) emotionSpan.first - cutIndex);
                                cutIndex = (int) emotionSpan.second;
                                emotionIndex = emotionIndex + 1;
                                emotionSpan = getSafePair(imageSpan, emotionIndex);
                            }
                        } else if ((int) emotionSpan.first < 0) {
                            if ((int) urlSpan.first >= 0) {
                                //由于有emoji存在，无法确定与之对应的字符串的实际长度，导致有可能把表情放置到一半后续就无法显示
                                if (((int) urlSpan.first - cutIndex + offsetIndex) >= maxTextLength) {
                                    cutIndex = cutIndex + (maxTextLength - offsetIndex);
                                    break;
                                }
                                offsetIndex = offsetIndex + ((int) urlSpan.first - cutIndex);
                                cutIndex = (int) urlSpan.second;
                                urlIndex = urlIndex + 1;
                                urlSpan = getSafePair(urlColorSpan, urlIndex);
                            } else {
                                // No ranges are left, so the cut lands the remaining budget past
                                // the last consumed range end.
                                cutIndex = cutIndex + (maxTextLength - offsetIndex);
                                break;
                            }
                        } else {
                            //由于有emoji存在，无法确定与之对应的字符串的实际长度，导致有可能把表情放置到一半后续就无法显示
                            if (((int) emotionSpan.first - cutIndex + offsetIndex) >= maxTextLength) {
                                cutIndex = cutIndex + (maxTextLength - offsetIndex);
                                break;
                            }
                            offsetIndex = offsetIndex + ((int) emotionSpan.first - cutIndex);
                            cutIndex = (int) emotionSpan.second;
                            emotionIndex = emotionIndex + 1;
                            emotionSpan = getSafePair(imageSpan, emotionIndex);
                        }
                    }
                }
            }
            // A cut beyond the end of the text is dropped, keeping the whole text.
            if (cutIndex > content.length()) {
                cutIndex = -1;
            }
            if (cutIndex > 0) {
                // The cut is pulled back to the start of a topic it would split, and then to the
                // start of any mention it would split, so no partial #topic or @name is left at
                // the end.
                for (int i = topicSpan.size() - 1; i >= 0; i--) {
                    Pair<Integer, Integer> topicSpanSub = topicSpan.get(i);
                    if (topicSpanSub.first < cutIndex && topicSpanSub.second > cutIndex) {
                        cutIndex = topicSpanSub.first;
                        break;
                    }
                }
                for (int i = atSpan.size() - 1; i >= 0; i--) {
                    Pair<Integer, Integer> atSpanSub = atSpan.get(i);
                    if (atSpanSub.first < cutIndex && atSpanSub.second > cutIndex) {
                        cutIndex = atSpanSub.first;
                    }
                }
            }
            if (cutIndex > 0) {
                // From here on, content is the truncated string, so later substring calls and the
                // catch fallback both see the cut text.
                content = content.substring(0, cutIndex);
            }
            SpannableStringBuilder resultSpannableString = new SpannableStringBuilder(content);
            // @数据
            for (Pair<Integer, Integer> item : atSpan) {
                //如果内容被截取了，那么超出截取部分的话题和链接等区域不需要再处理了
                if (cutIndex > 0) {
                    // Ranges were collected in ascending order, so the first one reaching the cut
                    // ends the loop; a range ending exactly at the cut is also left unstyled.
                    if (item.first >= cutIndex) {
                        break;
                    }
                    if (item.second >= cutIndex) {
                        break;
                    }
                }
                resultSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#3C6E9E")), item.first, item.second, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The nick is the text after the @ up to the range end, e.g. "bob" for "@bob".
                String nick = content.substring(item.first + 1, item.second);
                String scheme;
                scheme = "weibo://lightning/channel?channelType=profile_channels&nick=" + nick;
                resultSpannableString.setSpan(new UrlClickSpan(context, scheme), item.first, item.second, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // 表情数据
            for (Iterator<Pair<Integer, Integer>> it = imageSpan.iterator(); it.hasNext();) {
                Pair<Integer, Integer> item = it.next();
                //如果内容被截取了，那么超出截取部分的话题和链接等区域不需要再处理了
                if (cutIndex > 0) {
                    if (item.first >= cutIndex) {
                        break;
                    }
                    if (item.second >= cutIndex) {
                        break;
                    }
                }
                String name = content.substring(item.first, item.second);
                // A bare "[超话]" is removed from the list and skipped, so the marker inside a super
                // topic is not drawn as an emotion.
                if ("[超话]".equals(name)) {
                    it.remove();
                    continue;
                }
                // Names that are not known emotions keep their plain bracket text.
                Emotion emotion = EmotionLocalSource.getEmotionByName(name);
                if (emotion != null) {
                    // Emotion drawables are loaded through the app-wide context from Utils rather
                    // than the WeiboContext passed in.
                    resultSpannableString.setSpan(createEmotion(Utils.getContext(), imageSize,
                            emotion), item.first, item.second, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            // 添加话题数据
            for (Iterator<Pair<Integer, Integer>> it = topicSpan.iterator(); it.hasNext();) {
                Pair<Integer, Integer> item = it.next();
                //如果内容被截取了，那么超出截取部分的话题和链接等区域不需要再处理了
                if (cutIndex > 0) {
                    if (item.first >= cutIndex) {
                        break;
                    }
                    if (item.second >= cutIndex) {
                        break;
                    }
                }
                String targetName = content.substring(item.first, item.second);
                resultSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#3C6E9E")), item.first, item.second, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The search query is the whole topic text including both # marks, URL-encoded.
                String scheme = "weibo://lightning/main/search?q=" + URLEncoder.encode(targetName);
                resultSpannableString.setSpan(new UrlClickSpan(context, scheme), item.first, item.second, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // 处理链接的显示
            ArrayList<Pair<Integer, Integer>> urlShifts = new ArrayList<Pair<Integer, Integer>>();
            if (urlColorSpan != null && urlColorSpan.size() > 0) {
                // URLs are replaced from last to first, so each replacement leaves the earlier,
                // not yet replaced ranges at their original positions. Spans already set move with
                // the text inside SpannableStringBuilder.
                for (int index = urlColorSpan.size() - 1; index >= 0; index--) {
                    Pair<Integer, Integer> item = urlColorSpan.get(index);
                    //如果内容被截取了，那么超出截取部分的话题和链接等区域不需要再处理了
                    if (cutIndex > 0) {
                        if (item.first >= cutIndex) {
                            continue;
                        }
                        if (item.second >= cutIndex) {
                            continue;
                        }
                    }
                    String url = content.substring(item.first, item.second);
                    Drawable linkIconDrawable = Utils.getContext().getResources().getDrawable(R.drawable.ic_link);
                    UrlStruct urlStruct = findMatchUrlStruct(url, urlStructs);
                    String linkText = " 网络链接";
                    SpannableString linkString = null;
                    if (urlStruct == null) {
                        //将icon放在url的前面，用于辨识url的类型
                        linkString = new SpannableString(" 网络链接");
                        linkIconDrawable.setBounds(0, 0, imageSize, imageSize);
                        linkString.setSpan(new EmotionImageSpan(linkIconDrawable), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        linkString.setSpan(new UrlClickSpan(context, url), 0, linkText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        // With a match, the label is the struct's show text, falling back to the
                        // fixed label when that is empty; a label ending in "视频" swaps in the
                        // video icon.
                        String showText = urlStruct.getShowText();
                        if (!TextUtils.isEmpty(showText)) {
                            linkText = " " + showText;
                        }
                        linkString = new SpannableString(linkText);
                        if (linkText.endsWith("视频")) {
                            linkIconDrawable = Utils.getContext().getResources().getDrawable(R.drawable.timeline_card_small_video);
                        }
                        linkIconDrawable.setBounds(0, 0, imageSize, imageSize);
                        linkString.setSpan(new EmotionImageSpan(linkIconDrawable), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        linkString.setSpan(new HitStructClickSpan(context, urlStruct), 0, linkText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    resultSpannableString.replace(item.first, item.second, linkString);
                    // Example: a 20-char URL replaced by the 5-char fixed label records a shift of
                    // 5 - 20 = -15.
                    urlShifts.add(new Pair<Integer, Integer>(item.first, linkString.length() - (item.second - item.first)));
                }
            }

            // 处理超tag
            if (supertopicSpan != null && supertopicSpan.size() > 0) {
                // Reversed so later super topics are replaced first and earlier ranges keep their
                // positions in the already shifted text.
                Collections.reverse(supertopicSpan);
                for (Pair<Integer, Integer> item : supertopicSpan) {
                    //如果内容被截取了，那么超出截取部分的话题和链接等区域不需要再处理了
                    if (cutIndex > 0) {
                        if (item.first >= cutIndex) {
                            continue;
                        }
                        if (item.second >= cutIndex) {
                            continue;
                        }
                    }
                    String original = content.substring(item.first + 1, item.second - 1);
                    // targetName drops every # and "[超话]" marker, e.g. the inner text "Cats[超话]"
                    // gives "Cats".
                    String targetName = original.replaceAll("#", "").replaceAll("\\[超话\\]", "");
                    String url = content.substring(item.first, item.second);
                    UrlStruct hitStruct = findMatchUrlStruct(url, urlStructs);
                    int shift = 0;
                    // Only URLs that start before this topic change its position, so summing their
                    // deltas maps the content range onto the builder. Example: one earlier URL
                    // with shift -15 moves a topic at (40, 52) to (25, 37).
                    for (Pair<Integer, Integer> shiftItem : urlShifts) {
                        if (shiftItem.first < item.first) {
                            shift += shiftItem.second;
                        }
                    }
                    if (hitStruct == null) {
                        // With no matching struct, the topic text stays as it is and only gets a
                        // click span. The container id is the fixed prefix "100808" plus the MD5
                        // hex of the text between the # marks, including "[超话]".
                        String containerId = "100808" + MD5Helper.hexdigest(original);
                        String scheme = "weibo://lightning/channel?channelType=page_channels&containerid=" + containerId;
                        //如果没有hitstruct，则使用默认的点击事件
                        resultSpannableString.setSpan(new UrlClickSpan(context, scheme), item.first + shift, item.second + shift, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        String showText = hitStruct.getShowText();
                        if (TextUtils.isEmpty(showText)) {
                            showText = " " + targetName;
                        } else {
                            showText = " " + showText;
                        }
                        // A struct without originalUrl gets the default channel link written into
                        // it, hashing the stripped name; this changes the struct object held in
                        // the caller's list.
                        if (TextUtils.isEmpty(hitStruct.originalUrl)) {
                            hitStruct.originalUrl = "weibo://lightning/channel?channelType=page_channels&containerid=100808"
                                    + MD5Helper.hexdigest(targetName);
                        }
                        SpannableString linkString = new SpannableString(showText);
                        Drawable linkIconDrawable = Utils.getContext().getResources().getDrawable(R.drawable.super_default);
                        linkIconDrawable.setBounds(0, 0, imageSize, imageSize);
                        linkString.setSpan(new EmotionImageSpan(linkIconDrawable), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        linkString.setSpan(new HitStructClickSpan(context, hitStruct), 0, showText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // The whole shifted #...# range is replaced by the icon-prefixed label.
                        resultSpannableString.replace(item.first + shift, item.second + shift, linkString);
                    }
                }
            }

            // With a limit set and spanLinkAction given, an ellipsis (U+2026) is appended before
            // the action link, whether or not the text was actually cut.
            if (maxTextLength > 0) {
                if (spanLinkAction != null) {
                    resultSpannableString.append("\u2026");
                    String actionText = spanLinkAction.text;
                    if (!TextUtils.isEmpty(actionText)) {
                        SpannableString linkSpan = new SpannableString(actionText);
                        linkSpan.setSpan(new UrlClickSpan(context, spanLinkAction.scheme), 0, actionText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        resultSpannableString.append(linkSpan);
                    }
                }
            } else {
                // Without a limit, the action text is appended directly; a null text here throws,
                // and the catch below then returns the plain content.
                if (spanLinkAction != null) {
                    SpannableString linkSpan = new SpannableString(spanLinkAction.text);
                    linkSpan.setSpan(new UrlClickSpan(context, spanLinkAction.scheme), 0, spanLinkAction.text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    resultSpannableString.append(linkSpan);
                }
            }
            return resultSpannableString;
        } catch (Exception e) {
            return new SpannableStringBuilder(content);
        }
    }

    /**
     * Re-parses an existing Spannable in place, restyling it from offset on, and returns the found
     * ranges keyed 0 for mentions, 1 for topics and 2 for emotions plus emoji. Returns null for a
     * null target or a zero count.
     */
    public static SparseArray<ArrayList<Pair<Integer, Integer>>> getParseCardList(Context context, Spannable target, boolean isTranslateUrl, int offset, int count) {
        if (target == null || count == 0) {
            return null;
        }
        try {
            // Only foreground color spans lying wholly inside [offset, offset + count] are
            // removed, so colors before offset are kept while the edited region is recolored
            // below.
            int cutIndex = offset + count;
            // 移除指定区域内已有的前景色
            ForegroundColorSpan[] foregroundColorSpans = target.getSpans(0, target.length(), ForegroundColorSpan.class);
            for (ForegroundColorSpan itemSpan : foregroundColorSpans) {
                int startSpan = target.getSpanStart(itemSpan);
                int endSpan = target.getSpanEnd(itemSpan);
                if (startSpan >= offset && endSpan <= cutIndex) {
                    target.removeSpan(itemSpan);
                }
            }
        } catch (Exception e) {

        }
        // The whole text is parsed again, not only the edited region, and every position below is
        // in target's own coordinates.
        String content = target.toString();
        // 链接解析数据列表
        ArrayList<Pair<Integer, Integer>> urlColorSpan = new ArrayList<Pair<Integer, Integer>>();
        String regex = "((http|ftp|https)://)(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)?";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(content);
        if (isTranslateUrl) {
            while (m.find()) {
                int start = m.start();
                int end = m.end();
                //添加到链接区域列表中
                urlColorSpan.add(new Pair(start, end));
            }
        }
        // @链接解析数据列表
        ArrayList<Pair<Integer, Integer>> atSpan = new ArrayList<Pair<Integer, Integer>>();
        Pair<Integer, Integer> spanItem = findAtItemIndex(content, -1);
        while (spanItem != null) {
            if (urlColorSpan != null && urlColorSpan.size() > 0) {
                for (int i = 0; i < urlColorSpan.size(); i++) {
                    Pair<Integer, Integer> urlSpan = urlColorSpan.get(i);
                    if (spanItem.first < urlSpan.first && spanItem.second > urlSpan.first) {
                        spanItem = new Pair(spanItem.first, urlSpan.first);
                        break;
                    }
                }
            }
            // Mentions and emotions that start before offset are left out of the result and not
            // restyled, while topics and super topics are always taken from the whole text.
            if (spanItem.first >= offset) {
                atSpan.add(spanItem);
            }
            spanItem = findAtItemIndex(content, spanItem.second);
        }
        // 话题数据
        ArrayList<Pair<Integer, Integer>> topicSpan = new ArrayList<Pair<Integer, Integer>>();
        ArrayList<Pair<Integer, Integer>> supertopicSpan = new ArrayList<Pair<Integer, Integer>>();
        spanItem = findTopicItemIndex(content, -1);
        while (spanItem != null) {
            String target2 = content.substring(spanItem.first + 1, spanItem.second - 1);
            if (!TextUtils.isEmpty(target2) && target2.contains("[超话]")) {
                supertopicSpan.add(spanItem);
            } else {
                // 普通的话题
                topicSpan.add(spanItem);
            }
            spanItem = findTopicItemIndex(content, spanItem.second);
        }
        // 表情数据
        ArrayList<Pair<Integer, Integer>> imageSpan = new ArrayList<Pair<Integer, Integer>>();
        spanItem = findEmotionItemIndex(content, -1);
        while (spanItem != null) {
            if (spanItem.first >= offset) {
                imageSpan.add(spanItem);
            }
            spanItem = findEmotionItemIndex(content, spanItem.second);
        }
        // Emoji code points from offset on are added to the emotion list, so key 2 mixes bracket
        // ranges and single-emoji ranges.
        addEmojiUCS32Index(content, offset, imageSpan);
        SparseArray<ArrayList<Pair<Integer, Integer>>> list = new SparseArray<ArrayList<Pair<Integer, Integer>>>();
        list.put(0, atSpan);
        list.put(1, topicSpan);
        list.put(2, imageSpan);
        // 处理@区域
        if (atSpan.size() > 0) {
            for (Pair<Integer, Integer> item : atSpan) {
                target.setSpan(new ForegroundColorSpan(ColorUtils.getMainLinkTextColor()), item.first,
                        item.second, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // 处理话题区域
        for (Pair<Integer, Integer> item : topicSpan) {
            target.setSpan(new ForegroundColorSpan(ColorUtils.getMainLinkTextColor()), item.first,
                    item.second, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // 处理超话区域
        if (supertopicSpan.size() > 0) {
            for (Pair<Integer, Integer> item : supertopicSpan) {
                // Super-topic styling is only applied when target is a SpannableStringBuilder;
                // other Spannable types get none.
                if (target instanceof SpannableStringBuilder) {
                    SpannableStringBuilder resultSpannableString = (SpannableStringBuilder) target;
                    // 带icon的显示逻辑
                    String targetName = content.substring(item.first + 1, item.second - 1);
                    String showText = "";
                    showText += targetName.replaceAll("#", "").replaceAll("\\[超话\\]", "");
                    // IconTextSpan covers the whole #...# range with the stripped name, and a 16dp
                    // icon image span is placed over its first char.
                    IconTextSpan iconTextSpan = new IconTextSpan(context, R.color.main_link_text_color, showText);
                    resultSpannableString.setSpan(iconTextSpan, item.first, item.second, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // 设置ICON的span
                    int imageSize = SizeUtils.dp2px(16);
                    Drawable linkIconDrawable = context.getResources().getDrawable(R.drawable.icon_supertopic);
                    linkIconDrawable.setBounds(0, 0, imageSize, imageSize);
                    EmotionImageSpan iconSpan = new EmotionImageSpan(linkIconDrawable);
                    resultSpannableString.setSpan(iconSpan, item.first, item.first + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        // 处理表情
        if (imageSpan.size() > 0) {
            for (Pair<Integer, Integer> item : imageSpan) {
                String name = content.substring(item.first, item.second);
                // Each range, single emoji included, only gets an image span if its text resolves
                // to an Emotion.
                Emotion emotion = EmotionLocalSource.getEmotionByName(name);
                if (emotion != null) {
                    target.setSpan(createEmotion(context, SizeUtils.dp2px(16), emotion), item.first, item.second,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return list;
    }

    /**
     * 根据提供的链接信息找到链接的对应关系
     *
     * @param matchText
     * @param urlStructs
     * @return
     */
    public static UrlStruct findMatchUrlStruct(String matchText, List<UrlStruct> urlStructs) {
        // Returns the first non-null struct whose isHitStruct accepts the text, so list order
        // decides when several match. Returns null for empty text or a missing or empty list.
        if (TextUtils.isEmpty(matchText) || urlStructs == null || urlStructs.size() == 0) {
            return null;
        } else {
            for (int i = 0; i < urlStructs.size(); i++) {
                UrlStruct item = urlStructs.get(i);
                if (item != null && item.isHitStruct(matchText)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * 根据链接信息获取对应的链接类型的图片资源（从本地sdcard已存在查找）
     *
     * @param context
     * @param urlType
     * @return
     */
    private static Drawable getUrlIconDrawable(Context context, String urlType) {
        if (TextUtils.isEmpty(urlType)) {
            return null;
        } else {
            try {
                Drawable result = null;
                String filePath = context.getExternalFilesDir("url_type_pics").getAbsolutePath();
                filePath += File.separator;
                filePath += (MD5Helper.hexdigest(urlType) + ".png");
                if (new File(filePath).exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                    result = new BitmapDrawable(bitmap);
                }
                return result;
            } catch (Throwable e) {
            }
            return null;
        }
    }

    /**
     * Image span that centers its drawable on the text line and reports a line height equal to the
     * image's, assuming the bounds start at (0, 0) as createEmotion sets them.
     */
    public static class EmotionImageSpan extends ImageSpan {

        public EmotionImageSpan(Drawable b) {
            super(b);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            // Aligns the drawable's middle with the middle of the font's ascent-to-descent box.
            // Example: baseline 100, ascent -40, descent 10 and a 32px image give 100 + 10 - 25 -
            // 16 = 69, so the image spans 69 to 101 around the box center 85.
            float transation = y + paint.getFontMetricsInt().descent - (paint.getFontMetricsInt().descent - paint.getFontMetricsInt().ascent) / 2 - getDrawable().getBounds().bottom / 2;
            Drawable b = getDrawable();
            canvas.save();
            canvas.translate(x, transation);
            b.draw(canvas);
            canvas.restore();
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            Drawable d = getDrawable();
            Rect rect = d.getBounds();
            if (fm != null) {
                Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                // 字体高度
                int fontHeight = fmPaint.bottom - fmPaint.top;
                // The reported height equals the image height but is shifted up by a quarter of
                // the font height. Example: a 32px image and a 40px font give ascent -26 and
                // descent 6.
                int halfHeight = (rect.bottom - rect.top) / 2;
                int offset = fontHeight / 4;
                int bottom = halfHeight - offset;

                // 以图片高度的一半为基准，整体上移字体高度的四分之一
                fm.top = fm.ascent = -(halfHeight + offset);
                fm.bottom = bottom;
                fm.descent = bottom;
            }
            // The width is the right edge of the bounds, which is the image width when the bounds
            // start at 0.
            return rect.right;
        }
    }

    /**
     * Click span that passes its action string to Router as a URI. The context is held weakly so
     * the text holding the span does not keep it alive, and a click does nothing once the context
     * is collected or when the action is null.
     */
    public static class UrlClickSpan extends ClickableSpan {

        private WeakReference<WeiboContext> mRefrence;
        private String action;

        public UrlClickSpan(WeiboContext context, String action) {
            mRefrence = new WeakReference<>(context);
            this.action = action;
        }

        @Override
        public void onClick(View widget) {
            WeiboContext context = mRefrence.get();
            if (context == null) {
                return;
            }
            if (action != null) {
                Router.getInstance().build(Uri.parse(action)).navigation(context);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            // Same fixed link blue as the #3C6E9E foreground spans, with the underline turned off.
            ds.setColor(0xff3C6E9E);
        }

    }

    /**
     * 用于处理自定义HitStruct的链接数据类
     */
    public static class HitStructClickSpan extends ClickableSpan {

        /**
         * Unlike UrlClickSpan, this span holds the context strongly for as long as the span
         * exists.
         */
        private WeiboContext mContext;
        private IHitStruct hitStruct;

        public HitStructClickSpan(WeiboContext context, IHitStruct struct) {
            mContext = context;
            hitStruct = struct;
        }

        @Override
        public void onClick(View widget) {
            if (hitStruct == null) {
                return;
            }
            // getLogs is only called after goHitStruct reports true; its return value is not used.
            if (!hitStruct.goHitStruct(mContext)) {
                return;
            }
            hitStruct.getLogs();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Same fixed link blue and no underline as UrlClickSpan.
            ds.setUnderlineText(false);
            ds.setColor(0xff3C6E9E);
        }

    }

}
