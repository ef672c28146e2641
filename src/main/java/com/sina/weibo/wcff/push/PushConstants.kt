/*
 * Holds shared push constants: the configuration id, cache keys recording whether a uid and a push
 * channel were bound, per-vendor channel credentials, and the business ids 170 to 173.
 */
package com.sina.weibo.wcff.push

object PushConstants {

    //push的msp配置id
    const val PUSH_MPS_APP_ID = "1000"

    //push cache key常量
    const val HAS_BIND_UID = "has_bind_uid"
    const val HAS_BIND_PUSH_CHANNEL = "has_bind_push_channel"

    //推送通道id
    const val APP_ID_XIAOMI = "YOUR_XIAOMI_APP_ID"
    const val APP_KEY_XIAOMI = "YOUR_XIAOMI_APP_KEY"
    const val APP_ID_HUAWEI = "YOUR_HUAWEI_APP_ID"
    const val APP_KEY_OPPO = "YOUR_OPPO_APP_KEY"
    const val APP_SECRET_OPPO = "YOUR_OPPO_APP_SECRET"

    //推送的业务id
    const val BID_XIAOMI = 170
    const val BID_HUAWEI = 171
    const val BID_OPPO = 172
    const val BID_VIVO = 173
}
