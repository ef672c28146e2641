/*
 * Row view for one user in a liked-users list, showing an avatar, a nickname with a member crown,
 * and a divider. The constructor inflates the row layout into this LinearLayout and calls init,
 * which looks up the child views and binds them through update. update can be called again later
 * to rebind the same row to another user. The avatar loads asynchronously, and its callback drops
 * the result if the row has since been rebound. Tapping the nickname opens the user's profile with
 * the topic id of the bound status, and the IItemChanger methods let the list control the
 * background and divider.
 */
package com.sina.wbsupergroup.feed.detail.like;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.feed.detail.comment.interfaces.IItemChanger;
import com.sina.wbsupergroup.foundation.theme.Theme;
import com.sina.wbsupergroup.sdk.base_component.commonavartar.WBAvatarView;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.wbsupergroup.sdk.utils.LaunchUtils;
import com.sina.wbsupergroup.sdk.utils.MemberUtils;
import com.sina.wbsupergroup.sdk.utils.Utils;
import com.sina.wbsupergroup.sdk.view.MemberTextView;
import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.image.ImageConfig;
import com.sina.weibo.wcff.image.ImageLoader;

public class LikedItemView extends LinearLayout implements
        View.OnClickListener, IItemChanger {

    private Context context;

    private View mRoot;
    private WBAvatarView mProfile;
    private MemberTextView mNickName;
    private View mDivider;

    private Status mBlog;
    private String skinName;

    private JsonUserInfo mUserInfo;
    private String mCacheDir;
    private int mMemberUrlSuffixCode;
    private boolean mIsMember = false;

    public LikedItemView(Context context, JsonUserInfo entity,
                         int adapterType, boolean isGroupList, Status blog) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Passing this as the root attaches the inflated children directly to this view, which is
        // what lets init find them with findViewById.
        inflater.inflate(R.layout.liked_row_layout_item,
                this);
        mMemberUrlSuffixCode = 15;
        mCacheDir = context.getCacheDir().getAbsolutePath();
        init(entity, adapterType, isGroupList, blog);
    }

    /**
     * On high-DPI screens this returns the large avatar URL, and on other screens the profile
     * image URL. A null user yields an empty string.
     */
    private String getPortraitPathByUser(JsonUserInfo user) {

        String portraitPath = "";
        if(user != null) {
            String tmpUrl = user.getProfileImageUrl();
        }
        boolean is720;
        if(Utils.isHighDpi(context)) {
            is720 = true;
        }else {
            is720 = false;
        }
        if(is720) {
            if (user != null) {
                portraitPath = user.getAvatarLarge();
            }
        }else {
            if (user != null) {
                portraitPath = user.getProfileImageUrl();
            }
        }
        return portraitPath;
    }

    private void init(JsonUserInfo entity, int adapterType,
                      boolean isGroupList, Status blog) {
        mRoot = findViewById(R.id.liked_row_layout_item_root);
        mDivider = findViewById(R.id.cmtlist_custom_divider);
        mProfile = findViewById(R.id.cmtitem_portrait);
        mNickName = findViewById(R.id.tvItemNickname);
        // Only the nickname gets a click listener here, so a tap on it leads to viewUserInfo.
        mNickName.setOnClickListener(this);
        update(entity, adapterType, isGroupList, blog);

    }

    /**
     * Runs at the end of every update, so it replaces any background set earlier through
     * changeBackground.
     */
    private void initSkin() {

        Theme theme = Theme.getInstance(getContext());
        mRoot.setBackgroundDrawable(theme
                .getDrawableFromIdentifier(R.drawable.detail_list_background_middle));
    }

    @Override
    public void changeBackground(int id) {
        if (mRoot != null) {
            mRoot.setBackgroundDrawable(Theme.getInstance(getContext())
                    .getDrawableFromIdentifier(id));
        }
    }

    @Override
    public boolean isDividerShowing() {
        // A missing divider counts as not showing.
        return mDivider == null ? false
                : mDivider.getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Setting the radius to half the measured width makes the avatar round, for example 80px
        // wide gives a 40px radius. It is reset on each measure because the width is known only
        // after measuring.
        mProfile.setCornerRadius(mProfile.getMeasuredWidth() >> 1);

    }

    @Override
    public void showDivider(boolean isShow) {
        if (mDivider != null) {
            if (isShow) {
                mDivider.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the divider's space, so the row height stays
                // the same either way.
                mDivider.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * Binds the user to this row.
     *
     * entity : data object
     * isCommentList : show the user's remark instead of the name when one is set
     */
    public void update(JsonUserInfo entity, int adapterType,
                       boolean isCommentList, Status blog) {
        // A null entity leaves the previous binding untouched.
        if(entity == null)
            return;
        mBlog = blog;
        mUserInfo = entity;
        if(isCommentList && !TextUtils.isEmpty(entity.getRemark())) {
            mNickName.setText(mUserInfo.getRemark());
        }else {
            mNickName.setText(mUserInfo.getName());
        }

        // The default portrait is set first so a reused row does not show the previous user's
        // avatar while the new one loads.
        Bitmap defaultBmp = Utils.getDefaultPortrait(context);
        mProfile.setImageBitmap(defaultBmp);
        mProfile.setAvatarVVisibility(false);

        mIsMember = MemberUtils.isMember(mUserInfo.getMember_type());

        mNickName.setMember(mUserInfo.getMember_type(), mUserInfo.getMember_rank(),
                true, MemberTextView.MemberCrownType.CROWN_ICON);

        // Adapter type 2 hides the avatar and skips the image load entirely.
        if(adapterType == 2) {
            mProfile.setVisibility(View.GONE);
            mProfile.setAvatarVVisibility(false);
        }else {
            mProfile.setVisibility(View.VISIBLE);
            mProfile.setAvatarVVisibility(true);
            String portraitPath = getPortraitPathByUser(mUserInfo);
            // The user is captured here so the callback can compare it with whoever is bound to
            // the row when the load finishes.
            final JsonUserInfo boundUser = mUserInfo;
            ImageLoader.with(getContext()).url(portraitPath).loadBitmapAsync(new ImageConfig.BitmapListener() {
                @Override
                public void onSuccess(String url, Bitmap resource) {
                    // The reference check discards the bitmap if update rebound the row to another
                    // user before the load completed. Null or recycled bitmaps are also ignored.
                    if(resource != null && !resource.isRecycled() && boundUser == mUserInfo) {
                        mProfile.setImageBitmap(resource);
                        mProfile.showAvatarV(boundUser);
                    }
                }

                @Override
                public void onFail() {

                }

                @Override
                public void onStart(String url) {

                }
            });
        }

        initSkin();

    }


    public void viewUserInfo() {
        if (mUserInfo != null) {
            // Uses the status passed to the most recent update for the topic id.
            LaunchUtils.goProfileWithId(context, mUserInfo.getId(), true, mBlog.getTopicId());
        }
    }

    @Override
    public Object getData() {
        return mUserInfo;
    }


    @Override
    public void highlight(Drawable drawable) {
    }

    @Override
    public void onClick(View v) {
        viewUserInfo();

    }

    /**
     * Forwards to showDivider.
     */
    public void setDivederState(boolean isShow) {
        showDivider(isShow);
    }
}
