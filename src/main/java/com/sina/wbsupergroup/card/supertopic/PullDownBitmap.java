/*
 * Holds a bitmap and draws it onto a canvas at an offset, optionally scaled, and lays a
 * translucent black fill over the canvas when masking is on. The Builder sets the flags and then
 * runs init, which creates the paint, matrix and rect that the draw methods use. setDrawable swaps
 * in a new bitmap and starts a background LayerTask that replaces it with a smaller re-decoded
 * copy. release cancels that task while it is running.
 */
package com.sina.wbsupergroup.card.supertopic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

import com.sina.weibo.wcfc.common.exttask.ConcurrentManager;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcfc.utils.DisplayUtils;
import com.sina.weibo.wcfc.utils.SizeUtils;
import com.sina.weibo.wcfc.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class PullDownBitmap {

    /**
     * The bitmap every draw call paints; setDrawable replaces it, and the background task later
     * replaces it again with the downsampled copy.
     */
    private Bitmap mBitmap;

    private Matrix mMatrix;
    private Paint mPaint;

    /**
     * Created empty by init and returned by getRect; nothing in this class sets its bounds.
     */
    private RectF mRect;

    /**
     * Taken from the bitmap at construction or from the drawable's intrinsic size in setDrawable;
     * the background downsampling does not change it.
     */
    private int mWidth;

    private int mHeight;

    private boolean needBlured;
    private boolean needMasked;

    /**
     * Only the task started by the most recent setDrawable is kept, so release can cancel only
     * that one.
     */
    private LayerTask layerTask;

    public static class Builder {

        private Bitmap mBitmap;

        private boolean needBlured;
        private boolean needMasked;

        public Builder(Bitmap bitmap) {
            mBitmap = bitmap;
        }

        public Builder(BitmapDrawable mBitmap) {
            this.mBitmap = mBitmap.getBitmap();
        }

        /**
         * The flags are set before init, and init must run before any draw call because it creates
         * the paint and matrix those calls use.
         */
        public PullDownBitmap build() {
            PullDownBitmap background = new PullDownBitmap(mBitmap);
            background.setNeedBlured(needBlured);
            background.setNeedMasked(needMasked);
            background.init();
            return background;
        }

        public Builder setNeedBlured(boolean needBlured) {
            this.needBlured = needBlured;
            return this;
        }

        public Builder setNeedMasked(boolean needMasked) {
            this.needMasked = needMasked;
            return this;
        }

    }
    public PullDownBitmap(Bitmap mBitmap) {
        this.mBitmap = mBitmap;
        mWidth = mBitmap.getWidth();
        mHeight = mBitmap.getHeight();
    }

    /**
     * lowerBound is the smallest factor that keeps w*h within maxNumOfPixels, and upperBound is
     * the largest that leaves both sides at least minSideLength; -1 turns off either limit.
     * Example: 2160x3840 with minSide 1080 and maxPixels 2073600 gives lower ceil(sqrt(4))=2 and
     * upper min(2,3)=2, so the result is 2.
     */
    private int computeInitialSampleSize(BitmapFactory.Options options,
                                         int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;

        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math
                .ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(
                Math.floor(w / minSideLength), Math.floor(h / minSideLength));

        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mRect = new RectF();
        mMatrix = new Matrix();
    }

    /**
     * Encodes the bitmap to PNG in memory and reads only its bounds, then decodes it again with a
     * sample size chosen from the given sizes. Each decode needs its own input stream because a
     * decode consumes the stream it reads.
     */
    public Bitmap compressImageFromBitmap(Bitmap bitmapOrg, int minWidth,
                                          int minHeight) {
        Bitmap bitmapNew = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmapOrg.compress(Bitmap.CompressFormat.PNG, 100, baos);

        int options = 100;
        // Integer division, so the 50 re-encode runs only when the encoded size is at least 513
        // KiB.
        if (baos.toByteArray().length / 1024 > 512) {
            baos.reset();
            options = 50;
            bitmapOrg.compress(Bitmap.CompressFormat.PNG, options, baos);
        }

        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels; masked
        // images ask for RGB_565, which has no alpha channel.
        newOpts.inJustDecodeBounds = true;
        if (needMasked)
            newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
        else
            newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeStream(isBm, null, newOpts);
        // The smaller side becomes the minimum side length, and the product becomes the pixel
        // budget.
        int minSideLength = (minHeight > minWidth) ? minWidth : minHeight;
        int maxNumOfPixels = minWidth * minHeight;
        newOpts.inSampleSize = computeSampleSize(newOpts, minSideLength,
                maxNumOfPixels);
        newOpts.inJustDecodeBounds = false;
        ByteArrayInputStream ims = new ByteArrayInputStream(baos.toByteArray());
        bitmapNew = BitmapFactory.decodeStream(ims, null, newOpts);
        return bitmapNew;
    }

    /**
     * Rounds the initial factor up to a power of two when it is at most 8 and up to a multiple of
     * 8 otherwise. For example, 3 becomes 4, 5 becomes 8 and 10 becomes 16.
     */
    public int computeSampleSize(BitmapFactory.Options options,
                                 int minSideLength, int maxNumOfPixels) {
        int initialSize = computeInitialSampleSize(options, minSideLength,
                maxNumOfPixels);

        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    /**
     * Only translates the bitmap. The mask then fills the whole clip of the canvas, not just the
     * bitmap's area.
     */
    public void drawBitmap(Canvas canvas, float left, float top) {
        mMatrix.reset();
        mMatrix.postTranslate(left, top);
        if (isValidBitmap(mBitmap)) {
            canvas.drawBitmap(mBitmap, mMatrix, mPaint);
        }
        if (needMasked) {
            canvas.save();
            canvas.drawColor(Color.parseColor("#4D000000"));
            canvas.restore();
        }
    }

    /**
     * Scales about the origin, horizontally by scale and vertically by alpha, and then translates.
     */
    public void drawBitmap(Canvas canvas, float scale, float alpha, float left,
                           float top) {
        mMatrix.reset();
        mMatrix.postScale(scale, alpha);
        mMatrix.postTranslate(left, top);
        if (isValidBitmap(mBitmap)) {
            canvas.drawBitmap(mBitmap, mMatrix, mPaint);
        }
        if (needMasked) {
            canvas.save();
            canvas.drawColor(Color.parseColor("#4D000000"));
            canvas.restore();
        }
    }

    /**
     * The scale pivot sits at the bitmap's horizontal centre on its top edge, so the image grows
     * evenly to both sides and downward from the top.
     */
    public void drawBitmapCenter(Canvas canvas, float scale, float alpha,
                                 float left, float top) {
        if (isValidBitmap(mBitmap)) {
            mMatrix.reset();
            mMatrix.postScale(scale, alpha, (float) mBitmap.getWidth() / 2, 0);
            mMatrix.postTranslate(left, top);
            canvas.drawBitmap(mBitmap, mMatrix, mPaint);
        }
        if (needMasked) {
            canvas.save();
            canvas.drawColor(Color.parseColor("#4D000000"));
            canvas.restore();
        }
    }

    /**
     * Cancels only while the task reports RUNNING; a task that has not started or has finished is
     * left alone.
     */
    public void release() {
        if (layerTask != null && layerTask.getStatus() == ExtendedAsyncTask.Status.RUNNING)
            layerTask.cancel(true);
    }

    /**
     * Width and height come from the drawable's intrinsic size. The task then runs on the shared
     * executor and replaces mBitmap when it finishes.
     */
    public void setDrawable(BitmapDrawable drawable) {
        mBitmap = drawable.getBitmap();
        mWidth = drawable.getIntrinsicWidth();
        mHeight = drawable.getIntrinsicHeight();
        layerTask = new LayerTask();
        ConcurrentManager.getInsance().execute(layerTask);
    }

    public int getHeight() {
        return mHeight;
    }

    public RectF getRect() {
        return mRect;
    }

    public int getWidth() {
        return mWidth;
    }

    public boolean isNeedBlured() {
        return needBlured;
    }

    public boolean isNeedMasked() {
        return needMasked;
    }

    class LayerTask extends ExtendedAsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            layerBitmap();
            return null;
        }
    }

    private boolean isValidBitmap(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    /**
     * The target sizes are the screen width and height passed through dp2px. Any exception leaves
     * the current bitmap in place.
     */
    private void layerBitmap() {
        try {
            mBitmap = compressImageFromBitmap(mBitmap, SizeUtils.dp2px(DisplayUtils.getScreenWidth(Utils.getContext())),
                    SizeUtils.dp2px(DisplayUtils.getScreenHeight(Utils.getContext())));
        } catch (Exception e) {

        }

    }

    public void setNeedBlured(boolean needBlured) {
        this.needBlured = needBlured;
    }

    public void setNeedMasked(boolean needMasked) {
        this.needMasked = needMasked;
    }

}
