/*
 * Draws one tab title for a pager indicator: a centred single-line label with a 13 dp icon to its
 * right. The icon is hidden until the tab is selected, and selection also switches the label
 * between the normal and selected colour and size. The four content-bound methods report only the
 * label's text box, which the indicator uses to place itself. The colours and sizes start at 0, so
 * they must be set before the first onSelected or onDeselected call.
 */
package com.sina.wbsupergroup.page.view.indicator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.sina.weibo.lightning.widget.magicindicator.buildins.UIUtil;
import com.sina.weibo.lightning.widget.magicindicator.buildins.commonnavigator.abs.IUpdatableMPagerTitleView;
import com.sina.weibo.lightning.widget.magicindicator.buildins.commonnavigator.model.UpdateBundle;
import com.sina.weibo.wcff.image.ImageConfig;
import com.sina.weibo.wcff.image.ImageLoader;
import com.sina.weibo.wcff.utils.DeviceInfo;

/**
 * 分组标题View
 */
public class GroupTitleView extends LinearLayout implements IUpdatableMPagerTitleView {
    private TextView mTitleText;
    private ImageView ivIcon;
    protected int mNormalColor;
    protected int mSelectedColor;
    protected int mNormalSize;
    protected int mSelectedSize;


    public GroupTitleView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutParams containerParams = generateDefaultLayoutParams();
        containerParams.height = LayoutParams.MATCH_PARENT;
        containerParams.width = LayoutParams.WRAP_CONTENT;
        // The text fills the row height and is centred, which is what getContentTop and
        // getContentBottom assume when they centre the font height in the view.
        containerParams.gravity = Gravity.CENTER;


        //title text
        mTitleText = new TextView(context);
        mTitleText.setGravity(Gravity.CENTER);
        mTitleText.setMaxLines(1);
        addView(mTitleText, containerParams);

        //icon layout
        LayoutParams iconParams = generateDefaultLayoutParams();
        iconParams.width = UIUtil.dip2px(context, 13);
        iconParams.height = UIUtil.dip2px(context, 13);
        iconParams.gravity = Gravity.CENTER_VERTICAL;
        // The 2 dp left margin separates the icon from the label; while the icon is GONE it takes
        // up no width at all.
        iconParams.leftMargin = DeviceInfo.convertDpToPx(2);


        ivIcon = new AppCompatImageView(context);
        ivIcon.setVisibility(GONE);
        addView(ivIcon, iconParams);
    }


    //与MagicIndicatorMagicIndicator配合使用 +++++++++++++++++++++++++++++
    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

    }

    @Override
    public void onSelected(int index, int totalCount) {
        // The size is applied in dip, so a selected size of 19 means 19 dp whatever unit
        // setTextSize used before.
        mTitleText.setTextColor(mSelectedColor);
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mSelectedSize);
        ivIcon.setVisibility(VISIBLE);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        mTitleText.setTextColor(mNormalColor);
        // Deselection overrides any size set through setTextSize with mNormalSize in dip.
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mNormalSize);
        ivIcon.setVisibility(GONE);
    }
    //与MagicIndicatorMagicIndicator配合使用 -------------------------------------------


    @Override
    public int getContentLeft() {
        // Relative to the parent's left edge, so the value is in the indicator container's
        // coordinates.
        return getLeft() + getPaddingLeft();
    }

    @Override
    public int getContentTop() {
        Paint.FontMetrics fm = mTitleText.getPaint().getFontMetrics();
        float textHeight = fm.bottom - fm.top;
        // Centres the full font height from the font metrics top and bottom in the view: a 44 px
        // view with a 24 px font height gives a top of 10.
        return (int) (getHeight() / 2 - textHeight / 2);
    }

    @Override
    public int getContentRight() {
        // Uses the glyph ink bounds of the label text, so the width leaves out the icon and the
        // trailing side bearing.
        Rect bounds = new Rect();
        String text = mTitleText.getText().toString();
        mTitleText.getPaint().getTextBounds(text, 0, mTitleText.getText().length(), bounds);
        return getLeft() + getPaddingLeft() + bounds.width();
    }

    @Override
    public int getContentBottom() {
        Paint.FontMetrics fm = mTitleText.getPaint().getFontMetrics();
        float textHeight = fm.bottom - fm.top;
        return getHeight() / 2 + (int) (textHeight / 2);
    }

    public int getNormalColor() {
        return mNormalColor;
    }

    public void setNormalColor(int normalColor) {
        mNormalColor = normalColor;
    }

    public int getSelectedColor() {
        return mSelectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
    }

    public void setNormalSize(int normalSize) {
        mNormalSize = normalSize;
    }

    public void setSelectedSize(int selectedSize) {
        mSelectedSize = selectedSize;
    }

    /**
     * Sets text.
     *
     * @param text the text
     */
    public void setText(CharSequence text) {
        // Sets only the label; the colour and size come from the selection callbacks.
        mTitleText.setText(text);
    }

    /**
     * Sets text size.
     *
     * @param unit the unit
     * @param size the size
     */
    public void setTextSize(int unit, float size) {
        mTitleText.setTextSize(unit, size);
    }

    @Override
    public void updateChild(UpdateBundle updateBundle) {

    }


    public void setIcon(String url) {
        // The bitmap arrives asynchronously; a failed load leaves whatever image the icon already
        // held.
        ImageLoader.with(getContext())
                .url(url)
                .loadBitmapAsync(new ImageConfig.BitmapListener() {
                    @Override
                    public void onStart(String url) {

                    }

                    @Override
                    public void onSuccess(String url, Bitmap bitmap) {
                        ivIcon.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onFail() {

                    }
                });
    }


}
