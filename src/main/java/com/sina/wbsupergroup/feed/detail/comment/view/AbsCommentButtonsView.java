/*
 * A base row of action controls drawn under a comment. It holds share, comment and like icons with
 * a like count, texts for source, date, floor number and comment cards, and a second bar with an
 * approval button and a loading view. Each constructor loads themed icons and colors, inflates the
 * layout from getLayoutId into this view and binds the child views. It then shows the default
 * unliked icon and enabled share and comment icons, and calls the subclass hook initView(). Taps
 * on the three icons go through onClick to abstract click methods, and subclasses fill the row
 * from data in update.
 */
package com.sina.wbsupergroup.feed.detail.comment.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.foundation.theme.Theme;
import com.sina.wbsupergroup.sdk.models.JsonComment;
import com.sina.wbsupergroup.sdk.view.ImageLinkMovementMethod;
import com.sina.wbsupergroup.widget.loading.WBLoadingView;

public abstract class AbsCommentButtonsView extends RelativeLayout implements View.OnClickListener {

    protected Theme mTheme;

    protected ImageView ivShare, ivLike, ivComment;
    protected LinearLayout llLike, llCommentButtons;
    protected TextView tvLikeCount;

    protected TextView mTvSource;
    protected TextView mTvContentMark;
    protected TextView mTvFloorNumber;
    protected TextView mTvDate;

    /**
     * Icons and colors are read from the theme once per view, so later state changes only swap
     * cached drawables and never reload resources.
     */
    protected Drawable mLikeDrawable; // 已赞
    protected Drawable mUnLikeDrawable; // 未赞
    protected Drawable mLikeDisableDrawable; // 禁赞
    protected Drawable mRedirectDrawable; // 转发
    protected Drawable mRedirectDisableDrawable; // 禁止转发
    protected Drawable mCommentDrawable; // 评论
    protected Drawable mCommentDisableDrawable; // 禁止评论
    protected int mLikeTextGrayColor; // 未赞颜色（灰色）
    protected int mLikeTextYellowColor; // 已赞颜色（橙黄色）

    protected TextView mCommentCards;

    protected LinearLayout llTexts;
    /**
     * The setters store these listeners, but this class never calls them; each subclass decides
     * when a click reaches them.
     */
    protected OnClickListener mClickForwardListener;
    protected OnClickListener mClickCommentListener;
    protected OnClickListener mClickLikeListener;
    protected View divider;

    protected TextView tvApprovalComment;
    protected ApproveCommentListener mApproveCommentListener;

    protected LinearLayout llCommentApprovalButtons;
    protected WBLoadingView loadingView;

    /**
     * All three constructors funnel into initView(Context), so every way of building the view gets
     * the same setup.
     */
    public AbsCommentButtonsView(Context context) {
        super(context);
        initView(context);
    }

    public AbsCommentButtonsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AbsCommentButtonsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * getLayoutId() and initView() are virtual calls made during construction, so subclass
     * overrides run before the subclass's own field initializers have been assigned.
     */
    private void initView(Context context) {
        mTheme = Theme.getInstance(context);

        mLikeDrawable = mTheme.getDrawableFromIdentifier(R.drawable.commentlist_icon_like);
        mUnLikeDrawable = mTheme.getDrawableFromIdentifier(R.drawable.commentlist_icon_unlike);
        mLikeDisableDrawable = mTheme
                .getDrawableFromIdentifier(R.drawable.commentlist_icon_unlike_disable);
        mRedirectDrawable = mTheme.getDrawableFromIdentifier(R.drawable.commentlist_icon_retweet);
        mRedirectDisableDrawable = mTheme
                .getDrawableFromIdentifier(R.drawable.commentlist_icon_retweet_disable);
        mCommentDrawable = mTheme.getDrawableFromIdentifier(R.drawable.commentlist_icon_comment);
        mCommentDisableDrawable = mTheme
                .getDrawableFromIdentifier(R.drawable.commentlist_icon_comment_disable);
        mLikeTextGrayColor = mTheme.getColorFromIdentifier(R.color.common_gray_93);
        mLikeTextYellowColor = mTheme.getColorFromIdentifier(R.color.feed_comment_like_color);

        // With a non-null root the inflated children attach directly under this RelativeLayout.
        // The layout must contain every id looked up below, because several results are used at
        // once and a missing one throws NullPointerException.
        LayoutInflater.from(context).inflate(getLayoutId(), this);

        llCommentButtons = findViewById(R.id.ll_comment_buttons);
        llCommentApprovalButtons = findViewById(R.id.ll_comment_approval_buttons);

        mTvSource = (TextView) findViewById(R.id.tvSource);
        mTvContentMark = (TextView) findViewById(R.id.tv_content_mark);
        mTvFloorNumber = (TextView) findViewById(R.id.tv_floor_number);
        mTvDate = (TextView) findViewById(R.id.tvDate);
        ivShare = (ImageView) findViewById(R.id.iv_share_icon);
        ivShare.setOnClickListener(this);
        ivComment = (ImageView) findViewById(R.id.iv_comment_icon);
        ivComment.setOnClickListener(this);
        llLike = (LinearLayout) findViewById(R.id.ll_like);
        ivLike = (ImageView) findViewById(R.id.iv_like_icon);
        ivLike.setOnClickListener(this);
        tvLikeCount = (TextView) findViewById(R.id.tv_like_count);
        divider = findViewById(R.id.view_divider);

        loadingView = findViewById(R.id.loading_view);
        loadingView.setLoadingDrawable(R.drawable.loading_drawable);

        tvApprovalComment = findViewById(R.id.tv_approval_comment);
        tvApprovalComment.setOnClickListener(this);

        // Starting state before any data arrives: gray count, unliked heart, and enabled share and
        // comment icons.
        tvLikeCount.setTextColor(mLikeTextGrayColor);
        ivShare.setImageDrawable(mRedirectDrawable);
        ivComment.setImageDrawable(mCommentDrawable);
        ivLike.setImageDrawable(mUnLikeDrawable);

        mCommentCards = (TextView) findViewById(R.id.tvItemCmtCards);
        // Lets link spans in the card text react to taps instead of rendering as plain styled
        // text.
        mCommentCards.setMovementMethod(ImageLinkMovementMethod.getInstance());

        llTexts = (LinearLayout) findViewById(R.id.ll_texts);

        initView();
    }

    /**
     * Subclass hook, called last in construction after every child view is bound.
     */
    protected abstract void initView();

    /**
     * Default layout; an override is called from the constructor, so it may return only a constant
     * and must not read subclass fields.
     */
    protected int getLayoutId() {
        return R.layout.comment_trend_buttons;
    }

    /**
     * Routes a tap by the clicked view's id; any other view using this listener falls through with
     * no action.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_share_icon) {
            // 点击了转发按钮
            clickForward();
        } else if (v.getId() == R.id.iv_comment_icon) {
            clickComment();
        } else if (v.getId() == R.id.iv_like_icon) {
            clickLike();
        }
    }

    /**
     * Package-private abstract methods, so only subclasses in this package can implement them.
     */
    abstract void clickForward();

    abstract void clickComment();

    abstract void clickLike();

    /**
     * Takes an untyped item; each implementation checks the type itself.
     */
    public abstract void update(Object item);

    public void setClickForwardListener(OnClickListener listener) {
        mClickForwardListener = listener;
    }

    public void setClickCommentListener(OnClickListener listener) {
        mClickCommentListener = listener;
    }

    public void setClickLikeListener(OnClickListener listener) {
        mClickLikeListener = listener;
    }

    /**
     * INVISIBLE keeps the divider's space, so the row height does not change when it is hidden.
     */
    public void setShowDivider(boolean show) {
        divider.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    public void setApproveCommentListener(ApproveCommentListener listener) {
        mApproveCommentListener = listener;
    }

    /**
     * Callback for a failed approval of the given comment.
     */
    public interface ApproveCommentListener {
        void onCommentApproveFailed(JsonComment comment);
    }
}
