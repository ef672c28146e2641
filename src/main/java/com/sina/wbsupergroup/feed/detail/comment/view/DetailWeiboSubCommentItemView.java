/*
 * Renders one sub-comment row under a parent comment on a detail page, driven entirely by update.
 * update builds the text with short URLs stripped, cards and patterns turned into spans, and the
 * nickname prefixed. The first time a comment has pictures, it inflates the picture area from a
 * stub. It then picks paddings, a background selector and a highlight drawable. These depend on
 * whether the row is first or last in its group and whether bottom buttons follow it. highlight
 * and setBackgroundState read the ids update recorded, so they depend on an earlier update.
 */
package com.sina.wbsupergroup.feed.detail.comment.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.feed.detail.comment.interfaces.ExtendIItemChanger;
import com.sina.wbsupergroup.feed.detail.comment.model.FloorCommentViewData;
import com.sina.wbsupergroup.foundation.theme.Theme;
import com.sina.wbsupergroup.sdk.models.JsonComment;
import com.sina.wbsupergroup.sdk.models.MblogCard;
import com.sina.wbsupergroup.sdk.models.PicInfo;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.wbsupergroup.sdk.utils.PatternUtil;
import com.sina.wbsupergroup.sdk.utils.SpanUtils;
import com.sina.wbsupergroup.sdk.utils.Utils;
import com.sina.wbsupergroup.sdk.view.ImageLinkMovementMethod;
import com.sina.wbsupergroup.view.MBlogTextView;
import com.sina.weibo.wcfc.utils.SizeUtils;

import java.util.List;

public class DetailWeiboSubCommentItemView extends LinearLayout implements ExtendIItemChanger<JsonComment> {

    private MBlogTextView tvItemCmtContent;
    private CommentPictureView commentPictureView;
    private View mRoot;
    private int backgroundResId;  // 普通的背景
    private int anchorResId;  // 定位高亮的背景

    /**
     * Pixel sizes read once in init. The outer value pads the side of a row that borders the edge
     * of its group; the inner value pads sides between rows.
     */
    private int INNER_SIDE_VERTICAL_PADDING;
    private int TOP_AND_BOTTOM_SIDE_VERTICAL_PADDING;

    /**
     * Parent of the shown sub-comment, recorded by update even when the sub-comment itself is
     * null, and returned by getData.
     */
    private JsonComment mJsonComment;

    private View cmtlist_custom_divider;

    public DetailWeiboSubCommentItemView(Context context) {
        super(context);
        init();
    }

    public DetailWeiboSubCommentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DetailWeiboSubCommentItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Builds "nick: content" by inserting at index 0 twice, colon first and then the name in front
     * of it; the reverse order would put the colon before the name. A root comment shows its
     * remark when it has one, otherwise its nick, but the highlight span is always keyed to
     * getNick. An empty name adds neither name nor colon. Example: nick "a", content "hi", colon
     * flag 1 gives "a: hi" with the span over 0 to 1.
     */
    private void appendNickName(SpannableStringBuilder ssbContent, JsonComment cmt, Status status, boolean isRootComment) {
        if (ssbContent == null) {
            return;
        }
        String nickName = "";
        if (isRootComment) {
            if (!TextUtils.isEmpty(cmt.getRemark())) {
                nickName = cmt.getRemark();
            } else {
                nickName = cmt.getNick();
            }
        } else {
            nickName = cmt.getNick();
        }
        // Stays 0, so the nickname span always starts at the front of the text.
        int figureIntendCount = 0;
        Context context = getContext();

        if (!TextUtils.isEmpty(nickName)) {
            if (cmt.getShouldShowColon() > 0) {
                ssbContent.insert(0, ": ");
            }
            ssbContent.insert(0, nickName);
            SpanUtils.highlightFloorCommentNickSpan(context, ssbContent, figureIntendCount, figureIntendCount + nickName.length(), cmt.getNick(), status);
        }
    }

    /**
     * Card and pattern spans are built on the stripped content before the nickname is inserted.
     * SpannableStringBuilder shifts existing spans right when text is inserted in front of them,
     * so they stay on their words.
     */
    private void buildComment(JsonComment cmt, Status status, boolean isRoot) {
        if (cmt == null || tvItemCmtContent == null) {
            return;
        }
        String content = Utils.removeShortUrlFromString(cmt.content, cmt.getUrlCards(), 0);
        SpannableStringBuilder ssbContent = PatternUtil.transferCards(getContext(), tvItemCmtContent, cmt.getUrlCards(), content, null, null);
        PatternUtil.matcher(getContext(), ssbContent, null, null, cmt.getUrlCards(), (int) tvItemCmtContent.getTextSize());
        showUrlCards(cmt, ssbContent);
        appendNickName(ssbContent, cmt, status, isRoot);

        // Shows the text view only when it was GONE and there is text, and hides it when the text
        // is null or empty; other states are left as they are.
        if (ssbContent != null && ssbContent.length() > 0 && tvItemCmtContent.getVisibility() == View.GONE) {
            tvItemCmtContent.setVisibility(VISIBLE);
        } else if (ssbContent == null || ssbContent.length() <= 0) {
            tvItemCmtContent.setVisibility(GONE);
        }
        // The link movement method lets the clickable spans react to taps; long clicks on the text
        // are turned off.
        tvItemCmtContent.setMovementMethod(ImageLinkMovementMethod.getInstance());
        tvItemCmtContent.setFocusable(true);
        tvItemCmtContent.setLongClickable(false);
        tvItemCmtContent.setDispatchToParent(true);
        tvItemCmtContent.setText(ssbContent, TextView.BufferType.SPANNABLE);
    }

    /**
     * Inflates the row layout into this view. If no inflater comes back, the text view and divider
     * stay null, and the later null checks skip them.
     */
    private void init() {
        LayoutInflater mLayoutInflater = LayoutInflater.from(getContext());
        if (mLayoutInflater != null) {
            mRoot = mLayoutInflater.inflate(R.layout.floor_cmtitemview_weibo_detail, this, true);
            tvItemCmtContent = (MBlogTextView) findViewById(R.id.tvItemCmtContent);
            Utils.setSubCommentContentTextSize(tvItemCmtContent);
            cmtlist_custom_divider = findViewById(R.id.cmtlist_custom_divider);
        }
        TOP_AND_BOTTOM_SIDE_VERTICAL_PADDING = getResources().getDimensionPixelSize(R.dimen.sub_comment_top_and_bottom_side_vertical_padding);
        INNER_SIDE_VERTICAL_PADDING = getResources().getDimensionPixelSize(R.dimen.sub_comment_inner_side_vertical_padding);
    }

    /**
     * A ViewStub inflates only once and is then replaced in the hierarchy, so the picture view it
     * yields is kept in a field and reused. The DetailWeiboSubComment config has IS_ONLY_GIF set,
     * so with isPlace false only a playing first picture is shown. A comment without pictures
     * hides any picture view already inflated.
     */
    private void initCmtPicture(JsonComment cmt) {
        List<PicInfo> picInfos = cmt.getPicInfos();
        if (picInfos != null && !picInfos.isEmpty()) {
            if (commentPictureView == null) {
                ViewStub stubCmtPic = (ViewStub) findViewById(R.id.stub_comment_picture);
                View inflatedCommentPictureView = stubCmtPic.inflate();
                commentPictureView = (CommentPictureView) inflatedCommentPictureView.findViewById(R.id.stub_comment_picture_view);
            }
            CommentPictureConfig commentPictureConfig = CommentPictureConfig.getPictureConfig(CommentPictureConfig.PageType.DetailWeiboSubComment);
            commentPictureView.preparData(commentPictureConfig);
            commentPictureView.setPadding(0, 0, 0, 0);

            boolean isPlace = cmt.isPlaceComment();


            commentPictureView.update(picInfos, cmt, isPlace);
            commentPictureView.setVisibility(VISIBLE);
        } else {
            if (this.commentPictureView != null) {
                this.commentPictureView.setVisibility(GONE);
            }
        }
    }

    /**
     * Pushes the divider down by setting its top margin. The cast requires the divider's layout
     * params to be RelativeLayout params.
     */
    private void setBottomBlankHeight(int height) {
        if (cmtlist_custom_divider == null) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cmtlist_custom_divider.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.setMargins(0, height, 0, 0);
            cmtlist_custom_divider.setLayoutParams(layoutParams);
        }
    }

    /**
     * Vertical paddings go on the text view before the background is chosen.
     */
    private void setCommentAreaBackground(FloorCommentViewData item, boolean isLastSubComment) {
        Pair<Integer, Integer> pair = getVerticalPaddingForRootView(item, isLastSubComment);
        if (pair != null && tvItemCmtContent != null) {
            tvItemCmtContent.setPadding(tvItemCmtContent.getPaddingLeft(), pair.first, tvItemCmtContent.getPaddingRight(), pair.second);
        }
        setHighLightBackground(item, isLastSubComment);
    }

    /**
     * The pair is top then bottom. First and last gives outer/outer, first only gives outer/inner,
     * last only gives inner/outer, and a middle row gives inner/inner.
     */
    private Pair<Integer, Integer> getVerticalPaddingForRootView(FloorCommentViewData item, boolean isLastSubComment) {
        if (item.isFirstSubComment()) {
            if (isLastSubComment) {
                return new Pair<>(TOP_AND_BOTTOM_SIDE_VERTICAL_PADDING,
                        TOP_AND_BOTTOM_SIDE_VERTICAL_PADDING);
            } else {
                return new Pair<>(TOP_AND_BOTTOM_SIDE_VERTICAL_PADDING,
                        INNER_SIDE_VERTICAL_PADDING);
            }
        } else if (isLastSubComment) {
            return new Pair<>(INNER_SIDE_VERTICAL_PADDING,
                    TOP_AND_BOTTOM_SIDE_VERTICAL_PADDING);

        } else {
            return new Pair<>(INNER_SIDE_VERTICAL_PADDING,
                    INNER_SIDE_VERTICAL_PADDING);
        }
    }

    // 根据是否是第一条子评论进行背景切换
    private int setHighLightBackground(FloorCommentViewData item, boolean isLastSubComment) {

        // The selector follows position and, for a last row, whether bottom buttons follow. The
        // anchor is the plain end highlight only for a last row without bottom buttons; every
        // other case uses the no-divider end highlight.
        int selectorResId;

        if (item.isFirstSubComment()) {
            if (isLastSubComment) {
                if (item.isUseBottomButtons()) {
                    selectorResId = R.drawable.floor_sub_comment_weibo_detail_start_and_end_no_divider_selector;
                    anchorResId = R.drawable.floor_sub_comment_weibo_detail_no_divider_end_anchor_highlight;
                } else {
                    selectorResId = R.drawable.floor_sub_comment_weibo_detail_start_and_end_selector;
                    anchorResId = R.drawable.floor_sub_comment_weibo_detail_end_anchor_highlight;
                }
            } else {
                selectorResId = R.drawable.floor_sub_comment_weibo_detail_start_selector;
                anchorResId = R.drawable.floor_sub_comment_weibo_detail_no_divider_end_anchor_highlight;
            }
        } else {
            if (isLastSubComment) {
                if (item.isUseBottomButtons()) {
                    selectorResId = R.drawable.floor_sub_comment_weibo_detail_end_no_divider_selector;
                    anchorResId = R.drawable.floor_sub_comment_weibo_detail_no_divider_end_anchor_highlight;
                } else {
                    selectorResId = R.drawable.floor_sub_comment_weibo_detail_end_selector;
                    anchorResId = R.drawable.floor_sub_comment_weibo_detail_end_anchor_highlight;
                }
            } else {
                selectorResId = R.drawable.floor_sub_comment_weibo_detail_middle_selector;
                anchorResId = R.drawable.floor_sub_comment_weibo_detail_no_divider_end_anchor_highlight;
            }
        }
        // backgroundResId is recorded before the drawable lookup, so it changes even if the lookup
        // throws. A thrown exception is printed and leaves the old background drawn.
        try {
            if (mRoot != null) {
                backgroundResId = selectorResId;
                mRoot.setBackgroundDrawable(Theme.getInstance().getDrawableFromIdentifier(selectorResId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return selectorResId;
    }

    /**
     * Sets a card span for each URL card, fetching a new website icon for every card; a null
     * comment, spannable or card list does nothing.
     */
    private void showUrlCards(JsonComment jsonComment, Spannable spannable) {
        if (jsonComment == null || spannable == null) {
            return;
        }

        List<MblogCard> mblogCards = jsonComment.getUrlCards();
        if (mblogCards ==  null) {
            return;
        }
        MblogCard mblogCard = null;
        for (int i = 0; i < mblogCards.size(); i++) {
            mblogCard = mblogCards.get(i);
            Drawable webSiteIcon = SpanUtils.getCardWebsiteIcon(getContext());
            SpanUtils.setCardSpan(getContext(), spannable, mblogCard, webSiteIcon, null, null);
        }
    }

    /**
     * Shows the anchor highlight for one second, then fades over 600 ms into the selector recorded
     * by the last update. new Handler() binds to the calling thread's looper, so this has to run
     * on a thread that has one.
     */
    @Override
    public void highlight(Drawable highLightDrawable) {
        Theme theme = Theme.getInstance();
        TransitionDrawable td = new TransitionDrawable(new Drawable[]{theme.getDrawableFromIdentifier(anchorResId), theme.getDrawableFromIdentifier(backgroundResId)});
        mRoot.setBackgroundDrawable(td);
        final TransitionDrawable finalTd = td;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finalTd.startTransition(600);
            }
        }, 1000);
    }

    /**
     * A pressed row gets the transparent press drawable; a released row goes back to the selector
     * recorded by the last update.
     */
    @Override
    public void setBackgroundState(boolean isPressed) {
        int backgroundDrawableID;
        if (isPressed) {
            backgroundDrawableID = R.drawable.floor_sub_comment_end_bg_transparent_press;
        } else {
            backgroundDrawableID = backgroundResId;
        }
        Drawable backgroundDrawable = Theme.getInstance(getContext()).getDrawableFromIdentifier(backgroundDrawableID);
        mRoot.setBackground(backgroundDrawable);
    }

    /**
     * INVISIBLE instead of GONE keeps the divider's space in the layout when it is hidden.
     */
    @Override
    public void showDivider(boolean isShow) {
        if (cmtlist_custom_divider != null) {
            if (isShow) {
                cmtlist_custom_divider.setVisibility(View.VISIBLE);
            } else {
                cmtlist_custom_divider.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public boolean isDividerShowing() {
        return false;
    }

    /**
     * A null item or null comment returns early, but the parent comment is recorded before the
     * second check. Example: a last row without bottom buttons gets a 12 dp gap and a visible
     * divider. A last row with bottom buttons gets 0 dp and an invisible divider. Any other row
     * gets no margin and an invisible divider.
     */
    public void update(FloorCommentViewData item, Status status, boolean isRoot, boolean isLastSubComment) {
        if (item == null) {
            return ;
        }
        JsonComment jsonComment = item.getComment();
        mJsonComment = item.getParentComment();
        if (jsonComment == null){
            return ;
        }
        buildComment(jsonComment, status, isRoot);
        initCmtPicture(jsonComment);
        setCommentAreaBackground(item, isLastSubComment);
        if (isLastSubComment) {
            if (item.isUseBottomButtons()) {
                setBottomBlankHeight(SizeUtils.dp2px(0));
            } else {
                setBottomBlankHeight(SizeUtils.dp2px(12));
            }
        } else {
            setBottomBlankHeight(0);
        }
        showDivider(isLastSubComment && !item.isUseBottomButtons());
    }

    @Override
    public void changeBackground(int backgroundId) {

    }

    /**
     * The parent comment from the last update, or null before any update.
     */
    @Override
    public JsonComment getData() {
        return mJsonComment;
    }
}
