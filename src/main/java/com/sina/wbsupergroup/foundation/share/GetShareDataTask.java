/*
 * Prepares share content off the main thread before handing it to ShareUtils.share. While a
 * processing dialog is shown, the background step fetches the share picture synchronously and
 * writes the result into the shared ShareData. QQ and QQ zone image shares get a local file path,
 * and the two WeChat channels get a thumbnail. On completion the dialog is dismissed, the share
 * action log is sent with the channel added, and the share is launched with the filled-in data.
 */
package com.sina.wbsupergroup.foundation.share;

import android.graphics.Bitmap;

import com.sina.wbsupergroup.foundation.R;
import com.sina.wbsupergroup.foundation.account.task.BaseAsyncTask;
import com.sina.wbsupergroup.foundation.base.AbstractActivity;
import com.sina.wbsupergroup.sdk.log.ActionLog;
import com.sina.wbsupergroup.sdk.log.LogHelper;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.image.ImageLoader;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class GetShareDataTask extends BaseAsyncTask {

    private ShareData shareData;

    private ShareChannel shareChannel;

    private WeiboContext weiboContext;

    public GetShareDataTask(ShareData shareData, ShareChannel shareChannel, WeiboContext weiboContext) {
        // The context's activity must be an AbstractActivity, or this cast throws.
        super((AbstractActivity) weiboContext.getActivity());
        this.shareData = shareData;
        this.shareChannel = shareChannel;
        this.weiboContext = weiboContext;
    }

    private File getFile() {
        try {
            // Blocks until the picture is on disk; any loader failure yields null, which leaves
            // picLocalPath unchanged.
            return ImageLoader.with(Utils.getContext()).url(shareData.picUrl).loadFileSync();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private Bitmap getThumb() {
        try {
            return ImageLoader.with(Utils.getContext()).url(shareData.picUrl).loadBitmapSync();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        switch (shareChannel) {
            case QQ:
            case QQZONE:
                if (shareData.shareType == ShareChannel.ShareType.IMG) {
                    File file = getFile();
                    if (file != null) {
                        shareData.picLocalPath = file.getAbsolutePath();
                    }
                }
                break;
            case WEIXIN:
            case WEIXIN_FRIEND:
                // The thumbnail is loaded for every share type; only image shares pass it through
                // ShareUtils.checkBitmap first.
                Bitmap thumb = getThumb();
                if (shareData.shareType == ShareChannel.ShareType.IMG) {
                    shareData.thumb = ShareUtils.checkBitmap(thumb);
                } else {
                    shareData.thumb = thumb;
                }
                ShareUtils.setThumbData(shareData, shareChannel);
                break;
            default:
                break;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object rs) {
        dismissProgressDialog();
        ActionLog actionLog = shareData.actionLog;
        if (actionLog != null) {
            JSONObject logObj = actionLog.getLog();
            if (logObj != null) {
                try {
                    // Adds the chosen channel to the log object before sending it.
                    logObj.put("channel", shareChannel.getChannel());
                    LogHelper.log(Utils.getContext(), logObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Runs even when logging is skipped or fails, using whatever the background step managed
        // to fill in.
        ShareUtils.share(weiboContext, shareChannel, shareData);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        showProgressDialog(R.string.processing);
    }
}
