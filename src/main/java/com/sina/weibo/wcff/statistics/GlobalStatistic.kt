/*
 * Keeps a process-wide, insertion-ordered map with one SubStatistic per pushed activity, which
 * gathers that page's activity, fragment-chain and custom IStatistics sources. Only push adds
 * entries and only pop removes them. The register methods do nothing until the activity's key has
 * been pushed. Registering an activity resets its fragments and custom source, and registering a
 * fragment resets the custom source, so activity registration must come first. Queries rebuild
 * StatisticInfo from these sources, and queryStackStatistic also builds the entry pushed just
 * before the current one.
 */
package com.sina.weibo.wcff.statistics

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import androidx.fragment.app.Fragment
import java.util.Collections
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap

/**
 *
 * 针对当前页的注册，先判断当前的activity是否注册进来，再注册fragment/custom
 * 未注册情况下，获取不到信息
 *
 */
class GlobalStatistic private constructor (){

    /**
     * createInfo lets sources write in a fixed order: activity, then fragments from outermost to
     * innermost, then custom. Null sources are skipped.
     */
    class SubStatistic(){
        var actStatistc: IStatistics? = null

        /**
         * Holds the chain from a top-level fragment down to the most recently registered visible
         * child, keyed by createDefaultKey.
         */
        var fragmentStack : LinkedHashMap<String, IStatistics?> = LinkedHashMap()

        var customStatistc: IStatistics? = null

        fun createInfo(): StatisticInfo {
            val info = StatisticInfo()
            actStatistc?.statistic(info)
            fragmentStack.forEach {
                it.value?.statistic(info)
            }
            customStatistc?.statistic(info)
            return info
        }
    }

    private object Holder {
        var instance: GlobalStatistic = GlobalStatistic()
    }

    /**
     * Insertion order equals push order, so the key just before a page's key is the page pushed
     * before it. A repeated push neither moves nor resets an entry.
     */
    private val infoStack :MutableMap<String, SubStatistic> = Collections.synchronizedMap(LinkedHashMap())


    companion object{
        private const val KEY_FORMAT = "%s=%s"

        // Builds canonical class name and toString, e.g.
        // "com.a.MainActivity=com.a.MainActivity@1b2c". A lookup matches only an object whose
        // class and toString give the same text as the pushed one.
        private fun createDefaultKey(obj: Any): String{
            val canonicalName = obj::class.java.canonicalName
            return String.format(KEY_FORMAT, canonicalName, obj.toString())
        }

        fun push(activity: Activity?){
            if (activity == null){
                return
            }
            val newKey = createDefaultKey(activity)
            // An existing entry is kept, so registered sources survive a repeated push.
            if (newKey != null
                && !Holder.instance.infoStack.containsKey(newKey)) {
                Holder.instance.infoStack[newKey] = SubStatistic()
            }
        }

        fun pop(context: Context?){
            if (context == null){
                return
            }
            val key = createDefaultKey(context)
            Holder.instance.infoStack.remove(key)
        }

        fun queryStackStatistic(context: Context): StackStatisticsInfo? {
            val key = createDefaultKey(context)
            return queryStackStatistic(key)
        }

        fun queryStackStatistic(key: String?): StackStatisticsInfo?{
            // Requests query from worker threads while activities come and go: copy the keys
            // under the lock.
            val keys = synchronized(Holder.instance.infoStack) { ArrayList(Holder.instance.infoStack.keys) }
            // The index comes from a snapshot, so an entry popped meanwhile makes the lookup below
            // return null.
            var index = keys.indexOf(key)
            if (index == -1) {
                return null
            }
            val infoArray = StackStatisticsInfo()
            val currentSubStatistic = Holder.instance.infoStack[key]
            if (currentSubStatistic != null){
                infoArray.setCurrent(currentSubStatistic.createInfo())
            } else {
                return null
            }
            // With keys [A, B, C], querying C gives index 2, so B becomes last. Querying A gives
            // index -1, and no last is set.
            index--
            if (index > -1){
                val lastStatisKey = keys[index]
                val lastSubStatistic = Holder.instance.infoStack[lastStatisKey]
                if (lastSubStatistic != null){
                    infoArray.setLast(lastSubStatistic.createInfo())
                }
            }
            return infoArray
        }

        fun queryInfo(context: Context?): StatisticInfo?{
            if (context == null){
                return null
            }
            val key = createDefaultKey(context)
            var index = synchronized(Holder.instance.infoStack) { Holder.instance.infoStack.keys.indexOf(key) }
            if (index == -1) {
                return null
            }
            val subStatistic = Holder.instance.infoStack[key]
            return subStatistic?.createInfo()
        }

        fun registerActivity(activity: Activity?,statistics: IStatistics?) {
            if (activity == null){
                return
            }
            val key = createDefaultKey(activity)
            if (!Holder.instance.infoStack.containsKey(key)){
                return
            }
            var statisticInfos = Holder.instance.infoStack[key]
            if (statisticInfos == null){
                statisticInfos = SubStatistic()
                Holder.instance.infoStack[key] = statisticInfos
            }
            // Needs the activity's intent. Only hierarchical URIs, such as
            // scheme?cardid=c1&fid=f1, can be read for query parameters.
            val uri = activity.intent.data

            // act scheme 参数优先级 高于 默认传入的statistics
            if (uri != null && uri.isHierarchical) {
                // The wrapped source writes first, then lcardid=c1 and lfid=f1 are added. A
                // missing parameter is dropped by putCustomInfo.
                val wrapstatis = WrapperStatistic(statistics).apply {
                    putCustomInfo(Constants.KEY_LCARDID, uri.getQueryParameter(Constants.KEY_CARDID))
                    putCustomInfo(Constants.KEY_LFID, uri.getQueryParameter(Constants.KEY_FID))
                }
                statisticInfos.actStatistc = wrapstatis
            } else {
                statisticInfos.actStatistc = statistics
            }
            // Re-registering an activity discards earlier fragment and custom sources.
            statisticInfos.customStatistc = null
            statisticInfos.fragmentStack.clear()
        }

        fun registerFragment(context: Context?, fragment: Fragment?,statistics: IStatistics?){
            // Fragments not flagged by userVisibleHint are ignored, so hidden pages cannot replace
            // the visible chain.
            if (context == null || fragment == null
                || !fragment.userVisibleHint || statistics == null){
                return
            }
            val key = createDefaultKey(context)
            if (key != null && !Holder.instance.infoStack.containsKey(key)) {
                return
            }
            var statisticInfo = Holder.instance.infoStack[key]
            if (statisticInfo == null){
                statisticInfo = SubStatistic()
                Holder.instance.infoStack[key] = statisticInfo
            }
            fetchFragment(fragment, statistics, statisticInfo.fragmentStack)
            statisticInfo.customStatistc = null
        }

        // A top-level fragment replaces the whole chain. For a child, everything after its parent
        // is removed and the child is appended. Example: [P, C1] plus C2 under P gives [P, C2]. If
        // the parent is absent, it is added recursively with a null source. [P] plus G under C2
        // gives [P, C2(null), G].
        private fun fetchFragment(f: Fragment, statistics: IStatistics?, stack: LinkedHashMap<String, IStatistics?>){
            val key = createDefaultKey(f)

            val parent = f.parentFragment
            if (parent == null){
                stack.clear()
                stack[key] = statistics
            } else {
                val parentKey = createDefaultKey(parent)
                var find = false
                val iterator = stack.entries.iterator()
                while (iterator.hasNext()) {
                    val uuid = iterator.next().key
                    // Removal happens before the match is flagged, so the parent entry itself is
                    // kept.
                    if (find) {
                        iterator.remove()
                    }
                    if (TextUtils.equals(uuid, parentKey)) {
                        find = true
                    }
                }
                if (!find) {
                    fetchFragment(parent, null, stack)
                }
                stack[key] = statistics
            }
        }

        fun registerCustom(context: Context?,statistics: IStatistics?) {
            if (context == null || statistics == null) {
                return
            }
            val key = createDefaultKey(context)
            if (key != null && !Holder.instance.infoStack.containsKey(key)) {
                return
            }
            var statisticInfo = Holder.instance.infoStack[key]
            if (statisticInfo == null){
                statisticInfo = SubStatistic()
                Holder.instance.infoStack[key] = statisticInfo
            }
            // The custom source stays until the next activity or fragment registration clears it.
            statisticInfo.customStatistc = statistics
        }
    }
}
