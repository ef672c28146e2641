/*
 * Renders one repost entry in a post's repost list: avatar, nickname with member badge, content
 * with link and card spans, date and repost count. The constructor inflates the layout, caches the
 * child views and calls update. Calling update again rebinds the same view to another
 * ForwardListItem: it reapplies theme colors, rebuilds the content spans and starts an
 * asynchronous avatar load. The loaded image is applied only if the view still holds that same
 * item. Tapping the avatar or the nickname opens the repost author's profile, using the topic id
 * of the Status passed at construction.
 */
package com.sina.wbsupergroup.feed.detail.forward;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.feed.detail.comment.interfaces.IItemChanger;
import com.sina.wbsupergroup.foundation.theme.Theme;
import com.sina.wbsupergroup.sdk.base_component.commonavartar.WBAvatarView;
import com.sina.wbsupergroup.sdk.models.ForwardListItem;
import com.sina.wbsupergroup.sdk.models.MblogCard;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.wbsupergroup.sdk.utils.LaunchUtils;
import com.sina.wbsupergroup.sdk.utils.PatternUtil;
import com.sina.wbsupergroup.sdk.utils.SpanUtils;
import com.sina.wbsupergroup.sdk.utils.Utils;
import com.sina.wbsupergroup.sdk.view.ImageLinkMovementMethod;
import com.sina.wbsupergroup.sdk.view.MemberTextView;
import com.sina.wbsupergroup.view.MBlogTextView;
import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.image.ImageConfig;
import com.sina.weibo.wcff.image.ImageLoader;

import java.util.List;

public class ForwardItemView extends LinearLayout implements IItemChanger<Status>, View.OnClickListener {
	
	private Context context;
	/**
	 * Item currently bound by update. viewProfile reads it, and the avatar callback compares
	 * against it to drop images for an item that is no longer shown.
	 */
	private ForwardListItem forwardItem;
	private int mMemberUrlSuffixCode;
	private String mForwardType;

	private View mRoot;
	private View mDivider;
	
	private MemberTextView mNickname;
	private MBlogTextView mContent;
	private TextView mDateTime;
	private WBAvatarView mPortraitIv;
	private TextView mForwardNum;
	private ImageView mDivideLine;

	/**
	 * The post whose reposts are listed. It supplies the topic id for profile navigation, the
	 * context for count formatting and the result of getData.
	 */
	private Status mMblog;
	
	public ForwardItemView(Context context, ForwardListItem forward, int mBlogNotFoundResId, boolean isDetailWeibo, int memberUrlSuffixCode, Status mblog, String forwardType) {
		super(context);
		
		initLayout(context, forward, mBlogNotFoundResId, isDetailWeibo, memberUrlSuffixCode, mblog, forwardType);
	}

	/**
	 * Picks the large avatar URL on high-density screens and the profile image URL otherwise, and
	 * returns an empty string when userInfo is null.
	 */
	private String getPortraitPathByUser(JsonUserInfo userInfo) {
        final String portraitPath = userInfo != null ? userInfo.getProfileImageUrl() : "";
        String newPortraitPath = "";
        if (Utils.isHighDpi(context)) {
            newPortraitPath = userInfo != null ? userInfo.getAvatarLarge() : "";
        } else {
            newPortraitPath = userInfo != null ? userInfo.getProfileImageUrl() : "";
        }
        return newPortraitPath;
	}



    /**
     * Stores the arguments and caches every child view before calling update, because update reads
     * all of these fields.
     */
    private void initLayout(Context context, ForwardListItem forward, int mBlogNotFoundResId, boolean isDetailWeibo, int memberUrlSuffixCode, Status mblog,
							String forwardType) {
		this.context = context;
		mMemberUrlSuffixCode = memberUrlSuffixCode;
		mMblog = mblog;
		mForwardType = forwardType;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.forwarditemview, this);
        
        mRoot = this.findViewById(R.id.detail_cmtitemview_root);
        
        mDivider = this.findViewById(R.id.cmtlist_custom_divider);
        mContent = (MBlogTextView) this.findViewById(R.id.tvItemCmtContent);
        mNickname = (MemberTextView) this.findViewById(R.id.tvItemCmtNickname);
        mDateTime = (TextView) this.findViewById(R.id.tvItemCmtDate);
        mForwardNum = (TextView) this.findViewById(R.id.tcItemCmtNum);
        mPortraitIv = (WBAvatarView) this.findViewById(R.id.cmtitem_portrait);
		mDivideLine = (ImageView) this.findViewById(R.id.cmtitem_divide_line);


        // The liked-count block from the shared item layout is always hidden in repost rows.
        this.findViewById(R.id.cmtitem_liked_layout).setVisibility(View.GONE);

		update(forward, mBlogNotFoundResId, isDetailWeibo);

	}

    /**
     * update calls this first, so every bind reads its drawables and colors from the current Theme
     * instance.
     */
    private void initSkin() {
		Theme theme = Theme.getInstance(getContext());
		mRoot.setBackgroundDrawable(theme.getDrawableFromIdentifier(R.drawable.detail_list_background_middle));
		mDateTime.setTextColor(theme.getColorFromIdentifier(R.color.main_time_subtitle_text_color));
		mForwardNum.setTextColor(theme.getColorFromIdentifier(R.color.main_time_subtitle_text_color));
		mContent.setTextColor(theme.getColorFromIdentifier(R.color.main_content_text_color));
		mNickname.setTextColor(theme.getColorFromIdentifier(R.color.common_gray_63));
		mNickname.setNormalTextColor(theme.getColorFromIdentifier(R.color.common_gray_63));
		mDivideLine.setImageDrawable(theme.getDrawableFromIdentifier(R.drawable.statusdetail_comment_line));
	}

	/**
	 * Adds a card span for each URL card of the bound item onto the spannable that update already
	 * built. It returns with no change when the span or the card list is null, and it relies on
	 * forwardItem already being set. The website icon is requested once per card inside the loop.
	 */
	private void showUrlCards(Spannable wordtoSpan) {
		if (wordtoSpan == null) {
			return;
		}
		List<MblogCard> urls = forwardItem.getUrlCards();
		if (urls == null) {
			return;
		}
		// 添加url卡片
		for (int i = 0; i < urls.size(); ++i) {
			MblogCard u = urls.get(i);
            Drawable mFavDrawable = SpanUtils.getCardWebsiteIcon(getContext());
			SpanUtils
					.setCardSpan(getContext(), wordtoSpan, u, mFavDrawable, null,
                            null);
		}
	}

    /**
     * Replaces the root background with the themed drawable for resid, and does nothing if the
     * root view was not found.
     */
    public void changeBackground(int resid) {
        if (mRoot != null) {
            mRoot.setBackgroundDrawable(Theme.getInstance(getContext())
                    .getDrawableFromIdentifier(resid));
        }
    }

    /**
     * Returns true only when the divider exists and is VISIBLE; after showDivider(false) the
     * divider is INVISIBLE, so this returns false.
     */
    public boolean isDividerShowing() {
        if (mDivider == null) {
            return false;
        }
        return (mDivider.getVisibility() == View.VISIBLE);
    }
	
	@Override
	public void onClick(View view) {
		
		// update registers this view as the click listener of both the avatar and the nickname, so
		// either tap opens the profile.
		if (view == mPortraitIv || view == mNickname) {
			viewProfile();
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Half the measured width as the corner radius makes the avatar a circle. For example, a
		// 96 px wide avatar gets radius 48 (96 >> 1). This runs after super.onMeasure so the width
		// is already known.
		mPortraitIv.setCornerRadius(mPortraitIv.getMeasuredWidth() >> 1);
	}
	
	public void showDivider(boolean visible) {
		if (mDivider == null) {
			return;
		}

		if (visible) {
			mDivider.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the divider's space, so hiding it does not shift the row.
			mDivider.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Rebinds the view to a new item. The Object parameter is cast without a check, so passing
	 * another type throws ClassCastException. mBlogNotFoundResId goes to removeShortUrlFromString;
	 * when it equals 2, the avatar is also hidden and no image load starts.
	 */
	public void update(Object forward, int mBlogNotFoundResId, boolean isDetailWeibo) {
		initSkin();
		forwardItem = (ForwardListItem)forward;
		mPortraitIv.setOnClickListener(this);
		mNickname.setOnClickListener(this);
		
		// Short URLs are stripped first. transferCards then builds the spannable, matcher adds
		// pattern spans sized to the content text, and showUrlCards adds card spans, each step
		// working on the result of the step before.
		String str = Utils.removeShortUrlFromString(forwardItem.mForwardContent,
				forwardItem.getUrlCards(), mBlogNotFoundResId);
		
		SpannableStringBuilder wordtoSpan;
		wordtoSpan = PatternUtil.transferCards(getContext(), mContent,
				forwardItem.getUrlCards(), str, null, null);
		
		PatternUtil.matcher(getContext(), wordtoSpan, null, null, forwardItem.getUrlCards(), (int)mContent.getTextSize());
		
		showUrlCards(wordtoSpan);
		
		// The link movement method makes the spans clickable. Focus and long click are turned off
		// on the text view so it does not take those events away from the row.
		mContent.setMovementMethod(ImageLinkMovementMethod.getInstance());
		mContent.setFocusable(false);
		mContent.setLongClickable(false);
		mContent.setDispatchToParent(true);
		mContent.setText(wordtoSpan, TextView.BufferType.SPANNABLE);

		JsonUserInfo user = forwardItem.mForwardUserInfo;
        if (user != null) {
            // With isDetailWeibo set and a non-empty remark, the remark replaces the screen name.
            // A null user leaves the earlier nickname text in place when the view is rebound.
            if (isDetailWeibo && !TextUtils.isEmpty(user.getRemark())) {
                mNickname.setText(user.getRemark());
            } else {
                mNickname.setText(user.getScreenName());
            }
            mNickname.setMember(user.getMember_type(), user.getMember_rank(), true, MemberTextView.MemberCrownType.CROWN_ICON);
        }
		Utils.setFloorCommentNickNameTextSize(mNickname);
		Utils.setTextSize(mContent);
		
		String strDateText = Utils.formatDateWeiboDetail(context, forwardItem.mForwardData);
		mDateTime.setText(strDateText);
		
		// The count is shown only when the repost count is positive. Otherwise the separator
		// becomes INVISIBLE, keeping its space, and the count becomes GONE, giving up its space.
		if (forwardItem.mRepostount > 0) {
			mDivideLine.setVisibility(VISIBLE);
			mForwardNum.setVisibility(VISIBLE);
			mForwardNum.setText(Utils.formatCount(context, forwardItem.mRepostount, mMblog, 1));
		} else {
			mDivideLine.setVisibility(INVISIBLE);
			mForwardNum.setVisibility(GONE);
		}
		
		if (mBlogNotFoundResId == 2) {
			mPortraitIv.setVisibility(GONE);
		} else {
			mPortraitIv.setVisibility(VISIBLE);

			// When the user is null no load starts, so a rebound view keeps whatever avatar it
			// showed before.
			if (forwardItem.mForwardUserInfo != null) {

				String portraitPath = getPortraitPathByUser(forwardItem.mForwardUserInfo);

				// Loads asynchronously. onSuccess applies the image only while the item that
				// started the load is still bound.
				final ForwardListItem boundItem = forwardItem;
				ImageLoader.with(getContext()).url(portraitPath)
						.loadBitmapAsync(new ImageConfig.BitmapListener() {

							@Override
							public void onStart(String url) {
							}

							// Falls back to the default portrait and calls showAvatarV with null
							// rather than with a user.
							@Override
							public void onFail() {
								mPortraitIv.setImageBitmap(Utils
										.getDefaultPortrait(context));
								mPortraitIv.setVisibility(View.VISIBLE);
								mPortraitIv.showAvatarV(null);
								mPortraitIv.setAvatarVVisibility(true);
							}

							@Override
							public void onSuccess(String url, Bitmap bitmap) {
								// Recycled bitmaps are also skipped. The user is read again from
								// boundItem, so a null user leaves the avatar untouched.
								if (bitmap != null && !bitmap.isRecycled() && forwardItem == boundItem) {
									JsonUserInfo forwardUser = boundItem.mForwardUserInfo;
									if (forwardUser != null) {
										mPortraitIv.setImageBitmap(bitmap);
										mPortraitIv.setVisibility(View.VISIBLE);
										mPortraitIv.showAvatarV(forwardUser);
										mPortraitIv.setAvatarVVisibility(true);
									}
								}
							}
						});
			}

		}
	}
	
	/**
	 * Opens the repost author's profile together with the listed post's topic id, and does nothing
	 * when the item has no user.
	 */
	public void viewProfile() {
		JsonUserInfo user = forwardItem.mForwardUserInfo;
        if (user != null) {

            LaunchUtils.goProfileWithId(context, user.getId(), true, mMblog.getTopicId());
        }
	}

	@Override
	public Status getData() {
		return mMblog;
	}

	@Override
	public void highlight(Drawable colorDrawable) {
	}
	
	/**
	 * Same effect as showDivider.
	 */
	public void setDivederState(boolean isVisible) {
		showDivider(isVisible);
	}
	
	/**
	 * Plain-text replacement drops the spans that update built, and the next update call
	 * overwrites it again.
	 */
	public void setContent(String strFrom) {
		mContent.setText(strFrom);
	}
	
	public void setDateTime(String dateTime) {
		mDateTime.setText(dateTime);
	}
	
	public void setForwardNum(String forwardNum) {
		mForwardNum.setText(forwardNum);
	}
	
	public void setNickname(String nickName) {
		mNickname.setText(nickName);
	}
}
