/*
 * Variant of the floor "more comments" row with its own layout and highlight anchor, and with its
 * divider hidden. update stores a UI config before the usual update, so initMoreItemLayout can
 * shift the count text by the config's left margin.
 */
package com.sina.wbsupergroup.feed.detail.comment.view;

import android.content.Context;
import android.view.ViewGroup;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.feed.detail.DetailWeiboViewFactory;
import com.sina.wbsupergroup.feed.detail.comment.model.FloorCommentViewData;

public class NewFloorChildCommentMoreItemView extends FloorChildCommentMoreItemView{

    private DetailWeiboViewFactory.UIConfig uiConfig;
    public NewFloorChildCommentMoreItemView(Context context) {
        super(context);
    }

    @Override
    protected void initMoreItemLayout(boolean isMasterWeibo, boolean isFriendTabType) {
        // The anchor and the hidden divider apply even without a config; only the margin change
        // needs uiConfig.
        anchorResId = R.drawable.floor_sub_comment_weibo_detail_end_anchor_highlight;
        cmtlist_custom_divider.setVisibility(GONE);
        if(uiConfig == null) {
            return;
        }
        // A margin of zero or less leaves the layout margin unchanged.
        if(uiConfig.leftMargin > 0) {
            ((ViewGroup.MarginLayoutParams) tv_all_comment_count.getLayoutParams()).leftMargin = uiConfig.leftMargin;
            requestLayout();
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.new_floor_child_comment_moreitem_view;
    }

    public void update(FloorCommentViewData data, DetailWeiboViewFactory.UIConfig uiConfig){
        // Assigned before update(data), so layout work done during that update reads this config
        // and not the previous one.
        this.uiConfig = uiConfig;
        update(data);
    }

}
