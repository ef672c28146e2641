/*
 * Renders one comment row in a floor-style comment list. update() binds a JsonComment and its
 * Status, applies margins, padding and background from the UI config, builds the header and the
 * span-formatted body, loads the avatar asynchronously and shows or hides a lazily inflated
 * picture gallery. setMemberText must run before the body is built because it sets mShownContent.
 * onMeasure drops the body's right margin once the text wraps past two lines. onTouchEvent reports
 * press and release to an optional listener and keeps the parent from intercepting until the
 * finger moves beyond a small slop.
 */
package com.sina.wbsupergroup.feed.detail.comment.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.feed.detail.DetailWeiboViewFactory;
import com.sina.wbsupergroup.feed.detail.comment.interfaces.OnCommentItemTouchListener;
import com.sina.wbsupergroup.foundation.theme.Theme;
import com.sina.wbsupergroup.sdk.base_component.commonavartar.WBAvatarView;
import com.sina.wbsupergroup.sdk.models.JsonComment;
import com.sina.wbsupergroup.sdk.models.MblogCard;
import com.sina.wbsupergroup.sdk.models.PicInfo;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.wbsupergroup.sdk.utils.LaunchUtils;
import com.sina.wbsupergroup.sdk.utils.PatternUtil;
import com.sina.wbsupergroup.sdk.utils.SpanUtils;
import com.sina.wbsupergroup.sdk.utils.Utils;
import com.sina.wbsupergroup.sdk.view.ImageLinkMovementMethod;
import com.sina.wbsupergroup.sdk.view.MemberTextView;
import com.sina.wbsupergroup.view.MBlogTextView;
import com.sina.weibo.wcfc.utils.SizeUtils;
import com.sina.weibo.wcff.image.ImageConfig;
import com.sina.weibo.wcff.image.ImageLoader;
import com.sina.weibo.wcff.utils.DeviceInfo;

import java.util.List;

/**
 * 楼层评论
 */
public class NewFloorCommentItemView extends FrameLayout implements View.OnClickListener {
    /**
     * Sizes are converted once when the class loads. Being static, they can be read by a
     * subclass's initSkin, which this class's constructor calls before any subclass instance field
     * is set.
     */
    protected static final int LEFT_MARGIN = DeviceInfo.convertDpToPx(18);
    protected static final int TOP_MARGIN = DeviceInfo.convertDpToPx(7);
    protected static final int AVATAR_SIZE = DeviceInfo.convertDpToPx(40);
    protected static final int AVATAR_V_SIZE = DeviceInfo.convertDpToPx(11);
    public static final int SHORT_POP_MARGIN_RIGHT = DeviceInfo.convertDpToPx(17);

    /**
     * Body line count above which onMeasure removes the right margin reserved by
     * SHORT_POP_MARGIN_RIGHT.
     */
    public static final int SHORT_POP_LINE_COUNT = 2;
    /**
     * Touch-down position, and whether the finger has since moved farther than moveArea on either
     * axis. A move turns the gesture from a tap into a scroll for the parent.
     */
    private float downX;
    private float downY;
    private boolean move;
    private int moveArea = SizeUtils.dp2px(8);
    /**
     * Comment bound by the last update(). It is null until then, a case that onTouchEvent and
     * getPortraitPathByCM guard against.
     */
    protected JsonComment cm;
    /**
     * Body text actually displayed, written by setMemberText. It may be the comment content with
     * the reply prefix removed.
     */
    private String mShownContent;
    protected WBAvatarView mPortraitIv;
    protected MemberTextView mNickname;
    protected MBlogTextView mContent;
    protected View llContents;
    protected Status mMblog;
    protected View mRoot;

    protected CommentPictureView commentPictureView;
    private OnCommentItemTouchListener mItemTouchListener;

    /**
     * Captured once at inflate time and then changed in place by initSkin, updateUiConfig, update
     * and onMeasure.
     */
    protected MarginLayoutParams mPortraitLayoutParams;
    protected MarginLayoutParams mContentsLayoutParams;

    public NewFloorCommentItemView(@NonNull Context context) {
        super(context);
        initView();
    }

    /**
     * Inflates the row layout into this frame, caches the child views and their layout params,
     * then applies the skin. initSkin needs the params captured first.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.new_floor_comment_item_layout, this);
        mPortraitIv = findViewById(R.id.cmtitem_portrait);
        mNickname = (MemberTextView) findViewById(R.id.tvItemCmtNickname);
        mContent = (MBlogTextView) findViewById(R.id.tvItemCmtContent);
        llContents = findViewById(R.id.ll_contents);
        Utils.setTextSize(mContent);
        Utils.setFloorCommentNickNameTextSize(mNickname);
        mPortraitLayoutParams = (MarginLayoutParams) mPortraitIv.getLayoutParams();
        mContentsLayoutParams = (MarginLayoutParams) llContents.getLayoutParams();
        mRoot = findViewById(R.id.root);
        initSkin();
    }

    public NewFloorCommentItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void setOnCommentItemTouchListener(OnCommentItemTouchListener onCommentItemTouchListener) {
        mItemTouchListener = onCommentItemTouchListener;
    }

    /**
     * When isBlue is true and a remark exists, the remark is shown instead of the nick. This sets
     * the text that update() shows, so it must run before update() reads it.
     */
    private void setMemberText(boolean isBlue) {
        mShownContent = cm.content;
        //回复他人
        if (!TextUtils.isEmpty(cm.getReplayedCommentNick())) {
            String replyNick = cm.getReplayedCommentNick();
            String replyStart = getContext().getString(R.string.reply_title, replyNick);
            // A reply whose text starts with the localized reply prefix is shown without it. For a
            // prefix of 8 chars, the text keeps everything from index 8, and the header shows
            // "nick 回复 replyNick" instead. The model keeps its text, so a later bind does the same.
            if (!TextUtils.isEmpty(cm.content) && cm.content.startsWith(replyStart)) {
                mShownContent = cm.content.substring(replyStart.length());
                String replyText = cm.getNick() + " " + "回复" + " " + replyNick;
                SpannableStringBuilder style = new SpannableStringBuilder(replyText);
                mNickname.setMember(cm.user, cm.getMember_type(), cm.getMemberRank(), false, MemberTextView.MemberCrownType.CROWN_ICON, style);
                return;
            }
        }
        SpannableStringBuilder style;
        if (isBlue && !TextUtils.isEmpty(cm.getRemark())) {
            style = new SpannableStringBuilder(cm.getRemark());
        } else {
            style = new SpannableStringBuilder(cm.getNick());
        }
        mNickname.setMember(cm.user, cm.getMember_type(), cm.getMemberRank(), true, MemberTextView.MemberCrownType.CROWN_ICON, style);
    }

    /**
     * Picks the avatar URL: the large avatar on high-dpi screens, otherwise the portrait, and the
     * portrait again if the large one is empty. Returns an empty string when no comment is bound.
     * The avatar callback in update() calls this again to check that the row still shows the same
     * comment.
     */
    protected String getPortraitPathByCM() {
        String url = "";
        if (Utils.isHighDpi(getContext())) {
            if (cm != null) {
                url = cm.getAvatarLarge();
            }
        } else {
            if (cm != null) {
                url = cm.getPortrait();
            }
        }
        if (TextUtils.isEmpty(url)) {
            if (cm != null)
                url = cm.getPortrait();
        }
        return url;
    }

    /**
     * Opens the author's profile with the weibo's topic id, so update() must already have bound
     * both the comment and the status.
     */
    public void viewProfile() {
        LaunchUtils.goProfileWithId(getContext(), cm.getUid(), true, mMblog.getTopicId());
    }


    /**
     * Shows the comment's pictures in a gallery that is inflated from the ViewStub on first need
     * and reused on later binds. A comment without pictures hides the gallery if it exists.
     */
    protected void initCmtPicture(JsonComment cmt) {
        List<PicInfo> infos = cmt.getPicInfos();
        if (infos != null && !infos.isEmpty()) {
            if (commentPictureView == null) {
                ViewStub viewStub = findViewById(R.id.stub_comment_picture);
                //获取画廊对象
                View stubPic = viewStub.inflate();
                commentPictureView = stubPic.findViewById(R.id.stub_comment_picture_view);

            }
            CommentPictureConfig config = CommentPictureConfig.getPictureConfig(CommentPictureConfig.PageType.FloorCommentNew);
            commentPictureView.preparData(config);
            commentPictureView.setPadding(0, 0, 0, 0);
            // A comment with no status, or with a status whose id is empty, is given the bound
            // weibo. This changes the model itself before the gallery receives it.
            if (cmt.status == null || TextUtils.isEmpty(cmt.status.getId())) {
                cmt.status = mMblog;
            }
            commentPictureView.update(infos, cmt, false);
            commentPictureView.setVisibility(VISIBLE);
        } else {
            if (commentPictureView != null) {
                commentPictureView.setVisibility(GONE);
            }
        }
    }

    /**
     * Applies text colors and the top-level avatar size, corner radius and left margin. Subclasses
     * override this with their own sizes.
     */
    protected void initSkin() {
        Theme theme = Theme.getInstance(getContext());
        mNickname.setNormalTextColor(Theme.getInstance(getContext()).getColorFromIdentifier(R.color.common_gray_33));
        mContent.setTextColor(theme.getColorFromIdentifier(R.color.common_gray_33));
        mPortraitLayoutParams.leftMargin = LEFT_MARGIN;
        mPortraitIv.setAvatarSize(AVATAR_SIZE);
        mPortraitIv.setAvatarVSize(AVATAR_V_SIZE);
        // A radius of half the size, for example 20dp for the 40dp avatar, makes the avatar round.
        mPortraitIv.setCornerRadius(AVATAR_SIZE / 2);
    }


    @Override
    public void onClick(View v) {
        if (v == mPortraitIv || v == mNickname) {
            viewProfile();
        }
    }

    /**
     * Measures once, and if the body wraps past two lines, removes the right margin that update()
     * set and measures again so the text can use the full width. One- or two-line bodies keep the
     * margin.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mContent.getVisibility() != VISIBLE) {
            return;
        }
        if(mContent.getLineCount() > SHORT_POP_LINE_COUNT){
            mContentsLayoutParams.rightMargin = 0;
            // A second pass is needed because the changed margin only takes effect in a new
            // measure.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Returning false lets an event go to other handlers instead of this row.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getParent() == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                move = false;
                downX = event.getX();
                downY = event.getY();
                if (mItemTouchListener != null && cm != null) {
                    // The listener may veto the press. The gesture is then not consumed, so the
                    // row receives none of its later events.
                    if (!mItemTouchListener.onItemTouchDown(cm.getId())) {
                        return false;
                    }
                }
                // Keeps scrolling parents from taking the gesture while it may still be a tap.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // For example, a 12px sideways drag against an 8px slop makes this a scroll, so
                // interception is handed back to the parent.
                if ((Math.abs(event.getX() - downX) > moveArea) || (Math.abs(event.getY() - downY) > moveArea)) {
                    move = true;
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                // Reports the release or cancel with !move as the tap flag, and consumes the event
                // only for a tap. A cancel without movement also counts as a tap here.
                if (mItemTouchListener != null && cm != null) {
                    mItemTouchListener.onItemTouchUp(cm.getId(), !move, 0);
                }
                return !move;
            default:
                return false;
        }
        return true;
    }

    /**
     * Adds a card span with the website icon to the text for each URL card of the comment. A null
     * text or a null card list leaves the text unchanged.
     */
    protected void showUrlCards(Spannable spannable) {
        if (spannable == null) {
            return;
        }
        List<MblogCard> cards = cm.getUrlCards();
        if (cards == null) {
            return;
        }
        for (int i = 0; i < cards.size(); i++) {
            MblogCard card = cards.get(i);
            Drawable drawable = SpanUtils.getCardWebsiteIcon(getContext());
            SpanUtils.setCardSpan(getContext(), spannable, card,
                    drawable, null, null);
        }
    }

    /**
     * Binds a comment to the row; a null comment leaves the row as it was. A num of 2 hides the
     * avatar and its badge, while any other value shows them and loads the image.
     */
    public void update(Status status, JsonComment cmt, int num, boolean disableBlue, DetailWeiboViewFactory.UIConfig config) {
        if (cmt == null) {
            return;
        }
        cm = cmt;
        mMblog = status;

        updateUiConfig(config);

        mPortraitIv.setOnClickListener(this);
        mNickname.setOnClickListener(this);
        // Must come before content is read below, because it may strip the reply prefix from
        // the shown text.
        setMemberText(disableBlue);

        String match = mShownContent;
        String content = match;
        // Short URLs that have cards are removed from the text. The cards and the remaining
        // patterns then become spans, and each card gets its icon span.
        content = Utils.removeShortUrlFromString(content, cm.getUrlCards(), 0);
        SpannableStringBuilder spannableStringBuilder = PatternUtil.transferCards(getContext(),
                mContent, cm.getUrlCards(), content, null,
                null);
        PatternUtil.matcher(getContext(), spannableStringBuilder, null,
                null, cm.getUrlCards(), (int) mContent.getTextSize());
        //显示url card
        showUrlCards(spannableStringBuilder);

        // Non-empty text shows the body again and empty text hides it. onMeasure skips its line
        // check while the body is hidden.
        if (!TextUtils.isEmpty(match) && mContent.getVisibility() == View.GONE) {
            mContent.setVisibility(View.VISIBLE);
        } else if (TextUtils.isEmpty(match)) {
            mContent.setVisibility(View.GONE);
        }
        //设置内容文字处理类
        mContent.setMovementMethod(ImageLinkMovementMethod.getInstance());
        mContent.setFocusable(false);
        mContent.setLongClickable(false);
        mContent.setDispatchToParent(true);
        mContent.setText(spannableStringBuilder,
                TextView.BufferType.SPANNABLE);

        // Reset on each bind because onMeasure may have cleared it for an earlier, longer comment.
        // requestLayout makes the next measure check again.
        mContentsLayoutParams.rightMargin = SHORT_POP_MARGIN_RIGHT;
        mContent.requestLayout();

        if (num == 2) {
            mPortraitIv.setVisibility(View.GONE);
            mPortraitIv.setAvatarVVisibility(false);
        } else {
            mPortraitIv.setVisibility(View.VISIBLE);
            mPortraitIv.setAvatarVVisibility(true);
            final String requestUrl = getPortraitPathByCM();
            // A row can be rebound before its image arrives, so the success callback compares URLs
            // before setting the bitmap.
            ImageLoader.with(getContext()).url(requestUrl).loadBitmapAsync(new ImageConfig.BitmapListener() {
                @Override
                public void onStart(String url) {

                }

                @Override
                public void onSuccess(String url, Bitmap bitmap) {
                    // A null or recycled bitmap, or one for an earlier comment, is ignored and the
                    // current avatar is kept.
                    if (bitmap == null || bitmap.isRecycled()
                            || !TextUtils.equals(requestUrl, getPortraitPathByCM())) {
                        return;
                    }

                    mPortraitIv.setImageBitmap(bitmap);
                    mPortraitIv.setVisibility(VISIBLE);
                    mPortraitIv.showAvatarV(cm.user);

                }

                @Override
                public void onFail() {

                }
            });
        }

        initCmtPicture(cm);
    }

    /**
     * Left margin and top padding fall back to LEFT_MARGIN and TOP_MARGIN when the config is null
     * or the value is zero or negative. A null config gives a white background.
     */
    protected void updateUiConfig(DetailWeiboViewFactory.UIConfig config) {
        if (config == null || config.leftMargin <= 0) {
            mPortraitLayoutParams.leftMargin = LEFT_MARGIN;
        } else {
            mPortraitLayoutParams.leftMargin = config.leftMargin;
        }
        if (config == null || config.topPadding <= 0) {
            mRoot.setPadding(mRoot.getPaddingLeft(), TOP_MARGIN, mRoot.getPaddingRight(),
                    mRoot.getPaddingBottom());
        } else {
            mRoot.setPadding(mRoot.getPaddingLeft(), config.topPadding, mRoot.getPaddingRight(),
                    mRoot.getPaddingBottom());
        }

        if (config != null) {
            setBackgroundColor(config.backGroundColor);
        } else {
            setBackgroundColor(Color.WHITE);
        }
    }
}
