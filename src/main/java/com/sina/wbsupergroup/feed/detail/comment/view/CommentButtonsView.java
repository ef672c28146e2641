/*
 * The concrete button row for a floor comment on a post's detail page. update reads an ItemData
 * that carries a FloorCommentViewData and the parent Status, then stores the comment and the
 * status. From the status's forbidden flags and disable prompts it sets each action's icon and
 * enabled state, and it also fills the like count, date, floor number, tappable source, either the
 * normal buttons or the approval bar, and the comment cards. A tap first sends guests to login,
 * then shows the status's disable prompt if there is one, and otherwise notifies the listener; a
 * like also flips the display at once and posts a JsonCommentUpdateEvent on the bus. The class
 * also provides background highlighting for the item changer, and touch handling that keeps taps
 * in the row but gives drags to the parent.
 */
package com.sina.wbsupergroup.feed.detail.comment.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.feed.detail.DetailWeiboViewFactory;
import com.sina.wbsupergroup.feed.detail.comment.interfaces.ExtendIItemChanger;
import com.sina.wbsupergroup.feed.detail.comment.model.FloorCommentViewData;
import com.sina.wbsupergroup.feed.detail.event.JsonCommentUpdateEvent;
import com.sina.wbsupergroup.feed.detail.view.PageLikeAnimation;
import com.sina.wbsupergroup.foundation.bus.BusProvider;
import com.sina.wbsupergroup.foundation.theme.Theme;
import com.sina.wbsupergroup.sdk.models.JsonComment;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.wbsupergroup.sdk.models.WeiboSource;
import com.sina.wbsupergroup.sdk.utils.CollectionUtil;
import com.sina.wbsupergroup.sdk.utils.Utils;
import com.sina.weibo.wcfc.utils.SizeUtils;
import com.sina.weibo.wcfc.utils.ToastUtils;
import com.sina.weibo.wcff.utils.SchemeUtils;
import com.sina.weibo.wcff.utils.StaticInfo;

import java.util.List;

public class CommentButtonsView extends AbsCommentButtonsView implements
        ExtendIItemChanger<JsonComment> {

    /**
     * Both are set only by update. clickLike, updateButtons and setIsInApprovalCommentList use
     * mJsonComment without a null check, so they need update to have stored a comment first.
     */
    private Status mStatus;
    private JsonComment mJsonComment;
    private boolean mInApprovalCommentList;

    /**
     * Down position and a flag set once the finger leaves the slop; onTouchEvent uses them.
     */
    private float downX, downY;
    private boolean move;

    /**
     * Touch slop. Once the finger moves farther than this from the down point,
     * the touch is no longer treated as a click.
     */
    private int moveArea = SizeUtils.dp2px(8);

    /**
     * Zero until changeBackground is called; highlight refuses to run until this is positive.
     */
    private int backgroundResId;

    public CommentButtonsView(Context context) {
        super(context);
    }

    public CommentButtonsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentButtonsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs inside the super constructor, before this class's field initializers such as moveArea,
     * so it uses only the inherited mTheme.
     */
    @Override
    protected void initView() {
        setBackgroundColor(mTheme.getColorFromIdentifier(R.color.white));
    }

    /**
     * Reports the divider as always showing, and showDivider does nothing. Divider visibility here
     * changes only through the base class's setShowDivider.
     */
    @Override
    public boolean isDividerShowing() {
        return true;
    }

    @Override
    public void showDivider(boolean show) {
    }

    /**
     * Only turns things on: it expects update to have hidden the source and cleared its color and
     * listener first. The text is shown only when the formatted description is non-empty. The link
     * color and tap handler are added only when sourceAllowClick is 1.
     */
    private void setUpCommentSource() {
        if (mJsonComment == null) {
            return;
        }
        String source = mJsonComment.getFormatSourceDesc();
        if (!TextUtils.isEmpty(source)) {
            mTvSource.setVisibility(View.VISIBLE);
            mTvSource.setText(source);
        }
        if (mJsonComment.getSourceAllowClick() == 1) {
            Theme theme = Theme.getInstance(getContext());
            int linkColor = theme.getColorFromIdentifier(R.color.main_link_text_color);
            mTvSource.setTextColor(linkColor);
            // On tap it parses the raw source and opens the URL of the first entry, or an empty
            // scheme if that entry is null; a null or empty list does nothing.
            mTvSource.setOnClickListener((view) -> {
                List<WeiboSource> sources = Utils
                        .getFormatSource(mJsonComment.getSource());
                if (sources == null) {
                    return;
                }
                if (sources.isEmpty()) {
                    return;
                }
                WeiboSource weiboSource = sources.get(0);
                String scheme = weiboSource == null ? "" : weiboSource.getUrl();
                SchemeUtils.openSchemeWithContext(getContext(), scheme);
            });
        }
    }

    @Override
    public void changeBackground(int backgroundResId) {
        // The id is kept so highlight can fade back to this same background later.
        this.backgroundResId = backgroundResId;
        Theme theme = Theme.getInstance(getContext());
        Drawable oldDrawable = theme.getDrawableFromIdentifier(backgroundResId);
        setBackgroundDrawable(oldDrawable);
    }

    /**
     * Order matters: the login check comes first, then the status's comment prompt is shown as a
     * toast instead of acting, and only then is the listener called.
     */
    @Override
    void clickComment() {
        if (!StaticInfo.isLoginUser()) {
            StaticInfo.gotoLoginActivity(getContext());
            return;
        }
        if (mStatus != null && !TextUtils.isEmpty(mStatus.getCommentDisablePrompt())) {
            ToastUtils.showLongToast(mStatus.getCommentDisablePrompt());
            return;
        }
        if (mClickCommentListener != null) {
            // The listener receives null as its View, so it must not read the argument.
            mClickCommentListener.onClick(null);
        }
    }

    @Override
    void clickForward() {
        if (!StaticInfo.isLoginUser()) {
            StaticInfo.gotoLoginActivity(getContext());
            return;
        }
        if (mStatus != null
                && !TextUtils.isEmpty(mStatus.getRetweetDisablePrompt())) { // 如果该微博禁止转发
            ToastUtils.showLongToast(mStatus.getRetweetDisablePrompt());
            return;
        }
        if (mClickForwardListener != null) {
            mClickForwardListener.onClick(null);
        }
    }

    @Override
    void clickLike() {
        if (!StaticInfo.isLoginUser()) {
            StaticInfo.gotoLoginActivity(getContext());
            return;
        }
        if (mStatus != null
                && !TextUtils.isEmpty(mStatus.getLikeDisablePrompt())) {
            ToastUtils.showLongToast(mStatus.getLikeDisablePrompt());
            return;
        }
        // Optimistic toggle: liked with 5 likes shows unliked with 4, and unliked with 0 shows
        // liked with 1. Only the display changes; liked and like_counts on mJsonComment are not
        // written here.
        setLikeBtnUI(!mJsonComment.liked,
                mJsonComment.liked ? mJsonComment.like_counts - 1 : mJsonComment.like_counts + 1,
                true);
        if (mClickLikeListener != null) {
            mClickLikeListener.onClick(null);
        }
        // The event is posted only when the parent status is known, and the comment is first
        // stamped with that status's id as its srcid.
        if (mStatus != null) {
            JsonCommentUpdateEvent event = new JsonCommentUpdateEvent();
            mJsonComment.setSrcid(mStatus.getId());
            event.setmComment(mJsonComment);
            BusProvider.getInstance().post(event);
        }
    }

    /**
     * The given drawable shows for 1000 ms, then cross-fades over 600 ms into the background
     * stored by changeBackground. It throws if that background was never set.
     */
    @Override
    public void highlight(Drawable drawable) {
        if (drawable == null) {
            return;
        }
        Theme theme = Theme.getInstance();
        if (this.backgroundResId <= 0) {
            throw new IllegalArgumentException("set background drawable resource first");
        }
        Drawable oldDrawable = theme
                .getDrawableFromIdentifier(this.backgroundResId);
        final TransitionDrawable td = new TransitionDrawable(new Drawable[]{
                drawable, oldDrawable}
        );
        setBackgroundDrawable(td);
        // Handler() binds to the calling thread's Looper, so highlight must be called on a thread
        // that has one, normally the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                td.startTransition(600);
            }
        }, 1000);

    }

    /**
     * A down event claims the gesture and stops the parent from intercepting it. Once the finger
     * moves past moveArea on either axis, the row gives the gesture back so the parent can scroll.
     * On up or cancel it returns true only if no such move happened.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // When the view is detached there is no parent to call requestDisallowInterceptTouchEvent
        // on, so the event is declined.
        if (getParent() == null) {
            return false;
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                move = false;
                downX = e.getX();
                downY = e.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Still within the slop on both axes: if 8dp is 24px, a drift of 10px by 5px
                // remains a possible tap.
                if (!(Math.abs(e.getX() - this.downX) > moveArea) && !(
                        Math.abs(e.getY() - this.downY) > moveArea)) {
                    return true;
                }
                this.move = true;
                getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                return (!move);
            default:
                return false;
        }
    }

    /**
     * Pressed and normal backgrounds; backgroundResId is left alone, so highlight still fades to
     * the background set by changeBackground.
     */
    @Override
    public void setBackgroundState(boolean pressed) {
        int resId = pressed
                ? R.drawable.statusdetail_comment_background_middle_highlighted
                : R.drawable.statusdetail_comment_background_second_middle;

        Drawable drawable = mTheme.getDrawableFromIdentifier(resId);
        setBackground(drawable);
    }

    /**
     * A count of 0 or less hides the number but keeps its space. Positive counts go through
     * Utils.formatCount with the status and the value 4. The heart icon and count color follow
     * isLike, and isAnima plays a scale animation on the icon.
     */
    public void setLikeBtnUI(boolean isLike, int likeCount, boolean isAnima) {
        if (likeCount > 0) {
            tvLikeCount.setVisibility(VISIBLE);
            tvLikeCount.setText(String.valueOf(Utils
                    .formatCount(getContext(), likeCount, mStatus, 4)));
        } else {
            tvLikeCount.setVisibility(INVISIBLE);
        }
        if (isLike) {
            ivLike.setImageDrawable(mLikeDrawable);
            tvLikeCount.setTextColor(mLikeTextYellowColor);
        } else {
            ivLike.setImageDrawable(mUnLikeDrawable);
            tvLikeCount.setTextColor(mLikeTextGrayColor);
        }
        if (isAnima && ivLike != null) {
            ivLike.startAnimation(new PageLikeAnimation(1.5F, 0.8F, 1.0F));
        }
    }

    /**
     * Rebuilds the bars immediately, which reads mJsonComment, so call this after update.
     */
    public void setIsInApprovalCommentList(boolean isInApprovalCommentList) {
        mInApprovalCommentList = isInApprovalCommentList;
        updateButtons();
    }

    @Override
    public void update(Object item) {
        // Any other item is ignored and the row keeps what it showed before.
        if (!(item instanceof DetailWeiboViewFactory.ItemData)) {
            return;
        }
        DetailWeiboViewFactory.ItemData data = (DetailWeiboViewFactory.ItemData) item;
        // Cast without a check: ItemData.data must be a FloorCommentViewData or this throws
        // ClassCastException.
        FloorCommentViewData comment = (FloorCommentViewData) data.data;
        if (comment == null || comment.getComment() == null) {
            return;
        }
        mJsonComment = comment.getComment();
        mStatus = data.blog;
        // Share is hidden entirely when there is no status or its topic is closed.
        if (mStatus == null || mStatus.isClosed_topic()) {
            ivShare.setVisibility(GONE);
        } else {
            ivShare.setVisibility(VISIBLE);
        }
        // An action stays enabled when it is not forbidden or when it has a disable prompt. A
        // forbidden action with a prompt stays tappable so its click method can show the prompt;
        // share also needs canShare().
        if (mStatus != null
                && (!mStatus.isForwardForbidden() || !TextUtils
                .isEmpty(mStatus.getRetweetDisablePrompt()))) {
            if (mStatus.canShare()) {
                ivShare.setEnabled(true);
                ivShare.setImageDrawable(mRedirectDrawable);
            } else {
                ivShare.setEnabled(false);
                ivShare.setImageDrawable(mRedirectDisableDrawable);
            }
        } else {
            ivShare.setEnabled(false);
            ivShare.setImageDrawable(mRedirectDisableDrawable);
        }

        // Same rule for commenting: without a status the comment icon is disabled.
        if (mStatus != null
                && (!mStatus.isCommentForbidden() || !TextUtils.isEmpty(mStatus
                .getCommentDisablePrompt()))) {
            ivComment.setEnabled(true);
            ivComment.setImageDrawable(mCommentDrawable);
        } else {
            ivComment.setEnabled(false);
            ivComment.setImageDrawable(mCommentDisableDrawable);
        }

        // Same rule for liking; when it is disabled the disabled heart and gray count are shown
        // whatever the liked state.
        if (mStatus != null
                && (!mStatus.isLikeForbidden() || !TextUtils.isEmpty(mStatus
                .getLikeDisablePrompt()))) {
            llLike.setEnabled(true);
            if (mJsonComment.liked) {
                ivLike.setImageDrawable(mLikeDrawable);
                tvLikeCount.setTextColor(mLikeTextYellowColor);
            } else {
                ivLike.setImageDrawable(mUnLikeDrawable);
                tvLikeCount.setTextColor(mLikeTextGrayColor);
            }
        } else {
            llLike.setEnabled(false);
            ivLike.setImageDrawable(mLikeDisableDrawable);
            tvLikeCount.setTextColor(mLikeTextGrayColor);
        }

        // Same count display as setLikeBtnUI, using the stored like_counts.
        if (mJsonComment.like_counts > 0) {
            tvLikeCount.setVisibility(VISIBLE);
            tvLikeCount.setText(String.valueOf(Utils
                    .formatCount(getContext(), mJsonComment.like_counts, mStatus,
                            4)));
        } else {
            tvLikeCount.setVisibility(INVISIBLE);
        }

        String date = Utils.formatDateTimeLine(getContext(),
                mJsonComment.getDate());
        mTvDate.setText(date);
        // The floor label appears only when the bulletin flag is 1 and the floor is positive, with
        // the number inserted into the comment_floor_number format.
        if (mJsonComment.getIsShowBulletin() == 1 && mJsonComment.getFloorNumber() > 0) {
            mTvFloorNumber.setText(String.format(getResources().getString(R.string.comment_floor_number), String
                    .valueOf(mJsonComment.getFloorNumber())));
            mTvFloorNumber.setVisibility(View.VISIBLE);
        } else {
            mTvFloorNumber.setVisibility(View.GONE);
        }

        // Resets the source view first so a previous update's text, color or tap handler does not
        // carry over; setUpCommentSource then turns on only what this comment needs.
        int color = Theme.getInstance(getContext())
                .getColorFromIdentifier(R.color.common_gray_93);
        mTvSource.setVisibility(View.GONE);
        mTvSource.setOnClickListener(null);
        mTvSource.setTextColor(color);
        setUpCommentSource();

        updateButtons();
        updateCommentCard(mJsonComment);
    }

    /**
     * In the approval list the normal buttons give way to the approval bar, which has three
     * states: passed (disabled, pass text, gray), approving (disabled, spinner shown), and
     * otherwise enabled in link blue. Outside it the comment icon is hidden when replies are
     * disabled.
     */
    protected void updateButtons() {
        if (mInApprovalCommentList) {
            llCommentButtons.setVisibility(GONE);
            llCommentApprovalButtons.setVisibility(VISIBLE);
            if (mJsonComment.isApprovalPassed()) {
                tvApprovalComment.setEnabled(false);
                tvApprovalComment.setText(getContext().getString(R.string.comment_approval_pass));
                tvApprovalComment.setTextColor(mTheme.getColorFromIdentifier(R.color.common_gray_93));
                loadingView.setVisibility(GONE);
            } else if (mJsonComment.isApproving()) {
                tvApprovalComment.setEnabled(false);
                tvApprovalComment.setText(getContext().getString(R.string.approve_comment));
                tvApprovalComment.setTextColor(mTheme.getColorFromIdentifier(R.color.common_404_text));
                loadingView.setVisibility(VISIBLE);
            } else {
                tvApprovalComment.setEnabled(true);
                tvApprovalComment.setText(getContext().getString(R.string.approve_comment));
                tvApprovalComment.setTextColor(mTheme.getColorFromIdentifier(R.color.common_link_blue));
                loadingView.setVisibility(GONE);
            }
        } else {
            llCommentButtons.setVisibility(VISIBLE);
            llCommentApprovalButtons.setVisibility(GONE);
            if (mJsonComment.isReplyDisable()) {
                ivComment.setVisibility(View.GONE);
            } else {
                ivComment.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Joins the titles of all non-null pairs into one text. The view is hidden when the list is
     * empty or the joined text has no characters. The parameter shadows the field of the same
     * name.
     */
    protected void updateCommentCard(JsonComment mJsonComment) {
        if (mJsonComment == null) {
            return;
        }
        List<JsonComment.SchemePair> commentInfos = mJsonComment.getCommentInfos();
        if (CollectionUtil.isEmpty(commentInfos)) {
            mCommentCards.setText(null);
            mCommentCards.setVisibility(View.GONE);
            return;
        }
        SpannableStringBuilder spb = new SpannableStringBuilder("");
        for (JsonComment.SchemePair pair : commentInfos) {
            if (pair == null) {
                continue;
            }
            spb.append(pair.getTitle());
        }
        if (spb.length() > 0) {
            mCommentCards.setText(spb);
            mCommentCards.setVisibility(View.VISIBLE);
        } else {
            mCommentCards.setText(null);
            mCommentCards.setVisibility(View.GONE);
        }
    }

    /**
     * The comment from the latest update, or null if update has not stored one yet.
     */
    @Override
    public JsonComment getData() {
        return mJsonComment;
    }

}
