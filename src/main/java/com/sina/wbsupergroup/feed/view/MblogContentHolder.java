/*
 * Renders a feed post's main text and the retweeted source's text into two MaxLinedLayoutTextView
 * views, which are inflated lazily from ViewStubs. render passes to renderBlogContentNew. That
 * method reuses the Layout cached on the Status while its text size still matches the font
 * setting. Otherwise it builds spannable text through getContentSpannable or
 * getSubContentSpannable, which are cached themselves, and hands it to setText. setText first sets
 * line limits and a "read more" suffix through appendReadMore, then applies the content. Clicks on
 * the suffix go back to the MblogItemDelegate, which also supplies read mode, source type, suffix
 * color and gid.
 */
package com.sina.wbsupergroup.feed.view;

import android.content.Context;
import android.os.Bundle;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.feed.text.StatusReadMoreSpan;
import com.sina.wbsupergroup.feed.utils.MBlogHelper;
import com.sina.wbsupergroup.foundation.theme.Theme;
import com.sina.wbsupergroup.sdk.FontSizeSettingActivity;
import com.sina.wbsupergroup.sdk.models.ContinueTag;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.wbsupergroup.sdk.utils.Pair;
import com.sina.wbsupergroup.sdk.utils.PatternUtil;
import com.sina.wbsupergroup.sdk.utils.SpanUtils;
import com.sina.wbsupergroup.sdk.utils.Utils;
import com.sina.wbsupergroup.sdk.utils.WeiboClicker;
import com.sina.wbsupergroup.sdk.view.ImageLinkMovementMethod;
import com.sina.wbsupergroup.sdk.view.LayoutTextView;
import com.sina.wbsupergroup.sdk.view.text.KeywordClickableSpan;
import com.sina.wbsupergroup.sdk.view.text.UpdateableStaticLayout;
import com.sina.wbsupergroup.video.immersionstream.view.VIVideoMaxLineTextView;
import com.sina.weibo.wcfc.utils.ExtKt;
import com.sina.weibo.wcff.WeiboContextExtKt;
import com.sina.weibo.wcff.utils.SchemeUtils;
import com.sina.weibo.wcff.utils.WBDebug;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 首页微博-文本
 */
public class MblogContentHolder {

    /**
     * Default line limits, used whenever mContentMaxLines is zero or negative.
     */
    public static final int MAX_CUT_LINES = 7;
    public static final int MAX_SHOW_LINES = 8;

    /**
     * Holder state is bound to one item view: the two text views below are inflated into it on
     * first render and reused afterwards.
     */
    private Context mContext;
    /**
     * Read once at construction and used only when card icons are reapplied to a cached layout;
     * freshly built text reads the font setting again.
     */
    private boolean mIsLargeFont;
    private MblogItemDelegate mDelegate;
    /**
     * Zero until setContentMaxLines is called, which selects MAX_CUT_LINES and MAX_SHOW_LINES.
     */
    private int mContentMaxLines;

    /**
     * Null until the first render inflates the matching ViewStub.
     */
    private MaxLinedLayoutTextView mContentLayoutView;
    private MaxLinedLayoutTextView mSubContentLayoutView;

    public MblogContentHolder(@NonNull Context context, @NonNull MblogItemDelegate delegate) {
        mContext = context;
        mIsLargeFont = Utils.isLargeFont(context);
        mDelegate = delegate;
    }


    /**
     * Sets the view's line limits, long-text flag and read-more suffix before content is applied.
     * For example, with contentMaxLines 0 and a short post on the legacy path, the view gets
     * setMaxShowLines(7, 8); with contentMaxLines 5 it gets (5, 5). A placeholder post, which is
     * checked only when not retweeted, gets a null suffix.
     */
    private static void appendReadMore(MaxLinedLayoutTextView textView, Status mblog, boolean isRetweeted,
                                       MblogItemDelegate delegate, int contentMaxLines, String suffixTitle,
                                       Context context) {
        if (textView == null || mblog == null) {
            return;
        }
        boolean isPlaceHolderBlog = false;
        if (!isRetweeted) {
            isPlaceHolderBlog = delegate.isPlaceHolderBlog(mblog);
        }
        int maxLine;
        int maxCutLine;
        if (contentMaxLines > 0) {
            maxCutLine = contentMaxLines;
            maxLine = contentMaxLines;
        } else {
            maxCutLine = MAX_CUT_LINES;
            maxLine = MAX_SHOW_LINES;
        }
        // When the optimized read-more mode is on, MBlogHelper decides both the line pair and the
        // suffix title from the post.
        if (MBlogHelper.isReadMoreOptEnable()) {
            Pair<Integer, Integer> maxShowLinePair = MBlogHelper.getMaxShowLines(mblog, maxCutLine, maxLine);
            textView.setMaxShowLines(maxShowLinePair.first, maxShowLinePair.second);
            textView.setIsLongText(mblog.isLongStatus());
            SpannableStringBuilder readMoreSpan = null;
            if (!isPlaceHolderBlog) {
                readMoreSpan = createReadMoreSpan(MBlogHelper.getReadMoreTitle(mblog, suffixTitle), mblog, isRetweeted, context, delegate);
            }
            textView.setReadMore(readMoreSpan);
        } else {
            // On the legacy path a long post is cut at maxCutLine for both values, and its suffix
            // is the continue tag's title.
            if (mblog.isLongStatus()) {
                textView.setMaxShowLines(maxCutLine, maxCutLine);
                textView.setIsLongText(true);
                SpannableStringBuilder readMoreSpan = null;
                if (!isPlaceHolderBlog) {
                    readMoreSpan = createReadMoreSpan(mblog.getContinueTag().getTitle(), mblog, isRetweeted, context, delegate);
                }
                textView.setReadMore(readMoreSpan);
            } else {
                textView.setMaxShowLines(maxCutLine, maxLine);
                textView.setIsLongText(false);
                SpannableStringBuilder readMoreSpan = null;
                if (!isPlaceHolderBlog) {
                    readMoreSpan = createReadMoreSpan(suffixTitle, mblog, isRetweeted, context, delegate);
                }
                textView.setReadMore(readMoreSpan);
            }
        }
    }

    /**
     * Returns a fresh copy of the post's text with card icons and keyword markers applied, or null
     * when the post or view is null. Callers may therefore mutate the result without touching the
     * cache.
     */
    public static SpannableStringBuilder getContentSpannable(Status mblog, View contentView, Context context,
                                                             MblogItemDelegate delegate) {
        if (mblog != null && contentView != null) {
            boolean bLargeFont = Utils.isLargeFont(context);
            // On a cache miss the built text is stored in the cache. The keyword markers and card
            // icons below are always applied to a copy.
            SpannableStringBuilder mblogContent = mblog.getCacheHolder().getMblogContent();
            // On a cache miss the original goes into the cache and only the copy is modified
            // below.
            if (mblogContent == null) {
                SpannableStringBuilder spannableString = MBlogHelper.dealContent(context, mblog,
                        delegate.getReadMode(), delegate.getSourceType(), bLargeFont);
                mblog.getCacheHolder().setMblogContent(spannableString);
                mblogContent = new SpannableStringBuilder(spannableString);
            } else {
                mblogContent = new SpannableStringBuilder(mblogContent);
            }
            updateCardIcon(contentView, mblog, mblogContent, context, delegate, bLargeFont);

            List<KeywordClickableSpan.KeywordRange> keywords = new ArrayList<KeywordClickableSpan.KeywordRange>();
            // Keyword ranges are collected from the text, then markers are inserted around them,
            // so the returned text can be longer than the cached text.
            if (MBlogHelper.hasKeyword(mblog)) {
                Utils.getKeywordRangesfromText(context, mblogContent, mblog.getKeyword_struct(), keywords);
                showKeywords(mblogContent, keywords);
            }
            return mblogContent;
        }
        return null;
    }

    /**
     * Builds the retweet-side text from the outer post. It makes a copy only on a cache miss; on a
     * hit the cached builder itself is returned and passed to updateCardIcon.
     */
    public static SpannableStringBuilder getSubContentSpannable(Status mblog, View subContentView, Context context,
                                                                MblogItemDelegate delegate) {
        if (mblog != null && subContentView != null) {
            boolean bLargeFont = Utils.isLargeFont(context);
            SpannableStringBuilder mblogSubContent = mblog.getCacheHolder().getMblogSubContent();
            if (mblogSubContent == null) {
                SpannableStringBuilder spannableString = MBlogHelper.dealSubContent(context, mblog,
                        delegate.getReadMode(), delegate.getSourceType(), bLargeFont);
                mblog.getCacheHolder().setMblogSubContent(spannableString);
                mblogSubContent = new SpannableStringBuilder(spannableString);
            }
            updateCardIcon(subContentView, mblog, mblogSubContent, context, delegate, bLargeFont);
            return mblogSubContent;
        }
        return null;
    }

    /**
     * appendReadMore runs first so the limits and suffix are in place before updateLayout lays out
     * the text. Content that is neither a Layout nor a SpannableStringBuilder, including null,
     * leaves the current layout unchanged, but the movement and focus settings are still applied.
     */
    public static void setText(MaxLinedLayoutTextView textView, Status mblog, boolean isRetweeted,
                               Object content, Context context, MblogItemDelegate delegate,
                               int contentMaxLines) {
        if (textView == null || mblog == null) {
            return;
        }
        appendReadMore(textView, mblog, isRetweeted, delegate, contentMaxLines,
                context.getResources().getString(R.string.mblog_readmore), context);
        if (content instanceof Layout) {
            Layout layout = (Layout)content;
            // A reused Layout keeps its StatusReadMoreSpan objects, so they are rebound to the
            // current context and delegate before display.
            updateReadMore(layout, context, delegate);
            textView.updateLayout(layout);
        } else if (content instanceof SpannableStringBuilder) {
            textView.updateLayout((SpannableStringBuilder)content);
        }
        // ImageLinkMovementMethod routes taps to the clickable spans. Focus and long-click are
        // turned off for the text view.
        textView.setMovementMethod(ImageLinkMovementMethod.getInstance());
        textView.setFocusable(false);
        textView.setLongClickable(false);
    }

    /**
     * Picks the suffix color, with the delegate's color overriding the default only when it is
     * nonzero, then builds the span. The legacy path colors the whole title and makes it
     * clickable.
     */
    private static SpannableStringBuilder createReadMoreSpan(final String suffixTitle,
                                                             final Status blog,
                                                             final boolean isSub,
                                                             final Context context,
                                                             final MblogItemDelegate delegate) {
        int readMoreColor = SpanUtils.getSpanColor(com.sina.weibo.wcfc.utils.Utils.getContext());
        if (delegate != null && delegate.getReadmoreColor() != 0) {
            readMoreColor = delegate.getReadmoreColor();
        }
        if (MBlogHelper.isReadMoreOptEnable()) {
            return MBlogHelper.createReadMoreSpan(context, suffixTitle, readMoreColor, isSub, delegate);
        } else {
            SpannableStringBuilder readMoreSpan = new SpannableStringBuilder(suffixTitle);
            readMoreSpan.setSpan(new ForegroundColorSpan(readMoreColor), 0, suffixTitle.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            readMoreSpan.setSpan(new WeiboClicker() {
                @Override
                public void onClick(View widget) {
                    // Checked at click time: a long post opens its continue scheme, a retweet goes
                    // to the source detail, and anything else goes to delegate.readMore.
                    if (blog.isLongStatus()) {
                        readMoreContinue(blog, context, delegate);
                    } else if (isSub) {
                        delegate.startToSrcDetailWeibo();
                    } else {
                        delegate.readMore();
                    }
                }
            }, 0, suffixTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return readMoreSpan;
        }
    }

    /**
     * Adds card icons only when the post has at least one URL. The call depends on the view type,
     * and views of any other type are left as they are.
     */
    public static void updateCardIcon(View view, Status mblog,
                                      Spannable contentSpannable,
                                      Context context,
                                      MblogItemDelegate delegate, boolean isLargeFont) {
        if (view == null || mblog == null || contentSpannable == null) {
            return;
        }
        if (mblog.getUrlList().size() > 0) {
            if (view instanceof MBlogMaxlineTextView || view instanceof VIVideoMaxLineTextView) {
                PatternUtil.showCardIcon(view, contentSpannable);
            } else if (view instanceof MaxLinedLayoutTextView) {
                PatternUtil.showCardIcon(context, (MaxLinedLayoutTextView) view, contentSpannable,
                        mblog, delegate.getSourceType(), isLargeFont);
            }
        }
    }

    /**
     * Finds the StatusReadMoreSpan objects in the layout's text; the debug assertion expects at
     * most one, but each one found is updated.
     */
    private static void updateReadMore(Layout layout, Context context, MblogItemDelegate delegate) {
        if (layout == null) {
            return;
        }
        CharSequence text = layout.getText();
        if (!(text instanceof Spannable)) {
            return;
        }
        StatusReadMoreSpan[] statusReadMoreSpans = ((Spannable) text).getSpans(0, text.length(), StatusReadMoreSpan.class);
        if (statusReadMoreSpans == null) {
            return;
        }
        WBDebug.assertTrue(statusReadMoreSpans.length <= 1);
        for (StatusReadMoreSpan statusReadMoreSpan : statusReadMoreSpans) {
            statusReadMoreSpan.update(context, delegate);
        }
    }

    /**
     * Mutates each range in place, so the ranges must already be sorted by start for the running
     * offset to be right. For example, a sorted list holds [2,5) with front and rear markers and
     * [8,10). The first range inserts at 2 and then at 6, ending as [2,7) with offset 2. The
     * second range then shifts to [10,12).
     */
    private static void fixKeywordPosition(SpannableStringBuilder spannableString,
                                           List<KeywordClickableSpan.KeywordRange> keywords) {
        int offset = 0;
        // Insert a marker character before and/or after each keyword, shifting the following ranges
        for (KeywordClickableSpan.KeywordRange keywordRange : keywords) {
            int start = keywordRange.start + offset;
            int end = keywordRange.end + offset;
            keywordRange.start = start;
            keywordRange.end = end;
            if (keywordRange.hasFront) {
                end++;
                spannableString.insert(keywordRange.start, "\uFFEE");
                offset++;
                keywordRange.end++;
            }
            if (keywordRange.hasRear) {
                spannableString.insert(end, "\uFFEE");
                offset++;
                keywordRange.end++;
            }
        }
    }

    /**
     * Orders ranges by start ascending only. Collections.sort is stable, so ranges with equal
     * starts keep their collected order.
     */
    private static void sortKeywordRangeList(List<KeywordClickableSpan.KeywordRange> keywords) {
        Collections.sort(keywords, (keywordRange1, keywordRange2) -> {
            int result = 0;
            {
                if (keywordRange1.start < keywordRange2.start) {
                    result = -1;
                } else if (keywordRange1.start > keywordRange2.start) {
                    result = 1;
                }
            }
            return result;
        });
    }

    /**
     * Opens the continue tag's scheme with the post under "KEY_MBLOG" and the gid when the
     * delegate has one. An empty scheme does nothing.
     */
    private static void readMoreContinue(Status status, Context context, MblogItemDelegate delegate) {
        ContinueTag longText = status.getContinueTag();
        if (!TextUtils.isEmpty(longText.getScheme())) {
            Bundle bundle = new Bundle();
            if (delegate.getGid() != null) {
                bundle.putString("gid_extra", delegate.getGid());
            }
            bundle.putSerializable("KEY_MBLOG", status);
            SchemeUtils.openScheme(WeiboContextExtKt.getToWeiboContext(context), longText.getScheme(), bundle);
        }
    }

    /**
     * Sorting must precede fixKeywordPosition because that method adds its offsets in list order.
     */
    private static void showKeywords(SpannableStringBuilder contentSpan, List<KeywordClickableSpan.KeywordRange> keywords) {
        if (contentSpan == null) {
            return;
        }
        sortKeywordRangeList(keywords);
        fixKeywordPosition(contentSpan, keywords);
    }

    /**
     * The sub view is filled only for a retweet with a non-empty retweet reason. The main view is
     * shown only when the post has text. Each view first tries its cached Layout and caches the
     * freshly built layout when one exists.
     */
    private void renderBlogContentNew(View mblogItemView, MBlogListItemView.MBlogListItemData blogItemData) {
        if (mblogItemView == null || blogItemData == null || blogItemData.getMblog() == null) {
            return;
        }
        Status mblog = blogItemData.getMblog();
        if (mSubContentLayoutView == null) {
            ViewStub subContentViewStub = mblogItemView.findViewById(R.id.tvItemSubContent);
            subContentViewStub.setLayoutResource(R.layout.blog_item_maxline_layouttext);
            mSubContentLayoutView = (MaxLinedLayoutTextView) subContentViewStub.inflate();
            mSubContentLayoutView.setTextColor(
                    Theme.getInstance(com.sina.weibo.wcfc.utils.Utils.getContext())
                            .getColorFromIdentifier(R.color.main_content_retweet_text_color));
            // Size is set at inflation and again on every render below, so a changed font setting
            // applies to reused views.
            setLayoutTextViewSize(mSubContentLayoutView, true);
        }
        if (mContentLayoutView == null) {
            ViewStub contentViewStub = mblogItemView.findViewById(R.id.tvItemContent);
            contentViewStub.setLayoutResource(R.layout.blog_item_maxline_layouttext);
            mContentLayoutView = (MaxLinedLayoutTextView) contentViewStub.inflate();
            mContentLayoutView.setTextColor(
                    Theme.getInstance(com.sina.weibo.wcfc.utils.Utils.getContext())
                            .getColorFromIdentifier(R.color.main_content_text_color));
            setLayoutTextViewSize(mContentLayoutView, false);
        }
        ExtKt.setMarginLR(mSubContentLayoutView, blogItemData.getSubMarginLR());
        ExtKt.setMarginLR(mContentLayoutView, blogItemData.getMarginLR());
        // Runs before any span is built or refreshed in this pass.
        SpanUtils.loadColor(mContext);
        setLayoutTextViewSize(mContentLayoutView, false);
        setLayoutTextViewSize(mSubContentLayoutView, true);
        // Only the main layout's text size is checked, but both cached layouts are dropped so they
        // are rebuilt together.
        if (isTextSizeChanged(mblog.getCacheHolder().getContentLayout())) {
            mblog.getCacheHolder().setContentLayout(null);
            mblog.getCacheHolder().setSubContentLayout(null);
        }
        View subContainer = mblogItemView.findViewById(R.id.subLayout);
        if (mblog.isRetweetedBlog() && !TextUtils.isEmpty(mblog.getRetweetReason())) {
            Layout cachedLayout = mblog.getCacheHolder().getSubContentLayout();
            if (cachedLayout == null) {
                // The text comes from the outer post, while the line limits and read-more behavior
                // come from the retweeted status.
                setText(mSubContentLayoutView, mblog.getRetweeted_status(), true,
                        getSubContentSpannable(mblog, mSubContentLayoutView, mContext, mDelegate), mContext,
                        mDelegate, mContentMaxLines);
                // The layout is cached only if the view produced one, so a null layout just means
                // the text is rebuilt on the next bind.
                if (mSubContentLayoutView.getLayout() != null) {
                    mblog.getCacheHolder().setSubContentLayout(mSubContentLayoutView.getLayout());
                }
            } else {
                // Card icons are reapplied to the cached layout's own text, because a cached
                // layout skips getSubContentSpannable.
                CharSequence contentText = cachedLayout.getText();
                if (contentText instanceof Spannable) {
                    updateCardIcon(mSubContentLayoutView, mblog, (Spannable)contentText, mContext,
                            mDelegate, mIsLargeFont);
                }
                setText(mSubContentLayoutView, mblog.getRetweeted_status(), true, cachedLayout, mContext,
                        mDelegate, mContentMaxLines);
            }
            subContainer.setVisibility(View.VISIBLE);
        } else {
            // Clears the cached retweet text so a post without a retweet reason keeps none.
            mblog.getCacheHolder().setMblogSubContent(null);
            subContainer.setVisibility(View.GONE);
        }

        // Same cache-or-build flow as the retweet side, using the post itself.
        if (!TextUtils.isEmpty(mblog.getText(true))) {
            Layout contentLayout = mblog.getCacheHolder().getContentLayout();
            if (contentLayout == null) {
                setText(mContentLayoutView, mblog, false,
                        getContentSpannable(mblog, mContentLayoutView, mContext, mDelegate), mContext,
                        mDelegate, mContentMaxLines);
                if (mContentLayoutView.getLayout() != null) {
                    mblog.getCacheHolder().setContentLayout(mContentLayoutView.getLayout());
                }
            } else {
                CharSequence contentText = contentLayout.getText();
                if (contentText instanceof Spannable) {
                    updateCardIcon(mContentLayoutView, mblog, (Spannable)contentText, mContext,
                            mDelegate, mIsLargeFont);
                }
                setText(mContentLayoutView, mblog, false, contentLayout, mContext,
                        mDelegate, mContentMaxLines);
            }
            mContentLayoutView.setVisibility(View.VISIBLE);
        } else {
            mContentLayoutView.setVisibility(View.GONE);
        }
    }

    /**
     * A null view is ignored; the sub and main content use separate size settings.
     */
    public static void setLayoutTextViewSize(LayoutTextView textView, boolean isSubContent) {
        if (textView == null) {
            return;
        }
        if (isSubContent) {
            Utils.setSubContentTextSize(textView);
        } else {
            Utils.setTextSize(textView);
        }
    }

    /**
     * Only an UpdateableStaticLayout records its text size; any other layout, or null, counts as
     * unchanged. For example, a layout built at 15f while the setting is now 17f returns true.
     */
    public static boolean isTextSizeChanged(Layout cachedLayout) {
        if (cachedLayout instanceof UpdateableStaticLayout) {
            UpdateableStaticLayout staticLayout = (UpdateableStaticLayout)cachedLayout;
            float textSize = staticLayout.getTextSize();
            float newTextSize = FontSizeSettingActivity.getCurrentFontsize(com.sina.weibo.wcfc.utils.Utils.getContext());
            return Float.compare(textSize, newTextSize) != 0;
        }
        return false;
    }

    /**
     * The main entry point; it does nothing unless the view, the item data and its post are all
     * present.
     */
    public void render(View mblogItemView, MBlogListItemView.MBlogListItemData blogItemData) {
        if (mblogItemView == null || blogItemData == null || blogItemData.getMblog() == null) {
            return;
        }
        renderBlogContentNew(mblogItemView, blogItemData);
    }

    /**
     * Null until the first render.
     */
    public MaxLinedLayoutTextView getContent() {
        return mContentLayoutView;
    }

    /**
     * Takes effect on the next setText call, and a value of zero or less selects the defaults.
     * Cached layouts are not dropped when this changes.
     */
    public void setContentMaxLines(int maxLines) {
        mContentMaxLines = maxLines;
    }

    public interface ResizeCallback {
        void resize();
    }

    /**
     * The callbacks and settings that the item's host provides; they are used by the read-more
     * clicks and the text building.
     */
    public interface MblogItemDelegate {

        void readMore();

        Status getMBlog();

        int getReadMode();

        String getSourceType();

        int getReadmoreColor();

        void startToSrcDetailWeibo();

        boolean needJumpToDetail();

        String getGid();

        /**
         * When true for the main post, no read-more suffix is attached.
         */
        boolean isPlaceHolderBlog(Status status);
    }
}
