/*
 * Binds one JsonComment as the header of a reply page onto views found under a root view that the
 * caller supplies. The header covers the avatar, the name with its member badge, the date, the
 * floor number, the like count, the text with url cards, and optional pictures. The constructor
 * looks up the views and applies colors. Each update stores the comment and its Status, fills in
 * the signed-in user's data when the comment has no portrait, refreshes every section, and then
 * wires one ClickListener to all clickable views. Clicks go to the Delegate, and a like click also
 * changes the icon and count on screen and posts a JsonCommentUpdateEvent on the bus. As a scroll
 * listener it forwards list scroll events to the picture view.
 */
package com.sina.wbsupergroup.feed.detail.comment.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.feed.detail.event.JsonCommentUpdateEvent;
import com.sina.wbsupergroup.feed.detail.view.PageLikeAnimation;
import com.sina.wbsupergroup.foundation.bus.BusProvider;
import com.sina.wbsupergroup.foundation.theme.Theme;
import com.sina.wbsupergroup.foundation.utils.WBPreconditions;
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
import com.sina.weibo.wcfc.utils.ToastUtils;
import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.image.ImageConfig;
import com.sina.weibo.wcff.image.ImageLoader;

import java.util.List;

/**
 * This is not a View itself: it wraps an already inflated root, and the picture view gets scroll
 * events only if an instance is registered as the list's OnScrollListener.
 */
public class SubCommentHeadView implements AbsListView.OnScrollListener {
    private WBAvatarView imgPortrait;

    private MemberTextView txtName;

    private MBlogTextView blogTextView;

    private TextView txtDateTime;

    private TextView txtLikeNum;

    private View layoutLiked;

    private ImageView imgLikeIcon;


    private Theme theme;
    private CommentPictureView commentPictureView;
    private String themeName;
    private Context context;
    private int portraitSize;
    // 2 hides the portrait
    private int readMode = 0;
    private View txtViewRawBlog;

    private View root;
    private JsonComment mComment;
    private Status mBlog;

    /**
     * Receives user actions. Like and view-raw clicks check it for null, but root and
     * comment-layout clicks call it directly, so it must be non-null whenever those views can be
     * tapped.
     */
    private Delegate headDelegate;

    /**
     * Reply entry; update hides it when the comment disables replies.
     */
    private final LinearLayout cmtitem_comment_layout;

    private TextView mFloor;

    public interface Delegate {
        void clickLike();
        void clickComment();
        void showMenu(View anchor);
        void viewRawBlog();
    }

    /**
     * The root must contain every id looked up below, because the results are used without null
     * checks. initSkin runs last because it styles the views assigned here.
     */
    public SubCommentHeadView(View root, Delegate delegate) {
        this.root = root;
        this.headDelegate = delegate;
        context = root.getContext();
        theme = Theme.getInstance(context);

        imgPortrait = root.findViewById(R.id.img_portrait);
        txtName = root.findViewById(R.id.text_name);
        txtDateTime = root.findViewById(R.id.text_datetime);
        mFloor = root.findViewById(R.id.tvItemCmtFloor);
        layoutLiked = root.findViewById(R.id.layout_liked);
        imgLikeIcon = root.findViewById(R.id.img_liked_icon);
        txtLikeNum = root.findViewById(R.id.txt_liked_num);
        cmtitem_comment_layout = root.findViewById(R.id.cmtitem_comment_layout);

        blogTextView = root.findViewById(R.id.text_blog);
        // ImageLinkMovementMethod makes link and image spans tappable. Focus and long-click are
        // off, and setDispatchToParent(true) is set on the text view.
        blogTextView.setMovementMethod(ImageLinkMovementMethod.getInstance());
        blogTextView.setFocusable(false);
        blogTextView.setLongClickable(false);
        blogTextView.setDispatchToParent(true);
        txtViewRawBlog = root.findViewById(R.id.txt_view_raw_blog);


        // Used as the decode size for both sides of the avatar bitmap in loadPortrait.
        portraitSize = context.getResources().getDimensionPixelSize(R.dimen.detail_item_portrait_size);


        initSkin();
    }

    /**
     * On high-density screens this prefers the large avatar and falls back to the portrait when
     * that is empty; otherwise it uses the portrait. For example, on a high-density screen with an
     * empty large avatar and portrait "p", it returns "p". A null comment yields an empty string.
     */
    private String getPortraitPathByCM(JsonComment cm) {
        String name = cm == null ? "" : cm.getPortrait();

        String ret;
        if (Utils.isHighDpi(context)) {
            ret = cm == null ? "" : cm.getAvatarLarge();
        } else {
            ret = cm == null ? "" : cm.getPortrait();
        }
        if (TextUtils.isEmpty(ret)) {
            ret = cm == null ? "" : cm.getPortrait();
        }
        return ret;
    }

    /**
     * Makes the same density choice for a user, but with no fallback: on a high-density screen an
     * empty large avatar gives an empty result.
     */
    private String getPortraitPathByUser(JsonUserInfo user) {
        String name = user == null ? "" : user.getProfileImageUrl();

        String ret = "";
        if (Utils.isHighDpi(context)) {
            ret = user == null ? "" : user.getAvatarLarge();
        } else {
            ret = user == null ? "" : user.getProfileImageUrl();
        }
        return ret;
    }

    /**
     * A null comment leaves the picture view untouched, and a comment without pictures only hides
     * it. Otherwise the view is inflated once from its ViewStub and reused, and the SubCommentHead
     * config, zero padding and the pictures are applied on each call.
     */
    private void initCmtPicture(JsonComment cm) {

        if (cm == null) {
            return;
        }
        List<PicInfo> picInfos = cm.getPicInfos();
        if (picInfos == null || picInfos.isEmpty()) {
            if (commentPictureView != null) {
                commentPictureView.setVisibility(View.GONE);
            }
            return;
        }

        if (commentPictureView == null) {
            // A ViewStub can be inflated only once; the null check above keeps this branch to the
            // first comment that has pictures.
            ViewStub viewStub = root.findViewById(R.id.stub_comment_picture);
            View cmtPictureView = viewStub.inflate();
            commentPictureView = cmtPictureView.findViewById(R.id.stub_comment_picture_view);
        }
        CommentPictureConfig pictureConfig = CommentPictureConfig.getPictureConfig(CommentPictureConfig.PageType.SubCommentHead);
        commentPictureView.preparData( pictureConfig);
        commentPictureView.setPadding(0, 0, 0, 0);

        boolean placeComment = isPlaceComment(cm);
        commentPictureView.update(picInfos, cm, placeComment);

        commentPictureView.setVisibility(View.VISIBLE);
    }


    /**
     * Shows the default portrait at once and tags the view with the requested url. With an empty
     * url, the default portrait stays.
     */
    private void loadPortrait(final String url) {
        imgPortrait.setImageBitmap(Utils.getDefaultPortrait(context));
        imgPortrait.setTag(url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ImageConfig.ConfigBuilder builder = ImageLoader.with(context).url(url);
        builder.override(portraitSize, portraitSize)
                .loadBitmapAsync(new ImageConfig.BitmapListener() {

                    @Override
                    public void onStart(String url) {

                    }

                    @Override
                    public void onSuccess(String getUrl, Bitmap bitmap) {
                        // Drops the result unless both the callback url and the view's current tag
                        // still equal the requested url, so a slow load for an earlier comment
                        // cannot replace a later avatar.
                        if (!url.equals(getUrl) || !url.equals(imgPortrait.getTag())) {
                            return;
                        }
                        // Drawing a recycled bitmap throws, so only a live bitmap is set.
                        if (bitmap != null && !bitmap.isRecycled()) {
                            imgPortrait.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onFail() {

                    }
                });
    }

    /**
     * Acts only when the comment has no portrait path and its uid equals the signed-in user's id.
     * It then copies that user's portrait, verification, remark, member and level fields into cm,
     * changing the comment in place before the portrait and name are drawn from it.
     */
    private void setCommentUserInfo(JsonComment cm) {
        if (TextUtils.isEmpty(getPortraitPathByCM(cm))) {
            JsonUserInfo userInfo = MemberUtils
                    .getMemberUtils().getMyUserInfoSync();
            if (userInfo != null && userInfo.getId() != null
                    && userInfo.getId().equals(cm.getUid())) {
                cm.setPortrait(getPortraitPathByUser(userInfo));
                cm.vip = userInfo.isVerified() ? 1 : 0;
                cm.vipsubtype = userInfo.getVerifiedType();
                cm.vipsubtypeExt = userInfo.getVerified_type_ext();
                cm.setRemark(userInfo.getRemark());
                cm.member_type = userInfo.getMember_type();
                cm.member_rank = userInfo.getMember_rank();
                cm.level = userInfo.getLevel();
            }
        }
    }

    /**
     * Adds a card span with a website icon for each url card, fetching a new icon drawable per
     * card. It returns early when the text or the card list is null.
     */
    private void showUrlCards(Spannable spannableString,
                              JsonComment cm) {
        if (spannableString == null) {
            return;
        }
        List<MblogCard> urlCards = cm.getUrlCards();
        if (urlCards == null) {
            return;
        }
        for (int i = 0; i < urlCards.size(); ++i) {
            MblogCard mblogCard = urlCards.get(i);
            Drawable drawable = SpanUtils.getCardWebsiteIcon(context);
            SpanUtils.setCardSpan(context, spannableString, mblogCard, drawable, null, null);
        }
    }

    /**
     * The count is shown only when it is positive, formatted by Utils.formatCount with mBlog; the
     * icon follows cm.liked.
     */
    private void updateLikeLayout(JsonComment cm) {
            if (cm.like_counts > 0) {
                txtLikeNum.setVisibility(View.VISIBLE);
                txtLikeNum.setText(Utils.formatCount(context,cm.like_counts, mBlog, 4));
            } else {
                txtLikeNum.setVisibility(View.GONE);
            }

            txtLikeNum.setTextColor(theme.getColorFromIdentifier(R.color.common_gray_33));

            if (cm.liked) {
                imgLikeIcon.setImageDrawable(theme.getDrawableFromIdentifier(R.drawable.timeline_icon_like));
            } else {
                imgLikeIcon.setImageDrawable(theme.getDrawableFromIdentifier(R.drawable.timeline_icon_unlike));
            }
    }

    /**
     * Uses the remark only when showRemark is true and the remark is non-empty; otherwise it uses
     * the nickname. The chosen text is passed to setMember together with the user, member type,
     * rank and the crown-icon style.
     */
    private void updateName(JsonComment cm, boolean showRemark) {

            SpannableStringBuilder name = null;

            if (showRemark) {
                String commentName = cm.getRemark();
                if (!TextUtils.isEmpty(commentName)) {
                    name = new SpannableStringBuilder(commentName);
                }
            }
            if (name == null) {
                name = new SpannableStringBuilder(cm.getNick());
            }
            txtName.setMember(cm.user, cm.getMember_type(), cm.getMemberRank(),
                    true, MemberTextView.MemberCrownType.CROWN_ICON, name);

    }

    private void updatePortrait(JsonComment cm) {

            // Read mode 2 hides the avatar and skips loading, so the view keeps whatever tag it
            // had before.
            if (readMode == 2) {
                imgPortrait.setVisibility(View.GONE);
            } else {
                loadPortrait(getPortraitPathByCM(cm));
                imgPortrait.setVisibility(View.VISIBLE);
                imgPortrait.showAvatarV(cm.user);
            }
    }

    /**
     * Also called at the end of every update, so these colors win over anything the update steps
     * set.
     */
    public void initSkin() {
        root.setBackgroundColor(Color.WHITE);
        txtDateTime.setTextColor(theme.getColorFromIdentifier(R.color.main_content_subtitle_text_color));
        blogTextView.setTextColor(theme.getColorFromIdentifier(R.color.common_gray_33));
        mFloor.setTextColor(theme.getColorFromIdentifier(R.color.main_content_subtitle_text_color));
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (commentPictureView != null) {
            commentPictureView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (commentPictureView != null) {
            // A detached picture view is rebuilt from the last stored comment before the scroll
            // state is forwarded to it.
            if (commentPictureView.isDetached()) {
                initCmtPicture(mComment);
            }
            commentPictureView.onScrollStateChanged(view,scrollState);
        }

    }

    /**
     * cm must be non-null. mBlog is stored first because the like-count formatting and the profile
     * click read it.
     */
    public void update(@NonNull JsonComment cm, boolean showRemark, Status mBlog) {

        this.mBlog = mBlog;

        mComment = WBPreconditions.checkNotNull(cm);
        // Must run before updatePortrait and updateName, because those read the fields it may fill
        // in.
        setCommentUserInfo(cm);
        updatePortrait(cm);
        updateName(cm, showRemark);

        boolean placeComment = isPlaceComment(cm);
        // Place comments, and null comments, hide both the date and the like area and skip the
        // like refresh.
        if (placeComment) {
            layoutLiked.setVisibility(View.GONE);
            txtDateTime.setVisibility(View.GONE);
        } else {
            txtDateTime.setText(Utils.formatDateWeiboDetail(context, cm.getDate()));
            updateLikeLayout(cm);
            layoutLiked.setVisibility(View.VISIBLE);
            txtDateTime.setVisibility(View.VISIBLE);
        }

        // The floor is shown only when the bulletin flag is 1 and the floor is positive; for
        // example, floor 3 is inserted into the resource format as "3".
        if (1 == cm.getIsShowBulletin() && cm.getFloorNumber() > 0) {
            String text = context.getResources().getString(R.string.comment_floor_number);
            mFloor.setText(String.format(text,cm.getFloorNumber() + ""));
            mFloor.setVisibility(View.VISIBLE);
        } else {
            mFloor.setVisibility(View.GONE);
        }

        updateContent(cm);
        initCmtPicture(cm);

        initSkin();


        // A new listener is made for each update so that clicks act on this comment. All six views
        // share it, and onClick tells them apart by identity.
        ClickListener clickListener = new ClickListener(cm);
        imgPortrait.setOnClickListener(clickListener);
        txtName.setOnClickListener(clickListener);
        layoutLiked.setOnClickListener(clickListener);
        cmtitem_comment_layout.setOnClickListener(clickListener);
        txtViewRawBlog.setOnClickListener(clickListener);
        root.setOnClickListener(clickListener);

        if (mComment.isReplyDisable()) {
            cmtitem_comment_layout.setVisibility(View.GONE);
        } else {
            cmtitem_comment_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes short urls covered by url cards, turns the card text into spans with no extra info
     * key or value, runs PatternUtil.matcher at the detail emotion height, and then attaches card
     * icons. BufferType.SPANNABLE is passed so the spans are kept.
     */
    private void updateContent(@NonNull JsonComment cm) {
        String content = Utils.removeShortUrlFromString(cm.content, cm.getUrlCards(), 0);

        Status extraInfoKey = null;
        String extraInfoValue = null;

        SpannableStringBuilder spanStr = PatternUtil.transferCards(context, blogTextView,
                cm.getUrlCards(), content, extraInfoKey, extraInfoValue);

        PatternUtil.matcher(context, spanStr, null, null, cm.getUrlCards(),
                context.getResources().getDimensionPixelSize(R.dimen.detail_mblog_emotion_height));

        showUrlCards(spanStr, cm);

        blogTextView.setText(spanStr, TextView.BufferType.SPANNABLE);
    }

    /**
     * A null comment counts as a place comment.
     */
    private static boolean isPlaceComment(JsonComment jsonComment) {
        return jsonComment == null || jsonComment.isPlaceComment();
    }

    private class ClickListener implements View.OnClickListener {

        private JsonComment cm;

        public ClickListener(JsonComment cm) {
            this.cm = cm;
        }

        @Override
        public void onClick(View v) {
            if (v == imgPortrait || v == txtName) {
                viewProfile();
            } else if (v == layoutLiked) {

                // When the status forbids likes, the click only shows the prompt, if there is one,
                // and stops.
                Status status = cm.status;
                if (status != null && status.isLikeForbidden()) {
                    if (!TextUtils.isEmpty(status.getLikeDisablePrompt())) {
                        ToastUtils.showLongToast(status.getLikeDisablePrompt());
                    }
                    return;
                }
                // Changes the display before the delegate is called. For example, a liked comment
                // with 5 likes shows the unlike icon and 4. cm.liked and cm.like_counts themselves
                // are not changed here.
                setLikeBtnUI(!cm.liked, cm.liked ? cm.like_counts - 1 : cm.like_counts + 1, true);

                if (headDelegate != null) {
                    headDelegate.clickLike();
                }

                // The event carries the comment with its srcid set to the status id, and is posted
                // only when the comment has a status.
                if (status != null) {
                    JsonCommentUpdateEvent event = new JsonCommentUpdateEvent();
                    cm.setSrcid(status.getId());
                    event.setmComment(cm);
                    BusProvider.getInstance().post(event);
                }

            } else if (v == txtViewRawBlog) {
                if (headDelegate!=null) {
                    headDelegate.viewRawBlog();
                }

            } else if (v == root) {
                SubCommentHeadView.this.headDelegate.showMenu(v);

            } else if (v == cmtitem_comment_layout) {
                // When the status forbids comments, the click only shows the prompt and never
                // reaches the delegate.
                Status status = cm.status;
                if (status != null && status.isCommentForbidden()) {
                    if (!TextUtils.isEmpty(status.getCommentDisablePrompt())) {
                        ToastUtils.showLongToast(status.getCommentDisablePrompt());
                    }
                    return;
                }
                SubCommentHeadView.this.headDelegate.clickComment();
            }
        }

        /**
         * A num of zero or less hides the count. The icon is read from the Theme instance each
         * time, and withAni plays a PageLikeAnimation on the icon.
         */
        public void setLikeBtnUI(boolean isLiked, int num, boolean withAni) {
            if (num > 0) {
                txtLikeNum.setVisibility(View.VISIBLE);
                String countStr = Utils.formatCount(SubCommentHeadView.this.context, num, mBlog, 4);
                txtLikeNum.setText(countStr);
            } else {
                txtLikeNum.setVisibility(View.GONE);
            }

            if (isLiked) {
                imgLikeIcon.setImageDrawable(Theme
                        .getInstance(SubCommentHeadView.this.context)
                        .getDrawableFromIdentifier(R.drawable.timeline_icon_like));
            } else {
                imgLikeIcon.setImageDrawable(Theme
                        .getInstance(SubCommentHeadView.this.context)
                        .getDrawableFromIdentifier(R.drawable.timeline_icon_unlike));
            }

            if (withAni) {
                if (imgLikeIcon != null) {
                    imgLikeIcon.startAnimation(new PageLikeAnimation(1.5f, 0.8f, 1f));
                }
            }
        }

        /**
         * Reads the topic id from mBlog, so update must have been given a non-null Status before a
         * profile click.
         */
        public void viewProfile() {
            LaunchUtils.goProfileWithId(context, cm.getUid(), true, SubCommentHeadView.this.mBlog.getTopicId());
        }
    }

    /**
     * Only updatePortrait reads this value, so a change shows on the next update.
     */
    public void setReadMode(int readMode) {
        this.readMode = readMode;
    }

    public void setVisible(boolean visible) {
        root.setVisibility(visible?View.VISIBLE :View.GONE);
    }

}
