/*
 * Restyles the shared sliding tab strip for channel card lists once it is bound to a pager. It
 * uses a 1.5dp two-color gradient indicator, no underline, 15dp text with separate active colors,
 * and a triangle-style more-columns control.
 */
package com.sina.wbsupergroup.page.channel.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.sina.wbsupergroup.card.view.PageSlidingTabLayout;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.weibo.wcfc.utils.ColorUtils;
import com.sina.weibo.wcfc.utils.SizeUtils;

public class ChannelCardListTabLayout extends PageSlidingTabLayout {
    /**
     * Kept from construction because init reads color resources through it after the superclass
     * has been set up.
     */
    private Context mContext;
    public ChannelCardListTabLayout(Context context) {
        this(context, null);
    }

    public ChannelCardListTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChannelCardListTabLayout(Context context, AttributeSet attrs,
                                       int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    @Override
    public void init(ViewPager viewPager) {
        // Styling runs after the superclass init, so these setters override whatever defaults it
        // applied when binding the pager.
        super.init(viewPager);

        setIndicatorHeight(SizeUtils.dp2px(1.5f));
        setNewIndicatorColors(new int[]{ColorUtils.getGradientStartColor(), ColorUtils.getGradientEndColor()});
        setUnderlineHeight(0);
        setTextColorResource(R.color.top_category_scroll_text_color_day_new);
        setTextSize(SizeUtils.dp2px(15));
        setActiveColor(mContext.getResources().getColor(R.color.common_yellow), mContext.getResources().getColor(R.color.common_gray_33));
        enableActiveColor();
        setEditViewStyleType(1);
        setLeftAndRightShadeType(SHADE_TYPE_HAVE_BAR);
        setMoreColumnsDrawableType(PageSlidingTabLayout.MORE_COLUMNS_TYPE_TRIANGLE);
    }
}
