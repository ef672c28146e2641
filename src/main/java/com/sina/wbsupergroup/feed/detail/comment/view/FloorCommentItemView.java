/*
 * Renders one comment as a row in a nested ("floor") comment list: avatar, member-styled nickname,
 * rich text with URL card spans, date, floor number, like and comment buttons, an optional picture
 * grid and a label for a like from the post's author. The constructor inflates the layout, caches
 * the child views and their default layout params, applies theme colors and then binds the first
 * comment through update. update can run again on the same view to bind another comment, so each
 * branch sets visibility and layout params in both directions rather than relying on earlier
 * state. Clicks go through onClick to open a profile, to update the like button at once and post a
 * bus event, or to the comment listener. In bottom-button mode, onTouchEvent separates taps from
 * drags and reports them to an OnCommentItemTouchListener, while list scroll callbacks are passed
 * on to the picture view.
 */
package com.sina.wbsupergroup.feed.detail.comment.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.feed.detail.comment.interfaces.ExtendIItemChanger;
import com.sina.wbsupergroup.feed.detail.comment.interfaces.OnCommentItemTouchListener;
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
import com.sina.weibo.wcfc.utils.SizeUtils;
import com.sina.weibo.wcfc.utils.ToastUtils;
import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.image.ImageConfig;
import com.sina.weibo.wcff.image.ImageLoader;
import com.sina.weibo.wcff.utils.StaticInfo;

import java.util.List;

/**
 * Serves as its own click listener and as the scroll listener whose events it hands to the lazily
 * created picture view; the ExtendIItemChanger methods let a list adapter read the bound comment
 * and switch the background and divider.
 */
public class FloorCommentItemView extends LinearLayout implements View.OnClickListener, ExtendIItemChanger<JsonComment>, AbsListView.OnScrollListener {

    private static final String TAG = "FloorCommentItemView";
    protected View mRoot;
    private View mDivider;
    private Theme theme;
    protected LinearLayout llContentContainer;
    protected MBlogTextView mContent;
    protected MemberTextView mNickname;
    protected TextView mFloor;
    protected TextView mDateTime;
    protected LinearLayout layoutDate;
    private WBAvatarView mPortraitIv;
    public LinearLayout mLikedLayout;
    public ImageView mLikedIcon;
    public TextView mLikedNum;
    protected LinearLayout mCommentLayout;
    private ImageView mCommentIcon;
    protected int backgroundResId;
    /**
     * The comment currently bound; it stays null until update receives non-null data, and the
     * click, touch, measure-related and label methods all read it.
     */
    private JsonComment cm;
    private String mCacheDir;
    private Context context;
    protected Status mMblog;
    private int mMemberUrlSuffixCode;
    /**
     * Position of the last ACTION_DOWN in view coordinates, compared with moveArea on each
     * ACTION_MOVE.
     */
    private float downX;
    private float downY;
    private boolean mIsHotArea;
    private boolean mIsRelatedArea;
    private CommentPictureView commentPictureView;
    /**
     * Becomes true once a drag leaves the moveArea square; on ACTION_UP it decides whether the
     * gesture counts as a tap.
     */
    private boolean move;
    /**
     * Touch slop in pixels; on a 3x density screen 8dp is 24px, so a finger must travel more than
     * 24px on either axis to count as a drag.
     */
    private int moveArea = SizeUtils.dp2px(8);
    /**
     * Pixels cut from the measured height when the next row holds bottom buttons; set to 8dp on
     * the first such measure.
     */
    private int hideHeight;
    private boolean isNextViewBottomButtons;
    public TextView mHostLiked;
    private boolean isForward;

    protected View.OnClickListener mLikedListener;
    protected View.OnClickListener mCommentListener;
    private OnCommentItemTouchListener mItemTouchListener;
    /**
     * Selects the compact mode in which the inline like and comment buttons are hidden, the avatar
     * and content are laid out differently and onTouchEvent handles gestures; initSkin reads it
     * only at construction, so later changes do not recolor the nickname.
     */
    private boolean mUseBottomButtons;
    /**
     * Layout params captured right after inflation, so that leaving bottom-button mode can put
     * back the params that update replaced.
     */
    private ViewGroup.LayoutParams mDefaultPortraitParams;
    private ViewGroup.LayoutParams mDefaultContentParams;

    /**
     * Passes a null status, so the like and comment forbidden checks, the topic id for the
     * profile, the bus event on like and the status fallback for pictures are all skipped.
     */
    public FloorCommentItemView(Context context, JsonComment mComment, int type, boolean fromTimeline,
                                int memberUrlSuffixCode, boolean isForward) {
        this(context, mComment, null, type, fromTimeline, memberUrlSuffixCode, isForward);
    }

    public FloorCommentItemView(Context context, JsonComment mComment, Status mblog, int type, boolean fromTimeline,
                                int memberUrlSuffixCode, boolean isForward) {
        this(context, mComment, mblog, type, fromTimeline, memberUrlSuffixCode, isForward, false);
    }

    /**
     * The order matters: mUseBottomButtons is set before initSkin picks the nickname color, and
     * every child view is looked up before initSkin and update dereference it.
     */
    public FloorCommentItemView(Context context, JsonComment mComment, Status mblog, int type, boolean fromTimeline,
                                int memberUrlSuffixCode, boolean isForward, boolean useBottomButtons) {
        super(context);
        this.context = context;
        mUseBottomButtons = useBottomButtons;
        theme = Theme.getInstance(context);
        mCacheDir = context.getCacheDir().getAbsolutePath();
        mMblog = mblog;
        mMemberUrlSuffixCode = memberUrlSuffixCode;
        this.isForward = isForward;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.floor_cmtitemview, this);
        mRoot = findViewById(R.id.detail_cmtitemview_root);
        mDivider = findViewById(R.id.cmtlist_custom_divider);

        llContentContainer = (LinearLayout) findViewById(R.id.ll_contentContainer);
        mContent = (MBlogTextView) findViewById(R.id.tvItemCmtContent);
        mNickname = (MemberTextView) findViewById(R.id.tvItemCmtNickname);
        Utils.setTextSize(mContent);
        Utils.setFloorCommentNickNameTextSize(mNickname);
        mFloor = (TextView) findViewById(R.id.tvItemCmtFloor);
        mDateTime = (TextView) findViewById(R.id.tvItemCmtDate);
        layoutDate = (LinearLayout) findViewById(R.id.layoutDate);
        mPortraitIv = (WBAvatarView) findViewById(R.id.cmtitem_portrait);
        // Read before update runs, because update may replace these with RelativeLayout params for
        // bottom-button mode.
        mDefaultPortraitParams = mPortraitIv.getLayoutParams();
        mDefaultContentParams = llContentContainer.getLayoutParams();
        mLikedLayout = (LinearLayout) findViewById(R.id.cmtitem_liked_layout);
        mLikedLayout.setVisibility(View.VISIBLE);
        mLikedLayout.setOnClickListener(this);
        mLikedIcon = (ImageView) findViewById(R.id.cmtitem_liked_icon);
        mLikedNum = (TextView) findViewById(R.id.cmtitem_liked_num);
        mCommentLayout = (LinearLayout) findViewById(R.id.cmtitem_comment_layout);
        mCommentIcon = (ImageView) findViewById(R.id.cmtitem_comment_icon);
        mCommentLayout.setVisibility(View.VISIBLE);
        mCommentLayout.setOnClickListener(this);
        mCommentIcon.setImageDrawable(Theme.getInstance(getContext()).getDrawableFromIdentifier(R.drawable.timeline_icon_comment));
        mHostLiked = (TextView) findViewById(R.id.tv_host_like);
        // The null check only guards the setBounds call; a null drawable still reaches the
        // TextView and leaves the label without an icon.
        Drawable d = Theme.getInstance(context).getDrawableFromIdentifier(R.drawable.timeline_topic_icon_like);
        if (d != null) {
            d.setBounds(0, 0, SizeUtils.dp2px(4), 0);
        }
        mHostLiked.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
        mHostLiked.setCompoundDrawablePadding(SizeUtils.dp2px(4));
        // update must come last, since it uses the theme, the cached views and the default params
        // set above.
        initSkin();
        update(mComment, type, fromTimeline);
    }

    /**
     * Null-safe, so callers such as setNextViewBottomButtons may call it before any comment is
     * bound.
     */
    private static boolean isPlaceComment(JsonComment comment) {
        return comment != null && comment.isPlaceComment();
    }

    @Override
    public JsonComment getData() {
        return cm;
    }

    /**
     * Changes the layout mode before rebinding; the nickname color picked in initSkin stays as it
     * was.
     */
    public void update(Object data, int type, boolean fromTimeline, boolean useBottomButtons) {
        mUseBottomButtons = useBottomButtons;
        update(data, type, fromTimeline);
    }

    /**
     * A null argument returns early and keeps the previous binding, and any non-null argument is
     * cast to JsonComment.
     */
    public void update(Object data, int type, boolean fromTimeline) {
        if (data == null) {
            return;
        }
        cm = (JsonComment) data;
        // Runs first so that a comment by the signed-in user without an avatar gets its portrait
        // and member fields before the nickname and avatar below read them.
        setCommentUserInfo(cm);
        mPortraitIv.setOnClickListener(this);
        mNickname.setOnClickListener(this);
        // 显示喜欢按钮
        mLikedNum.setTextColor(theme.getColorFromIdentifier(R.color.main_content_subtitle_text_color));
        // content
        String source = cm.content;
        // The content passes through four stages: short URLs are stripped, card placeholders
        // become spans, PatternUtil marks other patterns at the content's text size, and
        // showUrlCards attaches the card spans.
        String shortUrlRemoved = Utils.removeShortUrlFromString(source, cm.getUrlCards(), 0);
        SpannableStringBuilder content = PatternUtil.transferCards(getContext(), mContent, cm.getUrlCards(),
                shortUrlRemoved, null, null);
        PatternUtil.matcher(getContext(), content, null, null, cm.getUrlCards(), (int) mContent.getTextSize());
        showUrlCards(content);
        // Empty source hides the text; non-empty source shows it if it was hidden and leaves it
        // alone otherwise.
        if (!TextUtils.isEmpty(source) && mContent.getVisibility() == View.GONE) {
            mContent.setVisibility(View.VISIBLE);
        } else if (TextUtils.isEmpty(source)) {
            mContent.setVisibility(View.GONE);
        }
        // 转化URL
        mContent.setMovementMethod(ImageLinkMovementMethod.getInstance());
        mContent.setFocusable(false);
        mContent.setLongClickable(false);
        mContent.setDispatchToParent(true);
        mContent.setText(content, TextView.BufferType.SPANNABLE);
        SpannableStringBuilder userContent = null;
        // The user's remark replaces the nickname only for timeline rows and only when the remark
        // is non-empty.
        if (fromTimeline && !TextUtils.isEmpty(cm.getRemark())) {
            userContent = new SpannableStringBuilder(cm.getRemark());
        } else {
            userContent = new SpannableStringBuilder(cm.getNick());
        }
        mNickname.setMember(cm.user, cm.getMember_type(), cm.getMemberRank(), true,
                MemberTextView.MemberCrownType.CROWN_ICON, userContent);

        // 日期
        String date = Utils.formatDateWeiboDetail(context, cm.getDate());
        mDateTime.setText(date);

        //头像
        if (type == 2) {
            mPortraitIv.setVisibility(GONE);
            mPortraitIv.setAvatarVVisibility(false);
        } else {
            // Reset to the default portrait first, so a rebound view does not show the previous
            // comment's avatar while the new one loads.
            mPortraitIv.setImageDrawable(getResources().getDrawable(R.drawable.portrait));
            mPortraitIv.setVisibility(VISIBLE);
            mPortraitIv.setAvatarVVisibility(true);
            final String requestUrl = getPortraitPathByCM();
            ImageLoader.with(getContext()).url(requestUrl).loadBitmapAsync(
                    new ImageConfig.BitmapListener() {
                        @Override
                        public void onStart(String url) {

                        }

                        @Override
                        public void onSuccess(String url, Bitmap bitmap) {
                            // The URL is checked again against the current comment because the
                            // view may have been rebound during the load; if it moved from comment
                            // A to B, A's late bitmap does not match B's path and is dropped.
                            if (bitmap != null && !bitmap.isRecycled()
                                    && TextUtils.equals(requestUrl, getPortraitPathByCM())) {
                                mPortraitIv.setImageBitmap(bitmap);
                                mPortraitIv.setVisibility(VISIBLE);
                                mPortraitIv.showAvatarV(cm.user);
                            }
                        }

                        @Override
                        public void onFail() {

                        }
                    });
        }
        updateButtons();
        // The floor label needs both the bulletin flag equal to 1 and a positive floor number; a
        // bulletin comment at floor 0 hides it.
        if (cm.getIsShowBulletin() == 1 && cm.getFloorNumber() > 0) {
            mFloor.setText(String.format(getResources().getString(R.string.comment_floor_number), cm.getFloorNumber() +
                    ""));
            mFloor.setVisibility(View.VISIBLE);
        } else {
            mFloor.setVisibility(View.GONE);
        }
        LogUtils.d(TAG, "cm.like_counts--->" + cm.like_counts);
        initCmtPicture(cm);
        // Bottom-button mode gives the avatar a 2dp top margin and places the content container
        // below rl_baseInfo, pulled up 23dp; the date row is made INVISIBLE rather than GONE, so
        // it keeps its space.
        if (mUseBottomButtons) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = SizeUtils.dp2px(2);
            mPortraitIv.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = -SizeUtils.dp2px(23);
            params.addRule(RelativeLayout.BELOW, R.id.rl_baseInfo);
            llContentContainer.setLayoutParams(params);
            layoutDate.setVisibility(INVISIBLE);
        } else {
            if (mDefaultPortraitParams != null) {
                mPortraitIv.setLayoutParams(mDefaultPortraitParams);
            }
            if (mDefaultContentParams != null) {
                llContentContainer.setLayoutParams(mDefaultContentParams);
            }
            layoutDate.setVisibility(VISIBLE);
        }
    }

    /**
     * On high-density screens the large avatar is chosen first, and an empty result falls back to
     * the normal portrait; an unbound view yields an empty string.
     */
    private String getPortraitPathByCM() {
        if (cm != null) {
            cm.getPortrait();
        }

        String url;
        if (Utils.isHighDpi(context)) {
            if (cm != null) {
                url = cm.getAvatarLarge();
            } else {
                url = "";
            }
        } else {
            if (cm != null) {
                url = cm.getPortrait();
            } else {
                url = "";
            }
        }
        if (TextUtils.isEmpty(url)) {
            if (cm != null) {
                url = cm.getPortrait();
            } else {
                url = "";
            }
        }
        return url;
    }

    /**
     * Unlike getPortraitPathByCM, nothing falls back here, so an empty large avatar on a
     * high-density screen yields an empty URL.
     */
    private String getPortraitPathByUser(JsonUserInfo user) {
        if (user != null) {
            user.getProfileImageUrl();
        }
        String url;
        if (Utils.isHighDpi(context)) {
            if (user != null) {
                url = user.getAvatarLarge();
            } else {
                url = "";
            }
        } else {
            if (user != null) {
                url = user.getProfileImageUrl();
            } else {
                url = "";
            }
        }
        return url;
    }

    /**
     * Without this listener a tap on the comment button does nothing at all, not even the login
     * check.
     */
    public void addCommentListener(View.OnClickListener commentListener) {
        mCommentListener = commentListener;
    }

    /**
     * Optional; it is called only after the login and forbidden checks pass and the like button
     * has already changed.
     */
    public void addLikedListener(View.OnClickListener likedListener) {
        mLikedListener = likedListener;
    }

    /**
     * Uses the middle-of-list background; changeBackground or setBackgroundState may replace it
     * later.
     */
    protected void initSkin() {
        Theme theme = Theme.getInstance(getContext());
        mRoot.setBackgroundDrawable(theme
                .getDrawableFromIdentifier(R.drawable.detail_list_background_second_middle));
        if (mUseBottomButtons) {
            mNickname.setNormalTextColor(Theme.getInstance(context).getColorFromIdentifier(R.color.common_gray_63));
        } else {
            mNickname.setNormalTextColor(Theme.getInstance(context).getColorFromIdentifier(R.color.common_gray_33));
        }
        mContent.setTextColor(theme.getColorFromIdentifier(R.color.common_gray_33));
        mDateTime.setTextColor(theme.getColorFromIdentifier(R.color.common_gray_93));
        mFloor.setTextColor(theme.getColorFromIdentifier(R.color.common_gray_93));
    }

    /**
     * The ViewStub is inflated on the first comment that has pictures and reused for later
     * bindings; comments without pictures hide the view if it exists.
     */
    private void initCmtPicture(JsonComment cm) {

        List<PicInfo> picInfos = cm.getPicInfos();
        if (picInfos == null || picInfos.isEmpty()) {
            if (commentPictureView != null) {
                commentPictureView.setVisibility(GONE);
            }
            return;
        }
        if (commentPictureView == null) {
            ViewStub commentPictureViewStub = (ViewStub) findViewById(R.id.stub_comment_picture);
            View commentShowPicView = commentPictureViewStub.inflate();
            commentPictureView = (CommentPictureView) commentShowPicView
                    .findViewById(R.id.stub_comment_picture_view);
        }
        CommentPictureConfig config = CommentPictureConfig
                .getPictureConfig(CommentPictureConfig.PageType.FloorComment);
        commentPictureView.preparData(config);
        commentPictureView.setPadding(0, 0, 0, 0);
        // Writes the row's status into the comment model when it has no status id, and this can
        // set null when the view was built without a status.
        if (cm.status == null || TextUtils.isEmpty(cm.status.getId())) {
            cm.status = mMblog;
        }
        commentPictureView.update(picInfos, cm, false);
        commentPictureView.setVisibility(VISIBLE);

    }

    /**
     * Fills in fields only when the comment has no avatar path and its author uid equals the
     * signed-in user's id, copying avatar, verification, remark, member and level data into the
     * comment model itself.
     */
    private void setCommentUserInfo(JsonComment cm) {
        String path = getPortraitPathByCM();
        if (TextUtils.isEmpty(path)) {
            JsonUserInfo myself = MemberUtils.getMemberUtils().getMyUserInfoSync();
            if (myself != null && myself.getId() != null && myself.getId().equals(cm.getUid())) {
                cm.setPortrait(getPortraitPathByUser(myself));
                cm.vip = myself.isVerified() ? 1 : 0;
                cm.vipsubtype = myself.getVerifiedType();
                cm.vipsubtypeExt = myself.getVerified_type_ext();
                cm.setRemark(myself.getRemark());
                cm.member_type = myself.getMember_type();
                cm.member_rank = myself.getMember_rank();
                cm.level = myself.getLevel();
            }
        }
    }

    /**
     * Gives each URL card its span with the generic website icon as placeholder; a null content or
     * card list adds nothing.
     */
    private void showUrlCards(final Spannable content) {
        if (content == null) {
            return;
        }
        List<MblogCard> urlCards = cm.getUrlCards();
        if (urlCards == null) {
            return;
        }
        for (int i = 0; i < urlCards.size(); ++i) {

            MblogCard card = urlCards.get(i);

            Drawable placeHolder = SpanUtils.getCardWebsiteIcon(getContext());
            SpanUtils.setCardSpan(getContext(), content, card, placeHolder, null, null);

        }
    }

    /**
     * Bottom-button mode hides both buttons; otherwise a place comment hides the date and both
     * buttons, and any other comment shows them, with the count hidden when it is zero or less.
     */
    private void updateButtons() {
        if (cm == null) {
            return;
        }
        // 楼中楼不显示赞
        if (mUseBottomButtons) {
            mLikedLayout.setVisibility(View.GONE);
            mCommentLayout.setVisibility(View.GONE);
        } else {
            mLikedLayout.setVisibility(View.VISIBLE);
            mCommentLayout.setVisibility(View.VISIBLE);
            if (cm.liked) {
                mLikedIcon.setImageDrawable(theme
                        .getDrawableFromIdentifier(R.drawable.timeline_icon_like));
                mLikedNum.setTextColor(theme.getColorFromIdentifier(R.color.common_gray_93));
            } else {
                mLikedIcon.setImageDrawable(theme
                        .getDrawableFromIdentifier(R.drawable.timeline_icon_unlike));
                mLikedNum.setTextColor(theme.getColorFromIdentifier(R.color.common_gray_93));
            }
            if (isPlaceComment(cm)) {
                mDateTime.setVisibility(View.GONE);
                mLikedLayout.setVisibility(View.GONE);
                mCommentLayout.setVisibility(View.GONE);
            } else {
                mDateTime.setVisibility(View.VISIBLE);
                mLikedLayout.setVisibility(View.VISIBLE);
                if (cm.like_counts > 0) {
                    mLikedNum.setVisibility(VISIBLE);
                    mLikedNum.setText(Utils.formatCount(context, cm.like_counts, mMblog, 4));
                } else {
                    mLikedNum.setVisibility(View.GONE);
                }
                mCommentLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Taps on the avatar or nickname open the profile; like and comment taps first send signed-out
     * users to login and stop on a forbidden status, showing its prompt if there is one.
     */
    @Override
    public void onClick(View v) {
        if (v == mPortraitIv || v == mNickname) {
            viewProfile();
        }
        else if (v == mLikedLayout || v == mLikedIcon) {
            if (!StaticInfo.isLoginUser()) {
                StaticInfo.gotoLoginActivity(getContext());
                return;
            }
            if (mMblog != null && mMblog.isLikeForbidden()) {
                if (!TextUtils.isEmpty(mMblog.getLikeDisablePrompt())) {
                    ToastUtils.showLongToast(mMblog.getLikeDisablePrompt());
                }
                return;
            }
            // Updates the button at once without a server reply: liked with 5 likes shows unliked
            // with 4, and unliked with 5 shows liked with 6; cm.liked and like_counts are not
            // changed here.
            boolean isLiked = cm.liked;
            int likeCount;
            if (isLiked) {
                likeCount = cm.like_counts - 1;
            } else {
                likeCount = cm.like_counts + 1;
            }
            setLikeBtnUI(!isLiked, likeCount, true);
            if (mLikedListener != null) {
                mLikedListener.onClick(v);
            }
            // The bus event goes out only when a status exists, after the comment's source id is
            // set to that status id.
            if (mMblog != null) {
                JsonCommentUpdateEvent likeEvent = new JsonCommentUpdateEvent();
                cm.setSrcid(mMblog.getId());
                likeEvent.setmComment(cm);
                BusProvider.getInstance().post(likeEvent);
            }
        } else if (v == mCommentLayout) {
            if (mCommentListener != null) {
                if (!StaticInfo.isLoginUser()) {
                    StaticInfo.gotoLoginActivity(getContext());
                    return;
                }
                if (mMblog != null && mMblog.isCommentForbidden()) {
                    if (!TextUtils.isEmpty(mMblog.getCommentDisablePrompt())) {
                        ToastUtils.showLongToast(mMblog.getCommentDisablePrompt());
                    }
                    return;
                }
                mCommentListener.onClick(v);
            }
        }
    }

    /**
     * Half the measured width as corner radius draws the avatar as a circle; when the next row
     * holds bottom buttons, a 200px row with hideHeight 24px reports 176px.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mPortraitIv.setCornerRadius(mPortraitIv.getMeasuredWidth() >> 1);
        if (isNextViewBottomButtons) {
            if (hideHeight <= 0) {
                hideHeight = SizeUtils.dp2px(8);
            }
            setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() - hideHeight);
        }
    }

    /**
     * Stores the resource id that highlight needs as the end state of its transition.
     */
    @Override
    public void changeBackground(int resId) {
        backgroundResId = resId;
        if (mRoot != null) {
            mRoot.setBackgroundDrawable(Theme.getInstance(getContext()).getDrawableFromIdentifier(
                    resId));
        }
    }

    /**
     * Requires changeBackground first, or it throws; the row starts on the given drawable and, one
     * second later, fades over 600ms to the stored background. The Handler posts to the calling
     * thread's looper.
     */
    @Override
    public void highlight(final Drawable drawable) {
        if (drawable == null) {
            return;
        }
        Theme theme = Theme.getInstance();
        if (backgroundResId <= 0) {
            throw new IllegalArgumentException("set background drawable resource first");
        }
        final TransitionDrawable td = new TransitionDrawable(new Drawable[]{drawable,
                theme.getDrawableFromIdentifier(backgroundResId)});
        mRoot.setBackgroundDrawable(td);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                td.startTransition(600);
            }
        }, 1000);
    }

    /**
     * A layout without the divider view counts as not showing it.
     */
    @Override
    public boolean isDividerShowing() {
        if (mDivider == null) {
            return false;
        }
        return mDivider.getVisibility() == View.VISIBLE;
    }

    @Override
    public void showDivider(boolean isShow) {
        if (mDivider != null) {
            if (isShow) {
                mDivider.setVisibility(View.VISIBLE);
            } else {
                mDivider.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The topic id comes from mMblog; a view built without a status opens the profile without one.
     */
    public void viewProfile() {
        // Dereferences cm, so this needs a bound comment even on the path without a status.
        if (mMblog == null) {
            LaunchUtils.goProfileWithId(context, cm.getUid(), true);
            return;
        }
        LaunchUtils.goProfileWithId(context, cm.getUid(), true, mMblog.getTopicId());
    }

    /**
     * A count of zero or less hides the number; both states use the same gray color and differ
     * only in the icon, and the pop animation runs only when isAnim is true.
     */
    public void setLikeBtnUI(boolean isLiked, int likeCount, boolean isAnim) {
        if (likeCount > 0) {
            mLikedNum.setVisibility(VISIBLE);
            mLikedNum.setText(Utils.formatCount(context, likeCount, mMblog, 4));
        } else {
            mLikedNum.setVisibility(View.GONE);
        }
        if (isLiked) {
            mLikedIcon.setImageDrawable(Theme.getInstance(getContext()).getDrawableFromIdentifier(
                    R.drawable.timeline_icon_like));
            mLikedNum.setTextColor(Theme.getInstance(getContext()).getColorFromIdentifier(
                    R.color.common_gray_93));
        } else {
            mLikedIcon.setImageDrawable(Theme.getInstance(getContext()).getDrawableFromIdentifier(
                    R.drawable.timeline_icon_unlike));
            mLikedNum.setTextColor(Theme.getInstance(getContext()).getColorFromIdentifier(
                    R.color.common_gray_93));
        }
        if (isAnim && mLikedIcon != null) {
            mLikedIcon.startAnimation(new PageLikeAnimation(1.5f, 0.8f, 1.0f));
        }
    }

    /**
     * Hands scroll events to the picture view if one was inflated, so it can react to list
     * scrolling.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        if (commentPictureView != null) {
            commentPictureView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (commentPictureView != null) {
            commentPictureView.onScrollStateChanged(view, scrollState);
        }
    }

    /**
     * A place comment never trims its height; the flag is read in the next onMeasure, and this
     * method does not request a layout.
     */
    public void setNextViewBottomButtons(boolean nextViewBottomButtons) {
        if (isPlaceComment(cm) && nextViewBottomButtons) {
            isNextViewBottomButtons = false;
            return;
        }
        isNextViewBottomButtons = nextViewBottomButtons;
    }

    /**
     * Active only in bottom-button mode with a parent; otherwise returns false so touches pass
     * through.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mUseBottomButtons && getParent() != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    move = false;
                    downX = event.getX();
                    downY = event.getY();
                    // The listener can refuse the gesture by returning false; after that the view
                    // gets no further events from this stream.
                    if (mItemTouchListener != null && cm != null && !mItemTouchListener.onItemTouchDown(cm.getId())) {
                        return false;
                    }
                    // Stops the list from taking the gesture while it might still be a tap.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                case MotionEvent.ACTION_CANCEL:
                // Cancel is treated like up: the parent may intercept again, and the listener gets
                // tap as true when no drag was seen, even for a cancelled gesture.
                case MotionEvent.ACTION_UP:
                    getParent().requestDisallowInterceptTouchEvent(false);
                    if (mItemTouchListener != null && cm != null) {
                        mItemTouchListener.onItemTouchUp(cm.getId(), !move, 0);
                    }
                    return !move;
                case MotionEvent.ACTION_MOVE:
                    // Movement up to moveArea on both axes keeps the gesture a possible tap; going
                    // past it on either axis marks a drag and hands the stream back to the parent.
                    if (!(Math.abs(event.getX() - downX) > moveArea) && !(Math.abs(event.getY() - downY) > moveArea)) {
                        return true;
                    }
                    move = true;
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
            }
        }
        return false;
    }

    /**
     * Switches between the pressed and normal comment backgrounds; this does not update
     * backgroundResId, which highlight uses.
     */
    @Override
    public void setBackgroundState(boolean pressed) {
        int backgroundResId = pressed ? R.drawable.statusdetail_comment_background_middle_highlighted :
                R.drawable.statusdetail_comment_background_second_middle;
        Drawable background = theme.getDrawableFromIdentifier(backgroundResId);
        mRoot.setBackground(background);
    }

    public void setOnCommentItemTouchListener(OnCommentItemTouchListener itemTouchListener) {
        mItemTouchListener = itemTouchListener;
    }

    public void setNickname(String nickname) {
        mNickname.setText(nickname);
    }

    /**
     * Shows the label only when a nick is given and the comment is bound, liked by the post's
     * author and flagged for the bulletin; otherwise it clears and hides it.
     */
    public void showHostLiked(String nick) {
        if (cm != null && !TextUtils.isEmpty(nick) && cm.isLikedByMblogAuthor() && cm.getIsShowBulletin() > 0) { // 博主赞过并展示牌子
            String str = nick;
            // Truncation needs both a weighted length above 9 and more than 9 chars: a 6-char CJK
            // name weighs 12 but stays whole, while a 12-char Latin name becomes its first 9 chars
            // plus an ellipsis.
            if (calculateTextLength(str) > 9) {
                if (str.length() > 9) {
                    str = str.substring(0, 9) + "...";
                }
            }
            String likeText = String.format(getResources().getString(R.string.comment_floor_host_liked), str);
            mHostLiked.setSingleLine(true);
            mHostLiked.setText(likeText);
            mHostLiked.setVisibility(View.VISIBLE);
        } else {
            mHostLiked.setText("");
            mHostLiked.setVisibility(View.GONE);
        }
    }

    /**
     * Weighs chars above 255 as 2 and others as 1, so "ab 中" gives 1+1+1+2=5; a string of only
     * spaces and newlines gives 0.
     */
    private int calculateTextLength(String origin) {
        if (TextUtils.isEmpty(origin)) {
            return 0;
        }
        boolean blankString = true;
        int length = 0;
        int size = origin.length();
        for (int i = 0; i < size; ++i) {
            char ch = (char) origin.codePointAt(i);
            if (blankString && ch != 32 && ch != 10) {
                blankString = false;
            }
            if (ch > 255) {
                length += 2;
            } else {
                length += 1;
            }
        }
        return blankString ? 0 : length;
    }

}
