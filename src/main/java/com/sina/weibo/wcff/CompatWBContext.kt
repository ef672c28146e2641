/*
 * Adapts an Activity, held only through a weak reference, to the WeiboContext interface.
 * Statistics go to an explicitly given IStatistics first, and otherwise to the activity if it
 * implements IStatistics. The source context falls back to the application-wide context from Utils
 * when the activity was never set or has been collected.
 */
package com.sina.weibo.wcff

import android.app.Activity
import android.content.Context
import android.os.Bundle

import com.sina.weibo.wcfc.utils.Utils
import com.sina.weibo.wcff.statistics.IStatistics
import com.sina.weibo.wcff.statistics.StatisticInfo

import java.lang.ref.WeakReference

@Deprecated("Please use android.content.Context instead of WeiboContext")
class CompatWBContext(private val activityRef: WeakReference<Activity>?) : WeiboContext {

    private var iStatistics: IStatistics? = null

    /**
     * The cast picks the primary constructor, because a bare null would also match the Activity
     * overload.
     */
    constructor() : this(null as WeakReference<Activity>?)

    constructor(activity: Activity) : this(WeakReference(activity))

    constructor(activity: Activity, iStatistics: IStatistics?) : this(activity) {
        this.iStatistics = iStatistics
    }

    /**
     * With neither an explicit IStatistics nor a reporting activity, the event is dropped
     * silently.
     */
    override fun statistic(info: StatisticInfo) {
        if (this.iStatistics != null) {
            this.iStatistics!!.statistic(info)
        } else {
            val activity =
                getActivity()
            if (activity is IStatistics) {
                activity.statistic(info)
            }
        }
    }

    override fun getActivity(): Activity? {
        return if (this.activityRef != null) activityRef.get() else null
    }

    override fun getSourceContext(): Context {
        if (this.activityRef != null) {
            val activity =
                activityRef.get()
            if (activity != null) {
                return activity
            }
        }
        return Utils.getContext()
    }

    /**
     * Both hooks do nothing in this adapter.
     */
    override fun handleGlobalThrowable(throwable: Throwable) {
    }

    override fun onPreNavigation(bundle: Bundle?) {}
}
