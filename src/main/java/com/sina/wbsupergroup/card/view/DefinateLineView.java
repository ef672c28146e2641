/*
 * Shows one text entry of an expandable card: up to two lines of small gray text, cut with an
 * ellipsis at the end. fit accepts only beans of type 1, update sets the text from such a bean,
 * and initSkin reapplies the theme gray after a skin change.
 */
package com.sina.wbsupergroup.card.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.sina.wbsupergroup.card.model.CardExpandableBean;
import com.sina.wbsupergroup.card.model.DefinateLineBean;
import com.sina.wbsupergroup.foundation.R;
import com.sina.wbsupergroup.foundation.theme.Theme;
import com.sina.weibo.wcfc.utils.SizeUtils;

public class DefinateLineView extends CardExpandableView {

    private CardExpandableBean bean = null;

    private TextView contentView;

    public DefinateLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public DefinateLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DefinateLineView(Context context) {
        super(context);
        init();
    }

    private void init() {
        contentView = new TextView(getContext());
        contentView.setMaxLines(2);
        contentView.setLineSpacing(0F, 1F);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.universal_textsize_12));
        contentView.setTextColor(Theme.getInstance(getContext()).getColorFromIdentifier(R.color.common_gray_93));
        contentView.setEllipsize(TextUtils.TruncateAt.END);
        // The 16 dp bottom padding belongs to the text view itself, so it counts toward the
        // measured height.
        contentView.setPadding(SizeUtils.dp2px(12), 0, SizeUtils.dp2px(12), SizeUtils.dp2px(16));
        addView(contentView);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec's size as the width whatever its mode. The text is measured with that
        // width minus horizontal padding, and with at most the full width as its height; the
        // view's height is the text's height plus vertical padding.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        contentView.measure(MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST));
        setMeasuredDimension(width, contentView.getMeasuredHeight() + getPaddingBottom() + getPaddingTop());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        contentView.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + contentView.getMeasuredWidth(), getPaddingTop() + contentView.getMeasuredHeight());
    }

    @Override
    public boolean fit(CardExpandableBean bean) {
        return bean != null && bean.getType() == 1;
    }

    @Override
    public void update(CardExpandableBean bean) {
        // Rebinding is skipped when the bean equals the one shown. The cast needs a
        // DefinateLineBean, so any other subclass throws ClassCastException.
        if (bean != null && (this.bean == null || !this.bean.equals(bean))) {
            this.bean = bean;
            DefinateLineBean item = (DefinateLineBean) bean;
            contentView.setText(item.getContent());
        }
    }

    @Override
    public void initSkin() {
        // Reapplies the theme gray, so a skin change after init shows up.
        contentView.setTextColor(Theme.getInstance(getContext()).getColorFromIdentifier(R.color.common_gray_93));
    }
}
