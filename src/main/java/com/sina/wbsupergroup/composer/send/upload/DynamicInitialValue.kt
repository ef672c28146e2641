/*
 * Holds tuning values for uploads: increase steps, slopes, a smoothing factor, and preload chunk
 * counts for mobile and Wi-Fi. Every value starts at zero. The values are public to read, but most
 * can only be written through the chained setters, and each setter returns this. As a result, one
 * expression can configure a whole instance.
 */
package com.sina.wbsupergroup.composer.send.upload

class DynamicInitialValue {

    /**
     * 快速增加步长（速度稳定增加的速率）
     */
    var quickIncrease: Float = 0.toFloat()
        get() = field
        private set

    /**
     * 慢速增加斜率（速度抖动增加的速率）
     */
    var slowIncrease: Float = 0.toFloat()
        get() = field
        private set

    /**
     * 稳定增加的速度斜率（稳定的速度增加的速率）
     */
    var stableSlope: Float = 0.toFloat()
        get() = field
        private set

    /**
     * 慢速降低斜率(抖动降低的速度)
     */
    var slowSlope: Float = 0.toFloat()
        get() = field
        private set

    /**
     * 滑动平均系数
     */
    var smoothFactor: Float = 0.toFloat()

    /**
     * 流量环境预加载块数
     */
    var mobileInitial: Int = 0
        get() = field
        private set

    /**
     * Wifi环境预加载块数
     */
    var wifiInitial: Int = 0
        get() = field
        private set

    /**
     * For example, DynamicInitialValue().setQuickIncrease(0.5f).setWifiInitial(3) sets two fields
     * and returns that same instance, so any fields not set stay at 0.
     */
    fun setQuickIncrease(quickIncrease: Float): DynamicInitialValue {
        this.quickIncrease = quickIncrease
        return this
    }

    fun setSlowIncrease(slowIncrease: Float): DynamicInitialValue {
        this.slowIncrease = slowIncrease
        return this
    }

    fun setStableSlope(stableSlope: Float): DynamicInitialValue {
        this.stableSlope = stableSlope
        return this
    }

    fun setSlowSlope(slowSlope: Float): DynamicInitialValue {
        this.slowSlope = slowSlope
        return this
    }

    fun setMobileInitial(mobileInitial: Int): DynamicInitialValue {
        this.mobileInitial = mobileInitial
        return this
    }

    fun setWifiInitial(wifiInitial: Int): DynamicInitialValue {
        this.wifiInitial = wifiInitial
        return this
    }
}
