/*
 * Hosts an emotion picker made of a tab strip and a paged emotion grid, both fed by one
 * EmotionMixtureResourceManager. Construction inflates the two views and starts a background task
 * that loads recent emotions from the database. Only when that task finishes does doBind create
 * the resource manager and wire the views to it, so before then setShowGif and
 * setOnEmotionClickedListener only store values or reach the page view. Tab clicks move the grid
 * to a package's first page, and grid page changes select the matching tab, keeping the two in
 * step. Detaching writes recent emotions back to the database.
 */
package com.sina.wbsupergroup.composer.emotion

import android.content.BroadcastReceiver
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.sina.wbsupergroup.composer.R
import com.sina.wbsupergroup.composer.view.EmotionMixtureScrollTabView
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask
import com.sina.weibo.wcff.spannableparse.emotion.EmotionHelper

class EmotionMixturePanel @JvmOverloads constructor(
        context: Context?,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    companion object {
        const val EMOTION_TYPE_RECENT: Byte = 0
        const val EMOTION_TYPE_DEFAULT: Byte = 1
        const val EMOTION_TYPE_DELETE: Byte = 4

    }

    private var mixtureTab: EmotionMixtureScrollTabView? = null
    private var emotionMixturePage: EmotionMixturePage? = null
    private var resourceManager: EmotionMixtureResourceManager? = null
    private var showGif: Boolean = false
    private var mOnEmotionClickedListener: OnEmotionClickedListener? = null
    private var mGifBusinessReceiver: BroadcastReceiver? = null
    private var hasUpdate: Boolean = false
    private var loadRecentEmotionTask: LoadRecentEmotionTask? = null
    /**
     * Called from LoadRecentEmotionTask.onPostExecute, after EmotionHelper.LoadRecentEmotionFromDB
     * has run in the background.
     */
    private fun doBind() {
        val context = context
        resourceManager = EmotionMixtureResourceManager(context)
        mixtureTab!!.setResourceManager(resourceManager)
        emotionMixturePage!!.setResourceManager(resourceManager)
        // The listener is set before the preload so that the onResChange(0) fired at the end of
        // preloading already relays out both views.
        resourceManager!!.setResourceChangeListener(MixtureEmotionResourceChange())
        resourceManager!!.proLoadResource(showGif, true)
        mixtureTab!!.setActionClickListener(ScrollTabActionListener())
        mixtureTab!!.setShowGif(showGif)
        emotionMixturePage!!.setMixturePageChangeListener(MixturePageChangedListener())
        try {
            // Page 0 holds the recent emotions and has no cells when there are none; otherwise it
            // has at least one emotion plus the delete cell. When it is empty, the panel opens on
            // package 1, the default set.
            if (resourceManager!!.getPageItemCount(0) == 0) {
                emotionMixturePage!!.gotoPackageFirstPage(1)
                mixtureTab!!.setSelectTab(1)
            }
        } catch (e: Exception) {

        }

    }
    private fun initRecentData() {
        // Cancels any load still held before starting a new one on ConcurrentManager's executor.
        if (loadRecentEmotionTask != null) {
            loadRecentEmotionTask!!.cancel(true)
        }
        loadRecentEmotionTask = LoadRecentEmotionTask()
        loadRecentEmotionTask!!.setmParams()
        ConcurrentManager.getInsance().execute(loadRecentEmotionTask!!)
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.emotion_mixture_panel, this, true)
        mixtureTab = findViewById<View>(R.id.emotion_mixture_tab) as EmotionMixtureScrollTabView
        emotionMixturePage = findViewById<View>(R.id.emotion_mixture_page) as EmotionMixturePage

    }


    fun updateData() {
    }

    fun onSendBtnClick() {
    }

    private fun unRegisterReceiver() {
        // Unregisters only when a receiver is held with GIFs shown, and clears the field so a
        // second detach does not unregister again.
        if (showGif && mGifBusinessReceiver != null) {
            context.unregisterReceiver(mGifBusinessReceiver)
            mGifBusinessReceiver = null
        }

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        unRegisterReceiver()
        // Writes recent emotions to the database on each detach.
        EmotionHelper.addRecentEmotionToDB()
    }

    private inner class MixtureEmotionResourceChange : EmotionMixtureResourceManager.EmotionMixtureResChangeListener {

        override fun onResChange(resType: Int) {
            // Every resource change relays out both views. The jump to the tab at index
            // packageSize happens only when hasUpdate, showGif and resType 1 all hold, and
            // hasUpdate is cleared so that it happens once.
            mixtureTab!!.updateLayout()
            emotionMixturePage!!.updateLayout()
            if (hasUpdate && resType == 1 && showGif) {
                hasUpdate = false
                val si = resourceManager!!.packageSize
                mixtureTab!!.setSelectTab(si)
                emotionMixturePage!!.gotoPackageFirstPage(si)
            }
        }

        override fun bgResDone() {
        }
    }

    private inner class ScrollTabActionListener : EmotionMixtureScrollTabView.EmotionMixtureActionListener {

        override fun onAddClick() {
        }

        override fun onItemClick(packageIndex: Int) {

            // Tab and page stay in step: a tab click shows the package's first page, and each page
            // change reselects its package's tab.
            emotionMixturePage!!.gotoPackageFirstPage(packageIndex)
        }
    }

    private inner class MixturePageChangedListener : EmotionMixturePage.MixturePageChangeListener {

        override fun onPageChanged(pageIndex: Int, packageIndex: Int, packageItemIndex: Int) {
            mixtureTab!!.setSelectTab(packageIndex)
        }
    }

    /**
     * 设置表情点击事件监听器
     *
     * @param onEmotionClickedListener
     */
    fun setOnEmotionClickedListener(onEmotionClickedListener: OnEmotionClickedListener?) {
        // The listener is stored and also forwarded right away when the page view exists, which it
        // does after construction because initView runs in init.
        this.mOnEmotionClickedListener = onEmotionClickedListener
        if (emotionMixturePage != null) {
            emotionMixturePage!!.setOnEmotionClickedListener(mOnEmotionClickedListener)
        }

    }

    fun setShowGif(showGif: Boolean) {
        // A real change of the flag triggers a full reload once the manager exists; before doBind
        // only the flag is stored, and doBind passes it on. The tab is updated either way.
        if (this.showGif != showGif) {
            this.showGif = showGif
            if (resourceManager != null) {
                resourceManager!!.proLoadResource(this.showGif, true)
            }
        }
        if (mixtureTab != null) {
            mixtureTab!!.setShowGif(showGif)
        }
    }

    fun interface OnEmotionClickedListener {
        fun onEmotionClicked(packageIndex: Int, emotionName: String?, emotionType: Byte)
    }

    /**
     * Loads recent emotions off the main thread and binds the panel on completion; as an inner
     * class it holds a reference to the panel.
     */
    private inner class LoadRecentEmotionTask : ExtendedAsyncTask<Any, Any, Any>() {

        override fun doInBackground(vararg params: Any): Any? {
            EmotionHelper.LoadRecentEmotionFromDB()
            return null
        }

        override fun onPostExecute(param: Any?) {
            super.onPostExecute(param)
            doBind()
        }
    }
    /**
     * initView must run first, because doBind, reached from the task, uses the views that initView
     * looks up.
     */
    init {
        initView()
        initRecentData()
    }
}
