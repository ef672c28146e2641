/*
 * Ties a view, a model and one SettingAdapter together: bindView gives the adapter to the view,
 * and reload asks the model to load and reports progress through the view. On success the result
 * is stored back in the model and turned into the adapter's rows, while a null result, an error or
 * a cancel all show the same error text. Both start and onResume reload, so the list is rebuilt
 * each time the screen resumes, and the ON_DESTROY handler has the model cancel its task.
 */
package com.sina.wbsupergroup.settings.base

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.LifecycleOwner
import com.sina.wbsupergroup.foundation.business.interfaces.CallBack
import com.sina.wbsupergroup.settings.R
import com.sina.wbsupergroup.settings.base.models.BaseSettingContractStruct
import com.sina.wbsupergroup.settings.core.BaseSettingContract
import com.sina.wbsupergroup.settings.manager.SettingAdapter
import com.sina.wbsupergroup.settings.models.SettingEvent
import com.sina.weibo.wcff.WeiboContext

open class BaseSettingContractPresenter(var mContext: WeiboContext, var mView: BaseSettingContract.View, var mModel: BaseSettingContract.Model) : BaseSettingContract.Presenter {


    var mAdapter: SettingAdapter = SettingAdapter()
    private var mLifeCycle: LifecycleOwner? = null

    override fun bindView(container: ViewGroup?): View {
        var view = mView.bindView()
        // Must come after mView.bindView, which creates the list the adapter is attached to.
        mView.setAdapter(mAdapter)
        return view
    }

    /**
     * The model needs its struct assigned before the first call, since its loadSetting reads it
     * unconditionally.
     */
    override fun reload() {
        mModel.loadSetting(object: CallBack<BaseSettingContractStruct> {
            override fun onSuccess(result: BaseSettingContractStruct?) {
                if (result == null) {
                    showEmptyRetry()
                    return
                }

                // success
                mView.showContent()

                // Storing the result lets the next reload start its task from the newest struct.
                mModel.settingStruct = result
                var modeList = result.createList(mContext)
                mAdapter.data = modeList
                mAdapter.notifyDataSetChanged()
            }

            override fun onStart() {
                mView.showLoading()
            }

            override fun onError(error: Throwable) {
                mView.showError(mContext.activity.getString(R.string.something_wrong))
            }

            override fun onCancelled() {
                mView.showError(mContext.activity.getString(R.string.something_wrong))
            }

            private fun showEmptyRetry() {
                mView.showError(mContext.activity.getString(R.string.something_wrong))
            }
        })
    }

    override fun start(savedState: Bundle?) {
        reload()
    }

    override fun destory() {
        mModel.clear()
    }

    override fun handleSettingEvent(event: SettingEvent) {

    }

    override fun onResume() {
        reload()
    }

    override fun saveSate(outState: Bundle) {
    }

    override fun setLifeCycle(lifeCycle: LifecycleOwner) {
        mLifeCycle = lifeCycle
    }

    override fun getLifeCycle(): LifecycleOwner {
        // Throws if setLifeCycle was never called.
        return mLifeCycle!!
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        destory()
    }



}
