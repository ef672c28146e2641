/*
 * Makes the picture send wrapper create, for each picture, a SendPicToAlbumOperation that carries
 * the wrapper's accessory, draft and app context.
 */
package com.sina.wbsupergroup.composer.send.operation

import com.sina.wbsupergroup.composer.send.data.Accessory
import com.sina.wbsupergroup.draft.DraftStruct
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.model.PicInfo

class SendPicToAlbumWrapper(accessory: Accessory?, appContext: WeiboContext, draftStruct: DraftStruct?) : SendPicWrapper(accessory, appContext, draftStruct) {

    override fun buildChildPicOperation(picInfo: PicInfo?): BaseAccessoryOperation {

        // The draft must not be null here, because the operation reads its album and topic ids.
        val operation = SendPicToAlbumOperation(this.accessory, draftStruct!!)
        operation.setAppContext(this.appContext)
        operation.setPicInfo(picInfo)
        return operation
    }
}
