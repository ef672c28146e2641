/*
 * Uploads pictures to an album. createPicOperation queues a picture-upload wrapper for the draft's
 * first accessory, and createSelfOperation queues the SendAlbumOperation; both append to the
 * shared operation list. Failure shows the fixed album error text and success shows a fixed album
 * success text.
 */
package com.sina.wbsupergroup.composer.send.job

import com.sina.wbsupergroup.composer.R
import com.sina.wbsupergroup.composer.send.data.PicAccessory
import com.sina.wbsupergroup.composer.send.exception.SendException
import com.sina.wbsupergroup.composer.send.operation.SendAlbumOperation
import com.sina.wbsupergroup.composer.send.operation.SendPicToAlbumWrapper
import com.sina.wbsupergroup.composer.send.response.PublishResult
import com.sina.weibo.router.Router
import com.sina.weibo.wcfc.utils.ToastUtils
import com.sina.weibo.wcff.WeiboContext

class SendAlbumJob(
    appContext: WeiboContext?,
    id: String?
) : BaseJob(appContext, id) {

    /**
     * Album posts do not ask the user to turn on notifications, unlike the comment, reply and
     * weibo jobs.
     */
    override val needRemindOpenNotification: Boolean
        get() = false

    override fun createPicOperation() {

        // Only the first accessory is checked, and it must be a PicAccessory or the cast throws. A
        // missing draft, a missing accessory or an empty picture list queues nothing.
        if (null != getDraft()) {
            val firstAccessory = getDraft()!!.getAccessory(0)
            if (firstAccessory != null) {
                val accessory = firstAccessory as PicAccessory
                if (accessory.picInfos != null &&
                    accessory.picInfos!!.count() > 0) {
                    // appContext must be non-null here, or the !! throws; the wrapper also
                    // receives the draft struct.
                    val sendAlbumWrapper = SendPicToAlbumWrapper(accessory, appContext!!, getDraftStruct())
                    getOperationList()!!.add(sendAlbumWrapper)
                }
            }
        }
    }

    override fun createSelfOperation() {
        val sendWeiboTask = SendAlbumOperation()
        // Unlike the comment, forward and reply operations, this operation also receives the draft
        // struct.
        sendWeiboTask.setDraft(getDraft(), getDraftStruct(), appContext, getStatisticBundle())
        getOperationList()!!.add(sendWeiboTask)
    }

    override fun selfOrder() {}

    override fun onFailed(e: SendException?) {
        super.onFailed(e)
        // Unlike SendWeiboJob, the server's error message is ignored and the fixed album error
        // string is shown.
        ToastUtils.showShortToast(R.string.composer_album_error_info)
        //20169-账号未绑定手机
        if (e != null && e.errorCode == 20169) {
            Router.getInstance()
                .build("/bindphone")
                .animation(R.anim.fade_in, R.anim.fade_out)
                .navigation(appContext)
        }
    }

    override fun onSuccess(result: PublishResult?) {
        super.onSuccess(result)
        ToastUtils.showShortToast(R.string.composer_album_success_info)
    }
}
