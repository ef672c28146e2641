/*
 * Builds the page model behind the emotion panel: one flat list of pages in which page 0 holds all
 * recent emotions and later pages hold the default package split into 20 emotions each, with every
 * non-empty page ending in a delete cell. Two index lists map a package to its first page and a
 * page to its package, so the tab and grid views can convert between them. preLoadEmotion fills
 * working lists, mergeData copies the index lists into the ones the getters read, and the change
 * listener is then told with type 0. Other methods fill image views and hand out emotions by page
 * and cell.
 */
package com.sina.wbsupergroup.composer.emotion

import android.content.Context
import android.text.TextUtils
import android.widget.ImageView
import com.sina.wbsupergroup.composer.R
import com.sina.weibo.wcfc.utils.SizeUtils
import com.sina.weibo.wcff.image.ImageLoader
import com.sina.weibo.wcff.image.config.ScaleMode
import com.sina.weibo.wcff.spannableparse.emotion.Emotion
import com.sina.weibo.wcff.spannableparse.emotion.EmotionHelper
import com.sina.weibo.wcff.spannableparse.emotion.EmotionLocalSource
import com.sina.weibo.wcff.spannableparse.emotion.EmotionPackage
import java.util.ArrayList

class EmotionMixtureResourceManager(private val mContext: Context) {
    private val mEmotionPackageData: ArrayList<EmotionPackage>
    private var resChangeListener: EmotionMixtureResChangeListener? = null

    /**
     * Running counters while pages are built: the package index of the pages being added, and the
     * index of the next package's first page.
     */
    private var pageToPackageIndex: Int = 0

    /**
     * Pages of cells; each inner list is what one grid page shows, delete cell included.
     */
    private var emotionPageList: ArrayList<ArrayList<Emotion>> = ArrayList()
    /**
     * Index lists read by getPackageFirstPageIndex and getPageToPackageIndex; they are refreshed
     * only by mergeData.
     */
    private val packageFistPageList: ArrayList<Int>
    private val pageToPackageList: ArrayList<Int>
    private var firstPageIndex: Int = 0
    /**
     * Working copies filled by preLoadEmotion before mergeData.
     */
    private var emotionPackageFirstPageList: ArrayList<Int>
    private var emotionPageToPackageList: ArrayList<Int>

    val emotionPackageSize: Int
        get() = mEmotionPackageData.size

    val packageSize: Int
        get() = emotionPackageSize

    interface EmotionMixtureResChangeListener {
        fun onResChange(resType: Int)
        fun bgResDone()
    }

    /**
     * The delete cell appended after the emotions of each non-empty page.
     */
    private inner class DeletionEmotion : Emotion() {
        init {
            resId = R.drawable.emotion_delete_icon
        }
    }

    private val emotionPageItemSize: Int
        /**
         * 表情包一页中显示的表情数，不包含删除项
         *
         * @return int
         */
        get() = 20

    private val gifPageItemSize: Int
        get() = 8

    // 一页的单元数，包含删除项
    private fun pageItemSize(pageType: Int): Int {
        // 20 emotions plus the delete cell, whatever the page type.
        return 21
    }


    init {
        packageFistPageList = ArrayList()
        pageToPackageList = ArrayList()
        emotionPackageFirstPageList = ArrayList()
        emotionPageToPackageList = ArrayList()
        mEmotionPackageData = ArrayList()
    }

    /**
     * Rebuilds all pages and indexes through preLoadEmotion and then notifies the listener.
     */
    fun proLoadResource(showgif: Boolean, loadRecent: Boolean) {
        preLoadEmotion()

    }

    /**
     * 将表情或者gif的显示结构信息进行统一合并
     */
    private fun mergeData() {
        packageFistPageList.clear()
        pageToPackageList.clear()
        packageFistPageList.addAll(emotionPackageFirstPageList)
        pageToPackageList.addAll(emotionPageToPackageList)
    }

    private fun preLoadEmotion() {
        // Starts from empty lists so that a reload never appends to earlier pages.
        emotionPageList = ArrayList()
        emotionPackageFirstPageList = ArrayList()
        emotionPageToPackageList = ArrayList()
        mEmotionPackageData.clear()
        var emotionPackage: EmotionPackage = EmotionHelper.getRecentEmotionPackage(mContext)
        // All recent emotions go on one page, however many there are. With none, an empty page
        // keeps package 0 mapped to page 0.
        if (emotionPackage.emotions != null && emotionPackage.emotions!!.size > 0) {
            val emotions = ArrayList<Emotion>()
            emotions.addAll(emotionPackage.emotions!!)
            emotions.add(DeletionEmotion())
            emotionPageList.add(emotions)
        } else {
            // 没有最近表情时放一个空页
            emotionPageList.add(ArrayList())
        }
        mEmotionPackageData.add(0, emotionPackage)
        pageToPackageIndex = 0
        firstPageIndex = 0
        // Package 0 starts at page 0 and page 0 belongs to package 0; firstPageIndex becomes 1.
        emotionPackageFirstPageList.add(firstPageIndex++)
        emotionPageToPackageList.add(pageToPackageIndex)
        /**
         * 加载imoji表情包
         */
        emotionPackage = EmotionPackage()
        emotionPackage.packageId = "com.sina.default"
        emotionPackage.isDisplayOnly = false
        emotionPackage.emotions = ArrayList()
        emotionPackage.emotions!!.addAll(EmotionLocalSource.getLocalEmotion())
        for (defalutconfig in EmotionHelper.EMOTION_PANEL_SOURCE){
        }
        for (serviceconfig in EmotionHelper.EMOTION_PANEL_SERVICE_SOURCE){
            emotionPackage.emotions!!.addAll(serviceconfig.emotions)
        }
        // The default package starts right after the recent page.
        emotionPackageFirstPageList.add(firstPageIndex)
        // The page count rounds up: for 45 emotions, 45 / 20 = 2.25 gives 3 pages of 20, 20 and 5
        // emotions, so firstPageIndex goes from 1 to 4 and pages 1 to 3 map to package 1. With no
        // emotions, no page is added.
        val emotionPageCount = Math.ceil((emotionPackage.emotions!!.size / emotionPageItemSize.toDouble())).toInt()
        firstPageIndex += emotionPageCount
        pageToPackageIndex++
        for (j in 0 until emotionPageCount) {
            val emotionPage = ArrayList<Emotion>()
            for (k in 0 until emotionPageItemSize) {
                // The bound check stops the last page at the package's end instead of reading past
                // it.
                if (j * emotionPageItemSize + k < emotionPackage.emotions!!.size) {
                    emotionPage.add(emotionPackage.emotions?.get(j * emotionPageItemSize + k)!!)
                }
            }
            // Every default page ends with the delete cell, so the three pages in the example
            // above hold 21, 21 and 6 cells.
            emotionPage.add(DeletionEmotion())
            emotionPageList.add(emotionPage)
            emotionPageToPackageList.add(pageToPackageIndex)
        }
        mEmotionPackageData.add(emotionPackage)

        // Indexes are merged before notifying, so listeners that relay out read the new mapping.
        mergeData()
        if (resChangeListener != null) {
            resChangeListener!!.onResChange(0)
        }
    }

    /**
     * Sets recentEmotionDes to the name in brackets: "smile" becomes "[smile]", a name already
     * starting with "[" is kept, and an empty name gives "[]". The same object held in the page
     * list is changed and returned.
     */
    private fun updateEmotion(emotion: Emotion): Emotion {
        val sb = StringBuilder()
        var chsName = emotion.chsName
        if (!TextUtils.isEmpty(chsName)) {
            if (chsName!!.startsWith("[")) {
                sb.append(chsName)
            } else {
                sb.append("[").append(emotion.chsName).append("]")
            }
        } else {
            sb.append("[").append(emotion.chsName).append("]")
        }
        emotion.recentEmotionDes = sb.toString()
        return emotion
    }

    fun fillEmotionItem(iv: ImageView, index: Int, page: Int) {
        val emotion = emotionPageList[page][index]
        val localPath = emotion.localPath
        var enabled = false
        // A local image is used only for config emotions with a local path, loaded at 32 dp
        // fit-center; otherwise the bundled resId drawable is shown.
        if (EmotionHelper.isConfigEmotion(emotion.resId) && !TextUtils.isEmpty(localPath)) {
            enabled = true
        }
        if (enabled) {
            val size = SizeUtils.dp2px(32f)
            ImageLoader.with(mContext)
                    .url(localPath)
                    .override(size, size)
                    .scale(ScaleMode.FIT_CENTER)
                    .into(iv)
        } else {
            iv.scaleType = ImageView.ScaleType.CENTER_INSIDE
            iv.setImageResource(emotion.resId)
        }
        // The name doubles as the accessibility text.
        iv.contentDescription = emotion.chsName
    }

    fun fillTabView(iv: ImageView, tabIndex: Int) {
        if (tabIndex < mEmotionPackageData.size) {
            // Only tabs 0 (recent) and 1 (default) get icons; other indexes leave the view
            // unchanged.
            when (tabIndex) {
                0 -> iv.setImageResource(R.drawable.compose_emotion_table_recent)

                1 -> iv.setImageResource(R.drawable.compose_emotion_table_default)
            }

        }
    }

    fun getEmotionData(page: Int, index: Int): Emotion {
        val emotion = emotionPageList[page][index]
        return updateEmotion(emotion)
    }

    fun getPackagePageSize(packageIndex: Int): Int {
        var pageSize = 1
        // Out-of-range or empty packages count as 1 page; otherwise pages round up, so 41 emotions
        // give 3.
        if (packageIndex < emotionPackageSize) {
            val emotionPackage = mEmotionPackageData[packageIndex]
            if (emotionPackage.emotions != null && emotionPackage.emotions!!.size > 0) {
                pageSize = Math.ceil((emotionPackage.emotions!!.size / emotionPageItemSize.toDouble())).toInt()
            }
        }
        return pageSize
    }

    fun getPageSize(): Int {
        return emotionPageList.size
    }

    /**
     * 把最新的表情放到第一位
     */
    fun reLoadRecentPackageList() {
        // Swaps package 0 and page 0 in place. The recent set always takes exactly one page, so
        // both index lists stay valid without rebuilding. No listener is notified.
        mEmotionPackageData.removeAt(0)
        val emotionPackage = EmotionHelper.getRecentEmotionPackage(mContext)
        emotionPageList.removeAt(0)
        if (emotionPackage.emotions != null && emotionPackage.emotions!!.size > 0) {
            val emotions = ArrayList<Emotion>()
            emotions.addAll(emotionPackage.emotions!!)
            emotions.add(DeletionEmotion())
            emotionPageList.add(0, emotions)
        } else {
            emotionPageList.add(0, ArrayList())
        }

        mEmotionPackageData.add(0, emotionPackage)
    }

    fun setResourceChangeListener(resChangeListener: EmotionMixtureResChangeListener?) {
        this.resChangeListener = resChangeListener
    }

    /**
     * Throws for an index beyond the packages merged so far, as getPageToPackageIndex does for
     * pages.
     */
    fun getPackageFirstPageIndex(packageIdx: Int): Int {
        return packageFistPageList[packageIdx]
    }

    fun getPageToPackageIndex(pageIndex: Int): Int {
        return pageToPackageList[pageIndex]
    }

    fun getPageItemCount(pageIdx: Int): Int {
        return emotionPageList[pageIdx].size
    }

    fun getPageType(pageIdx: Int): Int {
        // Any existing page reports type 0; only indexes past the last page report 1.
        if (pageIdx < emotionPageList.size) {
            return 0
        } else {
            return 1
        }
    }
}
