/*
 * Decorates an optional IStatistics with extra string pairs. statistic lets the wrapped source
 * write first, then adds each stored pair whose key and value are non-empty.
 */
package com.sina.weibo.wcff.statistics

import android.text.TextUtils
import java.util.HashMap

class WrapperStatistic(private val iStatistics: IStatistics?) : IStatistics{

    private val customData: HashMap<String,String> = HashMap()

    fun putCustomInfo(key: String, value: String?) {
        if (!TextUtils.isEmpty(key) && value != null) {
            customData[key] = value
        }
    }

    override fun statistic(info: StatisticInfo) {
        iStatistics?.statistic(info)
        customData.forEach {
            if (!TextUtils.isEmpty(it.key) && !TextUtils.isEmpty(it.value)) {
                info.putInfo(it.key, it.value)
            }
        }
    }
}
