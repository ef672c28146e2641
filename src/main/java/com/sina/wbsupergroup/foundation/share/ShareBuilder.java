/*
 * Collects one share request through chained setters (content, dialog type, optional dismiss
 * callback) and hands itself to the ShareManager singleton to open the share dialog. Set the data
 * and type before calling showShareDialog, because ShareManager.show returns null when
 * chechInvalid reports either one missing. When a menu item is picked, ShareManager's background
 * task calls getChannelData. That method fills channel-specific fields into the same ShareData
 * object in place and returns it for sending.
 */
package com.sina.wbsupergroup.foundation.share;

import android.graphics.Bitmap;
import android.view.View;

import com.sina.wbsupergroup.foundation.share.dialog.ShareDialogBuilder;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.CompatWBContext;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.config.ConfigManager;
import com.sina.weibo.wcff.config.impl.AppConfig;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.image.ImageLoader;

import java.io.File;

public class ShareBuilder {
    private static final String FROM_WEIXIN = "weixin";
    private static final String FROM_QQ = "qq";
    private WeiboContext mContext;
    /**
     * Shared with the background click task, which writes the thumbnail, thumbData and
     * picLocalPath into this object rather than into a copy.
     */
    private ShareData mShareData;
    private ShareManager.ShareType mShareType;
    private OnDialogDismissListener mDisMissListener;

    public ShareBuilder(WeiboContext context) {
        mContext = context;
    }

    /**
     * Loads picUrl synchronously through ImageLoader and blocks until done. Any exception is
     * printed and turned into null, so callers must null-check the result.
     */
    private File getFile() {
        try {
            return ImageLoader.with(Utils.getContext()).url(mShareData.picUrl).loadFileSync();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private String getPicUrl() {
        return mShareData.picUrl;
    }

    /**
     * Same blocking load as getFile but decoded to a Bitmap. Failures are printed and turned into
     * null.
     */
    private Bitmap getThumb() {
        try {
            return ImageLoader.with(Utils.getContext()).url(mShareData.picUrl).loadBitmapSync();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private String getTargetUrl() {
        return mShareData.targetUrl;
    }

    /**
     * Builds targetUrl plus a fixed query string. For example, with targetUrl "T" and composerStr
     * "qq" the result is "T?sourceType=qq&from=singlemessage&wm=", then the app config's WM value,
     * then "&isappinstalled=0&featurecode=newtitle".
     */
    private String getTargetUrl(String composerStr) {
        StringBuilder stringBuilder = new StringBuilder(mShareData.targetUrl);
        new CompatWBContext();
        AppConfig appConfig = AppCore.getInstance().getAppManager(ConfigManager.class).getConfig(ConfigManager.TYPE_APP);
        stringBuilder.append("?sourceType=");
        stringBuilder.append(composerStr);
        stringBuilder.append("&");
        stringBuilder.append("from");
        stringBuilder.append("=");
        stringBuilder.append("singlemessage");
        stringBuilder.append("&");
        stringBuilder.append("wm=");
        stringBuilder.append(appConfig.getWM());
        stringBuilder.append("&isappinstalled=0");
        stringBuilder.append("&featurecode=newtitle");

        return stringBuilder.toString();
    }

    /**
     * Runs on the click task's background thread, since the image loads below block. Weibo, copy,
     * post and save channels return the data unchanged.
     */
    public ShareData getChannelData(ShareChannel shareChannel) {
        switch (shareChannel) {
            case FORWARD_WEIBO:
            case WEIBO:
                break;
            case WEIXIN:
            case WEIXIN_FRIEND:
                Bitmap unScalingThumb;
                // A thumbnail is loaded only when the caller supplied none, so a preset thumb is
                // kept and repeat calls do not reload it.
                if(mShareData.thumb == null) {
                    // Personal-info shares pass the loaded bitmap through ShareUtils.checkBitmap
                    // before storing it; other share types store it as loaded.
                    if(mShareData.shareType == ShareChannel.ShareType.SG_PERSONAL_INFO) {
                        unScalingThumb = getThumb();
                        mShareData.thumb = ShareUtils.checkBitmap(unScalingThumb);
                    } else {
                        mShareData.thumb = getThumb();
                    }
                }
                // Runs whether or not a thumbnail was obtained, so it also sees a null thumb when
                // the load failed.
                ShareUtils.setThumbData(mShareData, shareChannel);
                break;
            case QQ:
            case QQZONE:
                // Only personal-info shares get a local image file. If the load fails,
                // picLocalPath keeps whatever value it already had.
                if (mShareData.shareType == ShareChannel.ShareType.SG_PERSONAL_INFO){
                    File file = getFile();
                    if (file != null) {
                        mShareData.picLocalPath = file.getAbsolutePath();
                    }
                }
                break;
            default:
                break;
        }
        return mShareData;
    }

    /**
     * True when either the dialog type or the data is unset. In that case ShareManager.show
     * refuses to open a dialog.
     */
    public boolean chechInvalid() {
        return mShareType == null || mShareData == null;
    }

    public ShareData getShareData() {
        return mShareData;
    }

    public ShareManager.ShareType getShareType() {
        return mShareType;
    }

    public OnDialogDismissListener getDisMissListener() {
        return mDisMissListener;
    }

    /**
     * Returns null without opening anything while a ShareManager dialog is already showing.
     * Otherwise it opens one with no clicked view.
     */
    public ShareDialogBuilder.CustomDialog showShareDialog() {
        if (!ShareManager.getInstance().isShowing()) {
            return ShareManager.getInstance().show(mContext, this, null);
        }
        return null;
    }

    /**
     * Same guard as showShareDialog(), but passes the tapped view on to the dialog builder.
     */
    public ShareDialogBuilder.CustomDialog showShareDialog(View clickedView) {
        if (!ShareManager.getInstance().isShowing()) {
            return ShareManager.getInstance().show(mContext, this, clickedView);
        }
        return null;
    }

    public ShareBuilder setOnDismissListener(OnDialogDismissListener dismissListener) {
        mDisMissListener = dismissListener;
        return this;
    }

    public ShareBuilder setShareData(ShareData shareData) {
        mShareData = shareData;
        return this;
    }

    public ShareBuilder setShareType(ShareManager.ShareType shareType) {
        mShareType = shareType;
        return this;
    }

    /**
     * Stored here and passed to the dialog builder, so ShareManager can call it when the share
     * dialog closes.
     */
    public interface OnDialogDismissListener {
        void onDismiss();
    }
}
