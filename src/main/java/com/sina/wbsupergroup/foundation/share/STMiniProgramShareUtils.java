/*
 * Builds the WeChat mini-program share card for a post. getMiniProgramShareData turns a Status
 * into WXMiniProgramShareData: a path with post id and user id, the text, author, time and up to
 * three picture URLs. generateMiniProgramBitmap later loads those pictures synchronously and
 * produces the thumbnail bytes. Except for the simple-picture type, which compresses the first
 * picture directly, the pictures are placed into an inflated, never-attached layout chosen by data
 * type and picture shapes, laid out at a fixed dp size, drawn onto a white bitmap and compressed
 * to JPEG. The bytes are written into both the mini-program data and the enclosing ShareData.
 */
package com.sina.wbsupergroup.foundation.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.wbsupergroup.foundation.R;
import com.sina.wbsupergroup.foundation.share.model.WXMiniProgramShareData;
import com.sina.wbsupergroup.pagecard.MblogCardInfo;
import com.sina.wbsupergroup.sdk.models.PicInfo;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.wbsupergroup.sdk.utils.BitmapUtils;
import com.sina.wbsupergroup.widget.rounded.RoundedImageView;
import com.sina.weibo.StaticInfo;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.image.ImageLoader;
import com.sina.weibo.wcff.utils.DeviceInfo;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class STMiniProgramShareUtils {
    /**
     * Mini-program page path; the status id is appended directly after the mblogid= parameter.
     */
    private static final String MINIPROGRAM_PATH_SUPER_SUBJECT =
            "/_statuscontent/pages/StatusContent?mblogid=";

    /**
     * Appends the logged-in user's uid as a query parameter, using & when the path already has a
     * query and ? otherwise, so a path ending in ?mblogid=42 gets an &uid= parameter. An empty
     * path, or no logged-in user, returns the path unchanged.
     */
    public static String addUid(String path) {
        if (!TextUtils.isEmpty(path) && StaticInfo.getUser() != null) {
            if (path.contains("?")) {
                path += "&uid=" + StaticInfo.getUser().uid;
            } else {
                path += "?uid=" + StaticInfo.getUser().uid;
            }
        }
        return path;
    }

    /**
     * 小程序压缩图片
     */
    public static byte[] compressMiniprogramPic(Bitmap bitmap) {
        // Null or recycled input yields null rather than empty bytes.
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }

        int imgW = bitmap.getWidth();
        int imgH = bitmap.getHeight();
        Bitmap resizeBitmap = bitmap;

        //先压缩分辨率
        if (imgW * imgH > 500000) {
            // Scales both sides by the same factor so the pixel count drops to about 500000: a
            // 1000x1000 bitmap gives a quotient of 2, scale 1.414 and a 707x707 copy.
            double scale = Math.sqrt((double) (imgW * imgH / 500000));
            resizeBitmap = Bitmap.createScaledBitmap(
                    resizeBitmap,
                    (int) (imgW / scale),
                    (int) (imgH / scale), false);

        }

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        try {
            int needCompressQuality = 100;
            // Re-encodes at falling JPEG quality until size/1024 is at most 120 (fewer than 123904
            // bytes). Quality steps down by 10 from 100 to 10, then 7, 4 and 1, so there are at
            // most 13 attempts; if even quality 1 is too large, that last output is returned
            // anyway.
            do {
                // Each attempt overwrites the previous one, so only the last encoding is kept.
                outputStream.reset();
                resizeBitmap.compress(Bitmap.CompressFormat.JPEG, needCompressQuality, outputStream);

                if (needCompressQuality > 10) {
                    needCompressQuality -= 10;
                } else {
                    needCompressQuality -= 3;
                }

            } while (outputStream.size() / 1024 > 120 && needCompressQuality >= 1);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Only the scaled copy made here is recycled; the caller's bitmap stays owned by the
        // caller.
        if (resizeBitmap != null && resizeBitmap != bitmap) {
            resizeBitmap.recycle();
        }
        return outputStream.toByteArray();
    }


    /**
     * Fills miniProgramShareData.thumbData and shareData.thumbData synchronously, since
     * getPicLayout calls its callback before returning. Any exception, including a loader failure
     * on one URL, abandons the whole generation and leaves both fields as they were.
     */
    public static void generateMiniProgramBitmap(final ShareData shareData) {
        try {
            List<Bitmap> bitmapList = new ArrayList<>();
            List<String> picList = shareData.miniProgramShareData.picList;
            if (picList != null) {
                for (String url : picList) {
                    Bitmap bitmap = null;
                    try {
                        bitmap = ImageLoader.with(Utils.getContext()).url(url).loadBitmapSync();
                    } catch (OutOfMemoryError e) {
                        System.gc();
                    }
                    // A null entry is kept when decoding runs out of memory, so positions still
                    // match picList.
                    bitmapList.add(bitmap);
                }
            }
            if (!bitmapList.isEmpty()
                    && (shareData.miniProgramShareData.type == WXMiniProgramShareData.TYPE_SUPER_SUBJECT
                    || shareData.miniProgramShareData.type == WXMiniProgramShareData.TYPE_TOPIC)) {
                // For super-subject and topic cards, a blurred cover made from the first picture
                // is appended after the loaded pictures; it may be null.
                bitmapList.add(handleCover(bitmapList.get(0),
                        shareData.miniProgramShareData.picList.get(0)));
            }

            if (shareData.miniProgramShareData.type == WXMiniProgramShareData.TYPE_SIMPLE_PIC) {
                // Simple-picture shares skip the layout and compress the first picture itself;
                // with an empty list get(0) throws and the outer catch leaves thumbData unchanged.
                shareData.miniProgramShareData.thumbData = compressMiniprogramPic(bitmapList.get(0));
                shareData.thumbData = shareData.miniProgramShareData.thumbData;
                return;
            }

            getPicLayout(Utils.getContext(), shareData.miniProgramShareData, bitmapList, new MiniprogramPicCallback() {
                @Override
                public void onResult(MiniShareMode miniShareMode, byte[] result) {
                    shareData.miniProgramShareData.thumbData = result;
                    shareData.thumbData = result;
                }
            });
        } catch (Exception e) {
        }
    }


    /**
     * Builds a blurred background from a picture: the shorter side is first shrunk to max(64, 64dp
     * in px), the result is blurred with radius 80, then it is rescaled to a width of max(120,
     * 120dp in px) keeping the aspect ratio. At density 3, a 1080x1920 picture becomes 192x341,
     * then 360x639. Returns null for null, recycled or zero-sized input or an empty URL.
     */
    private static Bitmap handleCover(Bitmap bitmap, String picUrl) {
        if (bitmap == null || bitmap.isRecycled() || TextUtils.isEmpty(picUrl)) {
            return null;
        }

        int MINIMUM_SIZE = 64;
        int size = Math.max(MINIMUM_SIZE, DeviceInfo.convertDpToPx(MINIMUM_SIZE));

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        int min = Math.min(width, height);
        if (min == 0) {
            return null;
        }

        // Only downscales; a picture whose shorter side is already at or below the limit keeps its
        // size.
        if (min > size) {
            width = size * width / min;
            height = size * height / min;
        }

        Bitmap resizeBitmap = BitmapUtils.createScaledBitmap(bitmap, width, height, Bitmap.Config.ARGB_8888);
        Bitmap blurBitmap = BitmapUtils.fastblur(resizeBitmap, 80);
        resizeBitmap.recycle();

        //缩放
        if (blurBitmap != null && !blurBitmap.isRecycled()) {
            int dstBaseSize = Math.max(120, DeviceInfo.convertDpToPx(120));
            width = blurBitmap.getWidth();
            height = blurBitmap.getHeight();
            if (width > 0) {
                // Height is scaled first, while width still holds the old value; width then
                // becomes dstBaseSize.
                height = height * dstBaseSize / width;
                width = dstBaseSize * width / width;
            }
            blurBitmap = BitmapUtils.createScaledBitmap(blurBitmap, width, height, Bitmap.Config.RGB_565);
        }
        return blurBitmap;
    }

    /**
     * Builds share data for a post from its path with post id and uid, its text, and at most the
     * first three middle-size picture URLs. When there are no pictures, it uses one page_pic from
     * a video-like or article card instead. The author and formatted creation time are added when
     * the post has a user, and a null status returns null.
     */
    public static WXMiniProgramShareData getMiniProgramShareData(Status status) {
        if (status == null) {
            return null;
        }
        WXMiniProgramShareData miniShareData = new WXMiniProgramShareData();
        miniShareData.type = 1;
        String path = MINIPROGRAM_PATH_SUPER_SUBJECT + status.getId();
        miniShareData.path = addUid(path);
        miniShareData.blogContent = status.getText();
        List<PicInfo> picInfoList = status.getPicInfos();
        List<String> picUrls = new ArrayList<>();

        if (picInfoList != null && !picInfoList.isEmpty()) {
            for (PicInfo p : picInfoList) {
                // Stops once the index passes 2, so at most three URLs are collected.
                if (picInfoList.indexOf(p) > 2) {
                    break;
                }
                picUrls.add(p.getBmiddleUrl());
            }
        } else {
            MblogCardInfo cardInfo = status.getCardInfo();
            if (cardInfo != null) {
                // Video, story, ad video and live cards also set isVideo, which later forces the
                // video layout.
                if ("video".equals(cardInfo.object_type)
                        || "story".equals(cardInfo.object_type)
                        || "adFeedVideo".equals(cardInfo.object_type)
                        || "live".equals(cardInfo.object_type)) {
                    picUrls.add(cardInfo.page_pic);
                    miniShareData.isVideo = true;
                } else if ("article".equals(cardInfo.object_type)) {
                    picUrls.add(cardInfo.page_pic);
                }
            }
        }
        miniShareData.picList = picUrls;
        if (status.getUser() != null) {
            // A non-empty spName takes precedence over the user's screen name.
            if (!TextUtils.isEmpty(status.spName)) {
                miniShareData.blogAuthor = status.spName;
            } else {
                miniShareData.blogAuthor = status.getUser().getScreenName();
            }
            miniShareData.blogCreateTime = com.sina.wbsupergroup.sdk.utils.Utils.formatMiniprogramDate(status.getCreatedDate());

        }
        return miniShareData;
    }

    /**
     * Fills a layout with the share data, renders it to a bitmap and hands the compressed bytes
     * and the chosen mode to the callback before returning. The drawn view is root's R.id.root for
     * status and profile cards, or a separately inflated supergroup layout for super-subject and
     * topic cards. Each of those branches calls layoutView first so the view has a size to draw
     * at.
     */
    private static void getPicLayout(Context context, WXMiniProgramShareData miniShareData, List<Bitmap> bitmaps,
                                     MiniprogramPicCallback callback) {
        if (miniShareData == null) {
            return;
        }
        View root = LayoutInflater.from(context).inflate(R.layout.miniprogram_three_pic_layout, null);
        View dstView = root.findViewById(R.id.root);
        LinearLayout statusLayout = (LinearLayout) root.findViewById(R.id.status_layout);
        RelativeLayout profileLayout = (RelativeLayout) root.findViewById(R.id.profile_layout);
        MiniShareMode miniShareMode = MiniShareMode.DEFAULT;
        switch (miniShareData.type) {
            case WXMiniProgramShareData.TYPE_STATUS:
                statusLayout.setVisibility(View.VISIBLE);
                LinearLayout threeRectanglePicLayout = (LinearLayout) root.findViewById(R.id.three_rectangle_layout);
                LinearLayout threeSquareLayout = (LinearLayout) root.findViewById(R.id.three_square_layout);
                LinearLayout textLayout = (LinearLayout) root.findViewById(R.id.text_layout);
                RelativeLayout videoLayout = (RelativeLayout) root.findViewById(R.id.video_layout);
                TextView authorTextView = (TextView) root.findViewById(R.id.author_textview);
                TextView timeTextView = (TextView) root.findViewById(R.id.time_textview);
                if (!TextUtils.isEmpty(miniShareData.blogAuthor)) {
                    authorTextView.setTextColor(context.getResources().getColor(R.color.color_blue_location));
                    authorTextView.setText(miniShareData.blogAuthor);
                }
                if (!TextUtils.isEmpty(miniShareData.blogCreateTime)) {
                    timeTextView.setText(miniShareData.blogCreateTime);
                }
                // Mode comes from the count and shape of the pictures; a video post with at least
                // one picture overrides it with VIDEO.
                miniShareMode = getMiniShareMode(bitmaps);
                if (miniShareData.isVideo && bitmaps != null && bitmaps.size() > 0) {
                    miniShareMode = MiniShareMode.VIDEO;
                }

                switch (miniShareMode) {
                    case LONG_PIC:
                    case THREE_RECTANGLE:
                    case TWO_RECTANGLE:
                    case SINGLE_RECTANGLE:
                        threeRectanglePicLayout.setVisibility(View.VISIBLE);
                        ImageView rectanglePic1 = (ImageView) root.findViewById(R.id.rectangle_pic1);
                        ImageView rectanglePic2 = (ImageView) root.findViewById(R.id.rectangle_pic2);
                        ImageView rectanglePic3 = (ImageView) root.findViewById(R.id.rectangle_pic3);
                        if (miniShareMode == MiniShareMode.LONG_PIC) {
                            Bitmap longPic = getLongPic(bitmaps);
                            // Crops the top of the long picture to a 5:4 frame, so a
                            // 500-pixel-wide picture gives a 500x400 crop. getLongPic is non-null
                            // here because LONG_PIC is only chosen when hasLongPic found a picture
                            // passing the same test.
                            rectanglePic1.setImageBitmap(Bitmap.createBitmap(longPic, 0, 0, longPic.getWidth(), longPic.getWidth() * 4 / 5, null, false));
                            rectanglePic2.setVisibility(View.GONE);
                            rectanglePic3.setVisibility(View.GONE);
                        } else {
                            // Up to three pictures are shown in order; unused slots are hidden.
                            int size = bitmaps.size();
                            if (size == 1) {
                                rectanglePic1.setImageBitmap(bitmaps.get(0));
                                rectanglePic2.setVisibility(View.GONE);
                                rectanglePic3.setVisibility(View.GONE);
                            } else if (size == 2) {
                                rectanglePic1.setImageBitmap(bitmaps.get(0));
                                rectanglePic2.setImageBitmap(bitmaps.get(1));
                                rectanglePic3.setVisibility(View.GONE);
                            } else if (size >= 3) {
                                rectanglePic1.setImageBitmap(bitmaps.get(0));
                                rectanglePic2.setImageBitmap(bitmaps.get(1));
                                rectanglePic3.setImageBitmap(bitmaps.get(2));
                            }
                        }
                        break;
                    case THREE_SQUARE:
                        threeSquareLayout.setVisibility(View.VISIBLE);
                        ImageView squarePic1 = (ImageView) root.findViewById(R.id.square_pic1);
                        ImageView squarePic2 = (ImageView) root.findViewById(R.id.square_pic2);
                        ImageView squarePic3 = (ImageView) root.findViewById(R.id.square_pic3);
                        // THREE_SQUARE is only chosen with at least three pictures, so these
                        // indexes exist.
                        squarePic1.setImageBitmap(bitmaps.get(0));
                        squarePic2.setImageBitmap(bitmaps.get(1));
                        squarePic3.setImageBitmap(bitmaps.get(2));
                        break;
                    case TEXT:
                        textLayout.setVisibility(View.VISIBLE);
                        TextView textContent = (TextView) root.findViewById(R.id.tv_content);
                        textContent.setText(miniShareData.blogContent);
                        break;
                    case VIDEO:
                        videoLayout.setVisibility(View.VISIBLE);
                        ImageView videoPic;
                        // A picture taller than wide, or a null one, goes into the view named
                        // video_square_pic; others go into video_rectangle_pic.
                        if (isRectanglePic(bitmaps.get(0))) {
                            videoPic = (ImageView) root.findViewById(R.id.video_square_pic);
                        } else {
                            videoPic = (ImageView) root.findViewById(R.id.video_rectangle_pic);
                        }
                        videoPic.setVisibility(View.VISIBLE);
                        videoPic.setImageBitmap(bitmaps.get(0));
                        break;
                }
                // Forces a 360x295 dp layout so the off-screen view has a size to draw at.
                layoutView(root, DeviceInfo.convertDpToPx(360), DeviceInfo.convertDpToPx(295));
                break;
            case WXMiniProgramShareData.TYPE_PROFILE:
                profileLayout.setVisibility(View.VISIBLE);
                RoundedImageView userIcon = (RoundedImageView) root.findViewById(R.id.user_icon);
                TextView nickNameTV = (TextView) root.findViewById(R.id.nick_name_tv);
                TextView friendNumTV = (TextView) root.findViewById(R.id.fiend_num_tv);
                TextView followNumTV = (TextView) root.findViewById(R.id.follow_num_tv);
                TextView profileDescTV = (TextView) root.findViewById(R.id.profile_desc_tv);
                // Profile cards expect the avatar as the first bitmap.
                userIcon.setImageBitmap(bitmaps.get(0));
                nickNameTV.setText(miniShareData.blogAuthor);
                friendNumTV.setText("关注 " + miniShareData.friendsNum);
                followNumTV.setText("粉丝 " + miniShareData.followNum);
                // The description prefers the verified reason, then the bio, then a fixed
                // placeholder.
                if (!TextUtils.isEmpty(miniShareData.verifiedReason)) {
                    profileDescTV.setText("微博认证:" + miniShareData.verifiedReason);
                } else if (!TextUtils.isEmpty(miniShareData.desc)) {
                    profileDescTV.setText("简介:" + miniShareData.desc);
                } else {
                    profileDescTV.setText("暂无介绍");
                }
                layoutView(root, DeviceInfo.convertDpToPx(360), DeviceInfo.convertDpToPx(295));
                break;
            case WXMiniProgramShareData.TYPE_SUPER_SUBJECT:
            case WXMiniProgramShareData.TYPE_TOPIC:
                // Super-subject and topic cards draw this separate layout rather than root, at
                // 419x336 dp.
                dstView = LayoutInflater.from(context).inflate(R.layout.miniprogram_supergroup_layout, null);
                ImageView superSubjectPic = (ImageView) dstView.findViewById(R.id.super_subject_pic);
                TextView superSubjectTitle = (TextView) dstView.findViewById(R.id.super_subject_title);
                TextView superSubjectDec = (TextView) dstView.findViewById(R.id.super_subject_dec);
                TextView superSubjectSubDesc = (TextView) dstView.findViewById(R.id.super_subject_sub_desc);
                superSubjectPic.setImageBitmap(bitmaps.get(0));
                String title = miniShareData.blogContent;
                if (miniShareData.type == WXMiniProgramShareData.TYPE_SUPER_SUBJECT) {
                    superSubjectSubDesc.setText(miniShareData.subDesc);
                } else {
                    //截断过长的标题
                    if (!TextUtils.isEmpty(title) && title.length() > 12) {
                        // Topic titles longer than 12 characters keep their first 10 and get ...#
                        // appended, so a 15-character title becomes 14 characters.
                        title = title.substring(0, 10) + "...#";
                    }
                }
                superSubjectTitle.setText(title);
                superSubjectDec.setText(miniShareData.desc);
                layoutView(dstView, DeviceInfo.convertDpToPx(419), DeviceInfo.convertDpToPx(336));
                break;

            default:
                break;

        }

        Bitmap longBitmap = null;
        if (dstView != null) {
            int height = dstView.getHeight();
            int width = dstView.getWidth();
            // The view is laid out at its current size and drawn onto a white canvas of the same
            // size.
            longBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(longBitmap);
            canvas.drawColor(Color.WHITE);
            dstView.layout(0, 0, width, height);
            dstView.draw(canvas);
        }

        if (bitmaps != null && bitmaps.isEmpty()) {
            for (Bitmap bitmap : bitmaps) {
                if (bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
        // The callback runs synchronously on the calling thread, after compression.
        if (callback != null) {
            callback.onResult(miniShareMode, compressMiniprogramPic(longBitmap));
        }
    }

    /**
     * Returns the first non-null bitmap whose height, integer-divided by width, is at least 3; for
     * example, 300x900 qualifies while 300x899 does not.
     */
    private static Bitmap getLongPic(List<Bitmap> bitmapList) {
        if (bitmapList == null || bitmapList.isEmpty()) {
            return null;
        }
        for (Bitmap bitmap : bitmapList) {
            if (bitmap != null && (bitmap.getHeight() / bitmap.getWidth()) >= 3) {
                return bitmap;
            }
        }
        return null;
    }

    /**
     * The view is never attached to a window, so it is measured with exact specs and laid out by
     * hand. Afterwards getWidth and getHeight normally equal the requested sizes, which
     * getPicLayout relies on when creating the bitmap.
     */
    private static void layoutView(View view, int width, int height) {
        view.layout(0, 0, width, height);
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /**
     * No pictures gives TEXT; one or two give SINGLE_RECTANGLE or TWO_RECTANGLE. Three or more
     * give THREE_RECTANGLE, unless any picture is not taller than wide, which gives THREE_SQUARE.
     * A picture at least three times as tall as wide overrides all of these with LONG_PIC.
     */
    private static MiniShareMode getMiniShareMode(List<Bitmap> bitmapList) {
        MiniShareMode shareMode = MiniShareMode.TEXT;
        if (bitmapList == null || bitmapList.isEmpty()) {
            return shareMode;
        }
        if (bitmapList.size() == 1) {
            shareMode = MiniShareMode.SINGLE_RECTANGLE;
        } else if (bitmapList.size() == 2) {
            shareMode = MiniShareMode.TWO_RECTANGLE;
        } else if (bitmapList.size() >= 3) {
            shareMode = MiniShareMode.THREE_RECTANGLE;
            for (Bitmap bitmap : bitmapList) {
                if (!isRectanglePic(bitmap)) {
                    shareMode = MiniShareMode.THREE_SQUARE;
                    break;
                }
            }
        }
        if (hasLongPic(bitmapList)) {
            shareMode = MiniShareMode.LONG_PIC;
        }

        return shareMode;
    }

    /**
     * Uses the same integer height/width test as getLongPic, skipping null entries.
     */
    private static boolean hasLongPic(List<Bitmap> bitmapList) {
        if (bitmapList == null || bitmapList.isEmpty()) {
            return false;
        }
        for (Bitmap bitmap : bitmapList) {
            if (bitmap != null) {
                if ((bitmap.getHeight() / bitmap.getWidth()) >= 3) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Means strictly taller than wide: a square picture returns false, while null returns true so
     * a missing picture does not force the square layout.
     */
    private static boolean isRectanglePic(Bitmap bitmap) {
        return null == bitmap || bitmap.getHeight() > bitmap.getWidth();
    }

    /**
     * Receives the chosen layout mode and the compressed JPEG bytes, which are null when no view
     * was drawn.
     */
    private interface MiniprogramPicCallback {
        void onResult(MiniShareMode miniShareMode, byte[] result);
    }

    /**
     * Layout variants picked by getPicLayout; DEFAULT stays in place for types other than status
     * cards.
     */
    private enum MiniShareMode {
        DEFAULT("DEFAULT"),
        THREE_SQUARE("THREE_SQUARE"),
        THREE_RECTANGLE("THREE_RECTANGLE"),
        SINGLE_RECTANGLE("SINGLE_RECTANGLE"),
        TWO_RECTANGLE("TWO_RECTANGLE"),
        TEXT("TEXT"),
        VIDEO("VIDEO"),
        LONG_PIC("LONG_PIC");

        private String msg;

        MiniShareMode(String msg) {
            this.msg = msg;
        }

        public String getMsg() {
            return msg;
        }
    }
}
