/*
 * Builds a bottom bar as a vertical LinearLayout: a 1-pixel border view on top, then a horizontal
 * row holding a non-focusable comment EditText and a container of buttons. mButtonViews is the
 * master list of buttons. Every add or replace edits that list and then rebuilds the button
 * container from it, skipping null slots. Buttons are made from WBBottomToolbarItem models as
 * badge or text buttons. Each button sends its clicks to this view, which looks up the button's
 * index in mButtonViews and passes it to the OnClickButtonListener. Null placeholders keep those
 * indexes aligned with the list given to setViewItems.
 */
package com.sina.wbsupergroup.feed.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.feed.detail.model.WBBottomToolbarItem;
import com.sina.wbsupergroup.foundation.theme.Theme;
import com.sina.weibo.wcfc.utils.SizeUtils;
import com.sina.weibo.wcfc.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 微博微页内详情页底部工具条
 */
public class WBBottomToolbarView extends LinearLayout implements View.OnClickListener {

    /**
     * The theme is fetched through the global context when the field initialises, before any
     * constructor body runs.
     */
    private final Theme mTheme = Theme.getInstance(Utils.getContext());
    protected EditText mEditText;
    protected LinearLayout mButtonContainer;
    private Context mContext;
    private View mBorder;
    private LinearLayout mContainer;
    /**
     * Row height in pixels (44dp): the minimum height of both rows and the fixed height of every
     * button made from an item.
     */
    private int mHeight;
    /**
     * May hold null slots for items that produced no view; indexes here are the ones passed to
     * OnClickButtonListener.
     */
    private List<View> mButtonViews;
    private OnClickButtonListener mOnClickButtonListener;

    /**
     * 按钮点击监听事件
     */
    public interface OnClickButtonListener {
        void onClickButton(int index);
    }

    public WBBottomToolbarView(Context context) {
        this(context, null, 0);
    }

    public WBBottomToolbarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WBBottomToolbarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mButtonViews = new ArrayList<>();
        init(context);
    }

    public WBBottomToolbarView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        mButtonViews = new ArrayList<>();
        init(context);
    }

    private void buildButtonContainer() {
        // The container is fully cleared and refilled in list order, so its child order follows
        // mButtonViews. Null slots add no child, and the container is hidden when no child
        // remains.
        this.mButtonContainer.removeAllViews();
        for (View view : mButtonViews) {
            if (view != null) this.mButtonContainer.addView(view);
        }
        this.mButtonContainer.setVisibility(this.mButtonContainer.getChildCount() == 0 ? GONE
                : VISIBLE);
        this.invalidate();
    }

    private void init(Context context) {
        mContext = context;
        // Children stack vertically: border first, then the row container.
        setOrientation(VERTICAL);

        // border
        mBorder = new View(mContext);
        mBorder.setBackgroundDrawable(mTheme.getDrawableFromIdentifier(R.drawable.base_layout_tabbar_shadow));
        LayoutParams borderParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        mBorder.setLayoutParams(borderParams);
        addView(mBorder);

        // view container
        mHeight = SizeUtils.dp2px(44);
        mContainer = new LinearLayout(mContext);
        // Being clickable, the row consumes taps on its empty parts.
        mContainer.setClickable(true);
        mContainer.setMinimumHeight(mHeight);
        mContainer.setOrientation(HORIZONTAL);
        mContainer.setGravity(Gravity.CENTER_VERTICAL);
        mContainer.setBackgroundColor(mTheme.getColorFromIdentifier(R.color.common_gray_f9));

        // edit text

        int editMarginSpace = SizeUtils.dp2px(12);

        mEditText = new EditText(context);
        // The field cannot take focus or a long press, so tapping it does not bring up the
        // keyboard; it acts as a tappable placeholder whose click handler comes through
        // setEditTextClickListener.
        mEditText.setLongClickable(false);
        mEditText.setFocusable(false);
        mEditText.setFocusableInTouchMode(false);
        mEditText.setBackgroundDrawable(mTheme.getDrawableFromIdentifier(R.drawable.footer_toolbar_edit_bg));
        mEditText.setHint(mContainer.getResources().getString(R.string.comment_content_hint));
        mEditText.setTextSize(12);
        mEditText.setGravity(Gravity.CENTER_VERTICAL);
        mEditText.setHeight(SizeUtils.dp2px(30));

        int ph = SizeUtils.dp2px(9);
        mEditText.setPadding(ph, 0, ph, 0);
        // Width 0 with weight 1, here and on the button container below, splits the row's free
        // width evenly between them until setWeight changes it.
        LayoutParams editTextParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        editTextParams.leftMargin = editMarginSpace;
        editTextParams.rightMargin = editMarginSpace;
        mEditText.setLayoutParams(editTextParams);

        mButtonContainer = new LinearLayout(context);
        mButtonContainer.setBackgroundColor(mTheme.getColorFromIdentifier(R.color.transparent));
        mButtonContainer.setOrientation(HORIZONTAL);
        mButtonContainer.setMinimumHeight(mHeight);
        LayoutParams buttonParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        buttonParams.gravity = Gravity.CENTER_VERTICAL;
        mButtonContainer.setLayoutParams(buttonParams);
        // Stays hidden until buildButtonContainer finds at least one button.
        mButtonContainer.setVisibility(GONE);

        mContainer.addView(mEditText);
        mContainer.addView(mButtonContainer);

        addView(mContainer);
    }

    /**
     * Overloads ViewGroup.addView with the index first; it inserts into mButtonViews, not directly
     * into this layout. index must not exceed the list size, or List.add throws
     * IndexOutOfBoundsException.
     */
    public void addView(int index, View view) {
        if (index < 0 || view == null) return;
        view.setOnClickListener(this);
        this.mButtonViews.add(index, view);
        buildButtonContainer();
    }

    public void addViewItem(int position, WBBottomToolbarItem item) {
        if (item == null) return;
        View view = createView(item);
        if (view == null) return;
        // Buttons share the row width by the item's weight and take the fixed row height.
        view.setLayoutParams(new LayoutParams(0, this.mHeight, item.getWeight()));
        addView(position, view);
    }

    /**
     * Returns null for hidden items and for any type other than 1 and 2.
     */
    @Nullable
    protected View createView(@NonNull WBBottomToolbarItem item) {
        if (!item.isShowItem()) {
            return null;
        }
        WBToolbarBadgeButton button;
        // 1: button with badge, 2: button with text
        if (item.getType() == 1) {
            button = new WBToolbarBadgeButton(mContext);
            button.initView(item);
            return button;
        } else if (item.getType() == 2) {
            WBToolbarTextButton textButton = new WBToolbarTextButton(mContext);
            textButton.initView(item);
            return textButton;
        }
        return null;
    }

    public View getButtonByPosition(int position) {
        if ((position < 0) || position >= mButtonViews.size()) {
            return null;
        }
        return mButtonViews.get(position);
    }

    public EditText getEditText() {
        return this.mEditText;
    }

    @Override
    public void onClick(View v) {
        // A text button updates its own look on every tap, even when no listener is set.
        if (v instanceof WBToolbarTextButton) {
            ((WBToolbarTextButton) v).changeUI();
        }
        if (this.mOnClickButtonListener == null) return;
        // Matches by identity, so the reported index is the button's slot in mButtonViews,
        // counting null slots.
        for (int i = 0; i < mButtonViews.size(); i++) {
            View view = mButtonViews.get(i);
            if (view != null && view == v) {
                this.mOnClickButtonListener.onClickButton(i);
                break;
            }
        }
    }

    public void setButtonClickListener(OnClickButtonListener onClickButtonListener) {
        this.mOnClickButtonListener = onClickButtonListener;
    }

    public void setContainerBackgroundColor(int color) {
        this.mContainer.setBackgroundColor(color);
    }

    public void setEditTextAlpha(float alpha) {
        mEditText.setAlpha(alpha);
        invalidate();
    }

    public void setEditTextClickListener(OnClickListener listener) {
        mEditText.setOnClickListener(listener);
    }

    public void setEditTextHint(String text) {
        mEditText.setHint(text);
        invalidate();
    }

    public void setEditTextHintColor(int color) {
        mEditText.setHintTextColor(color);
        invalidate();
    }

    public void setView(int position, View view) {
        // Replacement only: out-of-range positions and null views are ignored, so a slot cannot be
        // emptied this way.
        if (position < 0 || position >= mButtonViews.size() || view == null) return;
        view.setOnClickListener(this);
        mButtonViews.set(position, view);
        buildButtonContainer();
    }

    public void setViewItem(int position, WBBottomToolbarItem item) {
        if (item == null) return;
        View view = createView(item);
        // If the item yields no view, the button already at that position stays.
        if (view == null) return;
        view.setLayoutParams(new LayoutParams(0, this.mHeight, item.getWeight()));
        setView(position, view);
    }

    public void setViewItems(List<WBBottomToolbarItem> items) {
        if (items == null) return;
        // Starting from an empty list means slot i is always appended at the end. After each pass
        // the list holds exactly i+1 entries, because a null fills the slot of any item that gave
        // no view. For items [badge, hidden, text] the list becomes [badgeButton, null,
        // textButton], and tapping the text button reports index 2.
        this.mButtonContainer.removeAllViews();
        this.mButtonViews.clear();
        for (int i = 0; i < items.size(); i++) {
            addViewItem(i, items.get(i));
            if (this.mButtonViews.size() <= i) this.mButtonViews.add(null);
        }
    }

    public void setWeight(float editWeight, float buttonWeight) {
        // Both casts rely on the LinearLayout.LayoutParams set in init.
        LayoutParams params = (LayoutParams) mEditText.getLayoutParams();
        params.weight = editWeight;
        mEditText.setLayoutParams(params);
        params = (LayoutParams) mButtonContainer.getLayoutParams();
        params.weight = buttonWeight;
        mButtonContainer.setLayoutParams(params);
        requestLayout();
    }

    public void showBorder(boolean show) {
        mBorder.setVisibility(show ? View.VISIBLE : View.GONE);
        invalidate();
    }
}
