/*
 * Builds a button from a FrameLayout that centers one horizontal row: a hidden ProgressBar
 * followed by a DrawableTextView that carries the label and up to four compound drawables.
 * initializeView reads every attribute once. The four drawables stay in fields so that showLoading
 * can strip them while the spinner shows and restore them afterwards. setDrawableLeft updates its
 * field at any time but only reaches the label when the button is not loading. With
 * loadingWithText false, the label is also hidden during loading.
 */
package com.sina.weibo.lightning.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.sina.weibo.lightning.widget.drawabletext.DrawableTextView;
import com.sina.weibo.widget.R;

/**
 *
 * 可处理loading状态的Button
 * 支持四个方向的图标绘制
 * 可通过 {@link SimpleCommonButton#getTextView()}，获取文字，然后自行设置点击事件等
 * R.styleable#SimpleCommonButton
 */
public class SimpleCommonButton extends FrameLayout {

    protected int textColor;
    protected boolean loadingWithText;
    protected Drawable progressDrawable;
    protected Drawable drawableLeft;
    protected Drawable drawableRight;
    protected Drawable drawableTop;
    protected Drawable drawableBottom;
    protected int drawableSize;
    protected CharSequence textContent;
    protected DrawableTextView textView;
    protected ProgressBar progressBar;
    protected boolean isLoading = false;

    public SimpleCommonButton(Context context) {
        super(context);
        initializeView(context, null, 0);
    }

    public SimpleCommonButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeView(context, attrs, 0);
    }

    public SimpleCommonButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeView(context, attrs, defStyle);
    }

    /**
     * @param context   view context
     * @param attrs     attribute passed in view definition
     * @param defStyle  default style if attr not filled
     */
    private void initializeView(Context context, AttributeSet attrs, int defStyle) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SimpleCommonButton, defStyle, 0);
        progressDrawable = a.getDrawable(R.styleable.SimpleCommonButton_drawableProgress);
        drawableLeft = a.getDrawable(R.styleable.SimpleCommonButton_drawableLeft);
        if (drawableLeft != null) {
            // mutate gives this view its own drawable state, so later changes to it do not spread
            // to other drawables loaded from the same resource.
            drawableLeft.mutate();
        }
        drawableRight = a.getDrawable(R.styleable.SimpleCommonButton_drawableRight);
        if (drawableRight != null) {
            drawableRight.mutate();
        }
        drawableTop = a.getDrawable(R.styleable.SimpleCommonButton_drawableTop);
        if (drawableTop != null) {
            drawableTop.mutate();
        }
        drawableBottom = a.getDrawable(R.styleable.SimpleCommonButton_drawableBottom);
        if (drawableBottom != null) {
            drawableBottom.mutate();
        }
        drawableSize = a.getDimensionPixelSize(R.styleable.SimpleCommonButton_drawableSize, 0);
        int drawablePadding = a.getDimensionPixelSize(R.styleable.SimpleCommonButton_drawablePadding, 0);
        // Defaults to true, so the label stays beside the spinner unless the attribute turns it
        // off.
        loadingWithText = a.getBoolean(R.styleable.SimpleCommonButton_loadingWithText, true);

        CharSequence text = a.getText(R.styleable.SimpleCommonButton_text);
        textColor = a.getColor(R.styleable.SimpleCommonButton_textColor, 0);
        // Null when textColor is unset. When set, this list replaces the single color applied
        // below, so state colors such as pressed take effect.
        ColorStateList textColorStateList = a.getColorStateList(R.styleable.SimpleCommonButton_textColor);
        int textSize = a.getDimensionPixelSize(R.styleable.SimpleCommonButton_textSize, 0);
        int textStyle = a.getInt(R.styleable.SimpleCommonButton_textStyle, Typeface.NORMAL);

        LinearLayout contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);

        // The spinner is a drawableSize square with drawablePadding to its right. With the size
        // left at 0, it takes no room.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(drawableSize, drawableSize);
        layoutParams.setMargins(0, 0, drawablePadding, 0);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        progressBar = new ProgressBar(getContext());
        progressBar.setIndeterminateDrawable(progressDrawable);
        progressBar.setVisibility(View.GONE);
        contentLayout.addView(progressBar, layoutParams);

        // The label receives the button's own AttributeSet, so the next lines undo what it would
        // copy from it: the id, the padding and the background.
        textView = new DrawableTextView(context, attrs);
        textView.setId(View.NO_ID);
        textView.setPadding(0, 0, 0, 0);
        // Duplicating the parent state lets the label's colors and drawables follow the button's
        // pressed state. Being non-clickable leaves touches to the button.
        textView.setDuplicateParentStateEnabled(true);
        textView.setClickable(false);
        textContent = text;
        textView.setText(text);
        textView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        // Without the attribute, textColor is read back from the label, so the field holds a real
        // color either way.
        if (a.hasValue(R.styleable.SimpleCommonButton_textColor)) {
            textView.setTextColor(textColor);
        } else {
            textColor = textView.getCurrentTextColor();
        }
        if(textColorStateList!=null){
            textView.setTextColor(textColorStateList);
        }
        // Zero means unset, which keeps the label's own text size.
        if (textSize > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        // Passed on only when an explicit size was given.
        if (drawableSize > 0) {
            textView.setSize(drawableSize, drawableSize);
        }
        // Intrinsic bounds are used, so each drawable is laid out at its own size.
        textView.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, drawableTop, drawableRight, drawableBottom);
        textView.setCompoundDrawablePadding(drawablePadding);
        Typeface typeface = Typeface.defaultFromStyle(textStyle);
        textView.setTypeface(typeface);
        textView.setGravity(Gravity.CENTER);
        textView.setVisibility(View.VISIBLE);
        // One line only, which keeps the row's height fixed for long text.
        textView.setMaxLines(1);
        layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        contentLayout.addView(textView, layoutParams);

        LayoutParams contentLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        contentLayoutParams.gravity = Gravity.CENTER;
        addView(contentLayout, contentLayoutParams);

        a.recycle();
    }

    /**
     * 设置左侧图标
     */
    public void setDrawableLeft(Drawable drawableLeft) {
        this.drawableLeft = drawableLeft;
        if (this.drawableLeft != null) {
            this.drawableLeft.mutate();
        }
        // While loading, the drawables must stay off the label, so the new one is only stored;
        // showLoading(false) applies it later.
        if (!isLoading()) {
            textView.setCompoundDrawablesWithIntrinsicBounds(this.drawableLeft,
                    drawableTop, drawableRight, drawableBottom);
        }
    }

    /**
     * 设置文字
     */
    public void setText(CharSequence text) {
        // textContent keeps a copy of the label, matching what initializeView stored.
        textContent = text;
        textView.setText(textContent);
    }

    /**
     * loading状态切换
     */
    public void showLoading(boolean loading) {
        // Repeating the same value runs the same steps again with no further effect. Leaving the
        // loading state restores all four drawables from the fields, including any set by
        // setDrawableLeft in the meantime.
        isLoading = loading;
        if (isLoading) {
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            if (!loadingWithText) {
                textView.setVisibility(View.GONE);
            }
            progressBar.setVisibility(View.VISIBLE);
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, drawableTop, drawableRight, drawableBottom);
            if (!loadingWithText) {
                textView.setVisibility(View.VISIBLE);
            }
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * 获取DrawableTextView
     */
    public DrawableTextView getTextView() {
        // Setting a click listener on this view makes it clickable again, which undoes the
        // setClickable(false) from initializeView.
        return textView;
    }

    /**
     * 是否在loading
     */
    public boolean isLoading(){
        return isLoading;
    }
}
