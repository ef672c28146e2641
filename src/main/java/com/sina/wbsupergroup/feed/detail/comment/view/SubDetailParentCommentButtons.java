/*
 * Specializes CommentButtonsView for a parent comment in the sub-detail screen. It supplies its
 * own layout through getLayoutId and hides the comment icon each time the buttons are refreshed.
 */
package com.sina.wbsupergroup.feed.detail.comment.view;

import android.content.Context;
import android.util.AttributeSet;

import com.sina.wbsupergroup.cardlist.R;

public class SubDetailParentCommentButtons extends CommentButtonsView {
    public SubDetailParentCommentButtons(Context context) {
        super(context);
    }

    @Override
    protected void updateButtons() {
        super.updateButtons();
        // This runs after the base refresh, so the icon ends up GONE whatever visibility the base
        // class gave it.
        ivComment.setVisibility(GONE);
    }

    public SubDetailParentCommentButtons(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubDetailParentCommentButtons(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId(){
        return R.layout.parent_comment_buttons;
    }

}
