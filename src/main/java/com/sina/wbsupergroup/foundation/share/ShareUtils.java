/*
 * Routes a share request, described by a ShareData and a ShareChannel, to its target. Targets are
 * WeChat messages built with the open SDK, parameter Bundles handed to QQSDKHelper for QQ and
 * Qzone, in-app composer launches, a clipboard copy, or a PNG rendered from a view. share() is the
 * entry point: it switches on the channel, and the per-channel methods read ShareData fields and
 * sometimes write results back into it (thumb, thumbData, picLocalPath). The bitmap helpers fit
 * images to size budgets, and personal-info shares also log their channel through
 * personalInfoShareCount.
 */
package com.sina.wbsupergroup.foundation.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.sina.wbsupergroup.foundation.R;
import com.sina.wbsupergroup.foundation.share.helper.QQSDKHelper;
import com.sina.wbsupergroup.foundation.share.helper.WXSDKHelper;
import com.sina.wbsupergroup.foundation.share.interfaces.ShareWithCallBackUtils;
import com.sina.wbsupergroup.foundation.share.task.AddShareCountCallback;
import com.sina.wbsupergroup.sdk.composer.ComposerLauncherUtil;
import com.sina.wbsupergroup.sdk.log.LogHelper;
import com.sina.wbsupergroup.sdk.log.LogSourceUtil;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.weibo.wcfc.utils.LogUtils;
import com.sina.weibo.wcfc.utils.ToastUtils;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.utils.StaticInfo;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareUtils {
    public static final String BUNDLE_KEY_SHARE_CHANNEL = "bundle_key_share_channel";

    /**
     * Key under which forwardWeiBo looks for a serialized Status in shareData.extras; a value of
     * any other type is ignored.
     */
    public static final String BUNDLE_KEY_ORIGIN_STATUS = "bundle_key_origin_status";

    public static final String BUNDLE_KEY_SHARE_BLOG = "share_blog_bundle_key";

    // JPEG-encodes the bitmap at full quality; null if it cannot be encoded
    private static byte[] bitmap2byte(Bitmap bitmap) {
        // A recycled bitmap can no longer be compressed, so it is rejected before any stream is
        // opened.
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)) {
                return null;
            }
            return baos.toByteArray();
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {

                }
            }
        }
    }

    /**
     * Encodes at JPEG quality 85 only to measure the size; it returns the same instance when the
     * result is at most 500 KB, otherwise a downscaled copy.
     */
    public static Bitmap checkBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);

        if (baos.size() > 500 * 1024) {
            // Integer division runs before the root: 1,000,000 bytes gives 976 KB, then 976/250 =
            // 3, times 2 = 6, and the root of 6 is about 2.45. Each side is divided by that, so
            // the pixel count shrinks about sixfold.
            double i = Math.sqrt(baos.size() / 1024 / 250 * 2);
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() / i),
                    (int) (bitmap.getHeight() / i), false);
        }
        return bitmap;
    }

    public static void copyUrl(WeiboContext weiboContext, ShareData shareData) {
        // A null shareData copies nothing and shows no toast; otherwise the target URL is tagged
        // with the COPY_URL source before it is placed on the clipboard.
        if (shareData != null) {
            ClipboardManager clipboard = (ClipboardManager) weiboContext.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("Label",
                    LogSourceUtil.appendSource(shareData.targetUrl, LogSourceUtil.Source.COPY_URL)));
            ToastUtils.showShortToast("已复制");
        }
    }

    /**
     * 生成小程序分享图片，图片比例严格 5:4
     */
    public static Bitmap createMiniProgramPic(Bitmap bmp, String title) {
        // The bitmap is center-cropped to 5:4 and rendered at 800x640, then the title text is
        // drawn in a white band above it.
        ByteArrayOutputStream baos = null;
        try {
            if (bmp == null || bmp.isRecycled()) {
                return null;
            }
            baos = new ByteArrayOutputStream();
            float scale = 1.0f;
            Bitmap tempBitmap = bmp;
            // 生成指定大小图片
            for (int quality = 110; quality >= 110; quality = baos.size() / 1024) {
                // The stream is empty only on the first pass, so scale stays 1.0 there and then
                // grows by 0.2 on each retry, zooming further into the centre.
                if (baos.size() > 0) {
                    scale += 0.2f;
                }
                int width = tempBitmap.getWidth();
                int height = tempBitmap.getHeight();

                int newWidth = width;
                int newHeight = height;
                int startX = 0;
                int startY = 0;

                double ratio = 1.25;
                // Center-crops to width:height = 1.25. For example, 1000x600 becomes 750x600 with
                // startX = 125, and 600x600 becomes 600x480 with startY = 60.
                if (height * ratio < width) { // 宽度截取
                    newWidth = (int) (height * ratio);
                    startX = (width - newWidth) / 2;
                } else if (height * ratio > width) { // 高度截取
                    newHeight = (int) (width * 0.8);
                    startY = (height - newHeight) / 2;
                }

                // On retries tempBitmap is already about 800x640, so scale 1.2 picks a centred
                // 666x533 region, which is then enlarged back to 800x640. Less detail means a
                // smaller JPEG.
                if (scale > 1.0f) {
                    newWidth = (int) (newWidth / scale);
                    newHeight = (int) (newHeight / scale);

                    // The crop never drops below 200x160, which keeps the 5:4 shape; once that
                    // floor is reached, further passes crop the same region.
                    if (newWidth < 200) {
                        newWidth = 200;
                        newHeight = 160;
                    }

                    startX = (width - newWidth) / 2;
                    startY = (height - newHeight) / 2;
                }

                // The matrix maps whatever region was chosen onto an 800x640 output, so every pass
                // yields the same nominal size.
                float scaleX = 800.0f / newWidth;
                float scaleY = 640.0f / newHeight;

                Matrix matrix = new Matrix();
                matrix.postScale(scaleX, scaleY);

                // 压缩
                tempBitmap =
                        Bitmap.createBitmap(
                                tempBitmap,
                                startX,
                                startY,
                                newWidth,
                                newHeight,
                                matrix,
                                false);

                // The stream is reset so its size, read by the loop condition, reflects only this
                // pass's encoding.
                baos.reset();
                tempBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            }

            Bitmap.Config config = tempBitmap.getConfig();

            // bWidth holds the image height and bHeight its width, so the canvas below is as wide
            // as the image and taller by the text block.
            int bWidth = tempBitmap.getHeight();
            int bHeight = tempBitmap.getWidth();

            Paint paint = new Paint();
            TextPaint textPaint = new TextPaint(paint);
            // Text size is 6% of the image height, for example 38.4 px for a 640 px tall image.
            // The layout wraps the title at the image width.
            textPaint.setTextSize(bWidth * 6 / 100f);
            textPaint.setAntiAlias(true);

            StaticLayout staticLayout = new StaticLayout(title, textPaint,
                    tempBitmap.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F,
                    1.0F, true);

            // The canvas is the image height plus the laid-out title height, for example 640 plus
            // the text block.
            Bitmap bitmap = Bitmap.createBitmap(bHeight, bWidth
                    + staticLayout.getHeight(), config);

            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);

            // The title is drawn at the origin, then the canvas is shifted down by the text height
            // so the image sits directly beneath it.
            staticLayout.draw(canvas);
            canvas.translate(0, staticLayout.getHeight());
            canvas.drawBitmap(tempBitmap, 0, 0, paint);
            canvas.translate(0, bWidth);

            return bitmap;
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {

                }
            }
        }
    }

    /**
     * Returns JPEG bytes whose size aims at maxSize kilobytes. It first caps the pixel count, then
     * lowers quality until the bytes fit.
     */
    public static byte[] createThumbnail(Bitmap bmp, int maxSize) {
        if (bmp == null || bmp.isRecycled()) {
            return null;
        }

        Bitmap tempBitmap = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            int width = bmp.getWidth();
            int height = bmp.getHeight();
            int maxPixels = 2000000;
            // Budgets under 128 KB use a 500,000 pixel cap instead of 2,000,000, so less quality
            // has to be given up later.
            if (maxSize < 128) {
                maxPixels = 500000;
            }
            if (width * height > maxPixels) {
                // The pixel ratio is divided as a double before the root. For example, 4000x3000 over
                // 2,000,000 gives 6, whose root is about 2.45, producing roughly 1632x1224.
                double i = Math.sqrt((double) (width * height) / maxPixels);
                tempBitmap = Bitmap.createScaledBitmap(bmp, (int) (width / i), (int) (height / i), false);
            } else {
                tempBitmap = bmp;
            }

            int quality = 100;
            // 生成指定大小图片
            while (true) {
                baos.reset();
                tempBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                LogUtils.d("ShareUtils", "createThumbnail:quality-->" + quality + ",size-->" + baos.size() / 1024);
                if (quality > 10) {
                    quality -= 10;
                } else {
                    quality -= 3;
                }
                if (baos.size() <= maxSize * 1024 || quality < 1) {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only the intermediate scaled copy is recycled; the caller's bitmap is left untouched.
        if (tempBitmap != null && tempBitmap != bmp) {
            tempBitmap.recycle();
        }
        return baos.toByteArray();
    }

    public static void forwardWeiBo(WeiboContext weiboContext, ShareData shareData) {
        // Without a logged-in user this opens the login screen and does nothing else, so the
        // forward is not resumed afterwards.
        if (StaticInfo.getLoginUser() == null) {
            StaticInfo.gotoLoginActivity(weiboContext.getActivity());
            return;
        }
        if (shareData != null && shareData.extras != null) {
            Serializable serializable = shareData.extras.getSerializable(BUNDLE_KEY_ORIGIN_STATUS);
            if (serializable != null && serializable instanceof Status) {
                ComposerLauncherUtil.startComposerForForward(weiboContext, (Status) serializable);
            }
        }
    }

    /**
     * Renders the view into a new bitmap at its own preferred size, even if the view has not been
     * laid out on screen.
     */
    public static Bitmap getBitmapFromView(View view) {
        view.setDrawingCacheEnabled(true);

        // UNSPECIFIED specs let the view measure to its content size. The layout call then applies
        // that size so the drawing cache has non-zero dimensions.
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        // The cache is turned off again after copying, so the returned bitmap does not depend on
        // the view's cache.
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * 日志
     */
    public static void personalInfoShareCount(Context context, String choice) {
        // Sends event "4914" with the channel under share_channel. If the put fails, the event is
        // still logged without that field.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("share_channel", choice);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LogHelper.log(context, "4914", jsonObject);
    }

    public static void post(WeiboContext weiboContext, ShareData shareData) {
        // The "post" event is logged even when shareData is null. The composer receives the scheme
        // plus the saved image path, which is null if saving failed.
        personalInfoShareCount(weiboContext.getSourceContext(), "post");
        if (shareData != null) {
            ComposerLauncherUtil.startComposerForPostImage(weiboContext, shareData.scheme,
                    saveImg(weiboContext, shareData));
        }
    }

    /**
     * Writes shareData.view as a PNG under external storage in the directory named by
     * save_img_route, and returns its path or null on IOException.
     */
    public static String saveImg(WeiboContext weiboContext, ShareData shareData) {
        String saveImgRoute = weiboContext.getSourceContext().getString(R.string.save_img_route);
        File filePath = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), saveImgRoute);
        if (!filePath.exists()) {
            filePath.mkdirs();
        }

        // The file name is the share title, so saving twice with the same title overwrites the
        // earlier file.
        String fileName = shareData.title + ".png";
        File file = new File(filePath, fileName);

        try {
            if (!file.exists()) {
                file.createNewFile();
            }

            OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
            try {
                Bitmap bitmap = getBitmapFromView(shareData.view);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            } finally {
                out.close();
            }

            // The media-scanner broadcast makes the new file visible to gallery apps.
            Intent timerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
            Utils.getContext().sendBroadcast(timerIntent);
            // The returned path is built by concatenation, so it matches the written file only
            // when save_img_route begins with a separator.
            return Environment.getExternalStorageDirectory().getAbsolutePath() + saveImgRoute + "/" + fileName;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void setThumbData(ShareData shareData, ShareChannel shareChannel) {
        try {
            // WeChat thumbnails come from STMiniProgramShareUtils. Every other channel gets a JPEG
            // thumbnail of shareData.thumb capped at thumbSize KB.
            if (shareChannel == ShareChannel.WEIXIN) {
                STMiniProgramShareUtils.generateMiniProgramBitmap(shareData);
            } else {
                //Size和WXWebpageObject中的说的大小一致, 最大是32k, wx只支持32k
                int thumbSize = 32;
                //普通分享用 32 小程序且是微信属性用128k
                if (!TextUtils.isEmpty(shareData.miniProgramPath) && shareChannel == ShareChannel.WEIXIN) {
                    thumbSize = 128;
                }
                shareData.thumbData = ShareUtils.createThumbnail(shareData.thumb, thumbSize);
            }
        } catch (OutOfMemoryError e) {

        }

    }

    public static void share(WeiboContext weiboContext, ShareChannel shareChannel, ShareData shareData) {
        // WEIXIN sends to a chat session and WEIXIN_FRIEND to the timeline. A channel with no case
        // here does nothing.
        switch (shareChannel) {
            case WEIXIN:
                sharedWeiXin(weiboContext, shareData, false, shareData.shareType);
                break;
            case WEIXIN_FRIEND:
                sharedWeiXin(weiboContext, shareData, true, shareData.shareType);
                break;
            case QQ:
                shareQQ(weiboContext, shareData, shareData.shareType);
                break;
            case QQZONE:
                shareQZone(weiboContext, shareData);
                break;
            case WEIBO:
                shareWeiBo(weiboContext, shareData, shareData.shareType);
                break;
            case FORWARD_WEIBO:
                forwardWeiBo(weiboContext, shareData);
                break;
            case COPY_URL:
                copyUrl(weiboContext, shareData);
                break;
            case SAVE_IMG:
                personalInfoShareCount(weiboContext.getSourceContext(), "save");

                String path = saveImg(weiboContext, shareData);
                // The success toast appears only when saveImg returned a path; failures are
                // silent.
                if (path != null) {
                    ToastUtils.showShortToastSafe(R.string.save_img_success);
                }
                break;
            case POST:
                post(weiboContext, shareData);
                break;
        }
    }

    public static void shareQQ(WeiboContext weiboContext, ShareData shareData, ShareChannel.ShareType shareType) {
        // req_type is 1 for a link share with a remote image URL and 5 for a personal-info share,
        // which sends a locally saved image instead.
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", shareData.title);

        if (shareType == ShareChannel.ShareType.SG_PERSONAL_INFO) {
            personalInfoShareCount(weiboContext.getSourceContext(), "qq");
            params.putInt("req_type", 5);
            // The saved path is also stored back into shareData.picLocalPath so later steps can
            // reuse it.
            shareData.picLocalPath = saveImg(weiboContext, shareData);
            params.putString("imageLocalUrl", shareData.picLocalPath);
        } else {
            params.putString("targetUrl", LogSourceUtil.appendSource(shareData.targetUrl, LogSourceUtil.Source.QQ_URL));
            params.putInt("req_type", 1);
            params.putString("imageUrl", shareData.picUrl);
        }

        params.putString("summary", shareData.desc);

        // Only callBackType 1 attaches AddShareCountCallback; every other value shares without a
        // completion callback.
        if (shareData.callBackType != 1) {
            QQSDKHelper.getInstance(weiboContext.getActivity()).shareToQQ(weiboContext.getActivity(), params);
        } else {
            QQSDKHelper.getInstance(weiboContext.getActivity()).shareToQQ(weiboContext.getActivity(), params, new AddShareCountCallback(shareData));
        }
    }

    public static void shareQZone(WeiboContext weiboContext, ShareData shareData) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", shareData.title);
        // 支持传多个imageUrl
        ArrayList<String> imageUrls = new ArrayList<>();
        imageUrls.add(shareData.picUrl);
        params.putStringArrayList("imageUrl", imageUrls);

        params.putString("targetUrl", LogSourceUtil.appendSource(shareData.targetUrl, LogSourceUtil.Source.QQ_URL));
        params.putString("summary", shareData.desc);

        // Uses the same callBackType rule as shareQQ: only 1 adds the share-count callback.
        if (shareData.callBackType != 1) {
            QQSDKHelper.getInstance(weiboContext.getActivity()).shareToQZone(weiboContext.getActivity(), params);
        } else {
            QQSDKHelper.getInstance(weiboContext.getActivity()).shareToQZone(weiboContext.getActivity(), params, new AddShareCountCallback(shareData));
        }
    }

    public static void shareWeiBo(WeiboContext weiboContext, ShareData shareData, ShareChannel.ShareType shareType) {
        // Personal-info shares send a rendered image, SG_PAGE shares send extendJSON, and other
        // types send shareComposer. The first two branches read shareData without a null check.
        if (shareType == ShareChannel.ShareType.SG_PERSONAL_INFO) {
            personalInfoShareCount(weiboContext.getSourceContext(), "weibo");
            ComposerLauncherUtil.startComposerForShareImageToWeibo(weiboContext, shareData.desc, saveImg(weiboContext, shareData));
        } else if (shareType == ShareChannel.ShareType.SG_PAGE) {
            ComposerLauncherUtil.startComposerForShareSuperGroup(weiboContext, shareData.extendJSON);
        } else if (shareData != null) {
            ComposerLauncherUtil.startComposerForSendWithContent(weiboContext, shareData.shareComposer);
        }
    }

    public static void sharedWeiXin(WeiboContext weiboContext, ShareData shareData, boolean isFriend, ShareChannel.ShareType shareType) {
        if (shareData == null) {
            return;
        }

        WXMediaMessage msg;
        // Personal-info shares send the rendered view as an image. Other types send a webpage to
        // the timeline or a mini program to a chat.
        if (shareType == ShareChannel.ShareType.SG_PERSONAL_INFO) {
            if (isFriend) {
                personalInfoShareCount(weiboContext.getSourceContext(), "wx_moments");
            } else {
                personalInfoShareCount(weiboContext.getSourceContext(), "weixin");
            }

            // The view is rendered and thumbnailed only when no thumb was supplied, so a
            // caller-set thumb is sent as is.
            if (shareData.thumb == null) {
                shareData.thumb = getBitmapFromView(shareData.view);
                setThumbData(shareData, ShareChannel.WEIXIN);
            }

            WXImageObject imageObject = new WXImageObject(shareData.thumb);

            msg = new WXMediaMessage();
            msg.mediaObject = imageObject;
        } else {
            if (isFriend) {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = LogSourceUtil.appendSource(shareData.targetUrl, LogSourceUtil.Source.WX_URL);
                msg = new WXMediaMessage(webpage);
            } else {
                // The WeChat thumbnail is generated only when the caller supplied no thumb bitmap.
                if (null == shareData.thumb) {
                    setThumbData(shareData, ShareChannel.WEIXIN);
                }
                WXMiniProgramObject miniProgram = new WXMiniProgramObject();
                miniProgram.webpageUrl = LogSourceUtil.appendSource(shareData.targetUrl, LogSourceUtil.Source.WX_URL);
                miniProgram.miniprogramType = 0;
                miniProgram.userName = "YOUR_MINI_PROGRAM_USER_NAME";
                miniProgram.path = shareData.miniProgramShareData.path;
                msg = new WXMediaMessage(miniProgram);
            }
        }

        // For SG_PAGE the super_topic string is appended to the title unless it is already there.
        // With title T and suffix S, T becomes TS, and TS stays TS.
        if (shareType == ShareChannel.ShareType.SG_PAGE) {
            String prifex = shareData.title;
            String bottom = Utils.getContext().getString(R.string.super_topic);

            String lastTitle;
            if (!prifex.endsWith(bottom)) {
                lastTitle = prifex + bottom;
            } else {
                lastTitle = prifex;
            }
            msg.title = lastTitle;
        } else {
            msg.title = shareData.title;
        }

        msg.description = shareData.desc;

        msg.thumbData = shareData.thumbData;

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A transaction from ShareWithCallBackUtils takes precedence; only when it is empty is one
        // built from the message type and the current time.
        req.transaction = ShareWithCallBackUtils.getTransaction(shareData);
        if (TextUtils.isEmpty(req.transaction)) {
            if (shareType == ShareChannel.ShareType.SG_PERSONAL_INFO) {
                req.transaction = buildTransaction("img");
            } else {
                if (isFriend) {
                    req.transaction = buildTransaction("webpage");
                } else {
                    req.transaction = buildTransaction("miniProgram");
                }
            }
        }

        req.message = msg;
        // isFriend selects the timeline scene, otherwise the chat session, matching the webpage
        // versus mini-program choice above.
        if (isFriend) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        WXSDKHelper.getInstance(weiboContext.getActivity()).getWxApi().sendReq(req);
    }

    private static String buildTransaction(final String type) {
        // Produces the type followed by the current epoch milliseconds, for example "webpage" plus
        // the time; a null type yields the milliseconds alone.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
