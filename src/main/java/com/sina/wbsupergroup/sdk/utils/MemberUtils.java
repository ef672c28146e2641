/*
 * Maps member ranks to crown drawables and member types to a yes or no, and sets a membership
 * background on an ImageView from a user's info. The rank lookups are pure static switches.
 * setMemberNetIcon combines getCrownIconByRankInHost with isMember and applies the drawable
 * through the Theme singleton. getMemberUtils returns a lazily created shared instance, and
 * getMyUserInfoSync and getUserInfo both read the one static user info.
 */
package com.sina.wbsupergroup.sdk.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.sina.wbsupergroup.foundation.R;
import com.sina.wbsupergroup.foundation.theme.Theme;
import com.sina.weibo.wcff.account.model.Icon;
import com.sina.weibo.wcff.account.model.JsonUserInfo;

import java.util.List;

public class MemberUtils {
    private static MemberUtils mMemberUtils;
    private static JsonUserInfo mUserInfo;

    /**
     * Callbacks for normal and pressed bitmap loading; setMemberNetIcon takes one but never calls
     * it.
     */
    public interface ISetImageBitmapCallback {

        void onNormalImageLoadedFailed();

        void onPressedImageLoadedFailed(Bitmap normalBitmap);

        void onNormalImageLoadededSucceed(Bitmap normalBitmap);

        void onPressedImageLoadedSucceed(Bitmap normalBitmap, Bitmap pressedBitmap);
    }

    public JsonUserInfo getMyUserInfoSync() {
        return mUserInfo;
    }

    /**
     * Ranks 1 to 7 map to their numbered crown icon; any other value, including 0 and negatives,
     * gets the generic membership icon.
     */
    public static int getCrownIconByRank(int mMemberLevelValue) {
        int mCrownIconResId;
        switch (mMemberLevelValue) {
            case 1:
                mCrownIconResId = R.drawable.common_icon_membership_level1;
                break;
            case 2:
                mCrownIconResId = R.drawable.common_icon_membership_level2;
                break;
            case 3:
                mCrownIconResId = R.drawable.common_icon_membership_level3;
                break;
            case 4:
                mCrownIconResId = R.drawable.common_icon_membership_level4;
                break;
            case 5:
                mCrownIconResId = R.drawable.common_icon_membership_level5;
                break;
            case 6:
                mCrownIconResId = R.drawable.common_icon_membership_level6;
                break;
            case 7:
                mCrownIconResId = R.drawable.common_icon_membership_level7;
                break;
            default:
                mCrownIconResId = R.drawable.common_icon_membership;
                break;
        }
        return mCrownIconResId;
    }

    /**
     * Same 1 to 7 mapping as getCrownIconByRank but to the host background set, with the plain
     * membership background as fallback.
     */
    public static int getCrownIconByRankInHost(int mMemberLevelValue) {
        int mCrownIconResId;
        switch (mMemberLevelValue) {
            case 1:
                mCrownIconResId = R.drawable.userinfo_membership_level1_bg;
                break;
            case 2:
                mCrownIconResId = R.drawable.userinfo_membership_level2_bg;
                break;
            case 3:
                mCrownIconResId = R.drawable.userinfo_membership_level3_bg;
                break;
            case 4:
                mCrownIconResId = R.drawable.userinfo_membership_level4_bg;
                break;
            case 5:
                mCrownIconResId = R.drawable.userinfo_membership_level5_bg;
                break;
            case 6:
                mCrownIconResId = R.drawable.userinfo_membership_level6_bg;
                break;
            case 7:
                mCrownIconResId = R.drawable.userinfo_membership_level7_bg;
                break;
            default:
                mCrownIconResId = R.drawable.userinfo_membership_bg;
                break;
        }
        return mCrownIconResId;
    }

    public void setMemberNetIcon(ImageView mImageView, JsonUserInfo mJsonUserInfo,
                                 ISetImageBitmapCallback mCallback) {
        if (mJsonUserInfo == null) {
            return;
        }

        List<Icon> icons = mJsonUserInfo.getIcons();

        // A user with at least one icon is left untouched; the background is set only when the
        // icon list is null or empty.
        if (icons != null && icons.size() > 0) {
            return;
        }


        // With no user info this stays -1, which forces the expired background below.
        int bgResId = -1;
        if (mJsonUserInfo != null) {
            bgResId = getCrownIconByRankInHost(mJsonUserInfo.getMember_rank());
        }
        // Membership and rank come from the mJsonUserInfo argument.
        boolean isMember = MemberUtils.isMember(mJsonUserInfo);
        // A null ImageView skips drawing.
        if (mImageView != null) {
            // Non-members get the expired background whatever their rank, so rank 3 with member
            // type 2 still shows the expired drawable.
            if (isMember && bgResId > 0) {
                mImageView
                        .setBackgroundDrawable(Theme.getInstance().getDrawableFromIdentifier(bgResId));
            } else {
                mImageView
                        .setBackgroundDrawable(Theme.getInstance().getDrawableFromIdentifier(
                                R.drawable.userinfo_membership_expired_bg));
            }
        }

    }

    public static boolean isMember(JsonUserInfo mJsonUserInfo) {
        if(mJsonUserInfo == null){
            return false;
        }
        return isMember(mJsonUserInfo.getMember_type());
    }

    public static boolean isMember(int memberTypeValue) {
        // Only positive values other than 2 count: 1 and 3 are members, while 0, 2 and negatives
        // are not.
        return memberTypeValue > 0 && memberTypeValue != 0 && memberTypeValue != 2;
    }

    public static MemberUtils getMemberUtils() {
        // Created on the first call and kept in the static field for later calls.
        if (mMemberUtils == null) {
            mMemberUtils = new MemberUtils();
        }
        return mMemberUtils;
    }

    public static JsonUserInfo getUserInfo() {
        return mUserInfo;
    }
}
