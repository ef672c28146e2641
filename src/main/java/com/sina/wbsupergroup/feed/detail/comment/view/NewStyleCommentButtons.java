/*
 * Comment action bar with its own layout. update applies the optional left and bottom margins from
 * the UI config, then passes the data to the parent's update.
 */
package com.sina.wbsupergroup.feed.detail.comment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.feed.detail.DetailWeiboViewFactory;

public class NewStyleCommentButtons extends CommentButtonsView {

    protected ViewGroup.MarginLayoutParams mRootLayoutParams;
    protected View mRoot;

    public NewStyleCommentButtons(Context context) {
        super(context);
    }

    public NewStyleCommentButtons(Context context, AttributeSet psAttrs) {
        super(context, psAttrs);
    }

    public NewStyleCommentButtons(Context context, AttributeSet psAttrs, int iDefStyle) {
        super(context, psAttrs, iDefStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.new_style_comment_buttons;
    }

    public void update(Object data, DetailWeiboViewFactory.UIConfig config){
        // A missing or non-positive left margin leaves whatever value an earlier bind set.
        if(config != null && config.leftMargin > 0){
            ((ViewGroup.MarginLayoutParams) llTexts.getLayoutParams()).leftMargin = config.leftMargin;
        }
        // The root and its params are looked up on the first update only, then reused.
        if(mRoot == null){
            mRoot = findViewById(R.id.root);
            mRootLayoutParams = (ViewGroup.MarginLayoutParams) mRoot.getLayoutParams();
        }

        if(config != null && config.bottomMargin > 0){
            mRootLayoutParams.bottomMargin = config.bottomMargin;
        }else {
            // The bottom margin is reset to 0 when not configured, so a reused view does not keep
            // an earlier value.
            mRootLayoutParams.bottomMargin = 0;
        }
        super.update(data);
    }
}
