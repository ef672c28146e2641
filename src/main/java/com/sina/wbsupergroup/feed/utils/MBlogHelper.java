/*
 * Builds the styled text for feed posts and trims a laid-out post to a line limit with a trailing
 * read-more link. dealContent and dealSubContent turn a Status into styled text: short links are
 * removed, then PatternUtil applies cards and topics. maxLineView takes a Layout of such text and
 * cuts it after a chosen line with cutClickableSpan, so that a clickable span is not split. It
 * then appends the ellipsis and the read-more span made by createReadMoreSpan, and rebuilds a
 * layout with the original paint, width, alignment and spacing. getReadMoreWidth gives the width
 * to reserve for that suffix, and getReadMoreTitle and getMaxShowLines pick the label and the line
 * limits from the Status.
 */
package com.sina.wbsupergroup.feed.utils;

import android.content.Context;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;

import com.sina.wbsupergroup.feed.text.StatusReadMoreSpan;
import com.sina.wbsupergroup.feed.view.MblogContentHolder;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.wbsupergroup.sdk.utils.CollectionUtil;
import com.sina.wbsupergroup.sdk.utils.Pair;
import com.sina.wbsupergroup.sdk.utils.PatternUtil;
import com.sina.wbsupergroup.sdk.view.text.TextLayoutParams;
import com.sina.wbsupergroup.sdk.view.text.UpdateableStaticLayout;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.utils.WBDebug;

import java.util.List;

/**
 * 微博公用的方法集合
 */

public class MBlogHelper {
    /**
     * Put between the cut text and the read-more label by appendReadMore. getReadMoreWidth
     * measures it together with the label, so the space reserved matches what is appended.
     */
    public static final String ELLIPSIS_BLANK_SYMBOL = "... ";
    /**
     * Line limits used by the private maxLineView. With these values, a post that is not long
     * shows 8 lines in full and is cut to 7 lines once it reaches 9 or more. A long post is cut at
     * 7 lines whenever it has more.
     */
    public static final int MAX_CUT_LINES = 7;
    public static final int MAX_SHOW_LINES = 8;

    public static final String SOURCE_TYPE_FEED = "feed";
    /**
     * Shared layout settings built from the application context when the class loads;
     * updateTextWidth refreshes the width of both.
     */
    private static TextLayoutParams sBlogParams = new TextLayoutParams(Utils.getContext());
    private static TextLayoutParams sSubBlogParams = new TextLayoutParams(Utils.getContext());

    private static void appendReadMore(SpannableStringBuilder sb, CharSequence text) {
        // An empty label adds nothing, so no lone ellipsis ends up in the text.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        sb.append(ELLIPSIS_BLANK_SYMBOL).append(text);
    }

    /**
     * This method for constructing span.
     *
     * @param context activity or something like this kind.
     * @param text    text need that span.
     * @return span.
     */
    public static SpannableStringBuilder createReadMoreSpan(Context context, String text, int color,
                                                            boolean isLongText, MblogContentHolder.MblogItemDelegate mblogItemDelegate) {
        // text must not be null because its length is read. Both spans cover the whole label, so
        // the colour and the click area match. isLongText is passed on to StatusReadMoreSpan.
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        ssb.setSpan(new ForegroundColorSpan(color),
                0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new StatusReadMoreSpan(context, isLongText, mblogItemDelegate),
                0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ssb;
    }

    /**
     * 在layout中截取一段后在构造成一个 SpannableStringBuilder
     *
     * @param layout the layout need to be excerpted.
     * @param start  the start position to be cropped.
     * @param end    the end position to be cropped.
     * @return base on the layout then from start to end and return the string.
     */
    private static SpannableStringBuilder createSpannableFromLayout(Layout layout, int start, int end) {
        // A missing layout or empty text gives an empty builder. Otherwise start and end must lie
        // inside the layout text, and append carries over the spans in that range.
        if (layout == null || TextUtils.isEmpty(layout.getText())) {
            return new SpannableStringBuilder();
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(layout.getText().subSequence(start, end));

        //如果是换行符，把它去掉
        if (ssb.length() > 0 && ssb.charAt(ssb.length() - 1) == '\n') {
            // Only one trailing newline is dropped: "ab\n\n" becomes "ab\n".
            SpannableStringBuilder ssbTmp = new SpannableStringBuilder();
            ssb = ssbTmp.append(ssb.subSequence(0, ssb.length() - 1));
        }

        return ssb;
    }

    /**
     * 对ClickableSpan的内容进行特殊处理，不会截断ClickableSpan
     *
     * @param layout       要处理的layout
     * @param line         需要处理的行数
     * @param narrowLength 整行的宽度多出字体中.... 的宽度，用于在布局的最后写入...
     * @return 处理后的SpannableStringBuilder
     */
    private static SpannableStringBuilder cutClickableSpan(Layout layout, int line, float narrowLength) {
        SpannableStringBuilder ssb;

        // line is a count of lines to keep. Fewer than two kept lines returns null, and callers
        // then fall back to the whole text.
        if (layout == null || line - 2 < 0) {
            return null;
        }

        int lineStart, end, start;
        // line - 1 is the zero-based index of the last kept line; end is the offset just past it.
        end = layout.getLineEnd(line - 1);
        lineStart = layout.getLineStart(line - 1);

        //整行的宽度多出字体中.... 的宽度
        float redundantLength = layout.getWidth();
        //文本与画笔不匹配时退回使用行宽
        CharSequence layoutText = layout.getText();
        TextPaint layoutPaint = layout.getPaint();
        // The last line is measured with the layout paint when the offsets are valid for the text;
        // otherwise the layout's own line width is used.
        float lineLength = layoutPaint != null && layoutText != null && lineStart >= 0 &&
                end >= lineStart && end <= layoutText.length() ?
                layoutPaint.measureText(layoutText, lineStart, end)
                : layout.getLineWidth(line - 1);
        redundantLength = lineLength + narrowLength - redundantLength;

        int i = 0;
        //从行尾逐步截掉字符，直到能放下展开全文
        while (redundantLength > 0 && i < 10 && layout.getPaint() != null) {
            redundantLength -= layout.getPaint().measureText(layout.getText(), end - 2, end);
            end -= 2;
            i++;
        }

        SpannableStringBuilder ssbTmp = new SpannableStringBuilder();
        ssb = ssbTmp.append(layout.getText().subSequence(0, end));

        // Looks for a clickable span that covers the cut point, so a link or topic is not shown
        // half cut.
        ClickableSpan[] ds = ssb.getSpans(end, end, ClickableSpan.class);
        if (ds != null && ds.length > 0) {
            int clickableStart = ssb.getSpanStart(ds[0]);
            //如果连一个全ClickableSpan都放不下，则不造这种span
            if (clickableStart > lineStart + 2) {
                ssb = createSpannableFromLayout(layout, 0, clickableStart);
            }
        } else {
            // Rebuilding through createSpannableFromLayout also removes a newline left at the cut
            // point.
            ssb = createSpannableFromLayout(layout, 0, end);
        }
        return ssb;
    }

    /**
     * 处理主微博文本,去掉原短链，并添加转发原因和卡片等信息
     */
    public static SpannableStringBuilder dealContent(Context context, Status status, int flag,
                                                     String cardCacheKey, boolean isBackground) {
        // For a repost with its own non-empty reason, the reason is shown instead of the status
        // text. Short links from the status url list are removed according to flag before cards
        // and topics are applied.
        String text = (status.isRetweetedBlog() && !TextUtils.isEmpty(status.getRetweetReason())) ?
                com.sina.wbsupergroup.sdk.utils.Utils.removeShortUrlFromString(status.getRetweetReason(), status.getUrlList(), flag) :
                com.sina.wbsupergroup.sdk.utils.Utils.removeShortUrlFromString(status.getText(), status.getUrlList(), flag);
        SpannableStringBuilder ssb = PatternUtil.transferCards(context, null, status.getUrlList(), text, status, cardCacheKey, isBackground);
        PatternUtil.matcher(context, ssb, status.getTopicList(), status);
        return ssb;
    }

    /**
     * 处理子微博的文本，与上面 {@link #dealContent} 方法的区别在于 子微博需要在开头添加一个 “@用户名 :” 的类容
     */
    public static SpannableStringBuilder dealSubContent(Context context, Status status, int flag,
                                                        String cardCacheKey, boolean isBackground) {
        StringBuffer textBuffer = new StringBuffer();
        // getRetweeted_status() is dereferenced and must not be null. The "@name :" prefix is
        // added only when that user name is non-empty, while the body still comes from status
        // itself.
        if (!TextUtils.isEmpty(status.getRetweeted_status().getUserScreenName())) {
            textBuffer.append("@");
            textBuffer.append(status.getRetweeted_status().getUserScreenName());
            textBuffer.append(" :");
        }
        textBuffer.append(com.sina.wbsupergroup.sdk.utils.Utils.removeShortUrlFromString(status.getText(), status.getUrlList(), flag));
        String text = textBuffer.toString();
        SpannableStringBuilder ssb = PatternUtil.transferCards(context, null, status.getUrlList(), text, status, cardCacheKey, isBackground);
        PatternUtil.matcher(context, ssb, status.getTopicList(), status);
        return ssb;
    }

    public static boolean isReadMoreOptEnable() {
        return true;
    }

    /**
     * 展开全文，处理过得sub_title和subIntro 需要附上标识是那种类型.若没有请保持原样.
     * 这个模块由于开关可能会出现的两个类型，所以统一修改到这里 使用的数据类为SubTitleData，存放修改后的数据.
     *
     * @param layout     需要处理的layout
     * @param minLines   是否覆盖以外的行数
     * @param maxLines   显示的最大行数
     * @param isLongText 覆盖是否支持展开全文
     * @param ss         展开全文部分的文字
     * @return 处理后的Layout
     */
    public static Layout maxLineView(Layout layout, int minLines, int maxLines, boolean isLongText, CharSequence ss,
                                     float lengthOfReadMore) {

        // A null layout is reported through WBDebug and then returned as null.
        WBDebug.assertNotNull(layout);
        if (layout == null) {
            return null;
        }
        int lineCount = layout.getLineCount();

        // The layout is returned untouched when the text fits in minLines, when either limit is
        // below 2, or when it has exactly maxLines lines. With limits (7, 8), layouts of 5 or 8
        // lines pass, while 9 lines go on to be cut.
        if (lineCount <= minLines || minLines < 2 || maxLines < 2 || lineCount == maxLines) {
            // A long post that is not cut still gets the suffix: the last line is shortened by
            // cutClickableSpan so the label fits, and all lines are kept.
            if (isLongText && !TextUtils.isEmpty(ss)) {
                SpannableStringBuilder ssb = cutClickableSpan(layout, lineCount, lengthOfReadMore);

                // cutClickableSpan returns null for fewer than two lines; then the whole text gets
                // the suffix.
                if (ssb == null) {
                    ssb = new SpannableStringBuilder(layout.getText());
                }

                appendReadMore(ssb, ss);

                UpdateableStaticLayout cutLayout = makeTextLayout(ssb, layout);
                cutLayout.setHadProcessLongText(true);
                layout = cutLayout;
            }
            return layout;
        }

        //如果对行数没有要求，说明当前行数适合
        //如果行数小于，则没必要进行流控制，直接返回，这是正常情况
        //如果行数过少0、1使得后面的逻辑没有意义
        //如果行数超出原有行数，则没有意义
        if (minLines >= maxLines) {
            // minLines is capped at maxLines, e.g. limits (8, 7) keep 7 lines.
            minLines = maxLines;
        }

        // Keeps the first minLines lines and shortens the last of them to make room for the
        // suffix.
        SpannableStringBuilder ssb = cutClickableSpan(layout, minLines, lengthOfReadMore);

        if (ssb == null) {
            ssb = new SpannableStringBuilder(layout.getText());
        }

        if (!TextUtils.isEmpty(ss)) {
            appendReadMore(ssb, ss);
        }
        //切割后还原原有的Layout的属性（大小、样式、有无换行符）
        layout = makeTextLayout(ssb, layout);
        ((UpdateableStaticLayout) layout).setHadProcessLongText(true);
        return layout;
    }

    //根据StaticLayout原来的属性创建一个新的layout
    private static UpdateableStaticLayout makeTextLayout(CharSequence text, Layout layout) {

        // Copies paint, width, alignment and spacing from the old layout, so the cut text wraps
        // the same way as before.
        return makeTextLayout(text, layout.getPaint(), layout.getWidth(), layout.getAlignment(), layout.getSpacingMultiplier(), layout.getSpacingAdd());

    }

    //通过显示参数创建一个新的layout
    private static UpdateableStaticLayout makeTextLayout(CharSequence text, TextLayoutParams textLayoutParams) {

        return makeTextLayout(text, textLayoutParams.getPaint(), textLayoutParams.getTextWidth(),
                textLayoutParams.getAlignment(), textLayoutParams.getSpacingMult(), textLayoutParams.getSpacingExtra());

    }

    public static UpdateableStaticLayout makeTextLayout(CharSequence text, TextPaint textPaint, int textWidth,
                                                        Layout.Alignment alignment, float textSpacingMult, float textSpacingExtra) {
        // Every makeTextLayout overload ends here.
        return new UpdateableStaticLayout(text, textPaint, textWidth, alignment, textSpacingMult, textSpacingExtra, true);
    }

    public static boolean hasKeyword(Status status) {
        // A null status, or a missing or empty keyword list, gives false.
        if (status == null) {
            return false;
        }
        return (status.getKeyword_struct() != null && status.getKeyword_struct().size() > 0);
    }

    public static float getReadMoreWidth(Paint paint, String string) {
        // Stays 0 when the paint or label is missing, after a WBDebug assertion.
        float lengthWith0A0D = 0; //整行的宽度多出字体中.... 的宽度
        //说明有展开全文
        if (paint != null && !TextUtils.isEmpty(string)) {
            // Measures the label and ELLIPSIS_BLANK_SYMBOL as one string in the given paint,
            // giving the space maxLineView must free on the last line.
            String exceedLens = string + ELLIPSIS_BLANK_SYMBOL;
            lengthWith0A0D = paint.measureText(exceedLens);
        }else {
            WBDebug.assertNotPossible("cannot be here");
        }
        return lengthWith0A0D;
    }

    public static String getReadMoreTitle(Status status, String defReadMoreText) {
        String title;
        // Only a long status with a continue tag uses the tag's title; all others use the default
        // label, which may itself be null.
        if (status != null && status.isLongStatus() && status.getContinueTag() != null) {
            title = status.getContinueTag().getTitle();
        } else {
            title = defReadMoreText;
        }
        return title;
    }

    public static Pair<Integer, Integer> getMaxShowLines(Status status, int minLines, int maxLines) {
        Pair<Integer, Integer> pair;
        // A long status gets (minLines, minLines), so maxLineView cuts it whenever it has more
        // than minLines lines. Other statuses may show up to maxLines.
        if (status != null && (status.isLongStatus())) {
            pair = new Pair<>(minLines, minLines);
        } else {
            pair = new Pair<>(minLines, maxLines);
        }
        return pair;
    }

    private static Layout maxLineView(Context context, Layout layout, Status status, boolean bold, String defurl, int textColor){
        // A null status returns the layout unchanged. Otherwise the layout must not be null, since
        // its paint is read for the label width.
        if (status == null) {
            return layout;
        }

        Pair<Integer, Integer> pair = getMaxShowLines(status, MAX_CUT_LINES, MAX_SHOW_LINES);
        String readMoreTitle = getReadMoreTitle(status, defurl);
        float lengthOfReadMore = getReadMoreWidth(layout.getPaint(), readMoreTitle);
        // bold is passed as createReadMoreSpan's isLongText argument, and no item delegate is
        // given.
        SpannableStringBuilder readMoreSpan = createReadMoreSpan(context, readMoreTitle, textColor, bold, null);
        return maxLineView(layout, pair.first, pair.second, status.isLongStatus(), readMoreSpan, lengthOfReadMore);
    }

    public static void generateMblogBottomsText(List<Status> list) {
        if (CollectionUtil.isEmpty(list)) {
            return;
        }

        for (Status status : list) {
            // Only counts above zero set text, so zero counts leave any earlier text in place.
            // Each list element must be non-null.
            if (status.getComments_count() > 0) {
                status.setCommentText(com.sina.wbsupergroup.sdk.utils.Utils.formatCount(Utils.getContext(), status.getComments_count()));
            }
            if (status.getReposts_count() > 0) {
                status.setRepostsText(com.sina.wbsupergroup.sdk.utils.Utils.formatCount(Utils.getContext(), status.getReposts_count()));
            }
            if (status.getAttitudes_count() > 0) {
                status.setAttitudesText(com.sina.wbsupergroup.sdk.utils.Utils.formatCount(Utils.getContext(), status.getAttitudes_count()));
            }

            if (status.getShared_count() > 0) {
                status.setShareText(com.sina.wbsupergroup.sdk.utils.Utils.formatCount(Utils.getContext(), status.getShared_count()));
            }
        }
    }

    private static class ReadMoreOptSwitch {
        static boolean isEnable = true;
    }

    public static void updateTextWidth(Context context) {
        // Recomputes the width of both shared parameter sets from the given context.
        sBlogParams.setTextWidth(context);
        sSubBlogParams.setTextWidth(context);
    }
}
