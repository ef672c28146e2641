/*
 * Adds the sending layer to the composer base. onCreate picks a PageController for the launcher
 * type in the URI, creates a SendWeiboManagerFactory, initialises it with this activity and hands
 * it to the controller as its send proxy. Subclasses register accessory views, which are keyed by
 * view type and filled from the controller's accessory data. onDestroy disconnects the factory,
 * and launchCommonTask builds a ComposerCommonTask from controller fields.
 */
package com.sina.wbsupergroup.composer.page

import android.os.Bundle
import android.util.SparseArray

import com.sina.wbsupergroup.composer.interfaces.ComposerCommonCallback
import com.sina.wbsupergroup.composer.page.action.AccessoryDataChangeListener
import com.sina.wbsupergroup.composer.send.SendWeiboManagerFactory
import com.sina.wbsupergroup.composer.send.data.Accessory
import com.sina.wbsupergroup.composer.send.data.Draft
import com.sina.wbsupergroup.composer.send.manage.PageController
import com.sina.wbsupergroup.composer.send.manage.PageControllerManager
import com.sina.wbsupergroup.composer.task.ComposerCommonTask
import com.sina.wbsupergroup.composer.view.AccessoryView
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.utils.StaticInfo

import java.util.ArrayList

abstract class ComposerBaseSendActivity : ComposerBaseActivity(), AccessoryDataChangeListener {
    protected var mPageController: PageController? = null
    private var mSendWeiboManagerFactory: SendWeiboManagerFactory? = null
    /**
     * Keyed by each view's getViewType, so registering a second view of the same type replaces the
     * first.
     */
    private val mAccessoryViewList = SparseArray<AccessoryView<*>>()

    /**
     * Builds a fresh list on each read, in ascending view-type order because SparseArray keeps its
     * keys sorted.
     */
    val allViewList: ArrayList<AccessoryView<*>>
        get() {
            val list = ArrayList<AccessoryView<*>>()
            val size = mAccessoryViewList.size()
            for (i in 0 until size) {
                val key = mAccessoryViewList.keyAt(i)
                val view = mAccessoryViewList[key]
                if (view != null) {
                    list.add(view)
                }
            }
            return list
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var style = 0
        val uri = intent.data
        if (uri != null) {
            // Both values are parsed in one try block. If composer_launcher_type is missing or not
            // a number, the style is not applied here and the type stays 0. If only the style
            // fails, the parsed type is kept. The style repeats what the base onCreate applied, so
            // setComposerStyle does no extra work then.
            try {
                val tmpPageType = uri.getQueryParameter("composer_launcher_type")!!
                style = Integer.parseInt(tmpPageType)
                val tmpStyle = uri.getQueryParameter("composer_launcher_style")!!
                val pageStyle = Integer.parseInt(tmpStyle)
                setComposerStyle(pageStyle)
            } catch (e: Exception) {
            }
        }
        // The controller may be null, so the proxy is attached only when a controller exists. The
        // factory is created either way, so onDestroy always has one to disconnect.
        mPageController = PageControllerManager.getPageController(style, getIntent(), this)
        mSendWeiboManagerFactory = SendWeiboManagerFactory()
        mSendWeiboManagerFactory!!.initFactory(this)
        if (mPageController != null) {
            mPageController!!.setmSendWeiboProxy(mSendWeiboManagerFactory)
        }
    }


    override fun dateChanged(type: Int) {
    }

    /**
     * Needs mPageController, so call it after onCreate. The view gets the controller first, and
     * then any accessory data the controller already holds for that view type is pushed into it.
     */
    protected fun registerAccessoryView(view: AccessoryView<Accessory>) {
        view.pageController = mPageController
        mAccessoryViewList.put(view.getViewType(), view)
        val viewType = view.getViewType()
        val data = mPageController!!.getAccessory(viewType)
        if (data != null) {
            view.updateViewData(data)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mSendWeiboManagerFactory != null) {
            mSendWeiboManagerFactory!!.disConnected()
        }
    }

    open fun fillDraft(draft: Draft?) {}

    fun getAccessoryView(type: Int): AccessoryView<*> {
        return mAccessoryViewList[type]
    }

    /**
     * Each of these getters returns an empty string when the controller or its field is null, so
     * the task never receives null for these arguments.
     */
    private val extparams: String
        get() {
            val controller = mPageController
            if (controller != null) {
                val extparams = controller.extparam
                if (extparams != null) {
                    return extparams
                }
            }
            return ""
        }
    private val lcardId: String
        get() {
            val controller = mPageController
            if (controller != null) {
                val lcardId = controller.lcardid
                if (lcardId != null) {
                    return lcardId
                }
            }
            return ""
        }
    private val sgExtparams: String
        get() {
            val controller = mPageController
            if (controller != null) {
                val sgExtparam = controller.sgExtparam
                if (sgExtparam != null) {
                    return sgExtparam
                }
            }
            return ""
        }
    private val superTopicId: String
        get() {
            if (mPageController != null) {
                if (mPageController?.superTopicId != null) {
                    return mPageController?.superTopicId!!
                }
            }
            return ""
        }

    /**
     * Uses the controller's action code when a controller exists, and otherwise the base
     * activity's code.
     */
    override fun getUICode(): String? {
        return if (mPageController != null) {
            mPageController!!.actionCode
        } else super.getUICode()
    }

    /**
     * Passes the super topic id, sgExtparam, extparam, current user id, lcardid and the callback
     * to the task, then starts it right away.
     */
    fun launchCommonTask(callback: ComposerCommonCallback) {
        val task = ComposerCommonTask(activity as WeiboContext,
                superTopicId, sgExtparams, extparams,
                StaticInfo.getUserId(), lcardId, callback)
        task.startTask()
    }

}
