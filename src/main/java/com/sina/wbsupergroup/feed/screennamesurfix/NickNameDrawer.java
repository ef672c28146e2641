/*
 * Lays out and paints a screen name followed by a row of suffix items on a Canvas, and turns
 * touches on those items into scheme launches. makeNickNameAndSurfix must run first. It measures
 * both parts with the given paints, asks WordCutter instances to cut the text with a decreasing
 * charOffset until one reports success, gives each ScreenNameSurfix its draw area, and computes
 * baselines and the NickNameDrawResult bounds. doDraw then paints from that stored state.
 * dealTouchEvent hit-tests the same draw areas and keeps the touched index in pointSurfixIndex, so
 * doDraw can paint a highlight behind it and an up event can open its scheme.
 */
package com.sina.wbsupergroup.feed.screennamesurfix;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.foundation.theme.Theme;
import com.sina.wbsupergroup.sdk.models.LocalRect;
import com.sina.wbsupergroup.sdk.models.ScreenNameSurfix;
import com.sina.weibo.wcff.utils.SchemeUtils;

import java.util.ArrayList;
import java.util.List;

public class NickNameDrawer implements INickNameDrawer {
    /**
     * The caller's paint objects are used directly: doDraw changes the colour of the suffix paint
     * and of the link paint on every draw.
     */
    private Paint drawNickNamePaint;
    private TextPaint drawNickNameSurfixPaint;
    private Paint drawNickNameSurfixLinkPaint;

    private final Context mContext;

    /**
     * Stays 0 until setTouchSlop is called; with 0, no move is ever inside the slop, because the
     * check uses strict less-than.
     */
    private int mTouchSlop;

    private final View widget;

    /**
     * Together with keepMeasureHeight, selects one of three vertical placements in initDrawInfo;
     * keepMeasureHeight takes precedence over this flag.
     */
    private boolean forceNickNameCenterVertical;

    private boolean keepMeasureHeight;
    //for getting font metrices
    private final Paint.FontMetrics drawNickNamePaintFontMetrics;

    private final Paint.FontMetrics drawNickNameSurfixPaintFontMetrics;

    private final Rect getNickNameTextBounds = new Rect();

    private final Rect getNickNameSurfixTextBounds = new Rect();

    private final List<ScreenNameSurfix> mScreenNameSurfixList = new ArrayList<ScreenNameSurfix>();

    /**
     * Marks that no suffix is being touched.
     */
    private static final int INVALIDATE_SCREEN_NAME_INDEX = -1;

    private int pointSurfixIndex = INVALIDATE_SCREEN_NAME_INDEX;

    /**
     * Index whose highlight background doDraw painted last; it starts at 0 as the int default and
     * is set to -1 once doDraw paints over that area.
     */
    private int clearScreenNameSurfixBackgroundIndex;

    private int highlightTextBackgroundColor;

    /**
     * Extra margin added around a draw area only in the larger hit-test mode of isPointInRegion.
     */
    private int touchDelegatePadding;

    private final NickNameDrawResult nickNameDrawResult = new NickNameDrawResult();

    private final List<ScreenNameSurfix> screenNameSurfixListForSort = new ArrayList<ScreenNameSurfix>();

    /**
     * Starting charOffset for doWordShorten; the constructor loops also use it as a bound, but
     * there the three-element width array is the tighter limit.
     */
    private static final int NICKNAME_CHAR_LIMIT = 5;

    private int nickNameSurfixWidth;

    private float nickNameBaseLine;

    private float nickNameSurfixBaseLine;

    private String nickNameForDraw;

    private String nickNameSurfixForDraw;

    private List<WordCutter> wordCutterList;

    private int noHighlightTextColor;

    private int highlighTextColor;

    private int nickNameEllipsisWidth;

    private int nickNameSurfixEllipsisWidth;

    /**
     * Last accepted touch point; ACTION_MOVE measures the slop against it and overwrites it only
     * once the slop is exceeded.
     */
    private int touchX;

    private int touchY;


    /**
     * Reads theme colours for plain and linked suffix text and precomputes the width of "..." in
     * each paint. Each int += float truncates, so dot widths of 4.6 sum to 4, then 8, then 12,
     * rather than 13.8.
     */
    public NickNameDrawer(Context context, View widget, Paint drawNickNamePaint, TextPaint drawNickNameSurfixPaint, Paint drawNickNameSurfixLinkPaint) {
        this.mContext = context;
        this.widget = widget;
        this.drawNickNamePaint = drawNickNamePaint;
        this.drawNickNameSurfixPaint = drawNickNameSurfixPaint;
        this.drawNickNameSurfixLinkPaint = drawNickNameSurfixLinkPaint;
        drawNickNamePaintFontMetrics = drawNickNamePaint.getFontMetrics();
        drawNickNameSurfixPaintFontMetrics = drawNickNameSurfixPaint.getFontMetrics();

        noHighlightTextColor = Theme.getInstance(context).getColorFromIdentifier(R.color.main_content_subtitle_text_color);
        highlighTextColor = Theme.getInstance(context).getColorFromIdentifier(R.color.main_link_text_color);
        nickNameEllipsisWidth = 0;
        float[] ellipsisWidths = new float[3];
        drawNickNamePaint.getTextWidths("...", ellipsisWidths);
        for (int charIndex = 0; charIndex < NICKNAME_CHAR_LIMIT && charIndex < ellipsisWidths.length; charIndex++) {
            nickNameEllipsisWidth += ellipsisWidths[charIndex];
        }
        nickNameSurfixEllipsisWidth = 0;
        drawNickNameSurfixPaint.getTextWidths("...", ellipsisWidths);
        for (int charIndex = 0; charIndex < NICKNAME_CHAR_LIMIT && charIndex < ellipsisWidths.length; charIndex++) {
            nickNameSurfixEllipsisWidth += ellipsisWidths[charIndex];
        }
    }

    /**
     * Drops the suffix items and the touch state but keeps the last name string and baselines, so
     * doDraw still paints the name while the suffix loop has nothing to draw.
     */
    public void clear() {
        if (mScreenNameSurfixList != null) {
            mScreenNameSurfixList.clear();
        }

        pointSurfixIndex = INVALIDATE_SCREEN_NAME_INDEX;
    }

    /**
     * Tracks one gesture against the suffix draw areas using the exact, unpadded hit test. Returns
     * true on a down over any suffix, on an up that completes such a press, and on every move
     * beyond the slop. Redraws are requested only when a suffix with a scheme gains or loses the
     * highlight.
     */
    public boolean dealTouchEvent(MotionEvent event) {
        if (event == null) return false;

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = (int) event.getX();
            touchY = (int) event.getY();
            pointSurfixIndex = getScreenNameSurfixIndexByLocation(false, touchX, touchY);
            boolean isNeedInvalidate = isHighlighScreenNameSurfixIndex(pointSurfixIndex);
            if (isNeedInvalidate) {
                widget.invalidate();
            }
            // True for any suffix hit, even one without a scheme, so the gesture stays here even
            // though an up on a plain item opens nothing.
            return isTouchingScreenNameSurfix();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (isTouchingScreenNameSurfix()) {
                // The index comes from the down or the latest move, so sliding onto another suffix
                // and lifting opens that suffix's scheme.
                doClick(pointSurfixIndex);
                pointSurfixIndex = INVALIDATE_SCREEN_NAME_INDEX;
                return true;
            }
            pointSurfixIndex = INVALIDATE_SCREEN_NAME_INDEX;
            return false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Both axes must stay strictly below mTouchSlop for the move to be ignored; with a
            // slop of 8, a 7 px drift is ignored but 8 px re-tests the location.
            if (Math.abs(event.getX() - touchX) < mTouchSlop &&
                    Math.abs(event.getY() - touchY) < mTouchSlop) {
                return false;
            }
            touchX = (int) event.getX();
            touchY = (int) event.getY();
            int newSurfixIndex = getScreenNameSurfixIndexByLocation(false, touchX, touchY);
            if (widget != null) {
                if (checkInvalidate(pointSurfixIndex, newSurfixIndex)) {
                    widget.invalidate();
                }
            }

            pointSurfixIndex = newSurfixIndex;
            return true;
        } else {
            // Any other action, such as a cancel, drops the touch and reports consumption only
            // when a linked, highlighted suffix had to be redrawn.
            boolean isNeedInvalidate = isHighlighScreenNameSurfixIndex(pointSurfixIndex);
            if (isNeedInvalidate) {
                widget.invalidate();
            }

            pointSurfixIndex = INVALIDATE_SCREEN_NAME_INDEX;
            return isNeedInvalidate;
        }
    }

    /**
     * Paints the layout from the last makeNickNameAndSurfix: the name at its rect's left on
     * nickNameBaseLine, then the highlight background, then every suffix at the left of its own
     * draw area on the shared suffix baseline.
     */
    @Override
    public void doDraw(Canvas canvas) {
        if (!TextUtils.isEmpty(nickNameForDraw)) {
            canvas.drawText(nickNameForDraw, nickNameDrawResult.getNickNameRect().left, nickNameBaseLine, drawNickNamePaint);
        }
        // The suffix string only gates drawing here; each item is drawn from its own
        // getTextForShow.
        if (nickNameSurfixForDraw == null) return;
        if (isTouchingScreenNameSurfix() && mScreenNameSurfixList != null) {
            // Paints the previously highlighted area in a transparent colour and forgets that
            // index before the current highlight is painted.
            if (isIndexValidate(clearScreenNameSurfixBackgroundIndex)) {
                ScreenNameSurfix screenNameSurfix = mScreenNameSurfixList.get(clearScreenNameSurfixBackgroundIndex);
                if (screenNameSurfix != null) {
                    drawNickNameSurfixLinkPaint.setColor(Color.TRANSPARENT);
                    canvas.drawRect(screenNameSurfix.getDrawArea().left, screenNameSurfix.getDrawArea().top, screenNameSurfix.getDrawArea().right, screenNameSurfix.getDrawArea().bottom, drawNickNameSurfixLinkPaint);
                    clearScreenNameSurfixBackgroundIndex = INVALIDATE_SCREEN_NAME_INDEX;
                }
            }
            if (mScreenNameSurfixList.size() > pointSurfixIndex && pointSurfixIndex >= 0) {
                ScreenNameSurfix screenNameSurfix = mScreenNameSurfixList.get(pointSurfixIndex);
                if (screenNameSurfix != null) {
                    // Only items with a scheme get a background, so pressing a plain item leaves
                    // clearScreenNameSurfixBackgroundIndex unchanged.
                    if (!TextUtils.isEmpty(screenNameSurfix.getScheme())) {
                        drawNickNameSurfixLinkPaint.setColor(highlightTextBackgroundColor);
                        canvas.drawRect(screenNameSurfix.getDrawArea().left,
                                screenNameSurfix.getDrawArea().top, screenNameSurfix.getDrawArea().right, screenNameSurfix.getDrawArea().bottom,
                                drawNickNameSurfixLinkPaint);
                        clearScreenNameSurfixBackgroundIndex = pointSurfixIndex;
                    }
                }
            }
        }
        for (int index = 0; mScreenNameSurfixList != null && index < mScreenNameSurfixList.size(); index++) {
            ScreenNameSurfix screenNameSurfix = mScreenNameSurfixList.get(index);
            if (screenNameSurfix != null) {
                // Colour shows which suffixes are tappable: the subtitle colour for items without
                // a scheme, the link colour for items with one.
                if (TextUtils.isEmpty(screenNameSurfix.getScheme())) {
                    drawNickNameSurfixPaint.setColor(noHighlightTextColor);
                } else {
                    drawNickNameSurfixPaint.setColor(highlighTextColor);
                }
                canvas.drawText(screenNameSurfix.getTextForShow(), screenNameSurfix.getDrawArea().left,
                        nickNameSurfixBaseLine, drawNickNameSurfixPaint);
            }
        }
    }

    /**
     * A null displayableRect returns before any state changes, so the previous layout stays in
     * effect. A null screenName is treated as empty and null surfixes as no suffixes.
     */
    @Override
    public void makeNickNameAndSurfix(String screenName, List<ScreenNameSurfix> surfixes, Rect displayableRect, int measureHeight) {
        if (displayableRect == null) {
            return;
        }

        String originalName = (screenName == null ? "" : screenName);
        // The name is wrapped as a single type 1 ScreenNameSurfix so the same WordCutter logic can
        // shorten it like a suffix.
        ScreenNameSurfix originalSurfix = new ScreenNameSurfix();
        originalSurfix.setText(originalName);
        originalSurfix.setType(1);
        List<ScreenNameSurfix> nickNameScreenNameSurfixes = new ArrayList<ScreenNameSurfix>();
        nickNameScreenNameSurfixes.add(originalSurfix);

        // Copies the caller's items into the drawer's list; the items themselves are shared and
        // receive their draw areas from init below.
        mScreenNameSurfixList.clear();
        if (surfixes != null) {
            mScreenNameSurfixList.addAll(surfixes);
        }


        wordCutterList = new ArrayList<WordCutter>(2);

        wordCutterList.add(new WordCutter(displayableRect.width(), nickNameScreenNameSurfixes));

        wordCutterList.add(new WordCutter(displayableRect.width(), mScreenNameSurfixList));

        // The first pass builds both cutters with flag true at x 0 only to obtain the full strings
        // measured next; the real positions come from doWordShorten.
        wordCutterList.get(0).buildNickNameSurfix(true, 0);

        nickNameForDraw = wordCutterList.get(0).getScreenNameForShow();
        wordCutterList.get(1).buildNickNameSurfix(true, 0);
        nickNameSurfixForDraw = wordCutterList.get(1).getScreenNameForShow();

        float[] originalNickNameWidths = new float[originalName.length()];
        drawNickNamePaint.getTextWidths(originalName, originalNickNameWidths);

        float[] nickNameSurfixWidths = new float[nickNameSurfixForDraw.length()];
        drawNickNameSurfixPaint.getTextWidths(nickNameSurfixForDraw, nickNameSurfixWidths);
        int surfixOffsetX = (int) (drawNickNamePaintFontMetrics.descent - drawNickNameSurfixPaintFontMetrics.ascent);
        originalSurfix.init(originalNickNameWidths, displayableRect.left, displayableRect.top, surfixOffsetX, nickNameEllipsisWidth);
        int originalWidth = originalSurfix.getNickNameSurfixWidth();
        nickNameSurfixWidth = 0;
        for (int resetSurfix = 0; mScreenNameSurfixList != null && resetSurfix < mScreenNameSurfixList.size(); resetSurfix++) {
            ScreenNameSurfix currentSurfix = mScreenNameSurfixList.get(resetSurfix);
            if (currentSurfix != null) {
                // Each suffix starts where the name and the suffixes before it end. With left 10,
                // name width 60 and earlier suffix widths of 30, this item starts at x 100. init
                // returns the item's width, which is added to the running total.
                nickNameSurfixWidth += currentSurfix.init(nickNameSurfixWidths, displayableRect.left + originalSurfix.getNickNameSurfixWidth() + nickNameSurfixWidth, displayableRect.top, (int) (drawNickNameSurfixPaintFontMetrics.descent - drawNickNameSurfixPaintFontMetrics.ascent), nickNameSurfixEllipsisWidth);
            }
        }
        int totalWidth = originalWidth + nickNameSurfixWidth;

        // Shortening starts at NICKNAME_CHAR_LIMIT and steps down; the strings are read again
        // afterwards because the cutters may have changed them.
        doWordShorten(wordCutterList, totalWidth, NICKNAME_CHAR_LIMIT, displayableRect);
        nickNameForDraw = wordCutterList.get(0).getScreenNameForShow();
        nickNameSurfixForDraw = wordCutterList.get(1).getScreenNameForShow();

        initDrawInfo(displayableRect, measureHeight);
    }

    private void doClick(int surfixIndex) {
        if (mScreenNameSurfixList != null && surfixIndex >= 0 && surfixIndex < mScreenNameSurfixList.size()) {
            ScreenNameSurfix screenNameSurfix = mScreenNameSurfixList.get(surfixIndex);
            if (screenNameSurfix != null && !TextUtils.isEmpty(screenNameSurfix.getScheme())) {
                SchemeUtils.openSchemeWithContext(mContext, screenNameSurfix.getScheme());
            }
        }
    }

    private boolean isIndexValidate(int index) {
        if (mScreenNameSurfixList == null || index < 0 || index >= mScreenNameSurfixList.size()) {
            return false;
        }
        return true;
    }

    /**
     * Offers the cut to the name cutter, then the suffix cutter, telling each the total width
     * minus what earlier cutters already gave up. The first cutter that succeeds fixes the layout
     * up to its index. If none succeeds, the pass repeats one charOffset lower, so from 5 the
     * passes run at 5, 4, 3 and 2. At 1, every cutter is built through buildNickNameSurfixByIndex
     * with the last index.
     */
    private void doWordShorten(List<WordCutter> wordCutters, int wordWidth, int charOffset, Rect displayableRect) {
        if (charOffset < 2 || wordCutters == null) {
            buildNickNameSurfixByIndex(displayableRect, wordCutters == null ? INVALIDATE_SCREEN_NAME_INDEX : wordCutters.size() - 1);
            return;
        }
        int ignoreChar = 0;
        for (int index = 0; index < wordCutters.size(); index++) {
            WordCutter currentWordCutter = wordCutters.get(index);
            if (currentWordCutter == null) continue;
            int originalWordWidth = wordWidth - ignoreChar;
            if (currentWordCutter.cutNickNameSurfix(originalWordWidth, charOffset)) {

                buildNickNameSurfixByIndex(displayableRect, index);
                return;
            } else {
                ignoreChar += currentWordCutter.getNickNameShortenWidth();
            }
        }

        doWordShorten(wordCutters, wordWidth, charOffset - 1, displayableRect);
    }


    /**
     * Places the cutters left to right from displayableRect.left, each starting at the end of the
     * previous one's draw width. Cutters up to lastIndex are built with flag false and later ones
     * with flag true, so a lastIndex of -1 builds all of them with true; a lastIndex past the end
     * is clamped to the last cutter.
     */
    private void buildNickNameSurfixByIndex(Rect displayableRect, int lastIndex) {
        if (wordCutterList == null) return;
        int locatorX = displayableRect == null ? 0 : displayableRect.left;
        if (lastIndex >= wordCutterList.size()) lastIndex = wordCutterList.size() - 1;
        for (int index = 0; index <= lastIndex; index++) {
            WordCutter currentWordCutter = wordCutterList.get(index);
            if (currentWordCutter == null) continue;
            currentWordCutter.buildNickNameSurfix(false, locatorX);
            locatorX += currentWordCutter.getNickNameDrawWidth();
        }
        for (int index = lastIndex + 1; index < wordCutterList.size(); index++) {
            WordCutter currentWordCutter = wordCutterList.get(index);
            if (currentWordCutter == null) continue;
            currentWordCutter.buildNickNameSurfix(true, locatorX);
            locatorX += currentWordCutter.getNickNameDrawWidth();
        }
    }


    /**
     * Chooses a vertical origin, derives each paint's baseline from it and records the name and
     * suffix bounds. With top 10, measureHeight 50 and content height 20: the centred mode gives
     * 10 + (50 - 10 - 20) / 2 = 20, the default gives 10 + 20 / 2 = 20, and keepMeasureHeight
     * gives 10 + (50 - 20) / 2 = 25.
     */
    private void initDrawInfo(Rect displayableRect, int measureHeight) {

        if (!TextUtils.isEmpty(nickNameForDraw))
            drawNickNamePaint.getTextBounds(nickNameForDraw, 0, nickNameForDraw.length(), getNickNameTextBounds);
        if (nickNameSurfixForDraw != null)
            drawNickNameSurfixPaint.getTextBounds(nickNameSurfixForDraw, 0, nickNameSurfixForDraw.length(), getNickNameSurfixTextBounds);
        int contentHeight = Math.max(getNickNameTextBounds.height(), getNickNameSurfixTextBounds.height());
        int originY = 0;
        if (forceNickNameCenterVertical && !keepMeasureHeight) {
            originY = displayableRect.top + ((measureHeight - displayableRect.top - contentHeight) / 2);
        } else if (!keepMeasureHeight) {
            originY = displayableRect.top + (contentHeight / 2);
        } else {
            originY = displayableRect.top + ((measureHeight - contentHeight) / 2);
        }
        float nickNameOriginY, nickNameSurfixOriginY;
        if (!TextUtils.isEmpty(nickNameForDraw)) {
            // Subtracting half of ascent plus descent puts the glyph centre on originY; ascent -30
            // and descent 8 move the baseline 11 px below it. Half the gap between the metric
            // ascent and top is then added, moving the baseline further down.
            nickNameBaseLine = originY - (drawNickNamePaint.ascent() + drawNickNamePaint.descent()) / 2;
            nickNameBaseLine += (drawNickNamePaintFontMetrics.ascent - drawNickNamePaintFontMetrics.top) / 2;
            nickNameOriginY = nickNameBaseLine + drawNickNamePaint.descent();
        } else {
            // With no name, the area is one line tall from the top; doDraw skips an empty name, so
            // this baseline is never drawn on.
            nickNameOriginY = displayableRect.top + drawNickNamePaint.descent() - drawNickNamePaint.ascent();
            nickNameBaseLine = nickNameOriginY;
        }
        if (nickNameSurfixForDraw != null) {
            nickNameSurfixBaseLine = originY - (drawNickNameSurfixPaint.ascent() + drawNickNameSurfixPaint.descent()) / 2;
            nickNameSurfixBaseLine += (drawNickNameSurfixPaintFontMetrics.ascent - drawNickNameSurfixPaintFontMetrics.top) / 2;
            nickNameSurfixOriginY = nickNameSurfixBaseLine + drawNickNameSurfixPaint.descent();
        } else {
            nickNameSurfixOriginY = displayableRect.top + drawNickNameSurfixPaint.descent() - drawNickNameSurfixPaint.ascent();
            nickNameSurfixBaseLine = nickNameSurfixOriginY;
        }
        // The suffix rect begins exactly where the name cutter's draw width ends, so getLeft to
        // getRight spans both parts.
        nickNameDrawResult.setNickNameRectInfo(displayableRect.left, displayableRect.top, displayableRect.left + wordCutterList.get(0).getNickNameDrawWidth(), (int) nickNameOriginY);
        nickNameDrawResult.setNickNameSurfixRectInfo(displayableRect.left + wordCutterList.get(0).getNickNameDrawWidth(), displayableRect.top, displayableRect.left + wordCutterList.get(0).getNickNameDrawWidth() + wordCutterList.get(1).getNickNameDrawWidth(), (int) nickNameSurfixOriginY);
    }

    /**
     * Edges are inclusive. In larger mode each side grows by touchDelegatePadding, so a padding of
     * 6 turns left 100 into 94.
     */
    private boolean isPointInRegion(boolean larger, int x, int y, LocalRect drawArea) {
        if (drawArea == null) return false;
        return larger ? (x >= drawArea.left - touchDelegatePadding && y >= drawArea.top - touchDelegatePadding
                && x <= drawArea.right + touchDelegatePadding && y <= drawArea.bottom + touchDelegatePadding)
                : (x >= drawArea.left && y >= drawArea.top && x <= drawArea.right && y <= drawArea.bottom);
    }

    private boolean isPointInRegion4LargerTouchDelegate(int x, int y, Rect drawArea) {
        return drawArea == null ? false : ((x >= drawArea.left - touchDelegatePadding &&
                y >= drawArea.top - touchDelegatePadding && x <= drawArea.right + touchDelegatePadding && y <= drawArea.bottom + touchDelegatePadding) ? true : false);
    }

    private boolean isTouchingScreenNameSurfix() {
        return isIndexValidate(pointSurfixIndex);
    }

    /**
     * Returns the first item in list order whose area holds the point, or -1, so overlapping areas
     * resolve to the earlier item.
     */
    private int getScreenNameSurfixIndexByLocation(boolean isLargerTouchDelegate, int x, int y) {
        for (int index = 0; mScreenNameSurfixList != null && index < mScreenNameSurfixList.size(); index++) {
            ScreenNameSurfix currentSurfix = mScreenNameSurfixList.get(index);
            if (currentSurfix != null &&
                    isPointInRegion(isLargerTouchDelegate, x, y, currentSurfix.getDrawArea())) {
                return index;
            }
        }
        return INVALIDATE_SCREEN_NAME_INDEX;
    }

    /**
     * A redraw is needed only when the touched index changes and the old or new item carries a
     * scheme, since only linked items get a highlight.
     */
    private boolean checkInvalidate(int oldIndex, int newIndex) {
        if (oldIndex == newIndex) return false;
        if (isHighlighScreenNameSurfixIndex(newIndex)) return true;
        if (isHighlighScreenNameSurfixIndex(oldIndex)) return true;
        return false;
    }

    private boolean isHighlighScreenNameSurfixIndex(int index) {
        if (mScreenNameSurfixList != null && index >= 0 && index < mScreenNameSurfixList.size()) {
            ScreenNameSurfix screenNameSurfix = mScreenNameSurfixList.get(index);
            if (screenNameSurfix != null && !TextUtils.isEmpty(screenNameSurfix.getScheme())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the drawer's own result object, which each later makeNickNameAndSurfix overwrites in
     * place.
     */
    public NickNameDrawResult getNickNameDrawResult() {
        return nickNameDrawResult;
    }

    /**
     * Read only by initDrawInfo, so it takes effect on the next makeNickNameAndSurfix.
     */
    public void setForceNickNameCenterVertical(boolean forceNickNameCenterVertical) {
        this.forceNickNameCenterVertical = forceNickNameCenterVertical;
    }

    public void setHighlightTextBackgroundColor(int highlightTextBackgroundColor) {
        this.highlightTextBackgroundColor = highlightTextBackgroundColor;
    }

    /**
     * Read only by initDrawInfo; when set, the content is centred within measureHeight measured
     * from displayableRect.top.
     */
    public void setKeepMeasureHeight(boolean keepMeasureHeight) {
        this.keepMeasureHeight = keepMeasureHeight;
    }

    public void setTouchDelegatePadding(int touchDelegatePadding) {
        this.touchDelegatePadding = touchDelegatePadding;
    }

    public void setTouchSlop(int touchSlop) {
        this.mTouchSlop = touchSlop;
    }


}
