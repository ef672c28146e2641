/*
 * Shows the "more replies" footer row under a parent comment in the floor comment list. update
 * takes a FloorCommentViewData and keeps its parent comment. It then chooses padding, background
 * selector, highlight anchor and divider visibility from two things: whether the parent has child
 * comments and whether a divider is wanted. Finally it passes the parent's more-comment info to a
 * nickname harvester that drives the count text. highlight and setBackgroundState reuse the
 * resource ids that update stored, so update should run before either.
 */
package com.sina.wbsupergroup.feed.detail.comment.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.feed.detail.comment.interfaces.ExtendIItemChanger;
import com.sina.wbsupergroup.feed.detail.comment.model.FloorCommentViewData;
import com.sina.wbsupergroup.feed.view.FeedNickNameTextView;
import com.sina.wbsupergroup.foundation.theme.Theme;
import com.sina.wbsupergroup.sdk.models.JsonComment;
import com.sina.wbsupergroup.sdk.models.JsonMoreCommentInfo;
import com.sina.wbsupergroup.sdk.utils.Utils;
import com.sina.weibo.wcfc.utils.SizeExtKt;

public class FloorChildCommentMoreItemView extends LinearLayout implements ExtendIItemChanger<JsonComment> {

    // 评论容器的上下内边距
    protected final int NO_SUB_COMMENTS_TOP_VERTICAL_GAP;
    protected final int NO_SUB_COMMENTS_BOTTOM_VERTICAL_GAP;
    protected final int HAS_SUB_COMMENTS_TOP_VERTICAL_GAP;
    protected final int HAS_SUB_COMMENTS_BOTTOM_VERTICAL_GAP;

    protected View mRoot;                               // 根布局
    protected final LinearLayout ll_commentHolder;

    protected FeedNickNameTextView tv_all_comment_count;
    protected View cmtlist_custom_divider; // 底部分割线

    protected int backgroundResId;              // 当前背景drawable的resId，不含pressed

    protected int anchorResId;                  // 高亮时过渡动画起始背景的resId

    protected JsonComment mJsonComment;         // 父评论data，object FloorCommentViewData中的parentComment

    /**
     * Stays null until the first update; after that the same FloorCommentNickNameHarvester is
     * reused and only its info is replaced.
     */
    protected FeedNickNameTextView.IWordsHarvester nickNameHarvester = null;

    /**
     * Kept here so that a harvester created later still receives a flag that was set before it
     * existed.
     */
    protected boolean mIsFromDetailWeibo = false;

    /**
     * getLayoutId is called from this constructor, so a subclass override runs before that
     * subclass's own field initializers; whatever layout it returns must still contain the three
     * ids looked up below.
     */
    public FloorChildCommentMoreItemView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns the parent passed in, so mRoot is this view and
        // any background set on mRoot is set on this row.
        mRoot = inflater.inflate(getLayoutId(), this, true);

        ll_commentHolder = (LinearLayout) findViewById(R.id.ll_commentHolder);
        tv_all_comment_count = (FeedNickNameTextView) findViewById(R.id.tv_all_comment_count);
        cmtlist_custom_divider = findViewById(R.id.cmtlist_custom_divider);

        Utils.setSubCommentContentTextSize(tv_all_comment_count);

        NO_SUB_COMMENTS_TOP_VERTICAL_GAP = getResources().
                getDimensionPixelSize(R.dimen.sub_comment_more_has_no_comment_top_vertical_padding);
        NO_SUB_COMMENTS_BOTTOM_VERTICAL_GAP = getResources().
                getDimensionPixelSize(R.dimen.sub_comment_more_has_no_comment_bottom_vertical_padding);
        HAS_SUB_COMMENTS_TOP_VERTICAL_GAP = getResources().
                getDimensionPixelSize(R.dimen.sub_comment_more_has_comment_top_vertical_padding);
        HAS_SUB_COMMENTS_BOTTOM_VERTICAL_GAP = getResources()
                .getDimensionPixelSize(R.dimen.sub_comment_more_has_comment_bottom_vertical_padding);
    }

    /**
     * Reuses the existing harvester when there is one and otherwise builds a new one. It then
     * reapplies the stored detail-weibo flag so a fresh harvester matches it.
     */
    private void updateMoreCommentInfo(JsonMoreCommentInfo moreCommentInfo) {
        if (nickNameHarvester != null && nickNameHarvester instanceof FloorCommentNickNameHarvester) {
            ((FloorCommentNickNameHarvester) nickNameHarvester).updateMoreCommentInfo(moreCommentInfo);
        } else {
            nickNameHarvester = new FloorCommentNickNameHarvester(getContext(), moreCommentInfo);
        }
        setIsFromDetailWeibo(mIsFromDetailWeibo);
        // The requestLayout afterwards asks for a new layout pass so the count text is measured
        // with the new cutter.
        tv_all_comment_count.setWordsCutter(nickNameHarvester);
        tv_all_comment_count.requestLayout();
    }

    @Override
    public void changeBackground(int resId) {
        // ignore
    }

    @Override
    public void showDivider(boolean show) {
        // ignore
    }

    @Override
    public void highlight(Drawable drawable) {
        // Starts on the anchor drawable (layer 0), holds it for 1000 ms, then fades to the normal
        // background over 600 ms. Both resource ids come from the last initMoreItemLayout call.
        Theme theme = Theme.getInstance();
        final TransitionDrawable transitionDrawable = new TransitionDrawable(
                new Drawable[]{theme.getDrawableFromIdentifier(anchorResId),
                        theme.getDrawableFromIdentifier(backgroundResId)});

        mRoot.setBackgroundDrawable(transitionDrawable);
        // new Handler() binds to the calling thread's Looper, so highlight must be called on a
        // thread that has one, normally the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                transitionDrawable.startTransition(600);
            }
        }, 1000);
    }

    protected int getLayoutId() {
        return R.layout.floor_child_comment_moreitem_view;
    }

    @Override
    public JsonComment getData() {
        return mJsonComment;
    }

    /**
     * Four cases. hasSubComments selects the padding pair and the base selector; showDivider
     * selects divider visibility and the end or no-divider anchor. For example,
     * hasSubComments=false with showDivider=true gives the NO_SUB paddings, the
     * no_sub_comments_end selector and the end anchor highlight.
     */
    protected void initMoreItemLayout(boolean hasSubComments, boolean showDivider) {
        if (hasSubComments) {
            if (ll_commentHolder != null) {
                ll_commentHolder.setPadding(SizeExtKt.getDp2px(5), HAS_SUB_COMMENTS_TOP_VERTICAL_GAP, 0,
                        HAS_SUB_COMMENTS_BOTTOM_VERTICAL_GAP);
            }
            if (mRoot != null) {
                if (showDivider) {
                    // 展示分割线
                    cmtlist_custom_divider.setVisibility(VISIBLE);
                    backgroundResId = R.drawable.floor_sub_comment_weibo_detail_has_sub_comments_end_selector;
                    anchorResId = R.drawable.floor_sub_comment_weibo_detail_end_anchor_highlight;
                    mRoot.setBackground(Theme.getInstance().getDrawableFromIdentifier(backgroundResId));
                } else {
                    // 不展示分割线
                    cmtlist_custom_divider.setVisibility(GONE);
                    backgroundResId =
                            R.drawable.floor_sub_comment_weibo_detail_has_sub_comments_no_divider_end_selector;
                    anchorResId = R.drawable.floor_sub_comment_weibo_detail_no_divider_end_anchor_highlight;
                    mRoot.setBackground(Theme.getInstance().getDrawableFromIdentifier(backgroundResId));
                }
            }
        } else {
            if (ll_commentHolder != null) {
                ll_commentHolder.setPadding(SizeExtKt.getDp2px(5), NO_SUB_COMMENTS_TOP_VERTICAL_GAP, 0,
                        NO_SUB_COMMENTS_BOTTOM_VERTICAL_GAP);
            }
            if (mRoot != null) {
                if (showDivider) { // 展示分割线
                    cmtlist_custom_divider.setVisibility(VISIBLE);
                    backgroundResId = R.drawable.floor_sub_comment_weibo_detail_no_sub_comments_end_selector;
                    anchorResId = R.drawable.floor_sub_comment_weibo_detail_end_anchor_highlight;
                    mRoot.setBackground(Theme.getInstance().getDrawableFromIdentifier(backgroundResId));
                } else {
                    // 不展示分割线
                    cmtlist_custom_divider.setVisibility(GONE);
                    backgroundResId = R.drawable.floor_sub_comment_weibo_detail_no_sub_comments_no_divider_end_selector;
                    anchorResId = R.drawable.floor_sub_comment_weibo_detail_no_divider_end_anchor_highlight;
                    mRoot.setBackground(Theme.getInstance().getDrawableFromIdentifier(backgroundResId));
                }
            }
        }
    }

    @Override
    public boolean isDividerShowing() {
        return false;
    }

    @Override
    public void setBackgroundState(boolean isPressed) {
        // Pressed uses one transparent pressed drawable for all four layouts; releasing restores
        // backgroundResId from the last initMoreItemLayout, replacing any highlight transition
        // still on mRoot.
        int bgResId = isPressed ? R.drawable.floor_sub_comment_end_bg_transparent_press : backgroundResId;
        Drawable bg = Theme.getInstance(getContext()).getDrawableFromIdentifier(bgResId);
        mRoot.setBackground(bg);
    }

    public void setIsFromDetailWeibo(boolean isFromDetailWeibo) {
        mIsFromDetailWeibo = isFromDetailWeibo;
        // Only an existing FloorCommentNickNameHarvester is updated; if none exists yet,
        // updateMoreCommentInfo applies the stored value when it creates one.
        if (nickNameHarvester instanceof FloorCommentNickNameHarvester) {
            ((FloorCommentNickNameHarvester) nickNameHarvester).setIsFromDetailWeibo(isFromDetailWeibo);
        }
    }

    /**
     * mJsonComment is replaced even when the parent comment is null. The divider flag is true only
     * when bottom buttons are off and showDivider is on: useBottomButtons=false with
     * showDivider=true gives true, while useBottomButtons=true gives false whatever showDivider
     * is.
     */
    public void update(FloorCommentViewData data) {
        if (data != null) {
            mJsonComment = data.getParentComment();
            // Child comments count only when the parent exists and its list is non-null and
            // non-empty.
            if (data.getParentComment() != null &&
                    data.getParentComment().getComments() != null &&
                    data.getParentComment().getComments().size() > 0) {
                // 有子评论
                initMoreItemLayout(true, data.isUseBottomButtons() || !data.getShowDivider() ? false : true);
            } else {
                // 无子评论
                initMoreItemLayout(false, data.isUseBottomButtons() || !data.getShowDivider() ? false : true);
            }
            // With a null parent, the harvester and the count text keep their previous state.
            if (data.getParentComment() != null) {
                updateMoreCommentInfo(data.getParentComment().getMoreInfo());
            }
        } else {
            // Null data falls back to the no-child-comment layout with the divider shown and a
            // harvester built from null info.
            initMoreItemLayout(false, true);
            updateMoreCommentInfo(null);
        }
    }
}
