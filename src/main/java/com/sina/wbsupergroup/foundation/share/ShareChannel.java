/*
 * Lists the share targets offered in the dialog. Each target carries a numeric value, a label
 * string resource, an icon drawable and a channel name used in logs and extras. valueOf(int) turns
 * a picked menu position back into a target, and check reports whether a target can be used right
 * now, based on whether WeChat is installed or QQ supports SSO login. FORWARD_WEIBO reuses the
 * Weibo icon and channel name. The nested ShareType enum tells ShareBuilder what kind of content
 * is being shared.
 */
package com.sina.wbsupergroup.foundation.share;

import android.app.Activity;

import com.sina.wbsupergroup.foundation.R;
import com.sina.wbsupergroup.foundation.share.helper.QQSDKHelper;
import com.sina.wbsupergroup.foundation.share.helper.WXSDKHelper;
import com.sina.weibo.wcfc.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public enum ShareChannel {
    /**
     * 微博
     */
    WEIBO(0,R.string.share_value_weibo, R.drawable.share_icon_weibo, "Weibo"),
    /**
     * 微信分享
     */
    WEIXIN(1,R.string.share_value_weixin, R.drawable.share_icon_weixin, "WeChat"),
    /**
     * 朋友圈分享
     */
    WEIXIN_FRIEND(2,R.string.share_value_weixin_circlefriends, R.drawable.share_icon_circlefriends, "FriendCircle"),
    /**
     * QQ分享
     */
    QQ(3,R.string.share_value_qq, R.drawable.share_icon_qq, "QQ"),
    /**
     * QQ空间分享
     */
    QQZONE(4,R.string.share_value_qqzone, R.drawable.share_icon_qqzone, "QQZone"),
    /**
     * 微博转发
     */
    FORWARD_WEIBO(5,R.string.share_value_forward_weibo, R.drawable.share_icon_weibo, "Weibo"),
    /**
     * 复制链接
     */
    COPY_URL(6,R.string.share_value_link, R.drawable.share_icon_link, "CopyLink"),
    /**
     * 保存图片
     */
    SAVE_IMG(7,R.string.share_value_save_img, R.drawable.share_icon_save, "SaveImg"),
    /**
     * 超话
     */

    POST(8,R.string.share_value_post, R.drawable.share_icon_post, "Post");

    /**
     * The number valueOf(int) maps back to this constant. The click task passes the dialog menu
     * position here, so the two numberings must stay aligned.
     */
    private int value;
    private int strId;
    private int imgId;
    /**
     * Written under "channel" in action logs and under "bundle_key_share_channel" in the share
     * extras. WEIBO and FORWARD_WEIBO both give "Weibo".
     */
    private String channel;

    ShareChannel(int value, int strId, int imgId, String channel) {
        this.value = value;
        this.strId = strId;
        this.imgId = imgId;
        this.channel = channel;
    }

    /**
     * Weibo, forward, copy-link and post are always available. WeChat targets need the WeChat app
     * installed, and QQ targets need SSO login support for the given activity. SAVE_IMG has no
     * case and reaches the final return true.
     */
    public static boolean check(ShareData data, ShareChannel channel, Activity activity) {
        switch (channel) {
            case WEIBO:
            case FORWARD_WEIBO:
            case COPY_URL:
            case POST:
                return true;
            case WEIXIN:
            case WEIXIN_FRIEND:
                return WXSDKHelper.getInstance(Utils.getContext()).isWXAppInstalled();
            case QQ:
            case QQZONE:
                return QQSDKHelper.getInstance(Utils.getContext()).isSupportSSOLogin(activity);
        }
        return true;

    }

    /**
     * The switch mirrors the constructor values. Any unknown number, such as 9 or -1, falls back
     * to WEIBO instead of throwing.
     */
    public static ShareChannel valueOf(int value) {
        switch (value) {
            case 0:
                return WEIBO;
            case 1:
                return WEIXIN;
            case 2:
                return WEIXIN_FRIEND;
            case 3:
                return QQ;
            case 4:
                return QQZONE;
            case 5:
                return FORWARD_WEIBO;
            case 6:
                return COPY_URL;
            case 7:
                return SAVE_IMG;
            case 8:
                return POST;
            default:
                return WEIBO;
        }
    }

    /**
     * A null array gives an empty list. Each element is mapped on its own, so duplicates and
     * unknowns are kept; for example {1, 9, 1} becomes [WEIXIN, WEIBO, WEIXIN].
     */
    public static List<ShareChannel> valueOf(int[] values) {
        List<ShareChannel> result = new ArrayList<>();

        if (values == null) {
            return result;
        }

        for (int value : values) {
            result.add(valueOf(value));
        }
        return result;
    }

    public String getChannel() {
        return channel;
    }

    public int getImgId() {
        return imgId;
    }

    public int getStrId() {
        return strId;
    }

    public int getValue() {
        return value;
    }

    /**
     * Kind of content being shared, read from ShareData.shareType. In getChannelData only
     * SG_PERSONAL_INFO changes anything: it runs checkBitmap on the thumbnail and fetches a local
     * file for QQ targets.
     */
    public enum ShareType {
        DEAFULT,
        IMG,
        SG_PERSONAL_INFO, //分享超话个人用户信息时的分享方式
        SG_PAGE,         // 分享超话页面时的方式
    }
}
