/*
 * A horizontal LinearLayout that shows one toolbar item as an icon followed by a single-line
 * label, both taken from a WBBottomToolbarItem. The constructors only store the context and the
 * theme singleton. The child views and the item are created only in initView, so changeUI, setText
 * and setTextColor must be called after it, or they dereference null fields. changeUI toggles the
 * item's checked state, moves the icon and the label colour to the new state, and plays a scale
 * animation on the icon.
 */
package com.sina.wbsupergroup.feed.detail.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.feed.detail.model.WBBottomToolbarItem;
import com.sina.wbsupergroup.foundation.theme.Theme;
import com.sina.weibo.wcfc.utils.SizeUtils;

public class WBToolbarTextButton extends LinearLayout {

    /**
     * Kept so that initView can create the child views after construction.
     */
    private Context mContext;
    /**
     * Shared with the caller: changeUI writes the toggled checked flag back into this object, so
     * the item holds the button's state.
     */
    private WBBottomToolbarItem mItem;
    private Theme mTheme;
    private TextView mTextView;
    private ImageView mImageView;

    public WBToolbarTextButton(Context context) {
        this(context, null);
    }

    public WBToolbarTextButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WBToolbarTextButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WBToolbarTextButton(Context context, AttributeSet attrs, int defStyleAttr,
                               int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mTheme = Theme.getInstance();
    }

    /**
     * Does nothing for a disabled item. Otherwise it shows the look of the opposite state before
     * flipping the flag. For example, a checked item gets the plain icon and the normal colour,
     * and is then set to unchecked.
     */
    public void changeUI() {
        if (mItem.isDisabled()) {
            return;
        }
        if (mItem.isChecked()) {
            mImageView.setImageDrawable(mItem.getIcon());
            mTextView.setTextColor(textColorFor(false));
        } else {
            mImageView.setImageDrawable(mItem.getHighlightedIcon());
            mTextView.setTextColor(textColorFor(true));
        }
        // The flag is flipped after the views are updated, so that afterwards it matches what is
        // on screen.
        mItem.setChecked(!mItem.isChecked());
        mImageView.startAnimation(new PageLikeAnimation(1.5f, 0.8f, 1.0f));
    }

    /**
     * The label colour of the checked or unchecked state. A colour of 0 counts as unset here, so
     * the theme's gray is used instead.
     */
    private int textColorFor(boolean checked) {
        int color = checked ? mItem.getTextHighLightedColor() : mItem.getTextColor();
        return 0 != color ? color : mTheme.getColorFromIdentifier(R.color.common_gray_63);
    }

    /**
     * Must run before any other public method. It sets the layout from the item and then adds the
     * icon and then the label as children, in that order.
     */
    public void initView(@NonNull WBBottomToolbarItem item) {
        setGravity(item.getGravity());
        // 11dp of padding on the left only; the top, right and bottom padding are 0.
        setPadding(SizeUtils.dp2px(11),0,0,0);
        setOrientation(LinearLayout.HORIZONTAL);
        mItem = item;

        //设置图标
        mImageView = new ImageView(mContext);
        mImageView.setImageDrawable(item.isChecked() ? item
                .getHighlightedIcon() : item.getIcon());
        mImageView.setAlpha(item.getAlpha());
        addView(mImageView);

        //设置文本
        mTextView = new TextView(mContext);
        mTextView.setText(item.getText());
        // TextView.setTextSize(float) takes sp units. A size of 0 or less, for example an unset 0,
        // falls back to 12sp.
        mTextView.setTextSize(0 < mItem.getTextSize() ? mItem.getTextSize() : 12);
        mTextView.setSingleLine();
        mTextView.setTextColor(textColorFor(mItem.isChecked()));
        mTextView.setAlpha(item.getAlpha());
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The 3dp margin separates the label from the icon. The top margin of 1 is in raw pixels,
        // not dp.
        params.leftMargin = SizeUtils.dp2px(3);
        params.topMargin = 1;
        mTextView.setLayoutParams(params);
        mTextView.setGravity(Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL);
        addView(mTextView);
    }

    /**
     * Works only after initView has created mTextView.
     */
    public void setText(String text) {
        mTextView.setText(text);
        this.invalidate();
    }

    public void setTextColor(int color){
        mTextView.setTextColor(color);
        this.invalidate();
    }
}
