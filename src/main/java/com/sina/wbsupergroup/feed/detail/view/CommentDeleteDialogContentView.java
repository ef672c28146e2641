/*
 * Builds the content of a comment-delete dialog: a message text plus a tappable row whose checkbox
 * image toggles a block-the-commenter flag. The flag lives in isChecked and is mirrored into the
 * checkbox view's tag. changeCheckState is the one place that updates both and swaps between the
 * checked and unchecked themed drawables. The static setCommentDeleteDialogStyle configures a
 * dialog whose builder already holds an instance of this view.
 */
package com.sina.wbsupergroup.feed.detail.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.foundation.theme.Theme;
import com.sina.weibo.wcff.utils.WeiboDialog;

public class CommentDeleteDialogContentView extends LinearLayout {
    /**
     * Block-commenter flag; starts false, and once init has run the checkbox tag holds the same
     * value after every update.
     */
    private boolean isChecked;

    private View blockLayout;
    private TextView textContent;
    private ImageView checkbox;
    private ViewGroup headerView;

    private Drawable checkedDrawable;
    private Drawable uncheckedDrawable;
    private Theme mTheme;

    public CommentDeleteDialogContentView(Context context) {
        super(context);
        init();
    }

    public CommentDeleteDialogContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommentDeleteDialogContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * A non-null value sets the flag directly; null toggles it from the tag, so a tap on false
     * yields true. If the tag were null the flag would keep its value. Either way the tag and
     * image are then rewritten to match the flag.
     */
    private void changeCheckState(Boolean value) {
        if (value != null) {
            isChecked = value;
        } else {
            if (checkbox.getTag() != null) {
                isChecked = !(Boolean) checkbox.getTag();
            }
        }
        checkbox.setTag(isChecked);
        checkbox.setImageDrawable(isChecked ? checkedDrawable : uncheckedDrawable);
    }

    private void init() {
        mTheme = Theme.getInstance(getContext());
        // Both drawables are fetched up front so each toggle only swaps images.
        checkedDrawable = mTheme.getDrawableFromIdentifier(R.drawable.common_checkbox_checked);
        uncheckedDrawable = mTheme.getDrawableFromIdentifier(R.drawable.common_checkbox_unchecked);
        LayoutInflater.from(getContext()).inflate(R.layout.comment_delete_checkbox_view, this);
        checkbox = this.findViewById(R.id.is_block_commenter);
        ((TextView) this.findViewById(R.id.block_commenter_message)).setTextColor(mTheme.getColorFromIdentifier(R.color.common_gray_93));
        checkbox.setImageDrawable(uncheckedDrawable);
        // Seeds the tag so the first toggle from the click handler has a Boolean to invert.
        checkbox.setTag(isChecked);
        blockLayout = this.findViewById(R.id.block_layout);
        blockLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeCheckState(null);
            }
        });
        textContent = this.findViewById(R.id.comment_del_content);
        textContent.setTextColor(mTheme.getColorFromIdentifier(R.color.main_content_text_color));
    }

    public View getBlockLayout() {
        return blockLayout;
    }

    public TextView getTextContent() {
        return textContent;
    }

    public boolean isBlockCommenterChecked() {
        return isChecked;
    }

    public void setBlockCommenterChecked(boolean checked) {
        changeCheckState(checked);
    }

    public static void setCommentDeleteDialogStyle(WeiboDialog.CustomDialog mDialog, boolean isTopicCommentDirectory) {
        Theme mTheme = Theme.getInstance();
        // The cast requires the dialog's content view to be this class; any other type throws
        // ClassCastException.
        CommentDeleteDialogContentView contentView = (CommentDeleteDialogContentView) mDialog.mBuilder.getContentView();
        // 评论删除，默认不选中
        contentView.setBlockCommenterChecked(false);
        // In both branches the message text is shown, the block-commenter row and the dialog title
        // are hidden, and the content area gets the header background.
        if (isTopicCommentDirectory) {
            contentView.getTextContent().setVisibility(View.VISIBLE);
            contentView.getBlockLayout().setVisibility(View.GONE);
            mDialog.mTitleView.setVisibility(View.GONE);
            mDialog.mContextView.setBackgroundDrawable(mTheme.getDrawableFromIdentifier(R.drawable.weibodialog_headview_background));
        } else {
            contentView.getTextContent().setVisibility(View.VISIBLE);
            contentView.getBlockLayout().setVisibility(View.GONE);
            mDialog.mTitleView.setVisibility(View.GONE);
            mDialog.mContextView.setBackgroundDrawable(mTheme.getDrawableFromIdentifier(R.drawable.weibodialog_headview_background));
        }
    }
}
