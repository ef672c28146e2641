/*
 * Holds all the content for one share in public mutable fields. The caller fills it in,
 * ShareBuilder.getChannelData completes it in place, and ShareUtils.share then sends it.
 */
package com.sina.wbsupergroup.foundation.share;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Keep;

import com.sina.wbsupergroup.foundation.share.interfaces.IExtraItem;
import com.sina.wbsupergroup.foundation.share.model.WXMiniProgramShareData;
import com.sina.wbsupergroup.sdk.log.ActionLog;

import java.util.ArrayList;
import java.util.List;

@Keep
public class ShareData {
    /**
     * title, targetUrl, extras and extraItems start non-empty or non-null, and shareType starts at
     * DEAFULT. Every other field starts null, or -1 for callBackType.
     */
    public String title = "";
    public String desc;
    public Bitmap thumb;
    public byte[] thumbData;
    public String picUrl;
    public String targetUrl = "";
    public String scheme;

    /**
     * 本地图片的地址
     */
    public String picLocalPath;

    /**
     * ShareManager reads "bundle_key_origin_status" from here for blog shares and writes
     * "bundle_key_share_channel" before sending.
     */
    public Bundle extras = new Bundle();

    public String sms;

    public String shareComposer;
    // 分享到微信小程序的分享数据
    public WXMiniProgramShareData miniProgramShareData;

    public View view;
    public List<IExtraItem> extraItems = new ArrayList<>();

    public String miniProgramPath;

    public String miniProgramMoreInfo;

    /**
     * When set, its JSON gets the chosen channel added and is logged before the share is sent.
     */
    public ActionLog actionLog;

    public String extendJSON;

    public ShareChannel.ShareType shareType = ShareChannel.ShareType.DEAFULT;

    public int callBackType = -1;
}
