/*
 * Provides image validation and display text for the composer. checkPicValid tests a picked image
 * against AlbumConfig limits, and a toast names each limit that fails except an unreadable EXIF
 * block or an exception. createShowText joins a title in corner brackets with body text.
 */
package com.sina.wbsupergroup.sdk.composer;

import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.sina.wbsupergroup.foundation.R;
import com.sina.wbsupergroup.sdk.models.AlbumConfig;
import com.sina.weibo.wcfc.utils.ToastUtils;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.model.PicInfo;

import java.io.File;
import java.text.DecimalFormat;

public class ComposerUtils {
    public static final String ARTICLE_URLCARD_IDENTIFIER = "\uFFFD";
    public static final String QA_ANSWER_URLCARD_IDENTIFIER = "\uFFFE";

    /**
     * Returns false for a missing path, and true without reading the file when there is no config.
     * Otherwise it checks in order: minimum width, minimum height, height/width ratio, file size,
     * decoder MIME type and path suffix. The first failure returns false. Each numeric limit
     * applies only when it is above 0, and any exception also gives false.
     */
    public static boolean checkPicValid(PicInfo picInfo, AlbumConfig config) {
        if (picInfo == null || TextUtils.isEmpty(picInfo.originalPath)) {
            return false;
        }

        if (config == null) {
            return true;
        } else {
            try {
                // 需要检查
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Bounds-only decoding fills outWidth, outHeight and outMimeType without
                // allocating pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(picInfo.originalPath, options);

                // 宽高像素
                int width = options.outWidth;
                int height = options.outHeight;

                // EXIF方向为6或8时图片旋转了90°或270°，宽高需要交换
                int orientation = ExifInterface.ORIENTATION_UNDEFINED;
                String mimeType = options.outMimeType;
                try {
                    // An EXIF read failure rejects the image outright, with no toast.
                    ExifInterface exif = new ExifInterface(picInfo.originalPath);
                    orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                } catch (Exception e) {
                    return false;
                }
                // 根据Orientation，判断是否存在旋转
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90
                        || orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    // Width and height are swapped for 90° and 270° orientations so limits apply
                    // to the image as displayed. For example, a stored 4000×3000 image with
                    // ROTATE_90 is checked as 3000 wide and 4000 high.
                    width = options.outHeight;
                    height = options.outWidth;
                }

                // 规则一：若存在，首先检查是否满足最小宽度的像素限制
                if (config.min_w > 0 && width >= config.min_w) {
                } else if (config.min_w > 0) {
                    // The toast shows both min_w and min_h, whichever one failed.
                    ToastUtils.showShortToast(String.format(Utils.getContext().getString(R.string.pixel_check_toast), config.min_w, config.min_h));
                    return false;
                }

                // 规则二：若存在，首先检查是否满足最小高度的像素限制
                if (config.min_h > 0 && height >= config.min_h) {
                } else if (config.min_h > 0) {
                    ToastUtils.showShortToast(String.format(Utils.getContext().getString(R.string.pixel_check_toast), config.min_w, config.min_h));
                    return false;
                }

                // 规则三：若存在，首先检查是否满足最小高宽比的要求
                float radio = (float) height * 1.0f / (float) width;
                // The ratio is height over width, e.g. 1080×1920 gives about 1.78. The format only
                // renders the configured bounds to two decimals for the toast. The comparison uses
                // the raw float.
                DecimalFormat df = new DecimalFormat("0.00");
                if (config.min_ratio > 0 && radio < config.min_ratio) {
                    ToastUtils.showShortToast(String.format(Utils.getContext().getString(R.string.radio_check_toast), df.format(config.min_ratio) + "", df.format(config.max_ratio) + ""));
                    return false;
                }

                // 规则四：若存在，首先检查是否满足最大比例的高宽比例要求
                if (config.max_ratio > 0 && radio > config.max_ratio) {
                    ToastUtils.showShortToast(String.format(Utils.getContext().getString(R.string.radio_check_toast), df.format(config.min_ratio) + "", df.format(config.max_ratio) + ""));
                    return false;
                }

                // 规则五，检查文件大小限制，如果该图片为gif
                double fileLength = new File(picInfo.originalPath).length() * 1.0 / 1024 / 1024;
                // fileLength is in MiB, e.g. 3,145,728 bytes gives 3.0. GIFs are compared with
                // compress_size and all other types with max_size.
                if ("image/gif".equals(mimeType)) {
                    if (config.compress_size > 0 && fileLength > config.compress_size) {
                        ToastUtils.showShortToast(String.format(Utils.getContext().getString(R.string.gif_filesize_check_toast), config.compress_size));
                        return false;
                    }
                }
                // 规则六，检查文件大小限制，如果该图片不为gif
                else {
                    if (config.max_size > 0 && fileLength > config.max_size) {
                        ToastUtils.showShortToast(String.format(Utils.getContext().getString(R.string.filesize_check_toast), config.max_size));
                        return false;
                    }
                }

                // 规则七，判断图片格式：JPG、JPEG、GIF、PNG
                if ("image/gif".equals(mimeType)) {
                } else if ("image/jpeg".equals(mimeType)) {
                } else if ("image/jpg".equals(mimeType)) {
                } else if ("image/png".equals(mimeType)) {
                } else {
                    // Reached when the decoder's MIME type is not gif, jpeg, jpg or png, including
                    // a null type when the file could not be decoded.
                    ToastUtils.showShortToast("图片格式为JPG、JPEG、GIF、PNG");
                    return false;
                }

                // 规则八，判断文件扩展名
                if (picInfo.originalPath.endsWith("jpg") || picInfo.originalPath.endsWith("JPG")
                        || picInfo.originalPath.endsWith("jpeg") || picInfo.originalPath.endsWith("JPEG")) {
                } else if (picInfo.originalPath.endsWith("gif") || picInfo.originalPath.endsWith("GIF")) {
                } else if (picInfo.originalPath.endsWith("png") || picInfo.originalPath.endsWith("PNG")) {
                } else {
                    // Suffixes must be all lower or all upper case, so ".Jpg" is rejected. No dot
                    // is required, so a path ending in "xpng" passes.
                    ToastUtils.showShortToast("图片格式为JPG、JPEG、GIF、PNG");
                    return false;
                }
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * For example, title "News" and content "abc" give "『News』abc". An empty title adds no
     * brackets, and both empty give "".
     */
    public static String createShowText(String title, String content) {
        StringBuilder builder = new StringBuilder();
        builder.append(getWrapTitle(title));
        if (!TextUtils.isEmpty(content)) {
            builder.append(content);
        }
        return builder.toString();
    }

    private static String getWrapTitle(String title) {
        StringBuilder titleBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(title)) {
            titleBuilder.append("『");
            titleBuilder.append(title);
            titleBuilder.append("』");
        }
        return titleBuilder.toString();
    }

}
