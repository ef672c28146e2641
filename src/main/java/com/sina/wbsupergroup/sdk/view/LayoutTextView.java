/*
 * Renders text through a prebuilt UpdateableStaticLayout on a plain View, as a lighter replacement
 * for TextView. Text comes in either eagerly through setText, which builds the layout at once, or
 * lazily through setLayout(CharSequence), which only stores it until onMeasure builds it.
 * onMeasure sizes the view to the layout, onDraw paints it with an optional caret or selection
 * path, and onTouchEvent hands touches on clickable spans to an ImageLinkMovementMethod. Each
 * setLayout overload clears the other's field, so only one of mLayout and mText holds content
 * after either call.
 */
package com.sina.wbsupergroup.sdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.sina.wbsupergroup.foundation.R;
import com.sina.wbsupergroup.sdk.view.text.TextLayoutParams;
import com.sina.wbsupergroup.sdk.view.text.UpdateableStaticLayout;
import com.sina.weibo.wcfc.utils.SizeUtils;
import com.sina.weibo.wcfc.utils.Utils;

/**
 * 显示出来替换textview
 * <p/>
 */
public class LayoutTextView extends View {

    private static final float DEFAULT_TEXT_SIZE = 16F;
    private static final float DEFAULT_SPACING_EXTRA = TextLayoutParams
            .getDefaultSpaceExtra(Utils.getContext());
    private static final int DEFAULT_TEXT_COLOR = TextLayoutParams
            .getDefaultTextColor(Utils.getContext());

    /**
     * Passed to TextLayoutParams.getDefaultTextWidth in init and updateTextWidth to derive
     * mHardCodeWidth.
     */
    private int mTextMargin = 12; //和屏幕左右的宽度差值

    /**
     * Reused by getLineHeight so that no metrics object is allocated per call.
     */
    private Paint.FontMetricsInt fm;
    private Context mContext;
    protected Layout mLayout;
    private CharSequence mText;
    private Paint mHighlightPaint;
    private Layout.Alignment alignment;
    private int mTextColor;
    private int mCurTextColor = 0;
    private float mTextSize;
    /**
     * Wrap width used by getWantTextWidth until a positive measured width is known.
     */
    private int mHardCodeWidth;

    /**
     * Fill colour for a selected range; setHighLightColor replaces it.
     */
    private int mHighlightColor = 0x386C84D9;
    private Path mHighlightPath;
    /**
     * When true, touches on links are still passed to the movement method but are reported as
     * unconsumed.
     */
    private boolean mDispatchToParent;

    protected TextPaint mTextPaint;
    /**
     * Minimum height in pixels, applied by onMeasure only while mMinMode is PIXELS.
     */
    protected int mMinimum = 0;
    protected int mMinLines = 0;
    protected int mMinMode = PIXELS;
    protected float mSpacingMult = TextLayoutParams.DefaultSpacingMult;
    protected float mSpacingExtra = DEFAULT_SPACING_EXTRA;
    /**
     * Last measured size; a positive width also becomes the wrap width for later layouts.
     */
    protected int width;
    protected int height;
    protected static final int LINES = 1;
    protected static final int PIXELS = 2;

    private MovementMethod mMovement;

    /**
     * Returns null unless a movement method is set, the view is focused or pressed, and a
     * selection exists (Selection returns -1 otherwise). An empty selection gives a stroked caret
     * path in mCurTextColor; a range gives a filled path in mHighlightColor. The same Path object
     * is reset and reused on every draw.
     */
    private Path getHighlightPath() {
        final Paint highlight = mHighlightPaint;
        final int selStart = getSelectionStart();
        final int selEnd = getSelectionEnd();
        if (mMovement != null && (isFocused() || isPressed())
                && selStart >= 0) {
            if (selStart == selEnd) {
                if (mHighlightPath == null)
                    mHighlightPath = new Path();

                mHighlightPath.reset();
                mLayout.getCursorPath(selStart, mHighlightPath, getText());
                highlight.setColor(mCurTextColor);
                highlight.setStyle(Paint.Style.STROKE);
            } else {
                if (mHighlightPath == null)
                    mHighlightPath = new Path();

                mHighlightPath.reset();
                mLayout.getSelectionPath(selStart, selEnd,
                        mHighlightPath);
                highlight.setColor(mHighlightColor);
                highlight.setStyle(Paint.Style.FILL);
            }
            return mHighlightPath;
        }
        return null;
    }

    /**
     * Must run after the constructor has set mContext, mTextSize and mTextColor, because it copies
     * them into the new paint.
     */
    private void init() {
        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.density = this.mContext.getResources().getDisplayMetrics().density;
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setColor(mTextColor);
        mHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHardCodeWidth = TextLayoutParams.getDefaultTextWidth(mContext, mTextMargin);
        alignment = Layout.Alignment.ALIGN_NORMAL;
    }

    /**
     * Example: a font with bottom - top = 40, spacing multiplier 1.0 and extra 6 gives round(40 *
     * 1.0 + 6) = 46 pixels.
     */
    public int getLineHeight() {
        mTextPaint.getFontMetricsInt(fm);
        return Math.round((float) (fm.bottom - fm.top) * mSpacingMult
                + mSpacingExtra);
    }

    public CharSequence getText() {
        return mLayout == null ? null : mLayout.getText();
    }

    /**
     * Before the first measure width is 0, so layouts built by setText at that point wrap at
     * mHardCodeWidth.
     */
    public int getWantTextWidth() {
        if (width > 0) {
            return width;
        }
        return mHardCodeWidth;
    }

    /**
     * Returns true when the touch is not on a ClickableSpan or ClickableImageSpan. Actions other
     * than UP, MOVE and DOWN, such as CANCEL, count as plain text.
     */
    public boolean isClickNormalText(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP
                && event.getAction() != MotionEvent.ACTION_MOVE
                && event.getAction() != MotionEvent.ACTION_DOWN) {
            return true;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();

        // Moves view coordinates into layout coordinates: padding is removed and the scroll offset
        // is added.
        x -= getPaddingLeft();
        y -= getPaddingTop();

        x += getScrollX();
        y += getScrollY();

        Layout layout = getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);
        float left = layout.getLineWidth(line);
        // past the end of the line the touch is on no span
        if (x > left) {
            return true;
        }

        // Text that is not Spannable has no spans, so every touch on it counts as plain text.
        Spannable buffer = null;
        if (getText() instanceof Spannable) {
            buffer = (Spannable) getText();
        }

        if (buffer != null) {
            // A zero-length range returns the spans that cover this offset. Text links are checked
            // first, then image links.
            ClickableSpan[] links = buffer
                    .getSpans(off, off, ClickableSpan.class);
            if (links == null || links.length == 0) {
                ClickableImageSpan[] imageLinks = buffer.getSpans(off, off,
                        ClickableImageSpan.class);
                if (imageLinks == null || imageLinks.length == 0) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Save and restore keep any canvas changes made while drawing the layout from reaching
        // later drawing.
        canvas.save();
        Layout layout = mLayout;
        if (layout != null) {
            Path highlight = getHighlightPath();
            // The vertical caret offset of 0 draws the caret exactly where the layout places it.
            layout.draw(canvas, highlight, mHighlightPaint, 0);
        }
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);

        // Builds text that setLayout(CharSequence) deferred. setLayout then clears mText, so this
        // happens only once.
        if (mLayout == null && !TextUtils.isEmpty(mText)) {
            mLayout = makeLayout(mText);
            setLayout(mLayout);
        }
        if (mLayout != null) {
            // If the parent gives no usable width, the layout's own width is used.
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                    || width <= 0) {
                width = mLayout.getWidth();
            }
            if (mMinimum > 0 && mMinMode == PIXELS) {
                // Example: mMinimum 100 with a 60-pixel layout measures 100 high; a 140-pixel
                // layout measures 140.
                height = Math.max(mLayout.getHeight(), mMinimum);
                setMeasuredDimension(width, height);
            } else {
                height = mLayout.getHeight();
                setMeasuredDimension(width, height);
            }
        } else {
            // With neither a layout nor pending text, the default View sizing applies.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @SuppressWarnings("HardCodedStringLiteral")
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean superResult = false;

        // The movement method must be null or an ImageLinkMovementMethod, or this cast throws.
        ImageLinkMovementMethod linkMovement = (ImageLinkMovementMethod) getMovementMethod();
        CharSequence text = getText();
        if (linkMovement != null
                && (text instanceof Spannable)) {
            if (!isClickNormalText(event)) {
                superResult = superResult
                        | linkMovement.onTouchEvent(this, (Spannable) text,
                        event);

                if (mDispatchToParent) {
                    return false;
                }
            } else {
                // A touch on plain text clears any selection and redraws, so the highlight
                // disappears.
                Selection.removeSelection((Spannable) getText());
                invalidate();
            }
        }

        if (superResult) {
            return true;
        }
        // Unhandled events fall back to View, which runs click and long-click handling.
        return super.onTouchEvent(event);

    }

    /**
     * Installs a ready-made layout and drops any pending text so onMeasure does not rebuild it.
     */
    public void setLayout(Layout layout) {
        mLayout = layout;
        mText = null;
        if (mLayout != null)
            setContentDescription(mLayout.getText());
        requestLayout();
    }

    public void setMinHeight(int minHeight) {
        mMinimum = minHeight;
        mMinMode = PIXELS;
        requestLayout();
        invalidate();
    }

    /**
     * Only stores the method; focus and clickability are not changed here.
     */
    public final void setMovementMethod(MovementMethod movement) {
        if (mMovement != movement) {
            mMovement = movement;
        }
    }

    /**
     * Builds the layout immediately with the current paint and wrap width.
     */
    public void setText(CharSequence newText) {
        mLayout = makeLayout(newText);
        setLayout(mLayout);
        setContentDescription(newText);
        invalidate();
    }

    public void setTextColor(int color) {
        mTextColor = color;
        mTextPaint.setColor(mTextColor);
        invalidate();
    }

    /**
     * Treats the int as pixels.
     */
    public void setTextSize(int size) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public LayoutTextView(Context context) {
        this(context, null);
    }

    public LayoutTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LayoutTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        fm = new Paint.FontMetricsInt();
        mContext = context;
        // Without XML attributes, the 16dp size, default colour and default extra spacing are
        // used.
        if (attrs == null) {
            mTextSize = SizeUtils.dp2px(DEFAULT_TEXT_SIZE);
            mTextColor = DEFAULT_TEXT_COLOR;
            mSpacingExtra = DEFAULT_SPACING_EXTRA;
        } else {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.LayoutTextView);
            mTextSize = a.getDimension(R.styleable.LayoutTextView_layoutTextSize, SizeUtils.dp2px(DEFAULT_TEXT_SIZE));
            mSpacingExtra = a.getDimension(R.styleable.LayoutTextView_layoutLineSpacingExtra, DEFAULT_SPACING_EXTRA);
            mTextColor = a.getColor(R.styleable.LayoutTextView_layoutTextColor, DEFAULT_TEXT_COLOR);
            a.recycle();
        }
        init();
    }

    /**
     * Defers layout creation to the next onMeasure, when a measured width may be known.
     */
    public void setLayout(CharSequence text) {
        mText = text;
        mLayout = null;
        setContentDescription(text);
        requestLayout();
    }

    private UpdateableStaticLayout makeLayout(CharSequence text) {
        UpdateableStaticLayout layout = makeTextLayout(text, mTextPaint,
                getWantTextWidth(), alignment, mSpacingMult, mSpacingExtra);
        return layout;
    }

    /**
     * Static so callers can build a matching layout outside the view, for example ahead of time,
     * and pass it to setLayout(Layout).
     */
    public static UpdateableStaticLayout makeTextLayout(CharSequence text,
                                                        TextPaint textPaint, int wantWidth,
                                                        android.text.Layout.Alignment alignment, float spacingmult,
                                                        float spacingadd) {
        return new UpdateableStaticLayout(text, textPaint, wantWidth,
                alignment, spacingmult, spacingadd, true);
    }

    public Layout getLayout() {
        return mLayout;
    }

    public int getLineCount() {
        return mLayout != null ? mLayout.getLineCount() : 0;
    }

    public int getMinHeight() {
        // Returns -1 when the minimum is not in pixel mode.
        return mMinMode == PIXELS ? mMinimum : -1;
    }

    public final MovementMethod getMovementMethod() {
        return mMovement;
    }

    public TextPaint getPaint() {
        return mTextPaint;
    }

    public int getSelectionEnd() {
        return Selection.getSelectionEnd(getText());
    }

    public int getSelectionStart() {
        return Selection.getSelectionStart(getText());
    }

    public float getTextSize() {
        return mTextPaint.getTextSize();
    }

    public void setDispatchToParent(boolean disp) {
        mDispatchToParent = disp;
    }

    public void setHighLightColor(int color) {
        mHighlightColor = color;
    }

    /**
     * Changes only layouts built after this call; the current layout is not rebuilt.
     */
    public void setSpacingExtra(float spaingExtra) {
        mSpacingExtra = spaingExtra;
    }

    public void setSpacingMult(float spacingMult) {
        mSpacingMult = spacingMult;
    }

    public void setTextSize(int unit, int size) {
        float old = mTextPaint.getTextSize();
        // Example: unit DIP, size 16 and density 3 resolve to 48 pixels.
        float textSize = TypedValue.applyDimension(unit, size, mContext.getResources().getDisplayMetrics());
        // Only rebuilds the layout and redraws when the resolved pixel size actually changes.
        if (textSize != old) {
            mTextPaint.setTextSize(textSize);
            if (mLayout != null) {
                // Rebuilds from the existing text with the new paint size. Deferred text needs no
                // rebuild because it picks up the paint when onMeasure builds it.
                mLayout = makeLayout(mLayout.getText());
                requestLayout();
                invalidate();
            }
        }
    }

    /**
     * Recomputes only the fallback width; an existing layout keeps its old wrap width until text
     * is set again.
     */
    public void updateTextWidth() {
        this.mHardCodeWidth = TextLayoutParams.getDefaultTextWidth(mContext, mTextMargin);
    }
}
