/*
 * Binds one comment into a list row: avatar, nickname with member crown, rich text content with
 * URL cards and emotions, date, like button with count, and an optional picture strip. update is
 * the entry point: it stores the status and comment in fields that the click, like, profile and
 * async avatar code read later. It fills avatar data from the logged-in user when needed, builds
 * the text, starts avatar loading, sets the like state, reapplies the skin and finally shows or
 * hides the pictures. A like tap flips the shown state, calls an optional listener and posts a
 * JsonCommentUpdateEvent on the bus. changeBackground must set a positive resource id before
 * highlight is called, because highlight fades back to that background.
 */
package com.sina.wbsupergroup.feed.detail.comment.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.feed.detail.comment.interfaces.IItemChanger;
import com.sina.wbsupergroup.feed.detail.event.JsonCommentUpdateEvent;
import com.sina.wbsupergroup.feed.detail.view.PageLikeAnimation;
import com.sina.wbsupergroup.foundation.bus.BusProvider;
import com.sina.wbsupergroup.foundation.theme.Theme;
import com.sina.wbsupergroup.sdk.base_component.commonavartar.WBAvatarView;
import com.sina.wbsupergroup.sdk.models.JsonComment;
import com.sina.wbsupergroup.sdk.models.MblogCard;
import com.sina.wbsupergroup.sdk.models.PicInfo;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.wbsupergroup.sdk.utils.LaunchUtils;
import com.sina.wbsupergroup.sdk.utils.MemberUtils;
import com.sina.wbsupergroup.sdk.utils.PatternUtil;
import com.sina.wbsupergroup.sdk.utils.SpanUtils;
import com.sina.wbsupergroup.sdk.utils.Utils;
import com.sina.wbsupergroup.sdk.view.ImageLinkMovementMethod;
import com.sina.wbsupergroup.sdk.view.MemberTextView;
import com.sina.wbsupergroup.view.MBlogTextView;
import com.sina.weibo.wcfc.utils.LogUtils;
import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.image.ImageConfig;
import com.sina.weibo.wcff.image.ImageLoader;

import java.util.List;

public class CommentItemView extends LinearLayout implements
        IItemChanger<JsonComment>, View.OnClickListener {
    private static final String TAG = "CommentItemView";
    /**
     * Comment currently bound, set by update; the async avatar callback compares against it to
     * tell whether the row has since been rebound.
     */
    private JsonComment cm;


    protected View.OnClickListener mLikedListener;

    protected View mRoot;

    /**
     * Status the comment belongs to, set by update; used for the profile topic id, the event's
     * srcid, count formatting and as the fallback status for pictures.
     */
    protected Status mMblog;

    private WBAvatarView mPortraitIv;


    private MBlogTextView mContent;

    private MemberTextView mNickname;

    private View mDivider;

    public TextView mLikedNum;

    public ImageView mLikedIcon;

    public LinearLayout mLikedLayout;

    public TextView mHostLiked;

    private CommentPictureView commentPictureView;

    private TextView mDateTime;

    private boolean mIsHotArea;

    /**
     * Last id passed to changeBackground; highlight refuses to run while it is 0 or less.
     */
    private int backgroundResId;

    public CommentItemView(Context context) {
        super(context);
        init(context);
    }

    private Context context;

    /**
     * On high-dpi screens prefers the large avatar, otherwise the portrait; an empty result then
     * falls back to the portrait. Example: high dpi with an empty large avatar returns the
     * portrait. With no bound comment it returns "".
     */
    private String getPortraitPathByCM() {
        String portraitPath = "";
        if (Utils.isHighDpi(context)) {
            if (cm != null) {
                portraitPath = cm.getAvatarLarge();
            }
        } else {
            if (cm != null) {
                portraitPath = cm.getPortrait();
            }
        }
        if (TextUtils.isEmpty(portraitPath)) {
            if (cm != null) {
                portraitPath = cm.getPortrait();
            }
        }
        return portraitPath;
    }

    /**
     * Same dpi-based choice as getPortraitPathByCM but for a user and without the portrait
     * fallback; a null user gives "".
     */
    private String getPortraitPathByUser(JsonUserInfo mUserInfo) {
        String portraitPath = "";
        if (Utils.isHighDpi(context)) {
            if (mUserInfo != null) {
                portraitPath = mUserInfo.getAvatarLarge();
            }
        } else {
            if (mUserInfo != null) {
                portraitPath = mUserInfo.getProfileImageUrl();
            }
        }

        return portraitPath;
    }

    /**
     * Inflates the layout into this view and caches its children; only the like area gets this as
     * click listener here, and the portrait and nickname get it in update.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View convertView = inflater.inflate(R.layout.cmtitemview, this);

        mRoot = convertView.findViewById(R.id.detail_cmtitemview_root);
        mDivider = convertView.findViewById(R.id.cmtlist_custom_divider);
        mContent = (MBlogTextView) convertView.findViewById(R.id.tvItemCmtContent);
        mNickname = (MemberTextView) convertView.findViewById(R.id.tvItemCmtNickname);
        mDateTime = (TextView) convertView.findViewById(R.id.tvItemCmtDate);
        mPortraitIv = (WBAvatarView) convertView.findViewById(R.id.cmtitem_portrait);
        mLikedLayout = (LinearLayout) convertView
                .findViewById(R.id.cmtitem_liked_layout);
        mLikedLayout.setVisibility(View.VISIBLE);
        mLikedLayout.setOnClickListener(this);

        mLikedIcon = (ImageView) convertView.findViewById(R.id.cmtitem_liked_icon);

        mLikedNum = (TextView) convertView.findViewById(R.id.cmtitem_liked_num);
        mHostLiked = (TextView) convertView.findViewById(R.id.tv_host_like);
    }

    /**
     * Shows pictures only when the comment has at least one; a null or empty list hides an
     * existing picture view. The ViewStub is inflated on first need and the found view is kept,
     * since a stub can be inflated only once.
     */
    private void initCmtPicture(JsonComment cm) {
        final List<PicInfo> pics = cm.getPicInfos();

        boolean showComment = pics != null && !pics.isEmpty();

        if (showComment) {
            if (commentPictureView == null) {
                commentPictureView = (CommentPictureView) ((ViewStub) findViewById(R.id.stub_comment_picture)).inflate().findViewById(R.id.stub_comment_picture_view);
            }
            CommentPictureConfig config = CommentPictureConfig.getPictureConfig(CommentPictureConfig.PageType.DetailComment);
            commentPictureView.preparData(config);
            commentPictureView.setPadding(0, 0, 0, 0);
            boolean isPlace = isPlaceComment(cm);
            // fall back to the current status when the comment carries none
            if (cm.status == null || TextUtils.isEmpty(cm.status.getId())) {
                // Writes the status into the comment model itself, so the change persists beyond
                // this row.
                cm.status = mMblog;
            }
            commentPictureView.update(pics, cm, isPlace);
            commentPictureView.setVisibility(View.VISIBLE);
        } else
        {
            if (commentPictureView != null) {
                commentPictureView.setVisibility(GONE);
            }
        }
    }

    /**
     * Runs only when no avatar path can be derived from the bound comment, so update must set the
     * cm field first. If the logged-in user's id matches the comment uid, avatar, verification,
     * remark, membership and level are copied from that user into the comment.
     */
    private void setCommentUserInfo(JsonComment cm) {
        if (TextUtils.isEmpty(getPortraitPathByCM())) {
            JsonUserInfo user = MemberUtils.getMemberUtils().getMyUserInfoSync();
            if (user != null) {
                if (user.getId() != null && user.getId().equals(cm.getUid())) {
                    cm.setPortrait(getPortraitPathByUser(user));
                    // Verified users get vip 1, others 0.
                    cm.vip = user.isVerified() ? 1 : 0;
                    //vip子类型
                    cm.vipsubtype = user.getVerifiedType();
                    //vip子标签
                    cm.vipsubtypeExt = user.getVerified_type_ext();
                    //备注
                    cm.setRemark(user.getRemark());
                    //会员
                    cm.member_type = user.getMember_type();
                    cm.member_rank = user.getMember_rank();
                    cm.level = user.getLevel();
                }
            }
        }
    }

    /**
     * Adds a card span to sp for each URL card of the bound comment, with a fresh website icon per
     * card; a null spannable or card list does nothing.
     */
    private void showUrlCards(Spannable sp) {
        if (sp == null) {
            return;
        }
        List<MblogCard> cards = cm.getUrlCards();
        if (cards == null) {
            return;
        }
        for (int i = 0; i < cards.size(); i++) {
            MblogCard card = cards.get(i);
            Drawable webSiteIcon = SpanUtils.getCardWebsiteIcon(getContext());
            SpanUtils.setCardSpan(getContext(), sp, card, webSiteIcon, null, null);
        }
    }

    @Override
    public void changeBackground(int identifier) {
        this.backgroundResId = identifier;
        if (mRoot != null) {
            mRoot.setBackgroundDrawable(Theme.getInstance(getContext())
                    .getDrawableFromIdentifier(identifier));
        }
    }

    /**
     * Builds a two-layer transition from the given drawable to the remembered background and runs
     * it over 1000 ms; a null highlight does nothing, and a missing background id throws.
     */
    @Override
    public void highlight(Drawable highlight) {
        if (highlight == null) {
            return;
        }
        Theme theme = Theme.getInstance();
        if (backgroundResId <= 0) {
            throw new IllegalArgumentException("set background drawable resource first");
        }
        TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{highlight, theme
                .getDrawableFromIdentifier(backgroundResId)});
        mRoot.setBackgroundDrawable(transitionDrawable);
        transitionDrawable.startTransition(1000);
    }

    /**
     * Called at the end of update, so it replaces any background set earlier by changeBackground
     * or disableDefaultBackground.
     */
    protected void initSkin() {
        Theme current = Theme.getInstance(this.getContext());
        mRoot.setBackgroundDrawable(current
                .getDrawableFromIdentifier(R.drawable.detail_list_background_middle));
        mDateTime.setTextColor(current.getColorFromIdentifier(R.color.main_content_subtitle_text_color));
        mContent.setTextColor(current.getColorFromIdentifier(R.color.main_content_retweet_text_color));
    }

    @Override
    public boolean isDividerShowing() {
        if (mDivider == null) {
            return false;
        }
        return mDivider.getVisibility() == View.VISIBLE;
    }

    /**
     * Portrait or nickname taps open the profile. A like tap shows the opposite state with the
     * count moved by one and an animation; example: liked with 5 likes shows unliked with 4. The
     * listener is then called, and the event is posted only when a status is known.
     */
    @Override
    public void onClick(View v) {
        if (v == mPortraitIv || v == mNickname) {
            viewProfile();
        } else if (v == mLikedLayout || v == mLikedIcon) {
            boolean like = cm.liked;
            if (like) {
                setLikeBtnUI(false, cm.like_counts - 1, true);
            } else {
                setLikeBtnUI(true, cm.like_counts + 1, true);
            }
            if (mLikedListener != null) {
                mLikedListener.onClick(v);
            }

            if (mMblog != null) {
                JsonCommentUpdateEvent event = new JsonCommentUpdateEvent();
                // The status id is stored as srcid on the comment before it is posted.
                cm.setSrcid(mMblog.getId());
                event.setmComment(cm);
                BusProvider.getInstance().post(event);
            }
        }
    }

    /**
     * After measuring, the corner radius is set to half the avatar width, e.g. 120 px wide gives
     * 60, making the avatar round.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mPortraitIv.setCornerRadius(mPortraitIv.getMeasuredWidth() >> 1);
    }

    /**
     * The count is shown only when positive and is formatted by Utils.formatCount; the icon
     * follows Like, and withAnim plays PageLikeAnimation on it.
     */
    public void setLikeBtnUI(boolean Like, int likeCounts, boolean withAnim) {
        if (likeCounts > 0) {
            mLikedNum.setVisibility(View.VISIBLE);
            mLikedNum.setText(
                    Utils.formatCount(context, likeCounts, mMblog, 4));
        } else {
            mLikedNum.setVisibility(View.GONE);
        }
        if (Like) {
            mLikedIcon.setImageDrawable(Theme.getInstance(getContext())
                    .getDrawableFromIdentifier(R.drawable.timeline_icon_like));
        } else {
            mLikedIcon.setImageDrawable(Theme.getInstance(getContext())
                    .getDrawableFromIdentifier(R.drawable.timeline_icon_unlike));
        }
        if (withAnim && mLikedIcon != null) {
            PageLikeAnimation likeAnim = new PageLikeAnimation(1.5f, 0.8f, 1.0f);
            mLikedIcon.startAnimation(likeAnim);
        }
    }

    /**
     * Hiding uses INVISIBLE rather than GONE, so the divider keeps its space and the row height
     * does not change.
     */
    @Override
    public void showDivider(boolean show) {
        if (mDivider != null) {
            if (show) {
                mDivider.setVisibility(View.VISIBLE);
            } else {
                mDivider.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Binds a comment to the row; divider 2 hides the portrait, and forwardNotifyRemark shows a
     * non-empty remark instead of the nickname.
     */
    public void update(Status mblog, final Object data, int divider, boolean forwardNotifyRemark) {
        Theme current = Theme.getInstance(this.getContext());
        this.mMblog = mblog;
        // data must be a JsonComment, otherwise the cast throws ClassCastException.
        final JsonComment cm = (JsonComment) data;
        // Set before setCommentUserInfo, which reads this field through getPortraitPathByCM.
        this.cm = cm;
        setCommentUserInfo(cm);
        mPortraitIv.setOnClickListener(this);
        mNickname.setOnClickListener(this);

        String cap = cm.content;

        mLikedNum.setTextColor(current
                .getColorFromIdentifier(R.color.main_content_subtitle_text_color));

        mNickname.setMember(cm.member_type, cm.member_rank, true, MemberTextView.MemberCrownType.CROWN_ICON);
        // The content goes through Utils.removeShortUrlFromString with the card list, then
        // PatternUtil builds the spannable and matches patterns at the emotion height, then
        // showUrlCards adds card spans.
        cap = Utils.removeShortUrlFromString(cap, cm.getUrlCards(), 0);

        SpannableStringBuilder s = PatternUtil
                .transferCards(getContext(), mContent, cm.getUrlCards(), cap, null, null);
        PatternUtil.matcher(getContext(), s, null, null,
                cm.getUrlCards(),
                getResources().getDimensionPixelSize(R.dimen.detail_mblog_emotion_height));
        showUrlCards(s);

        // The movement method makes the spans clickable, while focus and long clicks are turned
        // off on the text view.
        mContent.setMovementMethod(ImageLinkMovementMethod.getInstance());
        mContent.setFocusable(false);
        mContent.setLongClickable(false);
        mContent.setDispatchToParent(true);
        mContent.setText(s, TextView.BufferType.SPANNABLE);

        if (forwardNotifyRemark &&
                !TextUtils.isEmpty(cm.getRemark())) {
            mNickname.setText(cm.getRemark());
        } else {
            mNickname.setText(cm.getNick());
        }
        String dateStr = Utils.formatDateWeiboDetail(context, cm.getDate());

        mDateTime.setText(dateStr);

        // 2 hides the portrait
        if (divider == 2) {
            mPortraitIv.setVisibility(View.GONE);
        } else {
            mPortraitIv.setVisibility(View.VISIBLE);
            // The default portrait is set first so a reused row does not keep the previous avatar
            // while loading; onStart and onFail do nothing, so a failed load leaves the default.
            mPortraitIv.setImageBitmap(Utils.getDefaultPortrait(context));
            final String portraitPath = getPortraitPathByCM();

            if (!TextUtils.isEmpty(portraitPath)) {
                ImageLoader.with(getContext()).url(portraitPath).loadBitmapAsync(new ImageConfig.BitmapListener() {
                    @Override
                    public void onStart(String url) {

                    }

                    @Override
                    public void onSuccess(String url, Bitmap bitmap) {
                        if (!TextUtils.isEmpty(portraitPath)) {
                            // Applies the bitmap only if it is for the path and comment requested
                            // here and has not been recycled.
                            if (portraitPath.equals(url) && CommentItemView.this.cm == cm) {
                                if (bitmap != null) {
                                    if (!bitmap.isRecycled()) {
                                        mPortraitIv.setImageBitmap(bitmap);
                                        mPortraitIv.setVisibility(View.VISIBLE);
                                        mPortraitIv.showAvatarV(CommentItemView.this.cm.user);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail() {

                    }
                });
            }
        }

        if (cm.liked) {
            mLikedIcon.setImageDrawable(current
                    .getDrawableFromIdentifier(R.drawable.timeline_icon_like));
        } else {
            mLikedIcon.setImageDrawable(current
                    .getDrawableFromIdentifier(R.drawable.timeline_icon_unlike));
        }
        // Place comments, and a null comment, hide the date and like area; other comments show the
        // count only when it is positive, as setLikeBtnUI does but without animation.
        if(isPlaceComment(cm)){
            mDateTime.setVisibility(View.GONE);
            mLikedLayout.setVisibility(View.GONE);
        }else {
            mDateTime.setVisibility(View.VISIBLE);
            mLikedLayout.setVisibility(View.VISIBLE);
            if (cm.like_counts > 0) {
                mLikedNum.setVisibility(View.VISIBLE);
                mLikedNum
                        .setText(Utils.formatCount(context, cm.like_counts, mMblog, 4));

            } else {
                mLikedNum.setVisibility(View.GONE);
            }
        }
        LogUtils.d(TAG, "cm.like_counts--->" + cm.like_counts);

        initSkin();
        initCmtPicture(cm);
    }

    @Override
    public JsonComment getData() {
        return cm;
    }

    /**
     * A null comment counts as a place comment.
     */
    private static boolean isPlaceComment(JsonComment cm) {
        return cm == null || cm.isPlaceComment();
    }

    /**
     * Keeps one listener, replacing any earlier one; it runs after the like UI has flipped.
     */
    public void addLikedListener(View.OnClickListener listener) {
        this.mLikedListener = listener;
    }

    /**
     * The next update sets the background again through initSkin.
     */
    public void disableDefaultBackground() {
        mRoot.setBackgroundDrawable(null);
    }

    public void setDivederState(boolean hasDivider) {
        showDivider(hasDivider);
    }

    public void setmIsHotArea(boolean mIsHotArea) {
        this.mIsHotArea = mIsHotArea;

    }

    /**
     * Opens the profile for the comment's uid with the status topic id, so update must have set
     * both cm and mMblog.
     */
    public void viewProfile() {
        LaunchUtils.goProfileWithId(
                context,
                cm.getUid(), true, mMblog.getTopicId());
    }
}
