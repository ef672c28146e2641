/*
 * Callback receiving the shared text, pictures and optional video.
 */
package com.sina.wbsupergroup.sdk

import com.sina.weibo.wcff.model.PicInfo

interface ThirdAppSharedListener {

    fun onThirdAppShared(text: String?, picList: ArrayList<PicInfo>?, videoInfo: PicInfo?)
}
