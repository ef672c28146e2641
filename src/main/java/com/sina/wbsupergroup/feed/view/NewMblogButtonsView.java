/*
 * Shows a post's author avatar and name above two action buttons, one for comments and one for
 * likes, on top of the MBlogListItemButtonsView base. initManual inflates the layout, finds the
 * views and hands the shared action listener to both buttons. loadData then binds a Status and
 * relies on those views already being found. Binding runs in a fixed order: the author header
 * first, then updateDefaultManual syncs the like operation and counts, then
 * updateDefaultManualViews picks enabled or disabled icons and colors. The methods share state
 * through inherited fields such as mBlog, mOperation and mPreAttitudesStatus.
 */
package com.sina.wbsupergroup.feed.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.sdk.base_component.commonavartar.WBAvatarView;
import com.sina.wbsupergroup.sdk.log.LogHelper;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.wbsupergroup.sdk.utils.LaunchUtils;
import com.sina.weibo.wcfc.utils.Utils;

public class NewMblogButtonsView extends MBlogListItemButtonsView {

    public static boolean isShow = false;

    private WBAvatarView profileAvatar;

    private TextView profileName;

    private RelativeLayout touchLayout;

    protected boolean originMeasureLayout(){
        return true;
    }

    public NewMblogButtonsView(Context context){
        super(context);
    }

    public NewMblogButtonsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void initManual() {
        LayoutInflater.from(getContext()).inflate(R.layout.new_blog_buttons_view_layout, this, true);
        profileName = (TextView) findViewById(R.id.profile_name);

        profileAvatar = (WBAvatarView) findViewById(R.id.profile_avatar);

        buttonViewMid = (MBlogListItemOperationButtonView)findViewById(R.id.leftButton);
        buttonViewRight = (MBlogListItemOperationButtonView)findViewById(R.id.rightButton);

        // initActionListener runs before mActionListener is given to the buttons, so both buttons
        // receive whatever listener it sets up.
        initActionListener();

        buttonViewMid.setOnActionListener(mActionListener);
        buttonViewRight.setOnActionListener(mActionListener);

        touchLayout = (RelativeLayout) findViewById(R.id.ly_wrap_to_touch);
        profileAvatar.setTag("profile_header_tag");
    }


    public void loadData(final Status mBlog) {
        // A null status returns at once and leaves the previously bound content and click handler
        // in place.
        if (mBlog == null) {
            return;
        }
        this.mBlog = mBlog;

        if(mBlog.getUser() != null) {
            // Avatar and name are only written when non-empty, so a reused view keeps the previous
            // author's image or name when the new post lacks one.
            if(!TextUtils.isEmpty(mBlog.getUser().getProfileImageUrl())) {
                profileAvatar.displayAvatarImage(mBlog.getUser().getProfileImageUrl());
            }

            if(!TextUtils.isEmpty(mBlog.getUser().getName())) {
                profileName.setText(mBlog.getUser().getName());
                // The tap handler is attached only when a name exists, since the profile is opened
                // by name; a tap logs "8010" and passes the post's topic id along.
                touchLayout.setOnClickListener((view) -> {
                    LogHelper.log(Utils.getContext(), "8010");
                    LaunchUtils.goProfile(getContext(), mBlog.getUser().getName(), true, mBlog.getTopicId());
                });
            }
        }
        // updateDefaultManual sets counts and the like state first, then updateDefaultManualViews
        // overrides icons and colors for the forbidden and current states.
        updateDefaultManual();
        updateDefaultManualViews();
    }

    private void updateDefaultManual() {
        // The like operation is built lazily on the first bind, with liked meaning attitudes
        // status 1 and attitude choice turned off; later binds reuse it and only refresh its like
        // flag and attitude type.
        if (mOperation == null) {
            mOperation = new HomeLikeOperation(getContext(), mBlog.getAttitudes_status() == 1, mBlog.getLikeAttitudeType());
            mOperation.setLikeAttitudeEnable(false);
        } else {
            mOperation.setLike(mBlog.getAttitudes_status() == 1);
            mOperation.setOldLikeAttitudeType(mBlog.getLikeAttitudeType());
        }

        // The comment count goes to the middle button and the like count to the right button's
        // text, each with its own label string.
        setNumbers(mBlog.getComments_count(), buttonViewMid  , R.string.comment , (byte)1 , 2);
        setNumbers(mBlog.getAttitudes_count(), buttonViewRight.getTextView(), getResources().getString(R.string.attitude), (byte)3, 4);

        // Resetting to -1 makes the comparison below pass for any status other than -1, so the
        // like icon and text color are reapplied on every bind.
        mPreAttitudesStatus = -1;
        buttonViewMid.setVisibility(VISIBLE);
        buttonViewMid.update(mJBComment);
        buttonViewRight.setVisibility(VISIBLE);
        buttonViewRight.update(mJBLike);
        // 状态改变的时候对应变更图标和文字
        if (mPreAttitudesStatus != mBlog.getAttitudes_status()) {
            if (mBlog.getAttitudes_status() == 1) {
                if (mLottieLikeAnimEnable) {
                    setLottieLiked(buttonViewRight.getImageView());
                }else {
                    buttonViewRight.getImageView().setImageDrawable(mUnLikeDrawable);
                }
                buttonViewRight.getTextView().setTextColor(mTextHighlightColor);
            } else {
                buttonViewRight.getImageView().setImageDrawable(mUnLikeDrawable);
                buttonViewRight.getTextView().setTextColor(mTextColor);
            }
        }
    }
    /**
     * A button counts as disabled only when it is forbidden and no disable prompt is given.
     * Example: isCommentForbidden true with an empty prompt greys out the comment button, while
     * true with a non-empty prompt keeps mCommentDrawable and mTextColor.
     */
    private void updateDefaultManualViews() {

        if(mBlog.isCommentForbidden() && TextUtils.isEmpty(mBlog.getCommentDisablePrompt())){
            buttonViewMid.getImageView().setImageDrawable(mCommentDisableDrawable);
            buttonViewMid.setEnabled(false);
            buttonViewMid.getTextView().setTextColor(mTextDisabledColor);
        }else{
            buttonViewMid.getImageView().setImageDrawable(mCommentDrawable);
            buttonViewMid.setEnabled(true);
            buttonViewMid.getTextView().setTextColor(mTextColor);
        }
        if(mBlog.isLikeForbidden() && TextUtils.isEmpty(mBlog.getLikeDisablePrompt())){
            buttonViewRight.setEnabled(false);
            buttonViewRight.getTextView().setTextColor(mTextDisabledColor);
            buttonViewRight.getImageView().setImageDrawable(mLikeDisableDrawable);
        }else{
            if (mPreAttitudesStatus != mBlog.getAttitudes_status()) {
                mPreAttitudesStatus = mBlog.getAttitudes_status();
            }
            if (mBlog.getAttitudes_status() == 1) {
                buttonViewRight.getImageView().setImageDrawable(mLikeDrawable);
                buttonViewRight.getTextView().setTextColor(mTextHighlightColor);
            } else {
                buttonViewRight.getImageView().setImageDrawable(mUnLikeDrawable);
            }
            buttonViewRight.getTextView().setTextColor(mTextColor);
        }
        // This second pass runs after the first one, so its icon and color choices are what stays
        // on screen.
        if(mBlog.isCommentForbidden() && TextUtils.isEmpty(mBlog.getCommentDisablePrompt())){
            buttonViewMid.getImageView().setImageDrawable(mCommentDisableDrawable);
            buttonViewMid.setEnabled(false);
            buttonViewMid.getTextView().setTextColor(mTextDisabledColor);
        }else{
            buttonViewMid.getImageView().setImageDrawable(mCommentDrawable);
            buttonViewMid.setEnabled(true);
            buttonViewMid.getTextView().setTextColor(mTextColor);
        }
        if(mBlog.isLikeForbidden() && TextUtils.isEmpty(mBlog.getLikeDisablePrompt())){
            buttonViewRight.setEnabled(false);
            buttonViewRight.getTextView().setTextColor(mTextDisabledColor);
            buttonViewRight.getImageView().setImageDrawable(mLikeDisableDrawable);
        }else{
            if (mPreAttitudesStatus != mBlog.getAttitudes_status()) {
                mPreAttitudesStatus = mBlog.getAttitudes_status();
            }
            // Both remembered values are brought in line with the post, so later comparisons
            // against them see the current state.
            if (mPreLikeAttitudeType != mBlog.getLikeAttitudeType()) {
                mPreLikeAttitudeType = mBlog.getLikeAttitudeType();
            }
            // 状态改变的时候对应变更图标和文字
            if (mBlog.getAttitudes_status() == 1) {
                // When liked, the Lottie image is used only if mLottieLikeAnimEnable is set,
                // otherwise the static liked drawable; the unliked branch mirrors this.
                if (mLottieLikeAnimEnable) {
                    setLottieLiked(buttonViewRight.getImageView());
                }else {
                    buttonViewRight.getImageView().setImageDrawable(mLikeDrawable);
                }
                buttonViewRight.getTextView().setTextColor(mTextHighlightColor);
            } else {
                if (mLottieLikeAnimEnable) {
                    setLottieUnliked(buttonViewRight.getImageView());
                }else {
                    buttonViewRight.getImageView().setImageDrawable(mUnLikeDrawable);
                }
                buttonViewRight.getTextView().setTextColor(mTextColor);
            }
        }
    }
}
