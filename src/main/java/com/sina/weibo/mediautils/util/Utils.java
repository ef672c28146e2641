/*
 * Image helpers for the recording and thumbnail paths. generateFramePicByYuv turns an NV21 camera
 * frame into a rotated, cropped JPEG file, and getVideoThumbnail pulls one frame with
 * MediaMetadataRetriever and scales it down to a maximum edge. The private rotate helpers and
 * cropYuv420 rearrange raw YUV 4:2:0 byte arrays laid out as a full-size luma plane followed by
 * interleaved two-byte chroma pairs at half height.
 */
package com.sina.weibo.mediautils.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Utils {

    /**
     * YUV图片存成jpeg图片
     *
     * @param imageBuffer yuv的数据
     * @param filePath    文件路径
     * @param width       图片宽
     * @param height      图片高
     * @param cropMode    裁剪方式：0 中间，1 顶部，2 底部，其他不裁剪
     * @param orientation 1 旋转90度，其他旋转270度
     * @return true：成功，false：失败
     */
    public static boolean generateFramePicByYuv(byte[] imageBuffer, String filePath, int width, int height, int cropMode, int orientation) {
        // Null or empty data, or an empty path, returns false before any file is touched.
        if (imageBuffer == null || imageBuffer.length == 0 || TextUtils.isEmpty(filePath)) {
            return false;
        }
        // Data is read as NV21, so the array must hold width*height*3/2 bytes; a 640x480 frame
        // needs 460800.
        YuvImage image = new YuvImage(imageBuffer, ImageFormat.NV21, width, height, null);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        FileOutputStream fs = null;
        try {
            File file = new File(filePath);
            // The file is created if missing and truncated when the FileOutputStream opens it, so
            // an existing file is overwritten.
            if (!file.exists()) {
                file.createNewFile();
            }
            // Round trip: the YUV is encoded to JPEG at quality 100 and decoded back into a
            // Bitmap, so Bitmap.createBitmap can then crop and rotate it.
            image.compressToJpeg(new Rect(0, 0, width, height), 100, stream);
            Bitmap bitmap = BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.size());
            stream.close();
            Matrix matrix = new Matrix();
            if (orientation == 1) {
                matrix.setRotate(90);
            } else {
                matrix.setRotate(270);
            }
            ByteArrayOutputStream croppedStream = new ByteArrayOutputStream();
            fs = new FileOutputStream(filePath);

            int ori_x = 0;
            int ori_y = 0;
            int ori_width = 0;
            // Crop height is always the full bitmap height; modes 0 to 2 take a square whose side
            // equals that height and differ only in x offset, so they assume the bitmap is at
            // least as wide as it is tall.
            int ori_height = bitmap.getHeight();
            switch (cropMode) {
                // 以下对于录制竖屏的视频而言，裁剪出来的width
                case 1: // CROP_TOP
                    ori_width = bitmap.getHeight();
                    break;
                case 2: // CROP_BOTTOM
                    ori_x = bitmap.getWidth() - bitmap.getHeight();
                    ori_width = bitmap.getHeight();
                    break;
                case 0: // CROP_MIDDLE
                    // E.g. a 640x480 bitmap: middle starts at x=80, bottom at x=160 and top at
                    // x=0, each 480 wide.
                    ori_x = (bitmap.getWidth() - bitmap.getHeight()) / 2;
                    ori_width = bitmap.getHeight();
                    break;
                default:
                    // Any other cropMode keeps the whole frame and only rotates it.
                    ori_width = bitmap.getWidth();
                    break;
            }
            // Crop and rotation happen in one call; with filter set to true the rotated pixels are
            // smoothed.
            Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, ori_x, ori_y, ori_width, ori_height, matrix, true);
            croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, croppedStream);
            fs.write(croppedStream.toByteArray());
            fs.close();
            // The bitmaps are recycled only on the success path; when an exception is thrown,
            // recycling is skipped.
            bitmap.recycle();
            croppedBitmap.recycle();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return true;
    }

    /**
     * 使用参数指定的时间点，获取缩略图
     *
     * @param filePath 文件路径
     * @param time     对视频指的是时间偏移（视频会seek到这个时间点来获取帧）
     * @param maxSize  指定该缩略图的最大边。如果不为负数且原尺寸大于maxSize，则会返回缩放至该值的缩略图，否则返回原始尺寸
     * @return 获取成功，则返回获取到的原尺寸<Bitmap>，否则返回null
     */
    public static Bitmap getVideoThumbnail(String filePath, long time, float maxSize) throws IOException {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // time is in microseconds, as getFrameAtTime expects; bad paths or unreadable media
            // raise runtime exceptions that are logged and swallowed, leaving bitmap null, and
            // release runs in every case.
            retriever.setDataSource(filePath);
            bitmap = retriever.getFrameAtTime(time);
        } catch (IllegalArgumentException e) {
            LogUtils.log("filePath:" + filePath + " " + e.toString());
        } catch (RuntimeException ex) {
            LogUtils.log("filePath:" + filePath + " " + ex.toString());
        } finally {
            try {
                retriever.release();
            } catch (RuntimeException ex) {
                LogUtils.log(ex.toString());
            }
        }

        // No frame, for any reason, yields null.
        if (bitmap == null) {
            return null;
        }

        // Scaling applies only when maxSize is positive and only shrinks: a 1920x1080 frame with
        // maxSize 480 gets scale 0.25 and becomes 480x270, while a frame already within maxSize is
        // returned as decoded.
        if (maxSize > 0) {
            int origWidth = bitmap.getWidth();
            int origHeight = bitmap.getHeight();
            float max = Math.max(origWidth, origHeight);
            if (max > maxSize) {
                float scale = maxSize / max;
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(origWidth * scale), Math.round(origHeight * scale), true);
            }
        }

        return bitmap;
    }

    /**
     * Reverses the luma bytes, then walks the chroma area backwards two bytes at a time, keeping
     * each pair's byte order. For a 4x2 image the 8 luma bytes are copied from index 7 down to 0,
     * then the pairs (10,11) and (8,9) follow.
     */
    private byte[] rotateYuv420Degree180(byte[] data, int imageWidth, int imageHeight) {
        byte[] yuv = new byte[imageWidth * imageHeight * 3 / 2];
        int i = 0;
        int count = 0;
        for (i = imageWidth * imageHeight - 1; i >= 0; i--) {
            yuv[count] = data[i];
            count++;
        }
        for (i = imageWidth * imageHeight * 3 / 2 - 1;
             i >= imageWidth * imageHeight; i -= 2) {
            yuv[count++] = data[i - 1];
            yuv[count++] = data[i];
        }
        return yuv;
    }

    /**
     * Writes the luma plane column by column (a transpose) and the chroma pairs column by column
     * over half the height. The transposed buffer is then passed through rotateYuv420Degree180,
     * which reverses it as a flat array.
     */
    private byte[] rotateYuv420Degree270(byte[] data, int imageWidth, int imageHeight) {
        byte[] yuv = new byte[imageWidth * imageHeight * 3 / 2];
        int nWidth = 0, nHeight = 0;
        int wh = 0;
        int uvHeight = 0;
        if (imageWidth != nWidth || imageHeight != nHeight) {
            nWidth = imageWidth;
            nHeight = imageHeight;
            wh = imageWidth * imageHeight;
            uvHeight = imageHeight >> 1;//uvHeight = height / 2
        }
        //旋转Y
        int k = 0;
        for (int i = 0; i < imageWidth; i++) {
            int nPos = 0;
            for (int j = 0; j < imageHeight; j++) {
                yuv[k] = data[nPos + i];
                k++;
                nPos += imageWidth;
            }
        }
        for (int i = 0; i < imageWidth; i += 2) {
            int nPos = wh;
            for (int j = 0; j < uvHeight; j++) {
                yuv[k] = data[nPos + i];
                yuv[k + 1] = data[nPos + i + 1];
                k += 2;
                nPos += imageWidth;
            }
        }
        return rotateYuv420Degree180(yuv, imageWidth, imageHeight);
    }

    /**
     * Each output luma row is an input column read from the bottom row upward, a clockwise quarter
     * turn; e.g. 2x2 luma [a b; c d] becomes c a d b. Chroma fills from the end of the buffer
     * backwards, taking pairs from the rightmost column leftward, each column read top to bottom.
     */
    private byte[] rotateYuv420Degree90(byte[] data, int imageWidth, int imageHeight) {
        byte[] yuv = new byte[imageWidth * imageHeight * 3 / 2];
        // Rotate the Y luma
        int i = 0;
        int startPos = (imageHeight - 1) * imageWidth;
        for (int x = 0; x < imageWidth; x++) {
            int offset = startPos;
            for (int y = imageHeight - 1; y >= 0; y--) {
                yuv[i] = data[offset + x];
                i++;
                offset -= imageWidth;
            }
        }
        // Rotate the U and V color components
        i = imageWidth * imageHeight * 3 / 2 - 1;
        for (int x = imageWidth - 1; x > 0; x = x - 2) {
            int offset = imageWidth * imageHeight;
            for (int y = 0; y < imageHeight / 2; y++) {
                yuv[i] = data[offset + x];
                i--;
                yuv[i] = data[offset + (x - 1)];
                i--;
                offset += imageWidth;
            }
        }
        return yuv;
    }

    /**
     * Keeps cropHeight full-width rows from the middle: luma rows start at (sh-cropHeight)/2 and
     * chroma rows at sh + startY/2, since chroma has half as many rows of sw bytes. E.g. sw=4,
     * sh=8, cropHeight=4 gives startY=2, luma rows 2 to 5 and buffer rows 9 and 10, for a 24-byte
     * result; cropHeight must not exceed sh.
     */
    public byte[] cropYuv420(byte[] data, int sw, int sh, int cropHeight) {
        byte[] result = new byte[sw * cropHeight * 3 / 2];
        int k = 0;
        // crop y
        int startY = (sh - cropHeight) / 2;
        for (int i = startY; i < cropHeight + startY; i++) {
            for (int j = 0; j < sw; j++) {
                result[k++] = data[i * sw + j];
            }
        }
        // crop u, v
        int startUV = sh + startY / 2;
        for (int i = startUV; i < cropHeight / 2 + startUV; i++) {
            for (int j = 0; j < sw; j++) {
                result[k++] = data[i * sw + j];
            }
        }
        return result;
    }

}
