/*
 * Tab strip for the video detail page that treats the tab at index 1 as the comment tab. As tabs
 * are added it keeps that tab's text view so updateCommentCount can change its title. changeState
 * reuses the dot view at the same index as a sort-order arrow, and needShowOrderIcon can switch
 * that arrow off.
 */
package com.sina.wbsupergroup.video.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.wbsupergroup.sdk.utils.Utils;
import com.sina.wbsupergroup.sdk.view.PageSlidingTabStrip;

public class VideoDetailTabView extends PageSlidingTabStrip {
    /**
     * Fixed position of the comment tab; addTextTab, isCommentTab and changeState all key on it.
     */
    private final static int COMMENT_TAB_INDEX = 1;

    private TextView commentTv;
    private ImageView orderIcon;
    /**
     * Defaults to true; when false, changeState always hides the arrow.
     */
    private boolean mNeedShowOrderIcon = true;

    public VideoDetailTabView(Context context) {
        super(context);
        init();
    }

    public VideoDetailTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoDetailTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        enableActiveColor();
    }

    @Override
    protected int getTabLayout() {
        return R.layout.detail_tab_item_view;
    }

    @Override
    protected void addTextTab(int position, String title) {
        super.addTextTab(position, title);
        // Only the comment tab's text view is kept; other tabs are left to the base strip.
        if (position == COMMENT_TAB_INDEX) {
            commentTv = textViews[position];
        }
    }

    public boolean isCommentTab(int position) {
        return position == COMMENT_TAB_INDEX;
    }

    public void changeState(boolean show, int type) {
        // The arrow view is looked up lazily and cached; if there are no dot views yet, or fewer
        // than two, the call does nothing.
        if (orderIcon == null) {
            if (dotViews != null && COMMENT_TAB_INDEX < dotViews.length) {
                orderIcon = dotViews[COMMENT_TAB_INDEX];
            } else {
                return;
            }
        }
        if (mNeedShowOrderIcon) {
            orderIcon.setVisibility(show ? VISIBLE : GONE);
            // Type 0 shows the up icon; any other value shows the down icon.
            orderIcon.setImageResource(type == 0 ? R.drawable.textfield_up_icon_detail : R.drawable.textfield_down_icon_detail);
        } else {
            orderIcon.setVisibility(GONE);
        }
    }

    public void updateCommentCount(Status mblog) {
        // Does nothing until the comment tab has been added.
        if (commentTv == null)
            return;
        // A positive count fills the formatted count into the string resource; zero or less shows
        // the fixed title below.
        if (mblog.getComments_count() > 0) {
            commentTv.setText(String.format(getResources().getString(R.string.detailweibo_comment_count),
                    Utils.formatCount(getContext(), mblog.getComments_count(), mblog, 2)));
        } else {
            commentTv.setText("\u8bc4\u8bba");
        }
    }

    public boolean isShowingArrow() {
        // False before changeState has found the arrow view.
        return orderIcon != null && orderIcon.getVisibility() == VISIBLE;
    }

    public void needShowOrderIcon(boolean mNeedShowOrderIcon) {
        this.mNeedShowOrderIcon = mNeedShowOrderIcon;
    }
}
