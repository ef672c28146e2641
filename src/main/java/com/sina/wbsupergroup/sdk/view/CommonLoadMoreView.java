/*
 * A footer row for paged lists that shows a spinner, a status text and a right-aligned arrow in
 * one of five modes. init() builds the view tree in code, applies the default skin and starts in
 * normal mode. Each set...Mode() method records the mode for getMode() and sets the text and
 * visibility of the three child views. Skins only change the inner row's background and the text
 * colour, and they keep the outer view transparent.
 */
package com.sina.wbsupergroup.sdk.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.wbsupergroup.foundation.R;
import com.sina.wbsupergroup.foundation.theme.Theme;
import com.sina.wbsupergroup.sdk.utils.Utils;
import com.sina.wbsupergroup.widget.loading.WBLoadingView;
import com.sina.weibo.wcff.utils.DeviceInfo;

public class CommonLoadMoreView extends RelativeLayout {

    public static final int MODE_NORMAL = 1;

    public static final int MODE_LOADING = 2;

    public static final int MODE_EMPTY = 3;

    public static final int MODE_NO_NET = 4;

    public static final int MODE_IO_ERROR = 5;

    protected static final int LINEARLAYOUT_ID = 1;

    /**
     * The last mode set; getMode() returns it, and setText() does not change it.
     */
    private int mode = MODE_NORMAL;

    protected ImageView arraw;

    protected LinearLayout mLy;

    protected RelativeLayout mContanier;

    protected TextView mTextView;

    private WBLoadingView mProgressBar;

    /**
     * init() treats this value as dip, not sp, so the default size ignores the user's font scale.
     */
    private final int DEFAULT_TEXT_SIZE = 12;

    public CommonLoadMoreView(Context context, int txtSize) {
        super(context);
        init(context, txtSize);
    }

    public CommonLoadMoreView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init(context, DEFAULT_TEXT_SIZE);
    }

    public CommonLoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, DEFAULT_TEXT_SIZE);
    }

    public CommonLoadMoreView(Context context) {
        super(context);
        init(context, DEFAULT_TEXT_SIZE);
    }

    private void init(Context context, int txtSize) {
        // This full-size container holds both the centred row and the arrow, so the arrow can sit
        // at its right edge on top of the row.
        mContanier = new RelativeLayout(context);
        mContanier.setId(LINEARLAYOUT_ID);
        mContanier.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mContanier);

        mLy = new LinearLayout(context);
        mLy.setOrientation(LinearLayout.HORIZONTAL);
        mLy.setGravity(Gravity.CENTER);
        // mLy must already exist here, because setLyLayoutParams() does nothing while it is null.
        setLyLayoutParams();
        mContanier.addView(mLy);

        mProgressBar = new WBLoadingView(context);
        LinearLayout.LayoutParams lyParams = new LinearLayout.LayoutParams(
                (int) getResources().getDimension(R.dimen.progressbar_width),(int) getResources().getDimension(R.dimen.progressbar_width));
        lyParams.rightMargin = DeviceInfo.convertDpToPx(6);
        mLy.addView(mProgressBar, lyParams);

        mTextView = new TextView(context);
        LayoutParams tvParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                context.getResources().getDimensionPixelSize(R.dimen.sta_height));
        mTextView.setLayoutParams(tvParams);
        // The size is in dip; setTextSizeSp() later switches to sp units.
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, txtSize);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setText(R.string.more_and_more);
        mLy.addView(mTextView);

        arraw = new ImageView(getContext());
        arraw.setImageDrawable(Theme.getInstance(context)
                .getDrawableFromIdentifier(R.drawable.common_icon_arrow));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        arraw.setLayoutParams(params);
        mContanier.addView(arraw);

        // The order matters: the children exist before the skin colours them, and setNormalMode()
        // then fixes the text and visibility for the starting mode. A subclass that overrides
        // setNormalMode() has it called here before its own fields are set.
        initSkin();
        setNormalMode();
    }

    /**
     * Default skin: a transparent outer background, the drawable from Utils.getListBackground on
     * the row, and a themed text colour.
     */
    public void initSkin() {
        Resources res = getContext().getResources();
        Drawable d = res.getDrawable(R.drawable.transparent);
        setBackgroundDrawable(d);
        mLy.setBackgroundDrawable(Utils.getListBackground(getContext()));
        mTextView.setTextColor(Theme.getInstance(getContext())
                .getColorFromIdentifier(R.color.detail_middletab_count_text));
    }

    /**
     * Both ids are resolved through the Theme instance rather than plain resources.
     */
    public void initSkin(int bgResId, int colorId) {
        Resources res = getContext().getResources();
        Drawable d = res.getDrawable(R.drawable.transparent);
        setBackgroundDrawable(d);
        mLy.setBackgroundDrawable(Theme.getInstance(getContext()).getDrawableFromIdentifier(bgResId));
        mTextView.setTextColor(Theme.getInstance(getContext()).getColorFromIdentifier(colorId));
    }

    /**
     * Uses the given drawable and colour list as they are; a ColorStateList lets the text colour
     * change with view state.
     */
    public void initSkin(Drawable d, ColorStateList color) {
        Resources res = getContext().getResources();
        Drawable transparentDrawable = res.getDrawable(R.drawable.transparent);
        setBackgroundDrawable(transparentDrawable);
        mLy.setBackgroundDrawable(d);
        mTextView.setTextColor(color);
    }

    /**
     * Blank mode hides every child and leaves only the row's background. The text itself is not
     * changed.
     */
    public void setBlankMode() {
        mode = MODE_EMPTY;
        mProgressBar.setVisibility(View.GONE);
        mTextView.setVisibility(View.GONE);
        arraw.setVisibility(View.GONE);
    }

    /**
     * Only the error text is shown here.
     */
    public void setIoErrorMode() {
        mode = MODE_IO_ERROR;
        mTextView.setText(R.string.empty_prompt_bad_network);
        mTextView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        arraw.setVisibility(View.GONE);
    }

    public void setLoadingMode() {
        mode = MODE_LOADING;
        mTextView.setText(R.string.loadinfo);
        mTextView.setVisibility(View.VISIBLE);
        // This is the only mode that shows the spinner.
        mProgressBar.setVisibility(View.VISIBLE);
        arraw.setVisibility(View.GONE);
    }

    /**
     * Default row size: full width and a fixed height from resources.
     */
    protected void setLyLayoutParams() {
        if (mLy != null) {
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(R.dimen.loadmore_item_height));
            mLy.setLayoutParams(params);
        }
    }

    /**
     * Lets subclasses replace the row's layout; null is ignored and the current params are kept.
     */
    protected void setLyLayoutParams(RelativeLayout.LayoutParams params) {
        if (params != null) {
            mLy.setLayoutParams(params);
        }
    }

    /**
     * This is the only mode that shows the arrow, next to the no-network text.
     */
    public void setNoNetMode() {
        mode = MODE_NO_NET;
        mTextView.setText(R.string.weibo_nonet_error_title);
        mTextView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        arraw.setVisibility(View.VISIBLE);
    }

    public void setNormalMode() {
        mode = MODE_NORMAL;
        mTextView.setText(R.string.more_and_more);
        mTextView.setVisibility(View.VISIBLE);

        mProgressBar.setVisibility(View.GONE);
        arraw.setVisibility(View.GONE);
    }

    /**
     * Changes only the text; the next set...Mode() call other than blank mode overwrites it.
     */
    public void setText(int string) {
        mTextView.setText(string);
    }

    public void setText(CharSequence charSequence) {
        mTextView.setText(charSequence);
    }

    public int getMode() {
        return mode;
    }

    /**
     * Unlike the dip size the constructors set, this size follows the user's font scale.
     */
    public void setTextSizeSp(int sp) {
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }
}
