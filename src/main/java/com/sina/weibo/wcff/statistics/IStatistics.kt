package com.sina.weibo.wcff.statistics

/**
 *
 * 用于规范页面的统计信息接口,页面如有统计需求，需要实现该接口
 *
 */
interface IStatistics {

    /**
     * 输出页面的统计信息，用于构建上报字段
     * @param info 信息载体
     */
    fun statistic(info: StatisticInfo)
}
