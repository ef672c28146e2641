/*
 * Renders a picture of centred text over a cached background and hands it to a picture upload as a
 * child operation. createChildOperation calls createPicInfo, which calls createFile. createFile
 * scales the background to the screen width less 18dp per side, at a 3:2 aspect. It then draws the
 * model's desc text and saves a PNG named by the MD5 of the model's url. The resulting PicInfo is
 * stored on the accessory and passed to a SendPicOperation that shares this wrapper's accessory,
 * draft and appContext. The child success and failure callbacks do nothing here.
 */
package com.sina.wbsupergroup.composer.send.operation

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Environment
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils

import com.sina.wbsupergroup.composer.send.data.Accessory
import com.sina.wbsupergroup.composer.send.data.BgUtilAccessory
import com.sina.wbsupergroup.composer.send.exception.SendException
import com.sina.wbsupergroup.composer.utils.BgUtilUtils
import com.sina.wbsupergroup.draft.DraftStruct
import com.sina.wbsupergroup.sdk.utils.BitmapHelper
import com.sina.wbsupergroup.sdk.utils.BitmapUtils
import com.sina.weibo.wcff.utils.MD5Helper as MD5
import com.sina.weibo.wcfc.utils.DisplayUtils
import com.sina.weibo.wcfc.utils.FileUtils
import com.sina.weibo.wcfc.utils.LogUtils
import com.sina.weibo.wcfc.utils.SizeUtils
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.model.PicInfo

import java.io.File

class SendBgUtilWrapper(accessory: Accessory?, context: WeiboContext,
                        draftStruct: DraftStruct?) : BaseWrapper(accessory, context, draftStruct){


    /**
     * Returns the saved PNG path. It returns null when the accessory is not a BgUtilAccessory or
     * when drawing or saving throws. A null bitmap decoded from the cache path throws
     * NullPointerException instead of returning null.
     */
    private fun createFile(): String? {
        if (accessory == null || accessory !is BgUtilAccessory)
            return null
        val width = (accessory as BgUtilAccessory).model
        // Example: on a 1080px-wide screen where dp2px(18f) is 54, the target is 1080-108=972 wide
        // and 972*2/3=648 high.
        val screenWidth = (DisplayUtils.getScreenWidth(appContext.sourceContext)
                - SizeUtils.dp2px(18f) * 2)

        val screenHeight = screenWidth * 2 / 3
        val picPath = BgUtilUtils.getBgUtilCachePath(appContext.sourceContext, width)

        val mutableBitmap = BitmapHelper.getBitmapFromFile(picPath, screenWidth, screenHeight, false, false, Bitmap.Config.ARGB_8888)
        if (mutableBitmap == null)
            throw NullPointerException()

        // The finally block recycles the decoded bitmap on every way out, including the return of
        // the output path; the text is drawn on a copy, so the saved bitmap is not the one
        // recycled.
        try {

            if (!mutableBitmap.isRecycled) {
                try {
                    // The mutable copy lets Canvas draw on it; the scaled bitmap replaces it only
                    // when the decoded size differs from the target size.
                    val evbitmap = mutableBitmap.copy(Bitmap.Config.ARGB_8888, true)
                    var bitmap: Bitmap
                    val bw = evbitmap.width
                    val bh = evbitmap.height
                    if (bw != screenWidth || bh != screenHeight) {
                        bitmap = BitmapUtils.createScaledBitmap(
                                evbitmap, screenWidth, screenHeight, Bitmap.Config.ARGB_8888)
                    } else
                        bitmap = evbitmap

                    var canvas = Canvas(bitmap)
                    // Text wraps within the bitmap width less a 24dp margin on each side.
                    var textWidth = bitmap.width - SizeUtils.dp2px(24f) * 2
                    var textPaint = TextPaint()
                    textPaint.isAntiAlias = true
                    LogUtils.d("zbhzbh", "text : ${SizeUtils.sp2px(width.descTextSize.toFloat())}")
                    textPaint.textSize = SizeUtils.sp2px(width.descTextSize.toFloat()).toFloat()
                    textPaint.color = Color.parseColor(width.descColor)
                    // A StaticLayout reports the width it was given, so startX works out to the
                    // 24dp margin and startY centres the text block; for example, a 648px bitmap
                    // with 200px of text gives startY 224.
                    var staticLayout = StaticLayout(width.desc, textPaint, textWidth, Layout.Alignment.ALIGN_CENTER, 1f, 0f, true)
                    LogUtils.d("zbhzbh", "bitmap w : ${bitmap.width}  h : ${bitmap.height}")
                    var startX = (bitmap.width - staticLayout.width) / 2
                    var startY = (bitmap.height - staticLayout.height) / 2
                    LogUtils.d("zbhzbh", " start X : ${startX} y : ${startY}")
                    // Save and restore limit the translation to this one text draw.
                    canvas.save()
                    canvas.translate(startX.toFloat(), startY.toFloat())
                    staticLayout.draw(canvas)
                    canvas.restore()
                    // The file name depends only on the url's MD5, so the same model writes to the
                    // same cache file each time.
                    val outPutPicPath = FileUtils.getCacheDirectory(appContext.sourceContext, Environment.DIRECTORY_PICTURES) + File.separator + MD5.hexdigest(width.url) + ".png"
                    FileUtils.savaImage(appContext.sourceContext, bitmap, outPutPicPath)

                    return outPutPicPath
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        } finally {
            mutableBitmap.recycle()
        }

        // Reached when the bitmap was already recycled or when drawing or saving threw.
        return null
    }

    /**
     * The image is drawn and saved here, synchronously, before the child operation is built.
     */
    override fun createChildOperation() {
        addChildOperation(buildChildPicOperation(createPicInfo()))
    }


    override fun onChildSuccessed() {

    }

    override fun onChildFailed(sendException: SendException?, delayTime: Int) {

    }

    /**
     * Marks the picture as original, so SendPicOperation uploads originalPath without compressing
     * it; returns null when no file was written.
     */
    private fun createPicInfo(): PicInfo? {
        val picInfo = PicInfo()
        val path = createFile()
        if (TextUtils.isEmpty(path))
            return null
        picInfo.originalPath = path
        picInfo.original = true
        if (accessory == null)
            return null
        (accessory as BgUtilAccessory).picInfo = picInfo
        return picInfo
    }

    /**
     * Setting picInfo runs the setter in SendPicOperation, which hashes the file at its
     * outPutPicPath into md5.
     */
    protected fun buildChildPicOperation(picInfo: PicInfo?): BaseAccessoryOperation {
        val picOperation = SendPicOperation(accessory, draftStruct)
        picOperation.appContext = appContext
        picOperation.picInfo = picInfo
        return picOperation
    }
}
